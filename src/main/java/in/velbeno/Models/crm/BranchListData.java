package in.velbeno.Models.crm;

/**
 * An id and a name for a filter spinner row: a branch, and in other screens a country, level,
 * category, intake or course.
 */
public class BranchListData {

    String branch_id;
    String branch_name;

    public BranchListData() {
    }

    public BranchListData(String branch_id, String branch_name) {
        this.branch_id = branch_id;
        this.branch_name = branch_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }
}
