/*
 * Robolectric tests of the business dashboard, built on login, openDashboard, shown and tapMenu
 * from BusinessTest and the stub server. They check several things: the side menu is asked for
 * with the user's ids and drawn in the drawer, and each entry opens its fragment or web page. They
 * also check that the device token is sent to two endpoints and that launch extras can jump
 * straight to a screen. Finally, nothing is requested while offline.
 */
package in.velbeno.Activities.business;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Fragments.ERPSearchCoursesToolbarFragment;
import in.velbeno.Fragments.business.BusinessSettingsFragment;
import in.velbeno.Fragments.business.YourApplicationFragment;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;
import in.velbeno.Utils.AppUtils;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessDashboardActivityTest extends BusinessTest {

    /**
     * String.valueOf turns a null title into "null" rather than throwing, so the assertions still
     * compare.
     */
    private static String title(BusinessDashboardActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    @Test
    public void showsTheUsersMenuAndOpensItsScreens() {
        // The four parameters are joined into one string so a single assertion shows them all:
        // user 11, app agent 12, agent 7 and type A.
        login("11");
        BusinessDashboardActivity activity = openDashboard();
        StubServer.Request menu = server.requests("partner_side_menu.php").get(0);
        assertEquals("11 12 7 A", menu.param("login_user_id") + " " + menu.param("app_agent_id") + " "
                + menu.param("login_agent_id") + " " + menu.param("login_user_type_db"));

        ExpandableListView drawer = activity.findViewById(R.id.expandableListView);
        // The drawer has five groups and index 4 is Settings, which is why tapMenu(activity, 4)
        // opens the settings fragment below.
        assertEquals(5, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Settings", ((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(4)).getMenuName());
        assertEquals("Arun Bose", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Super Admin", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertTrue(shown(activity) instanceof YourApplicationFragment);
        assertEquals("Your Applications", title(activity));

        tapMenu(activity, 1);
        assertTrue(shown(activity) instanceof ERPSearchCoursesToolbarFragment);
        assertEquals("Search Courses", title(activity));
        tapMenu(activity, 4);
        assertTrue(shown(activity) instanceof BusinessSettingsFragment);
        assertEquals("Settings", title(activity));
        tapMenu(activity, 0);
        assertTrue(shown(activity) instanceof YourApplicationFragment);
        // Returning to entry 0 fetches the menu a second time, so the test waits for a second
        // request.
        waitUntil(() -> server.requests("partner_side_menu.php").size() == 2);
    }

    @Test
    public void webEntriesOpenInTheAppOrTheBrowser() {
        // For user 12, entry 2 opens in WebviewActivity with a title and url. Entry 3 is handed to
        // the browser as ACTION_VIEW with the link as its data.
        login("12");
        BusinessDashboardActivity activity = openDashboard();
        tapMenu(activity, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Partner Guide", page.getStringExtra("title"));
        assertEquals("https://www.portal.example/partner-guide.php", page.getStringExtra("url"));

        tapMenu(activity, 3);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.studyportal.example/search-institutes.php", browser.getDataString());
    }

    @Test
    public void registersTheDeviceTokenAndTheStoreCheckFailsQuietly() {
        login("21");
        // The update-prompt flag is set to show before launch. The test later expects no dialog
        // and the flag left unchanged.
        AppUtils.setAppUpdateDailog(app, "show");
        openDashboard();
        // The two token calls are awaited together, because nothing orders them relative to each
        // other.
        waitUntil(() -> server.requests("partner_update_device_token.php").size() == 1
                && server.requests("update_device_token.php").size() == 1);
        StubServer.Request partner = server.requests("partner_update_device_token.php").get(0);
        // The partner call sends token-21 as device_id and A as device_type, along with the
        // login's agent 7 and user type C.
        assertEquals("21 7 C token-21 A", partner.param("login_user_id") + " " + partner.param("login_agent_id") + " "
                + partner.param("login_user_type_db") + " " + partner.param("device_id") + " " + partner.param("device_type"));
        StubServer.Request shared = server.requests("update_device_token.php").get(0);
        assertEquals("21 C token-21 A 12", shared.param("user_id") + " " + shared.param("user_type") + " "
                + shared.param("deviceToken") + " " + shared.param("deviceType") + " " + shared.param("app_agent_id"));
        // users[2] holds user 21 in the stub data. The test waits until the record has a
        // device_token, then checks its device_id equals the token that was sent.
        waitUntil(() -> server.data().getAsJsonObject("business").getAsJsonArray("users").get(2).getAsJsonObject()
                .get("device_token") != null);
        assertEquals("token-21", server.data().getAsJsonObject("business").getAsJsonArray("users").get(2).getAsJsonObject()
                .get("device_id").getAsString());

        // the list asked after the check has its answer, so the check is over: no prompt
        waitUntil(() -> !server.requests("your_application_list.php").isEmpty());
        waitUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("show", AppUtils.getAppUpdateDailog(app));
    }

    @Test
    public void aLaunchCanAskForTheSettingsOrTheConnectNowOfAnApplication() {
        login("21");
        // activityToBeOpened 13 makes the dashboard show its settings fragment once it has loaded.
        BusinessDashboardActivity settings = openDashboard("activityToBeOpened", 13);
        waitUntil(() -> shown(settings) instanceof BusinessSettingsFragment);
        assertEquals("Settings", title(settings));

        // Code 101 together with an application_id string starts ConnectNowCaseWorkerActivity.
        // That activity gets the id as an int and from set to erp.
        BusinessDashboardActivity push = openDashboard("activityToBeOpened", 101, "application_id", "101");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(push).peekNextStartedActivity() != null);
        Intent connect = shadowOf(push).getNextStartedActivity();
        assertEquals(ConnectNowCaseWorkerActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(101, connect.getIntExtra("application_id", 0));
        assertEquals("erp", connect.getStringExtra("from"));
    }

    @Test
    public void aLaunchIntoTheSearchOpensItOnceOnly() {
        login("11");
        BusinessDashboardActivity activity = openDashboard("activityToBeOpened", 3);
        waitUntil(() -> shown(activity) instanceof ERPSearchCoursesToolbarFragment);
        // The count is taken before the tap, so the wait that follows passes only on a new menu
        // fetch.
        int menus = server.requests("partner_side_menu.php").size();
        tapMenu(activity, 0);
        waitUntil(() -> server.requests("partner_side_menu.php").size() > menus);
        assertTrue("the menu fetched again leaves the chosen screen", shown(activity) instanceof YourApplicationFragment);
        assertEquals("Your Applications", title(activity));
    }

    @Test
    public void offlineNoMenuNorTokenIsAsked() {
        login("11");
        // With no active network info, the dashboard's connectivity check finds it is offline.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Built directly without extras instead of through openDashboard, after the network has
        // been cleared.
        BusinessDashboardActivity activity = org.robolectric.Robolectric.buildActivity(BusinessDashboardActivity.class).setup().get();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("No Network Connection"));
        assertTrue(shown(activity) instanceof YourApplicationFragment);
        assertTrue(server.requests("partner_side_menu.php").isEmpty());
        assertTrue(server.requests("partner_update_device_token.php").isEmpty());
    }
}
