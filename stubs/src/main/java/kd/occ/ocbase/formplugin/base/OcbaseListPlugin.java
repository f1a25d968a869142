// Replacement for the suite's ocbase list plug-in base: selected ids, the list's entity, opening forms.
package kd.occ.ocbase.formplugin.base;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

public abstract class OcbaseListPlugin extends AbstractListPlugin {

    protected Object[] getSelectedIds(boolean all) {
        BillList list = getControl("billlistap");
        return list.getSelectedRows().getPrimaryKeyValues();
    }

    protected String getModelName() {
        return getView().getFormShowParameter().getFormId();
    }

    protected void showForm(String formId, Map<String, Object> params, CloseCallBack callBack, ShowType showType) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(params);
        parameter.setCloseCallBack(callBack);
        parameter.getOpenStyle().setShowType(showType);
        getView().showForm(parameter);
    }
}
