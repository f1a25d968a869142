// Replacement for the suite's ocbase string helper: an object is empty when null or empty text.
package kd.occ.ocbase.common.util;

public class StringUtils {

    public static boolean isNotEmpty(Object o) {
        return o != null && !o.toString().isEmpty();
    }
}
