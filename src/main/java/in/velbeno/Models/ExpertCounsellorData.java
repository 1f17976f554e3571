/*
 * Four strings that start as "", so an expert with no phone or mobile set reads as empty. A setter
 * given null still stores null.
 */
package in.velbeno.Models;

/**
 * An expert counsellor the user can call (expert_phone) or reach on WhatsApp (expert_mobile).
 */
public class ExpertCounsellorData {

    String expert_id = "";
    String expert_name = "";
    /**
     * Kept as text, exactly as it was set.
     */
    String expert_phone = "";
    String expert_mobile = "";

    public String getExpert_id() {
        return expert_id;
    }

    public void setExpert_id(String expert_id) {
        this.expert_id = expert_id;
    }

    public String getExpert_name() {
        return expert_name;
    }

    public void setExpert_name(String expert_name) {
        this.expert_name = expert_name;
    }

    public String getExpert_phone() {
        return expert_phone;
    }

    public void setExpert_phone(String expert_phone) {
        this.expert_phone = expert_phone;
    }

    public String getExpert_mobile() {
        return expert_mobile;
    }

    public void setExpert_mobile(String expert_mobile) {
        this.expert_mobile = expert_mobile;
    }
}
