/*
 * Collects a task (title, description, assignee type, optional assignee, start and due dates,
 * optional attachment) on one screen and posts it to the server as a multipart form. On creation
 * the user-type list loads in the background. Choosing a type other than "S" shows the user
 * spinner and loads the users for that type, while "S" hides it and clears the chosen user. An
 * attachment comes from the camera or gallery (both routed through the image cropper) or from the
 * document list, after the camera and storage permission flow, and its path is held in
 * imagefilepath for upload. Submitting runs the validators in a fixed order before starting the
 * upload task, whose success dialog closes the screen.
 */
package in.velbeno.Activities.crm;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;

import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Adapters.crm.FilterUserAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Models.FileInfo;
import in.velbeno.Models.crm.FilterUserData;
import in.velbeno.Models.crm.FilterUserTypeData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.FileUtils;
import in.velbeno.Utils.UiHelper;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two date fields, the attachment icon and label, and the
 * submit button. All form state lives in fields that are shared by the UI callbacks and the
 * AsyncTask inner classes.
 */
public class TaskActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int CAMERA_STORAGE_REQUEST_CODE = 611;
    public static final int ONLY_CAMERA_REQUEST_CODE = 612;
    public static final int ONLY_STORAGE_REQUEST_CODE = 613;
    private static final int CAMERA_ACTION_PICK_REQUEST_CODE = 610;
    /**
     * Request code for the runtime permission request in checkRuntimePermissions, matched in
     * onRequestPermissionsResult.
     */
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    /**
     * Request code used when opening the app's system settings page, so onActivityResult can
     * recheck permissions on return.
     */
    private static final int SETTING_REQUEST_PERMISSION = 35;
    private static final int PICK_IMAGE_GALLERY_REQUEST_CODE = 609;
    /**
     * Gallery pick and camera capture results are told apart by these two codes in
     * onActivityResult, so their values must stay distinct from every other request code compared
     * there (34, 35, 42 and the cropper's own code).
     */
    private static int RESULT_LOAD_IMAGE = 13;
    private static int LOAD_CAMERA_RESULTS = 12;
    public static final int RC_CAMERA_AND_STORAGE_PERMISSION = 5;
    public static final int PICK_IMAGE_CAMERA = 2;
    public static final int PICK_IMAGE_GALLERY = 3;
    public static final int PICK_FILE = 4;
    /**
     * Request code for DocumentsListActivity, whose result carries the selected files under
     * "SELECTED_DOCUMENT_BUNDLE".
     */
    public static final int RESULT_CODE_DOC_SELECT = 42;
    EditText taskTitle, taskDescription;
    ImageView attachDocument;
    Spinner userTypeSpinner, userSpinner;
    TextView datePicker, timePicker, tvAssignMember, tvProject, tvdocText;
    ArrayList<FilterUserData> filterUserDataList;
    FilterUserAdapter filterUserAdapter;
    Button assignTask;
    RelativeLayout userLayout;
    ProgressDialog progressDialog;
    /**
     * Year-month-day strings without zero padding, built by the date pickers and sent as
     * start_date and due_date, while the TextViews show day-month-year. For example, monthOfYear 2
     * and dayOfMonth 5 display as "5-3-<year>" and are stored as "<year>-3-5".
     */
    String requestDate = "", requestDueDate = "";
    int memberIndex = 0;
    /**
     * Empty until a spinner row with a non-empty id is chosen. The placeholder rows carry "", so
     * choosing them keeps validation failing. selectedUserId is also reset to "" whenever type "S"
     * is chosen.
     */
    String selectedUserTypeId = "", selectedUserId = "", assignMemberName = "";
    File filePath = null;
    /**
     * Each validator writes its last outcome into its matching flag: true on pass, false on
     * failure.
     */
    boolean projectToggle = false, memberToggle = false, dateToggle = false, duedateToggle = false, docToggle = false, descriptionToggle = false, titleToggle = false;
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ArrayList<FilterUserTypeData> filterUserTypeDataList;
    FilterUserTypeAdapter filterUserTypeAdapter;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Read only by showImage's pre-KitKat branch as the file to display.
     */
    private String currentPhotoPath = "";
    private Uri fileUri;
    private String picturePath;
    private UiHelper uiHelper = new UiHelper();
    /**
     * Path of the chosen attachment, set either from the cropper's output URI or from the picked
     * document. SubmitForm uploads it as task_file whenever the document label is non-empty.
     */
    String imagefilepath = "";

    /**
     * Shows the custom "task added" dialog with the assignee name and the two displayed dates. Its
     * button both dismisses the dialog and finishes the activity, so the form closes only when the
     * user acknowledges. Because the dialog is cancelable, pressing back dismisses it and leaves
     * the form open.
     */
    public void showDialogSuccess(Activity activity, String memberName_, final String startDate_, final String dueDate_) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.sccess_dailog_task_added);

        Button button_dialog = (Button) dialog.findViewById(R.id.btn_dialog);
        TextView memberName = (TextView) dialog.findViewById(R.id.textMemberName);
        TextView startDate = (TextView) dialog.findViewById(R.id.startDate);
        TextView dueDate = (TextView) dialog.findViewById(R.id.dueDate);

        button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        memberName.setText(memberName_);
        startDate.setText(startDate_);
        dueDate.setText(dueDate_);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon set next is the back control. onOptionsItemSelected finishes the
        // activity when it receives android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Set the back button
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        getSupportActionBar().setTitle("Assign Task");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // init looks up views by id, so it must run after setContentView.
        init();
        AppUtils.hideSoftKeyboard(this);
    }

    /**
     * Binds the views, attaches the listeners and starts GetUserType. The user-type spinner
     * receives its adapter only when that task finishes, so filterUserTypeAdapter is null until
     * then and the selection listener cannot fire earlier.
     */
    public void init() {
        userLayout = (RelativeLayout) findViewById(R.id.userLayout);
        taskTitle = (EditText) findViewById(R.id.taskTitle);
        taskDescription = (EditText) findViewById(R.id.taskDescription);
        attachDocument = (ImageView) findViewById(R.id.attachDocument);
        userTypeSpinner = (Spinner) findViewById(R.id.userTypeSpinner);
        userSpinner = (Spinner) findViewById(R.id.userSpinner);
        tvAssignMember = (TextView) findViewById(R.id.tvAssignMember);
        tvProject = (TextView) findViewById(R.id.tvProject);
        tvdocText = (TextView) findViewById(R.id.docText);
        datePicker = (TextView) findViewById(R.id.datePicker);
        timePicker = (TextView) findViewById(R.id.dueDatePicker);
        assignTask = (Button) findViewById(R.id.assignTask);

        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions map directly onto the adapter list. Position 0 is the "Select
                // User Type" placeholder, whose id is "".
                FilterUserTypeData textView = (FilterUserTypeData) filterUserTypeAdapter.getItem(i);
                selectedUserTypeId = textView.getFilter_user_type();

                // Type "S" needs no individual assignee. The user row is hidden and selectedUserId
                // cleared, so submitForm skips validateMember and sends an empty assigned_to.
                if ("S".equalsIgnoreCase(textView.getFilter_user_type())) {
                    selectedUserId = "";
                    userLayout.setVisibility(View.GONE);
                } else {
                    userLayout.setVisibility(View.VISIBLE);
                    // Every other selection starts a new GetUser, including the placeholder at
                    // position 0, which the spinner reports once its adapter is set. GetUser reads
                    // selectedUserTypeId when it runs and replaces the user spinner's adapter when
                    // it finishes.
                    new GetUser().execute("https://api.tasks.example/rest/agents/app/" + AppUtils.URL_USER_ADD_TASK_LIST);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the "Select a User" placeholder with id "", so choosing it leaves
                // selectedUserId empty and validateMember fails.
                FilterUserData textView = (FilterUserData) filterUserAdapter.getItem(i);
                selectedUserId = textView.getFilter_user_id();
                assignMemberName = textView.getFilter_user_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        datePicker.setOnClickListener(this);
        timePicker.setOnClickListener(this);
        attachDocument.setOnClickListener(this);
        assignTask.setOnClickListener(this);
        tvdocText.setOnClickListener(this);

        // Loads the user types at startup. The spinner is filled in the task's onPostExecute.
        new GetUserType().execute("https://api.tasks.example/rest/agents/app/" + AppUtils.URL_USER_TYPE_ADD_TASK);
        userSpinner.setPrompt("Select User");
    }

    /**
     * Runs the checks in the order title, description, user type, member (skipped for type "S"),
     * start date and due date, and returns at the first failure. As a result, only one field is
     * marked and focused per tap, and SubmitForm starts only when every check passes.
     */
    private void submitForm() {
        try {
            if (!validateTitle()) {
                return;
            }
            if (!validateDescription()) {
                return;
            }
            if (!validateProject()) {
                return;
            }
            if (!"S".equalsIgnoreCase(selectedUserTypeId)) {
                if (!validateMember()) {
                    return;
                }
            }
            if (!validateDate()) {
                return;
            }
            if (!validateDueDate()) {
                return;
            }
            new SubmitForm().execute("https://api.tasks.example/rest/agents/app/" + AppUtils.URL_ADD_ASSIGN_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the displayed text rather than requestDate. Both are set together in the start picker
     * callback, so they pass or fail together.
     */
    private boolean validateDate() {
        if (datePicker.getText().toString().trim().isEmpty()) {
            datePicker.setError("Please select a date");
            requestFocus(datePicker);
            dateToggle = false;
            return false;
        } else {
            datePicker.setError(null);
            dateToggle = true;
        }
        return true;
    }

    /**
     * The start picker clears this field each time a new start date is chosen, so this check fails
     * until a due date is picked again.
     */
    private boolean validateDueDate() {
        if (timePicker.getText().toString().trim().isEmpty()) {
            timePicker.setError("Please select a date");
            requestFocus(timePicker);
            duedateToggle = false;
            return false;
        } else {
            timePicker.setError(null);
            duedateToggle = true;
        }
        return true;
    }

    /**
     * The error is shown on the assign-member label, because the spinner itself holds no text to
     * mark.
     */
    private boolean validateMember() {
        if ("".equalsIgnoreCase(selectedUserId)) {
            tvAssignMember.setError("Please select User");
            requestFocus(tvAssignMember);
            memberToggle = false;
            return false;
        } else {
            tvAssignMember.setError(null);
            memberToggle = true;
        }
        return true;
    }

    /**
     * An empty id means no type has been chosen yet or the placeholder row is selected.
     */
    private boolean validateProject() {

        if ("".equalsIgnoreCase(selectedUserTypeId)) {
            tvProject.setError("Please select User Type");
            requestFocus(tvProject);
            projectToggle = false;
            return false;
        } else {
            tvProject.setError(null);
            projectToggle = true;
        }
        return true;
    }

    private boolean validateDescription() {
        if (taskDescription.getText().toString().trim().isEmpty()) {
            taskDescription.setError("Please enter description.");
            requestFocus(taskDescription);
            descriptionToggle = false;
            return false;
        } else {
            taskDescription.setError(null);
            descriptionToggle = true;
        }
        return true;
    }

    private boolean validateTitle() {
        if (taskTitle.getText().toString().trim().isEmpty()) {
            taskTitle.setError("Please enter title");
            requestFocus(taskTitle);
            titleToggle = false;
            return false;
        } else {
            taskTitle.setError(null);
            titleToggle = true;
        }
        return true;
    }

    /**
     * Only when focus actually moves to the view is the window switched to keep the soft keyboard
     * visible. A view that refuses focus leaves the input mode unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Finishes on the toolbar's home item and still passes every item on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.datePicker:
                // Used only to open the picker on the current day.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new
                        DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Shown as day-month-year but stored as year-month-day.
                                // monthOfYear is zero-based, hence the +1 in both strings.
                                datePicker.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                requestDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // Clears any earlier due date, because the due picker's minimum is
                                // derived from the new start date and a stale due date could fall
                                // before it.
                                timePicker.setText("");
                                validateDate();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Blocks days before today. Subtracting one second keeps the minimum at or before
                // the moment the picker opens, so today stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;

            case R.id.dueDatePicker:
                // The due picker needs a start date. Without one, only a toast is shown.
                if (!"".equalsIgnoreCase(datePicker.getText().toString())) {
                    try {
                        // SimpleDateFormat parsing accepts the unpadded month and day that the
                        // start picker stores, such as "<year>-3-5".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = dateFormat.parse(requestDate);
                        Log.i("Selected", "Date : " + date.getTime());
                        // Both the picker's initial day and its minimum come from the parsed start
                        // date, so a due date can never precede the start date. Because parsing
                        // yields the start of that day, the start day itself stays selectable.
                        Calendar c2 = AppUtils.dateToCalendar(date);
                        DatePickerDialog datePickerDialog2 = new DatePickerDialog(this, new
                                DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        timePicker.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                        requestDueDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        validateDueDate();
                                    }
                                }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog2.getDatePicker().setMinDate(c2.getTime().getTime());
                        datePickerDialog2.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Please select start date first.", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.docText:
                // The attachment label and the attach icon both go through the same permission
                // check before any source is offered.
                checkRuntimePermissions();
                break;

            case R.id.assignTask:
                submitForm();
                break;

            case R.id.attachDocument:
                /*Initialize dialog options for an action*/
                checkRuntimePermissions();
                break;
        }
    }

    /**
     * Shows a progress dialog, builds and sends the multipart form in the background from the
     * current field values, then parses the reply on the UI thread to show either the success
     * dialog or a toast.
     */
    private class SubmitForm extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Held in a field so that onPostExecute can dismiss it.
            progressDialog = AppUtils.getReminderDialog(TaskActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String jsonStr = "";
            try {
                String url = strings[0];
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The label is non-empty only after showImage has displayed a picked file's name,
                // so a file part is added only when imagefilepath has been set by a crop result or
                // a document pick.
                if (!"".equalsIgnoreCase(tvdocText.getText().toString())) {
                    entity.addPart("task_file", new FileBody(new File(imagefilepath)));
                }
                // The same three identity values taken from AppPreferences also accompany both
                // list requests.
                entity.addTextBody("app_agent_id", AppPreferences.getAgentID(TaskActivity.this));
                entity.addTextBody("user_id", AppPreferences.getID(TaskActivity.this));
                entity.addTextBody("user_type", AppPreferences.getUserType(TaskActivity.this));
                entity.addTextBody("title", taskTitle.getText().toString());
                entity.addTextBody("description", taskDescription.getText().toString());
                // Year-month-day strings without zero padding, as built by the pickers.
                entity.addTextBody("start_date", requestDate);
                entity.addTextBody("due_date", requestDueDate);
                entity.addTextBody("assigned_to_type", selectedUserTypeId);
                entity.addTextBody("assigned_to", selectedUserId);

                // Returns the response body as a string for onPostExecute to interpret.
                jsonStr = ServerRequest.sendTaskFormWithUploadingFile(url, entity);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // When the request fails, jsonStr stays "". Parsing it throws and is caught, so
                // the user sees a generic error message.
                JSONObject jObj = new JSONObject(result);
                // Code "200" leads to Payload.user_tasks.name and the success dialog. Any other
                // Code shows the server's Message, and a missing Code shows the generic error. A
                // "200" reply that lacks Payload or user_tasks shows nothing and leaves the form
                // open.
                if (jObj.has("Code")) {
                    if ("200".equals(jObj.getString("Code"))) {
                        if (jObj.has("Payload")) {
                            JSONObject payload = jObj.getJSONObject("Payload");
                            if (payload.has("user_tasks")) {
                                JSONObject payloadData = payload.getJSONObject("user_tasks");
                                // The dialog shows the name returned by the server, not
                                // assignMemberName, together with the day-month-year text of both
                                // date fields.
                                showDialogSuccess(TaskActivity.this, payloadData.getString("name"), datePicker.getText().toString(), timePicker.getText().toString());
                            }
                        }
                    } else {
                        Toast.makeText(TaskActivity.this, jObj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TaskActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TaskActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the users for the currently selected type. The list always starts with a
     * placeholder, so the spinner gets at least one row even when the request or parsing fails.
     */
    private class GetUser extends AsyncTask<String, Void, ArrayList<FilterUserData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FilterUserData> doInBackground(String... strings) {

            String jsonStr = "";
            ArrayList<FilterUserData> list = new ArrayList<FilterUserData>();
            list.add(new FilterUserData("", "Select a User"));
            try {
                String url = strings[0];
                ArrayList<NameValuePair> arrayListNameValue = new ArrayList<NameValuePair>(2);
                arrayListNameValue.add(new BasicNameValuePair("user_id", AppPreferences.getID(TaskActivity.this)));
                arrayListNameValue.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(TaskActivity.this)));
                arrayListNameValue.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(TaskActivity.this)));
                // Read on the background thread when the task runs, so the value in effect is the
                // selection at that moment.
                arrayListNameValue.add(new BasicNameValuePair("filter_user_type", selectedUserTypeId));
                Log.i("json", arrayListNameValue.toString());
                jsonStr = ServerRequest.sendForm(url, arrayListNameValue);

                JSONObject jObj = new JSONObject(jsonStr);
                // Users are read only from a reply whose Code is "200". Any other reply leaves
                // only the placeholder.
                if (jObj.has("Code") && jObj.getString("Code").equals("200")) {
                    JSONObject payload = jObj.getJSONObject("Payload");
                    JSONArray filterUsers = payload.getJSONArray("filter_users");
                    if (filterUsers.length() != 0) {
                        for (int i = 0; i < filterUsers.length(); i++) {
                            JSONObject filterUserObj = filterUsers.getJSONObject(i);
                            // A missing key defaults to "". An entry without an id then behaves
                            // like the placeholder and fails validateMember.
                            String filterUserId = "";
                            String filterUserName = "";
                            if (filterUserObj.has("filter_user_id")) {
                                filterUserId = filterUserObj.getString("filter_user_id");
                                Log.i("Id", "ID : " + filterUserId);
                            }
                            if (filterUserObj.has("filter_user_name"))
                                filterUserName = filterUserObj.getString("filter_user_name");
                            list.add(new FilterUserData(filterUserId, filterUserName));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserData> result) {
            filterUserDataList = new ArrayList<FilterUserData>();
            filterUserDataList.addAll(result);
            // Always true here, because doInBackground returns a list seeded with the placeholder.
            if (result != null && result.size() > 0) {
                if (userSpinner != null) {
                    filterUserAdapter = new FilterUserAdapter(TaskActivity.this, result);
                    userSpinner.setAdapter(filterUserAdapter);

                }
            }
        }
    }

    /**
     * Same shape as GetUser, but with no Code check. It reads Payload.task_user_types directly, so
     * a reply without those keys throws inside the catch and leaves only the placeholder row.
     */
    private class GetUserType extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... strings) {

            String jsonStr = "";
            ArrayList<FilterUserTypeData> list = new ArrayList<FilterUserTypeData>();
            list.add(new FilterUserTypeData("", "Select User Type"));
            try {
                String url = strings[0];
                ArrayList<NameValuePair> arrayListNameValue = new ArrayList<NameValuePair>(2);
                arrayListNameValue.add(new BasicNameValuePair("user_id", AppPreferences.getID(TaskActivity.this)));
                arrayListNameValue.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(TaskActivity.this)));
                arrayListNameValue.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(TaskActivity.this)));
                Log.i("json", arrayListNameValue.toString());
                jsonStr = ServerRequest.sendForm(url, arrayListNameValue);

                JSONObject jObj = new JSONObject(jsonStr);
                JSONObject payload = jObj.getJSONObject("Payload");
                JSONArray filterUsers = payload.getJSONArray("task_user_types");
                if (filterUsers.length() != 0) {
                    for (int i = 0; i < filterUsers.length(); i++) {
                        JSONObject filterUserTypeObj = filterUsers.getJSONObject(i);
                        String filterUserTypeId = "";
                        String filterUserTypeName = "";
                        if (filterUserTypeObj.has("filter_user_type")) {
                            filterUserTypeId = filterUserTypeObj.getString("filter_user_type");
                            Log.i("Id", "ID : " + filterUserTypeId);
                        }
                        // Type names come from the filter_user_name key, the same key the user
                        // list uses for names.
                        if (filterUserTypeObj.has("filter_user_name"))
                            filterUserTypeName = filterUserTypeObj.getString("filter_user_name");
                        list.add(new FilterUserTypeData(filterUserTypeId, filterUserTypeName));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> result) {
            filterUserTypeDataList = new ArrayList<FilterUserTypeData>();
            filterUserTypeDataList.addAll(result);
            if (result != null && result.size() > 0) {
                if (userTypeSpinner != null) {
                    // Setting the adapter makes the spinner report position 0 to the selection
                    // listener, which is what triggers the first GetUser.
                    filterUserTypeAdapter = new FilterUserTypeAdapter(TaskActivity.this, result);
                    userTypeSpinner.setAdapter(filterUserTypeAdapter);
                }
            }
        }
    }

    /**
     * Permissions methods for Marshmallow and above support
     */


    private void checkRuntimePermissions() {
        // Three outcomes. If both storage-write and camera permissions are granted, the source
        // options open directly. If the system says a rationale should be shown for either, a
        // dialog points to app settings and names whichever are missing. Otherwise both
        // permissions are requested, and the answer arrives in onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            showOption();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {

            String permission = "";
            String cameraPermission = "", storagePermission = "";
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermission = "Camera";
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storagePermission = "Storage";
            }

            // With both missing the message ends "Camera, Storage permissions from settings.";
            // with only one missing it reads, for example, "Camera permission from settings.".
            if (!cameraPermission.isEmpty() && !storagePermission.isEmpty()) {
                permission = cameraPermission + ", " + storagePermission + " permissions from settings.";
            } else if (!cameraPermission.isEmpty() && storagePermission.isEmpty()) {
                permission = cameraPermission + " permission from settings.";
            } else if (cameraPermission.isEmpty() && !storagePermission.isEmpty()) {
                permission = storagePermission + " permission from settings.";
            }

            openUtilityDialog(TaskActivity.this,
                    "We need these permissions for fetching and saving image. Please grant " + permission);

        } else {

            ActivityCompat.requestPermissions(this, new String[]
                            {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA},
                    PICK_IMAGE_REQUEST_PERMISSION);
        }
    }

    /**
     * Offers three sources. Camera goes to openCamera and Gallery starts ACTION_PICK under
     * RESULT_LOAD_IMAGE; both results then go through the cropper. Document opens
     * DocumentsListActivity under RESULT_CODE_DOC_SELECT.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });
        builder.setNeutralButton("Gallery", (dialog, which) -> {
            Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Sets the same images URI again together with an image MIME type, so the picker is
            // limited to images.
            picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(picture, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });
        builder.setNegativeButton("Document", (dialog, which) -> {
            Intent intent = new Intent(TaskActivity.this, DocumentsListActivity.class);
            // Asks the document list for a single file. onActivityResult uses only the first entry
            // anyway.
            intent.putExtra("MAX_DOC", 1);
            startActivityForResult(intent, RESULT_CODE_DOC_SELECT);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A non-cancelable prompt. Settings opens this app's details page and returns under
     * SETTING_REQUEST_PERMISSION, where permissions are checked again; Cancel just closes it.
     */
    public void openUtilityDialog(final Context ctx, final String messageID)
    {
        android.app.AlertDialog.Builder ubDialog = new android.app.AlertDialog.Builder(ctx);
        ubDialog.setMessage(messageID);
        ubDialog.setCancelable(false);
        ubDialog.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent intentSetting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intentSetting.setData(Uri.fromParts("package", ctx.getPackageName(), null));
            startActivityForResult(intentSetting, SETTING_REQUEST_PERMISSION);
        });
        ubDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        ubDialog.show();
    }

    /**
     * Reads the current permission state rather than grantResults, and requires read storage as
     * well as write storage and camera before offering the sources.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each branch keys on its own request code. Camera and gallery results are passed to the
     * cropper, and the crop result or a document pick sets imagefilepath and shows the file name.
     * A return from settings rechecks the permissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE
                && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The DATA column path is only logged. Cropping starts from the original content URI,
            // so a missing path is skipped and the cropper still opens.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                if (picturePath != null) {
                    Uri imageUri = Uri.fromFile(new File(picturePath));
                    L.e("Image Uri Gallery : " + imageUri.getPath());
                }
                // Cropping starts from the content URI returned by the gallery, and the crop
                // result comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(selectedImage).start(this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Unable to download.", Toast.LENGTH_SHORT)
                        .show();
            } finally {
                cursor.close();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // The photo location is read from AppPreferences, where openCamera stored it before
            // launching the camera, rather than from a field of this activity.
            File file = new File(AppPreferences.getPath(getApplicationContext()));
            Uri imageUri = Uri.fromFile(file);
            L.e("Image Uri Camera : " + imageUri.getPath());
            CropImage.activity(imageUri).start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Converts the cropper's returned intent into its result holder, which gives the
            // output URI on success or the error otherwise.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The uploaded path is taken from the cropped output URI, not from the
                    // original picture.
                    imagefilepath = resultUri.getPath();
                    showImage(resultUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                L.e("Crop error : " + error);
                Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }
        // Return from the app settings page. If write storage, read storage and camera are now all
        // granted, the source options open straight away.
        if (requestCode == SETTING_REQUEST_PERMISSION) {

            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {

                showOption();
            } else {
                // You don't have permission

                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }

        // This branch runs whenever data is present, whatever the result code.
        if (requestCode == RESULT_CODE_DOC_SELECT && data != null) {
            ArrayList<FileInfo> files = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
            // Only the first selected document is used, and its path becomes the upload path.
            if (files.size() > 0) {
                L.e("Document  Name  : " + files.get(0).NAME);
                L.e("Document  PATH  : " + files.get(0).PATH);
                Uri imageUri = AppUtils.getImageUri(files.get(0).PATH);
                imagefilepath = imageUri.getPath();
                showImage(imageUri);
            }
        }
    }

    /**
     * Resolves the URI to a File through FileUtils on KitKat and later, and falls back to
     * currentPhotoPath on older versions. It then shows the file's name on the document label,
     * which is what makes SubmitForm attach imagefilepath. Any failure shows a toast and leaves
     * the label as it was.
     */
    private void showImage(Uri resultUri) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filePath = FileUtils.getFile(TaskActivity.this, resultUri);
            } else {
                filePath = new File(currentPhotoPath);
            }
            tvdocText.setText(filePath.getName());
            AppUtils.hideSoftKeyboard(TaskActivity.this);

        } catch (Exception e) {
            uiHelper.toast(TaskActivity.this,
                    "Please select different profile picture.");
        }
    }

    /**
     * Opens a content chooser limited to JPEG and PNG on KitKat and later. Its result comes back
     * under PICK_IMAGE_GALLERY_REQUEST_CODE.
     */
    private void openImagesDocument() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_GALLERY_REQUEST_CODE);
    }


    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle image capture.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The absolute path is saved before launching, because the camera branch of
                // onActivityResult reads it back from AppPreferences.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // The camera app receives a FileProvider content URI whose authority comes from a
                // string resource. With EXTRA_OUTPUT set, the full-size image is written into
                // photoFile.
                fileUri = FileProvider.getUriForFile(this,
                        getResources().getString(R.string.app_file_provider),
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates a new empty file in the app's external Pictures directory, creating that directory
     * when it is missing. The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_", followed
     * by digits that createTempFile adds and the ".png" suffix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // createTempFile always makes a new file with a unique name, so two captures within the
        // same second still get separate files.
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".png",         /* suffix */
                dir      /* directory */
        );

        return image;
    }
}
