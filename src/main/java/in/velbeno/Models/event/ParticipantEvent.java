package in.velbeno.Models.event;

/**
 * An entry of ParticipantEventPayload's events; the code reads none of its keys.
 */
public class ParticipantEvent {
}
