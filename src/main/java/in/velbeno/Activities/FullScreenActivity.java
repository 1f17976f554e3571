package in.velbeno.Activities;

import android.os.Bundle;

/**
 * Shows the image of extra "image" full screen: the image preview under the name its callers use.
 */
public class FullScreenActivity extends ImagePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("image"));
        super.onCreate(savedInstanceState);
    }
}
