/*
 * Robolectric tests for the student home's drawer screens: settings, notifications, reach us,
 * refer and general info, run against the stub server from ServerTest. Each test logs the student
 * in through StudentLogin, opens the home, taps a drawer entry and works on the shown fragment's
 * view. It then checks started intents, toasts, stored preferences and the requests and data the
 * stub server records. The layout helper gives a list a size so its rows exist before one is read
 * or clicked.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.ChangePasswordActivity;
import in.velbeno.Activities.ChooseUserTypeActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;
import in.velbeno.Utils.AppPreferences;

import static in.velbeno.HomeActivityTest.openHome;
import static in.velbeno.HomeActivityTest.shown;
import static in.velbeno.HomeActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student home's settings, notifications, refer and general info screens. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeScreensTest extends ServerTest {

    /**
     * measure(0, 0) passes UNSPECIFIED specs, since a spec of 0 has mode UNSPECIFIED and size 0.
     * The fixed 480 by 1600 layout that follows makes the RecyclerView bind holders for the rows
     * that fit, so findViewHolderForAdapterPosition finds them.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void settingsSaveTheSwitchesOpenTheirScreensAndLogOut() {
        // The context returned by the login is kept to check the stored preferences after logout.
        Context c = StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Settings");
        View settings = shown(home).getView();

        // Tapping notifications expands the container that holds the per-type switches.
        settings.findViewById(R.id.notifications).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notificationsContainer).getVisibility());
        Switch agent = settings.findViewById(R.id.swt_agent);
        agent.setChecked(!agent.isChecked());
        // Flipping the agent switch sends a notification_setting request of type agent carrying
        // the logged-in user's id.
        waitUntil(() -> "Notification setting saved".equals(ShadowToast.getTextOfLatestToast()) || !server.requests("notification_setting.php").isEmpty());
        assertEquals("agent", server.requests("notification_setting.php").get(0).param("type"));
        assertEquals("501", server.requests("notification_setting.php").get(0).param("userid"));

        // a refused change flips the switch back, and the flip sends nothing
        server.failNext("notification_setting.php", 500, "Could not save the setting");
        // failNext makes the stub answer the next request to that script with status 500 and the
        // given message, so this flip is refused and the switch must return to its earlier state.
        boolean agentBefore = agent.isChecked();
        agent.setChecked(!agentBefore);
        waitUntil(() -> agent.isChecked() == agentBefore);
        // Two requests in all: the first saved change and the refused one; the programmatic flip
        // back adds none.
        assertEquals(2, server.requests("notification_setting.php").size());
        // The master switch saves through notification_status instead, and a refusal shows the
        // server's message as a toast before the switch reverts.
        server.failNext("notification_status.php", 500, "Could not save the setting");
        Switch all = settings.findViewById(R.id.notificationSwt);
        boolean before = all.isChecked();
        int sent = server.requests("notification_status.php").size();
        all.setChecked(!before);
        waitUntil(() -> "Could not save the setting".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> all.isChecked() == before);
        // Exactly one more request, so reverting the master switch does not resend either.
        assertEquals(sent + 1, server.requests("notification_status.php").size());

        settings.findViewById(R.id.contact_lay).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Logout asks for confirmation; its positive button clears the login flag and the stored
        // ID, then opens the user type chooser.
        settings.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseUserTypeActivity.class.getName(), choose.getComponent().getClassName());
        assertFalse(AppPreferences.isUserLoggedIn(c));
        assertEquals("", AppPreferences.getID(c));
    }

    @Test
    public void socialLoginsHaveNoPasswordToChange() {
        Context c = StudentLogin.asha();
        // Marking the login as social before the home opens is what hides the change password row.
        AppPreferences.setIsSocialLogin(c, true);
        HomeActivity home = openHome();
        tapDrawer(home, "Settings");
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.change_password).getVisibility());
    }

    @Test
    public void notificationsListTheStudentsAndATapMarksOneRead() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Notifications");
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_notifications);
        // Waits for three notifications before laying the list out, so the first row can be bound
        // and read.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Northgate University sent you an offer", ((TextView) first.findViewById(R.id.textView3)).getText().toString());

        // Unread-count requests made so far, to see the badge ask again after the read.
        int asked = server.requests("student_unread_notification_count.php").size();
        first.findViewById(R.id.cardView_notification).performClick();
        waitUntil(() -> !server.requests("student_notification_read.php").isEmpty());
        // The read goes to student_notification_read with the notification's id and never to
        // read_notification. The stub's data then marks that notification's user_read_status as Y.
        assertEquals("9001", server.requests("student_notification_read.php").get(0).param("notification_id"));
        assertTrue(server.requests("read_notification.php").isEmpty());
        waitUntil(() -> "Y".equals(server.data().getAsJsonObject("student").getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("user_read_status").getAsString()));
        // the home badge asks again once told
        waitUntil(() -> server.requests("student_unread_notification_count.php").size() > asked);
    }

    @Test
    public void reachUsShowsTheAgentsOfficeAndBooksTheVirtualOffice() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Reach Us");
        View reach = shown(home).getView();
        // viewLL turns visible once the office details have arrived from the server.
        waitUntil(() -> reach.findViewById(R.id.viewLL).getVisibility() == View.VISIBLE);
        assertEquals("Velbeno Counselling, Kolkata", ((TextView) reach.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("kolkata@velbeno.example", ((TextView) reach.findViewById(R.id.emailTV)).getText().toString());
        // The virtual office button opens the webview on the meeting url the server sent.
        reach.findViewById(R.id.virtualOfficeBtn).performClick();
        Intent office = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("https://meet.example/velbeno-office", office.getStringExtra("url"));
    }

    @Test
    public void referSharesTheStudentsCodeAndGeneralInfoOpensItsPages() {
        Context c = StudentLogin.asha();
        // The unique code must be stored before the home opens for the refer screen to show it.
        AppPreferences.setUniqueCode(c, "VB-501");
        HomeActivity home = openHome();
        tapDrawer(home, "Refer a Friend");
        View refer = shown(home).getView();
        assertEquals("VB-501", ((TextView) refer.findViewById(R.id.referCode)).getText().toString());
        refer.findViewById(R.id.shareBtn).performClick();
        // The started activity is a chooser, so the share intent is read from its EXTRA_INTENT;
        // its text must contain the code.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("VB-501"));

        tapDrawer(home, "General Info");
        RecyclerView links = shown(home).getView().findViewById(R.id.recyclerView);
        // General info lists two links; tapping the second opens the webview on that link's url.
        assertEquals(2, links.getAdapter().getItemCount());
        layout(links);
        links.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://info.example/scholarships", page.getStringExtra("url"));
    }
}
