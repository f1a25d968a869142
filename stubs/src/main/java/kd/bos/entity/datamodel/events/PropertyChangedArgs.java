// Stand-in for the platform's (kd.bos) property-changed event.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PropertyChangedArgs extends EventObject {
    private final DynamicProperty property;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(DynamicProperty property, ChangeData[] changeSet) {
        super(property);
        this.property = property;
        this.changeSet = changeSet;
    }

    public DynamicProperty getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
