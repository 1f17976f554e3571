package in.velbeno.Activities.school;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

/**
 * Base of the school user's screen tests: stores a login of stub-data.json "school" as
 * SchoolLoginActivity stores it and opens SchoolHome.
 */
public abstract class SchoolTest extends ServerTest {

    static final String LIST = "school_students.php";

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
        tapGroup(list, group);
        waitUntil(() -> true);
    }

    /** The students page of the user's home, once its first page is in. */
    protected SchoolHome openLeads(String userId) {
        login(userId);
        SchoolHome home = openHome();
        open(home, 5);
        waitUntil(() -> !server.requests(LIST).isEmpty() && !refreshing(home));
        return home;
    }

    static boolean refreshing(SchoolHome home) {
        return ((SwipeRefreshLayout) home.findViewById(R.id.swiperefresh)).isRefreshing();
    }

    static int rows(SchoolHome home) {
        return ((RecyclerView) home.findViewById(R.id.rv_businessCards)).getAdapter().getItemCount();
    }

    /** Waits for the answer to the next list request of the endpoint and returns that request. */
    StubServer.Request reload(SchoolHome home, String endpoint, Runnable action) {
        int before = server.requests(endpoint).size();
        action.run();
        waitUntil(() -> server.requests(endpoint).size() > before && !refreshing(home));
        return server.requests(endpoint).get(server.requests(endpoint).size() - 1);
    }

    static MenuItem item(SchoolHome home, int id) {
        waitUntil(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(id) != null);
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static View card(SchoolHome home, int position) {
        RecyclerView rv = home.findViewById(R.id.rv_businessCards);
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a row of a dialog spinner as a tap does. */
    static void pick(Dialog dialog, int spinnerId, int position) {
        Spinner spinner = dialog.findViewById(spinnerId);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }
}
