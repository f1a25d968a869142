/*
 * Checks two conversion pushes from after-sales bills, and the write-back of delivery audits to
 * the order. clean() sets user and org in the request context and saves an order with a customer,
 * billtype BT1 and two rows of base quantity 4 and 6. addRow, aftersales and delivery build source
 * bills on that order, and run reads the stored order back after each delivery operation.
 */
package kd.occ.ocolmm.formplugin.botp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Convert;
import host.Form;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ConversionsTest {
    private DynamicObject order;

    @Before
    public void clean() {
        Store.clear();
        // The pushed order is expected to carry this user as creator and this org.
        RequestContext.get().setUserId("1001");
        RequestContext.get().setOrgId(7L);
        order = Store.row("ocolmm_orders", "custid", Store.row("bd_customer", "name", "张三"), "billtype", "BT1");
        addRow(order, "ocolmm_ordersentry", "baseunitqty", new BigDecimal("4"));
        addRow(order, "ocolmm_ordersentry", "baseunitqty", new BigDecimal("6"));
        Store.save(order);
    }

    private static DynamicObject addRow(DynamicObject bill, String entry, Object... keyValues) {
        DynamicObjectCollection rows = bill.getDynamicObjectCollection(entry);
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        // keyValues alternates field name and value. An odd count would throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        rows.add(row);
        return row;
    }

    private static DynamicObject aftersales(DynamicObject order, Object... refunds) {
        DynamicObject bill = Store.row("ocolmm_aftersales", "orderid", order, "refundamount", new BigDecimal("100"));
        for (int i = 0; i < refunds.length; i += 2) {
            // refunds alternates pay type and amount. Each amount goes through toString, so ints
            // such as 30 are accepted.
            addRow(bill, "ocolmm_asrefundentry", "collectiontype", refunds[i], "realrefundamount", new BigDecimal(refunds[i + 1].toString()));
        }
        return Store.save(bill);
    }

    @Test
    public void refundPushTakesTheLastRealRefundOfTheReceiptsPayTypeElseKeepsOrZeroes() {
        DynamicObject wechat = Store.row("ocdbd_paytype", "name", "微信");
        DynamicObject alipay = Store.row("ocdbd_paytype", "name", "支付宝");
        DynamicObject otherOrder = Store.row("ocolmm_orders");
        DynamicObject noReceiptOrder = Store.row("ocolmm_orders");
        // Only order has a receipt with isreceipt true whose pay type matches its own refunds.
        // otherOrder's receipt is alipay while its refund is wechat, and noReceiptOrder's only
        // receipt has isreceipt false.
        Store.row("ocolmm_receipts", "orderid", order, "isreceipt", true, "paytypeid", wechat);
        Store.row("ocolmm_receipts", "orderid", otherOrder, "isreceipt", true, "paytypeid", alipay);
        Store.row("ocolmm_receipts", "orderid", noReceiptOrder, "isreceipt", false, "paytypeid", wechat);
        DynamicObject matched = aftersales(order, wechat, 30, alipay, 50, wechat, 40);

        List<DynamicObject> bills = Convert.push("botp_ocolmm_aftersales_ocolmm_refundbill", matched.getPkValue(),
                aftersales(otherOrder, wechat, 30).getPkValue(), aftersales(noReceiptOrder, wechat, 30).getPkValue());

        // The test relies on the pushed bills coming back in the same order as the source pks
        // passed in.
        DynamicObject first = Store.get("ocolmm_refundbill", bills.get(0).getPkValue());
        assertEquals(matched.getPkValue(), first.getDynamicObject("aftersalesid").getPkValue());
        assertEquals(order.getPkValue(), first.getDynamicObject("orderid").getPkValue());
        // Of matched's wechat rows, 30 then 40, the last one gives 40 for both amounts, and the
        // alipay 50 is ignored.
        assertEquals(new BigDecimal("40"), first.getBigDecimal("refundamount"));
        assertEquals(new BigDecimal("40"), first.getBigDecimal("lcrefundamount"));
        // No refund row matches the alipay receipt, so the amount is zero.
        assertEquals(BigDecimal.ZERO, Store.get("ocolmm_refundbill", bills.get(1).getPkValue()).getBigDecimal("refundamount"));
        // Without a qualifying receipt, the header refund of 100 is kept.
        assertEquals(new BigDecimal("100"), Store.get("ocolmm_refundbill", bills.get(2).getPkValue()).getBigDecimal("lcrefundamount"));
    }

    @Test
    public void ordersPushLinksEachRowToTheAftersalesAndFillsTheHeaderFromTheOriginalOrder() {
        DynamicObject bill = Store.row("ocolmm_aftersales", "orderid", order);
        addRow(bill, "ocolmm_asentry", "qty", new BigDecimal("1"));
        addRow(bill, "ocolmm_asentry", "qty", new BigDecimal("2"));
        Store.save(bill);

        DynamicObject made = Store.get("ocolmm_orders", Convert.push("botp_ocolmm_aftersales_ocolmm_orders", bill.getPkValue()).get(0).getPkValue());

        DynamicObjectCollection rows = made.getDynamicObjectCollection("ocolmm_ordersentry");
        assertEquals(2, rows.size());
        assertEquals(new BigDecimal("2"), rows.get(1).getBigDecimal("qty"));
        // Every pushed row links back to the after-sales bill through srcbillid.
        rows.forEach(r -> assertEquals(bill.getLong("id"), r.getLong("srcbillid")));
        assertEquals(order.getLong("custid"), made.getLong("custid"));
        assertEquals("BT1", made.getString("billtype"));
        // The five header values are compared as one concatenated string, ending in the creator
        // 1001 set in clean().
        assertEquals("B2331001", made.getString("billstatus") + made.getString("billsource") + made.getString("orderstatus")
                + made.getString("paymentstatus") + made.getString("creator"));
        assertEquals(7L, made.getLong("org"));
        assertNotNull(made.getDate("createtime"));
    }

    private long delivery(int orderRow, String qty) {
        // Each delivery has one row that points at an order row through srcbillid and
        // srcbillentryid.
        DynamicObject bill = Store.row("ocolmm_deliveryord", "billstatus", "B");
        addRow(bill, "ocolmm_deliveryordentry", "srcbillid", order.getPkValue(), "baseunitqty", new BigDecimal(qty),
                "srcbillentryid", order.getDynamicObjectCollection("ocolmm_ordersentry").get(orderRow).getPkValue());
        return Store.save(bill).getLong("id");
    }

    /** Runs the operation on the delivery order's form and gives the order's status and delivered quantities. */
    private String run(String opKey, long delivery) {
        Form.open("ocolmm_deliveryord", delivery, OperationStatus.EDIT, null).operate(opKey);
        DynamicObject stored = Store.get("ocolmm_orders", order.getPkValue());
        StringBuilder out = new StringBuilder(stored.getString("orderstatus"));
        // The result reads as orderstatus followed by each row's joindelibaseqty, for example 4 0
        // 6.
        stored.getDynamicObjectCollection("ocolmm_ordersentry").forEach(r -> out.append(' ').append(r.getBigDecimal("joindelibaseqty").intValue()));
        return out.toString();
    }

    @Test
    public void auditingDeliveriesAddsToTheOrderRowsGivingPartThenAllDelivered() {
        // Delivering 6 on row 1 gives row quantities 0 and 6 with status 4. Adding 4 on row 0
        // fills both rows, 4 of 4 and 6 of 6, and the status becomes 5.
        assertEquals("4 0 6", run("audit", delivery(1, "6")));
        assertEquals("5 4 6", run("audit", delivery(0, "4")));
    }

    @Test
    public void unauditingTakesTheQuantitiesBackGivingPartThenNotDelivered() {
        long six = delivery(1, "6");
        long four = delivery(0, "4");
        run("audit", six);
        run("audit", four);
        // Unauditing runs in reverse order. Removing 4 from row 0 returns status 4, then removing
        // 6 leaves both rows at 0 with status 3.
        assertEquals("4 0 6", run("unaudit", four));
        assertEquals("3 0 0", run("unaudit", six));
    }
}
