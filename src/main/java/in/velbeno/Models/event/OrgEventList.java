/*
 * Holds a list of OrganizationEvent entries together with an unread notification count kept as a
 * String; both stay null until their setters are called.
 */
package in.velbeno.Models.event;

import java.util.ArrayList;

public class OrgEventList {

    private String unread_notification_count;
    private ArrayList<OrganizationEvent> events;

    public ArrayList<OrganizationEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<OrganizationEvent> events) {
        this.events = events;
    }

    public String getUnread_notification_count() {
        return unread_notification_count;
    }

    public void setUnread_notification_count(String unread_notification_count) {
        this.unread_notification_count = unread_notification_count;
    }

    /**
     * Prints the count in quotes and the list through ArrayList's own toString, which calls each
     * OrganizationEvent's toString and so shows only event names.
     */
    @Override
    public String toString() {
        return "OrgEventList{" +
                "unread_notification_count='" + unread_notification_count + '\'' +
                ", events=" + events +
                '}';
    }
}
