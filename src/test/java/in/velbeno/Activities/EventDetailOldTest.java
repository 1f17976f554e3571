/*
 * Robolectric tests for EventDetailOld, opened with the extras an event list row passes. They
 * check the shown fields and banner pager, the register button's confirm-then-request flow against
 * ServerTest's test server, the dimmed state when already registered, and the switch to a WebView
 * when mobile_url is set. BANNERS, text() and confirm() are package-visible and also used by
 * EventDetailActivityTest, so changing them affects both classes.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailOldTest extends ServerTest {

    /**
     * Two banner entries, the second with an empty link_url; both screens' pagers are expected to
     * hold exactly two pages.
     */
    static final String BANNERS = "[{\"banner_url\":\"https://media.velbeno.example/events/e101-b1.png\",\"link_url\":\"https://fairs.velbeno.example/101/1\"},"
            + "{\"banner_url\":\"https://media.velbeno.example/events/e101-b2.png\",\"link_url\":\"\"}]";

    /**
     * Same login values as EventDetailActivityTest; registered() and the app_agent_id check below
     * rely on s1 and a1.
     */
    @Before
    public void logIn() {
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "s1");
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "a1");
    }

    /** The extras EventFragmentOld passes for one of its rows. */
    private EventDetailOld open(String eventId, boolean registered, String mobileUrl) {
        // eventID and mobile_url vary so each test can target a different event on the test server
        // and choose between the native layout and the web page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailOld.class)
                .putExtra("eventID", eventId)
                .putExtra("eventDate", "2027-02-14")
                .putExtra("eventTime", "10:00 AM - 5:00 PM")
                .putExtra("eventVenue", "Hotel Lotus, Connaught Place, Delhi")
                .putExtra("eventDescription", "Meet universities from the UK.")
                .putExtra("eventTitle", "Study Abroad Fair Delhi")
                .putExtra("eventBanners", BANNERS)
                .putExtra("mobile_url", mobileUrl)
                .putExtra("isRegister", registered);
        return Robolectric.buildActivity(EventDetailOld.class, intent).setup().get();
    }

    /**
     * Casts whatever view has the id to TextView, so it throws ClassCastException if the id
     * belongs to another view type.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Yes on the confirmation the register button opens. */
    static void confirm() {
        // Takes the most recent dialog and checks its message first, so a different dialog fails
        // the assertion instead of being confirmed by mistake.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to register for this event ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean registered(String user, String eventId) {
        // Reads the test server's stored data rather than the UI, proving the registration reached
        // the server: true once any row in events.event_registrations has both the user id and the
        // event id.
        for (JsonElement e : server.data().getAsJsonObject("events").getAsJsonArray("event_registrations")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(user)
                    && e.getAsJsonObject().get("event_id").getAsString().equals(eventId)) return true;
        }
        return false;
    }

    @Test
    public void showsTheEventWithItsBannersAndRegisters() {
        EventDetailOld activity = open("101", false, "");
        assertEquals("Study Abroad Fair Delhi", text(activity, R.id.titleTxt));
        assertEquals("10:00 AM - 5:00 PM", text(activity, R.id.time));
        assertEquals("2027-02-14", text(activity, R.id.date_txt));
        assertEquals("Hotel Lotus, Connaught Place, Delhi", text(activity, R.id.address_txt));
        assertEquals("Meet universities from the UK.", text(activity, R.id.description_txt));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oldLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());

        Button register = activity.findViewById(R.id.registerBtn);
        assertEquals("Register", register.getText().toString());
        register.performClick();
        confirm();
        // The request is handled by the test server, so the label is polled until it flips to
        // Registered.
        waitUntil(() -> "Registered".equals(register.getText().toString()));
        assertEquals("You have registered for this event", ShadowToast.getTextOfLatestToast());
        assertTrue(registered("s1", "101"));
        assertEquals("a1", server.requests("event_register.php").get(0).param("app_agent_id"));

        // A second tap after success only toasts; the request count staying at 1 shows no new call
        // was made.
        register.performClick();
        assertEquals("Already Registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("event_register.php").size());
    }

    @Test
    public void aRegisteredEventIsDimmedAndARefusedRegistrationChangesNothing() {
        Button done = open("102", true, "").findViewById(R.id.registerBtn);
        assertEquals("Registered", done.getText().toString());
        // isRegister=true gives a half-transparent button whose tap toasts at once, with no
        // confirmation dialog.
        assertEquals(0.5f, done.getAlpha(), 0.001);
        done.performClick();
        assertEquals("Already Registered.", ShadowToast.getTextOfLatestToast());

        // the server already holds s1's registration for 102, which the extra did not say
        Button register = open("102", false, "").findViewById(R.id.registerBtn);
        register.performClick();
        confirm();
        // The server's refusal arrives as a toast, so the wait is on the toast text; the label
        // stays Register afterwards.
        waitUntil(() -> "You are already registered for this event".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Register", register.getText().toString());
    }

    @Test
    public void aMobileUrlShowsTheEventsWebPageInstead() {
        // A non-empty mobile_url swaps the native layout for a WebView that loads that address
        // with JavaScript enabled.
        EventDetailOld activity = open("103", false, "https://fairs.velbeno.example/103/live");
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.oldLayout).getVisibility());
        assertEquals("https://fairs.velbeno.example/103/live", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
