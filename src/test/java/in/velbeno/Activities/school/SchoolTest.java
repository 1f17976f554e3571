package in.velbeno.Activities.school;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

/**
 * Base of the school user's screen tests: stores a login of stub-data.json "school" as
 * SchoolLoginActivity stores it and opens SchoolHome.
 */
public abstract class SchoolTest extends ServerTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** Stores the login of the principal or counsellor userId as the login screen does. */
    protected void login(String userId) {
        JsonObject school = server.data().getAsJsonObject("school");
        for (String list : new String[]{"users", "counsellors"}) {
            for (JsonElement e : school.getAsJsonArray(list)) {
                JsonObject u = e.getAsJsonObject();
                if (!u.get("id").getAsString().equals(userId)) continue;
                AppPreferences.setID(app, userId);
                AppPreferences.setUserType(app, "users".equals(list) ? u.get("user_type").getAsString() : "C");
                AppPreferences.setLoginSchoolID(app, u.get("school_id").getAsString());
                AppPreferences.setName(app, u.get("name").getAsString());
                AppPreferences.setEmail(app, u.get("email").getAsString());
            }
        }
        AppPreferences.setLoginType(app, "school");
        AppPreferences.setSchoolLoggedIn(app, true);
    }

    /** Opens the home as the login does, with the extras given (name, value pairs), once its menu is in. */
    protected SchoolHome openHome(Object... extras) {
        Intent intent = new Intent(app, SchoolHome.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        SchoolHome home = Robolectric.buildActivity(SchoolHome.class, intent).setup().get();
        waitUntil(() -> ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter() != null);
        return home;
    }

    /** The page shown in the home's container. */
    protected static Fragment shown(SchoolHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a page of the home and waits for its view. */
    protected static Fragment open(SchoolHome home, int route) {
        home.displayFragment(route);
        waitUntil(() -> shown(home) != null && shown(home).getView() != null);
        return shown(home);
    }

    /** Taps a drawer entry, as the user does. */
    protected static void tapMenu(SchoolHome home, int group) {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        list.performItemClick(null, list.getHeaderViewsCount() + group, group);
        waitUntil(() -> true);
    }
}
