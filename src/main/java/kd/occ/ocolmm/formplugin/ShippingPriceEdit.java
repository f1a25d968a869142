/*
 * Maintains the freight entry table of a shipping-price bill, and filters the channel lookup the
 * same way the shipping bill plug-in does. After a successful createentryrow operation,
 * afterDoOperation reads the weight and volume freight of the chosen shipping type and the chosen
 * administrative division, then looks up that division's level and country. Under country "001", a
 * level-1 division gets one ocolmm_shippriceentry row per child division; under any other country
 * it gets one row for the division itself. A missing shipping type or division, or a division
 * under "001" that is not level 1, shows a message instead.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocolmm.common.consts.MallUtils;

import org.apache.commons.lang.StringUtils;

public class ShippingPriceEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * Field and entity keys used below; the entry rows carry city, weightfreight and
     * volumefreight, set per row index.
     */
    private static final String DIVISIONID = "divisionid";
    private static final String DB_ADMINDIVISION = "bd_admindivision";
    private static final String CREATEENTRYROW = "createentryrow";
    private static final String BASEDATAFIELD = "basedatafield";
    private static final String ENTRYENTITY = "ocolmm_shippriceentry";
    private static final String SHIPPINGTYPEID = "shippingtypeid";
    private static final String WEIGHTFREIGHT = "weightfreight";
    private static final String VOLUMEFREIGHT = "volumefreight";
    private static final String DB_ADMINDIVISIONLEVEL = "bd_admindivisionlevel";
    private static final String LEVEL = "level";
    private static final String COUNTRY = "country";
    private static final String CHANNELID = "channelid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit channelEdit = this.getView().getControl(CHANNELID);
        channelEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = event.getProperty().getName();
        if (StringUtils.equals(fieldKey, CHANNELID)) {
            QFilter CustomerIsMallQfiter = MallUtils.getCustomerIsMallQfiter();
            ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
            showParameter.getListFilterParameter().setFilter(CustomerIsMallQfiter);
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a createentryrow operation whose result is present and reports success is handled;
        // every other operation passes through after the base handling.
        if (StringUtils.equals(CREATEENTRYROW, args.getOperateKey())) {
            if (args.getOperationResult() != null) {
                if (args.getOperationResult().isSuccess()) {
                    //自动生成分录
                    DynamicObject dyShippingType = (DynamicObject) this.getModel().getValue(SHIPPINGTYPEID);
                    if (dyShippingType == null) {
                        this.getView().showMessage("请先选择配送方式！");
                    } else {
                        // Both freight values are copied as strings from the shipping type into
                        // every generated row; if either field is null, toString throws here.
                        String weight = dyShippingType.get(WEIGHTFREIGHT).toString();
                        String volume = dyShippingType.get(VOLUMEFREIGHT).toString();
                        //获取选中的行政区划
                        if (getModel().getValue(DIVISIONID) != null) {
                            // The division id is parsed from the string form of the model value,
                            // then the division is reloaded from bd_admindivision to reach its
                            // basedatafield record, which holds the level and number.
                            long areaid = Long.parseLong(this.getModel().getValue(DIVISIONID).toString());
                            QFilter filter = new QFilter("id", "=", areaid);
                            DynamicObject[] dynObj = BusinessDataServiceHelper.load(DB_ADMINDIVISION, BASEDATAFIELD, filter.toArray());
                            int level;
                            // If no division with that id is found, nothing is generated and no
                            // message is shown.
                            if (dynObj.length > 0) {
                                DynamicObject dy = (DynamicObject) dynObj[0].get(BASEDATAFIELD);
                                //级别
                                level = Integer.parseInt(dy.get(LEVEL).toString());
                                // The division number is the match value for the
                                // bd_admindivisionlevel query, and only the first record returned
                                // supplies the country.
                                String number=dy.get("number").toString();
                                //查询所选省的国家信息
                                QFilter filter2=new QFilter("number","like",number);
                                DynamicObject[] dynObj2=BusinessDataServiceHelper.load(DB_ADMINDIVISIONLEVEL,COUNTRY,filter2.toArray());
                                // Without a level record nothing is generated either.
                                if (dynObj2.length == 0) {
                                    return;
                                }
                                // The country number picks the branch below: "001" leads to the
                                // per-child path, and any other value leads to the single-row
                                // path.
                                DynamicObject countrydy=(DynamicObject)dynObj2[0].get(COUNTRY);
                                String countrynumber=countrydy.get("number").toString();
                                //目前仅支持在国内生成分录
                                if(countrynumber.equals("001")){
                                    //仅支持在省级别生成分录
                                    if(level==1){
                                        // Existing rows are cleared first, so a repeated run
                                        // replaces the table instead of appending to it.
                                        int rowCount=this.getModel().getEntryRowCount(ENTRYENTITY);
                                        if(rowCount>0){
                                            this.getModel().deleteEntryData(ENTRYENTITY);
                                        }
                                            // Children are matched by parent equal to the chosen
                                            // id. For example, a division with 12 children yields
                                            // 12 new rows, where row i gets child i's id as city
                                            // plus the two freight values; with no children the
                                            // table stays empty after the clear.
                                            QFilter filter1 = new QFilter("parent", "=", areaid);
                                            DynamicObject[] dynObj1 = BusinessDataServiceHelper.load(DB_ADMINDIVISION, BASEDATAFIELD, filter1.toArray());
                                            if (dynObj1.length > 0) {
                                                this.getModel().batchCreateNewEntryRow(ENTRYENTITY, dynObj1.length);
                                                for (int i = 0; i < dynObj1.length; i++) {
                                                    Long id = Long.parseLong(dynObj1[i].get("id").toString());
                                                    this.getModel().setValue("city", id, i);
                                                    this.getModel().setValue(WEIGHTFREIGHT, weight, i);
                                                    this.getModel().setValue(VOLUMEFREIGHT, volume, i);
                                                }
                                                this.getView().updateView(ENTRYENTITY);
                                            }
                                    } else {
                                        this.getView().showMessage("行政区划请选择到省！");
                                    }
                                }else{
                                        // For other countries the table is always replaced by one
                                        // row whose city is the chosen division itself, whatever
                                        // its level.
                                        this.getModel().deleteEntryData(ENTRYENTITY);
                                        this.getModel().insertEntryRow(ENTRYENTITY, 0);
                                        this.getModel().setValue("city", areaid, 0);
                                        this.getModel().setValue(WEIGHTFREIGHT, weight, 0);
                                        this.getModel().setValue(VOLUMEFREIGHT, volume, 0);
                                        this.getView().updateView(ENTRYENTITY);
                                }
                            }
                        } else {
                            this.getView().showMessage("请先选择行政区划！");
                        }
                    }
                }
            }
        }
    }
}
