/*
 * Checks that help text typed into the editor is stored on submit, loaded back when editing and
 * hidden in view status.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.RichTextEditor;

public class HelpEditTest {

    @Before
    public void clean() {
        Store.clear();
    }

    @Test
    public void submittedTextRefillsTheEditorOnReopenAndViewHidesIt() {
        Form help = Form.open("ocolmm_help");
        help.type("helpcontent", "<p>如何退货</p>");
        help.operate("submit");
        Object pk = help.get("id");
        // Submitting copies the editor's HTML into helpcontenttext_tag.
        assertEquals("<p>如何退货</p>", Store.get("ocolmm_help", pk).getString("helpcontenttext_tag"));

        Form edit = Form.open("ocolmm_help", pk, OperationStatus.EDIT, null);
        // Edit status refills the editor from that field.
        assertEquals("<p>如何退货</p>", edit.<RichTextEditor>getControl("helpcontent").getText());
        // Opening the same record read-only hides the editor.
        assertFalse(Form.open("ocolmm_help", pk, OperationStatus.VIEW, null).isVisible("helpcontent"));
    }
}
