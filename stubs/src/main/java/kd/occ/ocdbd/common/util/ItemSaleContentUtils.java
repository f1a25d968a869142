// Replacement for the suite's ocdbd item sale content helper: the classification standard applied to the
// online mall (platform 7, stored "ocdbd_classstandardapply": applyplatform, classstandardid), or null.
package kd.occ.ocdbd.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ItemSaleContentUtils {

    public static Object getItemStandard(String saleContentEntity) {
        DynamicObject apply = QueryServiceHelper.queryOne("ocdbd_classstandardapply", "classstandardid",
                new QFilter("applyplatform", "=", 7).toArray());
        return apply == null ? null : apply.get("classstandardid");
    }
}
