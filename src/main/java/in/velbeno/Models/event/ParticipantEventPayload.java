/*
 * Wraps a list of ParticipantEvent entries for getEvents; no constructor or setter here assigns
 * it.
 */
package in.velbeno.Models.event;

import java.util.ArrayList;

public class ParticipantEventPayload {

    private ArrayList<ParticipantEvent> events;

    public ArrayList<ParticipantEvent> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return "ParticipantEventPayload{" +
                "events=" + events +
                '}';
    }
}
