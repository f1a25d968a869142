/*
 * Adds a toolbar action to the list that shows a mobile view link for exactly one selected record.
 */
package kd.occ.ocolmm.formplugin.itemsalecontent;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

import org.apache.commons.lang.StringUtils;

public class ItemSaleContentPublishList extends AbstractListPlugin {

    // 生成链接按钮
    private static final String TBCREATEURL = "tbcreateurl";

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (StringUtils.equals(TBCREATEURL, evt.getItemKey())){
            CreateUrl();
        }
    }

    public void CreateUrl() {
        BillList list =this.getControl("billlistap");
        Object[] opk = list.getSelectedRows().getPrimaryKeyValues();
        // Exactly one selection is required. With primary key 123 the message shown is
        // "view:ocolsm_productmobdetail?itemid=123".
        if(opk.length > 1){
            this.getView().showErrMessage("只能选则一行数据生成链接", null);
        }else if(opk.length == 0){
            this.getView().showErrMessage("请选择一条数据生成链接", null);
        }else{
            String url = String.format("view:ocolsm_productmobdetail?itemid=%s",opk[0]);
            this.getView().showMessage(url);
        }
    }
}
