// The stand-in host's form model: a bill built from metadata (header, entries, sub-entries), each field's
// default, conversion on setValue, propertyChanged fired on every change, and each entry's current row.
package host;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class Model implements IDataModel {
    private final DynamicObjectType type;
    private final DynamicObject bill;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Consumer<PropertyChangedArgs> changed;
    private int initDepth;

    /** A model over a stored bill (filled with defaults where it lacks a field), or a new one when null. */
    public Model(DynamicObjectType type, DynamicObject stored, Map<String, Object> defaults, Consumer<PropertyChangedArgs> changed) {
        this.type = type;
        this.changed = changed;
        this.bill = stored != null ? stored : new DynamicObject(type);
        fill(bill, type);
        if (stored == null && defaults != null) {
            defaults.forEach((k, v) -> bill.set(k, convert(type.getProperty(k), v)));
        }
        if (stored == null) { // the platform's creation fields
            for (String k : new String[] {"createtime", "creator"}) {
                if (type.getProperty(k) != null) {
                    bill.set(k, convert(type.getProperty(k), k.equals("creator") ? RequestContext.get().getUserId() : new Date()));
                }
            }
        }
    }

    private static void fill(DynamicObject row, DynamicObjectType type) {
        for (DynamicProperty p : type.getProperties().values()) {
            if (row.get(p.getName()) == null) {
                row.set(p.getName(), p.getFieldType().startsWith("multi:")
                        ? new DynamicObjectCollection(new DynamicObjectType(p.getName())) : p.getDefaultValue());
            }
        }
        for (DynamicObjectType entry : type.getEntries().values()) {
            for (DynamicObject entryRow : row.getDynamicObjectCollection(entry.getName())) {
                fill(entryRow, entry);
            }
        }
    }

    /** The chain of entries a key lies in: none for a header field, [entry] or [entry, sub-entry]. */
    private static String[] place(DynamicObjectType type, String key) {
        for (DynamicObjectType entry : type.getEntries().values()) {
            if (entry.getName().equalsIgnoreCase(key) || entry.getProperty(key) != null) {
                return new String[] {entry.getName()};
            }
            for (DynamicObjectType sub : entry.getEntries().values()) {
                if (sub.getName().equalsIgnoreCase(key) || sub.getProperty(key) != null) {
                    return new String[] {entry.getName(), sub.getName()};
                }
            }
        }
        return new String[0];
    }

    private DynamicObjectType typeOf(String[] chain) {
        DynamicObjectType t = type;
        for (String e : chain) {
            t = t.getEntries().get(e);
        }
        return t;
    }

    /** The collection of an entry: a sub-entry's is the one of its parent's current row. */
    private DynamicObjectCollection collection(String entryKey) {
        String[] chain = place(type, entryKey);
        if (chain.length == 2) {
            DynamicObjectCollection parents = bill.getDynamicObjectCollection(chain[0]);
            int parent = current(chain[0]);
            if (parent < 0 || parent >= parents.size()) {
                return new DynamicObjectCollection(typeOf(chain));
            }
            return parents.get(parent).getDynamicObjectCollection(chain[1]);
        }
        return bill.getDynamicObjectCollection(chain.length == 1 ? chain[0] : entryKey);
    }

    private int current(String entryKey) {
        return currentRows.getOrDefault(entryKey.toLowerCase(), 0);
    }

    public void setCurrentRow(String entryKey, int row) {
        currentRows.put(entryKey.toLowerCase(), row);
    }

    /** The row a key is read from or written to: the bill, or the entry row (its current one when row < 0). */
    private DynamicObject rowOf(String key, int row) {
        String[] chain = place(type, key);
        if (chain.length == 0) {
            return bill;
        }
        String entry = chain[chain.length - 1];
        DynamicObjectCollection rows = collection(entry);
        int index = row < 0 ? current(entry) : row;
        if (index >= rows.size()) {
            throw new IndexOutOfBoundsException(entry + " has no row " + index);
        }
        return rows.get(index);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        return rowOf(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String[] chain = place(type, key);
        DynamicObject target = rowOf(key, row);
        int index = chain.length == 0 ? 0 : row < 0 ? current(chain[chain.length - 1]) : row;
        if (chain.length > 0) {
            setCurrentRow(chain[chain.length - 1], index);
        }
        DynamicProperty property = typeOf(chain).getProperty(key);
        if (property == null) {
            property = new DynamicProperty(key, "raw");
        }
        Object old = target.get(key);
        Object converted = convert(property, value);
        target.set(key, converted);
        if (initDepth == 0 && !same(old, converted)) {
            changed.accept(new PropertyChangedArgs(property, new ChangeData[] {new ChangeData(target, index, old, converted)}));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    /** Converts a value to the field's type; an id given to a reference field loads that stored row. */
    public static Object convert(DynamicProperty property, Object value) {
        String t = property == null ? "raw" : property.getFieldType();
        boolean blank = value == null || "".equals(value);
        switch (t) {
            case "raw":
                return value;
            case "text":
                return blank ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            case "int":
                return blank ? 0 : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : new BigDecimal(value.toString()).intValue();
            case "long":
                return blank ? 0L : value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : new BigDecimal(value.toString()).longValue();
            case "decimal":
                return blank ? BigDecimal.ZERO : new BigDecimal(value.toString());
            case "boolean":
                return !blank && (value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
            case "date":
                return blank ? null : value instanceof Date ? value : parseDate(value.toString());
            default:
                if (t.startsWith("multi:")) {
                    return multi(property, t.substring(6), value);
                }
                return reference(t, value);
        }
    }

    private static Object reference(String entity, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        if ("".equals(value) || new BigDecimal(value.toString()).signum() == 0) {
            return null;
        }
        DynamicObject row = Store.get(entity, value);
        if (row == null) {
            row = new DynamicObject(Meta.type(entity));
            row.set("id", new BigDecimal(value.toString()).longValue());
        }
        return row;
    }

    private static DynamicObjectCollection multi(DynamicProperty property, String entity, Object value) {
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(property.getName()));
        Collection<?> ids = value == null ? List.of() : value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? List.of((Object[]) value) : List.of(value);
        for (Object id : ids) {
            DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
            row.set("fbasedataid", reference(entity, id));
            rows.add(row);
        }
        return rows;
    }

    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }

    @Override
    public DynamicObject getDataEntity() {
        return bill;
    }

    public DynamicObjectType getType() {
        return type;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return collection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return collection(entryKey).get(row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return collection(entryKey).size();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return insertEntryRow(entryKey, Integer.MAX_VALUE);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    /** Inserts a new row (each field at its default) before that index, or at the end when past it. */
    @Override
    public int insertEntryRow(String entryKey, int row) {
        // Adds the row without raising the row-added event (afterAddRow) to form plug-ins, unlike
        // the platform's model, whose createNewEntryRow and insertEntryRow raise it. Code that
        // reacts to added rows therefore does not run here.
        DynamicObjectCollection rows = collection(entryKey);
        DynamicObject newRow = new DynamicObject(rows.getDynamicObjectType());
        fill(newRow, typeOf(place(type, entryKey)));
        int index = Math.min(row, rows.size());
        rows.add(index, newRow);
        setCurrentRow(entryKey, index);
        return index;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        // Removes the row without raising afterDeleteRow to form plug-ins, unlike the platform's
        // model, which raises it when a row is deleted.
        collection(entryKey).remove(row);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        collection(entryKey).clear();
    }
}
