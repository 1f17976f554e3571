package in.velbeno.Models.participantForEvent;

import java.util.List;

/**
 * A participant of an event as the participant lists show it, with the buttons offered on its row and,
 * when it was rejected, the icon and text that say so.
 */
public class ParticipantUser {

    private String name;
    private String organisationName;
    private String country;
    private String type;
    private String profileImage;
    private String qbId;
    private String isRejected;
    private RejectInfo rejectInfo;
    private List<ParticipantsAction> buttons;

    public String getName() {
        return name;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getQbId() {
        return qbId;
    }

    public String getIsRejected() {
        return isRejected;
    }

    public RejectInfo getRejectInfo() {
        return rejectInfo;
    }

    public List<ParticipantsAction> getButtons() {
        return buttons;
    }

    /** What a rejected participant's row shows. */
    public static class RejectInfo {

        private String rejectedIcon;
        private String rejectedText;

        public String getRejectedIcon() {
            return rejectedIcon;
        }

        public String getRejectedText() {
            return rejectedText;
        }
    }
}
