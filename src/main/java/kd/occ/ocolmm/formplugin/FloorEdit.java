/*
 * Restricts the F7 pick lists of the item, channel and category fields on a bill form.
 * registerListener attaches one handler to all three controls, and beforeF7Select branches on the
 * field being picked. The item list depends on the channel already chosen: the channel's currency
 * is loaded and passed, with the channel id, to ItemSaleContentHelper to build the item filter.
 * The channel list uses MallUtils' filter. The category list is narrowed to the class standard
 * returned by a remote query service.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.occ.ocbase.business.helper.ItemSaleContentHelper;
import kd.occ.ocolmm.common.consts.MallUtils;

import org.apache.commons.lang3.StringUtils;

public class FloorEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
    private static final String ITEMID = "itemid";
    private static final String OCDBD_CHANNEL = "ocdbd_channel";
    private static final String OCOLMM_ITEMSALE_CONTENT = "ocolmm_itemsale_content";
    private static final String CHANNELID = "channelid";
    private static final String CATEGORYID = "categoryid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit itemEdit = this.getView().getControl(ITEMID);
        itemEdit.addBeforeF7SelectListener(this);
        BasedataEdit channelEdit = this.getView().getControl(CHANNELID);
        channelEdit.addBeforeF7SelectListener(this);
        BasedataEdit categoryEdit = this.getView().getControl(CATEGORYID);
        categoryEdit.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = event.getProperty().getName();
        if (StringUtils.equals(fieldKey, ITEMID)) {
            // With no channel chosen, the picker is cancelled and the user is prompted to pick a
            // channel, so items are never listed without a channel filter.
            if (this.getModel().getValue(CHANNELID) != null) {
                Long channelid = ((DynamicObject) this.getModel().getValue(CHANNELID)).getLong("id");
                QFilter qt = new QFilter("id", "=", channelid);
                // Reloads the channel by id with only its currency field; if no row comes back,
                // the item list opens with its default filter.
                DynamicObject[] dyarr = BusinessDataServiceHelper.load(OCDBD_CHANNEL,
                        "currency",
                        qt.toArray());
                if (dyarr.length > 0) {
                    // Currency stays 0 when the channel has no currency, and that 0 is still
                    // passed to the helper.
                    Long currencyId = 0L;
                    if (dyarr[0].getDynamicObject("currency") != null) {
                        currencyId = dyarr[0].getDynamicObject("currency").getLong("id");
                    }
                    QFilter qFilter = ItemSaleContentHelper.getItemFilter(OCOLMM_ITEMSALE_CONTENT, channelid, currencyId, null);
                    ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                    // The item branch uses setFilter here, while the category branch below appends
                    // to getQFilters().
                    showParameter.getListFilterParameter().setFilter(qFilter);
                }
            } else {
                this.getView().showMessage("请先选择渠道！");
                event.setCancel(true);
            }
        } else if (StringUtils.equals(fieldKey, CHANNELID)) {
            QFilter CustomerIsMallQfiter = MallUtils.getCustomerIsMallQfiter();
            ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
            showParameter.getListFilterParameter().setFilter(CustomerIsMallQfiter);
        } else if (StringUtils.equals(fieldKey, CATEGORYID)) {
            QFilter qfilter = new QFilter("applyplatform", "=", 7);
            // The service returns classstandardid values for rows whose applyplatform is 7; only
            // the first row's value is used.
            DynamicObjectCollection colClassStandId = (DynamicObjectCollection) DispatchServiceHelper.invokeBizService("occ", "ocdbd",
                    "ClassstandardApplyService",
                    "query", new Object[]{"classstandardid", new QFilter[]{qfilter}});
            // When the query returns no rows, the category list opens without a standard
            // restriction.
            if (colClassStandId.size() > 0) {
                long classStandId = colClassStandId.get(0).getLong("classstandardid");
                ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                // Passes the standard id as the groupStandard parameter, allows only single
                // selection, and adds a standard filter alongside any filters already in the list.
                showParameter.setCustomParam("groupStandard", classStandId);
                showParameter.setMultiSelect(false);
                QFilter standardFilter = new QFilter("standard", "=", classStandId);
                showParameter.getListFilterParameter().getQFilters().add(standardFilter);
            }
        }
    }
}
