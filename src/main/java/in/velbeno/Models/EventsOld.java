package in.velbeno.Models;

/**
 * An event of the legacy event list: an event of the event lists whose non-empty mobile_url is the
 * event's own web page.
 */
public class EventsOld extends Events {

    private String mobile_url = "";

    public String getMobile_url() {
        return mobile_url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }
}
