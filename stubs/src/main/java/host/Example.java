// The stand-in host's example run: plays the platform and a user on the retail order form.
package host;

import java.math.BigDecimal;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        RequestContext.get().setUserId("1001");
        DynamicObject cny = Store.row("bd_currency", "number", "CNY", "name", "人民币");
        DynamicObject org = Store.row("bos_org", "name", "华南销售公司", "basecurrency", cny);
        DynamicObject channel = Store.row("ocdbd_channel", "name", "线上商城渠道", "saleorg", org, "currency", cny, "ismall", true);
        DynamicObject mall = Store.row("ocolmm_mallinfo", "number", "M001", "name", "旗舰商城", "channelid", channel);
        DynamicObject country = Store.row("bd_admindivision", "name", "中国");
        DynamicObject province = Store.row("bd_admindivision", "name", "广东省", "parent", country);
        DynamicObject city = Store.row("bd_admindivision", "name", "深圳市", "parent", province);
        DynamicObject county = Store.row("bd_admindivision", "name", "南山区", "parent", city);
        DynamicObject piece = Store.row("bd_measureunits", "name", "件");
        DynamicObject tea = Store.row("ocdbd_iteminfo", "name", "绿茶礼盒", "retailunit", piece);
        DynamicObject cup = Store.row("ocdbd_iteminfo", "name", "陶瓷茶杯", "retailunit", piece);
        Store.row("ocolmm_itemsale_content", "channelid", channel, "itemid", tea, "currencyid", cny, "memberprice", new BigDecimal("128.00"));
        Store.row("ocolmm_itemsale_content", "channelid", channel, "itemid", cup, "currencyid", cny, "memberprice", new BigDecimal("25.50"));

        Form order = Form.open("ocolmm_orders");
        order.set("billsettlecurrid", cny.getPkValue());
        order.set("mallid", mall.getPkValue());
        order.set("divisionid", county.getPkValue());
        order.set("receiveaddress", "科技园路1号");
        addItem(order, tea, piece, "2");
        addItem(order, cup, piece, "4");
        order.operate("submit");

        System.out.println("销售组织: " + ((DynamicObject) order.get("saleorgid")).getString("name"));
        System.out.println("详细地址: " + order.get("fulladdress"));
        for (int i = 0; i < order.getModel().getEntryRowCount("ocolmm_ordersentry"); i++) {
            System.out.println("商品: " + ((DynamicObject) order.get("itemid", i)).getString("name")
                    + " 数量 " + order.get("qty", i) + " 单价 " + order.get("taxprice", i));
        }
        System.out.println("价税合计: " + order.get("billallamount") + " 商品金额: " + order.get("itemtotalamount")
                + " 应付: " + order.get("apamount"));
    }

    /** The user adds a row and picks item, unit and quantity; the row amounts follow as the form's formulas give them. */
    private static void addItem(Form order, DynamicObject item, DynamicObject unit, String qty) {
        int row = order.addRow("ocolmm_ordersentry");
        order.set("unitid", unit.getPkValue(), row);
        order.set("baseunitid", unit.getPkValue(), row);
        order.set("itemid", item.getPkValue(), row);
        order.set("qty", qty, row);
        BigDecimal total = ((BigDecimal) order.get("taxprice", row)).multiply(new BigDecimal(qty));
        order.set("taxpricetatol", total, row);
        order.set("amount", total, row);
        order.set("productamount", total, row);
    }
}
