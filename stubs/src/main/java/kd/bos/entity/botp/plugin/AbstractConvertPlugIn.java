// Stand-in for the platform's (kd.bos) conversion plug-in base.
package kd.bos.entity.botp.plugin;

import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;

public abstract class AbstractConvertPlugIn {

    public void afterConvert(AfterConvertEventArgs e) {
    }
}
