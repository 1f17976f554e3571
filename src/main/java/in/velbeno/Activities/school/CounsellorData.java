/*
 * Holds one counsellor record as plain string fields, each with a getter and setter, except
 * update_date, which has only a setter. Every value, ids and dates included, is stored and
 * returned exactly as set, with no parsing or checks.
 */
package in.velbeno.Activities.school;

/**
 * A counsellor of the school, as the counsellor list reads it from the server; status "Y" is active.
 */
public class CounsellorData {

    /**
     * The id is kept as text. Nothing here converts it, so any numeric use is left to the caller.
     */
    private String id;
    private String name;
    private String email;
    private String phone;
    private String status;
    private String password;
    /**
     * Stored apart from phone. Nothing in this class links, merges or compares the two numbers.
     */
    private String contact_number;
    /**
     * Dates are kept as the strings they were set with, in whatever format the source supplied.
     */
    private String add_date;
    private String update_date;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
