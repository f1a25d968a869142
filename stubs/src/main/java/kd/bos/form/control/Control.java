// Stand-in for the platform's (kd.bos) control: a key and the plug-ins listening to its clicks.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

public class Control {
    private final String key;
    private final List<Object> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(Object listener) {
        clickListeners.add(listener);
    }

    public List<Object> getClickListeners() {
        return clickListeners;
    }
}
