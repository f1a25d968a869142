/*
 * Checks that picking a division on the address form fills its province field and builds the full
 * address from the division chain plus the street.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import host.Form;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class AddressEditTest {

    @Test
    public void choosingARegionAndAnAddressFillsTheLevelsAndTheFullAddress() {
        Store.clear();
        DynamicObject country = Store.row("bd_admindivision", "name", "中国");
        DynamicObject province = Store.row("bd_admindivision", "name", "浙江省", "parent", country);
        DynamicObject city = Store.row("bd_admindivision", "name", "杭州市", "parent", province);
        DynamicObject county = Store.row("bd_admindivision", "name", "西湖区", "parent", city);
        Form address = Form.open("ocolmm_address");

        address.set("divisionid", county.getPkValue());
        address.set("address", "文三路8号");

        assertEquals(province.getPkValue(), ((DynamicObject) address.get("supplierprovinecid")).getPkValue());
        // Names run from the country down to the chosen division, then the street, joined by
        // commas.
        assertEquals("中国,浙江省,杭州市,西湖区,文三路8号", address.get("fulladdress"));

        // Picking a higher level drops the levels beneath it from the text.
        address.set("divisionid", city.getPkValue());
        assertEquals("中国,浙江省,杭州市,文三路8号", address.get("fulladdress"));
        // With no division, only the street remains.
        address.set("divisionid", null);
        assertEquals("文三路8号", address.get("fulladdress"));
    }
}
