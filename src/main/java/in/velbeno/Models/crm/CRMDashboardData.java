/*
 * Describes one dashboard row: an int type, a text, a sub-item count kept as a String, and two
 * lists, one of AssignToMeData and one of TodayLeadData. The constructor sets all five, the
 * getters return the lists as List, and the setters only accept ArrayList.
 */
package in.velbeno.Models.crm;

import java.util.ArrayList;
import java.util.List;

public class CRMDashboardData {

    /**
     * Values meant for the type field; the class never checks type against them, so any int is
     * accepted.
     */
    public static final int TODAY_TASK_TYPE = 0;
    public static final int TODAY_LEAD_TYPE = 1;

    /**
     * type, text and totalSubItem are public, so other code can change them without going through
     * the setters.
     */
    public int type;
    public String text;
    public String totalSubItem;
    List<AssignToMeData> assignToMeDataArrayList;
    List<TodayLeadData> todayLeadDataArrayList;

    /**
     * The reminderItemData argument fills assignToMeDataArrayList; either list may be null and is
     * stored by reference as given.
     */
    public CRMDashboardData(int type, String text, String totalSubItem, ArrayList<AssignToMeData> reminderItemData, ArrayList<TodayLeadData> todayLeadDataArrayList) {
        this.type = type;
        this.text = text;
        this.totalSubItem = totalSubItem;
        this.assignToMeDataArrayList = reminderItemData;
        this.todayLeadDataArrayList = todayLeadDataArrayList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTotalSubItem() {
        return totalSubItem;
    }

    public void setTotalSubItem(String totalSubItem) {
        this.totalSubItem = totalSubItem;
    }

    public List<AssignToMeData> getAssignToMeDataArrayList() {
        return assignToMeDataArrayList;
    }

    public void setAssignToMeDataArrayList(ArrayList<AssignToMeData> assignToMeDataArrayList) {
        this.assignToMeDataArrayList = assignToMeDataArrayList;
    }

    public List<TodayLeadData> getTodayLeadDataArrayList() {
        return todayLeadDataArrayList;
    }

    public void setTodayLeadDataArrayList(ArrayList<TodayLeadData> todayLeadDataArrayList) {
        this.todayLeadDataArrayList = todayLeadDataArrayList;
    }
}
