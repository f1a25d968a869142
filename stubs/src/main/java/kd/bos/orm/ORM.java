// Stand-in for the platform's (kd.bos) ORM: turns a data set into plain rows.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        DynamicObjectCollection out = new DynamicObjectCollection(new DynamicObjectType("plain"));
        out.addAll(dataSet.rows());
        return out;
    }
}
