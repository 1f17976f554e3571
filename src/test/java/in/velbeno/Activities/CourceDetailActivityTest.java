/*
 * Tests the course detail screen: loading a course by id, removing it from favourites with the
 * resulting request, toast, local broadcast and stored state, and a failed lookup that keeps the
 * content hidden. open stores the login preferences before building the activity and waits for
 * base_layout to become visible, which marks a loaded course. A second open of the same course
 * checks that the change is kept.
 */
package in.velbeno.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourceDetailActivityTest extends ServerTest {

    /**
     * The same context backs the preferences and the LocalBroadcastManager instance, so the
     * receiver and the activity share one manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** As MyApplicationFragment opens it for an application's course, with the student's login stored. */
    private CourceDetailActivity open(String courseId) {
        // The preferences are written before the activity is built because it reads them while
        // being created.
        AppPreferences.setID(app, "501");
        AppPreferences.setAgentID(app, "7");
        AppPreferences.setUserLoggedIn(app, true);
        Intent intent = new Intent(app, CourceDetailActivity.class).putExtra("courceID", courseId)
                .putExtra("country", "Canada").putExtra("logo", "").putExtra("isFav", true);
        CourceDetailActivity activity = Robolectric.buildActivity(CourceDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.base_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(CourceDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unlikingTheCourseIsStoredAndAnnounced() {
        List<Intent> announced = new ArrayList<>();
        // The receiver is registered before the activity opens so it catches the one update
        // broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("likeCourseUpdate"));
        CourceDetailActivity activity = open("1201");

        assertEquals("1201", server.requests("course_details.php").get(0).param("course_id"));
        assertEquals("Diploma in Nursing", text(activity, R.id.courcetitleTxt));
        assertEquals("Lakeside College", text(activity, R.id.subtitleTxt));
        assertEquals("Remove from Favourite", text(activity, R.id.favTextBtn));

        activity.findViewById(R.id.favTextBtn).performClick();
        waitUntil(() -> "Add to Favourite".equals(text(activity, R.id.favTextBtn)));
        // The unlike is sent as the string "false" in the status parameter.
        assertEquals("false", server.requests("like_course.php").get(0).param("status"));
        assertEquals("Course removed from your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, announced.size());
        // The stub's likes array is empty again, so the removal was stored and not only shown.
        assertEquals(0, server.data().getAsJsonObject("institute").getAsJsonArray("likes").size());

        // open passes isFav true again, yet the label reads "Add to Favourite", so the reloaded
        // course's own state wins over the extra.
        assertEquals("Add to Favourite", text(open("1201"), R.id.favTextBtn));
    }

    @Test
    public void aFailedReplyToastsAndKeepsTheCourseHidden() {
        AppPreferences.setID(app, "501");
        // Only the user id is stored and course "1" is unknown to the stub, so the reply fails
        // with "Course not found".
        CourceDetailActivity activity = Robolectric.buildActivity(CourceDetailActivity.class,
                new Intent(app, CourceDetailActivity.class).putExtra("courceID", "1")).setup().get();
        waitUntil(() -> "Course not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.base_layout).getVisibility());
    }
}
