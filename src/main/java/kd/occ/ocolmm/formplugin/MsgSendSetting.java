/*
 * Builds and relabels the message entry grid when data is bound, and opens the matching message
 * template when a link in a row is clicked. For status A, the entry is rebuilt with one row per
 * message type that has status C and enable 1. For any other status, including blank, the existing
 * rows only get their mail and SMS link labels reset. A link click looks up a template by the
 * row's node, a send type chosen from the clicked field, and the bill's mall. It then opens that
 * template form modally and passes these values as custom params, which MsgTemplateEdit reads in
 * beforeBindData.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class MsgSendSetting extends AbstractBillPlugIn implements HyperLinkClickListener {
	private static final String OCOLMM_MSGTEMPLATE = "ocolmm_msgtemplate";
	private static final String OCOLMM_MESSAGETYPE = "ocolmm_messagetype";
	private static final String OCOLMM_MESSAGEENTRY = "ocolmm_messageentry";
	private static final String MESSAGENODE = "messagenodeid";
	private static final String SMSOP = "smsop";
	private static final String MAILOP = "mailop";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid= this.getView().getControl(OCOLMM_MESSAGEENTRY);
		//添加分录超链接点击事件
		entryGrid.addHyperClickListener(this);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);

		String billstatus =(String) this.getModel().getValue("billstatus");

		// A blank status and any status other than A both go to the relabel-only loops below.
		if(!StringUtils.isBlank(billstatus)) {
			if("A".equals(billstatus)) {
				QFilter qFilter = new QFilter("status","=","C");
				QFilter qFilter1 = new QFilter("enable","=","1");
				QFilter[] qfarr =new QFilter[]{qFilter,qFilter1};
				//查询消息类型数据,并将消息类型设置到通知配置分录上
				DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(OCOLMM_MESSAGETYPE,"id",qfarr);
				// When no message type matches, the rows already in the entry are kept as they
				// are.
				if(dynamicObjectCollection.size()>0) {
					//获取通知配置分录行数
					int rowCount = this.getModel().getEntryRowCount(OCOLMM_MESSAGEENTRY);
					// Clearing first means the new rows take indices 0 to n-1, so they match the
					// query result positions used in the loop.
					if(rowCount>0) {
						this.getModel().deleteEntryData(OCOLMM_MESSAGEENTRY);
					}
					this.getModel().batchCreateNewEntryRow(OCOLMM_MESSAGEENTRY, dynamicObjectCollection.size());
					for(int i=0; i<dynamicObjectCollection.size();i++) {
						DynamicObject dynamicObject = dynamicObjectCollection.get(i);
						long id = dynamicObject.getLong("id");
						this.getModel().setValue(MESSAGENODE, id, i);
						//设置短信和邮件的操作为修改
						this.getModel().setValue(MAILOP,"修改",i);
						this.getModel().setValue(SMSOP,"修改",i);
					}
				}
			}else {
				int rowCount = this.getModel().getEntryRowCount(OCOLMM_MESSAGEENTRY);
				for(int i=0; i<rowCount;i++) {
					//设置短信和邮件的操作为修改
					this.getModel().setValue(MAILOP,"修改",i);
					this.getModel().setValue(SMSOP,"修改",i);
				}
			}
		}else {
			int rowCount = this.getModel().getEntryRowCount(OCOLMM_MESSAGEENTRY);
			for(int i=0; i<rowCount;i++) {
				//设置短信和邮件的操作为修改
				this.getModel().setValue(MAILOP,"修改",i);
				this.getModel().setValue(SMSOP,"修改",i);
			}
		}
	}


	@Override
	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		// 获取当前点击超链接的分录字段名称
		String fieldName = hyperLinkClickEvent.getFieldName();
		// 获取点击的行
		int rowIndex = hyperLinkClickEvent.getRowIndex();
		// These defaults remain when the row has no node, the clicked field is none of the three
		// cases, or the bill has no mall.
		long msgTypeId = 0;
		String terminaltype ="0";
		long mallid = 0;
		if (this.getModel().getValue(MESSAGENODE, rowIndex) != null) {
			// 获取消息类型Id
			msgTypeId = ((DynamicObject) this.getModel().getValue(MESSAGENODE, rowIndex)).getLong("id");
		}

		//根据点击的超链接类型获取对应的终端类型
		switch (fieldName) {
			case "smsop": {
				terminaltype ="1";
				break;
			}
			case "mailop": {
				terminaltype ="2";
				break;
			}
			case "miniprogram": {
				terminaltype ="4";
				break;
			}
		}

		if (this.getModel().getValue("mallid") != null) {
			 mallid = ((DynamicObject) this.getModel().getValue("mallid")).getLong("id");
		}
		//构造模板过滤器
		QFilter qt1 = new QFilter("messagenodeid.id","=",msgTypeId);
		QFilter qt2 = new QFilter("sendtype","=",terminaltype);
		QFilter qt3 = new QFilter("mallid.id","=",mallid);
		QFilter[] qFilters = new QFilter[] {qt1,qt2,qt3};
		//查询消息模板信息
		DynamicObjectCollection  dynamicObjectCollection = QueryServiceHelper.query(OCOLMM_MSGTEMPLATE, "id",qFilters);
		//页面参数
		Map<String,Object> pageparam = new HashMap<>();
		// These keys are the ones MsgTemplateEdit.beforeBindData reads. msgTypeId is boxed as a
		// Long, which that method casts directly.
		pageparam.put("terminaltype",terminaltype);
		pageparam.put("msgTypeId",msgTypeId);
		pageparam.put("mallid",mallid);



		//构造要打开的表单
		BillShowParameter showparam = new BillShowParameter();
		showparam.setFormId(OCOLMM_MSGTEMPLATE);
		showparam.getOpenStyle().setShowType(ShowType.Modal);
		// When the mall has a template for the node and send type, only the first match opens,
		// read-only, with issetvalue 0.
		// Otherwise a new template opens with issetvalue 1, so MsgTemplateEdit fills node, mall
		// and send type.
		if (dynamicObjectCollection.size() > 0) {
			long fid = dynamicObjectCollection.get(0).getLong("id");
			showparam.setPkId(fid);
			showparam.setStatus(OperationStatus.VIEW);
			// issetvalue is boxed as an Integer, because the template plugin unboxes it with an
			// Integer cast.
			pageparam.put("issetvalue",0);

		}else {
			pageparam.put("issetvalue",1);
			showparam.setStatus(OperationStatus.ADDNEW);
		}
		showparam.setCustomParams(pageparam);

		// The template form opens as a modal dialog over this bill.
		getView().showForm(showparam);
	}


}
