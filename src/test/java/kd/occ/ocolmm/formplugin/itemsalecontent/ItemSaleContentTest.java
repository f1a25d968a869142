/*
 * Checks the item sale content list and the two bills in BILLS that share item-row behaviour, the
 * sale publish and price change bills; most checks run on both forms. data() seeds a unit, a
 * material with and one without aux properties, two aux values, four items and their SPUs. Tests
 * set item, aux or SPU fields on an entry row and read back what the form fills in.
 */
package kd.occ.ocolmm.formplugin.itemsalecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.ListForm;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;

public class ItemSaleContentTest {
    /**
     * Each pair is a form key and the key of the entry that holds its item rows.
     */
    private static final String[][] BILLS = {{"ocolmm_itemsalepublish", "entryentity"}, {"ocolmm_itempricechange", "itementry"}};
    private DynamicObject unit, plain, sized, red, blue, tea, cup, pot, shirt, teaSpu, redSpu;

    @Before
    public void data() {
        Store.clear();
        unit = Store.row("bd_measureunits", "name", "件");
        plain = Store.row("bd_material", "isuseauxpty", false);
        sized = Store.row("bd_material", "isuseauxpty", true);
        red = Store.row("ocdbd_auxpty", "name", "红");
        blue = Store.row("ocdbd_auxpty", "name", "蓝");
        tea = Store.row("ocdbd_iteminfo", "material", plain, "retailunit", unit);
        cup = Store.row("ocdbd_iteminfo", "material", Store.row("bd_material"), "retailunit", unit);
        pot = Store.row("ocdbd_iteminfo", "material", Store.row("bd_material"), "retailunit", unit);
        shirt = Store.row("ocdbd_iteminfo", "material", sized, "retailunit", unit);
        // tea has one SPU with no aux value (0L), and shirt has one per colour. cup and pot have
        // none unless a test adds them.
        teaSpu = Store.row("ocdbd_spu", "itemid", tea, "auxptyid", 0L, "name", "茶", "number", "S1");
        redSpu = Store.row("ocdbd_spu", "itemid", shirt, "auxptyid", red, "name", "红衫", "number", "S2");
        Store.row("ocdbd_spu", "itemid", shirt, "auxptyid", blue, "name", "蓝衫", "number", "S3");
    }

    private static Object id(Object row) {
        // An empty reference gives null rather than an exception.
        return row == null ? null : ((DynamicObject) row).getPkValue();
    }

    @Test
    public void createUrlLinksTheOneSelectedRow() {
        DynamicObject c1 = Store.row("ocolmm_itemsale_content", "itemid", tea);
        DynamicObject c2 = Store.row("ocolmm_itemsale_content", "itemid", cup);
        ListForm list = ListForm.open("ocolmm_itemsale_content", null);
        // One selected row gives a link to the mobile product page carrying that row's pk.
        list.select(c2.getPkValue());
        list.clickItem("tbcreateurl");
        assertEquals("view:ocolsm_productmobdetail?itemid=" + c2.getPkValue(), list.lastMessage());
        // With nothing selected, and then with two rows selected, a message is shown instead of a
        // link.
        list.select();
        list.clickItem("tbcreateurl");
        assertEquals("请选择一条数据生成链接", list.lastMessage());
        list.select(c1.getPkValue(), c2.getPkValue());
        list.clickItem("tbcreateurl");
        assertEquals("只能选则一行数据生成链接", list.lastMessage());
    }

    @Test
    public void choosingAnItemFillsItsRowAndClearingEmptiesIt() {
        for (String[] bill : BILLS) {
            Form form = Form.open(bill[0]);
            form.addRow(bill[1]);
            form.addRow(bill[1]);
            // Only row 1 gets the item, so row 0 must stay empty.
            form.set("itemid", tea.getPkValue(), 1);
            assertEquals(plain.getPkValue(), id(form.get("materielid", 1)));
            assertEquals(unit.getPkValue(), id(form.get("unitid", 1)));
            // spuid holds a pk rather than a reference, so it is compared without id().
            assertEquals(teaSpu.getPkValue(), form.get("spuid", 1));
            assertNull(form.get("materielid", 0));
            form.set("itemid", null, 1);
            assertNull(form.get("materielid", 1));
            assertNull(form.get("unitid", 1));
        }
    }

