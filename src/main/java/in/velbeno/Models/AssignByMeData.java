package in.velbeno.Models;

import in.velbeno.Models.crm.AssignToMeData;

/**
 * One task the user assigned to someone: the same record as a task assigned to the user.
 */
public class AssignByMeData extends AssignToMeData {

    public AssignByMeData(String id, String title, String start_date, String due_date, String name, String branch_name, String status, String status_text, String description, String file) {
        super(id, title, start_date, due_date, name, branch_name, status, status_text, description, file);
    }
}
