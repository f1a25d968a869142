// Stand-in for the platform's (kd.bos) rich-text editor control: holds the text typed into it.
package kd.bos.form.control;

public class RichTextEditor extends Control {
    private String text = "";

    public RichTextEditor(String key) {
        super(key);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
