/*
 * Checks that the accept/reject intent service posts a notification's answer to the stub server's
 * update_notification.php with the stored user id, and posts nothing when the intent has no
 * action_status. The test reads notification state back from the server's JSON data, so it sees
 * what the request changed there.
 */
package in.velbeno.services;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AcceptRejectServiceTest extends ServerTest {

    /**
     * Finds a notification's action_status in the server's events data; an id that is not there
     * fails the test with that id as the message.
     */
    private String status(String notificationId) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonObject("events").getAsJsonArray("event_notifications")) {
            if (e.getAsJsonObject().get("notification_id").getAsString().equals(notificationId)) {
                return e.getAsJsonObject().get("action_status").getAsString();
            }
        }
        throw new AssertionError(notificationId);
    }

    @Test
    public void postsTheAnswerToTheNotificationAndSkipsAnEmptyOne() {
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "s1");
        // An explicit class intent lets the package manager lookup below confirm the service can
        // be resolved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptRejectService.class)
                .putExtra("notification_id", "701").putExtra("action_status", "2");
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0)); // declared in the manifest
        Robolectric.buildIntentService(AcceptRejectService.class, intent).create().handleIntent().destroy();
        // The test polls the server data with waitUntil instead of checking right after
        // handleIntent.
        waitUntil(() -> "2".equals(status("701")));
        assertEquals("s1", server.requests("update_notification.php").get(0).param("userid"));
        // Notification 702 starts unanswered, which the second run relies on to show it stays
        // unchanged.
        assertEquals("", status("702"));

        Intent noAnswer = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AcceptRejectService.class))
                .putExtra("notification_id", "702");
        Robolectric.buildIntentService(AcceptRejectService.class, noAnswer).create().handleIntent().destroy();
        // Still one request, so the intent without action_status sent nothing.
        assertEquals(1, server.requests("update_notification.php").size());
        assertTrue(status("702").isEmpty());
    }
}
