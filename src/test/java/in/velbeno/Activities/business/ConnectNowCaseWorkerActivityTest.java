/*
 * Drives ConnectNowCaseWorkerActivity against the stub server for business and school logins,
 * checking which application request it sends, what it shows from the reply, and where its taps
 * lead. Each test stores a login through ApplicationLogins before calling open, because the
 * request parameters come from that stored login. The stub server records every request, so tests
 * can read back the parameters that were sent. A "C" business login gets "Chat Now" and an unread
 * count, the "A" login gets "View Chat" and the branch and counsellor line, and a failed reply
 * leaves the no-record view.
 */
package in.velbeno.Activities.business;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.ApplicationConversationActivity;
import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.ApplicationLogins;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectNowCaseWorkerActivityTest extends ServerTest {

    /** As an application card's "Connect now" opens it. */
    private ConnectNowCaseWorkerActivity open(int applicationId, String from) {
        // The extras are an int application_id and a "from" string. The chat test later finds
        // "from" forwarded unchanged into the chat intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectNowCaseWorkerActivity.class)
                .putExtra("application_id", applicationId).putExtra("from", from);
        // After setup(), the test waits for the progress view to be GONE and treats that as the
        // sign the reply was handled. The failure test relies on this wait returning on an error
        // reply too.
        ConnectNowCaseWorkerActivity activity = Robolectric.buildActivity(ConnectNowCaseWorkerActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Casts the view to TextView, so it may only be given ids of text views.
     */
    private static String text(ConnectNowCaseWorkerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheApplicationAndItsCaseWorkerAndOpensTheChat() {
        // The business login has user "21", agent "7" and type "C". The assertions below show the
        // agent and type reaching your_application_list.php as login_agent_id and
        // login_user_type_db.
        ApplicationLogins.business("21", "7", "C");
        ConnectNowCaseWorkerActivity activity = open(101, "erp");
        // get(0) reads the first recorded call and throws if the activity sent none.
        StubServer.Request request = server.requests("your_application_list.php").get(0);
        assertEquals("101", request.param("application_id"));
        assertEquals("7", request.param("login_agent_id"));
        assertEquals("C", request.param("login_user_type_db"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        assertEquals("Riya Sen", text(activity, R.id.tv_name));
        assertEquals("MSc Data Science", text(activity, R.id.course_nameTV));
        assertEquals("Northgate University", text(activity, R.id.universityNameTv));
        assertEquals("September 2027 | Offer Received", text(activity, R.id.dateAndStatusTv));
        // The case worker's name appears in the toolbar title, with a "Case Worker: " prefix, not
        // in a text view.
        assertEquals("Case Worker: Rahul Verma", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.branchCounsellorLayout).getVisibility());
        // a counsellor chats, and sees the application's two unread notifications
        assertEquals("Chat Now", text(activity, R.id.chatNowViewNowTV));
        // The count comes from a separate unread_notification_count.php call, so it needs its own
        // wait beyond the one in open.
        waitUntil(() -> activity.findViewById(R.id.tv_notification_countss).getVisibility() == View.VISIBLE);
        assertEquals("2", text(activity, R.id.tv_notification_countss));
        assertEquals("101", server.requests("unread_notification_count.php").get(0).param("application_id"));

        // application_id is read as an int and student_id as a String, so the extra types must
        // match the ones the activity puts in.
        activity.findViewById(R.id.chatNow).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(101, chat.getIntExtra("application_id", 0));
        assertEquals("501", chat.getStringExtra("student_id"));
        assertEquals("Rahul Verma", chat.getStringExtra("case_worker_name"));
        assertEquals("erp", chat.getStringExtra("from"));

        // Both institute ids travel as strings. The key "courceID" is spelled as the activity
        // writes it.
        activity.findViewById(R.id.universityNameTv).performClick();
        Intent institute = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("301", institute.getStringExtra("instituteID"));
        assertEquals("1101", institute.getStringExtra("courceID"));

        // The call dialog is titled with the case worker's name, and its phone option dials that
        // worker's number.
        activity.findViewById(R.id.callCounsellor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Verma", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.callOnPhone).performClick();
        assertEquals("tel:+91 98300 11111", shadowOf(activity).getNextStartedActivity().getData().toString());
        // A fresh dialog is opened and the latest one is read. WhatsApp is absent in the test
        // environment, so its option ends in a toast.
        activity.findViewById(R.id.callCounsellor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callOnWhatsapp).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherBusinessUsersViewTheChatAndSeeBranchAndCounsellor() {
        // Uses the same agent "7" but type "A", on application 102.
        ApplicationLogins.business("20", "7", "A");
        ConnectNowCaseWorkerActivity admin = open(102, "erp");
        assertEquals("View Chat", text(admin, R.id.chatNowViewNowTV));
        assertEquals("Kolkata | Anita Das", text(admin, R.id.branchCounsellorTv));
        // No unread count is requested for this user type.
        assertTrue(server.requests("unread_notification_count.php").isEmpty());
        // no case worker number for this application
        admin.findViewById(R.id.callCounsellor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callOnPhone).performClick();
        assertEquals("Phone number is not available", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.callOnWhatsapp).performClick();
        assertEquals("Whatsapp number not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolUsersReadTheSchoolApplication() {
        // A school login routes the load to school_applications.php instead. The school id sent is
        // "3", which differs from the user id "30" given to the helper.
        ApplicationLogins.school("30", "SP");
        ConnectNowCaseWorkerActivity activity = open(201, "school");
        StubServer.Request request = server.requests("school_applications.php").get(0);
        assertEquals("3", request.param("login_school_id"));
        assertEquals("SP", request.param("login_user_type"));
        assertEquals("Kabir Jain", text(activity, R.id.tv_name));
        assertEquals("View Chat", text(activity, R.id.chatNowViewNowTV));
        // The school screen requests its unread count from school_unread_notification_count.php,
        // keyed by the same school id.
        waitUntil(() -> !server.requests("school_unread_notification_count.php").isEmpty());
        assertEquals("3", server.requests("school_unread_notification_count.php").get(0).param("login_school_id"));
    }

    @Test
    public void aFailedReplyShowsNoRecord() {
        ApplicationLogins.business("21", "7", "C");
        // failNext makes the next your_application_list.php reply a 500. open still returns
        // because the progress view hides on failure as well.
        server.failNext("your_application_list.php", 500, "Server error");
        ConnectNowCaseWorkerActivity activity = open(101, "erp");
        assertEquals("No Record Found", text(activity, R.id.norecord));
        assertEquals(View.GONE, activity.findViewById(R.id.mainLayout).getVisibility());
    }
}
