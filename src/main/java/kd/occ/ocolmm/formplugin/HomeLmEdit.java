/*
 * Restricts the channel pick list on a column bill to the channels selected by MallUtils' filter.
 * Only the channelid control is given the listener.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.occ.ocolmm.common.consts.MallUtils;

import org.apache.commons.lang3.StringUtils;

public class HomeLmEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
	private static final String CHANNELID = "channelid"; // 所属渠道

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 所属渠道控件注册事件
        BasedataEdit fieldEdit = this.getView().getControl(CHANNELID);
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = event.getProperty().getName();
        // The key check keeps the filter on the channel field alone, and each time that list opens
        // its filter is set to the MallUtils filter.
        if (StringUtils.equals(fieldKey, CHANNELID)) {
        	QFilter CustomerIsMallQfiter = MallUtils.getCustomerIsMallQfiter();
        	ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
			showParameter.getListFilterParameter().setFilter(CustomerIsMallQfiter);
		}
    }
}
