/*
 * Tests the country list screen on top of StudentTest, which supplies app and the stored student
 * login whose id is sent as user_id. It covers listing the countries and opening one as a web
 * page, the error text for a failed or an empty first page, and the offline toast. Each test
 * builds a fresh activity through open(), which passes the title extra.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.StudentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryToStudyActivityTest extends StudentTest {

    private CountryToStudyActivity open() {
        // The title extra becomes the action bar title, as the first test checks.
        Intent intent = new Intent(app, CountryToStudyActivity.class).putExtra("title", "Countries to Study");
        return Robolectric.buildActivity(CountryToStudyActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCountriesAndOpensTheirPages() {
        CountryToStudyActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // A manual measure and layout creates the row views; without a layout pass getChildAt
        // would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        assertEquals("Countries to Study", activity.getSupportActionBar().getTitle());
        // The first request asks for page 1 of the list.
        assertEquals("1", server.requests("country_of_study.php").get(0).param("page_number"));
        assertEquals("501", server.requests("country_of_study.php").get(0).param("user_id"));
        View card = list.getChildAt(1);
        assertEquals("Canada", ((TextView) card.findViewById(R.id.titleTxt)).getText().toString());
        // Tapping the card opens WebviewActivity with that country's page url as the "url" extra.
        card.findViewById(R.id.mainCardLayout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pages.example/study/canada.html", page.getStringExtra("url"));
    }

    @Test
    public void showsTheMessageOfAFailedOrEmptyFirstPage() {
        // Only the first country_of_study.php call fails; the error view must show the reply's
        // message.
        server.failNext("country_of_study.php", 401, "Agent not found");
        CountryToStudyActivity activity = open();
        TextView error = activity.findViewById(R.id.errorMessage);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Agent not found", error.getText().toString());

        // The stub list holds three countries, as the first test's count of 3 shows, so three
        // removals leave the first page empty and the screen shows its end-of-list message
        // instead.
        server.data().getAsJsonObject("student").getAsJsonArray("countries_to_study").remove(0);
        server.data().getAsJsonObject("student").getAsJsonArray("countries_to_study").remove(0);
        server.data().getAsJsonObject("student").getAsJsonArray("countries_to_study").remove(0);
        // A new activity is needed because the first one has already shown its error.
        CountryToStudyActivity empty = open();
        TextView emptyError = empty.findViewById(R.id.errorMessage);
        waitUntil(() -> emptyError.getVisibility() == View.VISIBLE);
        assertEquals("No more countries", emptyError.getText().toString());
    }

    @Test
    public void offlineToastsAndSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The toast is asserted right after open because the connectivity check runs during setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("country_of_study.php").isEmpty());
    }
}
