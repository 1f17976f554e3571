/*
 * Robolectric tests drive the CRM home's task pages against the stub server. openTasks signs in as
 * a counsellor, opens the home and taps the task card. page switches the ViewPager and fetches
 * that page's fragment, and listOf waits until its list shows the expected number of rows. last
 * returns the newest tasks_assigned_to_me.php request, so a test can check the parameters sent by
 * the most recent reload. The tests cover both tabs and the detail screen, a row tapped after a
 * failed refresh, and the filter dialog's keyword, status and reset.
 */
package in.velbeno.Fragments.crm;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.Activities.crm.TaskActivity;
import in.velbeno.Activities.crm.TaskRemarkActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignTaskFragmentTest extends ServerTest {

    /**
     * Switches without smooth scrolling and runs pending work before asking the adapter for the
     * item, so the fragment and its view exist by the time the caller reads getView().
     */
    private static Fragment page(CRMHome home, int index) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static RecyclerView listOf(Fragment page, int expected) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter can hold its data before layout has created any
        // child views, and callers go on to use getChildAt on the list.
        waitUntil(() -> list.getAdapter().getItemCount() == expected && list.getChildCount() > 0);
        return list;
    }

    private in.velbeno.stubs.StubServer.Request last() {
        java.util.List<in.velbeno.stubs.StubServer.Request> all = server.requests("tasks_assigned_to_me.php");
        // The newest request is the last one recorded; an empty list makes get(-1) throw, so a
        // test only calls this after at least one load.
        return all.get(all.size() - 1);
    }

    private static CRMHome openTasks() {
        // The role is set before open() so the home starts for that user.
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        home.findViewById(R.id.taskCard).performClick();
        idle();
        return home;
    }

    @Test
    public void listsTheTasksAssignedToAndByTheUserAndOpensTheirDetail() {
        CRMHome home = openTasks();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals("Assigned To Me", pager.getAdapter().getPageTitle(0));
        Fragment toMe = page(home, 0);
        RecyclerView mine = listOf(toMe, 10);
        assertEquals("Call new leads", ((TextView) mine.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Asha Admin", ((TextView) mine.getChildAt(0).findViewById(R.id.assignBy)).getText().toString());
        // Rows differ per task: row 1 shows the download strip while row 0 hides it.
        assertEquals(View.VISIBLE, mine.getChildAt(1).findViewById(R.id.downloadll).getVisibility());
        assertEquals(View.GONE, mine.getChildAt(0).findViewById(R.id.downloadll).getVisibility());

        mine.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TaskRemarkActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("task_id"));

        Fragment byMe = page(home, 1);
        RecyclerView assigned = listOf(byMe, 2);
        assertEquals("Farah Front", ((TextView) assigned.getChildAt(0).findViewById(R.id.assignBy)).getText().toString());
        // The second tab loads from its own endpoint and sends assigned_by_me as "Y".
        assertEquals("Y", server.requests("tasks_assigned_by_me.php").get(0).param("assigned_by_me"));

        home.findViewById(R.id.addTask).performClick();
        assertEquals(TaskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowTappedAfterAFailedRefreshOpensNothing() throws Exception {
        CRMHome home = openTasks();
        Fragment toMe = page(home, 0);
        RecyclerView mine = listOf(toMe, 10);
        // failNext fails only the next call to this endpoint, with HTTP 500. SwipeRefreshLayout's
        // listener is private, so it is read from mListener by reflection and called directly,
        // which is the same path a pull-down gesture takes.
        server.failNext("tasks_assigned_to_me.php", 500, "Server error");
        SwipeRefreshLayout refresh = toMe.getView().findViewById(R.id.swipeToRefresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        mine.getChildAt(0).performClick();
        // A tap after the failed reload is expected to start no activity.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void theFilterSearchesByKeywordAndStatusAndResets() {
        CRMHome home = openTasks();
        Fragment toMe = page(home, 0);
        RecyclerView mine = listOf(toMe, 10);

        toMe.getView().findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.search)).setText("visa");
        // Applying the "visa" keyword leaves one row, and the request carries it as keyword.
        filter.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("visa", last().param("keyword"));

        toMe.getView().findViewById(R.id.fab).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened dialog still shows the last keyword, so the test clears it before filtering
        // on status alone.
        assertEquals("visa", ((EditText) again.findViewById(R.id.search)).getText().toString());
        ((EditText) again.findViewById(R.id.search)).setText("");
        Spinner status = again.findViewById(R.id.projectSpinner);
        // The status spinner fills in asynchronously, so the test waits for its four entries
        // before selecting index 3, which the request then sends as status "C".
        waitUntil(() -> status.getAdapter() != null && status.getAdapter().getCount() == 4);
        status.setSelection(3);
        idle();
        again.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> mine.getAdapter().getItemCount() == 4);
        assertEquals("C", last().param("status"));

        toMe.getView().findViewById(R.id.fab).performClick();
        // Reset brings back the unfiltered list of 10 rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.reset).performClick();
        waitUntil(() -> mine.getAdapter().getItemCount() == 10);
    }
}
