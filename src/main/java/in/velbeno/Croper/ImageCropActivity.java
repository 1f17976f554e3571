package in.velbeno.Croper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

/**
 * Crops the image file named by the extra "ACTION" with the image cropper and returns the cropped
 * file's path in the extra "path"; a failed or cancelled crop returns RESULT_CANCELED.
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CropImage.activity(Uri.fromFile(new File(getIntent().getStringExtra("ACTION")))).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK && result != null && result.getUri() != null) {
                setResult(RESULT_OK, new Intent().putExtra("path", result.getUri().getPath()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
