/*
 * Checks that the full-view card screen, started through its static startWithUri helper, loads a
 * local image file into its image view and closes on back. The test writes a real PNG into the
 * cache directory and captures the intent the helper started. It then builds the activity from
 * that intent, so the screen sees exactly the extras the helper put in.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardFullViewTest extends ServerTest {

    @Test
    public void showsTheCardImageGivenToStartWithUri() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File card = new File(app.getCacheDir(), "card.png");
        // A 60x40 bitmap gives a width the wait below can recognise, because a placeholder or
        // other drawable would not be exactly 60 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(card)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BusinessCardFullView.startWithUri(app, Uri.fromFile(card).toString());
        // The helper was given the application context, so the started intent is read from the
        // application's shadow rather than from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusinessCardFullView.class.getName(), intent.getComponent().getClassName());

        BusinessCardFullView activity = Robolectric.buildActivity(BusinessCardFullView.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.image_full_view);
        // Picasso hands its results over in batches a moment apart: let the clock run
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms so delayed deliveries are released, and
            // waitUntil repeats the poll until the loaded bitmap shows up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 60;
        });

        // Back must finish the screen directly, with no confirmation step in between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
