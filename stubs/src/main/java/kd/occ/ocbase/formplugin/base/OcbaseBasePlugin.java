// Replacement for the suite's ocbase form plug-in base.
package kd.occ.ocbase.formplugin.base;

import kd.bos.bill.OperationStatus;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class OcbaseBasePlugin extends AbstractFormPlugin {

    protected boolean isView() {
        return getView().getFormShowParameter().getStatus() == OperationStatus.VIEW;
    }

    protected void setDisVisible(String... keys) {
        getView().setVisible(false, keys);
    }
}
