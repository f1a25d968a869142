// Stand-in for the platform's (kd.bos) grouped data set: one row per group, the summed fields added up.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Only sum is offered here, whereas the platform's grouped set also offers count, max and min.
 */
public class GroupbyDataSet {
    private final List<DynamicObject> rows;
    private final String[] keys;
    private final List<String> sums = new ArrayList<>();

    public GroupbyDataSet(List<DynamicObject> rows, String[] keys) {
        this.rows = rows;
        this.keys = keys;
    }

    public GroupbyDataSet sum(String field) {
        sums.add(field);
        return this;
    }

    public DataSet finish() {
        Map<List<Object>, DynamicObject> groups = new LinkedHashMap<>();
        DynamicObjectType type = new DynamicObjectType("groupby");
        for (DynamicObject row : rows) {
            List<Object> key = new ArrayList<>();
            for (String k : keys) {
                key.add(row.get(k));
            }
            DynamicObject group = groups.computeIfAbsent(key, k -> {
                DynamicObject g = new DynamicObject(type);
                for (int i = 0; i < keys.length; i++) {
                    g.set(keys[i], k.get(i));
                }
                sums.forEach(s -> g.set(s, BigDecimal.ZERO));
                return g;
            });
            sums.forEach(s -> group.set(s, group.getBigDecimal(s).add(row.getBigDecimal(s))));
        }
        return new DataSet(new ArrayList<>(groups.values()));
    }
}
