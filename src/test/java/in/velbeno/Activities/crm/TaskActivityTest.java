/*
 * Drives the task-assignment screen end to end against the stub server. open() signs in as the
 * counsellor and waits until both spinners have loaded. Each test then fills fields, answers the
 * shadowed date dialogs and taps assign. The helpers read results back from views (field errors,
 * dialogs, toasts) and from the requests and data the stub server recorded. User lists load
 * asynchronously and may load again, so tests wait on counts and call settle() before picking a
 * user.
 */
package in.velbeno.Activities.crm;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest extends ServerTest {

    /**
     * Every test starts here. Once nine types and then eight users are shown, the start-up loads
     * are done, so later checks of the last user-list request concern the test's own choice.
     */
    private TaskActivity open() {
        CrmLogin.counsellor();
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.userTypeSpinner);
        // Checks the adapter for null first, so getCount() is only read once the list exists.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);
        // Setting the types selects their placeholder, which loads the users of type "" first.
        Spinner users = activity.findViewById(R.id.userSpinner);
        // Needs both a recorded user-list request and an eight-entry adapter, so the placeholder
        // load has actually gone out and come back.
        waitUntil(() -> !server.requests("task_user_list.php").isEmpty() && users.getAdapter() != null && users.getAdapter().getCount() == 8);
        return activity;
    }

    /** Waits until the spinner has kept the same list for a while: choosing a type may load its users twice. */
    private static void settle(Spinner spinner) throws InterruptedException {
        // Counts 100 ms rounds in which the adapter object stayed the same, and returns after five
        // in a row, about half a second. A reload that sets a new adapter resets the count, even
        // if the items are equal.
        Object adapter = null;
        for (int stable = 0; stable < 5; ) {
            idle();
            Thread.sleep(100);
            stable = spinner.getAdapter() == adapter ? stable + 1 : 0;
            adapter = spinner.getAdapter();
        }
    }

    /**
     * Reads filter_user_type of the most recent user-list request. It throws if none was recorded,
     * which open() rules out by waiting for one.
     */
    private String lastUserListType() {
        java.util.List<StubServer.Request> all = server.requests("task_user_list.php");
        return all.get(all.size() - 1).param("filter_user_type");
    }

    /**
     * Answers the date dialog opened last. DatePicker months are zero-based, so a LocalDate in
     * month 3 is passed as month 2.
     */
    private static void pick(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /**
     * String.valueOf turns a missing error into "null", so assertions compare text in either case.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /**
     * There is no zero padding: month 3, day 5 gives "-3-5", which is the form start_date is
     * asserted to carry.
     */
    private static String day(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    @Test
    public void assignsATaskWithAnAttachedDocument() throws Exception {
        TaskActivity activity = open();
        assertEquals("Assign Task", activity.getSupportActionBar().getTitle());
        ((EditText) activity.findViewById(R.id.taskTitle)).setText("Collect passports");
        ((EditText) activity.findViewById(R.id.taskDescription)).setText("From this week's students");
        ((Spinner) activity.findViewById(R.id.userTypeSpinner)).setSelection(5);
        // Runs the selection callback, which requests the users of the chosen type.
        idle();
        Spinner users = activity.findViewById(R.id.userSpinner);
        // Type position 5 must request users of type "C", and the reply fills the user spinner
        // with three entries.
        waitUntil(() -> lastUserListType().equals("C") && users.getAdapter().getCount() == 3);
        // Waits out a possible second load, so the selection below isn't lost to a replaced
        // adapter.
        settle(users);
        // User position 2 is the one later sent as assigned_to 3 and named Cara Kumar in the
        // success dialog.
        users.setSelection(2);
        idle();

        LocalDate today = LocalDate.now();
        activity.findViewById(R.id.datePicker).performClick();
        pick(today.plusDays(1));
        activity.findViewById(R.id.dueDatePicker).performClick();
        DatePickerDialog due = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The due date can't go before the chosen start: the picker's minimum is local midnight of
        // that start day, within a second.
        assertEquals(today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), due.getDatePicker().getMinDate(), 1000);
        pick(today.plusDays(4));

        // The attach flow is exercised with storage and camera permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.attachDocument).performClick();
        AlertDialog browse = (AlertDialog) ShadowDialog.getLatestDialog();
        // The browse dialog's negative button is the choice that starts DocumentsListActivity, as
        // checked below.
        browse.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent pickDocument = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DocumentsListActivity.class.getName(), pickDocument.getComponent().getClassName());
        // The document list is opened with MAX_DOC set to 1.
        assertEquals(1, pickDocument.getIntExtra("MAX_DOC", 0));
        // A real file on disk, so the upload can be compared byte for byte with what the stub
        // received.
        File document = File.createTempFile("passport-list", ".pdf");
        Files.write(document.toPath(), "passport list".getBytes(StandardCharsets.UTF_8));
        FileInfo info = new FileInfo();
        info.NAME = document.getName();
        info.PATH = document.getAbsolutePath();
        ArrayList<FileInfo> picked = new ArrayList<>();
        picked.add(info);
        // Feeds the picked list back under SELECTED_DOCUMENT_BUNDLE as DocumentsListActivity
        // would, after which the screen shows the file name.
        shadowOf(activity).receiveResult(pickDocument, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", picked));
        assertEquals(document.getName(), ((TextView) activity.findViewById(R.id.docText)).getText().toString());

        activity.findViewById(R.id.assignTask).performClick();
        waitUntil(() -> !server.requests("add_task.php").isEmpty());
        // Stops at whichever outcome comes first: an error toast, the latest dialog closing, or
        // the success dialog with a member name. The next line rules out the toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.textMemberName) != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Cara Kumar", ((TextView) done.findViewById(R.id.textMemberName)).getText().toString());
        StubServer.Request sent = server.requests("add_task.php").get(0);
        // The attachment is sent as the multipart file task_file.
        assertArrayEquals("passport list".getBytes(StandardCharsets.UTF_8), sent.files.get("task_file"));
        assertEquals(day(today.plusDays(1)), sent.param("start_date"));
        assertEquals("3", sent.param("assigned_to"));
        assertEquals("C", sent.param("assigned_to_type"));
        // The new task is expected at index 14 of the stub's stored task list.
        JsonObject stored = server.data().getAsJsonObject("crm").getAsJsonArray("tasks").get(14).getAsJsonObject();
        assertEquals("Collect passports", stored.get("title").getAsString());
        // Dismissing the success dialog finishes the screen.
        done.findViewById(R.id.btn_dialog).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksEachFieldInTurnAndTheStartDateComesFirst() {
        // Each tap on assign reports only the first failing check. The order is title,
        // description, user type, user, then start date.
        TaskActivity activity = open();
        activity.findViewById(R.id.assignTask).performClick();
        assertEquals("Please enter title", error(activity, R.id.taskTitle));
        ((EditText) activity.findViewById(R.id.taskTitle)).setText("Call back");
        activity.findViewById(R.id.assignTask).performClick();
        assertEquals("Please enter description.", error(activity, R.id.taskDescription));
        ((EditText) activity.findViewById(R.id.taskDescription)).setText("Everyone from the fair");
        activity.findViewById(R.id.assignTask).performClick();
        assertEquals("Please select User Type", error(activity, R.id.tvProject));
        ((Spinner) activity.findViewById(R.id.userTypeSpinner)).setSelection(5);
        idle();
        activity.findViewById(R.id.assignTask).performClick();
        assertEquals("Please select User", error(activity, R.id.tvAssignMember));

        ((Spinner) activity.findViewById(R.id.userTypeSpinner)).setSelection(1);
        // Type position 1 hides the user row, so no user is required and validation goes on to the
        // date.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.userLayout).getVisibility());
        activity.findViewById(R.id.assignTask).performClick();
        assertEquals("Please select a date", error(activity, R.id.datePicker));
        // Before a start date is set, the due-date tap only shows a toast.
        activity.findViewById(R.id.dueDatePicker).performClick();
        assertEquals("Please select start date first.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.datePicker).performClick();
        // The start date may be today but not earlier, so its minimum is the current time within a
        // minute.
        assertEquals(System.currentTimeMillis(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate(), 60000);
        // No failed check sent anything to the server.
        assertTrue(server.requests("add_task.php").isEmpty());
    }

    @Test
    public void aRefusedTaskShowsTheServersMessage() {
        // Start and due date on the same day are accepted here.
        TaskActivity activity = open();
        ((EditText) activity.findViewById(R.id.taskTitle)).setText("Audit");
        ((EditText) activity.findViewById(R.id.taskDescription)).setText("Branch audit");
        ((Spinner) activity.findViewById(R.id.userTypeSpinner)).setSelection(1);
        idle();
        activity.findViewById(R.id.datePicker).performClick();
        pick(LocalDate.now());
        activity.findViewById(R.id.dueDatePicker).performClick();
        pick(LocalDate.now());
        // The next add_task.php call answers 409 with this text, and the activity shows that text
        // as its toast.
        server.failNext("add_task.php", 409, "A task with this title exists");
        activity.findViewById(R.id.assignTask).performClick();
        waitUntil(() -> "A task with this title exists".equals(ShadowToast.getTextOfLatestToast()));
    }
}
