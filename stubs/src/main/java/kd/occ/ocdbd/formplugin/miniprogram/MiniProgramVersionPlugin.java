// Replacement for the suite's ocdbd mini-program version plug-in. Clicking "update" hands the portal and
// the customer identification to the mini-program publishing service, a host that can't be had here:
// this plain stand-in only shows what it was handed.
package kd.occ.ocdbd.formplugin.miniprogram;

import java.util.Map;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class MiniProgramVersionPlugin extends AbstractFormPlugin {

    protected abstract String portal();

    protected abstract Map<String, Object> customerIdentification();

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if ("update".equals(evt.getItemKey())) {
            getView().showMessage(portal() + " " + customerIdentification());
        }
    }
}
