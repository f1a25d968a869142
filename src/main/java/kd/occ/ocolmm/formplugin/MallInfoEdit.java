/*
 * Stamps the current user and the current time into auditor and auditdate after a successful audit
 * operation, then refreshes the view. It also narrows F7 lookup lists. registerListener attaches
 * this plugin to the itemid, customerid and channelid controls, and beforeF7Select picks a filter
 * by field name. The customer list is limited by the base-data filter for the bill's use org, and
 * the channel list by the mall-customer filter from MallUtils. The itemid lookup has no branch and
 * opens with its normal list.
 */
package kd.occ.ocolmm.formplugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.occ.ocolmm.common.consts.MallUtils;

import org.apache.commons.lang.StringUtils;

public class MallInfoEdit extends AbstractBillPlugIn implements BeforeF7SelectListener{

	private static final Log logger = LogFactory.getLog("name");
	private static final String ISDEFAULT = "isdefault";
	private static final String MALLINFO = "ocolmm_mallinfo";
	private static final String AUDIT = "audit";
	private static final String AUDITOR = "auditor";
	private static final String AUDITDATE = "auditdate";

	private static final String OCOLMM_MALLINFO = "ocolmm_mallinfo";
	private static final String OCDBD_CHANNEL = "ocdbd_channel";
	private static final String ITEMID = "itemid";
	private static final String OCOLMM_ITEMSALE_CONTENT = "ocolmm_itemsale_content";

	private static final String APITEST = "apitest";
	private static final String OCOLMM_ORDERS = "ocolmm_orders";
	private static final String CUSTOMERID= "customerid";
	private static final String DB_CUSTOMER= "bd_customer";
	private static final String CHANNELID= "channelid";

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {

		super.afterDoOperation(args);
		// Only the audit operation key is handled, and only when its result exists and succeeded.
		if (StringUtils.equals(AUDIT, args.getOperateKey())) {
			// 操作成功
			if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
				//获取当前用户
				long userId = Long.parseLong(RequestContext.get().getUserId());
				// 创建一个日期格式
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 获取当前日期
				String currentDate = dateFormat.format(new Date());
				//修改审批人和审批日期
				getModel().setValue(AUDITOR,userId );
				// The date is stored as text in yyyy-MM-dd HH:mm:ss form, for example 2024-01-31
				// 09:05:00, built from the current clock.
				getModel().setValue(AUDITDATE,currentDate);
				// Refreshing the whole view shows the new auditor and date without reloading the
				// bill.
				getView().updateView();
			}
		}

	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		//注册F7选择监听
		BasedataEdit  itemEdit = this.getView().getControl(ITEMID);
		// beforeF7Select runs only for controls that are registered here, so a field left out of
		// this list gets no filter.
		itemEdit.addBeforeF7SelectListener(this);
		BasedataEdit  customerEdit = this.getView().getControl(CUSTOMERID);
		customerEdit.addBeforeF7SelectListener(this);
		BasedataEdit  channelEdit = this.getView().getControl(CHANNELID);
		channelEdit.addBeforeF7SelectListener(this);

	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		String fieldKey = event.getProperty().getName();
		if(StringUtils.equals(fieldKey, CUSTOMERID)) {
			// When useorg is empty, the customer list opens without the org filter.
			if(getModel().getValue("useorg")!=null) {
				long useorgid = ((DynamicObject)getModel().getValue("useorg")).getLong("id");
				QFilter authorizedFilter = BaseDataServiceHelper.getBaseDataFilter(DB_CUSTOMER, useorgid);
				ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
				// The org filter replaces the list's filter for this lookup.
				showParameter.getListFilterParameter().setFilter(authorizedFilter);
			}

		}else if(StringUtils.equals(fieldKey, CHANNELID)) {
			//商城渠道过滤器
			QFilter CustomerIsMallQfiter = MallUtils.getCustomerIsMallQfiter();
			ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
			// The mall filter replaces the channel list's filter for this lookup.
			showParameter.getListFilterParameter().setFilter(CustomerIsMallQfiter);
		}

	}
	
}
