/*
 * Parcelable record of a file's name, path, date, size, type and selection flag. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order, otherwise values
 * shift into the wrong fields. CREATOR is the hook Android uses to rebuild instances.
 */
package in.velbeno.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
    public String NAME;
    public String PATH;
    public long DATE;
    /**
     * SIZE is held as a String, while DATE is a long.
     */
    public String SIZE;
    public String TYPE;
    public boolean IS_SELECTED;

    public FileInfo() {
    }

    private FileInfo(Parcel in) {
        NAME = in.readString();
        PATH = in.readString();
        DATE = in.readLong();
        SIZE = in.readString();
        TYPE = in.readString();
        // A Parcel has no boolean slot here, so the flag is read as a byte where any nonzero value
        // means true; this matches the 1 or 0 written in writeToParcel.
        IS_SELECTED = in.readByte() != 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    /**
     * Leaves out IS_SELECTED, so two instances that differ only in selection print the same text.
     */
    @Override
    public String toString() {
        return "FileInfo{" +
                "NAME='" + NAME + '\'' +
                ", PATH='" + PATH + '\'' +
                ", DATE=" + DATE +
                ", SIZE='" + SIZE + '\'' +
                ", TYPE='" + TYPE + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, a long and a byte, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(NAME);
        dest.writeString(PATH);
        dest.writeLong(DATE);
        dest.writeString(SIZE);
        dest.writeString(TYPE);
        dest.writeByte((byte) (IS_SELECTED ? 1 : 0));
    }
}
