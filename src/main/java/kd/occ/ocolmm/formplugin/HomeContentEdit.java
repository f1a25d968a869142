/*
 * Drives a home-page content bill whose custom-ad entry rows each hold a sub-entry of ads, sized
 * by a template type. Changing templatetype adds or removes sub-entry rows to match the ad count
 * for that type. Types 1 to 4 give that many ads, and types 5 and 6 give three. Saving checks
 * every entry row against that count again and requires an ad and a non-zero sort on each sub-row.
 * The column, flash ad, custom ad and floor pick lists are filtered by the chosen channel and
 * terminal type, so both must be set first.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.occ.ocolmm.common.consts.MallUtils;

import org.apache.commons.lang.StringUtils;

public class HomeContentEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

	private static final String HOMECUSTOMADENTRY = "ocolmm_homecustomadentry"; // 自定义广告单据体
	private static final String HOMECUSTOMADSUBENT = "ocolmm_homecustomadsubent"; // 自定义广告子单据体
	private static final String SAVE = "save"; // 保存
	private static final String LMID = "lmid"; // 栏目类型
	private static final String FLASHADID = "flashadid"; // flash广告
	private static final String CUSTOMADID = "customadid"; // 自定义广告
	private static final String FLOORID = "floorid"; // 楼层
	private static final String CHANNELID = "channelid"; // 渠道
	private static final String TERMINALTYPE = "terminaltype"; // 终端类型
	private static final String TEMPLATETYPE = "templatetype"; // 自定义广告模板

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit lmEdit = this.getView().getControl(LMID);
		lmEdit.addBeforeF7SelectListener(this);
		BasedataEdit flashEdit = this.getView().getControl(FLASHADID);
		flashEdit.addBeforeF7SelectListener(this);
		BasedataEdit customEdit = this.getView().getControl(CUSTOMADID);
		customEdit.addBeforeF7SelectListener(this);
		BasedataEdit floorEdit = this.getView().getControl(FLOORID);
		floorEdit.addBeforeF7SelectListener(this);
		BasedataEdit channelEdit = this.getView().getControl(CHANNELID);
		channelEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String fieldKey = e.getProperty().getName();
		if (StringUtils.equals(TEMPLATETYPE, fieldKey)) {
			ChangeData[] changeData = e.getChangeSet();
			int newval = Integer.parseInt(changeData[0].getNewValue().toString());
			int oldval = Integer.parseInt(changeData[0].getOldValue().toString());
			int adNewCount = 0; //新增模板 AD数量
			// Maps the new template type to an ad count: 1 to 4 map to themselves, 5 and 6 map to
			// 3, and any other value maps to 0.
			switch (newval) {
			case 1:
				adNewCount = 1;
				break;
			case 2:
				adNewCount = 2;
				break;
			case 3:
				adNewCount = 3;
				break;
			case 4:
				adNewCount = 4;
				break;
			case 5:
				adNewCount = 3;
				break;
			case 6:
				adNewCount = 3;
				break;
			default:
				break;
			}

			if (newval != oldval) {
				// An old value of zero or less means no earlier template, so adNewCount rows are
				// appended and none are removed.
				if(oldval<=0) {// 如果之前值为空，增加新数量行
					this.getModel().batchCreateNewEntryRow(HOMECUSTOMADSUBENT, adNewCount); // 新建子单据体行
				}else {
					int adOldCount = 0; //当前模板 AD数量
					// The old count uses the same mapping for 5 and 6, which count as 3; any other
					// old type counts as its own value.
					if (oldval != 5 && oldval != 6) {
						adOldCount = oldval;
					} else {
						adOldCount = 3;
					}
					
					if(adNewCount!=adOldCount) { //如果新值 不等于 就值，则需要根据 模板选择的新值扩充 或 减小当前模板 子单据体行
						// Example: switching from type 4 (4 ads) to type 5 (3 ads) gives -1, which
						// becomes 1, so one row is removed. Switching from 2 to 6 gives 1, so one
						// row is appended.
						int changeRowCount = adNewCount-adOldCount;
						changeRowCount = changeRowCount<0?changeRowCount*-1:changeRowCount;//增加更新数量的绝对值
						if(adNewCount<adOldCount) { //如果 新数量小鱼旧数量
							for(int i=0; i<changeRowCount; i++) {
								// Rows are deleted from the end. With adOldCount 4 and two rows to
								// drop, indexes 3 and then 2 are removed, so a deletion never
								// shifts a row still to be deleted.
								int removeRow = adOldCount - (i + 1);
								this.getModel().deleteEntryRow(HOMECUSTOMADSUBENT, removeRow); // 删除多余行
							}
						}else {
							// The missing rows are created in one batch call.
							this.getModel().batchCreateNewEntryRow(HOMECUSTOMADSUBENT, changeRowCount); // 新建子单据体行
						}
						
					}
				}
			}
		}
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		if (StringUtils.equals(SAVE, formOperate.getOperateKey())) {
			int entryRowCount = this.getModel().getEntryRowCount(HOMECUSTOMADENTRY);
			// Each custom-ad entry row is checked in turn; the first failing row shows a message,
			// cancels the save and stops the loop.
			for (int i = 0; i < entryRowCount; i++) {
				// Reads the template type of row i; types 5 and 6 expect three sub-rows, and any
				// other type expects its own value.
				int temptype = Integer.parseInt(this.getModel().getValue(TEMPLATETYPE, i).toString());//模板数量
				if(temptype==5 || temptype==6) {
					temptype = 3;
				}
				DynamicObject parentRowObj = this.getModel().getEntryRowEntity(HOMECUSTOMADENTRY, i);
				DynamicObjectCollection subRowObjs = parentRowObj.getDynamicObjectCollection(HOMECUSTOMADSUBENT);
				int subEntryCount = subRowObjs.getRowCount();// 获取自定义广告子单据体行数
				if(temptype!=subEntryCount) {
					getView().showMessage("自定义广告模板定义的数量与实际设置数量不一致！");
					args.setCancel(true);
					return;
				}
				// Each sub-row must have an ad and a sort value other than 0, otherwise the save
				// is cancelled.
				for(int j=0; j<subEntryCount; j++) {
					DynamicObject dySubEntry = subRowObjs.get(j);
					DynamicObject adObj = (DynamicObject)dySubEntry.get(CUSTOMADID);
					int custadsubsort = Integer.parseInt(dySubEntry.get("custadsubsort").toString());//广告排序
					if (adObj == null || custadsubsort == 0) {
						getView().showMessage("自定义广告子单据体广告标题和排序字段为必录！");
						args.setCancel(true);
						return;
					}
				}
			}
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		String fieldKey = event.getProperty().getName();
        if (StringUtils.equals(fieldKey, LMID) || StringUtils.equals(fieldKey, FLASHADID)
        		|| StringUtils.equals(fieldKey, CUSTOMADID)|| StringUtils.equals(fieldKey, FLOORID)) {
        	
        	DynamicObject channel = (DynamicObject) this.getModel().getValue(CHANNELID);
        	// Commas are stripped only for the blank check. The filter still receives the original
        	// string, so a value of ",," counts as blank and cancels the picker.
        	String terminaltype = this.getModel().getValue(TERMINALTYPE).toString();
        	String terminalTypeNoComma = terminaltype.replace(",","");
        	// If either the channel or the terminal type is missing, the picker is cancelled and
        	// the user is asked to choose both.
        	if(channel != null && StringUtils.isNotBlank(terminalTypeNoComma)) {
        		long channelid = Long.parseLong(channel.get("id").toString());
        		ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        		showParameter.getListFilterParameter().setFilter(this.buildFilter(channelid,terminaltype));
        	}else {
        		event.setCancel(true);
        		this.getView().showMessage("请选择所属渠道和应用端！");
        	}
        } else if (StringUtils.equals(fieldKey, CHANNELID)) {
        	QFilter CustomerIsMallQfiter = MallUtils.getCustomerIsMallQfiter();
        	ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
			showParameter.getListFilterParameter().setFilter(CustomerIsMallQfiter);
        }
	}
	
	/**
	 * Both conditions must hold. Terminal type is matched as the whole stored string, commas
	 * included.
	 */
	private QFilter buildFilter(long channelid,String terminaltype) {
		QFilter qf1 = new QFilter("channelid", "=", channelid);
		QFilter qf2 = new QFilter("terminaltype", "=", terminaltype);
		QFilter qFilter = qf1.and(qf2);
		return qFilter;
	}
}
