// Stand-in for the platform's (kd.bos) query filter. It evaluates against a row as the database would:
// references compare by id, numbers and numeric text by value, paths go through references and entries.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Every property path this filter and its chained filters read. */
    public List<String> properties() {
        List<String> all = new ArrayList<>(Collections.singletonList(property));
        ands.forEach(f -> all.addAll(f.properties()));
        return all;
    }

    /**
     * Testing a single row in memory is added in this stub. The platform's QFilter has no such row
     * test: it is turned into the database query's condition and run there.
     */
    public boolean test(DynamicObject row) {
        return test(row, null, null);
    }

    /** Tests a row; paths starting with entryKey read the given entry row instead of all rows. */
    public boolean test(DynamicObject row, String entryKey, DynamicObject entryRow) {
        List<Object> found = new ArrayList<>();
        if (entryKey != null && property.toLowerCase().startsWith(entryKey.toLowerCase() + ".")) {
            collect(entryRow, property.substring(entryKey.length() + 1), found);
        } else {
            collect(row, property, found);
        }
        boolean ok = cp.equals("!=") || cp.equals("<>") || cp.equals("not in")
                ? found.stream().allMatch(this::compare) : found.stream().anyMatch(this::compare);
        return ok && ands.stream().allMatch(f -> f.test(row, entryKey, entryRow));
    }

    /** The values a path reaches: through references, and through every row of an entry. */
    public static void collect(Object node, String path, List<Object> out) {
        if (node instanceof Collection) {
            for (Object o : (Collection<?>) node) {
                collect(o, path, out);
            }
            return;
        }
        if (!(node instanceof DynamicObject)) {
            if (path.isEmpty()) {
                out.add(node);
            }
            return;
        }
        if (path.isEmpty()) {
            out.add(node);
            return;
        }
        DynamicObject row = (DynamicObject) node;
        if (row.values().containsKey(path)) {
            Object v = row.values().get(path);
            if (v instanceof Collection) {
                collect(v, "", out);
            } else {
                out.add(v);
            }
            return;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            out.add(null);
            return;
        }
        collect(row.values().get(path.substring(0, dot)), path.substring(dot + 1), out);
    }

    private boolean compare(Object actual) {
        switch (cp) {
            case "=": return same(actual, value);
            case "!=":
            case "<>": return !same(actual, value);
            case "in": return values().stream().anyMatch(v -> same(actual, v));
            case "not in": return values().stream().noneMatch(v -> same(actual, v));
            case "like": return actual != null && likePattern().matcher(norm(actual).toString()).matches();
            default:
                Integer c = order(norm(actual), norm(value));
                if (c == null) {
                    return false;
                }
                switch (cp) {
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    default: throw new IllegalArgumentException("unknown compare: " + cp);
                }
        }
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            List<Object> l = new ArrayList<>();
            for (long v : (long[]) value) {
                l.add(v);
            }
            return l;
        }
        return Collections.singletonList(value);
    }

    private Pattern likePattern() {
        StringBuilder re = new StringBuilder();
        for (char ch : String.valueOf(value).toCharArray()) {
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private static boolean same(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        if (x == null || y == null) {
            return x == y;
        }
        Integer c = order(x, y);
        return c != null ? c == 0 : x.toString().equals(y.toString());
    }

    /** References become their id, numbers and numeric text a BigDecimal, dates their time. */
    private static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(((String) v).trim());
        }
        return v;
    }

    private static Integer order(Object x, Object y) {
        if (x == null || y == null) {
            return null;
        }
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            return ((BigDecimal) x).compareTo((BigDecimal) y);
        }
        if (x instanceof Boolean || y instanceof Boolean) {
            return x.toString().equalsIgnoreCase(y.toString()) ? 0 : null;
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            return null;
        }
        return x.toString().compareTo(y.toString());
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
