// Stand-in for the platform's (kd.bos) entry hyperlink listener.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent event);
}
