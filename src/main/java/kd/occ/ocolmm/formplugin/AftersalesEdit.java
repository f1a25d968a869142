/*
 * Handles an after-sales bill form. It keeps a customer address block and a supplier address block
 * in step with their region and detail fields, and it fills stock organization and warehouse on
 * every row from a chosen return address. It also moves the bill status when the receiving button
 * is clicked. For either address block, propertyChanged gets the region chain from
 * DivisionUtil.getAddressList, setParentAddress writes it into the four level fields, and
 * setAddressField(Boolean) rebuilds the full address text. A Boolean flag picks the block, TRUE
 * for customer fields and FALSE for supplier fields; only the field keys differ between the two.
 */
package kd.occ.ocolmm.formplugin;

import java.util.ArrayList;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocolmm.business.botp.AftersalesToRefundbill;
import kd.occ.ocolmm.common.util.DivisionUtil;

import org.apache.commons.lang.StringUtils;

/**
 * @description 售后单编辑界面插件
 */
 
public class AftersalesEdit extends AbstractBillPlugIn {

    /**
     * Field keys of the customer address block. The SUPPLIER keys below form a parallel block with
     * the same four levels, detail address and full address.
     */
    private static final String CUSTOMERAREAID = "customerareaid";//行政地区
    private static final String CUSTOMERADDRESS = "customeraddress";//具体地址
    private static final String CUSTOMERCOUNTRIESID = "customercountriesid";//国家
    private static final String CUSTOMERPROVINECID = "customerprovinecid";//省/自治区/直辖市
    private static final String CUSTOMERCITYID = "customercityid";//地级市
    private static final String CUSTOMERCOUNTYID = "customercountyid";//县
    private static final String CUSTOMERRECEIVERADDRESS = "customerreceiveraddress";//地址
    private static final String BAR_RECEIVING = "bar_receiving";//签收按钮
    private static final String SUPPLIERAREAID = "supplierareaid";//行政地区
    private static final String SUPPLIERADDRESS = "supplieraddress";//具体地址
    private static final String SUPPLIERCOUNTRIESID = "suppliercountriesid";//国家
    private static final String SUPPLIERPROVINECID = "supplierprovinecid";//省/自治区/直辖市
    private static final String SUPPLIERCITYID = "suppliercityid";//地级市
    private static final String SUPPLIERCOUNTYID = "suppliercountyid";//县
    private static final String SUPPLIERRECEIVERADDRESS = "supplierreceiveraddress";//地址
    private static final AftersalesToRefundbill aftersalesToRefundbill = new AftersalesToRefundbill();


