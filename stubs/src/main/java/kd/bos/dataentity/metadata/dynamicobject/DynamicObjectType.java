// Stand-in for the platform's (kd.bos) entity type: a name, its fields and its entries (child types).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Map;
import java.util.TreeMap;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, DynamicObjectType> entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String key) {
        return properties.get(key);
    }

    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }

    /** The entry type of that key, or a loose one when the metadata names no such entry. */
    public DynamicObjectType getEntryType(String key) {
        return entries.computeIfAbsent(key, DynamicObjectType::new);
    }
}
