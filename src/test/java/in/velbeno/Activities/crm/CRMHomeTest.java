/*
 * Exercises CRMHome once a CRM login is stored. It fills the drawer from the side menu and saves
 * the dashboard grid menu and general info to shared preferences. It also sends device-token and
 * configuration requests, then swaps fragments in the container or starts activities when drawer
 * entries and dashboard cards are tapped. The menu size depends on the stored user type. An
 * offline start shows the home fragment with no menu request. openHome is package-visible so
 * CRMHomeAccess can open the screen for other packages' tests.
 */
package in.velbeno.Activities.crm;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velbeno.Activities.CounsellorSearchStudentActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Fragments.CRMSettingsFragment;
import in.velbeno.Fragments.crm.AssignTaskFragment;
import in.velbeno.Fragments.crm.CRMHomeFragment;
import in.velbeno.Fragments.crm.MyWorkFragment;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMHomeTest extends ServerTest {

    /**
     * A CRM login must be stored first. The drawer counts as ready only when its adapter holds at
     * least one group, since the helpers below read groups from it.
     */
    static CRMHome openHome() {
        CRMHome home = Robolectric.buildActivity(CRMHome.class).setup().get();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        waitUntil(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 0);
        return home;
    }

    /**
     * idle() lets pending fragment transactions run first, so the container holds the fragment
     * from the latest tap.
     */
    static Fragment shown(CRMHome home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the drawer entry with this name. */
    static void tapDrawer(CRMHome home, String name) {
        // Looks entries up by name, not position, because the group count changes with the user
        // type (9 for "C", 8 for "F"). An unknown name fails with AssertionError.
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(i)).getMenuName().equals(name)) {
                tapGroup(drawer, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    @Test
    public void buildsTheDrawerAndDashboardFromTheMenuAndRoutesEveryEntry() {
        CrmLogin.counsellor();
        CRMHome home = openHome();

        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        // The counsellor gets 9 groups with the first one selected, and 5 grid items saved. The
        // grid adapter fills after this, hence the wait.
        assertEquals(9, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Carl Counsellor", ((TextView) drawer.findViewById(R.id.name)).getText().toString());
        assertEquals("carl.counsellor@velbeno.example", ((TextView) home.findViewById(R.id.email)).getText().toString());
        assertTrue(((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(0)).isSelected());
        assertEquals(5, AppUtils.getGridMenuFromSharedPrefs(home).size());
        RecyclerView grid = home.findViewById(R.id.dash_recycler_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        assertTrue(AppUtils.getGeneralInfoList(home).contains("About the network"));
        // Both requests are sent after start-up, and the device token is sent with deviceType "A".
        waitUntil(() -> !server.requests("update_device_token.php").isEmpty() && !server.requests("configurations.php").isEmpty());
        assertEquals("A", server.requests("update_device_token.php").get(0).param("deviceType"));
        assertTrue(shown(home) instanceof CRMHomeFragment);

        tapDrawer(home, "Work Reports");
        assertTrue(shown(home) instanceof MyWorkFragment);
        assertEquals("Work Reports", home.getSupportActionBar().getTitle());
        tapDrawer(home, "Tasks");
        assertTrue(shown(home) instanceof AssignTaskFragment);
        // "Attendance" also opens AssignTaskFragment, and "Reports" shows CRMHomeFragment under
        // the title "Reports". The test pins these routes as they stand.
        tapDrawer(home, "Attendance");
        assertTrue(shown(home) instanceof AssignTaskFragment);
        tapDrawer(home, "Reports");
        assertTrue(shown(home) instanceof CRMHomeFragment);
        assertEquals("Reports", home.getSupportActionBar().getTitle());
        tapDrawer(home, "Settings");
        assertTrue(shown(home) instanceof CRMSettingsFragment);

        // These entries leave the screen: one starts the student search, one opens the webview
        // with a "url" extra, and one sends an ACTION_VIEW intent to the browser.
        tapDrawer(home, "Upload Documents");
        assertEquals(CounsellorSearchStudentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapDrawer(home, "Policies");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.velbeno.example/policies", web.getStringExtra("url"));
        tapDrawer(home, "Blog");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://blog.velbeno.example/", browser.getDataString());
    }

    @Test
    public void theMenuDependsOnTheRole() {
        // User type "F" gets 8 drawer groups and 4 grid items.
        CrmLogin.as("4", "F", "Farah Front", "1");
        CRMHome home = openHome();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        assertEquals(8, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals(4, AppUtils.getGridMenuFromSharedPrefs(home).size());
    }

    @Test
    public void theDashboardCardsOpenTasksAndWorkReports() {
        CrmLogin.counsellor();
        CRMHome home = openHome();
        home.findViewById(R.id.taskCard).performClick();
        assertTrue(shown(home) instanceof AssignTaskFragment);
        // Back returns from the task fragment to the home fragment. The fragment change is not
        // immediate, hence the wait.
        home.onBackPressed();
        waitUntil(() -> shown(home) instanceof CRMHomeFragment);
        home.findViewById(R.id.workReportCard).performClick();
        assertTrue(shown(home) instanceof MyWorkFragment);
    }

    @Test
    public void offlineShowsHomeWithoutRequests() {
        CrmLogin.counsellor();
        // A null active network makes the app see no connection. The home fragment still shows,
        // with a toast, no crm_side_menu.php request and no drawer adapter.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        CRMHome home = Robolectric.buildActivity(CRMHome.class).setup().get();
        assertTrue(shown(home) instanceof CRMHomeFragment);
        assertEquals("No Network Connection", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("crm_side_menu.php").isEmpty());
        assertNull(((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter());
    }
}
