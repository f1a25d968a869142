// Stand-in for the platform's (kd.bos) object helper: null, empty text, an empty collection or array is empty.
package kd.bos.dataentity.utils;

import java.lang.reflect.Array;
import java.util.Collection;

public class ObjectUtils {

    public static boolean isEmpty(Object o) {
        return o == null || (o instanceof String && ((String) o).isEmpty())
                || (o instanceof Collection && ((Collection<?>) o).isEmpty())
                || (o.getClass().isArray() && Array.getLength(o) == 0);
    }
}
