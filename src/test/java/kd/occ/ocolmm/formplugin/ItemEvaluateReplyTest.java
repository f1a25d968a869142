/*
 * Covers replies to item evaluations: the video shown on view, the modal reply dialog launched
 * from the list, its refusals and cancels, and the copying of audited reply bills into the
 * evaluation's reply entry.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.ListForm;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.form.control.Video;
import kd.bos.form.ShowType;
import kd.bos.form.field.TextEdit;

public class ItemEvaluateReplyTest {
    private static final String EVALUATE = "ocolmm_itemevaluate";

    @Before
    public void clean() {
        Store.clear();
        // Fixes the current user as 7, so stored replies can be checked for that replier.
        RequestContext.get().setUserId("7");
    }

    /**
     * Rereads the evaluation from the store, so assertions see what was saved rather than the open
     * form.
     */
    private static DynamicObjectCollection replies(DynamicObject evaluate) {
        return Store.get(EVALUATE, evaluate.getPkValue()).getDynamicObjectCollection("ocolmm_replyentry");
    }

    @Test
    public void viewingAnEvaluationPlaysItsFirstAttachment() {
        DynamicObject withVideo = Store.row(EVALUATE, "billstatus", "C");
        DynamicObject without = Store.row(EVALUATE, "billstatus", "C");
        // This attachment sits in another panel, so the second evaluation has nothing to play.
        Store.row("bos_attachment", "formid", EVALUATE, "pkid", without.getPkValue(), "panel", "otherpanel", "url", "/x.mp4");
        Store.row("bos_attachment", "formid", EVALUATE, "pkid", withVideo.getPkValue(), "panel", "attachmentpanel", "url", "/a.mp4");
        Store.row("bos_attachment", "formid", EVALUATE, "pkid", withVideo.getPkValue(), "panel", "attachmentpanel", "url", "/b.mp4");

        Form form = Form.open(EVALUATE, withVideo.getPkValue(), OperationStatus.VIEW, null);
        assertFalse(form.isVisible("attachmentpanel"));
        // Of the two attachments in attachmentpanel, the first one's URL becomes the video source,
        // while the panel itself is hidden.
        assertEquals("/a.mp4", form.<Video>getControl("video").getSrc());

        Form none = Form.open(EVALUATE, without.getPkValue(), OperationStatus.VIEW, null);
        assertFalse(none.isVisible("attachmentpanel"));
        assertNull(none.<Video>getControl("video").getSrc());
    }

    @Test
    public void replyFromTheListIsStoredOnTheEvaluation() {
        // A second audited evaluation makes sure the reply goes to the selected row only.
        Store.row(EVALUATE, "billstatus", "C");
        DynamicObject evaluate = Store.row(EVALUATE, "billstatus", "C");
        ListForm list = ListForm.open(EVALUATE, null);
        list.select(evaluate.getPkValue());
        list.clickItem("reply");

        Form reply = (Form) list.children().get(0);
        // The dialog opens modally, focused on the reply field, and carries the evaluation id and
        // form name.
        assertEquals(ShowType.Modal, reply.getFormShowParameter().getOpenStyle().getShowType());
        assertTrue(reply.<TextEdit>getControl("reply").isFocus());
        Map<String, Object> params = reply.getFormShowParameter().getCustomParams();
        assertEquals(Map.of("id", evaluate.getPkValue(), "modelName", EVALUATE), params);

        reply.set("reply", "感谢您的评价");
        // Committing appends one reply entry with the text, the current user and the current time.
        reply.click("commit");

        DynamicObjectCollection rows = replies(evaluate);
        assertEquals(1, rows.size());
        assertEquals("感谢您的评价", rows.get(0).getString("replycontent"));
        assertEquals(7L, rows.get(0).getLong("replyers"));
        // The reply date only has to fall within the last minute.
        assertTrue(new Date().getTime() - rows.get(0).getDate("replydate").getTime() < 60_000);
        // The dialog hands its own parameters back to the list before closing.
        assertEquals(params, reply.returnedData());
        assertTrue(reply.isClosed());
    }

    @Test
    public void replyIsRefusedForAMissingOrUnauditedEvaluation() {
        DynamicObject saved = Store.row(EVALUATE, "billstatus", "B");
        ListForm list = ListForm.open(EVALUATE, null);
        // An id with no stored evaluation is refused before anything opens.
        list.select(999L);
        list.clickItem("reply");
        assertEquals("评价不存在，请刷新", list.lastMessage());

        list.select(saved.getPkValue());
        list.clickItem("reply");
        // An evaluation in status B is refused as well, and no dialog is left open.
        assertEquals("已审核状态的评价才能回复！", list.lastMessage());
        assertTrue(list.children().isEmpty());
    }

    @Test
    public void emptyReplyOrCancelStoresNothing() {
        DynamicObject evaluate = Store.row(EVALUATE, "billstatus", "C");
        ListForm list = ListForm.open(EVALUATE, null);
        list.select(evaluate.getPkValue());
        list.clickItem("reply");
        // Clicking twice opens two independent dialogs, one per click.
        list.clickItem("reply");
        Form empty = (Form) list.children().get(0);
        Form cancelled = (Form) list.children().get(1);

        // Committing with no text closes the dialog without storing a reply.
        empty.click("commit");
        cancelled.set("reply", "不会保存");
        // Cancel closes the dialog, stores nothing and returns no data.
        cancelled.click("cancel");

        assertTrue(replies(evaluate).isEmpty());
        assertTrue(empty.isClosed());
        assertTrue(cancelled.isClosed());
        assertNull(cancelled.returnedData());
    }

    @Test
    public void auditedRepliesAreAppendedToTheirEvaluations() {
        DynamicObject first = Store.row(EVALUATE, "billstatus", "C");
        DynamicObject second = Store.row(EVALUATE, "billstatus", "C");
        DynamicObject user = Store.row("bos_user", "name", "客服");
        Date created = new Date(1_700_000_000_000L);
        DynamicObject a = Store.row("ocolmm_reply", "replyid", first.getPkValue(), "replycontent", "已补发",
                "creator", user, "createtime", created, "billstatus", "B");
        DynamicObject b = Store.row("ocolmm_reply", "replyid", second.getPkValue(), "replycontent", "已退款",
                "creator", user, "createtime", created, "billstatus", "B");

        ListForm list = ListForm.open("ocolmm_reply", null);
        // The unknown id 999 sits between two real rows, and auditing still handles both real
        // ones.
        list.select(a.getPkValue(), 999L, b.getPkValue());
        list.operate("audit");

        // The content, creation time and creator of each reply bill become the entry's text, date
        // and replier, on the evaluation named by replyid.
        DynamicObject row = replies(first).get(0);
        assertEquals("已补发", row.getString("replycontent"));
        assertEquals(created, row.getDate("replydate"));
        assertEquals(user.getPkValue(), row.getLong("replyers"));
        // Each evaluation receives only its own reply.
        assertEquals(1, replies(first).size());
        assertEquals("已退款", replies(second).get(0).getString("replycontent"));
    }
}
