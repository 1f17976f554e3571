/*
 * Wraps the single student_detail object found under the response payload, and parcels it by
 * passing it to StudentDetail's own Parcelable code.
 */
package in.velbeno.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentScanCodePayload implements Parcelable {

    @SerializedName("student_detail")
    @Expose
    private StudentDetail student_detail;

    protected StudentScanCodePayload(Parcel in) {
        // StudentDetail's class loader lets Parcel resolve the class name that writeParcelable
        // recorded. A null student_detail reads back as null.
        student_detail = in.readParcelable(StudentDetail.class.getClassLoader());
    }

    public StudentDetail getStudent_detail() {
        return student_detail;
    }

    public void setStudent_detail(StudentDetail student_detail) {
        this.student_detail = student_detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the class name before the object's data and passes on the flags
        // i, so the read in the constructor must use readParcelable to match.
        parcel.writeParcelable(student_detail, i);
    }

    public static final Creator<StudentScanCodePayload> CREATOR = new Creator<StudentScanCodePayload>() {
        @Override
        public StudentScanCodePayload createFromParcel(Parcel in) {
            return new StudentScanCodePayload(in);
        }

        @Override
        public StudentScanCodePayload[] newArray(int size) {
            return new StudentScanCodePayload[size];
        }
    };
}
