package in.velbeno.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import in.velbeno.Activities.EventDetailActivity;
import in.velbeno.Activities.EventFilterActivity;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;

import static in.velbeno.HomeActivityTest.openHome;
import static in.velbeno.HomeActivityTest.shown;
import static in.velbeno.HomeActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events screen of the student's menu (action 11): the upcoming events and the student's own. */
@RunWith(RobolectricTestRunner.class)
public class EventTabFragmentTest extends ServerTest {

    private static RecyclerView events(Fragment page) {
        waitUntil(() -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.event_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void registeringForAnUpcomingEventPutsItAmongTheStudentsOwn() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Events");
        Fragment tabs = shown(home);
        assertTrue(tabs instanceof EventTabFragment);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        Fragment upcoming = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = events(upcoming);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Y", server.requests("event_list.php").get(0).param("upcoming_event"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.base_layout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.direction).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("geo:0,0?q="));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.registerBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitUntil(() -> "You have registered for this event".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", server.requests("event_list_register.php").get(0).param("event_id"));

        pager.setCurrentItem(1);
        Fragment mine = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView own = events(mine);
        waitUntil(() -> own.getAdapter() != null && own.getAdapter().getItemCount() == 1);
        assertTrue(server.requests("event_list.php").stream().anyMatch(r -> "Y".equals(r.param("my_event"))));
    }

    @Test
    public void theFilterScreensResultReloadsTheTabOnScreen() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Events");
        Fragment tabs = shown(home);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        RecyclerView list = events((Fragment) pager.getAdapter().instantiateItem(pager, 0));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(EventFilterActivity.class.getName(), filter.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("cityFilter", "Delhi").putStringArrayListExtra("countryFilter", new ArrayList<>());
        shadowOf(home).receiveResult(filter, 58, chosen);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.requests("event_list.php").stream().anyMatch(r -> "[\"Delhi\"]".equals(r.param("city"))));
    }
}
