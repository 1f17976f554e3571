/*
 * Holds one event's id, name and scheduled date, fixed by the constructor since there are no
 * setters; toString returns only the name, so printed lists show event names.
 */
package in.velbeno.Models.event;

public class OrganizationEvent {

    private String event_id;
    private String event_name;
    private String scheduled_date;

    public OrganizationEvent(String event_id, String event_name, String scheduled_date) {
        this.event_id = event_id;
        this.event_name = event_name;
        this.scheduled_date = scheduled_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getScheduled_date() {
        return scheduled_date;
    }

    @Override
    public String toString() {
        return event_name;
    }
}
