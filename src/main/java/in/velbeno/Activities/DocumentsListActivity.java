/*
 * Lets the user pick PDF and Word documents from external storage and hands the picks back to the
 * calling screen. onCreate reads an optional "MAX_DOC" cap, binds a DocumentListAdapter to the
 * shared info list, and starts GetList. GetList walks the storage tree on a background thread and
 * adds each matching file under 2 MB to info on the UI thread. Done gathers the entries flagged
 * IS_SELECTED and returns them as a parcelable list under "SELECTED_DOCUMENT_BUNDLE" with result
 * code 42. Either back control finishes without setting a result.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.DocumentListAdapter;
import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;

public class DocumentsListActivity extends AppCompatActivity implements View.OnClickListener  {

    private ImageView iv_back;
    private TextView tv_back,tv_done,tv_noFile;

    private ProgressBar progress_bar;
    private RecyclerView mRecyclerView;

    private DocumentListAdapter documentListAdapter;
    /**
     * Compared after integer division into whole megabytes, so a file is kept only while it is
     * below 2 × 1024 × 1024 bytes: 2,097,151 bytes gives 1 and passes, 2,097,152 gives 2 and is
     * dropped.
     */
    private final int FILE_MAX_SIZE_IN_MB = 2;
    private int MAX_DOC_SELECTABLE = 18;

    /**
     * Used as the result code itself rather than RESULT_OK, so a caller must compare resultCode
     * against 42 to read the picked documents.
     */
    public static final  int RESULT_CODE_DOC_SELECT = 42;

    /**
     * Filled by the scan, displayed by the adapter and read by getSelectedItems; the scan writes
     * to it only through runOnUiThread, so every change happens on the main thread.
     */
    private ArrayList<FileInfo> info = new ArrayList<>();
    private ArrayList<FileInfo> selectedFile = new ArrayList<>();
    private DocumentListAdapter.Onclick interlistner = new DocumentListAdapter.Onclick() {
        @Override
        public void addSelection(int pos,boolean isSelected) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_list);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);

        tv_noFile =  (TextView) findViewById(R.id.tv_noFile);

        // The cap must be read before the adapter is built, because the adapter receives it in its
        // constructor; getIntExtra falls back to 18.
        try {
            if(getIntent() != null && getIntent().hasExtra("MAX_DOC")) {
                MAX_DOC_SELECTABLE = getIntent().getIntExtra("MAX_DOC",18);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_doc);

        documentListAdapter = new DocumentListAdapter(DocumentsListActivity.this, info,MAX_DOC_SELECTABLE);
        documentListAdapter.setListener(interlistner);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(documentListAdapter);

        // Started last so that the adapter and every view already exist when the first row
        // arrives.
        new GetList().execute();
    }

    public class GetList extends AsyncTask<Void, Void, Void> {


        private HashSet<String> supportedExtensions = new HashSet<>();
        /**
         * Scan root is the primary external storage directory; when it does not exist,
         * doInBackground only logs, and onPostExecute then shows the empty-state text.
         */
        private File path = new File(Environment.getExternalStorageDirectory() + "");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);


            // Lowercase entries matched exactly by the set lookup, so the extracted extension must
            // equal one of these strings.
            supportedExtensions.add("pdf");
            supportedExtensions.add("doc");
            supportedExtensions.add("docx");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (path.exists()) {
                listFiles(path);
            } else {
                AppLogger.logE("NA", "ARV-->  path does not exist");
            }
            return null;
        }

        // Walks the directory tree and collects supported documents below the size limit
        private void listFiles(File path) {
            // The filter drops hidden entries; list returns null for a directory it cannot read,
            // and that branch is then skipped. Recursion goes as deep as the folder tree.
            String[] fileDirs = path.list(filter);
            if (fileDirs != null) {
                for (int i = 0; i < fileDirs.length; i++) {
                    File f = new File(path, fileDirs[i]);
                    String ext = "";
                    if (f.isFile()) {
                        try{
                            // If the URL conversion throws, ext stays empty and the file fails the
                            // extension check below.
                            ext = MimeTypeMap.getFileExtensionFromUrl(f.toURI().toURL().toString());
                        }catch (MalformedURLException e){e.printStackTrace();}
                        boolean isSizeCorrect = (f.length() / (1024 * 1024))   < FILE_MAX_SIZE_IN_MB ? true : false;
                        if (supportedExtensions.contains(ext) && isSizeCorrect) {
                            final FileInfo infos = new FileInfo();
                            infos.NAME = f.getName();
                            infos.TYPE = ext;
                            infos.DATE = f.lastModified();
                            // Whole kilobytes by integer division: 1,500 bytes shows as "1 KB",
                            // and anything under 1,024 bytes as "0 KB".
                            infos.SIZE = (f.length() / 1024  )+ " KB";
                            infos.PATH = f.getAbsolutePath();
                            // Each match is added and the list refreshed on the UI thread, so rows
                            // appear while the scan continues.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.add(infos);
                                    documentListAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if (f.isDirectory()) {
                        listFiles(new File(f + ""));
                    }
                }
            }
        }

        /**
         * Drops hidden names, which on Android's Unix file system are those starting with a dot,
         * so hidden folders are never descended into.
         */
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File f = new File(dir, name);
                return ((f.isFile() || f.isDirectory()) && !f.isHidden());
            }
        };

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress_bar.setVisibility(View.GONE);
            documentListAdapter.notifyDataSetChanged();

            // Runnables posted by listFiles are queued on the main thread ahead of this callback,
            // so the count covers the whole scan.
            if(info.size() == 0) {
                tv_noFile.setVisibility(View.VISIBLE);
            }else {
                tv_noFile.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back :
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:

                getSelectedItems();
                Intent serviceIntent = new Intent();
                serviceIntent.putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE",selectedFile);
                setResult(RESULT_CODE_DOC_SELECT, serviceIntent);
                finish();
                break;
        }
    }

    /**
     * Appends, in list order, each entry whose IS_SELECTED flag is set to selectedFile, which the
     * Done branch then sends back.
     */
    private void getSelectedItems() {
        for(int i = 0; i<info.size() ; i++) {
            if(info.get(i).IS_SELECTED) {
                selectedFile.add(info.get(i));
            }
        }
    }
}
