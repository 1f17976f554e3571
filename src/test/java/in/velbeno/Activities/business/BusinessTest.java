package in.velbeno.Activities.business;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

/**
 * Base of the business user's screen tests: stores a login of stub-data.json "business" as
 * BusinessAccountLoginActivity stores it and opens BusinessDashboardActivity.
 */
public abstract class BusinessTest extends ServerTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** Stores the business user's login as the login screen does. */
    protected void login(String userId) {
        AppPreferences.setAgentID(app, "12");
        AppPreferences.setToken(app, "token-" + userId);
        AppPreferences.setLoginType(app, "business");
        for (JsonElement e : server.data().getAsJsonObject("business").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.get("login_user_id").getAsString().equals(userId)) continue;
            AppPreferences.setID(app, userId);
            AppPreferences.setUserType(app, u.get("login_user_type_db").getAsString());
            AppPreferences.setLoginAgentID(app, u.get("login_agent_id").getAsString());
            AppPreferences.setName(app, u.get("name").getAsString());
            AppPreferences.setEmail(app, u.get("email").getAsString());
            AppPreferences.setImage(app, u.get("profile_image").getAsString());
            AppPreferences.setBranchID(app, u.get("branch_id").getAsString());
            AppPreferences.setFilterBranchID(app, u.get("filter_branch_id").getAsString());
            AppPreferences.setNameType(app, u.get("name_type").getAsString());
        }
        AppPreferences.setBusinessLoggedIn(app, true);
    }

    /** Opens the dashboard as the login does, with the extras given (name, value pairs), once its menu is in. */
    protected BusinessDashboardActivity openDashboard(Object... extras) {
        Intent intent = new Intent(app, BusinessDashboardActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        BusinessDashboardActivity activity = Robolectric.buildActivity(BusinessDashboardActivity.class, intent).setup().get();
        waitUntil(() -> !server.requests("partner_side_menu.php").isEmpty()
                && activity.findViewById(R.id.expandableListView) != null
                && ((android.widget.ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter() != null);
        return activity;
    }

    /** The fragment shown in the dashboard's container. */
    protected static Fragment shown(BusinessDashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a drawer entry, as the user does. */
    protected static void tapMenu(BusinessDashboardActivity activity, int group) {
        android.widget.ExpandableListView list = activity.findViewById(R.id.expandableListView);
        tapGroup(list, group);
        waitUntil(() -> true);
    }
}
