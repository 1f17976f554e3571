/*
 * Top-level reply to a time-slot request: status text, message, numeric code, and the
 * TimeSlotPayload that holds the lists.
 */
package in.velbeno.Models.timeSlot;

public class TimeSlotResponse {

    /**
     * The capitalized names must match the JSON keys exactly because no SerializedName is given;
     * renaming a field stops Gson filling it.
     */
    private String Status;
    private TimeSlotPayload Payload;
    private String Message;
    /**
     * Stays 0 when the reply has no Code key.
     */
    private int Code;

    public String getStatus() {
        return Status;
    }

    public TimeSlotPayload getPayload() {
        return Payload;
    }

    public String getMessage() {return Message;}

    public int getCode() {return Code; }

    @Override
    public String toString() {
        return "TimeSlotResponse{" +
                "Status='" + Status + '\'' +
                ", Payload=" + Payload +
                ", Message='" + Message + '\'' +
                ", Code=" + Code +
                '}';
    }
}
