package in.velbeno.Activities.asia;

import android.os.Bundle;

/**
 * The student's documents before any is uploaded (menu action 9): the same documents screen, asking
 * for the first uploads.
 */
public class YourDocumentActivity extends UploadDocumentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Your Documents");
    }
}
