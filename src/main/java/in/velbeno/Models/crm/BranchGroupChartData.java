/*
 * Holds one branch's chart data: the branch's name and id, an optional display user's name, id and
 * type, and a list of BranchStatics entries. Two constructors fill it, one of them leaving the
 * three display-user fields null, and plain getters and setters read or replace each field without
 * checks.
 */
package in.velbeno.Models.crm;

import java.util.ArrayList;

public class BranchGroupChartData {

    String branch_name;
    String branch_id;
    String display_user_name;
    String display_user_id;
    String display_user_type;
    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getBranchStatics.
     */
    ArrayList<BranchStatics> branchStatics;

    /**
     * Leaves display_user_name, display_user_id and display_user_type null, so their getters
     * return null after this constructor until the setters are called.
     */
    public BranchGroupChartData(String branch_name, String branch_id, ArrayList<BranchStatics> branchStatics) {
        this.branch_name = branch_name;
        this.branch_id = branch_id;
        this.branchStatics = branchStatics;
    }

    /**
     * Fills every field; any argument may be null and is stored as given.
     */
    public BranchGroupChartData(String branch_name, String branch_id, String display_user_name, String display_user_id, String display_user_type, ArrayList<BranchStatics> branchStatics) {
        this.branch_name = branch_name;
        this.branch_id = branch_id;
        this.display_user_name = display_user_name;
        this.display_user_id = display_user_id;
        this.display_user_type = display_user_type;
        this.branchStatics = branchStatics;
    }


    public String getDisplay_user_name() {
        return display_user_name;
    }

    public void setDisplay_user_name(String display_user_name) {
        this.display_user_name = display_user_name;
    }

    public String getDisplay_user_id() {
        return display_user_id;
    }

    public void setDisplay_user_id(String display_user_id) {
        this.display_user_id = display_user_id;
    }

    public String getDisplay_user_type() {
        return display_user_type;
    }

    public void setDisplay_user_type(String display_user_type) {
        this.display_user_type = display_user_type;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public ArrayList<BranchStatics> getBranchStatics() {
        return branchStatics;
    }

    public void setBranchStatics(ArrayList<BranchStatics> branchStatics) {
        this.branchStatics = branchStatics;
    }
}
