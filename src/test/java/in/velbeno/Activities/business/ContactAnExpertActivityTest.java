/*
 * Checks ContactAnExpertActivity, which loads the login agent's expert counsellors from
 * expert_counsellors.php and lets the user phone or WhatsApp one. With two experts, each button
 * opens a picker dialog; with one it acts directly, and with none it shows "No Counselor Assign".
 * Picking a phone call sends a second expert_counsellors.php request that names the chosen expert.
 */
package in.velbeno.Activities.business;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.ApplicationLogins;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactAnExpertActivityTest extends ServerTest {

    /**
     * expectedRequests counts every expert_counsellors.php call recorded so far in the test.
     * Earlier calls stay recorded, so the second open in a test waits for 2.
     */
    private ContactAnExpertActivity open(int expectedRequests) {
        ContactAnExpertActivity activity = Robolectric.buildActivity(ContactAnExpertActivity.class).setup().get();
        waitUntil(() -> server.requests("expert_counsellors.php").size() >= expectedRequests);
        idle();
        return activity;
    }

    /**
     * The picker's RecyclerView makes no row views until it is measured and laid out. Without
     * this, findViewHolderForAdapterPosition would give null. A 600 by 600 area leaves room for
     * both rows.
     */
    private static void pickRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void callsAnExpertPickedFromTheAgentsExpertsAndTellsTheServerWhom() {
        ApplicationLogins.business("21", "7", "C");
        ContactAnExpertActivity activity = open(1);
        assertEquals("7", server.requests("expert_counsellors.php").get(0).param("login_agent_id"));
        // The first load sends an empty expert_id.
        assertEquals("", server.requests("expert_counsellors.php").get(0).param("expert_id"));

        activity.findViewById(R.id.callCounsellor).performClick();
        pickRow(0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 33 4000 1111", dial.getData().toString());
        // Picking row 0 reports expert_id "1" in a second request after the dial starts.
        waitUntil(() -> server.requests("expert_counsellors.php").size() == 2);
        assertEquals("1", server.requests("expert_counsellors.php").get(1).param("expert_id"));

        // the second expert has no phone, and WhatsApp is not installed here
        activity.findViewById(R.id.callCounsellor).performClick();
        pickRow(1);
        // Row 1 has no phone number, so only a toast appears. Choosing it for chat ends in the
        // missing-WhatsApp toast and a store link.
        assertEquals("Phone number not available", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.chatNow).performClick();
        pickRow(1);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void withOneExpertActsDirectlyAndWithNoneSaysSo() {
        ApplicationLogins.business("41", "8", "C");
        ContactAnExpertActivity activity = open(1);
        activity.findViewById(R.id.callCounsellor).performClick();
        // Agent "8" has a single expert, so the dial starts with no picker. assertNull confirms
        // that no dialog was shown, and that expert has no WhatsApp number.
        assertEquals("tel:033 4000 2222", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(R.id.chatNow).performClick();
        assertEquals("Whatsapp number not available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ApplicationLogins.business("51", "9", "C");
        // Agent "9" has no experts, and both buttons give the same toast.
        ContactAnExpertActivity none = open(2);
        none.findViewById(R.id.chatNow).performClick();
        assertEquals("No Counselor Assign", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.callCounsellor).performClick();
        assertEquals("No Counselor Assign", ShadowToast.getTextOfLatestToast());
    }
}
