// The stand-in host's database: rows by entity name, each with a Long id. Base-data references inside a
// row are nested rows, entries nested collections. Every read and write hands out copies.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class Store {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static long nextId = 100000;

    private Store() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    public static synchronized long newId() {
        return ++nextId;
    }

    /** Builds a row of that entity from key/value pairs, stores it and returns it with its id. */
    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(Meta.type(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return save(row);
    }

    /** Stores a copy of the row (ids given to it and to its entry rows where missing). */
    public static synchronized DynamicObject save(DynamicObject row) {
        assignIds(row);
        String entity = row.getDynamicObjectType().getName();
        TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(row.getLong("id"), copy(row));
        return row;
    }

    public static synchronized DynamicObject get(String entity, Object id) {
        if (id == null || "".equals(id.toString())) {
            return null;
        }
        DynamicObject row = table(entity).get(new java.math.BigDecimal(id.toString()).longValue());
        return row == null ? null : copy(row);
    }

    public static synchronized List<DynamicObject> rows(String entity) {
        List<DynamicObject> out = new ArrayList<>();
        table(entity).values().forEach(r -> out.add(copy(r)));
        return out;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.getOrDefault(entity, new LinkedHashMap<>());
    }

    private static void assignIds(DynamicObject row) {
        Object id = row.get("id");
        row.set("id", id == null || Long.valueOf(0).equals(row.getLong("id")) ? newId() : row.getLong("id"));
        for (Object v : row.values().values()) {
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject entryRow : (DynamicObjectCollection) v) {
                    assignIds(entryRow);
                }
            }
        }
    }

    public static DynamicObject copy(DynamicObject row) {
        DynamicObject out = new DynamicObject(row.getDynamicObjectType());
        row.values().forEach((k, v) -> out.set(k, copyValue(v)));
        return out;
    }

    private static Object copyValue(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection src = (DynamicObjectCollection) v;
            DynamicObjectCollection out = new DynamicObjectCollection(src.getDynamicObjectType());
            src.forEach(r -> out.add(copy(r)));
            return out;
        }
        if (v instanceof DynamicObject) {
            return copy((DynamicObject) v);
        }
        if (v instanceof Collection) {
            return new ArrayList<>((Collection<?>) v);
        }
        return v;
    }
}
