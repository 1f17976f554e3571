package in.velbeno.Activities.asia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velbeno.R;
import in.velbeno.StudentTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReachUsActivityTest extends StudentTest {

    /** Opens the screen as ReachUsFragment does for a country's branches, with the map ready. */
    private ReachUsActivity open(int selectedIndex) {
        String branches = server.data().getAsJsonObject("student").getAsJsonObject("reach_us").getAsJsonArray("countries")
                .get(0).getAsJsonObject().getAsJsonArray("branches").toString();
        Intent intent = new Intent(app, ReachUsActivity.class).putExtra("title", "India").putExtra("w_number", "919830012345")
                .putExtra("json", branches).putExtra("selectedIndex", selectedIndex);
        ReachUsActivity activity = Robolectric.buildActivity(ReachUsActivity.class, intent).setup().get();
        activity.onMapReady(null);
        return activity;
    }

    private static String text(ReachUsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChosenBranchWithDialLinksAndItsOtherBranches() {
        ReachUsActivity activity = open(0);
        assertEquals("India", activity.getSupportActionBar().getTitle());
        assertEquals("Kolkata Office", text(activity, R.id.branchType));
        assertEquals("12 Park Street, Kolkata", text(activity, R.id.branchAddress));
        assertEquals("033 4000 1000 / 033 4000 2000", text(activity, R.id.branchContact));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherBranches).getVisibility());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerViewMember))
                .getAdapter().getItemCount());

        ReachUsActivity delhi = open(1);
        assertEquals("Delhi Office", text(delhi, R.id.branchType));
    }
}
