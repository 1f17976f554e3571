/*
 * Every value is set once, in the constructor, and the class has no setters, so a message does not
 * change after it is built. The fields are package-private, so other classes in this package can
 * read them directly as well as through the getters.
 */
package in.velbeno.Models;

/**
 * One message of an application's conversation. type picks the row: 1 sent by this user, 2 from
 * the school or college, 3 from GR, 4 from SSA.
 */
public class ApplicationConversationData {

    String id, add_date, remark, created_by, my_message, created_by_branch, status, status_text, uploaded_file, uploaded_file_name;
    int type;

    /**
     * The ten String parameters come in the same order as the fields. Swapping two of them still
     * compiles, so a caller must keep this order exactly.
     */
    public ApplicationConversationData(String id, String add_date, String remark, String created_by, String my_message, String created_by_branch, String status, String status_text, String uploaded_file, String uploaded_file_name, int type) {
        this.id = id;
        this.add_date = add_date;
        this.remark = remark;
        this.created_by = created_by;
        this.my_message = my_message;
        this.created_by_branch = created_by_branch;
        this.status = status;
        this.status_text = status_text;
        this.uploaded_file = uploaded_file;
        this.uploaded_file_name = uploaded_file_name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    /**
     * The uploaded file and its name are separate values and may be null when the message has no
     * file.
     */
    public String getUploaded_file() {
        return uploaded_file;
    }

    public String getUploaded_file_name() {
        return uploaded_file_name;
    }
}
