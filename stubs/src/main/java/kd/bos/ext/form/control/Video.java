// Stand-in for the platform's (kd.bos) video control.
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

public class Video extends Control {
    private String src;

    public Video(String key) {
        super(key);
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
