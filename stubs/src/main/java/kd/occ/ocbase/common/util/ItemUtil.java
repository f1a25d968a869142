// Replacement for the suite's ocbase item helper: an item's unit conversion rate. Reads the stored
// entity "ocdbd_itemunitconv" (item, fromunit, tounit, rate).
package kd.occ.ocbase.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ItemUtil {

    public static BigDecimal queryConversionFactor(long itemId, long fromUnitId, long toUnitId) {
        if (fromUnitId == toUnitId) {
            return BigDecimal.ONE;
        }
        QFilter filter = new QFilter("item", "=", itemId).and("fromunit", "=", fromUnitId).and("tounit", "=", toUnitId);
        DynamicObject rate = QueryServiceHelper.queryOne("ocdbd_itemunitconv", "rate", filter.toArray());
        return rate == null ? BigDecimal.ZERO : rate.getBigDecimal("rate");
    }
}