    @Test
    public void spuIsZeroForNoneKeptForSeveralMatchedByAuxProperty() {
        // cup now has two SPUs without an aux value, so choosing it cannot settle on one.
        Store.row("ocdbd_spu", "itemid", cup, "auxptyid", 0L, "name", "杯", "number", "S4");
        Store.row("ocdbd_spu", "itemid", cup, "auxptyid", 0L, "name", "大杯", "number", "S5");
        for (String[] bill : BILLS) {
            Form form = Form.open(bill[0]);
            form.addRow(bill[1]);
            // SPU 9 is preset to see whether choosing an item overwrites it; pot has no SPU and
            // resets it to 0.
            form.set("spuid", 9L, 0);
            form.set("itemid", pot.getPkValue(), 0);
            assertEquals(0L, form.get("spuid", 0));
            form.set("spuid", 9L, 0);
            // cup matches two SPUs and shirt has two by colour, so 9 is kept until an aux value
            // narrows the choice.
            form.set("itemid", cup.getPkValue(), 0);
            assertEquals(9L, form.get("spuid", 0));
            form.set("itemid", shirt.getPkValue(), 0);
            assertEquals(9L, form.get("spuid", 0));
            // Red picks shirt's red SPU.
            form.set("auxptyid", red.getPkValue(), 0);
            assertEquals(redSpu.getPkValue(), form.get("spuid", 0));
            form.set("itemid", cup.getPkValue(), 0);
            // cup has no SPU with the blue aux value, so the SPU falls back to 0.
            form.set("auxptyid", blue.getPkValue(), 0);
            assertEquals(0L, form.get("spuid", 0));
        }
    }

    @Test
    public void itemPickerUsesTheMallStandardOrIsCancelled() {
        // With only the platform 3 apply row, the item picker is cancelled with a message on both
        // forms.
        Store.row("ocdbd_classstandardapply", "applyplatform", 3, "classstandardid", 5L);
        for (String[] bill : BILLS) {
            Form form = Form.open(bill[0]);
            form.addRow(bill[1]);
            assertNull(form.f7("itemid", 0));
            assertEquals("请先指定在线商城的商品分类标准", form.lastMessage());
        }
        // Once a platform 7 row exists, its standard 8 is passed to the picker as groupStandard,
        // along with isFromPos 1.
        Store.row("ocdbd_classstandardapply", "applyplatform", 7, "classstandardid", 8L);
        for (String[] bill : BILLS) {
            Form form = Form.open(bill[0]);
            form.addRow(bill[1]);
            ListForm picker = form.f7("itemid", 0);
            assertEquals(8L, picker.getFormShowParameter().getCustomParam("groupStandard"));
            assertEquals("1", picker.getFormShowParameter().getCustomParam("isFromPos"));
        }
    }

    @Test
    public void priceChangeIsFilledFromSaleContentIds() {
        DynamicObject cny = Store.row("bd_currency", "number", "CNY");
        DynamicObject channel = Store.row("ocdbd_channel", "ismall", true);
        DynamicObject c1 = Store.row("ocolmm_itemsale_content", "itemid", tea, "materielid", plain, "unitid", unit,
                "spuid", teaSpu.getPkValue(), "currencyid", cny, "channelid", channel);
        DynamicObject c2 = Store.row("ocolmm_itemsale_content", "itemid", shirt, "materielid", sized, "unitid", unit,
                "auxptyid", red, "spuid", redSpu.getPkValue(), "currencyid", cny, "channelid", channel);
        // Two ids give two item rows in the order passed, each copied from its sale content.
        Form both = open(List.of(c1.getPkValue(), c2.getPkValue()));
        assertEquals(2, both.getModel().getEntryRowCount("itementry"));
        assertEquals(shirt.getPkValue(), id(both.get("itemid", 1)));
        assertEquals(sized.getPkValue(), id(both.get("materielid", 1)));
        assertEquals(unit.getPkValue(), id(both.get("unitid", 1)));
        assertEquals(red.getPkValue(), id(both.get("auxptyid", 1)));
        assertEquals(redSpu.getPkValue(), both.get("spuid", 1));
        assertEquals(teaSpu.getPkValue(), both.get("spuid", 0));
        // With two contents the header currency and the channel rows stay empty, even though both
        // contents share them; with one content they are copied.
        assertNull(both.get("currencyid"));
        assertEquals(0, both.getModel().getEntryRowCount("channelentry"));

        Form one = open(List.of(c2.getPkValue()));
        assertEquals(cny.getPkValue(), id(one.get("currencyid")));
        assertEquals(channel.getPkValue(), id(one.get("channelid", 0)));

        // Without ids the bill opens empty.
        Form blank = open(null);
        assertEquals(0, blank.getModel().getEntryRowCount("itementry"));
        assertNull(blank.get("currencyid"));
    }

    private static Form open(List<Object> ids) {
        // Map.of rejects null values, so a null list passes no custom params at all.
        return Form.open("ocolmm_itempricechange", null, OperationStatus.ADDNEW, ids == null ? null : Map.of("ids", ids));
    }
}