    /**
     * 按钮点击事件
     *
     * @param evt 事件参数
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // Only the receiving item is handled here; any other item key does nothing beyond the base
        // class handling.
        switch (evt.getItemKey()) {
            case BAR_RECEIVING:
                changeAftersalesStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 修改参数事件
     *
     * @param e 参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Each branch matches one field key, and a change to any field not listed here is ignored.
        String fieldKey = e.getProperty().getName();
        if (StringUtils.equals(CUSTOMERAREAID, fieldKey)  ||  StringUtils.equals(CUSTOMERADDRESS, fieldKey)) {
            Object area = getModel().getValue(CUSTOMERAREAID);
            Long address = area == null ? 0L : Long.parseLong(area.toString());
            // setParentAddress treats this list as lowest level first, with the chosen region at
            // index 0 and its top ancestor last. An empty list would clear all four customer level
            // fields.
            ArrayList<Long> arrayList = DivisionUtil.getAddressList(address);
            setParentAddress(arrayList,Boolean.TRUE);
            // The full address is rebuilt only when the detail address is non-empty; otherwise the
            // full-address field keeps its old value.
            String receiveaddress = (String) getModel().getValue(CUSTOMERADDRESS);
            if (StringUtils.isNotEmpty(receiveaddress)) {
                setAddressField(Boolean.TRUE);
            }
        } else if (StringUtils.equals(CUSTOMERADDRESS, fieldKey)) {
            int addressid = (int) getModel().getValue(CUSTOMERAREAID);
            if (addressid > 0) {
                setAddressField(Boolean.TRUE);
            }
        }
        else if (StringUtils.equals(SUPPLIERAREAID, fieldKey)  ||  StringUtils.equals(SUPPLIERADDRESS, fieldKey)) {
            Object area = getModel().getValue(SUPPLIERAREAID);
            Long address = area == null ? 0L : Long.parseLong(area.toString());
            ArrayList<Long> arrayList = DivisionUtil.getAddressList(address);
            // Same steps as the customer branch, writing to the supplier fields instead.
            setParentAddress(arrayList,Boolean.FALSE);
            String receiveaddress = (String) getModel().getValue(SUPPLIERADDRESS);
            if (StringUtils.isNotEmpty(receiveaddress)) {
                setAddressField(Boolean.FALSE);
            }
        } else if (StringUtils.equals(SUPPLIERADDRESS, fieldKey)) {
            int addressid = (int) getModel().getValue(SUPPLIERAREAID);
            if (addressid > 0) {
                setAddressField(Boolean.FALSE);
            }
        }
        else if (StringUtils.equals("returnaddressid", fieldKey)) {
            // Choosing a return address copies its stock organization and warehouse to every
            // after-sales row.
            // A cleared return address leaves the rows as they are.
            if (getModel().getValue("returnaddressid") == null) {
                return;
            }
            long returnaddressid = ((DynamicObject) getModel().getValue("returnaddressid")).getLong("id");
            // Only stockorgid and stockid are read from the return address record. When no record
            // matches, the method returns early and leaves the rows unchanged.
            QFilter qf = new QFilter("id", "=", returnaddressid);
            DynamicObject addressDy = QueryServiceHelper.queryOne("ocolmm_address", "stockorgid,stockid", qf.toArray());
            if (ObjectUtils.isEmpty(addressDy)){
                return;
            }
            long stockorgid = addressDy.getLong("stockorgid");
            long stockid = addressDy.getLong("stockid");
            // Only rows present at this moment get the values; rows added after this change are
            // not filled by this handler.
            int asentryCount = getModel().getEntryRowCount("ocolmm_asentry");
            for (int i = 0; i < asentryCount; i++) {
                getModel().setValue("detailstockorgid", stockorgid, i);
                getModel().setValue("sostockid", stockid, i);

            }
        }
    }

    /**
     * 根据当前的行政地区层级依次往前填充行政地区的父级
     *
     * @param arrayList  行政地区 ID
     * @param isCustomer 地址是否为买家地址
     */
    public void setParentAddress(ArrayList<Long> arrayList, Boolean isCustomer) {
        // Example: a list of two ids makes the first loop clear levels 1 and 2 (county and city).
        // The second loop then writes index 0 to level 3 and index 1 to level 4.
        int arrListCount = arrayList.size();
        // Levels below the selected region are cleared first.
        for (int i = 0; i < 4 - arrListCount; i++) {
            if (isCustomer) {
                setAddressField(4, i, null);
            } else {
                setSupplierAddressField(4, i, null);
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            Long value = arrayList.get(i);
            if (isCustomer) {
                setAddressField(arrListCount, i, value);
            }else {
                setSupplierAddressField(arrListCount, i, value);
            }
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
        // Example: count 4 with index 0 gives item 1 (county), and count 1 with index 0 gives item
        // 4 (country). Items outside 1 to 4 hit default and write nothing.
        switch (item) {
            case 1:
                getModel().setValue(CUSTOMERCOUNTYID, value);
                break;
            case 2:
                getModel().setValue(CUSTOMERCITYID, value);
                break;
            case 3:
                getModel().setValue(CUSTOMERPROVINECID, value);
                break;
            case 4:
                getModel().setValue(CUSTOMERCOUNTRIESID, value);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前所在层次设置地址字段值
     *
     * @param count 行政地区的层级
     * @param index 当前行政地区的层级
     * @param value 当前行政地区的值
     */
    public void setSupplierAddressField(int count, int index, Long value) {
        // 四级结构中应填充的层级（1 为县，4 为国家）
        int item = 4 - count + index + 1;
        // Mirrors setAddressField(int, int, Long) with the supplier level fields, using the same
        // item mapping.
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
    public void setAddressField(Boolean isCustomer) {
        //设置行政地区
        String countryName = "";
        String provinceName = "";
        String cityName = "";
        String countyName = "";
        String receiveaddress = "";
        // An empty level field gives an empty name and is left out.
        if (isCustomer) {
            countryName = DivisionUtil.getName(getModel().getValue(CUSTOMERCOUNTRIESID));
            provinceName = DivisionUtil.getName(getModel().getValue(CUSTOMERPROVINECID));
            cityName = DivisionUtil.getName(getModel().getValue(CUSTOMERCITYID));
            countyName = DivisionUtil.getName(getModel().getValue(CUSTOMERCOUNTYID));
            receiveaddress = getModel().getValue(CUSTOMERADDRESS).toString();
        }
        else {
            countryName = DivisionUtil.getName(getModel().getValue(SUPPLIERCOUNTRIESID));
            provinceName = DivisionUtil.getName(getModel().getValue(SUPPLIERPROVINECID));
            cityName = DivisionUtil.getName(getModel().getValue(SUPPLIERCITYID));
            countyName = DivisionUtil.getName(getModel().getValue(SUPPLIERCOUNTYID));
            receiveaddress = getModel().getValue(SUPPLIERADDRESS).toString();
        }
        // Parts join as country, province, city, county, each with a trailing comma, then the
        // detail address. Names "A" and "B" with detail "X" give "A,B,X".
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
        // The result goes to the full-address field of the block chosen by isCustomer.
        if (isCustomer) {
            getModel().setValue(CUSTOMERRECEIVERADDRESS, fulladdress);
        }
        else {
            getModel().setValue(SUPPLIERRECEIVERADDRESS, fulladdress);

        }
    }

    /**
     * 变更售后单状态
     */
    public void changeAftersalesStatus(){
        // Only a bill in status D moves to E, with a success message. Any other status is left as
        // it is, and a refusal message is shown. The change is set on the form's data model only;
        // this method does not save the bill.
        String billstatus = getModel().getValue("billstatus").toString();
        if (StringUtils.equals(billstatus, "D")){
            getModel().setValue("billstatus", "E");
            getView().showMessage("签收成功！");
        }else {
            getView().showMessage("待退货入的订单才能签收！");
        }
    }

}
