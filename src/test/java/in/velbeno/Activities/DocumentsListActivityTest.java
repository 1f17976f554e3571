/*
 * Tests the device document picker. The screen scans external storage, skips files that are too
 * large, are not listed types or sit in hidden folders, and returns the checked ones as a FileInfo
 * list. file() creates files of an exact size, and open() passes MAX_DOC 1 and waits for the
 * progress bar to hide, which marks the end of the scan.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsListActivityTest extends ServerTest {

    /**
     * setLength gives the file its size without writing content, and creating the parent folders
     * lets nested paths be used.
     */
    private static File file(String path, long size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }

    /** As the conversation's "Document" option opens it: one document at most. */
    private DocumentsListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsListActivity.class).putExtra("MAX_DOC", 1);
        DocumentsListActivity activity = Robolectric.buildActivity(DocumentsListActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsSmallDocumentsOfTheDeviceAndReturnsTheCheckedOne() throws IOException {
        file("a-offer.pdf", 1000);
        // 2 * 1024 * 1024 - 1 = 2097151 bytes is listed while the 2097152-byte file below is not,
        // so exactly 2 MiB is already over the limit.
        File cv = file("Documents/cv.docx", 2 * 1024 * 1024 - 1);
        file("Documents/too-big.pdf", 2 * 1024 * 1024);
        // The .txt file and the file under the hidden folder are left out, leaving a-offer.pdf and
        // cv.docx for the count of 2.
        file("notes.txt", 10);
        file(".hidden/secret.pdf", 10);
        DocumentsListActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noFile).getVisibility());

        RecyclerView list = activity.findViewById(R.id.rv_doc);
        // Exact measure specs give the list room to bind both rows, so
        // findViewHolderForAdapterPosition finds a holder for each.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        int cvRow = -1;
        // The test does not rely on row order, so the cv row is found by its title.
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("cv.docx".equals(((TextView) row.findViewById(R.id.titleTxt)).getText().toString())) cvRow = i;
        }
        ((CheckBox) list.findViewHolderForAdapterPosition(cvRow).itemView.findViewById(R.id.checkbox)).setChecked(true);

        // Done must finish with RESULT_CODE_DOC_SELECT and return the checked file under
        // SELECTED_DOCUMENT_BUNDLE.
        activity.findViewById(R.id.tv_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(DocumentsListActivity.RESULT_CODE_DOC_SELECT, shadow.getResultCode());
        List<FileInfo> picked = shadow.getResultIntent().getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
        assertEquals(1, picked.size());
        assertEquals(cv.getAbsolutePath(), picked.get(0).PATH);
    }

    @Test
    public void saysSoWhenThereIsNoDocument() {
        // No files are created in this test, so the scan finds nothing and the empty message
        // shows.
        DocumentsListActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noFile).getVisibility());
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
