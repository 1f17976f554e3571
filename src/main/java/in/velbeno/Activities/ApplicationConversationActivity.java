/*
 * Shows the message thread for one application, lets the user send a text message with an optional
 * image or document, and pages older messages in as the user scrolls up. The "from" extra picks
 * one of two backends: "school" uses the school URLs and field names, and any other value uses the
 * ERP ones. GetTaskRemarkRequest fetches one page and adds its messages to the top of the shared
 * list. Attachments go through a permission check, then a source dialog, then crop or the document
 * picker, and end up in imagefilepath. Sending validates the text and uploads it with
 * UploadImageDoc; on success the thread reloads from page 1, and back or up returns result code 2.
 */
package in.velbeno.Activities;

import android.Manifest;
import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;

import in.velbeno.Adapters.ApplicationConversationAdapter;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.ApplicationConversationData;
import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.MultipartUtility;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are shared between UI callbacks and the AsyncTasks; the tasks read them from their
 * background and post-execute methods, so page, pagingEnable, imagefilepath and remarkDataList are
 * the state that ties loading, paging and sending together.
 */
public class ApplicationConversationActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvstatus;
    ImageView addRemarkBtn;
    private EndlessRecyclerViewScrollListener listener;
    RecyclerView recyclerView;
    ApplicationConversationAdapter remarkAdapter;
    String studentID = "";
    String currentStatus = "";
    /**
     * Handed to the adapter in onCreate and mutated in place by the tasks, which then notify the
     * adapter; each fetched message is inserted at index 0, so older pages end up above what is
     * already shown.
     */
    List<ApplicationConversationData> remarkDataList = new ArrayList<>();
    EditText editTextRemark;

    ProgressBar progressBar, progress_bar_remark;
    LinearLayout msgRemark;
    boolean remarkToggle = false;
    RelativeLayout sendBtn, docLayout;
    /**
     * Falls back to 0 when the launching intent has no "application_id" extra.
     */
    int applicationID;
    /**
     * Sent back to the caller as the "status" and "status_text" extras on back or up; nothing
     * shown here assigns a value other than the initial empty string.
     */
    String changedStatus = "";
    String changedStatusText = "";

    ImageView attachedIcon, clearSelectedDocumentBtn;

    /**
     * One-based page number sent as "pageNumber"; it is raised before each older-page request and
     * reset to 1 after a successful send.
     */
    int page = 1;
    /**
     * Keeps the scroll listener from firing several older-page requests at once: cleared when a
     * request starts, set true again when a page returns rows, and left false once an empty page
     * arrives while rows already exist.
     */
    boolean pagingEnable = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    String title = "";
    CardView chat_box;
    /**
     * Local path of the pending attachment; the empty string means no attachment, and it also
     * changes the hint and the validation message.
     */
    String imagefilepath = "";
    TextView filenameTxtView;
    /**
     * Compared with "school" ignoring case to choose the endpoint and the login fields of every
     * request.
     */
    String comefrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appilcation_conversation);

        // Analytics is wrapped so that a failure there is only printed and does not stop the
        // screen from being set up.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationConversationActivity.this);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Application Conversation Activity");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ApplicationConversationActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent data = getIntent();
        if (data != null) {
            applicationID = data.getIntExtra("application_id", 0);
            studentID = data.getStringExtra("student_id");
            title = data.getStringExtra("case_worker_name");
            try {
                comefrom = data.getStringExtra("from");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default home-as-up arrow is turned off and a navigation icon is set instead; its
        // taps still arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        getSupportActionBar().setTitle("Case Worker: " + title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        editTextRemark = findViewById(R.id.editTextRemark);
        chat_box = findViewById(R.id.chat_box);

        attachedIcon = findViewById(R.id.attachedIcon);
        docLayout = findViewById(R.id.docLayout);
        filenameTxtView = findViewById(R.id.filenameTxtView);
        progressBar = findViewById(R.id.progressBar);
        addRemarkBtn = findViewById(R.id.addRemarkBtn);

        recyclerView = findViewById(R.id.recyclerView);
        tvstatus = findViewById(R.id.status);
        sendBtn = findViewById(R.id.sendBtn);
        msgRemark = findViewById(R.id.msgRemark);

        clearSelectedDocumentBtn = findViewById(R.id.clearSelectedDocumentBtn);

        progress_bar_remark = findViewById(R.id.progress_bar_remark);
        editTextRemark.setHint("Type your message");
        sendBtn.setOnClickListener(this);


        remarkAdapter = new ApplicationConversationAdapter(this, remarkDataList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored at the bottom, so the newest messages are
        // visible first and older pages grow upward.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(remarkAdapter);


        // loads the next (older) page once the top of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Position 0 visible means the top of the list has been reached, which is where
                // older history is loaded.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    if (pagingEnable) {
                        pagingEnable = false;
                        // The prefix increment means the first time the top is reached, page goes
                        // from 1 to 2 and page 2 is requested.
                        new GetTaskRemarkRequest().execute(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_CHAT:AppUtils.URL_ERP_APPLICATION_CHAT, String.valueOf(applicationID), studentID, String.valueOf(++page));
                    }
                }
            }

        });

        // School threads hide the input box for user type "SP" and show it for everyone else;
        // other threads show it only for user type "C". Both checks ignore case.
        if (comefrom.equalsIgnoreCase("school")){
            if (AppPreferences.getUserType(ApplicationConversationActivity.this).equalsIgnoreCase("SP")){
                chat_box.setVisibility(View.GONE);
            }else {
                chat_box.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppPreferences.getUserType(ApplicationConversationActivity.this).equalsIgnoreCase("C")){
                chat_box.setVisibility(View.VISIBLE);
            }else {
                chat_box.setVisibility(View.GONE);
            }
        }



        // Drops the attachment and restores the plain-message hint; any typed text is kept.
        clearSelectedDocumentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagefilepath = "";
                editTextRemark.setHint("Type your message");
                docLayout.setVisibility(View.GONE);
            }
        });

        // The attach icon never opens a picker directly; the permission check decides whether the
        // source dialog can be shown.
        attachedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRuntimePermissions(); // run time permission loader
            }
        });

        // The first load uses page 1 and fills the list from empty.
        new GetTaskRemarkRequest().execute(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_CHAT:AppUtils.URL_ERP_APPLICATION_CHAT, String.valueOf(applicationID), studentID, String.valueOf(page));
    }

    private EndlessRecyclerViewScrollListener setListener(final LinearLayoutManager linearLayoutManager) {
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }

        listener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(ApplicationConversationActivity.this)) {
                    new GetTaskRemarkRequest().execute(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_CHAT:AppUtils.URL_ERP_APPLICATION_CHAT, String.valueOf(applicationID), studentID, String.valueOf(page));
                } else {
                    AppUtils.toast(ApplicationConversationActivity.this, "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns the same result as onBackPressed, so the caller gets code 2 and
        // the status extras either way.
        if (item.getItemId() == android.R.id.home) {
            Intent data = new Intent();
            data.putExtra("status", changedStatus);
            data.putExtra("status_text", changedStatusText);
            setResult(2, data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                submitForm();
                break;
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced open only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Any exception during validation or task start is printed and the send is dropped without a
     * message to the user.
     */
    private void submitForm() {
        try {
            if (!validateRemark()) {
                return;
            }

            // Argument order (application id, student id, trimmed text) matches indexes 0 to 2 in
            // UploadImageDoc.doInBackground; the attachment path is not passed and is read from
            // imagefilepath in the background.
            new UploadImageDoc().execute(String.valueOf(applicationID), studentID, editTextRemark.getText().toString().trim());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Text is required in every case. With an attachment it serves as the document title, so only
     * the error wording changes: empty text with a chosen file gives "Please enter document title"
     * and returns false, while empty text without one gives "Please enter a message".
     */
    private boolean validateRemark() {
        if (editTextRemark.getText().toString().trim().isEmpty()) {
            if (!"".equals(imagefilepath)){
                editTextRemark.setError("Please enter document title");
            } else {
                editTextRemark.setError("Please enter a message");
            }
            requestFocus(editTextRemark);
            remarkToggle = false;
            return false;
        } else {
            editTextRemark.setError(null);
            remarkToggle = true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("status", changedStatus);
        data.putExtra("status_text", changedStatusText);
        setResult(2, data);
        finish();
    }

    /**
     * Each button starts a different activity whose result comes back to onActivityResult under
     * its own request code: Camera uses LOAD_CAMERA_RESULTS, Gallery uses RESULT_LOAD_IMAGE and
     * Document uses RESULT_CODE_DOC_SELECT.
     */
    private void showOption() {
        AlertDialog.Builder alert = new AlertDialog.Builder(ApplicationConversationActivity.this);
        alert.setMessage("Browse");

        alert.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });
        alert.setNeutralButton("Gallery", (dialog, whichButton) -> {
            // ACTION_PICK on the external images collection returns a content URI, which
            // onActivityResult resolves through a cursor.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(i, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        alert.setNegativeButton("Document", (dialog, whichButton) -> {
            Intent in = new Intent(this, DocumentsListActivity.class);
            // "MAX_DOC" of 1 asks the picker for a single document; onActivityResult reads only
            // the first entry of "SELECTED_DOCUMENT_BUNDLE" in any case.
            in.putExtra("MAX_DOC", 1);
            startActivityForResult(in, RESULT_CODE_DOC_SELECT);
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Request codes have to be distinct so that onActivityResult and the permission request can
     * tell their results apart.
     */
    private static final int SETTING_REQUEST_PERMISSION = 35;
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    public static final int RESULT_CODE_DOC_SELECT = 42;

    /**
     * There are three outcomes: both storage and camera granted opens the source dialog; if the
     * system says a rationale should be shown, the user is sent toward settings; otherwise both
     * permissions are requested together.
     */
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(
                ApplicationConversationActivity.this,
                permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                ApplicationConversationActivity.this,
                permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CAMERA)) {
            // Only the permissions still missing are named in the message.
            String camera = "", storage = "";
            if (ContextCompat.checkSelfPermission(
                    ApplicationConversationActivity.this,
                    permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                camera = "Camera";
            }
            if (ContextCompat.checkSelfPermission(
                    ApplicationConversationActivity.this,
                    permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storage = "Storage";
            }
            String message = "";
            // For example, with both missing the text ends "Camera, Storage permissions from
            // settings."; with only the camera missing it ends "Camera permission from settings.".
            if (!camera.isEmpty() && !storage.isEmpty()) {
                message = camera + ", " + storage + " permissions from settings.";
            } else if (!camera.isEmpty() && storage.isEmpty()) {
                message = camera + " permission from settings.";
            } else if (camera.isEmpty() && !storage.isEmpty()) {
                message = storage + " permission from settings.";
            }
            openUtilityDialog(ApplicationConversationActivity.this, "We need these permissions for fetching and saving image. Please grant " + message);
        } else {
            // permission can asked
            ActivityCompat.requestPermissions(
                    ApplicationConversationActivity.this,
                    new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA},
                    PICK_IMAGE_REQUEST_PERMISSION);
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick Settings or
     * Cancel.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ctx);
        alertDialog.setMessage(messageID);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            // Opens this app's details page in system settings; returning from it lands in
            // onActivityResult with SETTING_REQUEST_PERMISSION, where permissions are checked
            // again.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }


    /**
     * Request codes for the gallery pick and the camera capture, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 13;
    private static int LOAD_CAMERA_RESULTS = 12;

    /**
     * Does nothing if no app can handle the capture intent or the target file cannot be created.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // The path is saved in preferences because the camera branch of onActivityResult
                // reads it back from there; with EXTRA_OUTPUT set, the result intent is not used
                // to find the photo.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // The camera app gets a FileProvider content URI under the authority held in the
                // app_file_provider string, not a raw file path.
                fileUri = FileProvider.getUriForFile(
                        this,
                        getResources().getString(R.string.app_file_provider),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);
                startActivityForResult(takePictureIntent, LOAD_CAMERA_RESULTS);

            }
        }
    }

    private String mCurrentPhotoPath;

    /**
     * Builds a unique file in the app's external Pictures folder. The prefix is "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp, and createTempFile adds random characters before the ".png"
     * suffix, so two shots in the same second still get different names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The app-specific Pictures folder is created on first use if it does not exist yet.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File file = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = file.getAbsolutePath();
        return file;
    }

    private String picturePath;
    private Uri fileUri;


    /**
     * Results are routed by request code. Gallery and camera both start the crop screen, and the
     * crop result sets the attachment. A return from settings re-checks permissions, and the
     * document picker sets the attachment directly. The later checks are separate ifs, so the crop
     * result is handled in the same method without the earlier branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImageUri = data.getData();
            // The DATA column gives a file-system path for the picked image; it is only logged,
            // and cropping starts from the content URI itself.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();


            try {

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);

                if (picturePath != null) {
                    L.e("Image Uri Gallery : " + android.net.Uri.fromFile(new File(picturePath)).getPath());
                }
                // Cropping runs as a separate activity whose result comes back here under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(selectedImageUri)
                        .start(this);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(
                        getApplicationContext(),
                        "Unable to download.",
                        Toast.LENGTH_SHORT)
                        .show();
            } finally {
                // The cursor is closed whether reading the path succeeded or failed.
                cursor.close();
            }


        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Reads the path stored by openCamera, since the photo was written to that file.
            String path = AppPreferences.getPath(getApplicationContext());
            File file = new File(path);
            Uri imageUri = Uri.fromFile(file);
            L.e("Image Uri Camera : " + imageUri.getPath());

            CropImage.activity(imageUri)
                    .start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped image's local path becomes the attachment; the hint switches to
                    // asking for a title, and the path itself is shown as the file name.
                    imagefilepath = result.getUri().getPath();
                    editTextRemark.setHint("Type your document title");
                    filenameTxtView.setText(imagefilepath);
                    docLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                L.e("Crop error : " + error);
                Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }

        // After returning from settings, the source dialog opens only if storage write, storage
        // read and camera are all granted; otherwise the user sees a long toast.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(
                    ApplicationConversationActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    ApplicationConversationActivity.this,
                    permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    ApplicationConversationActivity.this,
                    permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(this,
                        "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }

        }

        // Only a non-null result intent is processed, and the first selected entry is taken.
        if (requestCode == RESULT_CODE_DOC_SELECT && data != null) {

            final ArrayList<FileInfo> fPaths = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");

            if (fPaths.size() > 0) {
                L.e("Document  Name  : " + fPaths.get(0).NAME);
                L.e("Document  PATH  : " + fPaths.get(0).PATH);
                // The picker's path is stored as the attachment, while its display NAME, not the
                // path, is what the user sees.
                imagefilepath = AppUtils.getImageUri(fPaths.get(0).PATH).getPath();
                editTextRemark.setHint("Type your document title");
                filenameTxtView.setText(fPaths.get(0).NAME);
                docLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Sends the message as a multipart form, with the file part added only when an attachment is
     * set. Send and clear are made unclickable for the duration, so the attachment cannot change
     * while an upload is running.
     */
    class UploadImageDoc extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(ApplicationConversationActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            addRemarkBtn.setVisibility(View.GONE);
            clearSelectedDocumentBtn.setClickable(false);
            progress_bar_remark.setVisibility(View.VISIBLE);
            msgRemark.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            sendBtn.setClickable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            String findingString = "";
            try {
                String app_id = strings[0];
                String std_id = strings[1];
                String comment = strings[2];

                // The school backend takes login_school_id and login_user_type; the other takes
                // login_agent_id and login_user_type_db. Both take login_user_id plus the
                // application, student and comment fields.
                MultipartUtility multipartUtility = new MultipartUtility(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_SEND_MESSAGE:AppUtils.URL_ERP_APPLICATION_ADD_COMMENT_CHAT, "UTF-8");

                if (comefrom.equalsIgnoreCase("school")){
                    multipartUtility.addFormField("login_school_id", AppPreferences.getLoginSchoolID(getApplicationContext()));
                    multipartUtility.addFormField("login_user_id", AppPreferences.getID(getApplicationContext()));
                    multipartUtility.addFormField("login_user_type", AppPreferences.getUserType(getApplicationContext()));
                } else {
                    multipartUtility.addFormField("login_agent_id", AppPreferences.getLoginAgentID(getApplicationContext()));
                    multipartUtility.addFormField("login_user_id", AppPreferences.getID(getApplicationContext()));
                    multipartUtility.addFormField("login_user_type_db", AppPreferences.getUserType(getApplicationContext()));
                }

                multipartUtility.addFormField("application_id", app_id);
                multipartUtility.addFormField("student_id", std_id);
                multipartUtility.addFormField("comment", comment);

                // The empty string means no attachment, so the file part is skipped and only the
                // text is sent.
                if (!imagefilepath.equals("")) {
                    multipartUtility.addFilePart("upload_document", new File(imagefilepath));
                }
                L.e(multipartUtility.toString());
                List<String> response = multipartUtility.finish();
                L.e("Response : " + response);
                // The response lines are joined into one string for JSON parsing; after an
                // exception the string may be empty or partial, and onPostExecute then fails to
                // parse it and shows "Message not sent".
                for (String line : response) {
                    findingString = findingString + line;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return findingString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Controls are restored before parsing, so they are usable again whether the send
                // succeeded, was refused or failed to parse.
                clearSelectedDocumentBtn.setClickable(true);
                sendBtn.setClickable(true);
                progressBar.setVisibility(View.GONE);
                addRemarkBtn.setVisibility(View.VISIBLE);
                try {
                    JSONObject results = new JSONObject(s);

                    // On Code 200 the attachment and text are cleared, the list is emptied and
                    // page goes back to 1 before reloading. Because the loader inserts rows
                    // instead of replacing them, skipping the clear would show every message
                    // twice.
                    if (results.getInt("Code") == 200) {

                        imagefilepath = "";
                        docLayout.setVisibility(View.GONE);
                        editTextRemark.setHint("Type your message");
                        page = 1;
                        if (remarkDataList != null) {
                            remarkDataList.clear();
                            remarkAdapter.notifyDataSetChanged();
                        }

                        editTextRemark.setText("");
                        new GetTaskRemarkRequest().execute(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_CHAT:AppUtils.URL_ERP_APPLICATION_CHAT, String.valueOf(applicationID), studentID, String.valueOf(page));

                    } else {
                        // Any other code hides the list and shows the empty-state view.
                        msgRemark.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    progress_bar_remark.setVisibility(View.GONE);


                } catch (Exception exx) {
                    progress_bar_remark.setVisibility(View.GONE);
                    // On a parse failure the empty state is shown only when no messages are
                    // loaded, so an existing thread stays visible.
                    if (remarkDataList.isEmpty()) {
                        msgRemark.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    private class AddRemarkRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            addRemarkBtn.setVisibility(View.GONE);
            progress_bar_remark.setVisibility(View.VISIBLE);
            msgRemark.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            sendBtn.setClickable(false);

        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                String url = strings[0];
                String application_id = strings[1];

                String student_id = strings[2];
                String comment = strings[3];

                List<NameValuePair> params = new ArrayList<NameValuePair>(2);

                params.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getApplicationContext())));
                params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getApplicationContext())));
                params.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getApplicationContext())));

                params.add(new BasicNameValuePair("application_id", application_id));
                params.add(new BasicNameValuePair("student_id", student_id));
                params.add(new BasicNameValuePair("comment", comment));


                L.e("Add Comment Request : " + params.toString());
                response = ServerRequest.sendForm(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                sendBtn.setClickable(true);
                progressBar.setVisibility(View.GONE);
                addRemarkBtn.setVisibility(View.VISIBLE);
                try {
                    JSONObject results = new JSONObject(response);
                    if (results.getInt("Code") == 200) {


                        page = 1;
                        if (remarkDataList != null) {
                            remarkDataList.clear();
                        }
                        editTextRemark.setText("");
                        new GetTaskRemarkRequest().execute(comefrom.equalsIgnoreCase("school")?AppUtils.URL_SCHOOL_APPLICATION_CHAT:AppUtils.URL_ERP_APPLICATION_CHAT, String.valueOf(applicationID), studentID, String.valueOf(page));

                    } else {
                        msgRemark.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    progress_bar_remark.setVisibility(View.GONE);


                } catch (Exception exx) {
                    Toast.makeText(getApplicationContext(), "Message not sent", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes (url, application id, student id, page) and posts them as a form. It reads
     * Payload.application_chats from the reply and inserts each entry at the top of the list.
     */
    private class GetTaskRemarkRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar_remark.setVisibility(View.VISIBLE);
            msgRemark.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                String url = strings[0];
                String application_id = strings[1];
                String student_id = strings[2];
                String pageNumber = strings[3];

                List<NameValuePair> params = new ArrayList<NameValuePair>(2);

                // Uses the same per-backend login fields as the upload, with pageNumber added.
                if (comefrom.equalsIgnoreCase("school")){
                    params.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getApplicationContext())));
                    params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getApplicationContext())));
                    params.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getApplicationContext())));
                    params.add(new BasicNameValuePair("pageNumber", pageNumber));
                    params.add(new BasicNameValuePair("application_id", application_id));
                    params.add(new BasicNameValuePair("student_id", student_id));

                } else {
                    params.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getApplicationContext())));
                    params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getApplicationContext())));
                    params.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getApplicationContext())));
                    params.add(new BasicNameValuePair("pageNumber", pageNumber));
                    params.add(new BasicNameValuePair("application_id", application_id));
                    params.add(new BasicNameValuePair("student_id", student_id));
                }


                L.e("Request : " + params.toString());
                response = ServerRequest.sendForm(url, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // A reply that is not JSON or lacks Payload or application_chats throws here; the
                // catch only prints it, and the progress bar is still hidden afterward.
                JSONObject results = new JSONObject(response);
                JSONObject payLoad = results.getJSONObject("Payload");
                JSONArray array = payLoad.getJSONArray("application_chats");

                if (array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {

                        // A message with no "my_message" key keeps my_message 0 and sender type 1.
                        // If my_message is above 0 the type is 1; otherwise "S" gives 2, "GR"
                        // gives 3, "SSA" gives 4, and anything else gives 1, with the comparison
                        // ignoring case.
                        int my_message = 0, sender_type = 1;
                        JSONObject object = array.getJSONObject(i);
                        if (object.has("my_message")) {
                            my_message = object.getInt("my_message");
                            if (my_message > 0) {
                                sender_type = 1; // from sender
                            } else {
                                String m_sender_type = object.getString("sender_type");
                                if ("S".equalsIgnoreCase(m_sender_type)) {
                                    sender_type = 2; // from school or college
                                } else if ("GR".equalsIgnoreCase(m_sender_type)) {
                                    sender_type = 3; // from gr
                                } else if ("SSA".equalsIgnoreCase(m_sender_type)) {
                                    sender_type = 4; // from ssa
                                } else {
                                    sender_type = 1;
                                }
                            }
                        }
                        String id = "";
                        if (object.has("id")) {
                            id = object.getString("id");
                        }

                        String finalDate = "";
                        if (object.has("add_date")) {
                            String date = object.getString("add_date");

                            // The English locale keeps parsing and month names independent of the
                            // device language. The same formatter is re-patterned for output, so
                            // "14:05:00" comes out as "02:05 PM" after the day and month. A bad
                            // date throws, and that skips the rest of the page.
                            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date theDate = originalFormat.parse(date);
                            originalFormat.applyPattern("EEE, d MMM yyyy hh:mm a");
                            finalDate = originalFormat.format(theDate);

                        }

                        String comment = "";
                        if (object.has("message")) {
                            comment = object.getString("message");
                        }

                        String remarksByName = "";
                        if (object.has("sender_name")) {
                            remarksByName = object.getString("sender_name");
                        }

                        String msg_by = "";
                        if (object.has("created_by_branch")) {
                            msg_by = object.getString("created_by_branch");
                        }

                        String uploaded_file = "";
                        if (object.has("uploaded_file")) {
                            uploaded_file = object.getString("uploaded_file");
                        }

                        String uploaded_file_name = "";
                        if (object.has("uploaded_file_name")) {
                            uploaded_file_name = object.getString("uploaded_file_name");
                        }

                        // Each entry goes to index 0, so a page returned as [A, B, C] ends up as
                        // C, B, A above the rows already loaded.
                        remarkDataList.add(0, new ApplicationConversationData(id, finalDate, comment, remarksByName, String.valueOf(my_message), msg_by, "", "", uploaded_file, uploaded_file_name, sender_type));
                        remarkAdapter.notifyItemInserted(0);
                    }
                    // A page with rows re-enables paging. An empty page with rows already loaded
                    // means there is no older history, so paging stays off. An empty first page
                    // shows the empty-state view.
                    pagingEnable = true;
                } else if (remarkDataList.size() > 0) {
                    pagingEnable = false;
                } else {
                    msgRemark.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }


            } catch (Exception exx) {
                exx.printStackTrace();
            }
            // Runs after the try block, so the progress bar is hidden whether or not parsing
            // succeeded.
            progress_bar_remark.setVisibility(View.GONE);
        }
    }


}
