/*
 * Lists a student's documents for the signed-in counsellor and uploads a file as one of them.
 * getDocuments fetches the list and showDocuments fills the adapter. Tapping a row's upload
 * control records its document type; then the permission check, the source dialog and the camera,
 * gallery or document picker follow, each result arriving in onActivityResult. Camera and gallery
 * images pass through the crop screen first, while a picked document goes straight on.
 * UploadDocument sends the file under selectedDocumentId and shows the server's reply, whose list
 * is shown again.
 */
package in.velbeno.Activities.crm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Adapters.asia.UploadDocumentAdapter;
import in.velbeno.Models.FileInfo;
import in.velbeno.Models.UploadDocumentData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.MultipartUtility;
import in.velbeno.async.ServerConnector;

/**
 * A counsellor uploads documents for a student (extras student_id and name): the student's
 * documents are listed with their state, and a photo, picture or document picked for a row is sent
 * as that document, as the student's own upload screen does.
 */
public class CounsellorUploadDocumentsActivity extends AppCompatActivity {

    /**
     * Request codes that tell the results apart in onActivityResult and
     * onRequestPermissionsResult; the crop screen's result comes back under CropImage's own code.
     */
    private static final int LOAD_CAMERA_RESULTS = 12, RESULT_LOAD_IMAGE = 13, PICK_IMAGE_REQUEST_PERMISSION = 34, RESULT_CODE_DOC_SELECT = 42;

