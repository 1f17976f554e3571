/*
 * Lets a logged-in school user add a counsellor or edit an existing one, then reports the outcome
 * to the calling screen. When launched with the action "edit", onCreate copies the counsellor's
 * details from the intent extras into fields, and init binds the views and prefills them. The save
 * button runs execute, which checks the inputs one at a time and, if all pass and a connection
 * exists, starts the Register task. Register posts a multipart form built from the inputs and
 * stored login preferences, then turns the JSON reply into a dialog. A successful save returns
 * result extra 200 to the caller, and the back key returns 100.
 */
package in.velbeno.Activities.school;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.libaml.android.view.chip.ChipLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Adapters.KnowFromAdapter;
import in.velbeno.Adapters.asia.AsiaCourseTypeAdapter;
import in.velbeno.Adapters.sfadapter.BudgetAdapter;
import in.velbeno.Adapters.sfadapter.EducationAdapter;
import in.velbeno.Adapters.sfadapter.StudyYearAdapter;
import in.velbeno.Adapters.sfadapter.WelcomeEventAdapter;
import in.velbeno.Models.Budget;
import in.velbeno.Models.Country;
import in.velbeno.Models.CourseModel;
import in.velbeno.Models.Events;
import in.velbeno.Models.HighereducationBean;
import in.velbeno.Models.KnowFromData;
import in.velbeno.Models.StudyYearData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.MultipartUtility;
import in.velbeno.async.ServerConnector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AddSchoolCounsellorActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete, AdapterView.OnItemSelectedListener {
    RelativeLayout signup, saveAndForward, updateBtn;
    TextInputLayout textinputlay;
    Toolbar toolbar;
    /**
     * deviceId is overwritten in onCreate with the stored token before any request is built, so
     * its initial literal is never sent.
     */
    String deviceId = "sdfdfg", deviceType = "A", strgender = "", register_type = "N",
            socialId = "", stype = "", imagefilepath = "", strphone = "", strcontactphone = "", strpassword = "";
    /**
     * When true, execute skips every password check; it starts false here.
     */
    boolean isSocial = false;
    EditText firstname, lastname, email, password, confrmpassword, phone, contactphone, refferalCode, know_from_details;
    ProgressDialog pd;
    Spinner spinnergender;
    private static final int MULTIPLE_REQUEST_PERMISSION = 22,
            SETTING_REQUEST_PERMISSION = 38;
    List<String> categoriesgender;
    AutoCompleteTextView autoCompleteTextView1, country, areaofstudy, areaofstudy_option2;
    TextView signupTitle, saveTitle;
    EditText dob;
    ChipLayout chipText;
    View passwordline, confirmpasswordline;
    ImageView doblay;
    RelativeLayout doblayL;
    LinearLayout dobClickBtn, firstlayout, addLayout, editLayout;
    Calendar myCalendar, currentCalendar, maxCalendar;
    ArrayAdapter<String> adp, adpOption2;
    private CheckBox cbCheckBox;
    private LinearLayout linearLayoutRefferal;
    private Uri fileUri;
    private String mCurrentPhotoPath, picturePath;
    String str_dob = "";
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<Country>();
    ArrayList<Country> parallel_countrys = new ArrayList<>();
    String profileUrl = "";

    /**
     * Phone length bounds used by execute; each bound also allows a 3-character country code plus
     * one extra character, giving an accepted range of 9 to 14.
     */
    int minLen = 5, countryCodeLen = 3, maxLen = 10;
    private static int RESULT_LOAD_IMAGE = 1;
    private static int LOAD_CAMERA_RESULTS = 11;
    CircleImageView profile_image;
    String countryCode = "", countryId = "";

    String profileimageurl = "";
    /**
     * Reset to "N" on every save click before execute runs.
     */
    String isSaveforwarded = "N";
    LinearLayout counsellorll;
    RelativeLayout event_ll, education_ll, year_ll, budget_ll;
    private Spinner spnrUpcomingEvents, spnrCautionFee, spnrcounsellor, spnrEducation, spnrcourseType, spnrStudyYear, spnrbudget;
    KnowFromAdapter cautionFeeAdapter, counsellorAdapter;
    WelcomeEventAdapter adapter;
    EducationAdapter educationAdapter;
    AsiaCourseTypeAdapter courseTypeAdapter;
    StudyYearAdapter studyYearAdapter;
    BudgetAdapter budgetAdapter;
    public String eventId = "-1", cautionFeeId = "-1", counsellorId = "-1", educationId = "-1", courseTypeId = "-1", studyYearId = "-1", budgetId = "";
    private ArrayList<Events> eventsArrayList = new ArrayList<>();
    private ArrayList<KnowFromData> cautionFeeDataArrayList = new ArrayList<>(), counsellorDataArrayList = new ArrayList<>();
    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<HighereducationBean>();
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();
    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();
    private ArrayList<Budget> budgetArrayList = new ArrayList<>();
    ArrayList<String> areaofstudyList = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    ArrayList<String> selectedcategory = new ArrayList<>();
    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();
    ArrayList<String> selectedcategoryOption2 = new ArrayList<>();
    ArrayList<String> interestedCountry = new ArrayList<>();
    ArrayList<Country> selectedcountry = new ArrayList<>();
    ArrayList<String> selectedcountryId = new ArrayList<>();
    ArrayList<Country> interestedcountrys = new ArrayList<>();
    ArrayList<String> interested_country_list = new ArrayList<>();
    String selected_interested_countrys = "";
    private boolean chipTextShow = true;
    private boolean isImg = false;
    public Events selectedEvent;
    public KnowFromData selectedCautionFeeData, selectedcounsellorData;
    public HighereducationBean selectedEducation;
    public CourseModel selectedcourseType;
    public StudyYearData selectedStudyYear;
    public Budget selectedbudget;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView know_from_title;
    LinearLayout specialization_ll;
    /**
     * action selects add or edit behaviour in init, execute's request and the toolbar title; the
     * other strings hold edit-mode values copied from the intent.
     */
    String action = "add", fname = "", lname = "", enquiry = "", emailstr = "", contactphonestr = "",
            mobile_no = "", id = "", citystr = "", country_name = "";

    /**
     * Edit mode is chosen by a case-insensitive match of the intent action against "edit". Its
     * extras must be copied before init runs, because init reads action and the copied strings to
     * set the title and prefill the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.hideSoftKeyboard(AddSchoolCounsellorActivity.this);
        setContentView(R.layout.activity_add_school_counsellor);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        if (intent != null && intent.getAction().equalsIgnoreCase("edit")) {
            action = "edit";
            fname = intent.getStringExtra("name");
            emailstr = intent.getStringExtra("email");
            mobile_no = intent.getStringExtra("phone");
            contactphonestr = intent.getStringExtra("contact_number");
            strpassword = intent.getStringExtra("password");
            id = intent.getStringExtra("id");
        }
        deviceId = AppPreferences.getToken(this);
        // init must run after setContentView, since it looks up views in that layout.
        init();
        if (savedInstanceState != null) {
            // Restores a photo path saved under the key "URI" so that it survives recreation of
            // the activity.
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }
    }


    /**
     * Fills the form from the values copied in onCreate. Email is disabled so an edit cannot
     * change it, and both password fields get the stored password so the confirm check in execute
     * passes unless the user changes one of them.
     */
    public void setEditData() {
        firstname.setText(fname);
        email.setText(emailstr);
        email.setEnabled(false);
        phone.setText(mobile_no);
        contactphone.setText(contactphonestr);
        password.setText(strpassword);
        confrmpassword.setText(strpassword);
        AppUtils.hideSoftKeyboard(AddSchoolCounsellorActivity.this);
    }

    /**
     * Binds views and sets up the toolbar; only the fields read later by execute and setEditData
     * are looked up here.
     */
    private void init() {
        firstlayout = findViewById(R.id.firstlayout);
        signupTitle = findViewById(R.id.signupTitle);
        saveTitle = findViewById(R.id.saveTitle);
        addLayout = findViewById(R.id.addLayout);
        editLayout = findViewById(R.id.editLayout);
        counsellorll = findViewById(R.id.counsellorll);
        event_ll = findViewById(R.id.event_ll);
        education_ll = findViewById(R.id.education_ll);
        year_ll = findViewById(R.id.year_ll);
        specialization_ll = findViewById(R.id.specialization_ll);
        budget_ll = findViewById(R.id.budget_ll);

        passwordline = findViewById(R.id.passwordline);
        confirmpasswordline = findViewById(R.id.confirmpasswordline);
        textinputlay = findViewById(R.id.textinputlay);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow finishes without setting a result, unlike onBackPressed, which sets
        // result extra 100.
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setTitle(action.equalsIgnoreCase("edit") ? "Edit Counsellor" : "Add Counsellor");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        firstname = findViewById(R.id.firstname);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        confrmpassword = findViewById(R.id.confrmpassword);
        phone = findViewById(R.id.phone);
        contactphone = findViewById(R.id.contactphone);

        signup = findViewById(R.id.signup);
        signup.setOnClickListener(this);
        // In edit mode the button reads "Update" and the form is prefilled; otherwise it reads
        // "Save" and starts empty.
        if (action.equalsIgnoreCase("edit")) {
            signupTitle.setText("Update");
            setEditData();
        } else {
            signupTitle.setText("Save");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signup) {
            isSaveforwarded = "N";
            execute();
        }
    }


    /**
     * Validates in a fixed order (name, email, phone, contact phone, password, confirm) and stops
     * at the first failure, putting the error and focus on that field. The request starts only
     * when every check passes.
     */
    private void execute() {
        // With minLen 5, countryCodeLen 3 and maxLen 10, _minL is 9 and _maxL is 14.
        int _minL = minLen + countryCodeLen + 1, _maxL = maxLen + countryCodeLen + 1;

        String fname = firstname.getText().toString().trim();
        String mail = email.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        String conformpwd = confrmpassword.getText().toString().trim();
        // The phone numbers go into fields, not locals, so both are kept even when validation
        // fails later.
        strphone = phone.getText().toString().trim();
        strcontactphone = contactphone.getText().toString().trim();
        int phoneLen = strphone.trim().length();


        if (fname.isEmpty()) {
            firstname.setError("Enter Name");
            firstname.requestFocus();
            return;
        }

        if (mail.isEmpty()) {
            email.setError("Enter Email");
            email.requestFocus();
            return;

        } else if (!AppUtils.isEmailValid(email)) {
            email.setError("Enter valid Email id");
            email.requestFocus();
            return;
        }
        if (strphone.isEmpty()) {
            phone.setError("Enter Phone Number");
            phone.requestFocus();
            return;
        } else if (phoneLen >= _minL && phoneLen <= _maxL) {

        } else {
            phone.setError("Enter valid Phone Number");
            phone.requestFocus();
            return;
        }
        if (strcontactphone.isEmpty()) {
            contactphone.setError("Enter Phone Number");
            contactphone.requestFocus();
            return;
        } else {
            // The contact number uses the same 9 to 14 range as the phone.
            int phoneLen1 = strcontactphone.trim().length();
            if (phoneLen1 >= _minL && phoneLen1 <= _maxL) {

            } else {
                contactphone.setError("Enter valid Phone Number");
                contactphone.requestFocus();
                return;
            }
        }
        // Length is measured after trimming, so "  abc12  " counts as 5 characters and is
        // rejected.
        if (!isSocial && pwd.isEmpty()) {
            password.setError("Enter Password");
            password.requestFocus();
            return;

        } else if (!isSocial && pwd.length() < 6) {
            password.setError("Password strength is too low, minimum 6 character required");
            password.requestFocus();
            return;
        }
        if (!isSocial && conformpwd.isEmpty()) {
            confrmpassword.setError("Confirm your password");
            confrmpassword.requestFocus();
            return;

        } else if (!isSocial && (!pwd.equals(conformpwd))) {
            confrmpassword.setError("Confirm Password should be match");
            confrmpassword.requestFocus();
            return;
        }
        AppUtils.hidekeyboard(getApplicationContext(), confrmpassword);
        Register task;
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            task = new Register();
            // Argument order matters: Register reads name, email, phone, contact phone and
            // password as args[0] to args[4].
            task.execute(fname, mail, strphone, strcontactphone, pwd);
        } else {
            AppUtils.toast(this, "No internet connection");
        }

    }

    String specialization1 = "", specialization2 = "", lead_id = "", forwarded = "";

    /**
     * Dismisses the activity-level dialog field; Register shows and dismisses its own dialog
     * instead.
     */
    @Override
    public void OnResponse(String result) {
        if (pd != null) pd.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped as a placeholder entry, so strgender keeps its previous value when
        // it is chosen.
        if (i > 0) {
            strgender = adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Runs the save request off the main thread. The progress dialog is created with the task and
     * is shown before the request starts.
     */
    class Register extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(AddSchoolCounsellorActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // If the request throws, result stays empty. JSONObject then fails in onPostExecute,
            // the exception is caught, the progress dialog is dismissed and an error toast is shown.
            String result = "";
            try {
                Log.e("Register", args[0]);
                Log.e("Register", args[1]);
                // Besides the user's inputs, the form carries the school ID, user type, user ID
                // and device token read from preferences.
                MultipartUtility multipartUtility = new MultipartUtility(AppUtils.URL_ADD_SCHOOL_COUNSELLOR, "UTF-8");
                multipartUtility.addFormField("name", args[0]);
                multipartUtility.addFormField("login_school_id", AppPreferences.getLoginSchoolID(getApplicationContext()));
                multipartUtility.addFormField("login_user_type", AppPreferences.getUserType(getApplicationContext()));
                multipartUtility.addFormField("login_user_id", AppPreferences.getID(getApplicationContext()));
                multipartUtility.addFormField("email", args[1]);
                multipartUtility.addFormField("phone", args[2]);
                multipartUtility.addFormField("contact_number", args[3]);
                multipartUtility.addFormField("password", args[4]);
                multipartUtility.addFormField("deviceToken", AppPreferences.getToken(AddSchoolCounsellorActivity.this));

                // Only edit mode sends counsellor_id, which distinguishes an update from a new
                // record in the same request.
                if (action.equals("edit")) {
                    multipartUtility.addFormField("counsellor_id", id);
                }
                List<String> response = multipartUtility.finish();
                // Response lines are joined with no separator, so a JSON body split across lines
                // is still parsed as one string.
                for (String s : response) {
                    result += s;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AppLogger.logE("Response", result);
            // Dismissed before parsing so the dialog closes even when parsing fails.
            if (pd != null) pd.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");

                String message = jsonObject.getString("Message");
                AppUtils.toast(AddSchoolCounsellorActivity.this, message);
                // Only code 200 counts as success; any other code, such as 400, opens the error
                // dialog and keeps the form open for correction.
                if (code == 200) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddSchoolCounsellorActivity.this);
                    builder.setMessage(message)
                            .setTitle("Success")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // Result extra 200 tells the caller that a save succeeded, as
                                // opposed to the 100 sent by onBackPressed.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent intent = new Intent();
                                    intent.putExtra("param", 200);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddSchoolCounsellorActivity.this);
                    builder.setMessage(message).setCancelable(false)
                            .setTitle("Error")
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(AddSchoolCounsellorActivity.this, "Unable to save counsellor, please try again");
            }
        }

    }

    /**
     * Shows a non-cancelable prompt with the given text. Settings opens this app's system details
     * page, built from its package name, and returns with request code SETTING_REQUEST_PERMISSION
     * (38); Cancel only closes the prompt.
     */
    public void openUtilityDialog(final Context mContext, final String messageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(messageID);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings",
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                            "package", mContext.getPackageName(), null));
                    startActivityForResult(i, SETTING_REQUEST_PERMISSION);
                });
        builder.setNegativeButton("Cancel",
                (dialog, which) -> dialog.dismiss());
        builder.show();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        // Hide the keyboard when a touch ends outside the focused text field
        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the coordinate space of the view's parent so it
            // can be compared with getLeft and getRight. For example, with the field at screen x
            // 100 and left 20, a touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of 20
            // and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only a finger lift outside the bounds hides the keyboard; moves and presses inside
            // the field leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        // The result of the normal dispatch is returned, so hiding the keyboard does not consume
        // the event.
        return ret;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("param", 100);
        setResult(RESULT_OK, intent);
        finish();
    }
}
