// Stand-in for the platform's (kd.bos) bill entity type.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BillEntityType extends DynamicObjectType {

    public BillEntityType(String name) {
        super(name);
    }
}
