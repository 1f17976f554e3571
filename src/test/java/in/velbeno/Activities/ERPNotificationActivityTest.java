/*
 * Tests the notifications screen for business ("erp") and school users against the stub server's
 * applications data. open starts the screen with a from extra and waits until one request has
 * reached the matching endpoint and the progress bar is hidden. row lays the list out at a fixed
 * size and returns the view at an adapter position, and notification looks up a stub record by id
 * so tests can check what the server stored. Together they cover list order and read colours,
 * marking as read on tap, accept and reject, school listings, a notification without an
 * application, and the empty, failed and offline cases.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.ApplicationLogins;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ERPNotificationActivityTest extends ServerTest {

    /** As the notification badge of an applications list opens it. */
    private ERPNotificationActivity open(String from, String endpoint) {
        // The tests pair "erp" with notifications.php and "school" with school_notifications.php,
        // the endpoint each from value leads to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ERPNotificationActivity.class).putExtra("from", from);
        ERPNotificationActivity activity = Robolectric.buildActivity(ERPNotificationActivity.class, intent).setup().get();
        // Waiting for the request alone is not enough, because the list is filled only once the
        // progress bar hides after the reply.
        waitUntil(() -> server.requests(endpoint).size() == 1 && activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(ERPNotificationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        // A tall exact layout binds every row; findViewHolderForAdapterPosition returns null for a
        // row that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonObject notification(StubServer server, String id) {
        // Reads the stub's live JSON, so changes made by the screen's requests are visible; a
        // missing id fails with that id as the message.
        for (com.google.gson.JsonElement e : server.data().getAsJsonObject("applications").getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void listsTheCounsellorsNotificationsAndATapReadsOneAndOpensItsApplication() {
        // the counsellor signs in on the screen that the business logout opens
        BusinessAccountLoginActivity login = BusinessAccountLoginActivityTest.open();
        // Signing in through BusinessAccountLoginActivityTest's helpers stores the login the way a
        // real sign-in does, instead of writing preferences directly.
        BusinessAccountLoginActivityTest.pick(login, 3);
        BusinessAccountLoginActivityTest.signIn(login, "anita@partner.example", "pass123");
        // The login screen finishes only after sign-in succeeds, so the stored login is in place
        // before the list opens.
        waitUntil(login::isFinishing);
        ERPNotificationActivity activity = open("erp", "notifications.php");
        // Agent id "7" comes from the account signed in above.
        assertEquals("7", server.requests("notifications.php").get(0).param("login_agent_id"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_notifications)).getAdapter().getItemCount());

        // newest first: the read one (white), then two unread ones (table_bg)
        View first = row(activity, 0);
        // Row 0 is the already-read notification, which is why its card is white.
        assertEquals("Rahul Verma", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        assertEquals(Color.WHITE, ((CardView) first).getCardBackgroundColor().getDefaultColor());
        View unread = row(activity, 1);
        assertEquals("Rahul Verma replied on Riya Sen's application.", ((TextView) unread.findViewById(R.id.textView3)).getText().toString());
        assertEquals(activity.getColor(R.color.table_bg), ((CardView) unread).getCardBackgroundColor().getDefaultColor());

        // One tap does two things: it starts the application screen with application_id as an int
        // and passes "from" on, and it sends read_notification.php for this notification.
        unread.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectNowCaseWorkerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("application_id", 0));
        assertEquals("erp", open.getStringExtra("from"));
        // The unread row at position 1 is stub notification "1", whose read status becomes "Y"
        // once the request is handled.
        waitUntil(() -> "Y".equals(notification(server, "1").get("user_read_status").getAsString()));
        assertEquals("1", server.requests("read_notification.php").get(0).param("notification_id"));
        // The same row view is checked, so its colour must change on screen after the read reply,
        // without reopening the list.
        waitUntil(() -> ((CardView) unread).getCardBackgroundColor().getDefaultColor() == Color.WHITE);
    }

    @Test
    public void acceptsOrRejectsANotification() {
        // Stores a business login directly; "21" is what the update request sends back as userid.
        ApplicationLogins.business("21", "7", "C");
        ERPNotificationActivity activity = open("erp", "notifications.php");
        // For this login, row 2 is notification "3" and row 0 is notification "2"; each button
        // stores its action as action_status.
        row(activity, 2).findViewById(R.id.tvAccept).performClick();
        waitUntil(() -> notification(server, "3").has("action_status"));
        assertEquals("accept", notification(server, "3").get("action_status").getAsString());
        assertEquals("21", server.requests("update_notification.php").get(0).param("userid"));

        row(activity, 0).findViewById(R.id.tvReject).performClick();
        waitUntil(() -> notification(server, "2").has("action_status"));
        assertEquals("reject", notification(server, "2").get("action_status").getAsString());
    }

    @Test
    public void schoolUsersListTheirOwnAndOpenTheSchoolApplication() {
        ApplicationLogins.school("31", "C");
        ERPNotificationActivity activity = open("school", "school_notifications.php");
        assertEquals("3", server.requests("school_notifications.php").get(0).param("login_school_id"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_notifications)).getAdapter().getItemCount());
        // A school tap opens the school application with from "school".
        row(activity, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(201, open.getIntExtra("application_id", 0));
        assertEquals("school", open.getStringExtra("from"));
        // Gives pending work a chance to run, so the check below would see a read request if the
        // tap had sent one.
        waitUntil(() -> true);
        assertTrue(server.requests("read_notification.php").isEmpty());
    }

    @Test
    public void aNotificationWithoutAnApplicationOpensNothing() {
        // A copy of notification "5" becomes a new "6" with a null application_id and an add_date
        // that puts it first in the newest-first list.
        JsonObject notice = notification(server, "5").deepCopy();
        notice.addProperty("id", "6");
        notice.add("application_id", JsonNull.INSTANCE);
        notice.addProperty("title", "Holiday notice");
        notice.addProperty("add_date", "2026-10-17 09:30:00");
        server.data().getAsJsonObject("applications").getAsJsonArray("notifications").add(notice);
        ApplicationLogins.school("31", "C");
        ERPNotificationActivity activity = open("school", "school_notifications.php");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_notifications)).getAdapter().getItemCount());

        row(activity, 0).performClick();
        // A notification without an application starts nothing and leaves the screen open, while
        // row 1 still opens its application.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        row(activity, 1).performClick();
        assertEquals(201, shadowOf(activity).getNextStartedActivity().getIntExtra("application_id", 0));
    }

    @Test
    public void noNotificationsFailedReplyAndOffline() {
        ApplicationLogins.business("23", "7", "B");
        // Login "23" has no notifications in the stub, so the list is empty and the no-data text
        // shows.
        ERPNotificationActivity none = open("erp", "notifications.php");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_noData).getVisibility());
        assertEquals("No Record Found", ((TextView) none.findViewById(R.id.tv_noData)).getText().toString());

        // Only the next notifications.php call fails, and its message must reach a toast.
        server.failNext("notifications.php", 401, "Session expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ERPNotificationActivity.class).putExtra("from", "erp");
        Robolectric.buildActivity(ERPNotificationActivity.class, intent).setup();
        waitUntil(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The request count is taken before the offline open, so the final check proves that open
        // sent nothing new.
        int sent = server.requests("notifications.php").size();
        Robolectric.buildActivity(ERPNotificationActivity.class, intent).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("notifications.php").size() == sent);
    }
}
