/*
 * Checks that the article list and bill follow the billtype passed as a custom parameter, and that
 * rich text is stored and reloaded.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.ListForm;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.RichTextEditor;

public class ArticleEditTest {

    @Before
    public void clean() {
        Store.clear();
    }

    @Test
    public void listShowsItsTypeAndBillsGetTypeAndSpecies() {
        Object help1 = Store.row("ocolmm_article", "billtype", 1).getPkValue();
        Object help2 = Store.row("ocolmm_article", "billtype", 1).getPkValue();
        Object news = Store.row("ocolmm_article", "billtype", 2).getPkValue();

        // Each list is opened with its own billtype, so help and news articles are listed apart.
        ListForm helps = ListForm.open("ocolmm_article", Map.of("billtype", "1"));
        ListForm newsList = ListForm.open("ocolmm_article", Map.of("billtype", "2"));
        assertEquals(List.of(help1, help2), helps.ids());
        Form stored = helps.openBill(help2);
        assertEquals(1, stored.get("billtype"));
        // Type 1 points the species field at ocolmm_helptype, and type 2, below, points it at
        // ocolmm_newslm, for new bills as well as stored ones.
        assertEquals("ocolmm_helptype", stored.get("articlespecies"));

        assertEquals(List.of(news), newsList.ids());
        // A null id opens a new bill that still inherits the list's type.
        Form created = newsList.openBill(null);
        assertEquals(2, created.get("billtype"));
        assertEquals("ocolmm_newslm", created.get("articlespecies"));
    }

    @Test
    public void savedTextRefillsTheEditorOnReopenAndViewHidesIt() {
        Form article = ListForm.open("ocolmm_article", Map.of("billtype", "2")).openBill(null);
        article.type("richtexteditorap", "<p>新品上市</p>");
        // Saving writes the editor's HTML into articlecontent_tag.
        article.operate("save");
        Object pk = article.get("id");
        assertEquals("<p>新品上市</p>", Store.get("ocolmm_article", pk).getString("articlecontent_tag"));

        Form edit = Form.open("ocolmm_article", pk, OperationStatus.EDIT, Map.of("billtype", "2"));
        // Reopening for edit loads the stored text back into the editor.
        assertEquals("<p>新品上市</p>", edit.<RichTextEditor>getControl("richtexteditorap").getText());
        Form view = Form.open("ocolmm_article", pk, OperationStatus.VIEW, Map.of("billtype", "2"));
        // In view status the editor control is hidden.
        assertFalse(view.isVisible("richtexteditorap"));
    }
}
