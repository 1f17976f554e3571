/*
 * Exercises the contact screen against the stub server inherited from ServerTest. It covers filled
 * rows with their dial, mail and SMS intents, the hiding of short values, a failed reply's message
 * and the offline path. Each test opens the activity and, where a request is expected, waits for
 * contact_us.php to be recorded before checking views, because the reply is handled
 * asynchronously.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends ServerTest {

    /**
     * setup() drives the activity through create, start and resume, so the request has already
     * been sent by the time this returns.
     */
    private ContactUsActivity open() {
        ActivityController<ContactUsActivity> controller = Robolectric.buildActivity(ContactUsActivity.class).setup();
        return controller.get();
    }

    private static String text(ContactUsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This only proves the request went out; callers still wait on a view because the reply is
     * applied later.
     */
    private void waitForReply() {
        waitUntil(() -> !server.requests("contact_us.php").isEmpty());
    }

    @Test
    public void showsTheContactDetailsAndDialsThem() {
        ContactUsActivity activity = open();
        waitForReply();
        // An empty mobile field means the reply has not been applied yet, so the assertions wait
        // for it to fill.
        waitUntil(() -> text(activity, R.id.mobile_no).length() > 0);

        assertEquals("9876543210", text(activity, R.id.mobile_no));
        assertEquals("0120 4567891", text(activity, R.id.phone_no));
        assertEquals("info@velbeno.example", text(activity, R.id.email));
        assertEquals("12 Park Street, Kolkata", text(activity, R.id.addresss));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // call2 dials the phone number, not the mobile one, as the tel: data checked below shows.
        activity.findViewById(R.id.call2).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0120 4567891", dial.getData().toString());
        activity.findViewById(R.id.mainImg).performClick();
        assertEquals("mailto:info@velbeno.example", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(R.id.msgImg).performClick();
        assertEquals("sms:9876543210", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void hidesRowsOfOneCharacterOrLess() {
        // Mobile "9" has one character and the address (key "adress" as the stub stores it) has
        // none, so their rows cell1 and cell4 must hide while cell2 and cell3 stay visible.
        server.data().getAsJsonObject("contact_us").addProperty("mobile", "9");
        server.data().getAsJsonObject("contact_us").addProperty("adress", "");
        ContactUsActivity activity = open();
        waitForReply();
        // Once cell1 is hidden the reply has been handled, so the other rows are checked without
        // further waiting.
        waitUntil(() -> activity.findViewById(R.id.cell1).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.cell4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell3).getVisibility());
    }

    @Test
    public void toastsTheMessageOfAFailedReply() {
        // failNext affects only the next contact_us.php call; the toast must carry the message
        // text from the failed reply.
        server.failNext("contact_us.php", 401, "Agent not found");
        open();
        waitForReply();
        waitUntil(() -> "Agent not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineToastsAndSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen's check fails during setup, which is why the toast is
        // asserted immediately and no wait is needed.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("contact_us.php").isEmpty());
    }
}
