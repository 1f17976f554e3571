package in.velbeno;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import in.velbeno.Utils.AppPreferences;
import in.velbeno.db.DbManager;

/**
 * A student logged in as the login stores it, with the reference lists the splash screen stores.
 */
public abstract class StudentTest extends ServerTest {

    protected Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setID(app, "501");
        AppPreferences.setAgentID(app, "7");
        AppPreferences.setUserLoggedIn(app, true);
        AppPreferences.setLoginType(app, "student");
        rows("countries", new String[][]{{"IN", "India"}, {"GB", "United Kingdom"}}, "id", "name");
        rows("education_levels", new String[][]{{"3", "Bachelor"}, {"4", "Master"}}, "id", "title");
        rows("grades", new String[][]{{"21", "First class", "2", "Percentage"}, {"22", "Second class", "2", "Percentage"},
                {"31", "A", "3", "Letter"}}, "grade_id", "grade_name", "grade_cat_id", "grade_cat_name");
        rows("Areastudy", new String[][]{{"12", "Business"}, {"13", "Engineering"}}, "id", "name");
        AppPreferences.setValidEnglishScore(app,
                "{\"Code\":200,\"Payload\":{\"exams\":[{\"id\":\"1\",\"name\":\"IELTS\"},{\"id\":\"2\",\"name\":\"TOEFL iBT\"}]}}");
    }

    private static void rows(String table, String[][] rows, String... columns) {
        ArrayList<ContentValues> values = new ArrayList<>();
        for (String[] row : rows) {
            ContentValues v = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                v.put(columns[i], row[i]);
            }
            values.add(v);
        }
        DbManager.getInstance().replaceList(table, values);
    }
}
