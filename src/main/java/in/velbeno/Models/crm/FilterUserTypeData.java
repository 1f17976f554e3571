/*
 * Pairs a user-type String with a display name, set by the single constructor and replaceable
 * through setters; unlike FilterUserData, it holds a type rather than an id next to the name.
 */
package in.velbeno.Models.crm;

public class FilterUserTypeData {

    String filter_user_type;
    String filter_user_name;

    public FilterUserTypeData(String filter_user_type, String filter_user_name){
        this.filter_user_type = filter_user_type;
        this.filter_user_name = filter_user_name;
    }

    public String getFilter_user_type() {
        return filter_user_type;
    }

    public void setFilter_user_type(String filter_user_type) {
        this.filter_user_type = filter_user_type;
    }

    public String getFilter_user_name() {
        return filter_user_name;
    }

    public void setFilter_user_name(String filter_user_name) {
        this.filter_user_name = filter_user_name;
    }
}
