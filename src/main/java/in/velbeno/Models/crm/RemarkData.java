/*
 * Holds one remark as eight text values and an int, all set by the single constructor and read
 * through getters. Nothing here changes them after construction, though code in the same package
 * can reach the fields directly.
 */
package in.velbeno.Models.crm;

/**
 * One remark on a task; send_receive_id is 1 for the user's own remarks, 2 for the others'.
 */
public class RemarkData {

    String id;
    String add_date;
    String remarks;
    String created_by;
    String created_by_id;
    String created_by_branch;
    String status;
    String status_text;
    /**
     * This is held as an int, unlike the other fields. The constructor sets it, and no check
     * limits it to 1 or 2.
     */
    int send_receive_id;

    public RemarkData(String id, String add_date, String remarks, String created_by, String created_by_id, String created_by_branch, String status, String status_text, int send_receive_id) {
        this.id = id;
        this.add_date = add_date;
        this.remarks = remarks;
        this.created_by = created_by;
        this.created_by_id = created_by_id;
        this.created_by_branch = created_by_branch;
        // status and status_text are stored as given; the constructor does not check that the text
        // matches the status.
        this.status = status;
        this.status_text = status_text;
        this.send_receive_id = send_receive_id;
    }

    public String getId() {
        return id;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreated_by() {
        return created_by;
    }


    public String getCreated_by_branch() {
        return created_by_branch;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getSend_receive_id() {
        return send_receive_id;
    }
}
