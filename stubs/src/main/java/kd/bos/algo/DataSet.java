// Stand-in for the platform's (kd.bos) algo data set: rows in memory, grouped, ordered and cut.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Rows sit in a list that can be read any number of times, while the platform's data set is
 * consumed by a single pass and needs copy() to be read again.
 */
public class DataSet {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public List<DynamicObject> rows() {
        return rows;
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(rows, fields);
    }

    public DataSet orderBy(String[] orderBys) {
        List<DynamicObject> sorted = new ArrayList<>(rows);
        Comparator<DynamicObject> order = null;
        for (String orderBy : orderBys) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> c = (a, b) -> compare(a.get(parts[0]), b.get(parts[0]));
            if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            sorted.sort(order);
        }
        return new DataSet(sorted);
    }

    public DataSet top(int n) {
        return new DataSet(new ArrayList<>(rows.subList(0, Math.min(n, rows.size()))));
    }

    /** Held in memory only, so closing releases nothing. */
    public void close() {
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return String.valueOf(a == null ? "" : a).compareTo(String.valueOf(b == null ? "" : b));
    }
}
