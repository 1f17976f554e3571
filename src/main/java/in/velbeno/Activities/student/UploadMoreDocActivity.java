/*
 * Shows the documents a user still has to supply, lets them pick an image by camera, gallery or a
 * document picker, and uploads it as a multipart form, with buttons to call or WhatsApp an agent.
 * onCreate calls getUploadStatus, whose response goes through parseJson to fill documentList, the
 * hint text and the agent numbers. Tapping a row's upload button sets selectedData, then
 * checkRuntimePermissions, showOption and onActivityResult lead through cropping to
 * UploadImageDoc, which posts the file under selectedData's id and rebuilds the list from the
 * reply. selectedData and imagefilepath are shared across these steps, so selectedData must be set
 * before any picker result arrives.
 */
package in.velbeno.Activities.student;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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

import com.theartofdev.edmodo.cropper.CropImage;

import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Adapters.asia.UploadDocumentAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Models.FileInfo;
import in.velbeno.Models.UploadDocumentData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.MultipartUtility;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMoreDocActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter; parseJson and getList append to it, while UploadImageDoc
     * replaces it with a fresh list.
     */
    ArrayList<UploadDocumentData> documentList;
    UploadDocumentAdapter uploadDocumentAdapter;
    /**
     * Scroll paging state: previousTotal is the item count seen when the last page arrived, and
     * loading stays true until the adapter holds more items than that.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    /**
     * pageNumber starts at 1, and the error text for an empty or failed list is only shown while
     * it is 1 or less, so a later empty page leaves the rows on screen.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, pageNumber = 1;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    String json;
    CardView callNow, whatsAppCounsellor;
    TextView errorMessage, hintText;
    /**
     * Path of the file to upload; an empty string makes UploadImageDoc send the form without a
     * file part.
     */
    String imagefilepath = "";
    /**
     * Row whose upload button was last tapped; its document id is the one sent with the upload,
     * and only that id survives recreation through onSaveInstanceState.
     */
    UploadDocumentData selectedData = null;
    ProgressBar progress_bar;
    /**
     * Filled from the status response; an empty string means the call or WhatsApp button shows a
     * not-available toast instead.
     */
    String agent_phone_number = "", agent_whatsapp_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, for example while the camera or cropper is in front, selectedData is
        // rebuilt from the saved id alone, with empty title and path and not uploaded, which is
        // enough for the upload that follows.
        if (savedInstanceState != null && savedInstanceState.getString("selected_document_id") != null) {
            selectedData = new UploadDocumentData(savedInstanceState.getString("selected_document_id"), "", "", false);
        }
        setContentView(R.layout.activity_upload_more_doc);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle("More Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        progress_bar = findViewById(R.id.progress_bar);
        hintText = (TextView) findViewById(R.id.text);
        callNow = (CardView) findViewById(R.id.callNow);
        whatsAppCounsellor = (CardView) findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        documentList = new ArrayList<UploadDocumentData>();
        uploadDocumentAdapter = new UploadDocumentAdapter(this, documentList);
        recyclerView.setAdapter(uploadDocumentAdapter);
        uploadDocumentAdapter.setOnItemClickListener(new UploadDocumentAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (v.getId()) {
                    case R.id.titleTxt:
                        // Title taps open the document's URL with ACTION_VIEW only when its status
                        // is uploaded; otherwise a toast is shown.
                        selectedData = documentList.get(position);
                        if (selectedData.isUploaded()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(selectedData.getDocumentPath()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(UploadMoreDocActivity.this, "Document Not Uploaded", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.uploadDoc:
                        selectedData = documentList.get(position);
                        // The chosen row is remembered first because the picker result arrives
                        // later in onActivityResult and uploads under this row's id.
                        checkRuntimePermissions();

                        break;
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newstate) {
                super.onScrollStateChanged(recyclerView, newstate);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging condition: with 20 items, 6 on screen and the first visible at position
                // 10, 20 - 6 = 14 is at most 10 + 5 = 15, so pageNumber advances and loading is
                // set until the item count grows past previousTotal.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // loading clears only once the item count exceeds the count recorded earlier,
                    // so one batch of rows can advance the page number at most once.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (actionSearch) {
                        Log.i("Previous total : ", previousTotal + "");
                        pageNumber = pageNumber + 1;
                        loading = true;
                    } else {
                        Log.i("Previous total : ", previousTotal + "");
                        pageNumber = pageNumber + 1;
                        loading = true;
                    }
                }
            }
        });
        // The initial list, hint and agent numbers all come from this one request.
        getUploadStatus();
    }


    /**
     * Requests the current pageNumber when the device reports a connection, otherwise shows a
     * toast and sends nothing.
     */
    public void getAcceptedList() {
        if (AppUtils.isConnectingToInternet(UploadMoreDocActivity.this)) {
            getList(String.valueOf(pageNumber));
        } else {
            Toast.makeText(UploadMoreDocActivity.this, "No network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the status response: it appends one UploadDocumentData per entry of
     * Payload.uploded_documents to documentList without clearing it, then reads the agent numbers.
     * A missing field in an entry falls back to an empty string or false. Any JSON error, such as
     * a missing Code, is printed and ends parsing, so later steps like the agent numbers are
     * skipped.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // header_message is read before Code is checked, so it updates the hint even on a
            // non-200 response. A response without Payload skips this step.
            if (jsonObject.has("Payload") && jsonObject.getJSONObject("Payload").has("header_message")) {
                hintText.setText(jsonObject.getJSONObject("Payload").getString("header_message"));
            }

            // Code is compared as a string, so a numeric 200 and the string "200" both pass, since
            // getString converts numbers.
            if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                if (jsonObject.has("Payload")) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    if (payload.has("uploded_documents")) {
                        JSONArray resultJsonArray = payload.getJSONArray("uploded_documents");
                        // An empty array only shows the server Message on the first page; a
                        // missing array shows it on any page.
                        if (resultJsonArray.length() > 0) {
                            int dataCount = resultJsonArray.length();
                            for (int j = 0; j < dataCount; j++) {
                                JSONObject resultJsonObject = resultJsonArray.getJSONObject(j);
                                String documentTypeID = "";
                                String documentTitle = "";
                                String documentPath = "";
                                boolean isUploaded = false;
                                if (resultJsonObject.has("document_type_id")) {
                                    documentTypeID = resultJsonObject.getString("document_type_id");
                                }
                                if (resultJsonObject.has("name")) {
                                    documentTitle = resultJsonObject.getString("name");
                                }
                                if (resultJsonObject.has("url")) {
                                    documentPath = resultJsonObject.getString("url");
                                }
                                if (resultJsonObject.has("status")) {
                                    isUploaded = resultJsonObject.getBoolean("status");
                                }
                                UploadDocumentData uploadDocumentData = new UploadDocumentData(documentTypeID, documentTitle, documentPath, isUploaded);
                                documentList.add(uploadDocumentData);
                            }
                            try {
                                if (uploadDocumentAdapter != null) {
                                    // The adapter is handed the same list object it was built
                                    // with, so this refreshes it after the appends above.
                                    uploadDocumentAdapter.updateList(documentList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (pageNumber <= 1) {
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(jsonObject.getString("Message"));
                            }
                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(jsonObject.getString("Message"));
                    }
                    if (payload.has("app_agent_name")) {
                        String name = payload.getString("app_agent_name");
                        if (!"".equals(name)) {
                            // the agent name is read but not displayed
                        }
                    }
                    // Both the empty string and the literal text "null" are treated as no number,
                    // leaving the field empty so the call button shows its toast.
                    if (payload.has("app_agent_mobile")) {
                        String number = payload.getString("app_agent_mobile");
                        if (!"".equals(number) && !"null".equals(number)) {
                            agent_phone_number = number;
                        }
                    }
                    if (payload.has("app_agent_whatsup")) {
                        String number = payload.getString("app_agent_whatsup");
                        if (!"".equals(number) && !"null".equals(number)) {
                            // The plus sign is removed for the WhatsApp jid, so "+1234" is stored
                            // as "1234".
                            agent_whatsapp_number = number.replace("+", "");
                        }
                    }
                } else {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(jsonObject.getString("Message"));
                }
            } else {
                if (pageNumber <= 1) {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(jsonObject.getString("Message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts user_id and page_number to the DocumentList URL and parses the reply with the same
     * rules as parseJson, except that it neither reads the hint text nor the agent numbers. The
     * error text is hidden before sending so that a stale message is cleared.
     */
    private void getList(String pagenumber) {
        errorMessage.setVisibility(View.GONE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(UploadMoreDocActivity.this), "UTF-8");
            data += "&" + "page_number" + "=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            // If encoding fails the request is still sent, with an empty body.
            data = "";
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject jsonObject = new JSONObject(response);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        if (payload.has("uploded_documents")) {
                            JSONArray resultJsonArray = payload.getJSONArray("uploded_documents");
                            if (resultJsonArray.length() > 0) {
                                int dataCount = resultJsonArray.length();
                                for (int j = 0; j < dataCount; j++) {
                                    JSONObject resultJsonObject = resultJsonArray.getJSONObject(j);
                                    String documentTypeID = "";
                                    String documentTitle = "";
                                    String documentPath = "";
                                    boolean isUploaded = false;
                                    if (resultJsonObject.has("document_type_id")) {
                                        documentTypeID = resultJsonObject.getString("document_type_id");
                                    }
                                    if (resultJsonObject.has("name")) {
                                        documentTitle = resultJsonObject.getString("name");
                                    }
                                    if (resultJsonObject.has("url")) {
                                        documentPath = resultJsonObject.getString("url");
                                    }
                                    if (resultJsonObject.has("status")) {
                                        isUploaded = resultJsonObject.getBoolean("status");
                                    }
                                    UploadDocumentData uploadDocumentData = new UploadDocumentData(documentTypeID, documentTitle, documentPath, isUploaded);
                                    documentList.add(uploadDocumentData);
                                }
                                try {
                                    if (uploadDocumentAdapter != null) {
                                        uploadDocumentAdapter.updateList(documentList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (pageNumber <= 1) {
                                    errorMessage.setVisibility(View.VISIBLE);
                                    errorMessage.setText(jsonObject.getString("Message"));
                                }
                            }
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(jsonObject.getString("Message"));
                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(jsonObject.getString("Message"));
                    }
                } else {
                    if (pageNumber <= 1) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(jsonObject.getString("Message"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // The listener runs with the response later, so documentList and the error view change
        // only after this method returns.
        serverConnector.execute(AppUtils.DocumentList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The three permissions are checked again here instead of reading grantResults, so the
        // picker only opens when write, read and camera access are all held at this moment.
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(UploadMoreDocActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the picker when storage write and camera are both granted. If the system says a
     * rationale should be shown, it sends the user to the settings dialog with a message naming
     * what is missing, for example "Storage permission from settings." when only storage is
     * denied; otherwise it asks for both at once and the answer comes back to
     * onRequestPermissionsResult.
     */
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(UploadMoreDocActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(UploadMoreDocActivity.this, Manifest.permission.CAMERA)) {
                String permission = "";
                String camera = "";
                String storage = "";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    camera = "Camera";
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    storage = "Storage";
                }
                if (!camera.isEmpty() && !storage.isEmpty()) {
                    permission = camera + ", " + storage + " permissions from settings.";
                } else if (!camera.isEmpty() && storage.isEmpty()) {
                    permission = camera + " permission from settings.";
                } else if (camera.isEmpty() && !storage.isEmpty()) {
                    permission = storage + " permission from settings.";
                }
                openUtilityDialog(UploadMoreDocActivity.this, "We need these permissions for fetching and saving image. Please grant " + permission);
            } else {
                // Both permissions are requested together under PICK_IMAGE_REQUEST_PERMISSION so
                // one callback decides whether to open the picker.
                ActivityCompat.requestPermissions(UploadMoreDocActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PICK_IMAGE_REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Offers three sources: camera and gallery results go through the cropper before upload, while
     * a document from DocumentsListActivity is uploaded as picked.
     */
    private void showOption() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(UploadMoreDocActivity.this);
        myAlertDialog.setMessage("Browse");
        myAlertDialog.setPositiveButton("Camera", (di, i) -> {
            openCamera();
            di.dismiss();
        });
        myAlertDialog.setNeutralButton("Gallery", (di, i) -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
            di.dismiss();
        });

        myAlertDialog.setNegativeButton("Document", (di, i) -> {
            Intent intent = new Intent(UploadMoreDocActivity.this, DocumentsListActivity.class);
            // MAX_DOC of 1 asks the picker for a single file, and onActivityResult reads only the
            // first entry of what comes back.
            intent.putExtra("MAX_DOC", 1);
            startActivityForResult(intent, RESULT_CODE_DOC_SELECT);
        });

        myAlertDialog.create().show();
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside; Settings opens this app's
     * details page and the return is handled under SETTING_REQUEST_PERMISSION, where the
     * permissions are checked again.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);

        builder.setMessage(messageID);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Request codes that tell the results in onActivityResult apart; they must stay different from
     * each other and from the cropper's own request code.
     */
    private static int LOAD_CAMERA_RESULTS = 12, RESULT_LOAD_IMAGE = 13;
    private String picturePath;
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private static final int SETTING_REQUEST_PERMISSION = 35;
    public static final int RESULT_CODE_DOC_SELECT = 42;
    /**
     * Starts the camera only when some app handles the capture intent and the output file could be
     * made; in either failed case nothing happens and no message is shown.
     */
    private void openCamera() {
        //call standard intent only if you have camera app in device
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                // The file path is stored through AppPreferences and read back from there in
                // onActivityResult, not from a field of this object.
                AppPreferences.setPath(getApplicationContext(), imageFile.getAbsolutePath());
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws.
                fileUri = FileProvider.getUriForFile(this, this.getResources().getString(R.string.app_file_provider), imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    private Uri fileUri;
    private String mCurrentPhotoPath;

    /**
     * Creates an empty file in the app's external pictures directory, making the directory first
     * if needed. The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and an underscore, to which
     * createTempFile adds a unique number and the ".png" suffix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path for the media scanner
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the DATA column is queried only to log the file path; the cropper is
        // started with the content URI itself, so a null path does not stop the flow.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (picturePath != null) {
                    Uri p = Uri.fromFile(new File(picturePath));
                    L.e("Image Uri Gallery : " + p.getPath());
                }
                CropImage.activity(selectedImage).start(this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Camera result: the photo is read from the path saved in openCamera, since the
            // capture intent writes to that file rather than returning data.
            Uri imageUri = Uri.fromFile(new File(AppPreferences.getPath(getApplicationContext())));
            L.e("Image Uri Camera : " +  imageUri.getPath());

            CropImage.activity(imageUri).start(this);
        }
        // Crop result: the cropped file's path becomes imagefilepath and the upload starts under
        // the selected row's id; an exception here, such as a missing selectedData, is printed and
        // no upload happens.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    imagefilepath = result.getUri().getPath();
                    UploadImageDoc uploadImageDoc = new UploadImageDoc();
                    uploadImageDoc.execute(selectedData.getDocumentId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(UploadMoreDocActivity.this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }
        // Back from the settings page: the picker opens only if all three permissions are now
        // granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadMoreDocActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(UploadMoreDocActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
        // Document result: the first selected file's path is turned into a URI path by AppUtils
        // and uploaded directly, skipping the cropper; an empty selection does nothing.
        if (requestCode == RESULT_CODE_DOC_SELECT) {
            if (data != null) {
                ArrayList<FileInfo> myList = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
                if (myList.size() > 0) {
                    L.e("Document  Name  : " + myList.get(0).NAME);
                    L.e("Document  PATH  : " + myList.get(0).PATH);
                    imagefilepath = AppUtils.getImageUri(myList.get(0).PATH).getPath();
                    UploadImageDoc uploadImageDoc = new UploadImageDoc();
                    uploadImageDoc.execute(selectedData.getDocumentId());
                }
            }

        }
    }

    /**
     * Asks the media scanner to index mCurrentPhotoPath, which createImageFile sets, so it needs
     * that file to have been created first.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Uploads imagefilepath for the document id passed to execute and replaces the list with the
     * server's reply. The progress dialog is built with the task and dismissed in onPostExecute
     * whether parsing succeeds or not.
     */
    class UploadImageDoc extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(UploadMoreDocActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // A failed request leaves FinalData empty or partial, which makes the JSON parse in
            // onPostExecute fail and show the upload-failed toast.
            String FinalData = "";
            try {
                L.e("user_id" + " : " + AppPreferences.getID(UploadMoreDocActivity.this));
                L.e("document_type_id" + " : " + param[0]);
                String charset = "UTF-8";
                MultipartUtility multipart = new MultipartUtility(AppUtils.MoreDocumentList, charset);
                multipart.addFormField("document_type_id", param[0]);
                // Same URL as getUploadStatus; the upload_document flag and the documents file
                // part are what this request adds.
                multipart.addFormField("upload_document", "Y");
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(UploadMoreDocActivity.this));
                multipart.addFormField("user_id", AppPreferences.getID(UploadMoreDocActivity.this));
                if (!imagefilepath.equals("")) {
                    multipart.addFilePart("documents", new File(imagefilepath));
                }
                List<String> response = multipart.finish();
                L.e("Response : " + response);
                for (String line : response) {
                    // Response lines are joined with no separator, which is enough for a JSON
                    // body.
                    FinalData += line;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return FinalData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                errorMessage.setVisibility(View.GONE);
                L.e("Response : " + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        if (payload.has("uploded_documents")) {
                            // A new list replaces documentList so the reply is shown in full
                            // instead of appended; later row taps index into this new list.
                            documentList = new ArrayList<>();
                            JSONArray resultJsonArray = payload.getJSONArray("uploded_documents");
                            if (resultJsonArray.length() > 0) {
                                int dataCount = resultJsonArray.length();
                                for (int j = 0; j < dataCount; j++) {
                                    JSONObject resultJsonObject = resultJsonArray.getJSONObject(j);
                                    String documentTypeID = "";
                                    String documentTitle = "";
                                    String documentPath = "";
                                    boolean isUploaded = false;
                                    if (resultJsonObject.has("document_type_id")) {
                                        documentTypeID = resultJsonObject.getString("document_type_id");
                                    }
                                    if (resultJsonObject.has("name")) {
                                        documentTitle = resultJsonObject.getString("name");
                                    }
                                    if (resultJsonObject.has("url")) {
                                        documentPath = resultJsonObject.getString("url");
                                    }
                                    if (resultJsonObject.has("status")) {
                                        isUploaded = resultJsonObject.getBoolean("status");
                                    }
                                    UploadDocumentData uploadDocumentData = new UploadDocumentData(documentTypeID, documentTitle, documentPath, isUploaded);
                                    documentList.add(uploadDocumentData);
                                }
                            } else {
                                // An empty array after upload shows the Message in a dialog whose
                                // OK clears the task and opens HomeActivity with
                                // activityToBeOpened set to 9.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadMoreDocActivity.this);
                                alertDialogBuilder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialog, id) -> {
                                            Intent i = new Intent(UploadMoreDocActivity.this, HomeActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            i.putExtra("activityToBeOpened", 9);
                                            startActivity(i);
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                            try {
                                if (uploadDocumentAdapter != null) {
                                    uploadDocumentAdapter.updateList(documentList);
                                    // The server Message is shown as a toast only after the
                                    // adapter was updated; if the reply has no uploded_documents,
                                    // no toast is shown.
                                    AppUtils.toast(UploadMoreDocActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A non-200 code shows the server Message and leaves the list as it was.
                    AppUtils.toast(UploadMoreDocActivity.this, message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.toast(UploadMoreDocActivity.this, "Unable to upload document.");
            } finally {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(UploadMoreDocActivity.this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(intent);
                    } else {
                        Toast.makeText(UploadMoreDocActivity.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is what turns
     * the result false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            // Without WhatsApp the store page is opened after the toast.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(UploadMoreDocActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Shows the progress bar, posts user_id and the agent id to MoreDocumentList and passes the
     * reply to parseJson. The bar is hidden in finally, so it goes away even when parsing throws.
     */
    private void getUploadStatus() {
        progress_bar.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(UploadMoreDocActivity.this), "UTF-8");
            data += "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(UploadMoreDocActivity.this), "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
            data = "";
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(json -> {
            try {
                L.e("Response : " + json);
                parseJson(json);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                progress_bar.setVisibility(View.GONE);
            }
        });
        serverConnector.execute(AppUtils.MoreDocumentList);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved, because onCreate needs nothing else to rebuild selectedData for a
        // pending upload.
        if (selectedData != null) {
            outState.putString("selected_document_id", selectedData.getDocumentId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view each time the activity comes to the front, including on return
        // from the picker and cropper.
        AppUtils.logScreenAnalytics(UploadMoreDocActivity.this, "Upload Document", "UploadMoreDocument");
    }
}
