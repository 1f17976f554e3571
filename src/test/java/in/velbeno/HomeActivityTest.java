/*
 * Opens the student's HomeActivity under Robolectric with a login stored by StudentLogin, against
 * the stub server from ServerTest. It checks the drawer, dashboard grid, badges, banner pager,
 * menu navigation and the document screens. The public static helpers let other tests reuse this
 * setup: openHome waits for the drawer's groups, group maps a title to its index, tapDrawer taps
 * it through tapGroup, and shown commits pending fragment work before reading the container.
 * Assertions read views, the preferences saved through AppUtils, and the requests the stub server
 * recorded. The upload tests fake the picker's result and check the recorded multipart request.
 */
package in.velbeno;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import in.velbeno.Activities.CountryToStudyActivity;
import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Activities.FullScreenActivity;
import in.velbeno.Activities.asia.AsiaProfileActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.asia.UploadDocumentActivity;
import in.velbeno.Activities.asia.YourDocumentActivity;
import in.velbeno.Activities.asia.YourProfileActivity;
import in.velbeno.Activities.student.UploadMoreDocActivity;
import in.velbeno.Fragments.EventTabFragment;
import in.velbeno.Fragments.GeneralInfoFragment;
import in.velbeno.Fragments.HomeFragment;
import in.velbeno.Fragments.MatchUnmatchCoursesFragment;
import in.velbeno.Fragments.MyApplicationFragment;
import in.velbeno.Fragments.NewReachUsFragment;
import in.velbeno.Fragments.NotificationsFragment;
import in.velbeno.Fragments.ReferFragment;
import in.velbeno.Fragments.SettingsFragment;
import in.velbeno.Fragments.ShortListedFeaturedPerfectFragment;
import in.velbeno.Models.FileInfo;
import in.velbeno.Models.GridMenuData;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.Utils.AppUtils;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's home as the program opens it with the stored login: the menu, its screens and the documents. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    /**
     * setup() runs the activity through create, start and resume before the drawer wait.
     */
    public static HomeActivity openHome(Intent intent) {
        return openHome(Robolectric.buildActivity(HomeActivity.class, intent).setup());
    }

    /** The home the controller set up, once its drawer is in. */
    public static HomeActivity openHome(org.robolectric.android.controller.ActivityController<HomeActivity> controller) {
        // The drawer fills only after the side-menu reply, so callers of group and tapDrawer need
        // at least one group; waitUntil fails after 20 seconds otherwise.
        HomeActivity home = controller.get();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        waitUntil(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 0);
        return home;
    }

    public static HomeActivity openHome() {
        return openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /**
     * Runs the looper first so fragment transactions posted by a tap are committed before the
     * container is read.
     */
    public static Fragment shown(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Linear search by menu name with the first match winning; a missing name throws instead of
     * returning -1, so the failure names the entry.
     */
    public static int group(HomeActivity home, String name) {
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(i)).getMenuName().equals(name)) return i;
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /** The document picker's result for this file, written as a small PDF. */
    private static Intent picked(File file) throws java.io.IOException {
        // Writes known bytes so the upload test can compare what the server received with what was
        // picked.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4 transcript".getBytes());
        }
        FileInfo info = new FileInfo();
        info.NAME = file.getName();
        info.PATH = file.getAbsolutePath();
        // The result carries a one-element list of FileInfo under the extra key the upload screen
        // reads its selection from.
        ArrayList<FileInfo> picked = new ArrayList<>();
        picked.add(info);
        return new Intent().putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", picked);
    }

    /** Taps the drawer entry with this name. */
    public static void tapDrawer(HomeActivity home, String name) {
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        int i = group(home, name);
        tapGroup(drawer, i);
    }

    /**
     * Casts to TextView, so an id that names another view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buildsTheDrawerDashboardAndBadgesForTheStudent() {
        StudentLogin.asha();
        // The controller is kept so the test can pause and resume this same activity later.
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        waitUntil(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 0);
        // The stub menus give 15 drawer groups, and the first one starts selected.
        assertEquals(15, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Asha Rao", text(home, R.id.name));
        assertEquals("asha@student.example", text(home, R.id.email));
        assertTrue(((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(0)).isSelected());
        // The home saves 10 dashboard tiles to shared preferences, and the grid later shows the
        // same 10.
        assertEquals(10, AppUtils.getGridMenuFromSharedPrefs(home).size());
        // a menu keeps its own coloured icon, whatever its sub-menu carries
        MenuModelStudent shortlist = (MenuModelStudent) drawer.getExpandableListAdapter().getGroup(group(home, "Shortlisted Courses"));
        assertEquals("https://images.example/menu/5_c.png", shortlist.getIconFocus());
        for (GridMenuData tile : AppUtils.getGridMenuFromSharedPrefs(home)) {
            if (tile.getName().equals("Shortlisted Courses")) assertEquals("https://images.example/menu/5_c.png", tile.getColored_photo());
        }
        RecyclerView grid = home.findViewById(R.id.dash_recycler_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(AppUtils.getGeneralInfoList(home).contains("Scholarships"));
        // The profile percentage arrives from a later reply, so it is waited for, not read at
        // once.
        waitUntil(() -> text(home, R.id.profilePercentageText).equals("60%"));
        assertEquals("Profile Progress", text(home, R.id.progressText));
        // the badges count the unread notifications and the documents each time the home shows again
        controller.pause().resume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("unread_notification_count_receiver"));
        // The badge view is checked for null first because it may not be in the layout yet, and
        // text() would throw on it.
        waitUntil(() -> home.findViewById(R.id.tv_notification_count) != null
                && "2".equals(text(home, R.id.tv_notification_count)) && "3".equals(text(home, R.id.tv_notification_count_file)));
        // The token and configuration calls run in the background after start, so their presence
        // is waited for before reading their parameters.
        waitUntil(() -> !server.requests("update_device_token.php").isEmpty() && !server.requests("configurations.php").isEmpty());
        assertEquals("A", server.requests("update_device_token.php").get(0).param("deviceType"));
        // The side menu is asked for with the stored student id, 501.
        assertEquals("501", server.requests("student_side_menu.php").get(0).param("user_id"));
        assertTrue(shown(home) instanceof HomeFragment);

        // the header opens the profile overview, and the photo full screen
        home.findViewById(R.id.relativeLayoutHeader).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once, in order.
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(AsiaProfileActivity.class.getName(), profile.getComponent().getClassName());
        home.findViewById(R.id.profile_image).performClick();
        Intent photo = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("https://images.example/asha.png", photo.getStringExtra("image"));
        // Builds the profile screen from the captured intent, so it gets the same extras the home
        // sent.
        AsiaProfileActivity overview = Robolectric.buildActivity(AsiaProfileActivity.class, profile).setup().get();
        waitUntil(() -> text(overview, R.id.profilePercentageText).equals("60%"));
        assertEquals("Asha Rao", text(overview, R.id.name));
        overview.findViewById(R.id.editProfile).performClick();
        assertEquals(YourProfileActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());

        // the grid opens the same screens as the drawer
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        // The tile at position 1 opens the same fragment as the drawer's "Search Courses" entry.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shown(home) instanceof MatchUnmatchCoursesFragment);
    }

    @Test
    public void aBannerReplyAfterTheHomeIsLeftStartsNoSwipeThatOutlivesIt() throws Exception {
        StudentLogin.asha();
        // A snapshot of the threads that exist now, so only threads started by this home are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CountDownLatch left = new CountDownLatch(1);
        // The stub holds the banner reply until the latch opens, so the reply arrives after the
        // home has paused.
        server.on("event_banners.php", r -> {
            left.await();
            return StubServer.reply(200, "Success", server.data().getAsJsonObject("events").get("home_banners"));
        });
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.pause();
        left.countDown();
        // Waits until the one banner request is answered and handed back to the main thread while
        // the home is paused.
        waitUntil(() -> server.requests("event_banners.php").size() == 1);
        controller.resume();
        // After resuming, the pager shows the two stub banners.
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter().getCount());
        controller.pause();
        // java.util.Timer names its threads "Timer-" plus a number; after the pause, each new one
        // must end within 2 seconds, or the banner swipe outlived the screen.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (before.contains(t) || !t.getName().startsWith("Timer-")) continue;
            t.join(2000);
            assertFalse(t.getName() + " still swipes", t.isAlive());
        }
    }

    @Test
    public void everyMenuActionOpensItsScreen() {
        StudentLogin.asha();
        HomeActivity home = openHome();

        // Each row pairs a drawer title with the fragment it must show; "Home" comes last, so the
        // loop ends back on the home fragment.
        Object[][] fragments = {{"Search Courses", MatchUnmatchCoursesFragment.class}, {"My Applications", MyApplicationFragment.class},
                {"Shortlisted Courses", ShortListedFeaturedPerfectFragment.class}, {"Refer a Friend", ReferFragment.class},
                {"Reach Us", NewReachUsFragment.class}, {"Events", EventTabFragment.class}, {"General Info", GeneralInfoFragment.class},
                {"Settings", SettingsFragment.class}, {"Notifications", NotificationsFragment.class}, {"Home", HomeFragment.class}};
        for (Object[] f : fragments) {
            tapDrawer(home, (String) f[0]);
            // The title is the failure message, so a wrong screen names its entry.
            assertEquals((String) f[0], ((Class<?>) f[1]).getName(), shown(home).getClass().getName());
            // The action bar title may change after the fragment commit, so it is waited for.
            waitUntil(() -> f[0].equals(String.valueOf(home.getSupportActionBar().getTitle())));
        }

        // These entries start activities instead of fragments, so their intents and extras are
        // checked.
        tapDrawer(home, "Your Profile");
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(YourProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isEdit", false));
        assertEquals("Your Profile", profile.getStringExtra("title"));
        tapDrawer(home, "Countries to Study");
        Intent countries = shadowOf(home).getNextStartedActivity();
        assertEquals(CountryToStudyActivity.class.getName(), countries.getComponent().getClassName());
        assertEquals("Countries to Study", countries.getStringExtra("title"));
        tapDrawer(home, "More Documents");
        assertEquals(UploadMoreDocActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapDrawer(home, "Study Blog");
        Intent blog = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://blog.example/study", blog.getStringExtra("url"));

        // documents: the check decides between the two document screens
        tapDrawer(home, "Documents");
        // The Documents entry starts its screen only after a server check, so the test peeks,
        // which leaves the intent in place, until one is started and then takes it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent documents = shadowOf(home).getNextStartedActivity();
        assertEquals(UploadDocumentActivity.class.getName(), documents.getComponent().getClassName());
        // The server's reply is passed on as the "response" extra, which includes the "Passport"
        // document.
        assertTrue(documents.getStringExtra("response").contains("Passport"));
    }

    @Test
    public void aStudentWithNoUploadGetsTheFirstDocumentsScreenAndAnEmptyListToastsTheMessage() {
        StudentLogin.ravi();
        // For this student, who has uploaded nothing, the extra with value 9 makes the home start
        // YourDocumentActivity right after launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("activityToBeOpened", 9);
        HomeActivity home = openHome(intent);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(YourDocumentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        JsonArray documents = server.data().getAsJsonObject("student").getAsJsonArray("documents");
        // Walks backwards so a removal shifts only rows already visited; going forward, removing
        // row 2 would move row 3 into slot 2 and skip it.
        for (int i = documents.size() - 1; i >= 0; i--) {
            if ("502".equals(documents.get(i).getAsJsonObject().get("user_id").getAsString())) documents.remove(i);
        }
        tapDrawer(home, "Documents");
        // With no documents left for student 502, the tap shows the server's message as a toast,
        // not a screen.
        waitUntil(() -> "No documents are asked of you".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMenuParseKeepsOnlyTopLevelEntriesAndStopsAtANonNumericAction() {
        StudentLogin.asha();
        JsonArray menus = server.data().getAsJsonObject("student").getAsJsonArray("menus");
        HomeActivity home = openHome();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        // sub-menus never reach the drawer: the shortlist entry has none
        assertEquals(0, drawer.getExpandableListAdapter().getChildrenCount(group(home, "Shortlisted Courses")));

        // A non-numeric action on the fourth menu, the one at index 3, is what the reopened home
        // must stop at.
        JsonObject broken = menus.get(3).getAsJsonObject();
        broken.addProperty("action", "four");
        // Clears the stored grid and general info so the reopened home's values come only from
        // this parse.
        AppUtils.saveGridMenuToSharedPrefs(home, new ArrayList<>());
        AppUtils.setGeneralInfoList(home, "");
        HomeActivity again = openHome();
        ExpandableListView drawer2 = again.findViewById(R.id.expandableListView);
        // Only the three entries before the broken one reach the drawer, and neither the grid nor
        // the general info is saved.
        assertEquals(3, drawer2.getExpandableListAdapter().getGroupCount());
        assertEquals(0, AppUtils.getGridMenuFromSharedPrefs(again).size());
        assertEquals("", AppUtils.getGeneralInfoList(again));
    }

    @Test
    public void moreDocumentsUploadsAChosenFileAndTheListShowsItUploaded() throws Exception {
        StudentLogin.asha();
        // Grants the permissions up front, so the upload tap goes straight to the choice dialog
        // with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadMoreDocActivity docs = Robolectric.buildActivity(UploadMoreDocActivity.class).setup().get();
        RecyclerView list = docs.findViewById(R.id.recyclerView);
        // The stub data lists 3 documents, and row 1 is the transcript of type 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Upload each document as a photo or a PDF", text(docs, R.id.text));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.uploadDoc).performClick();
        androidx.appcompat.app.AlertDialog browse = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's negative button opens the document picker, DocumentsListActivity.
        browse.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent picker = shadowOf(docs).getNextStartedActivity();
        assertEquals(DocumentsListActivity.class.getName(), picker.getComponent().getClassName());

        File file = File.createTempFile("transcript", ".pdf");
        // Delivers the faked selection with the picker's own result code, as the picker would
        // finish.
        shadowOf(docs).receiveResult(picker, DocumentsListActivity.RESULT_CODE_DOC_SELECT, picked(file));
        waitUntil(() -> "Academic transcript uploaded".equals(ShadowToast.getTextOfLatestToast()));

        // Index 1 is the upload, because the first request to this endpoint loaded the list.
        StubServer.Request upload = server.requests("more_document_list.php").get(1);
        assertEquals("2", upload.param("document_type_id"));
        assertEquals("Y", upload.param("upload_document"));
        // The multipart part "documents" holds exactly the bytes picked() wrote.
        assertEquals("%PDF-1.4 transcript", new String(upload.files.get("documents")));
        // A fresh screen reloads the list, and tapping the uploaded row's title opens a view
        // intent for the stored file.
        UploadMoreDocActivity reopened = Robolectric.buildActivity(UploadMoreDocActivity.class).setup().get();
        RecyclerView list2 = reopened.findViewById(R.id.recyclerView);
        waitUntil(() -> list2.getAdapter().getItemCount() == 3);
        list2.measure(0, 0);
        list2.layout(0, 0, 480, 800);
        list2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titleTxt).performClick();
        Intent view = shadowOf(reopened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith(file.getName()));
    }

    @Test
    public void moreDocumentsUploadsToTheChosenRowAfterTheScreenIsRecreated() throws Exception {
        StudentLogin.asha();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        org.robolectric.android.controller.ActivityController<UploadMoreDocActivity> controller =
                Robolectric.buildActivity(UploadMoreDocActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.uploadDoc).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // the system recreates the screen while the picker is in front
        UploadMoreDocActivity docs = controller.recreate().get();
        waitUntil(() -> ((RecyclerView) docs.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);

        File file = File.createTempFile("transcript", ".pdf");
        // Calls onActivityResult directly, with RESULT_CODE_DOC_SELECT as the request code and
        // RESULT_OK.
        docs.onActivityResult(UploadMoreDocActivity.RESULT_CODE_DOC_SELECT, Activity.RESULT_OK, picked(file));
        waitUntil(() -> "Academic transcript uploaded".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<StubServer.Request> requests = server.requests("more_document_list.php");
        // The last upload still names type 2, the row tapped before the recreation.
        assertEquals("2", requests.get(requests.size() - 1).param("document_type_id"));
    }
}
