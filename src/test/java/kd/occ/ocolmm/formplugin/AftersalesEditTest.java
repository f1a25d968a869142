/*
 * Exercises the after-sales bill form: the sign-for-return button, the customer and supplier
 * addresses built from their regions, and the warehouse defaults taken from a return address.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;

public class AftersalesEditTest {

    @Before
    public void clean() {
        Store.clear();
    }

    /**
     * Stores a bill with the given status and opens it for editing.
     */
    private static Form open(String billstatus) {
        Object pk = Store.row("ocolmm_aftersales", "billstatus", billstatus).getPkValue();
        return Form.open("ocolmm_aftersales", pk, OperationStatus.EDIT, null);
    }

    @Test
    public void onlyABillAwaitingItsReturnIsSigned() {
        Form waiting = open("D");
        // A bill in status D moves to E on signing.
        waiting.clickItem("bar_receiving");
        assertEquals("E", waiting.get("billstatus"));
        assertEquals("签收成功！", waiting.lastMessage());

        Form audited = open("C");
        // Any other status stays unchanged, and the user is told why.
        audited.clickItem("bar_receiving");
        assertEquals("C", audited.get("billstatus"));
        assertEquals("待退货入的订单才能签收！", audited.lastMessage());
    }

    @Test
    public void customerAndSupplierRegionsFillTheirOwnAddresses() {
        DynamicObject country = Store.row("bd_admindivision", "name", "中国");
        DynamicObject province = Store.row("bd_admindivision", "name", "广东省", "parent", country);
        DynamicObject city = Store.row("bd_admindivision", "name", "深圳市", "parent", province);
        DynamicObject nanshan = Store.row("bd_admindivision", "name", "南山区", "parent", city);
        DynamicObject futian = Store.row("bd_admindivision", "name", "福田区", "parent", city);
        Form bill = Form.open("ocolmm_aftersales");

        bill.set("customeraddress", "科技园路1号");
        // The street alone is copied before any region is set.
        assertEquals("科技园路1号", bill.get("customerreceiveraddress"));
        bill.set("customerareaid", nanshan.getPkValue());
        // Each side uses its own region, so the two addresses differ only in district and street.
        bill.set("supplierareaid", futian.getPkValue());
        bill.set("supplieraddress", "深南大道2号");

        assertEquals("中国,广东省,深圳市,南山区,科技园路1号", bill.get("customerreceiveraddress"));
        assertEquals("中国,广东省,深圳市,福田区,深南大道2号", bill.get("supplierreceiveraddress"));
        // The supplier county field takes the chosen district row itself.
        assertEquals(futian.getPkValue(), ((DynamicObject) bill.get("suppliercountyid")).getPkValue());
        // Clearing the supplier region leaves only its street.
        bill.set("supplierareaid", null);
        assertEquals("深南大道2号", bill.get("supplierreceiveraddress"));
    }

    @Test
    public void aReturnAddressGivesEveryRowItsStockOrgAndWarehouse() {
        DynamicObject org = Store.row("bos_org", "name", "华南仓储");
        DynamicObject stock = Store.row("bd_warehouse", "name", "深圳仓");
        Object returnAddress = Store.row("ocolmm_address", "stockorgid", org, "stockid", stock).getPkValue();
        Form bill = Form.open("ocolmm_aftersales");
        bill.addRow("ocolmm_asentry");
        // Two rows are added first, so the copy can be seen to reach each row.
        bill.addRow("ocolmm_asentry");

        // Choosing the return address copies its stock organization and warehouse into every
        // existing entry row.
        bill.set("returnaddressid", returnAddress);
        // Clearing it again does not undo those row values, as the loop below checks.
        bill.set("returnaddressid", null);

        for (int row = 0; row < 2; row++) {
            assertEquals(org.getPkValue(), ((DynamicObject) bill.get("detailstockorgid", row)).getPkValue());
            assertEquals(stock.getPkValue(), ((DynamicObject) bill.get("sostockid", row)).getPkValue());
        }
    }
}