    private String studentId;
    /**
     * Replaced by a fresh list on each successful reply; row taps index into this field, which
     * holds the same list the adapter was last given.
     */
    private ArrayList<UploadDocumentData> documentList = new ArrayList<>();
    private UploadDocumentAdapter uploadDocumentAdapter;
    private UploadDocumentData selectedData;
    /**
     * Document type id of the row being uploaded. It is kept in the saved state because the
     * activity may be recreated while the camera or picker runs, and the id must survive until the
     * upload.
     */
    private String selectedDocumentId;
    private TextView errorMessage;
    private ProgressBar progressBar;
    /**
     * Path of the file to send, set just before each UploadDocument starts and read by its
     * background step.
     */
    private String imagefilepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so a result delivered after recreation still knows which document it
        // belongs to.
        if (savedInstanceState != null) selectedDocumentId = savedInstanceState.getString("selected_document_id");
        setContentView(R.layout.activity_counsellor_upload_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        studentId = getIntent().getStringExtra("student_id");
        errorMessage = findViewById(R.id.errorMessage);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        uploadDocumentAdapter = new UploadDocumentAdapter(this, documentList);
        recyclerView.setAdapter(uploadDocumentAdapter);
        uploadDocumentAdapter.setOnItemClickListener(new UploadDocumentAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (v.getId() == R.id.titleTxt) {
                    selectedData = documentList.get(position);
                    // Only uploaded rows open, handing the stored document path to whichever app
                    // handles it.
                    if (selectedData.isUploaded()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedData.getDocumentPath())));
                    } else {
                        Toast.makeText(CounsellorUploadDocumentsActivity.this, "Document Not Uploaded", Toast.LENGTH_SHORT).show();
                    }
                } else if (v.getId() == R.id.uploadDoc) {
                    selectedData = documentList.get(position);
                    // The id is stored before the permission request because the flow continues in
                    // callbacks that no longer know the position.
                    selectedDocumentId = selectedData.getDocumentId();
                    checkRuntimePermissions();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        getDocuments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected_document_id", selectedDocumentId);
    }

    /**
     * Parameters for the list request. UnsupportedEncodingException is an IOException, hence the
     * throws clause. For student id 12 the form ends with "&student_id=12".
     */
    private String form() throws IOException {
        return "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                + "&student_id=" + URLEncoder.encode(studentId, "UTF-8");
    }

    private void getDocuments() {
        if (!AppUtils.isConnectingToInternet(this)) {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            progressBar.setVisibility(View.VISIBLE);
            ServerConnector serverConnector = new ServerConnector(form());
            serverConnector.setDataDowmloadListner(result -> {
                // The spinner is hidden on every reply, before the reply is parsed.
                progressBar.setVisibility(View.GONE);
                showDocuments(result);
            });
            serverConnector.execute(AppUtils.URL_STUDENT_DOCUMENTS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Shows the reply's documents, or its message when there are none or the reply is not 200. */
    private void showDocuments(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("Message");
            // A failed reply shows its message and leaves any list already shown in place.
            if (jsonObject.getInt("Code") != 200) {
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(message);
                return;
            }
            JSONArray documents = jsonObject.getJSONObject("Payload").getJSONArray("uploded_documents");
            // A new list replaces the old one, so a repeated load shows each document once rather
            // than appending.
            documentList = new ArrayList<>();
            for (int i = 0; i < documents.length(); i++) {
                JSONObject document = documents.getJSONObject(i);
                documentList.add(new UploadDocumentData(document.getString("document_type_id"), document.getString("name"),
                        document.getString("url"), document.getBoolean("status")));
            }
            uploadDocumentAdapter.updateList(documentList);
            // The reply's message appears only when no documents came back; otherwise it is set
            // but hidden.
            errorMessage.setVisibility(documentList.isEmpty() ? View.VISIBLE : View.GONE);
            errorMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText("Unable to load documents.");
        }
    }

    private void checkRuntimePermissions() {
        // Both storage and camera must be granted; with both, the source dialog opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PICK_IMAGE_REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PICK_IMAGE_REQUEST_PERMISSION) return;
        // The current grant state is checked rather than grantResults, so the dialog opens only
        // when both permissions are held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
        }
    }

    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        // The three sources map to the dialog's three buttons: positive for camera, neutral for
        // gallery, negative for document.
        builder.setPositiveButton("Camera", (di, i) -> openCamera());
        builder.setNeutralButton("Gallery", (di, i) -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE));
        builder.setNegativeButton("Document", (di, i) -> {
            Intent intent = new Intent(this, DocumentsListActivity.class);
            // Only one document may be chosen, matching the single file each upload sends.
            intent.putExtra("MAX_DOC", 1);
            startActivityForResult(intent, RESULT_CODE_DOC_SELECT);
        });
        builder.create().show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app installed, nothing happens.
        if (intent.resolveActivity(getPackageManager()) == null) return;
        try {
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            storageDir.mkdirs();
            // The image file is created under the app's external pictures folder. Its path is kept
            // in AppPreferences rather than a field, so it survives recreation while the camera
            // runs, and the FileProvider URI lets the camera app write into it.
            File imageFile = File.createTempFile("JPEG_", ".png", storageDir);
            AppPreferences.setPath(getApplicationContext(), imageFile.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.app_file_provider), imageFile));
            startActivityForResult(intent, LOAD_CAMERA_RESULTS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera images both go to the crop screen; only the cropped result or a
        // picked document starts an upload.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            CropImage.activity(data.getData()).start(this);
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // The camera writes to the file created in openCamera, so its path is read back from
            // preferences rather than from data.
            CropImage.activity(Uri.fromFile(new File(AppPreferences.getPath(getApplicationContext())))).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The cropped file's path becomes the upload source for the recorded document type.
            imagefilepath = CropImage.getActivityResult(data).getUri().getPath();
            new UploadDocument().execute(selectedDocumentId);
        } else if (requestCode == RESULT_CODE_DOC_SELECT && data != null) {
            ArrayList<FileInfo> files = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
            if (files != null && files.size() > 0) {
                imagefilepath = AppUtils.getImageUri(files.get(0).PATH).getPath();
                new UploadDocument().execute(selectedDocumentId);
            }
        }
    }

    /** Sends the picked file as the student's document of the given type; the reply lists the documents again. */
    class UploadDocument extends AsyncTask<String, String, String> {
        /**
         * Each task makes its own dialog. onPreExecute makes it non-cancelable, so it covers the
         * screen until the reply arrives.
         */
        ProgressDialog pd = new ProgressDialog(CounsellorUploadDocumentsActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... param) {
            StringBuilder result = new StringBuilder();
            try {
                MultipartUtility multipart = new MultipartUtility(AppUtils.URL_UPLOAD_STUDENT_DOCUMENT, "UTF-8");
                // param[0] is the selectedDocumentId passed to execute. The other fields match the
                // list request, plus the document type, and the file goes under the part name
                // documents.
                multipart.addFormField("document_type_id", param[0]);
                multipart.addFormField("student_id", studentId);
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(CounsellorUploadDocumentsActivity.this));
                multipart.addFormField("user_id", AppPreferences.getID(CounsellorUploadDocumentsActivity.this));
                multipart.addFormField("user_type", AppPreferences.getUserType(CounsellorUploadDocumentsActivity.this));
                multipart.addFilePart("documents", new File(imagefilepath));
                List<String> response = multipart.finish();
                // Response lines are joined with no separators.
                for (String line : response) {
                    result.append(line);
                }
            } catch (Exception e) {
                // On failure the result stays empty, which onPostExecute cannot parse, so it
                // reports the failure and reloads the list.
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            try {
                // A parsed reply shows its message and is then handed to showDocuments, which
                // redraws the list or shows the message when the code is not 200.
                AppUtils.toast(CounsellorUploadDocumentsActivity.this, new JSONObject(result).getString("Message"));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(CounsellorUploadDocumentsActivity.this, "Unable to upload document.");
                getDocuments();
                return;
            }
            showDocuments(result);
        }
    }
}
