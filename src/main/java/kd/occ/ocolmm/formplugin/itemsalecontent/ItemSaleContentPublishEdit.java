/*
 * Keeps an item line consistent while it is edited: choosing an item fills its material and retail
 * unit, and the material or auxiliary property then decides the SPU. The item field's picker
 * receives the mall's item classification standard, and it is cancelled with an error when none is
 * configured. Unlike the edit form above, this bill loads no data when it opens.
 */
package kd.occ.ocolmm.formplugin.itemsalecontent;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.occ.ocbase.common.util.ORMUtil;
import kd.occ.ocbase.formplugin.base.OcbaseBillPlugin;
import kd.occ.ocdbd.business.handle.SpuHandler;
import kd.occ.ocdbd.common.util.ItemSaleContentUtils;

public class ItemSaleContentPublishEdit extends OcbaseBillPlugin implements BeforeF7SelectListener {

    /**
     * This logger is declared but no message in this class writes to it.
     */
    private static Log logger = LogFactory.getLog(ItemSaleContentPublishEdit.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册商品F7字段
        addF7Listener(this,"itemid");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        ChangeData[] datas = e.getChangeSet();
        // Each changed row in the change set is handled on its own row index, so batch edits fill
        // every affected row.
        for (int i = 0; i < datas.length; i++){
            int index = datas[i].getRowIndex();
            DynamicObject dataEntity = datas[i].getDataEntity();
            Object object = datas[i].getNewValue();
            DynamicObject itemDy = null;
            switch(propertyName){
                case "itemid":
                    itemDy = (DynamicObject)object;
                    // The writes to materielid raise a further change that reaches the materielid
                    // case, so a single item pick can also fill spuid. A null item clears material
                    // and unit.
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
                        // A material without auxiliary properties is matched with auxiliary id 0.
                        // Materials that use them defer SPU matching to the auxptyid case.
                        if (!materialDy.getBoolean("isuseauxpty")){
                            List<DynamicObject> spuList = SpuHandler.matchSpuByItem(itemDy.getPkValue(), 0L, ORMUtil.appendFieldsToStr("name", "number"));
                            // 匹配到多个SPU时不设置
                            if (CollectionUtils.isEmpty(spuList) || (!CollectionUtils.isEmpty(spuList) && spuList.size() == 1)){
                                // For example, an empty match list writes 0 and a single match
                                // writes its primary key. Three matches skip this block, and any
                                // earlier spuid stays.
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
                        // Item and auxiliary property together narrow the SPU match. Removing the
                        // auxiliary property leaves spuid unchanged.
                        List<DynamicObject> spuList = SpuHandler.matchSpuByItem(itemDy.getPkValue(), auxptyDy.getPkValue(), ORMUtil.appendFieldsToStr("name", "number"));
                        // 匹配到多个SPU时不设置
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
                // When the setting is present, the picker is opened with that classification
                // standard as its default. The "isFromPos" flag selects the item list service
                // mode.
                Object standardId = ItemSaleContentUtils.getItemStandard("ocolmm_itemsale_content");
                if (standardId != null) {
                    ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
                    // 设置商品分类标准默认值
                    listShowParameter.setCustomParam("groupStandard", standardId);
                    //上下架商品F7服务参数
                    listShowParameter.setCustomParam("isFromPos", "1");
                }else {
                    // Cancelling stops the picker from opening until the standard is configured.
                    event.setCancel(true);
                    getView().showErrorNotification("请先指定在线商城的商品分类标准");
                }
                break;
        }
    }
}
