// Stand-in for the platform's (kd.bos) data row: properties matched without regard to case, "a.b" walks
// nested rows, and the typed getters convert the way a database driver would.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** The stored properties, for the stand-in host (copying and listing rows). */
    public Map<String, Object> values() {
        return values;
    }

    public Object get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        return null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject getDynamicObject(String key) {
        Object v = get(key);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = values.get(key);
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection(type.getEntryType(key));
            values.put(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    public String getString(String key) {
        Object v = scalar(get(key));
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public BigDecimal getBigDecimal(String key) {
        Object v = scalar(get(key));
        if (v == null || "".equals(v)) {
            return BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(v.toString().trim());
    }

    public long getLong(String key) {
        return getBigDecimal(key).longValue();
    }

    public int getInt(String key) {
        return getBigDecimal(key).intValue();
    }

    public boolean getBoolean(String key) {
        Object v = scalar(get(key));
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? (Date) v : null;
    }

    /** A reference reads as its id. */
    private static Object scalar(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
