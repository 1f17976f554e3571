package in.velbeno.Activities.asia;

import android.os.Bundle;

import in.velbeno.Activities.student.UploadMoreDocActivity;

/**
 * The student's documents once some are uploaded (menu action 9): the documents screen that lists each
 * document with its state, opens the uploaded ones and uploads the others.
 */
public class UploadDocumentActivity extends UploadMoreDocActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Documents");
    }
}
