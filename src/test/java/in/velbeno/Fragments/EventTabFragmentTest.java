/*
 * Tests the student's events screen reached from the home drawer. The screen is a ViewPager whose
 * first tab lists upcoming events and whose second lists the student's own, both filled from
 * event_list.php. A student is logged in before each test. Lists are measured and laid out at a
 * fixed 480 by 1600 pixels so that their rows get view holders the test can tap. The tests cover
 * row actions and registration, paging past ten events, and filter results delivered both while
 * the home is on screen and while it is paused.
 */
package in.velbeno.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import in.velbeno.Activities.EventDetailActivity;
import in.velbeno.Activities.EventFilterActivity;
import in.velbeno.Activities.EventFilterActivityTest;
import in.velbeno.Activities.SplashActivityTest;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;
import in.velbeno.stubs.StubServer;

import static in.velbeno.HomeActivityTest.openHome;
import static in.velbeno.HomeActivityTest.shown;
import static in.velbeno.HomeActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events screen of the student's menu (action 11): the upcoming events and the student's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the row's labels are measured
public class EventTabFragmentTest extends ServerTest {

    @Before
    public void logIn() {
        SplashActivityTest.launch();
        StudentLogin.asha();
    }

    private static RecyclerView events(Fragment page) {
        // instantiateItem can hand back the fragment before its view exists, so this waits for the
        // view.
        waitUntil(() -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.event_recycler_view);
        lay(list);
        return list;
    }

    private static void lay(RecyclerView list) {
        // EXACTLY specs fix the size, so only the rows that fit into 1600 pixels around the scroll
        // position are bound. Other positions have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static View row(RecyclerView list, int position, int id) {
        // This throws if the position has no holder, so callers lay out after each scroll.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private List<StubServer.Request> upcoming() {
        // Only upcoming-tab requests are kept and my_event ones are left out, so counts and
        // indexes follow one tab.
        return server.requests("event_list.php").stream().filter(r -> "Y".equals(r.param("upcoming_event"))).collect(Collectors.toList());
    }

    @Test
    public void registeringForAnUpcomingEventPutsItAmongTheStudentsOwn() {
        HomeActivity home = openHome();
        tapDrawer(home, "Events");
        Fragment tabs = shown(home);
        assertTrue(tabs instanceof EventTabFragment);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        Fragment upcoming = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = events(upcoming);
        // The upcoming tab starts with three events, and its first request asks for upcoming_event
        // "Y".
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Y", server.requests("event_list.php").get(0).param("upcoming_event"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.base_layout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(row(list, 0, R.id.direction).isShown());
        row(list, 0, R.id.direction).performClick();
        // The direction button starts a geo: intent for a row that has a location.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("geo:0,0?q="));
        row(list, 2, R.id.direction).performClick(); // the online fair has no coordinates
        assertEquals("Unable to get Direction", ShadowToast.getTextOfLatestToast());
        // its start, 03:00 PM, goes to the calendar as 15:00
        row(list, 2, R.id.addCalenderBtn).performClick();
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 20, 15, 0).getTimeInMillis(),
                shadowOf(home).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // Registering asks for confirmation, and the positive button sends event_id 101 to
        // event_list_register.php.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.registerBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> "You have registered for this event".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", server.requests("event_list_register.php").get(0).param("event_id"));

