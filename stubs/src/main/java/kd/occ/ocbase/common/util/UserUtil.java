// Replacement for the suite's ocbase user helper: the signed-in user's id.
package kd.occ.ocbase.common.util;

import kd.bos.context.RequestContext;

public class UserUtil {

    public static long getUserID() {
        return Long.parseLong(RequestContext.get().getUserId());
    }
}
