/*
 * Fills an entry grid with the item classes of one class standard and builds a view link for a
 * chosen class. After a successful getitemclass operation, the class standard for applyplatform 7
 * is looked up through a remote service. All classes of that standard are then loaded into the
 * entry, one class id per row. The tbcreateurl toolbar button turns the class in the single
 * selected row into a link shown in a message.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 商品分组获取与页面链接
 */
public class ItemClassPlugin extends AbstractFormPlugin {

	private static final String TBCREATEURL = "tbcreateurl";
	private static final String GETITEMCLASS = "getitemclass";
	private static final String ENTRYENTITY = "entryentity";
	private static final String ITEMCLASS = "itemclass";

	@Override
	public void registerListener(EventObject e) {
        super.registerListener(e);
        // Listens to clicks on the toolbarap toolbar, so itemClick receives the tbcreateurl key.
        addItemClickListeners(new String[]{"toolbarap"});
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String key = evt.getItemKey();
		if (StringUtils.equals(key, TBCREATEURL)) {
			createItemClassUrl();
		} 
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		if (StringUtils.equals(GETITEMCLASS, args.getOperateKey())) {
			// The grid is reloaded only when the operation returns a non-null, successful result;
			// otherwise the existing rows stay.
			if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
				getItemClass();
			}
		}
	}
	
	public void getItemClass() {
		QFilter qfilter = new QFilter("applyplatform", "=", 7);
		DynamicObjectCollection colClassStandId = (DynamicObjectCollection) DispatchServiceHelper.invokeBizService("occ", "ocdbd",
		            "ClassstandardApplyService",
		            "query", new Object[]{"classstandardid", new QFilter[]{qfilter}});
		// If no standard is returned, or the standard has no classes, the entry is left as it was.
		if (colClassStandId.size() > 0) {
			long classStandId = colClassStandId.get(0).getLong("classstandardid");
			qfilter = new QFilter("standard", "=", classStandId);
			String filterField = "id,number,name,parent.id,level,picture";
			DynamicObjectCollection classEntitys = (DynamicObjectCollection) DispatchServiceHelper.invokeBizService("bd", "gmc",
					"ItemClassService", "query", new Object[]{filterField, new QFilter[]{qfilter}});
			if (classEntitys != null && classEntitys.size() > 0) {
				// The entry is replaced by one row per returned class in query order. Only the class
				// id is written; the other queried fields are not used here.
				this.getModel().deleteEntryData(ENTRYENTITY);
				this.getModel().batchCreateNewEntryRow(ENTRYENTITY, classEntitys.size());
				for (int i = 0; i < classEntitys.size(); i++) {
					Long classID = classEntitys.get(i).getLong("id");
					this.getModel().setValue(ITEMCLASS, classID, i);
				}
				// Refreshes the grid so the new rows appear without reopening the form.
				this.getView().updateView(ENTRYENTITY);
			}
		}
	}
	
	/**
	 * 生成分类链接（选择行点击分类动态生成链接）
	 */
	public void createItemClassUrl() {
		EntryGrid entryGrid = getView().getControl(ENTRYENTITY);
		int[] rowIndexs = entryGrid.getSelectRows();
		// Exactly one selected row is required; selecting zero rows or several rows shows an error
		// instead of a link.
		if (rowIndexs.length > 1) {
			getView().showErrMessage("只能选则一行数据生成链接",null);
		} else if (rowIndexs.length == 0) {
			getView().showErrMessage("请选择一条数据生成链接",null);
		} else {
			DynamicObject itemClasDY = (DynamicObject) getModel().getValue(ITEMCLASS,rowIndexs[0]);
			// A selected row with no class gives no link and no message.
			if (itemClasDY != null) {
				long itemClassID = itemClasDY.getLong("ID");
				// Example: class id 1001 gives view:ocolsm_categoryall?classId=1001.
				String url = String.format("view:ocolsm_categoryall?classId=%s", itemClassID);
				getView().showMessage(url);
			}
		}
	}
}
