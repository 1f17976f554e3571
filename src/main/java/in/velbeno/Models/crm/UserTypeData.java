package in.velbeno.Models.crm;

/**
 * A login user type and its name: the same pair as a filter user type.
 */
public class UserTypeData extends FilterUserTypeData {

    public UserTypeData(String userTypeId, String name) {
        super(userTypeId, name);
    }

    public String getUserTypeId() {
        return getFilter_user_type();
    }
}
