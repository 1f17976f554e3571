/*
 * Carries one selectable table choice, made of an id, a display name and a checked flag, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. CREATOR is what the platform calls to rebuild
 * instances from a Parcel.
 */
package in.velbeno.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

public class TableOption implements Parcelable {

    private String tableId;

    private String tableName;

    /**
     * Written to the Parcel as a single byte, 1 for true and 0 for false; on reading, any non-zero
     * byte becomes true.
     */
    private boolean isChecked;

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public String toString() {
        return "TableOption{" +
                "tableId='" + tableId + '\'' +
                ", tableName='" + tableName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Reads tableId, then tableName, then the flag byte, the order writeToParcel writes them;
     * swapping two reads would put values into the wrong fields.
     */
    protected TableOption(Parcel in) {
        this.tableId =  in.readString();
        this.tableName = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(tableName);
        dest.writeByte(isChecked ? (byte)1 : (byte)0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TableOption> CREATOR = new Creator<TableOption>() {
        @Override
        public TableOption createFromParcel(Parcel in) { return new TableOption(in); }
        @Override
        public TableOption[] newArray(int size) { return new TableOption[size]; }
    };
}
