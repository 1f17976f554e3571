package in.velbeno.Utils;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: the direction the event lists open for a row's venue. */
@RunWith(RobolectricTestRunner.class)
public class EventDirectionsTest {

    @Test
    public void opensTheMapAtTheEventsCoordinates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.showDirection(activity, "Study Abroad Fair Delhi", "28.6315", "77.2167");
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=28.6315,77.2167(Study%20Abroad%20Fair%20Delhi)", map.getDataString());
    }
}
