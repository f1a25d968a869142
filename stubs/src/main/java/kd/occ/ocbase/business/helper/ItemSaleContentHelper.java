// Replacement for the suite's ocbase item sale content helper: the items that have sale content for a
// channel in a currency.
package kd.occ.ocbase.business.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ItemSaleContentHelper {

    public static QFilter getItemFilter(String saleContentEntity, Long channelId, Long currencyId, QFilter extFilter) {
        QFilter filter = new QFilter("channelid", "=", channelId).and("currencyid", "=", currencyId);
        if (extFilter != null) {
            filter.and(extFilter);
        }
        List<Object> itemIds = QueryServiceHelper.query(saleContentEntity, "itemid", filter.toArray())
                .stream().map(r -> r.get("itemid")).collect(Collectors.toList());
        return new QFilter("id", "in", itemIds);
    }
}
