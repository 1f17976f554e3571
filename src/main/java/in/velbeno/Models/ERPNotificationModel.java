/*
 * Every field has a setter, but only some have getters, and the fields are package-private, so
 * classes in this package can also read them directly. The default "" only holds until a setter
 * runs: a setter given null stores null.
 */
package in.velbeno.Models;

/**
 * One notification of a business or school user. Every field starts as "" so that a key the
 * server leaves out reads as empty.
 */
public class ERPNotificationModel {

    String id = "";
    String application_id = "";
    String title = "";
    String message = "";
    String student_id = "";
    String sender_id = "";
    String sender_type = "";
    String receiver_id = "";
    String receiver_type = "";
    String sender_name = "";
    /**
     * The date is kept as the text it was given; nothing here parses it.
     */
    String add_date = "";
    /**
     * The read status is kept as text, with no flag or check on its value.
     */
    String user_read_status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_type(String receiver_type) {
        this.receiver_type = receiver_type;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getUser_read_status() {
        // Returns the stored text, which may differ from "" only after setUser_read_status has
        // run.
        return user_read_status;
    }

    public void setUser_read_status(String user_read_status) {
        this.user_read_status = user_read_status;
    }
}
