/*
 * Restricts the channel lookup on a shipping bill. The plug-in registers itself as the before-F7
 * listener on the channelid field, and each time that lookup opens it sets the list filter to the
 * one from MallUtils.getCustomerIsMallQfiter, so only records matching that filter can be picked.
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

import org.apache.commons.lang.StringUtils;

public class ShippingEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

    private static final String CHANNELID = "channelid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit channelEdit = this.getView().getControl(CHANNELID);
        // Without this registration beforeF7Select is never called for the channel field, and the
        // lookup opens unfiltered.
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
}
