// Stand-in for the platform's (kd.bos) write-back plug-in base: the operation that started it.
package kd.bos.entity.botp.plugin;

import kd.bos.entity.botp.plugin.args.AfterSaveSourceBillEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeReadSourceBillEventArgs;

public abstract class AbstractWriteBackPlugIn {
    private String opType;

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getOpType() {
        return opType;
    }

    public void beforeReadSourceBill(BeforeReadSourceBillEventArgs e) {
    }

    public void afterSaveSourceBill(AfterSaveSourceBillEventArgs e) {
    }
}
