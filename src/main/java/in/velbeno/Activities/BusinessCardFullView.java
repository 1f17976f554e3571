/*
 * Shows one image, passed as the "image" extra, full-screen with pinch-zoom through
 * PhotoViewAttacher, and closes with a zoom animation from Back or the up arrow. startWithUri
 * packs the string, onCreate reads it into url, and onResume reloads it with Picasso each time,
 * rebuilding the attacher around the refreshed view. A result for request code 20 hands the
 * returned URI to UCrop, and UCrop errors are logged.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import in.velbeno.R;

import java.io.File;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BusinessCardFullView extends AppCompatActivity implements UCropFragmentCallback {

    PhotoViewAttacher pAttachers;
    ImageView image_full_view;
    /**
     * The string is passed unchanged as the "image" extra, and later as the value handed to
     * Picasso's load.
     */
    public static void startWithUri(Context context, String businessCard) {
        Intent intent = new Intent(context, BusinessCardFullView.class);
        intent.putExtra("image", businessCard);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed so it plays the same exit animation as the Back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stays "" when the activity has no intent, and is replaced by the extra's value otherwise.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_business_card_full_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        Intent intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("image");

        image_full_view =findViewById(R.id.image_full_view);
        pAttachers = new PhotoViewAttacher(image_full_view);
        pAttachers.update();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            if (image_full_view!=null){
                // Clears the old drawable and cleans up the previous attacher before binding a new
                // one to the same view.
                image_full_view.setImageDrawable(null);
                pAttachers.cleanup();
                pAttachers = new PhotoViewAttacher(image_full_view);
            }

            Picasso.with(getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.profile_placeholder)
                    .into(image_full_view, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (pAttachers != null) {
                                // Re-measured after loading so the zoom bounds fit the real image
                                // rather than the placeholder.
                                pAttachers.update();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
            pAttachers.update();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Only results carrying this request code are treated as a picked image to crop.
     */
    private static final int requestMode = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestMode) {
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCrop(selectedUri);
            } else {
                Toast.makeText(this, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
            }
        }
        // Checked apart from the request code, so a crop error is logged whichever request
        // produced it.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }

    private void startCrop(@NonNull Uri uri) {
        // Named from the current time in milliseconds plus ".png" inside the cache directory, so
        // each crop writes a new file.
        String destinationFileName = new Date().getTime()+".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop.start(BusinessCardFullView.this);
    }
    private void handleCropError(@NonNull Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("", "handleCropError: ", cropError);
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {

    }
}
