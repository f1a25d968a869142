/*
 * Exercises the mall setup forms: which rows their pickers offer, the custom-ad rows of the home
 * content, the audit stamp on mall info, the shipping-price rows built from divisions, the
 * item-class links and the mini-program update. Each test starts from an empty store holding one
 * mall channel and one other channel.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.ListForm;
import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;

public class MallSetupFormsTest {
    /**
     * This channel has ismall set to true and its own currency, while other has ismall false and a
     * separate currency.
     */
    private DynamicObject mall;
    private DynamicObject other;

    @Before
    public void clean() {
        Store.clear();
        mall = Store.row("ocdbd_channel", "ismall", true, "currency", Store.row("bd_currency"));
        other = Store.row("ocdbd_channel", "ismall", false, "currency", Store.row("bd_currency"));
    }

    /**
     * Maps rows to primary keys in argument order, for comparison with picker ids.
     */
    private static List<Object> ids(Object... rows) {
        return Stream.of(rows).map(r -> ((DynamicObject) r).getPkValue()).collect(Collectors.toList());
    }

    /** The classes of the standard applied to the mall (platform 7), beside another standard's. */
    private static List<Object> mallClasses() {
        DynamicObject erp = Store.row("mdr_item_classstandard"), shop = Store.row("mdr_item_classstandard");
        Store.row("ocdbd_classstandardapply", "applyplatform", 5, "classstandardid", erp);
        Store.row("ocdbd_classstandardapply", "applyplatform", 7, "classstandardid", shop);
        // This class belongs to the other standard and must stay out of the mall list.
        Store.row("mdr_item_class", "standard", erp);
        return ids(Store.row("mdr_item_class", "standard", shop), Store.row("mdr_item_class", "standard", shop));
    }

    @Test
    public void channelPickersListOnlyMallChannels() {
        for (String form : new String[] {"ocolmm_homelm", "ocolmm_shippingtype", "ocolmm_floor", "ocolmm_homecontent",
                "ocolmm_mallinfo", "ocolmm_shipprice"}) {
            // The form id is the failure message, naming the form whose picker let the other
            // channel through.
            assertEquals(form, ids(mall), Form.open(form).f7("channelid").ids());
        }
    }

    @Test
    public void floorPickersListTheChannelsSaleItemsAndTheMallClasses() {
        DynamicObject tea = Store.row("ocdbd_iteminfo"), cup = Store.row("ocdbd_iteminfo");
        Store.row("ocolmm_itemsale_content", "itemid", tea, "channelid", mall, "currencyid", mall.get("currency"));
        Store.row("ocolmm_itemsale_content", "itemid", cup, "channelid", mall, "currencyid", other.get("currency"));
        Store.row("ocolmm_itemsale_content", "itemid", cup, "channelid", other, "currencyid", other.get("currency"));
        List<Object> classes = mallClasses();
        Form floor = Form.open("ocolmm_floor");
        // With no channel chosen, the item picker does not open and asks for a channel.
        assertNull(floor.f7("itemid"));
        assertEquals("请先选择渠道！", floor.lastMessage());
        // Only tea qualifies, because cup's mall row is priced in the other channel's currency and
        // its remaining row is on the other channel.
        assertEquals(ids(tea), floor.set("channelid", mall.getPkValue()).f7("itemid").ids());
        ListForm picker = floor.f7("categoryid");
        assertEquals(classes, picker.ids());
        // Categories list the mall classes and allow a single choice.
        assertFalse(((ListShowParameter) picker.getFormShowParameter()).isMultiSelect());
    }

    @Test
    public void templateTypeGrowsAndShrinksTheAdRows() {
        Form home = Form.open("ocolmm_homecontent");
        home.addRow("ocolmm_homecustomadentry");
        // Each pair is a template type and the sub-entry row count it must leave, so rows are both
        // added and removed.
        for (int[] step : new int[][] {{4, 4}, {6, 3}, {2, 2}, {5, 3}}) {
            home.set("templatetype", step[0], 0);
            assertEquals(step[1], home.getModel().getEntryRowCount("ocolmm_homecustomadsubent"));
        }
    }

    @Test
    public void saveChecksTheAdRows() {
        Object ad = Store.row("ocolmm_customad").getPkValue();
        Form home = Form.open("ocolmm_homecontent");
        home.addRow("ocolmm_homecustomadentry");
        // Type 2 wants two sub-rows, but row 1 has a sort value and no ad.
        home.set("templatetype", 2, 0).set("customadid", ad, 0).set("custadsubsort", 1, 0).set("custadsubsort", 2, 1);
        assertFalse(home.operate("save"));
        assertEquals("自定义广告子单据体广告标题和排序字段为必录！", home.lastMessage());
        home.getModel().deleteEntryRow("ocolmm_homecustomadsubent", 1);
        // With row 1 gone, the count no longer matches the template.
        assertFalse(home.operate("save"));
        assertEquals("自定义广告模板定义的数量与实际设置数量不一致！", home.lastMessage());
        home.addRow("ocolmm_homecustomadsubent");
        // A complete second row lets the save through and stores one record.
        assertTrue(home.set("customadid", ad, 1).set("custadsubsort", 2, 1).operate("save"));
        assertEquals(1, Store.rows("ocolmm_homecontent").size());
    }

    @Test
    public void adPickersNeedChannelAndTerminalAndListTheirRecords() {
        DynamicObject lm = Store.row("ocolmm_homelm", "channelid", mall, "terminaltype", "1");
        Store.row("ocolmm_homelm", "channelid", mall, "terminaltype", "2");
        Store.row("ocolmm_homelm", "channelid", other, "terminaltype", "1");
        Form home = Form.open("ocolmm_homecontent").set("channelid", mall.getPkValue());
        // A channel without a terminal type is not enough to open the column picker.
        assertNull(home.f7("lmid"));
        assertEquals("请选择所属渠道和应用端！", home.lastMessage());
        // Only the column for the mall channel and terminal 1 is offered.
        assertEquals(ids(lm), home.set("terminaltype", "1").f7("lmid").ids());
    }

    @Test
    public void mallInfoAuditIsStampedAndItsCustomerPickerFollowsTheUseOrg() {
        DynamicObject user = Store.row("bos_user"), org = Store.row("bos_org");
        DynamicObject mine = Store.row("bd_customer", "createorg", org);
        DynamicObject theirs = Store.row("bd_customer", "createorg", Store.row("bos_org"));
        RequestContext.get().setUserId(user.getPkValue().toString());
        Form info = Form.open("ocolmm_mallinfo");
        // Allows a second of clock difference when checking the audit date.
        long before = System.currentTimeMillis() - 1000;
        assertTrue(info.operate("audit"));
        assertEquals(user.getPkValue(), ((DynamicObject) info.get("auditor")).getPkValue());
        assertTrue(((Date) info.get("auditdate")).getTime() >= before);
        // Both customers are offered until a use organization is chosen, and afterwards only the
        // one that organization created.
        assertEquals(ids(mine, theirs), info.f7("customerid").ids());
        assertEquals(ids(mine), info.set("useorg", org.getPkValue()).f7("customerid").ids());
    }

    /**
     * Stores a division whose level row carries the level, the country and a number built as
     * country-level.
     */
    private static DynamicObject division(DynamicObject parent, int level, String country) {
        DynamicObject lv = Store.row("bd_admindivisionlevel", "number", country + "-" + level, "level", level,
                "country", Store.row("bd_country", "number", country));
        return Store.row("bd_admindivision", "parent", parent, "basedatafield", lv);
    }

    private static String create(Form price) {
        price.operate("createentryrow");
        return price.lastMessage();
    }

    private static List<Object> cities(Form price) {
        // Reads the city of each shipping-price row as ids, in row order.
        return ids(price.getModel().getEntryEntity("ocolmm_shippriceentry").stream().map(r -> r.get("city")).toArray());
    }

    @Test
    public void createEntryRowFillsTheCitiesOfAHomeProvinceOrTakesAForeignDivision() {
        DynamicObject gd = division(null, 1, "001"), ward = division(null, 2, "081");
        // Two cities under the province, both at level 2 of the same country.
        List<Object> cities = ids(division(gd, 2, "001"), division(gd, 2, "001"));
        Form price = Form.open("ocolmm_shipprice");
        // The checks run in order: shipping type first, then division, then province level.
        assertEquals("请先选择配送方式！", create(price));
        price.set("shippingtypeid", Store.row("ocolmm_shippingtype", "weightfreight", 8, "volumefreight", 12).getPkValue());
        assertEquals("请先选择行政区划！", create(price));
        assertEquals("行政区划请选择到省！", create(price.set("divisionid", cities.get(0))));
        price.addRow("ocolmm_shippriceentry");
        // The blank row added before is not kept, and the entry ends with exactly the two cities.
        price.set("divisionid", gd.getPkValue()).operate("createentryrow");
        assertEquals(cities, cities(price));
        // Each row takes the weight and volume freight of the chosen shipping type.
        assertEquals("8 12", price.get("weightfreight", 1) + " " + price.get("volumefreight", 1));
        price.set("divisionid", ward.getPkValue()).operate("createentryrow");
        // A top-level division of the other country becomes the single row itself.
        assertEquals(ids(ward), cities(price));
        DynamicObject unlisted = Store.copy(ward.getDynamicObject("basedatafield"));
        unlisted.set("number", "999-1");
        price.set("divisionid", Store.row("bd_admindivision", "basedatafield", unlisted).getPkValue()).operate("createentryrow");
        // A division whose level number was changed to 999-1 leaves the rows untouched.
        assertEquals(ids(ward), cities(price));
    }

    private static String link(Form form, int... rows) {
        form.selectRows("entryentity", rows);
        form.clickItem("tbcreateurl");
        return form.lastMessage();
    }

    @Test
    public void itemClassesFillTheEntryAndGiveALink() {
        List<Object> classes = mallClasses();
        Form form = Form.open("ocolmm_itemclass");
        form.operate("getitemclass");
        // Fetching twice keeps two rows, one per mall class, without duplicates.
        form.operate("getitemclass");
        assertEquals(2, form.getModel().getEntryRowCount("entryentity"));
        assertEquals("请选择一条数据生成链接", link(form));
        assertEquals("只能选则一行数据生成链接", link(form, 0, 1));
        // The link opens the category page with the selected row's class id.
        assertEquals("view:ocolsm_categoryall?classId=" + classes.get(1), link(form, 1));
    }

    @Test
    public void updateHandsTheMallNumberToThePublishingService() {
        Form mini = Form.open("ocolmm_miniprogram").set("mallnumber", "M001");
        mini.clickItem("update");
        // The message carries the mall number under store, as handed on by the update button.
        assertEquals("mall {store=M001}", mini.lastMessage());
    }
}
