package in.velbeno.Models;

import java.io.Serializable;

/**
 * The details of an event participant that the info tab shows.
 */
public class ParticipantDetail implements Serializable {

    private ParticipantInfo info;

    public ParticipantInfo getInfo() {
        return info;
    }
}
