package in.velbeno.Adapters.crm;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Models.crm.UserTypeData;

/**
 * The login user-type spinner: shows user types by name, like the filter user types.
 */
public class UserTypeAdapter extends FilterUserTypeAdapter {

    public UserTypeAdapter(Context cx, ArrayList<UserTypeData> list) {
        super(cx, new ArrayList<>(list));
    }
}
