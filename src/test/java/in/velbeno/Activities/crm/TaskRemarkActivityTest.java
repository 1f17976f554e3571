/*
 * Checks the task remark screen, which gets its task through intent extras, lists the task's
 * remarks from the stub server and posts new ones. open() builds it with fixed task details and a
 * chosen id. A status and a non-empty remark must both be set before add sends anything. After a
 * success, the status label and the result returned through the home button follow the new remark.
 */
package in.velbeno.Activities.crm;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a phone-sized screen, so that the remarks have room under the task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TaskRemarkActivityTest extends ServerTest {

    /**
     * The description extra is HTML, and the screen is asserted to show it as plain text.
     */
    private static TaskRemarkActivity open(String taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRemarkActivity.class)
                .putExtra("task_id", taskId).putExtra("title", "Call new leads")
                .putExtra("description", "<p>Call the <b>new</b> leads.</p>").putExtra("startdate", "2026-12-16")
                .putExtra("duedate", "2026-12-17").putExtra("currentStatusText", "In Progress").putExtra("currentStatus", "P");
        return Robolectric.buildActivity(TaskRemarkActivity.class, intent).setup().get();
    }

    private static String text(TaskRemarkActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTaskWithItsRemarksAndAddsOne() {
        CrmLogin.counsellor();
        TaskRemarkActivity activity = open("1");
        assertEquals("Call the new leads.", text(activity, R.id.description).trim());
        assertEquals("In Progress", text(activity, R.id.status));
        RecyclerView remarks = activity.findViewById(R.id.recyclerView);
        // Waits for both the adapter items and the laid-out rows, since child views are read next.
        waitUntil(() -> remarks.getAdapter().getItemCount() == 2 && remarks.getChildCount() == 2);
        // The first row has no createdBy view at all, while the second shows the creator with the
        // branch in brackets.
        assertNull(remarks.getChildAt(0).findViewById(R.id.createdBy));
        assertEquals("Asha Admin (Kolkata)", ((TextView) remarks.getChildAt(1).findViewById(R.id.createdBy)).getText().toString());

        activity.findViewById(R.id.addRemarkBtn).performClick();
        // Without a status, add only sets an error on the status label.
        assertEquals("Please select a status", String.valueOf(((TextView) activity.findViewById(R.id.tvStatus)).getError()));
        Spinner status = activity.findViewById(R.id.statusSpinner);
        waitUntil(() -> status.getAdapter() != null);
        // Status position 3 is the one with text Completed and code C, as the result below shows.
        status.setSelection(3);
        idle();
        activity.findViewById(R.id.addRemarkBtn).performClick();
        // A status alone isn't enough: with an empty remark nothing is sent.
        assertTrue(server.requests("add_task_remark.php").isEmpty());

        ((EditText) activity.findViewById(R.id.editTextRemark)).setText("  All calls done.  ");
        // The typed remark is trimmed before it is sent.
        activity.findViewById(R.id.addRemarkBtn).performClick();
        waitUntil(() -> remarks.getAdapter().getItemCount() == 3);
        assertEquals("All calls done.", server.requests("add_task_remark.php").get(0).param("remarks"));
        assertEquals("Completed", text(activity, R.id.status));
        // After a success the input is cleared and the status label shows the new status.
        assertEquals("", text(activity, R.id.editTextRemark));

        // Going back through home returns result code 2, carrying the new status code and text to
        // the caller.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("C", shadowOf(activity).getResultIntent().getStringExtra("status"));
        assertEquals("Completed", shadowOf(activity).getResultIntent().getStringExtra("status_text"));

        // A new screen for task 1 loads three remarks, which shows the stub stored the added one.
        TaskRemarkActivity again = open("1");
        RecyclerView stored = again.findViewById(R.id.recyclerView);
        waitUntil(() -> stored.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aRemarkTheServerRefusesStaysTypedForAnotherTry() {
        CrmLogin.counsellor();
        TaskRemarkActivity activity = open("1");
        Spinner status = activity.findViewById(R.id.statusSpinner);
        waitUntil(() -> status.getAdapter() != null);
        status.setSelection(3);
        idle();
        // the task is deleted meanwhile, so the server refuses the remark
        server.data().getAsJsonObject("crm").getAsJsonArray("tasks").remove(0);
        ((EditText) activity.findViewById(R.id.editTextRemark)).setText("All calls done.");
        activity.findViewById(R.id.addRemarkBtn).performClick();
        // After the refusal the typed text is kept, so the user can try again.
        waitUntil(() -> server.requests("add_task_remark.php").size() == 1);
        assertEquals("All calls done.", text(activity, R.id.editTextRemark));
    }

    @Test
    public void aTaskWithoutRemarksSaysSo() {
        CrmLogin.counsellor();
        // Task 5 has no remarks in the stub, so the empty-list message becomes visible.
        TaskRemarkActivity activity = open("5");
        waitUntil(() -> activity.findViewById(R.id.msgRemark).getVisibility() == View.VISIBLE);
    }
}
