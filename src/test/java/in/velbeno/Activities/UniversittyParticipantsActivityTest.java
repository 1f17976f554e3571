/*
 * Robolectric tests for UniversittyParticipantsActivity, the paged list of institutes taking part
 * in an event. open() builds the screen with the extras an event detail screen sends, including a
 * start time computed relative to now. relayout() measures the window so the RecyclerView lays out
 * rows and its scrolling can load further pages. row() binds a fresh holder so any position's
 * views can be read or clicked. Tests check paging, refresh, search, row actions and the help-desk
 * speed dial against the stub server's recorded requests to the one endpoint.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniversittyParticipantsActivityTest extends ServerTest {

    /**
     * The one endpoint this screen calls; tests count and read its requests by this name.
     */
    private static final String ENDPOINT = "event_participating_institutes.php";

    /**
     * Stores the user and agent ids before each test so the list requests can be sent.
     */
    @Before
    public void logIn() {
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "s1");
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "a1");
    }

    /** As EventDetailActivity starts it, for an event that starts tomorrow. */
    private UniversittyParticipantsActivity open(String eventId) {
        // 86400000 ms is 24 hours, so the event has not started yet.
        return open(eventId, 86400000L);
    }

    /** As EventDetailActivity starts it, for an event that starts this many milliseconds from now. */
    private UniversittyParticipantsActivity open(String eventId, long startsIn) {
        // Formats the start with a 12-hour clock and an AM/PM marker in the US locale. A negative
        // startsIn, such as -3600000 for one hour ago, gives an event that has already started.
        String start = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US).format(new Date(System.currentTimeMillis() + startsIn));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversittyParticipantsActivity.class)
                .putExtra("event_id", eventId).putExtra("title", "Study Abroad Fair Delhi")
                .putExtra("event_name", "Study Abroad Fair Delhi").putExtra("start_date_time", start);
        return Robolectric.buildActivity(UniversittyParticipantsActivity.class, intent).setup().get();
    }

    private static RecyclerView list(UniversittyParticipantsActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Lays the screen out as a phone would, which shows the first few rows. */
    private static void relayout(UniversittyParticipantsActivity activity) {
        // A RecyclerView lays out rows, and reacts to scrolls that may load the next page, only
        // after it is measured and laid out; 480 by 800 gives a phone-sized window.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** A view of the row at the position, bound as the list binds it. */
    private static View row(UniversittyParticipantsActivity activity, int position, int id) {
        // A new holder is created and bound outside the list, so positions that are not on screen
        // can be checked. Clicks on the returned view run whatever listeners the adapter set
        // during binding.
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    @Test
    public void listsTheInstitutesPageByPageWithTheHelpDesks() {
        UniversittyParticipantsActivity activity = open("101");
        // The first page holds 10 rows.
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 10);
        assertEquals("Participating University", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Study Abroad Fair Delhi", ((TextView) activity.findViewById(R.id.eventName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eventTimeLL).getVisibility());
        assertEquals("Northgate University", ((TextView) row(activity, 0, R.id.titleTxt)).getText().toString());
        assertEquals("Leeds, England, United Kingdom", ((TextView) row(activity, 0, R.id.subtitle)).getText().toString());
        assertEquals("National Ranking : 3", ((TextView) row(activity, 0, R.id.nationalRanking)).getText().toString());
        assertEquals("THE Ranking : 51", ((TextView) row(activity, 0, R.id.theRankingTxt)).getText().toString());
        assertEquals("Join live session", ((TextView) row(activity, 0, R.id.joinText)).getText().toString());
        // Row 1 has no live session, so its join button is hidden. Row 3 has no email, so its
        // email button is disabled and its chat button is dimmed to alpha 0.3.
        assertEquals(View.GONE, row(activity, 1, R.id.joinSessionBtn).getVisibility());
        assertFalse(row(activity, 3, R.id.emailBtn).isEnabled());
        assertEquals(0.3f, row(activity, 3, R.id.joinWhatsAppBtn).getAlpha(), 0.001);

        SpeedDialView fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(2, fab.getActionItems().size());
        assertEquals("Scholarship help desk", fab.getActionItems().get(1).getLabel(activity));
        // Looks up the speed-dial item registered with id 1 and taps it; the started intent
        // carries that desk's meeting address.
        FabWithLabelView desk = fab.findViewById(1);
        desk.getFab().performClick();
        assertEquals("https://meet.velbeno.example/101/scholarships", shadowOf(activity).getNextStartedActivity().getDataString());

        // scrolling to the end asks for page 2; its 2 rows end the list
        relayout(activity);
        // One layout alone sends no second request.
        assertEquals(1, server.requests(ENDPOINT).size());
        // Scrolling to row 9, the last of page 1, and laying out again asks for page 2, which adds
        // 2 rows for a total of 12.
        list(activity).scrollToPosition(9);
        relayout(activity);
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 12);
        assertEquals("2", server.requests(ENDPOINT).get(1).param("page_number"));
        assertEquals("101", server.requests(ENDPOINT).get(1).param("event_id"));
        // Scrolling to row 11 asks for a page 3. That reply adds nothing, so the count stays 12,
        // and the speed dial still holds 2 items, so the desks were not added again.
        list(activity).scrollToPosition(11);
        relayout(activity);
        waitUntil(() -> server.requests(ENDPOINT).size() == 3);
        idle();
        assertEquals(12, list(activity).getAdapter().getItemCount());
        assertEquals(2, fab.getActionItems().size());

        // pull to refresh starts again from page 1
        activity.onRefresh();
        // The fourth request asks for page 1, and the list drops back to 10 rows, so a refresh
        // replaces the rows instead of appending them.
        waitUntil(() -> server.requests(ENDPOINT).size() == 4);
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 10);
        assertEquals("1", server.requests(ENDPOINT).get(3).param("page_number"));

        // a submitted query lists only the institutes it names
        activity.onQueryTextSubmit("college");
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 3);
        // The fifth request, index 4, carries the submitted query as "search".
        assertEquals("college", server.requests(ENDPOINT).get(4).param("search"));
        assertEquals("Maple Ridge College", ((TextView) row(activity, 0, R.id.titleTxt)).getText().toString());
    }

    @Test
    public void anInstituteWithOnlyOneRankingShowsItInARowThatShowedTwo() {
        // Removes the second institute's second feature, so that institute has only one ranking.
        server.data().getAsJsonObject("events").getAsJsonArray("event_institutes").get(1)
                .getAsJsonObject().getAsJsonArray("features").remove(1); // the second institute has no QS ranking
        UniversittyParticipantsActivity activity = open("101");
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 10);
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(0));
        // The same holder is bound to row 0 and then to row 1. The QS text reading "" afterwards
        // shows that the rebind cleared the ranking row 0 had set.
        adapter.bindViewHolder(holder, 0);
        assertEquals("QS Ranking : 81", ((TextView) holder.itemView.findViewById(R.id.qsRankingTxt)).getText().toString());
        adapter.bindViewHolder(holder, 1);
        assertEquals("THE Ranking : 52", ((TextView) holder.itemView.findViewById(R.id.theRankingTxt)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.qsRankingTxt)).getText().toString());
    }

    @Test
    public void anEventThatHasStartedListsItsInstitutesOnce() {
        UniversittyParticipantsActivity activity = open("101", -3600000L);
        // An event that started an hour ago shows the started banner instead of the countdown.
        waitUntil(() -> activity.findViewById(R.id.eventStartLL).getVisibility() == View.VISIBLE);
        // Waiting for at least 10 rows and then asserting exactly 10 and a single request shows
        // the list loaded once and asked for no further page.
        waitUntil(() -> list(activity).getAdapter().getItemCount() >= 10);
        assertEquals(View.GONE, activity.findViewById(R.id.eventTimeLL).getVisibility());
        assertEquals(10, list(activity).getAdapter().getItemCount());
        assertEquals("Northgate University", ((TextView) row(activity, 0, R.id.titleTxt)).getText().toString());
        assertEquals(1, server.requests(ENDPOINT).size());
    }

    @Test
    public void theRowsOpenTheInstituteMailWhatsAppDocumentsAndTheSession() throws Exception {
        UniversittyParticipantsActivity activity = open("101");
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 10);

        row(activity, 0, R.id.baseLay).performClick();
        Intent institute = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("i10101", institute.getStringExtra("instituteID"));
        assertEquals("Northgate University", institute.getStringExtra("instituteName"));
        assertFalse(institute.getBooleanExtra("isFav", true));
        // Building the institute screen from the started intent checks that the institute id
        // reaches its details request.
        InstituteDetailActivity page = Robolectric.buildActivity(InstituteDetailActivity.class, institute).setup().get();
        waitUntil(() -> ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("i10101", server.requests("institute_details.php").get(0).param("institute_id"));

        row(activity, 0, R.id.emailBtn).performClick();
        // The mail intent carries an empty subject and body.
        assertEquals("mailto:admissions1@northgate-university.example?subject=&body=", shadowOf(activity).getNextStartedActivity().getDataString());

        // Row 2 has no chat number, so it only toasts.
        row(activity, 2, R.id.joinWhatsAppBtn).performClick();
        assertEquals("Whatsapp number not available", ShadowToast.getTextOfLatestToast());
        // Before the chat package is installed, a tap toasts and opens the store page for it.
        row(activity, 0, R.id.joinWhatsAppBtn).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package in Robolectric's package manager makes the next tap open the chat
        // directly, with the number passed in the "jid" extra.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        row(activity, 0, R.id.joinWhatsAppBtn).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("447700900000@s.whatsapp.net", chat.getStringExtra("jid"));

        row(activity, 0, R.id.joinSessionBtn).performClick();
        assertEquals("https://meet.velbeno.example/101/1", shadowOf(activity).getNextStartedActivity().getDataString());

        row(activity, 0, R.id.documentBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView documents = dialog.findViewById(R.id.downloadDocRV);
        assertEquals(2, documents.getAdapter().getItemCount());
        // The dialog's window is measured and laid out so its document list creates holders;
        // without that, findViewHolderForAdapterPosition would return null.
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1500);
        View second = documents.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Prospectus 2", ((TextView) second.findViewById(R.id.titleTxt)).getText().toString());
        second.findViewById(R.id.downloadBtn).performClick();
        assertEquals("https://docs.velbeno.example/101/1/prospectus2.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEventWithoutInstitutesOrDesksSaysSoAndOfflineSendsNothing() {
        // Event 104 has one institute and no help desks, so the speed dial is hidden.
        UniversittyParticipantsActivity activity = open("104");
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());

        // Removes event 104's only institute, so the reopened screen shows its empty message and
        // no rows.
        server.data().getAsJsonObject("events").getAsJsonArray("event_institutes").remove(16); // 104's only one
        UniversittyParticipantsActivity empty = open("104");
        waitUntil(() -> "No participating institutes".equals(((TextView) empty.findViewById(R.id.message)).getText().toString()));
        assertEquals(0, list(empty).getAdapter().getItemCount());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The request count is recorded before the offline open. It is unchanged afterwards, so
        // offline nothing was sent, and it is above 0, so the comparison is not trivially true.
        int sent = server.requests(ENDPOINT).size();
        open("101");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests(ENDPOINT).size());
        assertTrue(sent > 0);
    }
}
