/*
 * Robolectric tests that open EventDetailActivity with the extras an event list row would pass,
 * then check the countdown, registration, calendar hand-off and participant screen against
 * ServerTest's test server. Each test builds a start time relative to the current clock, formats
 * it with START and passes it as start_date_time, so the expected countdown depends on that format
 * dropping seconds. open() runs the activity through setup and one idle, so the first countdown
 * tick has happened before any assertion. The Tamil test changes the JVM-wide default locale and
 * restores it in a finally block so later tests see the usual default.
 */
package in.velbeno.Activities;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static in.velbeno.Activities.EventDetailOldTest.confirm;
import static in.velbeno.Activities.EventDetailOldTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest extends ServerTest {

    /**
     * Pinned to Locale.US so the AM/PM markers stay English whatever the default locale is; the
     * pattern has no seconds, so a time formatted and parsed back lands on a whole minute.
     */
    private static final SimpleDateFormat START = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);

    /**
     * Stores student id s1 and agent id a1 before every test so the activity sees a logged-in user
     * when it builds the register request.
     */
    @Before
    public void logIn() {
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "s1");
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "a1");
    }

    /** The extras EventFragment passes for one of its rows. */
    private EventDetailActivity open(String start, boolean registered, String venue) {
        // Only venue, registration flag and start time vary; the banner JSON is shared with
        // EventDetailOldTest and has two entries, which the pager count assertion relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra("eventID", "101")
                .putExtra("eventDate", "2027-02-14")
                .putExtra("eventTime", "10:00 AM - 5:00 PM")
                .putExtra("eventVenue", venue)
                .putExtra("eventDescription", "Meet universities from the UK.")
                .putExtra("eventTitle", "Study Abroad Fair Delhi")
                .putExtra("eventBanners", EventDetailOldTest.BANNERS)
                .putExtra("isRegister", registered)
                .putExtra("start_date_time", start)
                .putExtra("event_type", "Offline");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        idle(); // the countdown's first tick
        return activity;
    }

    @Test
    public void showsTheEventCountsDownAndRegisters() throws Exception {
        // 2 days, 3 hours and 4 minutes ahead, plus half a minute so that the whole minutes hold
        long startMillis = (System.currentTimeMillis() / 60000) * 60000 + ((2 * 24 + 3) * 60 + 5) * 60000L;
        // The current time is floored to the minute, then 3065 minutes, that is (2 × 24 + 3) × 60
        // + 5, are added; by the first tick between 3064 and 3065 minutes remain, so a countdown
        // in whole units reads 2 days, 3 hours, 4 minutes.
        String start = START.format(new Date(startMillis));
        EventDetailActivity activity = open(start, false, "Hotel Lotus, Delhi");

        assertEquals("Offline", text(activity, R.id.eventType));
        assertEquals("Study Abroad Fair Delhi", text(activity, R.id.titleTxt));
        assertEquals("Hotel Lotus, Delhi", text(activity, R.id.address_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressll).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eventTimeLL).getVisibility());
        // Before the start the countdown row shows and the join row stays hidden; the
        // after-the-start test checks the opposite.
        assertEquals(View.GONE, activity.findViewById(R.id.eventStartLL).getVisibility());
        assertEquals("2", text(activity, R.id.daysTV));
        assertEquals("3", text(activity, R.id.hrsTV));
        assertEquals("4", text(activity, R.id.minTV));

        View register = activity.findViewById(R.id.registerBtn);
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();
        confirm();
        // Registration goes through the test server, so the test polls until the button hides
        // instead of asserting right after the tap.
        waitUntil(() -> register.getVisibility() == View.GONE);
        assertEquals("You have registered for this event", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.addCalenderBtn).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        // The begin time is compared with START's parse of the passed string, so it must match to
        // the millisecond what the activity derives from start_date_time.
        assertEquals(START.parse(start).getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Study Abroad Fair Delhi", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hotel Lotus, Delhi", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // Simulates the calendar app returning RESULT_OK; the activity's result handling is what
        // shows the reminder toast.
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, new Intent());
        assertEquals("Event Reminder has been added to you Google Calender", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.participantUniversity).performClick();
        Intent participants = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversittyParticipantsActivity.class.getName(), participants.getComponent().getClassName());
        assertEquals("101", participants.getStringExtra("event_id"));
        assertEquals("Study Abroad Fair Delhi", participants.getStringExtra("title"));
        // start_date_time is forwarded unchanged to the participants screen along with the event
        // id and title.
        assertEquals(start, participants.getStringExtra("start_date_time"));
    }

    @Test
    public void onATamilPhoneTheCountdownAndTheCalendarStillWork() throws Exception {
        // Same offset as the first test, so the same 2, 3, 4 countdown is expected.
        long startMillis = (System.currentTimeMillis() / 60000) * 60000 + ((2 * 24 + 3) * 60 + 5) * 60000L;
        String start = START.format(new Date(startMillis));
        Locale phone = Locale.getDefault();
        // With ta-IN as the default, START still writes English AM/PM markers, and the assertions
        // check that the activity still reads that string correctly.
        Locale.setDefault(new Locale("ta", "IN"));
        try {
            EventDetailActivity activity = open(start, true, "Hotel Lotus, Delhi");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.eventTimeLL).getVisibility());
            assertEquals("2", text(activity, R.id.daysTV));
            assertEquals("3", text(activity, R.id.hrsTV));
            assertEquals("4", text(activity, R.id.minTV));

            activity.findViewById(R.id.addCalenderBtn).performClick();
            Intent calendar = shadowOf(activity).getNextStartedActivity();
            assertEquals(START.parse(start).getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        } finally {
            // Restores the JVM default, which every later test in the same process shares.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void afterTheStartTheJoinButtonReplacesTheCountdown() {
        // One hour (3,600,000 ms) in the past, so the event has already started.
        String start = START.format(new Date(System.currentTimeMillis() - 3600000));
        // An empty venue is expected to hide the address row.
        EventDetailActivity activity = open(start, true, "");

        assertEquals(View.GONE, activity.findViewById(R.id.eventTimeLL).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eventStartLL).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.registerBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addressll).getVisibility());
        activity.findViewById(R.id.eventStartJoinBtn).performClick();
        Intent participants = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversittyParticipantsActivity.class.getName(), participants.getComponent().getClassName());
        assertEquals("101", participants.getStringExtra("event_id"));
        // Neither registered=true nor the join tap may send a registration request.
        assertTrue(server.requests("event_register.php").isEmpty());
    }
}
