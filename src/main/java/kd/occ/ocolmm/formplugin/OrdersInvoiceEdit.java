/*
 * Makes the memberid lookup on a bill open its member list with an extra list plugin named
 * MemberList. registerListener attaches this class to that field's lookup, and beforeF7Select adds
 * the plugin by fully qualified class name when the memberid lookup opens.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

import org.apache.commons.lang.StringUtils;

public class OrdersInvoiceEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {
	private static final String
		F_memberid = "memberid"
	;

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit fieldEdit = this.getView().getControl(F_memberid);
		fieldEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		String fieldKey = event.getProperty().getName();
		if (StringUtils.equals(fieldKey,F_memberid)){
			ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
			showParameter.addCustPlugin("kd.occ.ocolmm.formplugin.MemberList");
		}
	}
}
