/*
 * Shows one image from a URL full-screen in a zoomable view, titled with an optional name. The
 * static start method puts the URL and name into intent extras and launches the screen. onCreate
 * builds the toolbar title from the name, then loads the image only when the device is online,
 * keeping a progress bar visible until Picasso reports success or failure.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.velbeno.R;
import in.velbeno.Utils.AppUtils;
import in.velbeno.constant.AppConst;

public class ImagePreviewActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";

    private ZoomageView imageView;
    private ProgressBar progressBar;

    /**
     * The caller's context launches the screen; the extra keys are private, so this method is the
     * way to pass the URL and name.
     */
    public static void start(Context mContext, String url, String name) {
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arv_image_full_preview);
        setUpToolBar();
        init();
    }
    public void setUpToolBar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title falls back to an empty string when the name extra is absent or empty, so the
        // toolbar never shows the word "null".
        String title = (getIntent().hasExtra(EXTRA_NAME) && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME)))?getIntent().getStringExtra(EXTRA_NAME) :"";
        toolbar.setTitle(title);
    }

    private void init() {
        imageView = (ZoomageView) findViewById(R.id.image_full_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_show_image);
        // When offline, only a toast appears; the image view stays blank and the progress bar is
        // never shown.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            loadImage();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void loadImage() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL shows the error icon straight away without starting a load, and
        // the progress bar stays hidden.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_error_black_24dp);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The bitmap is decoded to fit within PREFERRED_IMAGE_SIZE_FULL on each side, keeping its
        // aspect ratio, which bounds memory for large sources.
        Picasso.with(this).load(url).error(R.drawable.ic_error_black_24dp).resize(AppConst.PREFERRED_IMAGE_SIZE_FULL, AppConst.PREFERRED_IMAGE_SIZE_FULL).centerInside().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Both callbacks hide the progress bar, so it disappears whether the load succeeds
                // or fails; on failure Picasso shows the error icon.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
