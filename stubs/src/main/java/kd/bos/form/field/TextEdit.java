// Stand-in for the platform's (kd.bos) text field editor.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class TextEdit extends Control {
    private boolean focus;

    public TextEdit(String key) {
        super(key);
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isFocus() {
        return focus;
    }
}
