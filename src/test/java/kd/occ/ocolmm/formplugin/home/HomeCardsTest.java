/*
 * Checks the home page cards for branch sales, after-sales, sales ranking and order growth. Each
 * test starts with an empty store and two malls, saves orders through order() dated by ago(), then
 * opens a card and reads label texts, child list forms or chart series. Setting a card filter such
 * as datarange, paystatus, mall, orderby or querytype is expected to recompute what the card
 * shows.
 */
package kd.occ.ocolmm.formplugin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Label;

public class HomeCardsTest {
    /**
     * Label keys of the branch sales card, in the order texts() reads them.
     */
    private static final String[] SALES = {"saleamount", "salenumber", "perticketsales", "newmembercount"};
    private DynamicObject mall1;
    private DynamicObject mall2;

    @Before
    public void clean() {
        Store.clear();
        mall1 = Store.row("ocolmm_mallinfo", "number", "M1");
        mall2 = Store.row("ocolmm_mallinfo", "number", "M2");
    }

    /** Created today (now), or at noon that many days ago. */
    private static Date ago(int days) {
        // A past date sits at noon rather than midnight, so it lies well inside that calendar day
        // in the system zone.
        return days == 0 ? new Date() : Date.from(LocalDate.now().minusDays(days).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** An order with one entry row per (item, qty, amount) triple; an item of null makes a shipping line. */
    private static DynamicObject order(DynamicObject mall, int days, String status, String cancel, Object... lines) {
        DynamicObject order = Store.row("ocolmm_orders", "mallid", mall, "createtime", ago(days), "orderstatus", status,
                "cancelstatus", cancel);
        DynamicObjectCollection entry = order.getDynamicObjectCollection("ocolmm_ordersentry");
        // lines is read in triples, so its length must be a multiple of 3.
        for (int i = 0; i < lines.length; i += 3) {
            DynamicObject line = new DynamicObject(entry.getDynamicObjectType());
            line.set("itemid", lines[i]);
            line.set("isshipping", lines[i] == null);
            line.set("qty", lines[i + 1]);
            line.set("productamount", lines[i + 2]);
            entry.add(line);
        }
        return Store.save(order);
    }

    private static List<String> texts(Form card, String... labels) {
        // The texts come back in the same order as the label keys.
        return Arrays.stream(labels).map(l -> ((Label) card.getControl(l)).getText()).toList();
    }

    private void salesData() {
        // Six orders: today in mall1 (status 2, 100 + 50), today in mall2 (status 1, 30), today
        // with status 8, today with cancelstatus B, 40 days ago (60) and 400 days ago (1000).
        order(mall1, 0, "2", "A", null, 1, 100, null, 1, 50);
        order(mall2, 0, "1", "A", null, 1, 30);
        order(mall1, 0, "8", "A", null, 1, 1000);
        order(mall1, 0, "2", "B", null, 1, 1000);
        order(mall1, 40, "2", "A", null, 1, 60);
        order(mall1, 400, "2", "A", null, 1, 1000);
    }

    @Test
    public void branchSalesShowsThisMonthsOrdersAndNewMembers() {
        salesData();
        Store.row("ocdbd_user", "createtime", ago(0));
        Store.row("ocdbd_user", "createtime", ago(400));
        Form card = Form.open("ocolmm_branchsales");
        // By default only today's two valid orders count: 150 + 30 = 180 over 2 orders gives 90
        // each. The member created today counts, while the one from 400 days ago does not.
        assertEquals(List.of("180", "2", "90", "1"), texts(card, SALES));
    }

    @Test
    public void anOrderEnteredInItsFormIsCounted() {
        Form order = Form.open("ocolmm_orders");
        int row = order.addRow("ocolmm_ordersentry");
        // productamount 256 is on the order's only row, so the card shows 256, 1 order, 256 per
        // order and no new members.
        order.set("productamount", 256, row);
        order.operate("submit");
        assertEquals(List.of("256", "1", "256", "0"), texts(Form.open("ocolmm_branchsales"), SALES));
    }

    @Test
    public void branchSalesRecomputesOnRangePayStatusAndMalls() {
        salesData();
        Store.row("ocdbd_user", "createtime", ago(0));
        Form card = Form.open("ocolmm_branchsales");
        card.set("datarange", "D");
        // Range D adds the 40-day order: 180 + 60 = 240 over 3 orders, 80 each. The 400-day order
        // stays out.
        assertEquals(List.of("240", "3", "80", "1"), texts(card, SALES));
        card.set("paystatus", "B");
        // Pay status B drops mall2's status 1 order of 30: 240 − 30 = 210 over 2 orders, 105 each.
        assertEquals(List.of("210", "2", "105", "1"), texts(card, SALES));
        card.set("mall", List.of(mall2.getPkValue()));
        // mall2's only order is filtered out by pay status. New members stay at 1, so the mall
        // filter does not apply to them.
        assertEquals(List.of("0", "0", "0", "1"), texts(card, SALES));
    }

    @Test
    public void aftersalesCardCountsOrdersAndBillsPerType() {
        String[] labels = {"processeddelivery", "processedafter", "processedrefund", "processedcancel"};
        assertEquals(List.of("0", "0", "0", "0"), texts(Form.open("ocolmm_aftersalescard"), labels));
        salesData();
        DynamicObject o1 = order(mall1, 0, "3", "A");
        DynamicObject o2 = order(mall2, 0, "4", "A");
        // Each bill row holds the order, days ago, billstatus and billtype; only the last one is
        // 40 days old.
        Object[][] bills = {{o1, 0, "A", "1"}, {o1, 0, "B", "3"}, {o2, 0, "A", "2"}, {o1, 0, "G", "1"}, {o2, 40, "A", "2"}};
        for (Object[] b : bills) {
            Store.row("ocolmm_aftersales", "orderid", b[0], "createtime", ago((Integer) b[1]), "cancelstatus", "A",
                    "billstatus", b[2], "billtype", b[3]);
        }
        Form card = Form.open("ocolmm_aftersalescard");
        assertEquals(List.of("3", "3", "2", "2"), texts(card, labels));
        card.set("mall", List.of(mall2.getPkValue()));
        assertEquals(List.of("1", "1", "1", "0"), texts(card, labels));
        card.set("datarange", "D");
        // Widening the range adds o2's 40-day bill to the after-sales and refund counts, raising
        // each from 1 to 2.
        assertEquals(List.of("1", "2", "2", "0"), texts(card, labels));
    }

    @Test
    public void salesRankingOpensTheTopTenOfTheRangeInContent() {
        DynamicObject tea = Store.row("mdr_item_class", "name", "茶叶");
        DynamicObject[] items = new DynamicObject[12];
        Object[] lines = new Object[36];
        // Item i sells 12 − i units for 10 × i, so within this order item 1 leads by volume and
        // item 11 by amount. Index 0 of items is unused.
        for (int i = 1; i <= 11; i++) {
            items[i] = Store.row("ocdbd_iteminfo", "itemclass", i == 11 ? tea : null);
            lines[3 * i - 3] = items[i];
            lines[3 * i - 2] = 12 - i;
            lines[3 * i - 1] = 10 * i;
        }
        // A shipping line of 1000 with no item is added to the same order.
        lines[33] = null;
        lines[34] = 1;
        lines[35] = 1000;
        order(mall1, 0, "2", "A", lines);
        // Item 2 gains 1 unit for 200 in mall2, giving 11 units and 220, the top amount overall.
        order(mall2, 0, "2", "A", items[2], 1, 200);
        // The 9000 lines sit in orders left out of the ranking: one 400 days old, one with status
        // 8 and one with cancelstatus B.
        order(mall1, 400, "2", "A", items[3], 100, 9000);
        order(mall1, 0, "8", "A", items[4], 100, 9000);
        order(mall1, 0, "2", "B", items[5], 100, 9000);

        Form card = Form.open("ocolmm_salesrankingcard");
        Form list = (Form) card.children().get(0);
        assertEquals("content", list.getFormShowParameter().getOpenStyle().getTargetKey());
        // Eleven items are sold, but only the top ten are listed.
        assertEquals(10, list.getModel().getEntryRowCount("entryentity"));
        assertEquals(List.of(items[2].getPkValue(), 11L, 220L, 1), row(list, 0));
        // Second by amount is item 11 at 110, the one in the tea class.
        assertEquals(tea.getPkValue(), ((DynamicObject) list.get("itemclass", 1)).getPkValue());

        card.set("mall", List.of(mall1.getPkValue()));
        card.set("orderby", "B");
        // Each filter change opens another list, so after two changes the current list is the
        // third child.
        list = (Form) card.children().get(2);
        // By volume in mall1, item 1 leads with 11 units for 10; item 2 has only 10 units there.
        assertEquals(List.of(items[1].getPkValue(), 11L, 10L, 1), row(list, 0));
        assertNull(list.get("itemclass", 0));
        assertEquals(10, list.get("ranking", 9));
    }

    private static List<Object> row(Form list, int r) {
        return List.of(((DynamicObject) list.get("item", r)).getPkValue(), list.get("salesvolumes", r),
                list.get("salesamount", r), list.get("ranking", r));
    }

    @Test
    public void ordersGrowthDrawsOrdersPerDayOfTheRange() {
        order(mall1, 0, "2", "A");
        order(mall2, 0, "2", "A");
        order(mall1, 0, "2", "B");
        order(mall1, 40, "2", "A");
        Form card = Form.open("ocolmm_ordersgrowth");
        PointLineChart chart = card.getControl("pointlinechartap");
        List<String> days = chart.getXAxis().getCategorys();
        assertEquals(LocalDate.now().getDayOfMonth(), days.size());
        // By default the axis has one category per day of the current month so far, ending at
        // today in ISO form.
        assertEquals(LocalDate.now().toString(), days.get(days.size() - 1));
        card.set("querytype", "D");
        days = chart.getXAxis().getCategorys();
        Number[] counts = chart.getSeries().get(0).getData();
        assertEquals(LocalDate.now().minusMonths(3).toString(), days.get(0));
        // Range D starts three months back. Today has 2 orders, since the cancelstatus B order is
        // left out. The day 40 back, 41 from the end, has 1, for 3 in all.
        assertEquals(2L, counts[counts.length - 1]);
        assertEquals(1L, counts[counts.length - 41]);
        assertEquals(3L, Arrays.stream(counts).mapToLong(Number::longValue).sum());
    }
}
