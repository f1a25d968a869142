/*
 * Checks that the member picker of the order invoice form, opened over a store holding one member,
 * lists only that member and hides the mobile and telephone columns.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import host.Form;
import host.ListForm;
import host.Store;

public class OrdersInvoiceEditTest {

    @Test
    public void theMemberPickerHidesTheMembersPhones() {
        Store.clear();
        Object member = Store.row("ocdbd_user", "name", "张三").getPkValue();

        ListForm members = Form.open("ocolmm_ordersinvoice").f7("memberid");

        assertEquals(List.of(member), members.ids());
        assertFalse(members.isVisible("mobile"));
        assertFalse(members.isVisible("telephone"));
    }
}
