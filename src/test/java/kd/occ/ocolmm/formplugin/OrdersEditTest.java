/*
 * Checks the order edit form. clean() seeds a CNY currency, a sale org, a mall channel tied to
 * both and a mall on that channel, then opens a blank order. Tests change fields, add rows, click
 * bar items or run operations, then read back the values the form derives: sale org, currencies,
 * address, unit quantities, prices and header totals.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class OrdersEditTest {
    private DynamicObject cny;
    private DynamicObject org;
    private DynamicObject channel;
    private DynamicObject mall;
    private Form order;

    @Before
    public void clean() {
        Store.clear();
        cny = Store.row("bd_currency", "number", "CNY");
        org = Store.row("bos_org", "name", "华南销售公司");
        channel = Store.row("ocdbd_channel", "saleorg", org, "currency", cny, "ismall", true);
        // Picking this mall is expected to reach the sale org and currency through channelid.
        mall = Store.row("ocolmm_mallinfo", "number", "M001", "channelid", channel);
        order = Form.open("ocolmm_orders");
    }

    private static Object id(Object ref) {
        // Throws NullPointerException when the reference is empty, so it is used only on fields
        // the test expects to be filled.
        return ((DynamicObject) ref).getPkValue();
    }

    private static DynamicObject item(DynamicObject channel, DynamicObject currency, String price) {
        // The item is named by its price only to tell items apart. The sale content row gives it a
        // member price for one channel and currency.
        DynamicObject item = Store.row("ocdbd_iteminfo", "name", price);
        Store.row("ocolmm_itemsale_content", "channelid", channel, "itemid", item, "currencyid", currency,
                "memberprice", new BigDecimal(price));
        return item;
    }

    @Test
    public void pickingAMallSetsTheSaleOrgOfItsChannelAndTheRowsCurrency() {
        // The settlement currency is set before the rows exist, so picking the mall must fill it
        // into rows already present.
        order.set("billsettlecurrid", cny.getPkValue());
        order.addRow("ocolmm_receivepay");
        order.addRow("ocolmm_receivepay");
        order.set("mallid", mall.getPkValue());

        assertEquals(org.getPkValue(), id(order.get("saleorgid")));
        assertEquals(cny.getPkValue(), id(order.get("settlecurrid", 0)));
        assertEquals(cny.getPkValue(), id(order.get("settlecurrid", 1)));
        // Neither a mall without a channel nor an empty mall is expected to overwrite the sale org
        // already set.
        order.set("mallid", Store.row("ocolmm_mallinfo").getPkValue());
        order.set("mallid", null);
        assertEquals(org.getPkValue(), id(order.get("saleorgid")));
    }

    @Test
    public void choosingARegionAndAStreetGivesTheFullAddress() {
        DynamicObject country = Store.row("bd_admindivision", "name", "中国");
        DynamicObject province = Store.row("bd_admindivision", "name", "广东省", "parent", country);
        DynamicObject city = Store.row("bd_admindivision", "name", "深圳市", "parent", province);
        DynamicObject county = Store.row("bd_admindivision", "name", "南山区", "parent", city);

        order.set("divisionid", county.getPkValue());
        order.set("receiveaddress", "科技园路1号");

        // The division chain runs from the root down to the picked division, followed by the
        // street, all joined by commas. Picking the city drops the county level.
        assertEquals("中国,广东省,深圳市,南山区,科技园路1号", order.get("fulladdress"));
        order.set("divisionid", city.getPkValue());
        assertEquals("中国,广东省,深圳市,科技园路1号", order.get("fulladdress"));
    }

    @Test
    public void anItemOrAQuantityConvertsTheUnitsAndTakesTheMemberPrice() {
        DynamicObject piece = Store.row("bd_measureunits", "name", "件");
        DynamicObject box = Store.row("bd_measureunits", "name", "箱");
        DynamicObject tea = item(channel, cny, "128.00");
        DynamicObject cup = item(channel, cny, "25.50");
        // Rates 12 and 6 give the assist quantity: 2 × 12 = 24 for tea and 3 × 6 = 18 for the cup.
        // The base quantity equals qty because the base unit is the entry unit.
        Store.row("ocdbd_itemunitconv", "item", tea, "fromunit", piece, "tounit", box, "rate", new BigDecimal("12"));
        Store.row("ocdbd_itemunitconv", "item", cup, "fromunit", piece, "tounit", box, "rate", new BigDecimal("6"));
        order.set("mallid", mall.getPkValue());
        for (int row = 0; row < 2; row++) {
            order.addRow("ocolmm_ordersentry");
            order.set("unitid", piece.getPkValue(), row);
            order.set("assistunit", box.getPkValue(), row);
            order.set("baseunitid", piece.getPkValue(), row);
        }
        // Row 0 sets the item before the quantity and row 1 sets it after, so both input orders
        // are covered.
        order.set("itemid", tea.getPkValue(), 0);
        order.set("qty", "2", 0);
        order.set("qty", "3", 1);
        order.set("itemid", cup.getPkValue(), 1);

        assertEquals(List.of(new BigDecimal("24"), new BigDecimal("2"), new BigDecimal("128.00")),
                List.of(order.get("assistqty", 0), order.get("baseunitqty", 0), order.get("taxprice", 0)));
        assertEquals(List.of(new BigDecimal("18"), new BigDecimal("3"), new BigDecimal("25.50")),
                List.of(order.get("assistqty", 1), order.get("baseunitqty", 1), order.get("taxprice", 1)));
        // An item with no sale content row gives a tax price of zero.
        order.set("itemid", Store.row("ocdbd_iteminfo").getPkValue(), 1);
        assertEquals(BigDecimal.ZERO, order.get("taxprice", 1));
    }

    @Test
    public void receivingPaymentMarksTheOrderPaid() {
        order.clickItem("bar_receivepay");

        assertEquals("3", order.get("orderstatus"));
    }

    @Test
    public void onlyAnUnpaidOrderIsCancelled() {
        // With paymentstatus 2 the cancel is refused: orderstatus stays 1 and a message asks for
        // an after-sales bill to be pushed by hand.
        order.set("paymentstatus", "2");
        order.clickItem("bar_cancelorder");
        assertEquals("1", order.get("orderstatus"));
        assertEquals("已付款的订单需要手动下推售后单！", order.lastMessage());

        // A fresh order with the default payment status is cancelled to orderstatus 8.
        order = Form.open("ocolmm_orders");
        order.clickItem("bar_cancelorder");
        assertEquals("8", order.get("orderstatus"));
        assertEquals("已取消！", order.lastMessage());
    }

    @Test
    public void submitSumsTheRowsIntoTheHeader() {
        String[] rowFields = {"taxpricetatol", "amount", "entrytaxamount", "discount", "allamount_lc", "amount_lc",
            "taxamount_lc", "productamount"};
        String[] totals = {"billallamount", "billamount", "billtaxamount", "billdiscount", "billallamount_lc",
            "billamount_lc", "billtaxamount_lc", "itemtotalamount"};
        for (int row = 0; row < 2; row++) {
            order.addRow("ocolmm_ordersentry");
            for (int f = 0; f < rowFields.length; f++) {
                // Row 0 gets (f + 1) × 10 and row 1 gets (f + 1) × 1, so each header total should
                // be 11 × (f + 1); for example, amount is 20 + 2 = 22.
                order.set(rowFields[f], (f + 1) * (row == 0 ? 10 : 1), row);
            }
        }
        order.operate("submit");

        for (int f = 0; f < totals.length; f++) {
            assertEquals(totals[f], new BigDecimal(11 * (f + 1)), order.get(totals[f]));
        }
        // apamount is expected at 44, the same value as billdiscount, the fourth total.
        assertEquals(new BigDecimal("44"), order.get("apamount"));
    }

    @Test
    public void aNewReceiveRowTakesTheSettlementCurrency() {
        DynamicObject usd = Store.row("bd_currency", "number", "USD");
        order.set("billsettlecurrid", cny.getPkValue());
        // Each newreceiveentry row starts with the header settlement currency. Editing row 0 to
        // USD must not change the default given to the next row.
        order.operate("newreceiveentry");
        order.set("settlecurrid", usd.getPkValue(), 0);
        order.operate("newreceiveentry");

        assertEquals(usd.getPkValue(), id(order.get("settlecurrid", 0)));
        assertEquals(cny.getPkValue(), id(order.get("settlecurrid", 1)));
    }

    @Test
    public void theItemPickerNeedsAMallAndListsTheItemsOfItsChannelInItsCurrency() {
        DynamicObject usd = Store.row("bd_currency", "number", "USD");
        DynamicObject tea = item(channel, cny, "128.00");
        item(channel, usd, "20.00");
        item(Store.row("ocdbd_channel", "currency", cny), cny, "30.00");
        order.addRow("ocolmm_ordersentry");

        // Before a mall is chosen, the item picker does not open and a message is shown.
        assertNull(order.f7("itemid"));
        assertEquals("请先选择商城！", order.lastMessage());
        order.set("mallid", mall.getPkValue());
        // Only tea qualifies: the 20.00 item is priced in USD, and the 30.00 item belongs to
        // another channel.
        assertEquals(List.of(tea.getPkValue()), order.f7("itemid").ids());
    }

    @Test
    public void theLocalCurrencyAndRateComeFromTheSaleOrg() {
        DynamicObject usd = Store.row("bd_currency", "number", "USD");
        DynamicObject table = Store.row("bd_exratetable", "number", "T1");
        DynamicObject hk = Store.row("bos_org", "basecurrency", cny, "exratetable", table);
        // There is one rate from CNY to USD of 7.1, valid from the epoch to far in the future, so
        // today falls within it.
        Store.row("bd_exrate", "exratetable", table, "orgcur", cny, "cur", usd, "excval", new BigDecimal("7.1"),
                "effectdate", new Date(0), "expirydate", new Date(Long.MAX_VALUE / 2));
        // The org supplies the base currency and the rate table. The expected rate is that table's
        // CNY-to-USD entry for the settlement currency.
        order.set("saleorgid", hk.getPkValue());
        order.set("billsettlecurrid", usd.getPkValue());

        ((OrdersEdit) order.plugins().get(0)).setLocalcurrID();

        assertEquals(cny.getPkValue(), id(order.get("localcurrid")));
        assertEquals(table.getPkValue(), id(order.get("exchangeratetb")));
        assertEquals(new BigDecimal("7.1"), order.get("exchangerate"));
        assertNotNull(order.get("exchangeratedate"));
    }
}
