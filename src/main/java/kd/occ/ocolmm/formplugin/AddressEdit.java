/*
 * Keeps an address form's four region-level fields and its full address text in step with the
 * chosen region and detail address. When the region or detail field changes, propertyChanged walks
 * from the chosen region up through its parents with OrderUtils.getParentAddress and collects the
 * ids lowest level first. setParentAddress clears the levels below the chosen one and writes each
 * collected id to its level through setAddressField(count, index, value). setAddressField() then
 * reads the names of the four levels through DivisionUtil and joins them with the detail address
 * into the full-address field.
 */
package kd.occ.ocolmm.formplugin;

import java.util.ArrayList;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.occ.ocolmm.common.util.DivisionUtil;
import kd.occ.ocolmm.common.util.OrderUtils;

import org.apache.commons.lang.StringUtils;

/**
 * @description 地址编辑页面插件
 */
public class AddressEdit extends AbstractBillPlugIn {

    private static final String DIVISIONID = "divisionid";//行政地区
    private static final String ADDRESS = "address";//具体地址
    private static final String SUPPLIERCOUNTRIESID = "suppliercountriesid";//国家
    private static final String SUPPLIERPROVINECID = "supplierprovinecid";//省/自治区/直辖市
    private static final String SUPPLIERCITYID = "suppliercityid";//地级市
    private static final String SUPPLIERCOUNTYID = "suppliercountyid";//县
    private static final String FULLADDRESS = "fulladdress";//地址

    /**
     * 修改参数事件
     *
     * @param e 参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        if (StringUtils.equals(DIVISIONID, fieldKey) || StringUtils.equals(ADDRESS, fieldKey)) {
            // The region value must print as a decimal number, or parseLong throws; an empty region
            // counts as 0.
            Object division = getModel().getValue(DIVISIONID);
            Long address = division == null ? 0L : Long.parseLong(division.toString());
            ArrayList<Long> arrayList = new ArrayList<Long>();
            // 行政地区是四层结构，父级有 3 层，当选择行政地区后，需要逆向填充出父级选项
            if (address > 0) {
                arrayList.add(address);
                // The walk ends as soon as getParentAddress gives a value that is not positive,
                // and each positive parent is appended. A county with three ancestors therefore
                // yields four ids, in the order county, city, province, country.
                while (address > 0) {
                    address = OrderUtils.getParentAddress(address);
                    if (address > 0) {
                        arrayList.add(address);
                    }
                }
            }
            // Levels below the selected region are cleared, so an empty list clears them all.
            setParentAddress(arrayList);
            // The full address is rebuilt only when a detail address is present; with an empty
            // detail, the full-address field keeps its previous value.
            String receiveaddress = (String) getModel().getValue(ADDRESS);
            if (StringUtils.isNotEmpty(receiveaddress)) {
                setAddressField();
            }
        } else if (StringUtils.equals(ADDRESS, fieldKey)) {
            Long addressid = Long.parseLong(getModel().getValue(DIVISIONID).toString());
            if (addressid > 0) {
                setAddressField();
            }
        }
    }

    /**
     * 根据当前的行政地区层级依次往前填充行政地区的父级
     *
     * @param arrayList 行政地区 ID
     */
    public void setParentAddress(ArrayList<Long> arrayList) {
        // Example: a chosen city gives [city, province, country], so arrListCount is 3. The first
        // loop runs once and clears the county level, and the second writes the three ids to
        // levels 2, 3 and 4.
        int arrListCount = arrayList.size();
        for (int i = 0; i < 4 - arrListCount; i++) {
            setAddressField(4, i, null);
        }
        for (int i = 0; i < arrayList.size(); i++) {
            Long value = arrayList.get(i);
            setAddressField(arrListCount, i, value);
        }
    }

    /**
     * 根据当前所在层次设置地址字段值
     *
     * @param count 行政地区的层级
     * @param index 当前行政地区的层级
     * @param value 当前行政地区的值
     */
    public void setAddressField(int count, int index, Long value) {
        // 四级结构中应填充的层级（1 为县，4 为国家）
        int item = 4 - count + index + 1;
        // Example: count 3 with index 0 gives item 2 (city), and count 4 with index 3 gives item 4
        // (country). An item outside 1 to 4, as from a chain longer than four ids, falls to
        // default and writes nothing.
        switch (item) {
            case 1:
                getModel().setValue(SUPPLIERCOUNTYID, value);
                break;
            case 2:
                getModel().setValue(SUPPLIERCITYID, value);
                break;
            case 3:
                getModel().setValue(SUPPLIERPROVINECID, value);
                break;
            case 4:
                getModel().setValue(SUPPLIERCOUNTRIESID, value);
                break;
            default:
                break;
        }
    }

    /**
     * 设置地址字段
     */
    public void setAddressField() {
        //设置行政地区
        String countryName = DivisionUtil.getName(getModel().getValue(SUPPLIERCOUNTRIESID));
        // An empty level field gives an empty name and is left out.
        String provinceName = DivisionUtil.getName(getModel().getValue(SUPPLIERPROVINECID));
        String cityName = DivisionUtil.getName(getModel().getValue(SUPPLIERCITYID));
        String countyName = DivisionUtil.getName(getModel().getValue(SUPPLIERCOUNTYID));
        String receiveaddress = getModel().getValue(ADDRESS).toString();
        // Parts join in the order country, province, city, county, each followed by a comma, with
        // the detail address last. Names "A" and "B" with detail "X" give "A,B,X"; with an empty
        // detail the result is "A,B,".
        String fulladdress = "";
        if (StringUtils.isNotEmpty(countryName)) {
            fulladdress += countryName + ",";
        }
        if (StringUtils.isNotEmpty(provinceName)) {
            fulladdress += provinceName + ",";
        }
        if (StringUtils.isNotEmpty(cityName)) {
            fulladdress += cityName + ",";
        }
        if (StringUtils.isNotEmpty(countyName)) {
            fulladdress += countyName + ",";
        }
        if (StringUtils.isNotEmpty(receiveaddress)) {
            fulladdress += receiveaddress;
        }
        getModel().setValue(FULLADDRESS, fulladdress);
    }
}
