/*
 * Tests for the business dashboard's settings screen, checked against the stub server BusinessTest
 * provides. openSettings logs a business user in by id, opens the dashboard, taps menu item 4 and
 * waits until the settings fragment is shown. user reads a stored business user back from the
 * server data, so a saved switch can be checked where the server keeps it. The tests cover the
 * about and contact screens, the notification switches and logout with its confirmation dialog.
 */
package in.velbeno.Fragments.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.velbeno.Activities.AboutUsActivity;
import in.velbeno.Activities.BusinessAccountLoginActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.business.BusinessTest;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessSettingsFragmentTest extends BusinessTest {

    private BusinessDashboardActivity openSettings(String userId) {
        login(userId);
        BusinessDashboardActivity activity = openDashboard();
        tapMenu(activity, 4);
        // Waits on the shown fragment's class rather than on the tap itself returning.
        waitUntil(() -> shown(activity) instanceof BusinessSettingsFragment);
        return activity;
    }

    /**
     * Index 1 is read after acting as user 12, as the first test's check of both values together
     * shows.
     */
    private JsonObject user(int index) {
        return server.data().getAsJsonObject("business").getAsJsonArray("users").get(index).getAsJsonObject();
    }

    @Test
    public void opensAboutAndContactAndSavesTheNotificationSwitches() {
        BusinessDashboardActivity activity = openSettings("12");
        assertEquals("Settings", String.valueOf(activity.getSupportActionBar().getTitle()));

        activity.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.contact_lay).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((Switch) activity.findViewById(R.id.notificationSwt)).setChecked(true);
        waitUntil(() -> user(1).has("notifications"));
        assertEquals("12 true", server.requests("notification_status.php").get(0).param("userid") + " " + user(1).get("notifications").getAsString());
        activity.findViewById(R.id.notifications).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationsContainer).getVisibility());
        ((Switch) activity.findViewById(R.id.swt_agent)).setChecked(true);
        waitUntil(() -> user(1).has("notify_agent"));
        assertTrue(((Switch) activity.findViewById(R.id.swt_agent)).isChecked());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheBusinessLogin() {
        BusinessDashboardActivity activity = openSettings("21");
        activity.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and keeps the business login.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertTrue(AppPreferences.isBusinessLoggedIn(app));

        activity.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertFalse(AppPreferences.isBusinessLoggedIn(app));
        assertEquals("", AppPreferences.getID(app));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessAccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a new, cleared task, so back cannot return to the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }
}
