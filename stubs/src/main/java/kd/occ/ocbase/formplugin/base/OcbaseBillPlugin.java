// Replacement for the suite's ocbase bill plug-in base: F7 listeners and the setValue forms it offers.
package kd.occ.ocbase.formplugin.base;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;

public abstract class OcbaseBillPlugin extends AbstractBillPlugIn {

    protected void addF7Listener(BeforeF7SelectListener listener, String... keys) {
        for (String key : keys) {
            BasedataEdit edit = getControl(key);
            edit.addBeforeF7SelectListener(listener);
        }
    }

    /** Sets a header value; with fireChange false the change event is not fired. */
    protected void setValue(String key, Object value, boolean fireChange) {
        if (fireChange) {
            getModel().setValue(key, value);
        } else {
            getModel().beginInit();
            getModel().setValue(key, value);
            getModel().endInit();
        }
    }

    protected void setValue(String key, Object value, int row) {
        getModel().setValue(key, value, row);
    }
}
