/*
 * Robolectric tests cover the CRM home's today section: a paged list of today's tasks, the
 * follow-up list and the admin work-report chart card. addTodayTasks copies the stub server's
 * first task into extra tasks due today before the home opens. The tests then check paging until
 * an empty page, opening a task and taking back its new status, the role-based card visibility,
 * and the server's empty-list messages.
 */
package in.velbeno.Fragments.crm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.Activities.crm.TaskRemarkActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMHomeFragmentTest extends ServerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void addTodayTasks(int count) {
        for (int i = 0; i < count; i++) {
            // Each copy is a deep copy of the first stub task, so changing the copy's id, title
            // and due date leaves the original untouched.
            JsonObject t = server.data().getAsJsonObject("crm").getAsJsonArray("tasks").get(0).getAsJsonObject().deepCopy();
            // Ids start at 100 so they do not clash with the stub's own task ids.
            t.addProperty("id", String.valueOf(100 + i));
            t.addProperty("title", "Extra task " + i);
            t.addProperty("due_date", LocalDate.now().toString());
            server.data().getAsJsonObject("crm").getAsJsonArray("tasks").add(t);
        }
    }

    @Test
    public void showsTodaysTasksAndFollowUpsPagedUntilAnEmptyPage() {
        addTodayTasks(9);
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        // With nine extra tasks, the counter shows "10+" after the first page, meaning more pages
        // may follow.
        waitUntil(() -> "10+".equals(text(home, R.id.listSize)) && "2".equals(text(home, R.id.leadCount)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.todayFollowupLeadCard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.workReportGraphCard).getVisibility());
        assertTrue(server.requests("work_report_graph.php").isEmpty());
        RecyclerView leads = home.findViewById(R.id.todayLeadRecycler);
        assertEquals(2, leads.getAdapter().getItemCount());

        RecyclerView tasks = home.findViewById(R.id.todayTaskRecycler);
        tasks.scrollBy(3000, 0);
        // After the second page the counter shows the exact total, 12.
        waitUntil(() -> "12".equals(text(home, R.id.listSize)));
        tasks.scrollBy(3000, 0);
        // A third request returns an empty page, and the paging must stop there.
        waitUntil(() -> server.requests("tasks_assigned_to_me.php").size() == 3);
        tasks.scrollBy(-3000, 0);
        tasks.scrollBy(3000, 0);
        waitUntil(() -> true);
        // Scrolling back and forth after the empty page must not send a fourth request, so the
        // count stays at three and the last page asked for is 3.
        assertEquals(3, server.requests("tasks_assigned_to_me.php").size());
        assertEquals("3", server.requests("tasks_assigned_to_me.php").get(2).param("page_number"));
        // Only the home's list sends today_task as "Y".
        assertEquals("Y", server.requests("tasks_assigned_to_me.php").get(0).param("today_task"));
        assertEquals(12, tasks.getAdapter().getItemCount());
    }

    @Test
    public void aTodayTaskOpensItsDetailAndTakesBackTheNewStatus() {
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        RecyclerView tasks = home.findViewById(R.id.todayTaskRecycler);
        waitUntil(() -> tasks.getAdapter().getItemCount() == 3 && tasks.getChildCount() > 0);
        tasks.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TaskRemarkActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("task_id"));
        assertEquals("Call new leads", detail.getStringExtra("title"));
        assertEquals("In Progress", detail.getStringExtra("currentStatusText"));

        // The detail screen's result carries status "C" and text "Completed". The row takes this
        // text without reloading the list.
        shadowOf(home).receiveResult(detail, 2, new Intent().putExtra("status", "C").putExtra("status_text", "Completed"));
        idle();
        assertEquals("Completed", ((TextView) tasks.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void anAdminSeesTheChartsButNoFollowUps() {
        CRMHomeAccess.admin();
        CRMHome home = CRMHomeAccess.open();
        // For an admin the follow-up card ends hidden while the chart card shows and the chart
        // endpoint is called, the reverse of the counsellor case.
        waitUntil(() -> home.findViewById(R.id.todayFollowupLeadCard).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.workReportGraphCard).getVisibility());
        waitUntil(() -> !server.requests("work_report_graph.php").isEmpty());
    }

    @Test
    public void noTasksTodayShowsTheServersMessage() {
        // This user has no tasks or follow-ups in the stub data, so both lists show the message
        // text sent by the server.
        CRMHomeAccess.as("5", "MK", "Mark Kapoor", "2");
        CRMHome home = CRMHomeAccess.open();
        waitUntil(() -> "No tasks found".equals(text(home, R.id.todaytaskMessage)));
        waitUntil(() -> "No follow-ups today".equals(text(home, R.id.todayLeadMessage)));
    }
}
