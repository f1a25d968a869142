/*
 * Prepares and maintains a bill's item lines from item sale content records. When the form opens
 * with an "ids" custom parameter, it queries those ocolmm_itemsale_content rows and fills one
 * itementry row per record. For a single id it also copies the currency and adds one channelentry
 * row. Edits then cascade along each row: choosing an item fills material and unit, and the
 * material or auxiliary property then resolves the SPU. The item picker is configured with the
 * mall's classification standard, and it is refused when no standard is set.
 */
package kd.occ.ocolmm.formplugin.itemsalecontent;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.util.ORMUtil;
import kd.occ.ocbase.formplugin.base.OcbaseBillPlugin;
import kd.occ.ocdbd.business.handle.SpuHandler;
import kd.occ.ocdbd.common.util.ItemSaleContentUtils;

public class ItemPriceChangeEdit extends OcbaseBillPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册商品F7字段
        addF7Listener(this,"itemid");
    }

    /**
     * The ids are matched with "in", so the query yields at most one row per distinct id, but rows
     * come back in query order rather than in the order of ids. When nothing matches, the model is
     * left untouched.
     */
    private void initdefaultdata(Object[] ids){
        QFilter qFilter = new QFilter("id", "in", ids);
        DynamicObjectCollection datas = QueryServiceHelper.query("ocolmm_itemsale_content", ORMUtil.appendFieldsToStr("itemid", "materielid", "auxptyid", "spuid", "unitid", "createorgid", "currencyid", "channelid"), qFilter.toArray());
        if (!CollectionUtils.isEmpty(datas)){
            IDataModel dataModel = this.getModel();
            // Currency and channel are header-level or single-row data, so they are copied only
            // when exactly one record was passed. With several records the user chooses them,
            // since the records may differ.
            if (ids.length == 1){
                this.setValue("currencyid", datas.get(0).get("currencyid"), false);
                int[] rowindex = dataModel.batchCreateNewEntryRow("channelentry", ids.length);
                this.setValue("channelid", datas.get(0).get("channelid"), rowindex[0]);
            }
            // One row is created per id, but the loop runs over datas.size(). If some ids found no
            // record, the trailing rows stay empty; for example, 3 ids with 2 matches fill rows 0
            // and 1 and leave row 2 blank.
            int[] rowindex = dataModel.batchCreateNewEntryRow("itementry", ids.length);
            for (int i = 0; i < datas.size(); i++) {
                this.setValue("unitid", datas.get(i).get("unitid"), rowindex[i]);
                this.setValue("itemid", datas.get(i).get("itemid"), rowindex[i]);
                this.setValue("materielid", datas.get(i).get("materielid"), rowindex[i]);
                this.setValue("auxptyid", datas.get(i).get("auxptyid"), rowindex[i]);
                this.setValue("spuid", datas.get(i).get("spuid"), rowindex[i]);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The caller supplies the "ids" custom parameter when it opens this form. When it is
        // absent or empty, the bill starts with no prefilled rows.
        List<Object> Ids = (List<Object>)getView().getFormShowParameter().getCustomParam("ids");
        if (!CollectionUtils.isEmpty(Ids)){
            initdefaultdata(Ids.toArray());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        ChangeData[] datas = e.getChangeSet();
        // A change set may cover several rows, as in a batch fill. Each entry carries its own row
        // index, and the derived values are written to that same row.
        for (int i = 0; i < datas.length; i++){
            int index = datas[i].getRowIndex();
            DynamicObject dataEntity = datas[i].getDataEntity();
            Object object = datas[i].getNewValue();
            DynamicObject itemDy = null;
            switch(propertyName){
                case "itemid":
                    // Setting materielid here changes the model again, and that change drives the
                    // materielid case below, which is how the SPU gets resolved after an item is
                    // picked. Clearing the item also clears material and unit.
                    itemDy = (DynamicObject)object;
                    if (object != null){
                        DynamicObject materialDy = itemDy.getDynamicObject("material");
                        this.getModel().setValue("materielid",  materialDy, index);
                        DynamicObject unitDy = itemDy.getDynamicObject("retailunit");
                        this.getModel().setValue("unitid", unitDy, index);
                    }else{
                        this.getModel().setValue("materielid", null, index);
                        this.getModel().setValue("unitid", null, index);
                    }
                    break;
                case "materielid":
                    itemDy = dataEntity.getDynamicObject("itemid");
                    if (object != null){
                        DynamicObject materialDy = (DynamicObject)object;
                        // SPU lookup uses 0 as the auxiliary property only when the material does
                        // not use auxiliary properties. Otherwise the SPU waits until auxptyid is
                        // chosen.
                        if (!materialDy.getBoolean("isuseauxpty")){
                            List<DynamicObject> spuList = SpuHandler.matchSpuByItem(itemDy.getPkValue(), 0L, ORMUtil.appendFieldsToStr("name", "number"));
                            // The condition amounts to "at most one match". No match writes 0, one
                            // match writes that SPU's primary key, and two or more leave spuid as
                            // it is, so the user must choose.
                            if (CollectionUtils.isEmpty(spuList) || (!CollectionUtils.isEmpty(spuList) && spuList.size() == 1)){
                                Object spuId = CollectionUtils.isEmpty(spuList)?Long.valueOf(0L):spuList.get(0).getPkValue();
                                this.getModel().setValue("spuid", spuId, index);
                            }
                        }
                    }
                    break;
                case "auxptyid":
                    itemDy = dataEntity.getDynamicObject("itemid");
                    if (object != null){
                        DynamicObject auxptyDy = (DynamicObject)object;
                        // The item and the chosen auxiliary property are matched together.
                        // Clearing the auxiliary property does not reset spuid.
                        List<DynamicObject> spuList = SpuHandler.matchSpuByItem(itemDy.getPkValue(), auxptyDy.getPkValue(), ORMUtil.appendFieldsToStr("name", "number"));
                        if (CollectionUtils.isEmpty(spuList) || (!CollectionUtils.isEmpty(spuList) && spuList.size() == 1)){
                            Object spuId = CollectionUtils.isEmpty(spuList)?Long.valueOf(0L):spuList.get(0).getPkValue();
                            this.getModel().setValue("spuid", spuId, index);
                        }
                    }
                    break;
            }
        }
    }

    public void beforeF7Select(BeforeF7SelectEvent event) {
        String key = event.getProperty().getName();
        switch(key) {
            // 商品主数据参数设置
            case "itemid":
                // The standard comes from the item sale content settings. When a standard exists
                // it becomes the picker's default classification, and "isFromPos" marks the
                // request for the item list service.
                Object standardId = ItemSaleContentUtils.getItemStandard("ocolmm_itemsale_content");
                if (standardId != null) {
                    ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
                    // 设置商品分类标准默认值
                    listShowParameter.setCustomParam("groupStandard", standardId);
                    //上下架商品F7服务参数
                    listShowParameter.setCustomParam("isFromPos", "1");
                }else {
                    // Without a standard the picker does not open, and the user is told to
                    // configure the online mall's classification standard first.
                    event.setCancel(true);
                    getView().showErrorNotification("请先指定在线商城的商品分类标准");
                }
                break;
        }
    }
}
