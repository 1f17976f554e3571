package in.velbeno.interfaces;

/**
 * Implemented by the screens that can send a message to an institute.
 */
public interface ISendMessageToInstitute {
    void sendMsgToInstitute(String instituteId);
}
