/*
 * Groups the table choices and time slots found inside a time-slot reply, mapped from JSON by
 * Gson.
 */
package in.velbeno.Models.timeSlot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeSlotPayload {

    /**
     * Read from the JSON key table_option, since Gson uses the field name when no annotation is
     * given; stays null when the key is absent.
     */
    private ArrayList<TableOption> table_option;

    /**
     * The JSON key is participant, yet each element is read as a TimeSlotForEvent; toString labels
     * the list by that key.
     */
    @SerializedName("participant")
    private ArrayList<TimeSlotForEvent> timeSlots;

    public ArrayList<TableOption> getTable_option() {
        return table_option;
    }

    public ArrayList<TimeSlotForEvent> getTimeSlots() {
        return timeSlots;
    }

    @Override
    public String toString() {
        return "TimeSlotPayload{" +
                "table_option=" + table_option +
                ", participant=" + timeSlots +
                '}';
    }
}
