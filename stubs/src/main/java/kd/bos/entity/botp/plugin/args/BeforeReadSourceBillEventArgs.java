// Stand-in for the platform's (kd.bos) event fired before a write-back reads the source bills.
package kd.bos.entity.botp.plugin.args;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.BillEntityType;

public class BeforeReadSourceBillEventArgs {
    private final BillEntityType srcMainType;
    private final List<String> fieldKeys = new ArrayList<>();

    public BeforeReadSourceBillEventArgs(BillEntityType srcMainType) {
        this.srcMainType = srcMainType;
    }

    public BillEntityType getSrcMainType() {
        return srcMainType;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
