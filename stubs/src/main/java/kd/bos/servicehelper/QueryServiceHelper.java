// Stand-in for the platform's (kd.bos) query service over the host's store (host.Store). A select list
// takes "a, b.c, entry.f as x, entry.f x, 1 as no"; a selected reference gives its id; selecting or
// filtering an entry's fields gives one result row per matching entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Store;
import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entity);
        DynamicObjectCollection out = new DynamicObjectCollection(type);
        List<String[]> items = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+(?i:as\\s+)?");
            String expr = parts[0];
            items.add(new String[] {expr, parts.length > 1 ? parts[parts.length - 1] : expr});
            paths.add(expr);
        }
        QFilter[] all = filters == null ? new QFilter[0] : filters;
        Arrays.stream(all).filter(f -> f != null).forEach(f -> paths.addAll(f.properties()));
        for (DynamicObject row : Store.rows(entity)) {
            String entryKey = entryOf(row, paths);
            List<DynamicObject> entryRows = new ArrayList<>();
            if (entryKey == null) {
                entryRows.add(null);
            } else {
                entryRows.addAll(row.getDynamicObjectCollection(entryKey));
            }
            for (DynamicObject entryRow : entryRows) {
                if (Arrays.stream(all).allMatch(f -> f == null || f.test(row, entryKey, entryRow))) {
                    DynamicObject result = new DynamicObject(type);
                    for (String[] item : items) {
                        result.set(item[1], value(row, entryKey, entryRow, item[0]));
                    }
                    out.add(result);
                }
            }
        }
        return out;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * This stub ignores algoKey, while the platform's query service uses it to identify the data
     * set it builds.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBys) {
        DataSet ds = new DataSet(query(entity, selectFields, filters));
        return orderBys == null ? ds : ds.orderBy(orderBys.split(","));
    }

    /** The entry that a path of the select list or the filters goes into, if any. */
    private static String entryOf(DynamicObject row, List<String> paths) {
        for (String path : paths) {
            int dot = path.indexOf('.');
            if (dot > 0 && row.values().get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                return path.substring(0, dot);
            }
        }
        return null;
    }

    private static Object value(DynamicObject row, String entryKey, DynamicObject entryRow, String expr) {
        if (expr.matches("-?\\d+")) {
            return Integer.valueOf(expr);
        }
        Object v;
        if (entryKey != null && expr.toLowerCase().startsWith(entryKey.toLowerCase() + ".")) {
            v = entryRow.get(expr.substring(entryKey.length() + 1));
        } else {
            v = row.get(expr);
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }
}
