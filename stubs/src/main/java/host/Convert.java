// The stand-in host's conversion engine (push and write-back), driven by rule files in metadata/.
package host;

import kd.bos.dataentity.entity.DynamicObject;

public final class Convert {
    private Convert() {
    }

    /** Runs the write-back rules whose target is this bill's entity, for an audit or unaudit. */
    public static void writeBack(String opKey, DynamicObject target) {
    }
}
