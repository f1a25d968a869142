// Stand-in for the platform's (kd.bos) event fired after a write-back saved the source bills.
package kd.bos.entity.botp.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;

public class AfterSaveSourceBillEventArgs {
    private final BillEntityType srcSubMainType;
    private final DynamicObject[] srcDataEntities;

    public AfterSaveSourceBillEventArgs(BillEntityType srcSubMainType, DynamicObject[] srcDataEntities) {
        this.srcSubMainType = srcSubMainType;
        this.srcDataEntities = srcDataEntities;
    }

    public BillEntityType getSrcSubMainType() {
        return srcSubMainType;
    }

    public DynamicObject[] getSrcDataEntities() {
        return srcDataEntities;
    }
}
