// Replacement for the suite's ocdbd SPU handler: the stored SPUs ("ocdbd_spu": itemid, auxptyid, name,
// number) matching an item and an auxiliary property; an SPU without one stores auxptyid 0.
package kd.occ.ocdbd.business.handle;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SpuHandler {

    public static List<DynamicObject> matchSpuByItem(Object itemId, Object auxptyId, String fields) {
        QFilter filter = new QFilter("itemid", "=", itemId).and("auxptyid", "=", auxptyId);
        return new ArrayList<>(QueryServiceHelper.query("ocdbd_spu", "id," + fields, filter.toArray()));
    }
}
