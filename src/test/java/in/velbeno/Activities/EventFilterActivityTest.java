/*
 * Robolectric tests for EventFilterActivity, a two-tab screen (city list and country picker) that
 * a list fragment opens with its current filters and that returns the chosen ones with result code
 * 58. The tabs are RecyclerViews inside fragments, so every lookup goes through layout(), which
 * measures and lays out the window so view holders exist, and row(), which lays out again before
 * each access. Tests wait for the city list to load from the test server, change selections, then
 * tap Apply or the clear menu item and inspect the result intent.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import in.velbeno.Fragments.filter.EventCityFragment;
import in.velbeno.Fragments.filter.EventCountryFragment;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventFilterActivityTest extends ServerTest {

    @Before
    public void logInWithTheCountriesSplashStores() {
        // The splash launch runs first; the country tab is later expected to offer seven spinner
        // entries.
        SplashActivityTest.launch();
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "s1");
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "a1");
    }

    /** As a list fragment would start it for result 58, with its current filters. */
    private EventFilterActivity open(String city, String... countries) {
        // The city goes in as a plain string and the countries as an ArrayList of ids; with no
        // countries an empty list is sent, not null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventFilterActivity.class)
                .putExtra("cityFilter", city)
                .putStringArrayListExtra("countryFilter", new ArrayList<>(Arrays.asList(countries)));
        EventFilterActivity activity = Robolectric.buildActivity(EventFilterActivity.class, intent).setup().get();
        // Without a layout pass the RecyclerViews bind no view holders and
        // findViewHolderForAdapterPosition returns null.
        layout(activity);
        return activity;
    }

    /**
     * Idles to run pending work, forces an exact 480×800 measure and layout of the whole window,
     * then idles again for work posted during layout; public static so other tests can reuse it.
     */
    public static void layout(EventFilterActivity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        idle();
    }

    private static RecyclerView list(EventFilterActivity activity, Class<? extends Fragment> tab) {
        // Finds the tab by fragment class rather than pager position, so it works whichever tab is
        // current; throws AssertionError if no fragment of that class is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no tab " + tab);
    }

    private static View row(EventFilterActivity activity, Class<? extends Fragment> tab, int position, int id) {
        // Lays out again first because clicks and checks can rebind rows; the holder for the
        // position must exist or this throws NullPointerException.
        layout(activity);
        return list(activity, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void applyReturnsTheCheckedCityAndThePickedCountries() {
        EventFilterActivity activity = open("");
        // The city list fills from the test server; four rows are expected.
        waitUntil(() -> list(activity, EventCityFragment.class).getAdapter().getItemCount() == 4);
        assertEquals("CITY", activity.<com.google.android.material.tabs.TabLayout>findViewById(R.id.filtertabs).getTabAt(0).getText());

        row(activity, EventCityFragment.class, 1, R.id.checkbox).performClick(); // Mumbai
        row(activity, EventCityFragment.class, 0, R.id.checkbox).performClick(); // Delhi, one city at a time
        // Rebinds the rows so the checkbox states read below reflect the one-city-at-a-time rule.
        layout(activity);
        assertTrue(((CheckBox) row(activity, EventCityFragment.class, 0, R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(activity, EventCityFragment.class, 1, R.id.checkbox)).isChecked());

        // viewPager is reached as a field of the activity; tab 1 shows the country picker.
        activity.viewPager.setCurrentItem(1);
        layout(activity);
        Spinner countries = activity.findViewById(R.id.countrySpinner);
        assertEquals(7, countries.getAdapter().getCount());
        countries.setSelection(2); // Canada, after Australia
        layout(activity);
        countries.setSelection(6); // United Kingdom
        layout(activity);
        // Each spinner pick adds a row to the country list and resets the spinner to position 0,
        // so two picks leave two rows and the spinner back at the start.
        assertEquals(2, list(activity, EventCountryFragment.class).getAdapter().getItemCount());
        assertEquals(0, countries.getSelectedItemPosition());

        activity.findViewById(R.id.applyBtn).performClick();
        assertEquals(58, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Delhi", result.getStringExtra("cityFilter"));
        // Country ids come back in the order they were picked.
        assertEquals(Arrays.asList("3", "2"), result.getStringArrayListExtra("countryFilter"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCurrentFiltersShowAndCanBeRemovedOrCleared() {
        EventFilterActivity activity = open("Mumbai", "2", "4");
        waitUntil(() -> list(activity, EventCityFragment.class).getAdapter().getItemCount() == 4);
        assertTrue(((CheckBox) row(activity, EventCityFragment.class, 1, R.id.checkbox)).isChecked());
        assertEquals(2, list(activity, EventCountryFragment.class).getAdapter().getItemCount());
        row(activity, EventCountryFragment.class, 0, R.id.iv_delete).performClick(); // Australia, listed first
        // Passed "2" and "4", deleting row 0 leaves "2", so row 0 held "4": the list is not
        // ordered as the extra was.
        activity.findViewById(R.id.applyBtn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Mumbai", result.getStringExtra("cityFilter"));
        assertEquals(Arrays.asList("2"), result.getStringArrayListExtra("countryFilter"));

        EventFilterActivity clearing = open("Mumbai", "2", "4");
        // Clear finishes at once with result 58, an empty city string and an empty country list
        // rather than absent extras.
        shadowOf(clearing).clickMenuItem(R.id.clear);
        assertEquals(58, shadowOf(clearing).getResultCode());
        assertEquals("", shadowOf(clearing).getResultIntent().getStringExtra("cityFilter"));
        assertTrue(shadowOf(clearing).getResultIntent().getStringArrayListExtra("countryFilter").isEmpty());
        assertEquals("All filters cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(clearing.isFinishing());
    }
}
