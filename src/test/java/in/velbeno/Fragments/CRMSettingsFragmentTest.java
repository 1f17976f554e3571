/*
 * Tests the CRM settings page for a counsellor login. It checks the page title and version, the
 * notification switches and the requests they send, the contact and about pages, and the logout
 * confirmation. openSettings opens CRMHome and shows page 99999; the first test's title check
 * shows that page is Settings. Saved switches are checked both in the recorded requests and in the
 * server's data, where the write lands on the second crm user record.
 */
package in.velbeno.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.AboutUsActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.Activities.crm.CRMLoginActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMSettingsFragmentTest extends ServerTest {

    private static CRMHome openSettings() {
        // The counsellor login is stored before CRMHome is opened.
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        home.displayPage(99999);
        idle();
        return home;
    }

    @Test
    public void switchesNotificationsOpensPagesAndLogsOut() {
        CRMHome home = openSettings();
        assertEquals("Settings", home.getSupportActionBar().getTitle());
        assertEquals("2.8", ((TextView) home.findViewById(R.id.version)).getText().toString());
        // The notification switches start collapsed, and tapping the notifications row expands
        // them.
        assertEquals(View.GONE, home.findViewById(R.id.notificationsContainer).getVisibility());
        home.findViewById(R.id.notifications).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationsContainer).getVisibility());

        ((Switch) home.findViewById(R.id.notificationSwt)).setChecked(true);
        // The main switch posts to notification_status.php with userid "2" and status "true".
        waitUntil(() -> !server.requests("notification_status.php").isEmpty());
        assertEquals("2", server.requests("notification_status.php").get(0).param("userid"));
        assertEquals("true", server.requests("notification_status.php").get(0).param("status"));
        ((Switch) home.findViewById(R.id.swt_university)).setChecked(true);
        // The server writes notify_institute onto this record when the setting is saved. Waiting
        // until the key exists therefore means the save has been handled.
        JsonObject user = server.data().getAsJsonObject("crm").getAsJsonArray("users").get(1).getAsJsonObject();
        waitUntil(() -> user.has("notify_institute"));
        // The university switch sends its setting with type "institute".
        assertEquals("institute", server.requests("notification_setting.php").get(0).param("type"));
        assertEquals("true", user.get("notify_institute").getAsString());

        home.findViewById(R.id.contact_lay).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("About Us", aboutUs.getSupportActionBar().getTitle());
        assertEquals(aboutUs.getString(R.string.app_name), ((TextView) aboutUs.findViewById(R.id.appName)).getText().toString());
        assertEquals("Version 2.8", ((TextView) aboutUs.findViewById(R.id.version)).getText().toString());

        home.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK, which clears
        // the task it starts in. It also empties the stored login flag and id.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(CRMLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppPreferences.isUserLoggedIn(home));
        assertEquals("", AppPreferences.getID(home));
    }

    @Test
    public void aRefusedSwitchIsTurnedBackWithTheServersMessage() {
        CRMHome home = openSettings();
        home.findViewById(R.id.notifications).performClick();
        // Only the next notification_setting.php call fails, with status 403 and the message the
        // toast must show.
        server.failNext("notification_setting.php", 403, "Not allowed for this agent");
        Switch agent = home.findViewById(R.id.swt_agent);
        agent.setChecked(true);
        waitUntil(() -> "Not allowed for this agent".equals(ShadowToast.getTextOfLatestToast()));
        // The switch is unchecked again after the refusal. The request count stays at one, so
        // unchecking it sends nothing further.
        assertFalse(agent.isChecked());
        assertEquals("turning the switch back sends nothing", 1, server.requests("notification_setting.php").size());
    }
}
