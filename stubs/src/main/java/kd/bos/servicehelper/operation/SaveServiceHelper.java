// Stand-in for the platform's (kd.bos) save service: writes the rows back to the host's store.
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.save(row);
        }
        return rows;
    }
}
