/*
 * Holds one user's work summary as Strings: name, branch, login date and time, meeting and break
 * totals, active time, the work report's id, user id, user type and date, and a document URL. Only
 * the default constructor exists, so every field starts null and is filled only through its
 * setter. The getters return the stored Strings unchanged, with no parsing or derived values.
 */
package in.velbeno.Models.crm;

public class WorkData {

    String name;
    String branch_name;
    String login_date;
    String login_time;
    /**
     * Meeting and break figures come as a total-time and total-break pair each; all are Strings,
     * so any arithmetic on them needs parsing by the caller.
     */
    String meeting_total_time;
    String meeting_total_break;
    String break_total_time;
    String break_total_break;
    /**
     * Stored as given; it is not computed from the login, meeting or break values here.
     */
    String active_time;
    /**
     * These four work_report fields identify the report apart from name and branch_name; nothing
     * here ties them to each other.
     */
    String work_report_id;
    String work_report_user_id;
    String work_report_user_type;
    String work_report_date;

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }

    /**
     * Declared after its accessors, which makes no difference in Java; getDoc_url returns null
     * until setDoc_url is called.
     */
    String doc_url;

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getWork_report_id() {
        return work_report_id;
    }

    public void setWork_report_id(String work_report_id) {
        this.work_report_id = work_report_id;
    }

    public String getWork_report_user_id() {
        return work_report_user_id;
    }

    public void setWork_report_user_id(String work_report_user_id) {
        this.work_report_user_id = work_report_user_id;
    }

    public String getWork_report_user_type() {
        return work_report_user_type;
    }

    public void setWork_report_user_type(String work_report_user_type) {
        this.work_report_user_type = work_report_user_type;
    }

    public String getWork_report_date() {
        return work_report_date;
    }

    public void setWork_report_date(String work_report_date) {
        this.work_report_date = work_report_date;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getLogin_date() {
        return login_date;
    }

    public void setLogin_date(String login_date) {
        this.login_date = login_date;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getMeeting_total_time() {
        return meeting_total_time;
    }

    public void setMeeting_total_time(String meeting_total_time) {
        this.meeting_total_time = meeting_total_time;
    }

    public String getMeeting_total_break() {
        return meeting_total_break;
    }

    public void setMeeting_total_break(String meeting_total_break) {
        this.meeting_total_break = meeting_total_break;
    }

    public String getBreak_total_time() {
        return break_total_time;
    }

    public void setBreak_total_time(String break_total_time) {
        this.break_total_time = break_total_time;
    }

    public String getBreak_total_break() {
        return break_total_break;
    }

    public void setBreak_total_break(String break_total_break) {
        this.break_total_break = break_total_break;
    }
}
