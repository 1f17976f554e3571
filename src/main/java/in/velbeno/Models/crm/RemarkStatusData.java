/*
 * Pairs a status code with the name shown for it; both are set once by the constructor and have
 * getters only.
 */
package in.velbeno.Models.crm;

/**
 * A task status and its display name.
 */
public class RemarkStatusData {

    String status;
    String statusName;

    public RemarkStatusData(String status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
