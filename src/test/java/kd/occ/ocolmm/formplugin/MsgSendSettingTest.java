/*
 * Checks the message-send setting form. clean() resets the store before each test and seeds four
 * message types and one mall. setting() saves a setting bill for that mall with one entry row, and
 * open() reopens it in edit. Each test then reads either the entry grid or the template form that
 * a link click opens as a child.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.RichTextEditor;

public class MsgSendSettingTest {
    private DynamicObject shipped;
    private DynamicObject paid;
    private DynamicObject disabled;
    private DynamicObject mall;

    @Before
    public void clean() {
        Store.clear();
        // Only shipped and paid combine status C with enable 1. The draft case expects them as
        // rows 0 and 1, which is the order they are created in here.
        shipped = Store.row("ocolmm_messagetype", "status", "C", "enable", "1");
        disabled = Store.row("ocolmm_messagetype", "status", "C", "enable", "0");
        Store.row("ocolmm_messagetype", "status", "A", "enable", "1");
        paid = Store.row("ocolmm_messagetype", "status", "C", "enable", "1");
        mall = Store.row("ocolmm_mallinfo");
    }

    private Object setting(String status, DynamicObject type) {
        // The entry row is built from the collection's own row type so it carries the entry's
        // fields, and the bill is saved so the form can load it by pk.
        DynamicObject bill = Store.row("ocolmm_msgsendsetting", "billstatus", status, "mallid", mall);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("ocolmm_messageentry");
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        row.set("messagenodeid", type);
        rows.add(row);
        return Store.save(bill).getPkValue();
    }

    private Form open(Object pk) {
        return Form.open("ocolmm_msgsendsetting", pk, OperationStatus.EDIT, null);
    }

    @Test
    public void statusAListsTheEnabledAuditedTypesAndOtherStatusKeepsRows() {
        // With billstatus A the saved row for the disabled type is not kept. The grid holds the
        // two C/enabled types instead, and their link columns show 修改.
        Form draft = open(setting("A", disabled));
        assertEquals(2, draft.getModel().getEntryRowCount("ocolmm_messageentry"));
        assertEquals(shipped.getPkValue(), ((DynamicObject) draft.get("messagenodeid", 0)).getPkValue());
        assertEquals(paid.getPkValue(), ((DynamicObject) draft.get("messagenodeid", 1)).getPkValue());
        assertEquals("修改", draft.get("smsop", 1));

        // With billstatus C the one saved row stays as it is.
        Form audited = open(setting("C", paid));
        assertEquals(1, audited.getModel().getEntryRowCount("ocolmm_messageentry"));
        assertEquals("修改", audited.get("mailop", 0));
    }

    @Test
    public void linkOpensTheExistingTemplateInViewWithItsText() {
        // Of the three templates for shipped, only the last matches both the setting's mall and
        // the send type of the smsop column, so it is the one expected to open. The other mall and
        // sendtype 2 must be passed over.
        Store.row("ocolmm_msgtemplate", "messagenodeid", shipped, "sendtype", "1", "mallid", Store.row("ocolmm_mallinfo"));
        Store.row("ocolmm_msgtemplate", "messagenodeid", shipped, "sendtype", "2", "mallid", mall);
        Object sms = Store.row("ocolmm_msgtemplate", "messagenodeid", shipped, "sendtype", "1", "mallid", mall,
                "templatecontent_tag", "您的订单已发货").getPkValue();
        Form setting = open(setting("C", shipped));
        setting.clickLink("ocolmm_messageentry", "smsop", 0);

        // The clicked link opens the template as the form's first child.
        Form template = (Form) setting.children().get(0);
        assertEquals(ShowType.Modal, template.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(OperationStatus.VIEW, template.getFormShowParameter().getStatus());
        assertEquals(sms, template.get("id"));
        assertEquals("您的订单已发货", template.<RichTextEditor>getControl("richtexteditorap").getText());
    }

    @Test
    public void linkWithoutTemplateOpensANewOneFilledAndSavesItsText() {
        Form setting = open(setting("C", paid));
        // paid has no template, so the form opens in ADDNEW with the message type, the mall and
        // sendtype 4 already set.
        setting.clickLink("ocolmm_messageentry", "miniprogram", 0);

        Form template = (Form) setting.children().get(0);
        assertEquals(OperationStatus.ADDNEW, template.getFormShowParameter().getStatus());
        assertEquals(paid.getPkValue(), ((DynamicObject) template.get("messagenodeid")).getPkValue());
        assertEquals(mall.getPkValue(), ((DynamicObject) template.get("mallid")).getPkValue());
        assertEquals("4", template.get("sendtype"));
        // Text typed into the rich-text control is expected in templatecontent_tag of the stored
        // row after save.
        template.type("richtexteditorap", "付款成功");
        template.operate("save");
        assertEquals("付款成功", Store.get("ocolmm_msgtemplate", template.get("id")).getString("templatecontent_tag"));
    }
}
