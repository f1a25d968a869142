// Stand-in for the platform's (kd.bos) ways of showing a form.
package kd.bos.form;

public enum ShowType {
    Modal, InContainer, MainNewTabPage
}