        // The second tab requests my_event "Y" and lists the one registered event.
        pager.setCurrentItem(1);
        Fragment mine = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView own = events(mine);
        waitUntil(() -> own.getAdapter() != null && own.getAdapter().getItemCount() == 1);
        assertTrue(server.requests("event_list.php").stream().anyMatch(r -> "Y".equals(r.param("my_event"))));
    }

    @Test
    public void scrollingPastTenUpcomingEventsAddsTheNextPage() {
        // twelve upcoming fairs: the ten of page 1 stay when the two of page 2 come
        JsonArray fairs = server.data().getAsJsonObject("events").getAsJsonArray("event_list");
        // Nine copies of fairs[1] get ids "201" to "209". With the three stored events this makes
        // twelve upcoming fairs.
        for (int i = 1; i <= 9; i++) {
            JsonObject fair = fairs.get(1).getAsJsonObject().deepCopy();
            fair.addProperty("event_id", "20" + i);
            fairs.add(fair);
        }
        HomeActivity home = openHome();
        tapDrawer(home, "Events");
        ViewPager pager = shown(home).getView().findViewById(R.id.viewpager);
        RecyclerView list = events((Fragment) pager.getAdapter().instantiateItem(pager, 0));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        // Scrolling to position 9, the tenth and last row of page 1, asks for page 2. The list
        // then grows to twelve.
        list.scrollToPosition(9);
        lay(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", upcoming().get(1).param("page_number"));
        list.scrollToPosition(0);
        lay(list);
        assertEquals("Study Abroad Fair Delhi", ((TextView) row(list, 0, R.id.titleTxt)).getText().toString());
        // With native graphics the participant label is measured, and it must fit on one line.
        assertEquals(1, ((TextView) row(list, 0, R.id.participantUniversity)).getLineCount());

        // registering for a fair of page 2 reloads page 1; scrolling then brings page 2 once more, not page 1 twice
        list.scrollToPosition(11);
        lay(list);
        // Registering on row 11 makes a third upcoming request, and the list drops back to ten
        // rows.
        row(list, 11, R.id.registerBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> upcoming().size() == 3 && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        lay(list);
        waitUntil(() -> upcoming().size() == 4);
        // Scrolling to position 9 again sends a fourth request for page 2, and the list returns to
        // twelve rows.
        assertEquals("2", upcoming().get(3).param("page_number"));
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theFilterScreensResultReloadsTheTabOnScreenAndHoldsWhenItResumes() {
        // The controller is kept so the test can pause and resume this home later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = openHome(controller);
        tapDrawer(home, "Events");
        Fragment tabs = shown(home);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        RecyclerView list = events((Fragment) pager.getAdapter().instantiateItem(pager, 0));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // the participating countries the filter offers are the stored ones; Australia and Canada take part in two fairs
        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(EventFilterActivity.class.getName(), filter.getComponent().getClassName());
        EventFilterActivity screen = Robolectric.buildActivity(EventFilterActivity.class, filter).setup().get();
        // The country spinner is on page 1 of the filter screen, and the screen is laid out after
        // each selection.
        screen.viewPager.setCurrentItem(1);
        EventFilterActivityTest.layout(screen);
        Spinner countries = screen.findViewById(R.id.countrySpinner);
        countries.setSelection(1); // Australia
        EventFilterActivityTest.layout(screen);
        countries.setSelection(2); // Canada
        EventFilterActivityTest.layout(screen);
        screen.findViewById(R.id.applyBtn).performClick();
        // The filter screen's result code and intent are handed to the home as its activity
        // result.
        shadowOf(home).receiveResult(filter, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        int sent = upcoming().size();
        // The last upcoming request carries the two chosen countries as a JSON array of ids, and
        // two events match.
        assertEquals("[\"4\",\"3\"]", upcoming().get(sent - 1).param("participate_country_id"));
        lay(list);
        assertEquals("Education Expo Mumbai", ((TextView) row(list, 1, R.id.titleTxt)).getText().toString());

        // a city chosen while the list is away holds when it shows again
        shadowOf(home).clickMenuItem(R.id.filter);
        filter = shadowOf(home).getNextStartedActivity();
        controller.pause();
        // The result arrives while the home is paused, with code 58, city Delhi and an empty
        // country list.
        shadowOf(home).receiveResult(filter, 58, new Intent().putExtra("cityFilter", "Delhi").putStringArrayListExtra("countryFilter", new ArrayList<>()));
        controller.resume();
        // After resuming, exactly two more upcoming requests are sent. Both carry city ["Delhi"],
        // and one event is left.
        waitUntil(() -> upcoming().size() == sent + 2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(upcoming().subList(sent, sent + 2).stream().allMatch(r -> "[\"Delhi\"]".equals(r.param("city"))));
    }
}
