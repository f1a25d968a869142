/*
 * After a successful audit in a list, each selected reply record is copied into the reply entries
 * of the evaluation it answers. For each selected row, the reply's content, creator, creation time
 * and target evaluation id are read, the evaluation is loaded, one reply entry row is appended,
 * and the evaluation is saved.
 */
package kd.occ.ocolmm.formplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class ReplyList extends AbstractListPlugin {

	private static final String
		AUDIT = "audit",
		ENTRYENTITY = "entryentity"
	;
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		if (StringUtils.equals(AUDIT,args.getOperateKey())){
			if (args.getOperationResult() != null && args.getOperationResult().isSuccess()){
				//将回复信息写入商品评价的回复分录
				addReplyEntryRowData();
			}
		}
	}
	public void addReplyEntryRowData(){
		// The method works on the rows that are still selected in the list after the audit. Each
		// row gets its own query, load and save.
		BillList billList = this.getControl("billlistap");
		ListSelectedRowCollection selectedRows = billList.getSelectedRows();
		for (int i = 0; i < selectedRows.size(); i++) {
			String replyPKId = String.valueOf(selectedRows.get(i).getPrimaryKeyValue());
			QFilter qFilter = new QFilter("id", "=", replyPKId);
			DynamicObjectCollection dycoll = QueryServiceHelper.query("ocolmm_reply", "replyid,replycontent,creator,createtime", qFilter.toArray());
			if (dycoll.size()>0){
				// replyid holds the id of the evaluation being answered, not the reply's own id;
				// it is used as the id filter on ocolmm_itemevaluate.
				Long replyid = dycoll.get(0).getLong("replyid");
				String replycontent = dycoll.get(0).getString("replycontent");
				Long creator = dycoll.get(0).getLong("creator");
				Date createtime = dycoll.get(0).getDate("createtime");
				QFilter qFilter1 = new QFilter("id", "=", replyid);
				DynamicObject[] dyarr = BusinessDataServiceHelper.load("ocolmm_itemevaluate", "ocolmm_replyentry.replycontent,ocolmm_replyentry.replydate,ocolmm_replyentry.replyers", qFilter1.toArray());
				// A reply whose evaluation is not found is skipped.
				if (dyarr.length == 0){
					continue;
				}

				DynamicObjectCollection dycollEntry = dyarr[0].getDynamicObjectCollection("ocolmm_replyentry");
				DynamicObjectType type = dycollEntry.getDynamicObjectType();
				// The new row is built from the entry collection's own type so that it fits the
				// reply entry. The reply's creation time and creator become the reply date and the
				// replier.
				DynamicObject entry = new DynamicObject(type);
				entry.set("replycontent",replycontent);
				entry.set("replydate",createtime);
				entry.set("replyers",creator);
				dycollEntry.add(entry);
				SaveServiceHelper.save(dyarr);
			}
		}
	}
}
