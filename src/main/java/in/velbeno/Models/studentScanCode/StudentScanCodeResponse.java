/*
 * Top-level result of the scan-code call: Gson maps the capitalized keys Code, Status, Message and
 * Payload onto four fields, and the nested Payload carries the StudentDetail. The whole object can
 * be parcelled, with payload nested through its own CREATOR.
 */
package in.velbeno.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentScanCodeResponse implements Parcelable {

    /**
     * These keys are capitalized, unlike the snake_case keys in StudentDetail, and Gson matches
     * them case-sensitively. If a key is absent, code stays 0 and status stays false.
     */
    @SerializedName("Code")
    @Expose
    private int code;

    @SerializedName("Status")
    @Expose
    private boolean status;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Payload")
    @Expose
    private StudentScanCodePayload payload;

    /**
     * Must read in the same order writeToParcel writes: int, byte, string, payload.
     */
    protected StudentScanCodeResponse(Parcel in) {
        code = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // status. A byte is used because Parcel.writeBoolean only exists from API 29.
        status = in.readByte() != 0;
        message = in.readString();
        payload = in.readParcelable(StudentScanCodePayload.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeByte((byte) (status ? 1 : 0));
        parcel.writeString(message);
        // The flags i are passed into the nested payload write; a null payload is written as a
        // null marker and reads back as null.
        parcel.writeParcelable(payload, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentScanCodeResponse> CREATOR = new Creator<StudentScanCodeResponse>() {
        @Override
        public StudentScanCodeResponse createFromParcel(Parcel in) {
            return new StudentScanCodeResponse(in);
        }

        @Override
        public StudentScanCodeResponse[] newArray(int size) {
            return new StudentScanCodeResponse[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StudentScanCodePayload getPayload() {
        return payload;
    }

    public void setPayload(StudentScanCodePayload payload) {
        this.payload = payload;
    }
}
