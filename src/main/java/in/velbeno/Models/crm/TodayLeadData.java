/*
 * Holds one lead record as nine Strings: id, name, branch name, student name, lead type with its
 * display text, and follow-up date, time and mode. The single constructor takes all nine in field
 * order, and each field has a getter and setter with no checks or conversion.
 */
package in.velbeno.Models.crm;

public class TodayLeadData {

    String id;
    String name;
    String branch_name;
    String student_name;
    /**
     * lead_type and lead_type_text are stored separately; setting one does not update the other,
     * so callers must keep them in step.
     */
    String lead_type;
    String lead_type_text;
    /**
     * Follow-up date and time are unparsed Strings in whatever format the caller supplies, so
     * sorting or comparing them as dates needs parsing elsewhere.
     */
    String followup_date;
    String followup_time;
    String followup_mode;

    /**
     * Arguments map to fields in declaration order; because all nine are Strings, swapped
     * arguments still compile and silently land in the wrong fields.
     */
    public TodayLeadData(String id, String name, String branch_name, String student_name, String lead_type, String lead_type_text, String followup_date, String followup_time, String followup_mode) {
        this.id = id;
        this.name = name;
        this.branch_name = branch_name;
        this.student_name = student_name;
        this.lead_type = lead_type;
        this.lead_type_text = lead_type_text;
        this.followup_date = followup_date;
        this.followup_time = followup_time;
        this.followup_mode = followup_mode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getLead_type() {
        return lead_type;
    }

    public void setLead_type(String lead_type) {
        this.lead_type = lead_type;
    }

    public String getLead_type_text() {
        return lead_type_text;
    }

    public void setLead_type_text(String lead_type_text) {
        this.lead_type_text = lead_type_text;
    }

    public String getFollowup_date() {
        return followup_date;
    }

    public void setFollowup_date(String followup_date) {
        this.followup_date = followup_date;
    }

    public String getFollowup_time() {
        return followup_time;
    }

    public void setFollowup_time(String followup_time) {
        this.followup_time = followup_time;
    }

    public String getFollowup_mode() {
        return followup_mode;
    }

    public void setFollowup_mode(String followup_mode) {
        this.followup_mode = followup_mode;
    }
}
