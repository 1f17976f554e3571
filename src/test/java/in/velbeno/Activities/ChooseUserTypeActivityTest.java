/*
 * Clicks each of the four choice views on the user-type screen in turn and checks that the stored
 * login type and the started login activity both match that view. The three arrays are parallel:
 * index i of views, types and logins describes one choice, so reordering one without the others
 * breaks the test.
 */
package in.velbeno.Activities;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.Activities.crm.CRMLoginActivity;
import in.velbeno.Activities.school.SchoolLoginActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseUserTypeActivityTest extends ServerTest {

    @Test
    public void eachCardStoresItsLoginTypeAndOpensItsLogin() {
        Context c = RuntimeEnvironment.getApplication();
        ChooseUserTypeActivity choose = Robolectric.buildActivity(ChooseUserTypeActivity.class).setup().get();
        int[] views = {R.id.tv_student, R.id.imageView2, R.id.tv_erp, R.id.tv_school};
        String[] types = {"student", "other", "business", "school"};
        Class<?>[] logins = {LoginActivity.class, CRMLoginActivity.class, BusinessAccountLoginActivity.class, SchoolLoginActivity.class};
        for (int i = 0; i < views.length; i++) {
            // getNextStartedActivity consumes the start it returns, so each pass of the loop reads
            // only the activity its own click started.
            choose.findViewById(views[i]).performClick();
            assertEquals(types[i], AppPreferences.getLoginType(c));
            assertEquals(logins[i].getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
