// Stand-in for the platform's (kd.bos) event fired before a list reads its rows.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListDataProviderArgs extends EventObject {

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }
}
