// Stand-in for the platform's (kd.bos) dynamic property: a field of an entity, with its type and default.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String fieldType;

    public DynamicProperty(String name, String fieldType) {
        this.name = name;
        this.fieldType = fieldType;
    }

    public String getName() {
        return name;
    }

    /** The metadata type: text, int, long, decimal, boolean, date, an entity name, or multi:entity. */
    public String getFieldType() {
        return fieldType;
    }

    public Object getDefaultValue() {
        switch (fieldType) {
            case "text": return "";
            case "int": return 0;
            case "long": return 0L;
            case "decimal": return java.math.BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            default: return null;
        }
    }
}
