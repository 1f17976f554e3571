/*
 * Holds one time slot's id and display name and makes it Parcelable so it can travel between
 * Android components. The class has no setters, so outside code fills its fields only through the
 * Parcel constructor or by reflection.
 */
package in.velbeno.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSlotForEvent implements Parcelable {

    private String slotId;

    private String slotName;

    public String getSlotId() {
        return slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    @Override
    public String toString() {
        return "TimeSlotForEvent{" +
                "slotId='" + slotId + '\'' +
                ", slotName='" + slotName + '\'' +
                '}';
    }

    /**
     * Must read slotId before slotName because writeToParcel writes them in that order; a Parcel
     * keeps no field names to match on.
     */
    protected TimeSlotForEvent(Parcel in) {
        this.slotId =  in.readString();
        this.slotName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotId);
        dest.writeString(slotName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field; newArray lets the platform build typed arrays when
     * unparcelling lists.
     */
    public static final Creator<TimeSlotForEvent> CREATOR = new Creator<TimeSlotForEvent>() {
        @Override
        public TimeSlotForEvent createFromParcel(Parcel in) { return new TimeSlotForEvent(in); }
        @Override
        public TimeSlotForEvent[] newArray(int size) { return new TimeSlotForEvent[size]; }
    };
}
