/*
 * Tests the school student editor against the stub server: adding a student while logged in as
 * user 30 or as user 32, the order of validation, and editing an existing student. Before each
 * test the splash launch runs. openEditor() then waits for every spinner and the country list.
 * Helpers fill fields the way typing, tapping suggestions and picking spinner items would. Each
 * test then checks the request sent to school_add_student.php and what the stub stored under its
 * school leads.
 */
package in.velbeno.Activities.school;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import in.velbeno.Activities.SplashActivityTest;
import in.velbeno.Croper.ImageCropActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddNewLeadActivityTest extends SchoolTest {

    /**
     * Adding and editing both save through this endpoint.
     */
    private static final String SAVE = "school_add_student.php";

    /** The start stores the areas of study the editor offers. */
    @Before
    public void start() {
        SplashActivityTest.launch();
    }

    /** Opens the editor with the intent, once its lists and the countries are in. */
    private static AddNewLeadActivity openEditor(Intent intent) {
        // setup() runs the lifecycle up to resume, and the lists then load asynchronously.
        AddNewLeadActivity activity = Robolectric.buildActivity(AddNewLeadActivity.class, intent).setup().get();
        // Each of these spinners must hold more than one entry before the editor is used.
        for (int id : new int[]{R.id.spnr_education, R.id.spnr_study_year, R.id.spnrbudget, R.id.counselorSpinner, R.id.spnr_know_from}) {
            waitUntil(() -> ((Spinner) activity.findViewById(id)).getAdapter().getCount() > 1);
        }
        // Also waits for the country-loaded flag in preferences.
        waitUntil(() -> AppPreferences.getCountryLoaded(activity));
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a suggestion field and taps the suggestion shown as the name. */
    private static void choose(Activity activity, int id, String typed, String name) {
        // Typing a prefix first lets the suggestions load. The full name is then typed and its
        // position looked up again, because the adapter can change with the text. The listener is
        // called directly with that position, as a tap on the dropdown would.
        AutoCompleteTextView field = activity.findViewById(id);
        field.setText(typed);
        waitUntil(() -> position(field, name) >= 0);
        field.setText(name);
        waitUntil(() -> position(field, name) >= 0);
        int position = position(field, name);
        // Parent and view are passed as null, so this works only while the listener reads just the
        // position.
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /**
     * Returns the index of the first item whose text equals the name, or -1 when there is no
     * adapter or no match. A null item compares as the text "null".
     */
    private static int position(AutoCompleteTextView field, String name) {
        for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(field.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    private static void select(Activity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(position);
        // Calling the listener directly makes the choice take effect at once, without waiting for
        // a layout pass.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Fills every field a new student needs but the counsellor. */
    private static void fillNewStudent(AddNewLeadActivity activity) {
        type(activity, R.id.firstname, "Ria");
        type(activity, R.id.lastname, "Basu");
        type(activity, R.id.email, "ria.basu@mail.example");
        choose(activity, R.id.country, "Ind", "India");
        type(activity, R.id.phone, "+919876543210");
        // Typed day first with slashes; the request is asserted to carry it year first with
        // dashes.
        type(activity, R.id.dob, "15/06/2008");
        type(activity, R.id.city, "Kolkata");
        select(activity, R.id.spnr_education, 1);
        select(activity, R.id.spnr_study_year, 2);
        choose(activity, R.id.areaofstudy, "Econ", "Economics");
        select(activity, R.id.spnrbudget, 2);
        // Two interested countries are picked, and the request carries both ids in one JSON array.
        choose(activity, R.id.countryet, "United", "United Kingdom");
        choose(activity, R.id.countryet, "Can", "Canada");
    }

    /**
     * Does a linear search by email and returns null when nothing matches, which the validation
     * test relies on.
     */
    private JsonObject storedLead(String email) {
        for (JsonElement e : server.data().getAsJsonObject("school").getAsJsonArray("leads")) {
            if (e.getAsJsonObject().get("email").getAsString().equals(email)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Expects the dialog to be an AlertDialog and taps its positive button.
     */
    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void thePrincipalAddsAStudentWhoShowsInTheList() {
        SchoolHome home = openLeads("30");
        // The started intent is kept so the editor's result can later be fed back to that same
        // request.
        home.findViewById(R.id.AddNewLeadfab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        AddNewLeadActivity activity = openEditor(add);
        assertEquals("Add Student", activity.getSupportActionBar().getTitle());
        // This login sees the counsellor row, unlike user 32 in the next test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.counsellorll).getVisibility());
        fillNewStudent(activity);
        select(activity, R.id.counselorSpinner, 2);
        activity.findViewById(R.id.signup).performClick();
        // An AlertDialog appearing marks the save as done.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        StubServer.Request sent = server.requests(SAVE).get(0);
        // One string checks many fields at once: name, country id, phone, birth date year first,
        // interested year, category and countries as JSON arrays, counsellor 32, forwarded N, and
        // the login's user, school and type.
        assertEquals("Ria Basu 1 +919876543210 2008-06-15 2027 [\"32\"] [\"2\",\"3\"] 32 N 30 3 SP", sent.param("firstname") + " "
                + sent.param("lastname") + " " + sent.param("country_id") + " " + sent.param("mobileNumber") + " " + sent.param("date_of_birth")
                + " " + sent.param("interested_year") + " " + sent.param("interested_category_id") + " " + sent.param("interested_country")
                + " " + sent.param("counsellor_id") + " " + sent.param("forwarded") + " " + sent.param("login_user_id") + " "
                + sent.param("login_school_id") + " " + sent.param("login_user_type"));
        assertEquals("32", storedLead("ria.basu@mail.example").get("counsellor_id").getAsString());

        // Confirming finishes the editor with param 200 in its result.
        confirm(ShadowDialog.getLatestDialog());
        waitUntil(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultIntent().getIntExtra("param", 0));
        // Counts the list requests first, so the wait below sees a reload caused by the returned
        // result.
        int lists = server.requests(LIST).size();
        shadowOf(home).receiveResult(add, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The result makes the list reload from page 1, which shows ten rows.
        waitUntil(() -> server.requests(LIST).size() > lists && rows(home) == 10);
        assertEquals("1", server.requests(LIST).get(lists).param("pageNumber"));
        // Scrolling far down loads the next page. The new student is expected as row 13, the last
        // one.
        home.findViewById(R.id.rv_businessCards).scrollBy(0, 100000);
        waitUntil(() -> rows(home) == 13);
        assertEquals("Ria Basu", text(card(home, 12), R.id.studentNameTV));
    }

    /** Taps the photo, takes one with the camera and lets the crop return it: the photo file. */
    private File takePhoto(AddNewLeadActivity activity) throws IOException {
        // A fake camera is registered so the capture intent resolves. The dialog's positive button
        // then starts the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.profile_image).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // The capture path is read from preferences, so this waits until it has been stored.
        waitUntil(() -> !AppPreferences.getPath(activity).isEmpty());
        Intent capture = shadowOf(activity).getNextStartedActivity();
        File photo = new File(AppPreferences.getPath(activity));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 4×4 PNG to that path as the captured picture.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // ImageCropActivity starts the library's CropImageActivity. Each result is handed back by
        // hand to the screen that started it, innermost first, since Robolectric does not run
        // started activities.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        Intent cropImage = shadowOf(cropper).getNextStartedActivity();
        CropImageActivity stand = Robolectric.buildActivity(CropImageActivity.class, cropImage).setup().get();
        shadowOf(cropper).receiveResult(cropImage, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return photo;
    }

    @Test
    public void aCounsellorsStudentIsHisWithoutACounsellorRowAndHasHisPhoto() throws IOException {
        login("32");
        // Opened directly with the add action rather than from the list.
        AddNewLeadActivity activity = openEditor(new Intent(app, AddNewLeadActivity.class).setAction("add"));
        assertEquals(View.GONE, activity.findViewById(R.id.counsellorll).getVisibility());
        fillNewStudent(activity);
        File photo = takePhoto(activity);
        // Save-and-forward: the stored lead is asserted to belong to user 32 and to be marked Y.
        activity.findViewById(R.id.saveAndForward).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The uploaded profileImage must match the file written in takePhoto byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.requests(SAVE).get(0).files.get("profileImage"));
        JsonObject lead = storedLead("ria.basu@mail.example");
        assertEquals("32 Y", lead.get("counsellor_id").getAsString() + " " + lead.get("forwarded").getAsString());
        assertTrue(lead.get("profile_image").getAsString().endsWith("/" + photo.getName()));
        assertEquals("Student added successfully and forwarded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingOrWrongFieldStopsTheSave() {
        // Each tap stops at the first failing check. The order shown is first name, email,
        // country, phone, birth date, area of study, budget, interested country, then counsellor.
        login("30");
        AddNewLeadActivity activity = openEditor(new Intent(app, AddNewLeadActivity.class).setAction("add"));
        View save = activity.findViewById(R.id.signup);
        save.performClick();
        assertEquals("Enter your First Name", ((EditText) activity.findViewById(R.id.firstname)).getError().toString());
        type(activity, R.id.firstname, "Ria");
        type(activity, R.id.lastname, "Basu");
        type(activity, R.id.email, "ria.basu@");
        save.performClick();
        assertEquals("Enter Valid Email Id", ((EditText) activity.findViewById(R.id.email)).getError().toString());
        type(activity, R.id.email, "ria.basu@mail.example");
        ((EditText) activity.findViewById(R.id.country)).setText("India");
        save.performClick();
        assertEquals("Type and Select Country", ((EditText) activity.findViewById(R.id.country)).getError().toString());
        choose(activity, R.id.country, "Ind", "India");
        // Only nine digits after +91, so the number is refused.
        type(activity, R.id.phone, "+91987654321");
        save.performClick();
        assertEquals("an Indian mobile is +91 and ten digits", "Enter Valid Mobile Number",
                ((EditText) activity.findViewById(R.id.phone)).getError().toString());
        type(activity, R.id.phone, "+919876543210");
        save.performClick();
        assertEquals("Select your DOB", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.dob, "15/06/2008");
        type(activity, R.id.city, "Kolkata");
        select(activity, R.id.spnr_education, 1);
        select(activity, R.id.spnr_study_year, 2);
        ((EditText) activity.findViewById(R.id.areaofstudy)).setText("Astrology");
        save.performClick();
        assertEquals("Type and Select valid Area of Study", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.areaofstudy, "Econ", "Economics");
        save.performClick();
        assertEquals("Select your Budget", ShadowToast.getTextOfLatestToast());
        select(activity, R.id.spnrbudget, 2);
        save.performClick();
        assertEquals("Type and Select Interested Country", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(SAVE).isEmpty());

        choose(activity, R.id.countryet, "Can", "Canada");
        // Choosing the same country again is refused with a toast.
        choose(activity, R.id.countryet, "Can", "Canada");
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        save.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // With the counsellor still missing, the save is refused and nothing is stored for this
        // email.
        assertEquals("the principal must name the counsellor", "Please select a counsellor", ShadowToast.getTextOfLatestToast());
        assertNull(storedLead("ria.basu@mail.example"));
    }

    @Test
    public void anEditedStudentIsUpdatedAndForwarded() {
        SchoolHome home = openLeads("30");
        // The forward icon on the third card starts the editor for that student.
        card(home, 2).findViewById(R.id.forwardIcon).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        openEditor(new Intent(app, AddNewLeadActivity.class).setAction("add")).finish();
        AddNewLeadActivity activity = openEditor(edit);
        assertEquals("Edit Student", activity.getSupportActionBar().getTitle());
        assertEquals("Dev", ((EditText) activity.findViewById(R.id.firstname)).getText().toString());
        assertEquals("05/01/2008", ((EditText) activity.findViewById(R.id.dob)).getText().toString());
        assertEquals("Computer Science", ((EditText) activity.findViewById(R.id.areaofstudy)).getText().toString());
        Spinner level = activity.findViewById(R.id.spnr_education);
        // The education spinner is set asynchronously to the stored level, at position 2.
        waitUntil(() -> level.getSelectedItemPosition() == 2);
        assertEquals("Update & Forward", ((android.widget.TextView) activity.findViewById(R.id.saveTitle)).getText().toString());

        type(activity, R.id.city, "Salt Lake");
        activity.findViewById(R.id.saveAndForward).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        StubServer.Request sent = server.requests(SAVE).get(0);
        // The edit sends student_id 603 along with the stored countries, category, counsellor,
        // level, year and budget.
        assertEquals("603 [\"2\",\"3\"] [\"31\"] 31 2 2028 3", sent.param("student_id") + " " + sent.param("interested_country") + " " + sent.param("interested_category_id") + " "
                + sent.param("counsellor_id") + " " + sent.param("apply_education_level_id") + " " + sent.param("interested_year") + " "
                + sent.param("budget_id"));
        JsonObject lead = storedLead("dev.m@mail.example");
        assertEquals("Salt Lake Y", lead.get("residential_city").getAsString() + " " + lead.get("forwarded").getAsString());
        // The stub's lead list is asserted to hold 13 entries after the edit.
        assertEquals(13, server.data().getAsJsonObject("school").getAsJsonArray("leads").size());
    }
}
