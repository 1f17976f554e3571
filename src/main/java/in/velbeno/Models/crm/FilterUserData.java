/*
 * Pairs a user id with a user name as two Strings, set together by the constructor and changed one
 * at a time through setters, with no check on either value.
 */
package in.velbeno.Models.crm;

public class FilterUserData {

    String filter_user_id;
    String filter_user_name;

    public FilterUserData(String filter_user_id, String filter_user_name){
        this.filter_user_id = filter_user_id;
        this.filter_user_name = filter_user_name;
    }

    public String getFilter_user_id() {
        return filter_user_id;
    }

    public void setFilter_user_id(String filter_user_id) {
        this.filter_user_id = filter_user_id;
    }

    public String getFilter_user_name() {
        return filter_user_name;
    }

    public void setFilter_user_name(String filter_user_name) {
        this.filter_user_name = filter_user_name;
    }
}
