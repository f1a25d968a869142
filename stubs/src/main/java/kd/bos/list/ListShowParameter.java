// Stand-in for the platform's (kd.bos) list show parameter: a list (or picker) with its filters and
// custom plug-ins.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final List<String> custPlugins = new ArrayList<>();
    private boolean multiSelect = true;

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }

    public List<String> getCustPlugins() {
        return custPlugins;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
