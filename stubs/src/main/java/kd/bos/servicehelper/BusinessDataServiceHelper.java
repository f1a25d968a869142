// Stand-in for the platform's (kd.bos) business data service: copies of whole stored rows (host.Store).
package kd.bos.servicehelper;

import java.util.Arrays;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return Store.rows(entity).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.get(entity, pk);
    }
}
