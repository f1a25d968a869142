/*
 * Specializes the inherited mini-program version plugin for the mall portal. It identifies the
 * customer through a store entry that holds the form's mallnumber value.
 */
package kd.occ.ocolmm.formplugin;

import java.util.HashMap;
import java.util.Map;

import kd.occ.ocdbd.formplugin.miniprogram.MiniProgramVersionPlugin;

public class MiniProgramUpdate extends MiniProgramVersionPlugin {
    @Override
    protected String portal() {
        return "mall";
    }

    @Override
    protected Map<String, Object> customerIdentification() {
        // mallnumber must be filled, because calling toString on a null value throws.
        String mallnumber = this.getModel().getValue("mallnumber").toString();
        Map<String, Object> cusIdentification = new HashMap<>();
        cusIdentification.put("store", mallnumber);
        return cusIdentification;
    }

}
