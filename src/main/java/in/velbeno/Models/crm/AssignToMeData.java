/*
 * Holds one task as ten text values set by the constructor. Every value has a getter, but only the
 * two status fields have setters, so a status change can update a row in place while the rest
 * stays as loaded.
 */
package in.velbeno.Models.crm;

/**
 * One task assigned to the user, as the task lists read it; doc_url is the attached file.
 */
public class AssignToMeData {

    String id;
    String title;
    String start_date;
    String due_date;
    String name;
    String branch_name;
    /**
     * status and status_text change through separate setters, and neither updates the other. A
     * caller changing the status must set both to keep the shown text right.
     */
    String status;
    String status_text;
    String description;
    String doc_url;

    public AssignToMeData(String id, String title, String start_date, String due_date, String name, String branch_name, String status, String status_text, String description, String file) {
        this.id = id;
        this.title = title;
        this.start_date = start_date;
        this.due_date = due_date;
        this.name = name;
        this.branch_name = branch_name;
        this.status = status;
        this.status_text = status_text;
        this.description = description;
        // The constructor's last argument, file, is what is stored in doc_url.
        this.doc_url = file;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getName() {
        return name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getDescription() {
        return description;
    }

    public String getDoc_url() {
        return doc_url;
    }
}
