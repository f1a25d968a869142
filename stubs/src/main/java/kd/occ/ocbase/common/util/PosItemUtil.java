// Replacement for the suite's ocbase POS item helper: an item's class id (ocdbd_iteminfo.itemclass), 0 for none.
package kd.occ.ocbase.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PosItemUtil {

    public static Long queryItemClass(long itemId) {
        DynamicObject item = QueryServiceHelper.queryOne("ocdbd_iteminfo", "itemclass", new QFilter("id", "=", itemId).toArray());
        return item == null ? 0L : item.getLong("itemclass");
    }
}
