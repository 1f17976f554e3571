/*
 * Robolectric tests of the school settings page, opened at route 13 inside SchoolHome. The first
 * test checks that About and Contact start their activities. It also checks that the notification
 * switches send their state and flip back when the server refuses or no network is active. The
 * second test confirms logout and checks that it sends user, user type and school. It also checks
 * that the login flag is cleared and the school login restarts as a cleared task.
 */
package in.velbeno.Activities.school;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.AboutUsActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolSettingFragmentTest extends SchoolTest {

    /**
     * open waits until the fragment's view exists, so callers can look up its rows at once.
     */
    private View openSettings(SchoolHome home) {
        return open(home, 13).getView();
    }

    @Test
    public void aboutAndContactOpenTheirPagesAndTheSwitchesAreSaved() {
        login("31");
        SchoolHome home = openHome();
        View settings = openSettings(home);
        settings.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.contact_lay).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The notification switches sit in a container that this row makes visible.
        settings.findViewById(R.id.notifications).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notificationsContainer).getVisibility());
        ((Switch) settings.findViewById(R.id.swt_agent)).setChecked(true);
        // The stub server writes notify_agent onto the first counsellor in its data when it
        // handles the change, so waiting on the data waits for the request to complete.
        waitUntil(() -> server.data().getAsJsonObject("school").getAsJsonArray("counsellors").get(0).getAsJsonObject().has("notify_agent"));
        StubServer.Request sent = server.requests("notification_setting.php").get(0);
        // Joined parameters: user id 31, status "true", type "agent".
        assertEquals("31 true agent", sent.param("userid") + " " + sent.param("notification_status") + " " + sent.param("type"));

        // failNext makes the next notification_status.php call answer 500 with this message, which
        // the page shows as a toast.
        server.failNext("notification_status.php", 500, "Try again later");
        Switch all = settings.findViewById(R.id.notificationSwt);
        all.setChecked(true);
        waitUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page unchecks the switch. That flip back must not send a second
        // request, so the count stays at 1.
        assertFalse("a refused change flips back", all.isChecked());
        assertEquals("flipping back sends nothing", 1, server.requests("notification_status.php").size());

        // With no active network the switch flips back at once, before any request, so
        // notification_setting.php still has only its first call.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ((Switch) settings.findViewById(R.id.swt_unica)).setChecked(true);
        assertFalse(((Switch) settings.findViewById(R.id.swt_unica)).isChecked());
        assertEquals(1, server.requests("notification_setting.php").size());
    }

    @Test
    public void logoutSignsOutAndOpensTheSchoolLogin() {
        login("30");
        SchoolHome home = openHome();
        // Logout asks for confirmation, and the positive button carries it out.
        openSettings(home).findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !server.requests("school_logout.php").isEmpty());
        StubServer.Request sent = server.requests("school_logout.php").get(0);
        // Joined parameters: user 30, type SP, school 3.
        assertEquals("30 SP 3", sent.param("login_user_id") + " " + sent.param("login_user_type") + " " + sent.param("login_school_id"));
        assertFalse(AppPreferences.isSchoolLoggedIn(app));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(SchoolLoginActivity.class.getName(), login.getComponent().getClassName());
        // Only CLEAR_TASK is required here, tested with a mask, so other flags may be set as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
