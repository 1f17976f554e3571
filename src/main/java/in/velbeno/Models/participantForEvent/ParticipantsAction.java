package in.velbeno.Models.participantForEvent;

/**
 * A button offered on a participant row: its label, whether it is enabled (status 1) and the action
 * its tap reports.
 */
public class ParticipantsAction {

    private String name;
    private int status;
    private int action;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getAction() {
        return action;
    }
}
