// Replacement for the suite's ocbase ORM helper.
package kd.occ.ocbase.common.util;

public class ORMUtil {

    public static String appendFieldsToStr(String... fields) {
        return String.join(",", fields);
    }
}
