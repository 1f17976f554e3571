/*
 * Screen for adding or editing a student lead: it fills the form from intent extras in edit mode,
 * loads dropdown options from several server lists and from local country and area-of-study
 * tables, validates the form, and posts it as a multipart request. Control flows from onCreate
 * through init, which wires every view and starts the option loads, to execute, which validates in
 * a fixed order and hands an indexed argument list to the Register task. Ids such as countryId,
 * educationId or budgetId are written by picks and read at submit time, with "-1" being the id of
 * the Select row in the server-loaded spinners. Profile images come from the camera or gallery,
 * pass through a crop screen and are rotated by their EXIF tag before display. The result returned
 * to the caller carries param 200 after a successful save and 100 when leaving with back.
 */
package in.velbeno.Activities.school;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.velbeno.Croper.ImageCropActivity;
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
import in.velbeno.db.DbManager;
import in.velbeno.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the buttons, the gender spinner and ServerConnector
 * responses, which is why it implements these three interfaces.
 */
public class AddNewLeadActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete, AdapterView.OnItemSelectedListener {

    LinearLayout addLayout, editLayout, counsellorll;
    EditText firstname, lastname, email, confrmpassword, password, city, phone, dob, know_from_details;
    RelativeLayout signup, updateBtn, saveAndForward, year_ll;
    Toolbar toolbar;
    TextView signupTitle, saveTitle, know_from_title;
    AutoCompleteTextView country;
    private String mCurrentPhotoPath;
    RelativeLayout education_ll, event_ll;
    /**
     * Bounds and start value for the birth date picker; init sets them before any dialog can open.
     */
    Calendar currentCalendar, maxCalendar;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * deviceId is replaced by the stored token in onCreate; deviceType is sent unchanged as the
     * deviceType form field.
     */
    String deviceId = "sdfdfg", deviceType = "A";
    private Spinner spnrUpcomingEvents, spnrCautionFee, spnrEducation, spnrStudyYear, spnrcourseType, spnrbudget, spnrcounsellor;
    LinearLayout specialization_ll;
    List<String> categoriesgender;
    AutoCompleteTextView areaofstudy, areaofstudy_option2;
    private CheckBox cbCheckBox;
    private LinearLayout linearLayoutRefferal;
    EditText refferalCode;
    ArrayAdapter<String> adp, adpOption2;
    RelativeLayout budget_ll;
    /**
     * register_type, socialId and stype are not reassigned in this class and go out as form
     * fields; strgender changes only when Male or Female is picked.
     */
    String strgender = "", register_type = "N", socialId = "", stype = "";
    LinearLayout firstlayout, dobClickBtn;
    TextInputLayout textinputlay;
    RelativeLayout doblayL;
    ImageView doblay;
    View passwordline, confirmpasswordline;
    CircleImageView profile_image;
    /**
     * Path of the image to upload; Register attaches it as profileImage only when it is not empty.
     */
    String imagefilepath = "";
    String strphone = "";
    Spinner spinnergender;

    boolean isSocial = false;
    Calendar myCalendar;
    String str_dob = "";
    private Uri fileUri;
    /**
     * Request codes that route answers into onRequestPermissionsResult and onActivityResult; the
     * crop screen uses the literal 44 instead.
     */
    private static final int MULTIPLE_REQUEST_PERMISSION = 22;
    private static final int SETTING_REQUEST_PERMISSION = 38;
    private static int RESULT_LOAD_IMAGE = 1;
    private static int LOAD_CAMERA_RESULTS = 11;
    /**
     * country_list holds the names shown as suggestions, and countrys and parallel_countrys hold
     * the matching Country rows at the same indexes, so a picked position can be read straight
     * from parallel_countrys.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> parallel_countrys = new ArrayList<>();
    String profileUrl = "";
    /**
     * Phone length limits for the chosen country; execute adds the calling code length plus one,
     * so before any pick the text must be 9 to 14 characters long (5+3+1 and 10+3+1).
     */
    int minLen = 5, countryCodeLen = 3, maxLen = 10;
    String countryCode = "";
    String countryId = "";
    String profileimageurl = "";
    /**
     * "Y" after Save & Forward and "N" after Save; sent as the forwarded field.
     */
    String isSaveforwarded = "N";
    private String picturePath;

    public String eventId = "-1";
    public Events selectedEvent;
    WelcomeEventAdapter adapter;
    private ArrayList<Events> eventsArrayList = new ArrayList<>();

    public String cautionFeeId = "-1";
    public KnowFromData selectedCautionFeeData;
    KnowFromAdapter cautionFeeAdapter;
    private ArrayList<KnowFromData> cautionFeeDataArrayList = new ArrayList<>();


    public String counsellorId = "";
    public KnowFromData selectedcounsellorData;
    KnowFromAdapter counsellorAdapter;
    private ArrayList<KnowFromData> counsellorDataArrayList = new ArrayList<>();


    /**
     * Starts at "-1", the id of the Select row EducationAPIResponse puts first; in edit mode the
     * intent value is used to preselect the matching row.
     */
    public String educationId = "-1";
    public HighereducationBean selectedEducation;
    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<>();
    EducationAdapter educationAdapter;

    public String courseTypeId = "-1";
    public CourseModel selectedcourseType;
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();
    AsiaCourseTypeAdapter courseTypeAdapter;

    public String studyYearId = "-1";
    public StudyYearData selectedStudyYear;
    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();
    StudyYearAdapter studyYearAdapter;

    public String budgetId = "";
    public Budget selectedbudget;
    private ArrayList<Budget> budgetArrayList = new ArrayList<>();
    BudgetAdapter budgetAdapter;

    AutoCompleteTextView autoCompleteTextView1;
    /**
     * Shows the chosen interested countries as chips, fed from interested_country_list.
     */
    ChipLayout chipText;

    /**
     * Names offered by the two area fields, the CourseModel rows execute checks typed text
     * against, and the picked area id for each field.
     */
    ArrayList<String> areaofstudyList = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    ArrayList<String> selectedcategory = new ArrayList<>();
    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();
    ArrayList<String> selectedcategoryOption2 = new ArrayList<>();
    ArrayList<String> interestedCountry = new ArrayList<>();

    /**
     * selectedcountry, selectedcountryId and interested_country_list are kept in step: index i of
     * each describes the same chosen country, which onChipRemoved relies on when it removes by
     * position.
     */
    ArrayList<Country> selectedcountry = new ArrayList<>();
    ArrayList<String> selectedcountryId = new ArrayList<>();
    ArrayList<Country> interestedcountrys = new ArrayList<>();
    ArrayList<String> interested_country_list = new ArrayList<>();
    /**
     * JSON array text of the chosen interested country ids, rebuilt by getselectedcountry before
     * each submit; in edit mode it first holds the intent value that setEditData parses.
     */
    String selected_interested_countrys = "";
    /**
     * Lets setEditData move focus away from the first name field only the first time it fills the
     * chips.
     */
    private boolean chipTextShow = true;

    /**
     * Writes the picked date into myCalendar, so the next dialog opens on it, then shows it in the
     * dob field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };


    private boolean isImg = false;
    /**
     * Becomes "edit" when the launching intent's action is edit; it decides the toolbar title,
     * button labels and whether student_id is sent.
     */
    String action = "add";

    String fname = "";
    String lname = "";
    String enquiry = "";
    String emailstr = "";
    String mobile_no = "";
    String citystr = "";
    String country_name = "";
    String specialization1 = "";
    String specialization2 = "";
    String lead_id = "";
    String forwarded = "";

    /**
     * Reads the edit extras before init runs, because init sets the title, buttons and prefilled
     * form from action and these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.hideSoftKeyboard(this);
        setContentView(R.layout.activity_add_new_lead);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Any action other than edit leaves every field at its add-mode default.
            if (intent.getAction().equalsIgnoreCase("edit")) {
                action = "edit";
                fname = intent.getStringExtra("fname");
                lname = intent.getStringExtra("lname");
                emailstr = intent.getStringExtra("email");
                mobile_no = intent.getStringExtra("mobile_no");
                strgender = intent.getStringExtra("gender");
                countryId = intent.getStringExtra("country_id");
                country_name = intent.getStringExtra("country_name");
                citystr = intent.getStringExtra("city");
                educationId = intent.getStringExtra("level_id");
                specialization1 = intent.getStringExtra("specialization1");
                specialization2 = intent.getStringExtra("specialization2");
                selected_interested_countrys = intent.getStringExtra("interestedcountryid");
                studyYearId = intent.getStringExtra("year");
                budgetId = intent.getStringExtra("budget_id");
                cautionFeeId = intent.getStringExtra("cautionfeeid");
                counsellorId = intent.getStringExtra("counsellorId");
                enquiry = intent.getStringExtra("enquiry");
                lead_id = intent.getStringExtra("lead_id");
                forwarded = intent.getStringExtra("forwarded");
                // The incoming dob is converted through AppUtils here and later written to the dob
                // field by setEditData.
                str_dob = AppUtils.dateConverterHiphnToSplash(intent.getStringExtra("dob"));
            }
        }
        // The stored token replaces the initial deviceId value.
        deviceId = AppPreferences.getToken(this);
        init();


        // The counsellor picker is shown only for SP users, matching the check in execute that
        // makes a counsellor required for them.
        if (AppPreferences.getUserType(AddNewLeadActivity.this).equalsIgnoreCase("SP")) {
            counsellorll.setVisibility(View.VISIBLE);
        } else {
            counsellorll.setVisibility(View.GONE);
        }


        // Restores the camera output path after the activity was recreated, so galleryAddPic can
        // still find the photo when the camera result arrives.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }
    }


    /**
     * Copies the edit-mode values into the form. The text of both area fields is set before their
     * id lists are rebuilt, because each field's text watcher clears its list on any change;
     * reversing the order would leave the lists empty. The interested country ids arrive as JSON
     * array text, e.g. ["3","8"], and become chips through the local countries table.
     */
    public void setEditData() {

        firstname.setText(fname);
        lastname.setText(lname);
        email.setText(emailstr);
        phone.setText(mobile_no);
        // "null".equalsIgnoreCase(null) is false, so a missing name reaches the null check and the
        // field is cleared; the literal text null is cleared too.
        if (!"null".equalsIgnoreCase(country_name) && country_name != null) {
            country.setText(country_name);
        } else {
            country.setText("");
        }
        know_from_details.setText(enquiry);
        // Case-insensitive match against Select, Male and Female; with no match, including a null
        // gender, the spinner stays on its first row.
        for (int filter_i = 0; filter_i < categoriesgender.size(); filter_i++) {
            if (categoriesgender.get(filter_i).equalsIgnoreCase(strgender)) {
                spinnergender.setSelection(filter_i);
            }
        }
        dob.setText(str_dob);
        city.setText(citystr);
        if (!"null".equalsIgnoreCase(specialization1) && specialization1 != null) {
            areaofstudy.setText(specialization1);
        } else {
            areaofstudy.setText("");
        }
        if (selectedcategory.size() > 0) {
            selectedcategory.clear();
        }
        // Stores the area id found by exact name in the local table; an unknown name stores an
        // empty string.
        selectedcategory.add(getAreaIdFromName(specialization1));
        if (!"null".equalsIgnoreCase(specialization2) && specialization2 != null) {
            areaofstudy_option2.setText(specialization2);
        } else {
            areaofstudy_option2.setText("");
        }
        if (selectedcategoryOption2.size() > 0) {
            selectedcategoryOption2.clear();
        }
        selectedcategoryOption2.add(getAreaIdFromName(specialization2));
        ArrayList<String> countryListIDs = new ArrayList<>();
        // A malformed JSON value is only logged and leaves no chips.
        if (selected_interested_countrys.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(selected_interested_countrys);
                for (int count = 0; count < jsonArray.length(); count++) {
                    countryListIDs.add(jsonArray.getString(count));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appends matching countries to selectedcountry without clearing it first.
        getCItydata(countryListIDs);
        if (selectedcountry != null) {
            // More than six matches skips the chip setup, in line with the six-country limit
            // enforced when picking.
            if (selectedcountry.size() <= 6) {
                country_list.clear();
                for (int i = 0; i < selectedcountry.size(); i++) {
                    // Name and id lists grow at the same index as selectedcountry, keeping the
                    // three lists aligned.
                    interested_country_list.add(selectedcountry.get(i).getName());
                    selectedcountryId.add(selectedcountry.get(i).getId());
                    if (interested_country_list.size() > 0) {
                        chipText.setVisibility(View.VISIBLE);
                        chipText.setText(interested_country_list);
                    } else {
                        chipText.setVisibility(View.GONE);
                    }
                }
                if (chipTextShow) {
                    chipTextShow = false;
                    firstlayout.requestFocus();
                    firstname.clearFocus();
                }
            }
        }
        AppUtils.hideSoftKeyboard(this);
    }

    /**
     * Reads every row of the local countries table and keeps those whose id is in the given list,
     * in table order rather than list order. Cursor close and closeDatabase sit in finally so they
     * run even when the query throws.
     */
    private void getCItydata(ArrayList<String> countryListIDs) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String countryId = "";
            String countryName = "";
            Country countrylist;

            String sql = "Select * from countries";
            cursor = DbManager.getInstance().getDetails(sql);
            while (cursor != null && cursor.moveToNext()) {
                countryId = cursor.getString(cursor.getColumnIndex("id"));
                countryName = cursor.getString(cursor.getColumnIndex("name"));
                countrylist = new Country();
                countrylist.setId(countryId);
                countrylist.setName(countryName);
                if (countryListIDs.contains(countrylist.getId())) {
                    selectedcountry.add(countrylist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Binds every view and listener, then starts the option loads and fills edit data. The order
     * matters: setgenderadapter must run before setEditData reads categoriesgender, and the area
     * fields and chip layout must be bound before setEditData writes to them.
     */
    private void init() {
        firstlayout = (LinearLayout) findViewById(R.id.firstlayout);
        signupTitle = (TextView) findViewById(R.id.signupTitle);
        saveTitle = (TextView) findViewById(R.id.saveTitle);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        editLayout = (LinearLayout) findViewById(R.id.editLayout);
        counsellorll = (LinearLayout) findViewById(R.id.counsellorll);
        event_ll = (RelativeLayout) findViewById(R.id.event_ll);
        education_ll = (RelativeLayout) findViewById(R.id.education_ll);
        year_ll = (RelativeLayout) findViewById(R.id.year_ll);
        specialization_ll = (LinearLayout) findViewById(R.id.specialization_ll);
        budget_ll = (RelativeLayout) findViewById(R.id.budget_ll);
        chipText = (ChipLayout) findViewById(R.id.chipText);
        passwordline = findViewById(R.id.passwordline);
        confirmpasswordline = findViewById(R.id.confirmpasswordline);
        doblay = (ImageView) findViewById(R.id.dobT);
        textinputlay = (TextInputLayout) findViewById(R.id.textinputlay);
        doblayL = (RelativeLayout) findViewById(R.id.doblay);
        dobClickBtn = (LinearLayout) findViewById(R.id.dobClickBtn);
        doblay.setOnClickListener(this);
        dob = (EditText) findViewById(R.id.dob);
        dob.setOnClickListener(this);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title follows action, which onCreate set before calling init.
        getSupportActionBar().setTitle((action.equalsIgnoreCase("edit")) ? "Edit Student" : "Add Student");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        firstname = (EditText) findViewById(R.id.firstname);


        lastname = (EditText) findViewById(R.id.lastname);
        email = (EditText) findViewById(R.id.email);
        country = (AutoCompleteTextView) findViewById(R.id.country);
        city = (EditText) findViewById(R.id.city);
        password = (EditText) findViewById(R.id.password);
        confrmpassword = (EditText) findViewById(R.id.confrmpassword);
        phone = (EditText) findViewById(R.id.phone);
        linearLayoutRefferal = findViewById(R.id.linearLayoutRefferal);
        refferalCode = findViewById(R.id.refferalEt);
        cbCheckBox = findViewById(R.id.cbCheckBox);


        signup = (RelativeLayout) findViewById(R.id.signup);
        signup.setOnClickListener(this);

        updateBtn = (RelativeLayout) findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);


        saveAndForward = (RelativeLayout) findViewById(R.id.saveAndForward);
        saveAndForward.setOnClickListener(this);

        setgenderadapter();

        // myCalendar starts in year 2000 with today's month and day, so the picker opens there;
        // currentCalendar is the earliest selectable date, year 1950, month index 1 (February,
        // since Calendar months count from zero), day 1.
        myCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, 2000);
        currentCalendar.set(Calendar.YEAR, 1950 - 0);
        currentCalendar.set(Calendar.MONTH, 1);
        currentCalendar.set(Calendar.DATE, 1);

        // the latest selectable birth date is 15 years before today
        maxCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR) - 15;
        int maxMonth = calendar.get(Calendar.MONTH);
        int maxDate = calendar.get(Calendar.DATE);
        maxCalendar.set(maxYear, maxMonth, maxDate);

        dobClickBtn.setOnClickListener(this);
        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String words = s.toString();
                country.setError(null);

                // Picking a suggestion sets the text to a name already in country_list, so this
                // check stops the pick from starting a fresh query that would rebuild the list and
                // reopen the dropdown. Typing does not clear countryId, so the last picked country
                // stays in effect until another is picked.
                if (!country_list.contains(words)) {
                    if (words.length() > 0) {
                        getCountries(words);
                    } else {
                        country_list.clear();
                        setdata();
                    }
                }
            }
        });
        // The referral code row is shown only while the checkbox is ticked.
        cbCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> linearLayoutRefferal.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        spnrUpcomingEvents = (Spinner) findViewById(R.id.spnr_upcoming_events);
        eventsArrayList = new ArrayList<>();
        adapter = new WelcomeEventAdapter(getApplicationContext(),
                eventsArrayList);
        spnrUpcomingEvents.setAdapter(adapter);


        spnrCautionFee = (Spinner) findViewById(R.id.spnr_know_from);
        cautionFeeDataArrayList = new ArrayList<>();
        cautionFeeAdapter = new KnowFromAdapter(getApplicationContext(),
                cautionFeeDataArrayList);
        spnrCautionFee.setAdapter(cautionFeeAdapter);


        spnrcounsellor = (Spinner) findViewById(R.id.counselorSpinner);
        counsellorDataArrayList = new ArrayList<>();
        counsellorAdapter = new KnowFromAdapter(getApplicationContext(),
                counsellorDataArrayList);
        spnrcounsellor.setAdapter(counsellorAdapter);

        know_from_details = (EditText) findViewById(R.id.know_from_details);
        know_from_title = (TextView) findViewById(R.id.know_from_title);

        spnrEducation = (Spinner) findViewById(R.id.spnr_education);
        educationArrayList = new ArrayList<>();
        educationAdapter = new EducationAdapter(getApplicationContext(),
                educationArrayList);
        spnrEducation.setAdapter(educationAdapter);

        spnrcourseType = (Spinner) findViewById(R.id.spnr_course_type);
        courseTypeArrayList = new ArrayList<>();
        courseTypeAdapter = new AsiaCourseTypeAdapter(getApplicationContext(),
                courseTypeArrayList);
        spnrcourseType.setAdapter(courseTypeAdapter);

        spnrStudyYear = (Spinner) findViewById(R.id.spnr_study_year);
        studyYearArrayList = new ArrayList<>();
        studyYearAdapter = new StudyYearAdapter(getApplicationContext(),
                studyYearArrayList);
        spnrStudyYear.setAdapter(studyYearAdapter);

        spnrbudget = (Spinner) findViewById(R.id.spnrbudget);
        budgetArrayList = new ArrayList<>();
        budgetAdapter = new BudgetAdapter(getApplicationContext(),
                budgetArrayList);
        spnrbudget.setAdapter(budgetAdapter);

        // Returning false lets the spinner handle the touch as usual. This spinner, like the study
        // year one, only warns when offline and starts no request; study years arrive with the
        // course type response.
        spnrUpcomingEvents.setOnTouchListener((v, event) -> {
            if (eventsArrayList.size() == 0) {
                if (!AppUtils.isConnectingToInternet(this)) {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrUpcomingEvents.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // getItem reads by position, so the adapter list and the spinner rows must
                        // stay in the same order.
                        selectedEvent = adapter.getItem(position);
                        eventId = selectedEvent.getEvent_id();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );


        // Loads the list lazily when the start-up request left it empty, for example after opening
        // the screen offline.
        spnrCautionFee.setOnTouchListener((v, event) -> {
            if (cautionFeeDataArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    GetKnowFrom();
                } else {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrCautionFee.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        KnowFromData selectedData = cautionFeeAdapter.getItem(position);
                        selectedCautionFeeData = selectedData;
                        // Picking the Select row sets the id back to "-1".
                        cautionFeeId = selectedData.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );

        // Same lazy load as the caution fee spinner, for the counsellor list.
        spnrcounsellor.setOnTouchListener((v, event) -> {
            if (counsellorDataArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    GetCounsellor();
                } else {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrcounsellor.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        KnowFromData selectedData = counsellorAdapter.getItem(position);
                        selectedcounsellorData = selectedData;
                        counsellorId = selectedcounsellorData.getId();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );


        spnrEducation.setOnTouchListener((v, event) -> {
            if (educationArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    GetEducation();
                } else {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrEducation.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        selectedEducation = educationAdapter.getItem(position);
                        // Picking Select resets educationId to "-1", which execute rejects.
                        educationId = selectedEducation.getId();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );


        spnrcourseType.setOnTouchListener((v, event) -> {
            if (courseTypeArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    GetCourseType();
                } else {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrcourseType.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        selectedcourseType = courseTypeAdapter.getItem(position);
                        courseTypeId = selectedcourseType.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );


        spnrStudyYear.setOnTouchListener((v, event) -> {
            if (studyYearArrayList.size() == 0) {
                if (!AppUtils.isConnectingToInternet(this)) {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrStudyYear.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        selectedStudyYear = studyYearAdapter.getItem(position);
                        // Picking Select resets studyYearId to "-1", which execute rejects.
                        studyYearId = selectedStudyYear.getId();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );

        spnrbudget.setOnTouchListener((v, event) -> {
            if (budgetArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    GetBudgets();
                } else {
                    Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrbudget.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        selectedbudget = budgetAdapter.getItem(position);
                        // Picking the Select row sets budgetId to "-1", which execute rejects.
                        budgetId = selectedbudget.getId();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );

        areaofstudy = (AutoCompleteTextView) findViewById(R.id.areaofstudy);
        areaofstudy_option2 = (AutoCompleteTextView) findViewById(R.id.areaofstudy_option2);
        // Dismisses the dropdown now and again after 100 ms, then replaces the stored id with the
        // one looked up for the picked name. The name is read from adp, which setstudyadapter must
        // have created before any pick.
        areaofstudy.setOnItemClickListener((parent, arg1, pos, id) -> {
            areaofstudy.postDelayed(() -> areaofstudy.dismissDropDown(), 100);
            areaofstudy.dismissDropDown();
            String str_name = adp.getItem(pos).toString();
            if (selectedcategory.size() > 0) {
                selectedcategory.clear();
            }
            selectedcategory.add(getAreaIdFromName(str_name));
        });
        areaofstudy.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text drops the stored id, so only a pick from the dropdown
                // sets it again.
                selectedcategory.clear();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    areaofstudy.setError(null);
                }
            }
        });
        areaofstudy_option2.setOnItemClickListener((parent, arg1, pos, id) -> {
            areaofstudy_option2.postDelayed(() -> areaofstudy_option2.dismissDropDown(), 100);
            areaofstudy_option2.dismissDropDown();
            // Uses adpOption2 so picks resolve against the second field's own list.
            String str_name = adpOption2.getItem(pos).toString();
            if (selectedcategoryOption2.size() > 0) {
                selectedcategoryOption2.clear();
            }
            selectedcategoryOption2.add(getAreaIdFromName(str_name));
        });
        areaofstudy_option2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule applies to the second area field.
                selectedcategoryOption2.clear();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    areaofstudy_option2.setError(null);
                }
            }
        });

        autoCompleteTextView1 =
                (AutoCompleteTextView) findViewById(R.id.countryet);
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String words = s.toString();
                // Same pattern as the country box: a picked suggestion is already in
                // interestedCountry and starts no new search, and empty text clears the
                // suggestions.
                if (!interestedCountry.contains(words)) {
                    if (words.length() > 0) {
                        getInterestedCountries(words);
                    } else {
                        interestedCountry.clear();
                        setadapter();
                    }
                }
            }
        });

        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipRemoved(int pos, String txt) {
                try {
                    // Removes the same index from all three parallel lists; an out-of-range index
                    // is caught and logged.
                    selectedcountry.remove(pos);
                    interested_country_list.remove(pos);
                    selectedcountryId.remove(pos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChipAdded(int pos, String txt) {
            }
        });
        chipText.setEnabled(false);
        chipText.setText(interested_country_list);

        // The five server lists are requested at once; each response handler replaces its list and
        // reselects the row matching the stored id, which is how edit mode preselects spinners.
        if (AppUtils.isConnectingToInternet(this)) {
            GetEducation();
            GetKnowFrom();
            GetCourseType();
            GetBudgets();
            GetCounsellor();
        } else {
            Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
        }

        // Builds both area adapters from the local table; the argument is not used by the query.
        getAreaOFStudy("");
        if (AppUtils.isConnectingToInternet(this)) {
            //check if already country is loaded or not
            if (!AppPreferences.getCountryLoaded(this)) {
                // Countries are fetched until the loaded flag is set; getCountries then reads the
                // local table the response fills.
                GetCountry();
            }
        }
        // Leads already forwarded get only the Update button; others also get Update & Forward.
        // setEditData runs last so every view and the area lists exist.
        if (action.equalsIgnoreCase("edit")) {
            if ("Y".equalsIgnoreCase(forwarded)) {
                signup.setVisibility(View.VISIBLE);
                saveAndForward.setVisibility(View.GONE);
                signupTitle.setText("Update");
            } else {
                signup.setVisibility(View.VISIBLE);
                saveAndForward.setVisibility(View.VISIBLE);
                signupTitle.setText("Update");
                saveTitle.setText("Update & Forward");
            }
            setEditData();
        } else {
            signup.setVisibility(View.VISIBLE);
            saveAndForward.setVisibility(View.VISIBLE);
            signupTitle.setText("Save");
            saveTitle.setText("Save & Forward");

        }

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit to the phone field while the country text is empty sets an error and
                // keeps focus on the phone field; the text itself is not blocked.
                if (country.getText().toString().isEmpty()) {
                    phone.setError("Please select country first.");
                    phone.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds the interested-country suggestion adapter from interestedCountry and sets the pick
     * handler. A new adapter is created on each call, so it must be called again after
     * interestedCountry changes, as getInterestedCountries does.
     */
    private void setadapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.small_dialog, interestedCountry);
        autoCompleteTextView1.setThreshold(1);//will start working from first character
        autoCompleteTextView1.setAdapter(adapter);
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                autoCompleteTextView1.dismissDropDown();
            }
        });
        adapter.notifyDataSetChanged();

        // Adds the picked country when fewer than six are chosen and its id is not yet in
        // selectedcountryId. The position indexes interestedcountrys, filled in the same order as
        // the names the adapter shows. Clearing the input afterwards reaches the text watcher with
        // empty text, which empties the suggestions.
        autoCompleteTextView1.setOnItemClickListener((parent, view, pos, id) -> {
            if (interestedcountrys.size() >= pos) {
                if (selectedcountry.size() < 6) {
                    if (!isAdded(interestedcountrys.get(pos).getId())) {
                        selectedcountry.add(interestedcountrys.get(pos));
                        autoCompleteTextView1.setText("");
                        selectedcountryId.add(interestedcountrys.get(pos).getId());
                        interested_country_list.add(interestedcountrys.get(pos).getName());
                        chipText.setText(interested_country_list);
                        autoCompleteTextView1.requestFocus();

                    } else {
                        autoCompleteTextView1.setText("");
                        Toast.makeText(getApplicationContext(), "Already Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You can add maximum 6 countries.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        firstname.clearFocus();
    }

    /**
     * Formats as dd/MM/yyyy with a fixed US locale so the output does not depend on the device
     * locale; e.g. year 2001, month index 4, day 9 shows 09/05/2001.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Duplicate check by id against the chosen interested countries.
     */
    public boolean isAdded(String id) {
        return selectedcountryId.contains(id);
    }


    /**
     * Position 0 is the Select placeholder; onItemSelected ignores it, so strgender only changes
     * for Male or Female.
     */
    private void setgenderadapter() {
        spinnergender = (Spinner) findViewById(R.id.spinner);
        // Spinner click listener
        spinnergender.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        categoriesgender = new ArrayList<String>();
        categoriesgender.add("Select");
        categoriesgender.add("Male");
        categoriesgender.add("Female");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_txt, categoriesgender);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnergender.setAdapter(dataAdapter);
    }


    /**
     * Three views open the same date dialog, which starts on myCalendar and allows dates from
     * currentCalendar to maxCalendar. Save sets isSaveforwarded to N and Save & Forward to Y
     * before validating; updateBtn validates with whatever value was last set.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.saveAndForward: {
                isSaveforwarded = "Y";
                execute();
                break;
            }

            case R.id.doblay: {
                DatePickerDialog dobDialog = new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dobDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());

                dobDialog.show();
                break;
            }

            case R.id.dobT: {
                DatePickerDialog dobDialog = new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dobDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());

                dobDialog.show();
                break;
            }
            case R.id.dobClickBtn: {
                DatePickerDialog dobDialog = new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dobDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());

                dobDialog.show();
                break;
            }
            case R.id.profile_image: {
                // From Android 6.0 camera and storage need runtime grants, so the picker dialog
                // waits for checkRuntimePermissions; older versions go straight to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRuntimePermissions();
                } else {
                    showOption();
                }
                break;
            }
            case R.id.updateBtn: {
                execute();
                break;
            }
            case R.id.signup: {
                isSaveforwarded = "N";
                execute();
                break;
            }
        }

    }

    /**
     * Validates the form in a fixed order and stops at the first failure, marking that field or
     * showing a toast. The phone range adds the calling code length plus one to the per-country
     * limits: with a two-character code and limits 8 and 10, the text must be 11 to 13 characters.
     * On success it starts Register with 23 positional arguments that doInBackground reads by
     * index.
     */
    private void execute() {
        int minVal = minLen + countryCodeLen + 1;
        int maxVal = maxLen + countryCodeLen + 1;
        // Runs first so the interested-country check below sees the current chips.
        getselectedcountry();
        String strfirstname = firstname.getText().toString().trim();
        String strlastname = lastname.getText().toString().trim();
        String stremail = email.getText().toString().trim();
        String strcountry = country.getText().toString().trim();
        String strcity = city.getText().toString().trim();
        String strpassword = password.getText().toString().trim();
        String strconfirmpassword = confrmpassword.getText().toString().trim();
        String strenquirymessage = know_from_details.getText().toString().trim();

        String strrefferalCode = refferalCode.getText().toString().trim();
        str_dob = dob.getText().toString().trim();

        strphone = phone.getText().toString().trim();
        int phoneLength = strphone.trim().length();


        final String area_category = areaofstudy.getText().toString();
        final String area_category_option2 = areaofstudy_option2.getText().toString();

        // Counts case-insensitive name matches in the loaded areas; zero means the typed text is
        // not a known area even when it is not empty.
        int isvalidatedarea = 0;
        for (CourseModel location : all_area_of_study) {
            if (area_category.equalsIgnoreCase(location.getName())) {
                isvalidatedarea = isvalidatedarea + 1;
            }
        }

        int isvalidatedareaoption2 = 0;
        for (CourseModel location : all_area_of_studyOption2) {
            if (area_category_option2.equalsIgnoreCase(location.getName())) {
                isvalidatedareaoption2 = isvalidatedareaoption2 + 1;
            }
        }

        final String strareaofstudy = area_category;
        if (strfirstname.isEmpty()) {
            firstname.setError("Enter your First Name");
            firstname.requestFocus();
            return;
        }
        if (strlastname.isEmpty()) {
            lastname.setError("Enter your Last Name");
            lastname.requestFocus();
            return;
        }
        if (stremail.isEmpty()) {
            email.setError("Enter Email");
            email.requestFocus();
            return;
        }
        if (!AppUtils.isEmailValid(email)) {
            email.setError("Enter Valid Email Id");
            email.requestFocus();
            return;
        }
        // countryId is set only by picking a suggestion, so typing a name without picking one
        // fails here.
        if (countryId.equalsIgnoreCase("")) {
            country.setError("Type and Select Country");
            country.requestFocus();
            return;
        }
        if (strphone.isEmpty()) {
            phone.setError("Enter Mobile Number");
            phone.requestFocus();
            return;
        }
        // A length outside the derived range fails; e.g. limits 10 and 10 with a three-character
        // code allow exactly 14 characters.
        if (phoneLength < minVal || phoneLength > maxVal) {
            phone.setError("Enter Valid Mobile Number");
            phone.requestFocus();
            return;
        }
        if (str_dob.isEmpty()) {
            AppUtils.toast(AddNewLeadActivity.this, "Select your DOB");
            return;
        }
        if (strcity.isEmpty()) {
            city.setError("Enter City");
            city.requestFocus();
            return;
        }
        if (educationId.equalsIgnoreCase("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Level of Interest");
            AppUtils.requestFocus(education_ll);
            return;
        }
        if (studyYearId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Year of Study");
            AppUtils.requestFocus(year_ll);
            return;
        }
        if (strareaofstudy.equals("")) {
            AppUtils.toast(AddNewLeadActivity.this, "Type and Select Area of Study");
            AppUtils.requestFocus(specialization_ll);
            return;
        }
        if (isvalidatedarea == 0) {
            AppUtils.toast(AddNewLeadActivity.this, "Type and Select valid Area of Study");
            AppUtils.requestFocus(specialization_ll);
            return;
        }
        // The second area is optional, but when text is present it must match a known area.
        if (!"".equalsIgnoreCase(area_category_option2)) {
            if (isvalidatedareaoption2 == 0) {
                AppUtils.toast(AddNewLeadActivity.this, "Type and Select valid Area of Study");
                AppUtils.requestFocus(specialization_ll);
                return;
            }
        }

        if (budgetId.equals("-1")) {
            AppUtils.toast(AddNewLeadActivity.this, "Select your Budget");
            AppUtils.requestFocus(budget_ll);
            return;
        }
        if (selected_interested_countrys.equals("")) {
            AppUtils.toast(AddNewLeadActivity.this, "Type and Select Interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);
            return;
        }
        // A counsellor is required only for SP users, who are the only ones shown that picker.
        if (AppPreferences.getUserType(AddNewLeadActivity.this).equalsIgnoreCase("SP")) {
            if (counsellorId.equals("")) {
                AppUtils.toast(AddNewLeadActivity.this, "Please Select Counsellor");
                AppUtils.requestFocus(budget_ll);
                return;
            }
        }


        L.e("event id  : " + eventId);
        L.e("strfirstname : " + strfirstname);
        L.e("strlastname : " + strlastname);
        L.e("strphone : " + strphone);
        L.e("stremail : " + stremail);
        L.e("strgender : " + strgender);
        L.e("strpassword : " + strfirstname);
        L.e("register_type : " + register_type);
        L.e("socialId : " + socialId);
        L.e("stype : " + stype);
        L.e("deviceId : " + deviceId);
        L.e("strcity : " + strcity);
        L.e("strrefferalCode : " + strrefferalCode);
        L.e("educationId : " + educationId);
        L.e("studyYearId : " + studyYearId);
        // Each area list holds at most one id, e.g. ["7"]; an empty list sends [].
        JSONArray area_jsonArray = new JSONArray();
        for (String studyArea : selectedcategory) {
            area_jsonArray.put(studyArea);
        }
        JSONArray area_jsonArray_option2 = new JSONArray();
        for (String studyArea : selectedcategoryOption2) {
            area_jsonArray_option2.put(studyArea);
        }
        L.e("area 1 : " + area_jsonArray);
        L.e("area 2 : " + area_jsonArray_option2);
        L.e("budget : " + budgetId);
        L.e("selected_interested_countrys : " + selected_interested_countrys);
        AppUtils.hidekeyboard(getApplicationContext(), confrmpassword);
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Argument order is fixed: doInBackground reads index 0 as first name, 15 and 16 as
            // the two area arrays, 17 as budget and 22 as counsellor.
            new Register().execute(strfirstname, strlastname,
                    strphone, stremail, strgender,
                    strpassword, register_type, socialId, stype, deviceId,
                    strcity, strrefferalCode, eventId, educationId,
                    studyYearId, area_jsonArray.toString(),
                    area_jsonArray_option2.toString(), budgetId, selected_interested_countrys, courseTypeId, cautionFeeId, strenquirymessage, counsellorId);
        } else {
            AppUtils.toast(AddNewLeadActivity.this, "No internet connection");
        }
    }

    /**
     * Returns false with a toast when no event is chosen, using the "-1" value eventId starts
     * with.
     */
    private boolean validateEventLocation() {

        if ("-1".equalsIgnoreCase(eventId)) {
            Toast.makeText(this, "Please Select event.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Serializes the chosen country ids as JSON array text, e.g. ids 3 and 8 give ["3","8"]; with
     * none chosen it stores an empty string, which execute treats as missing.
     */
    private void getselectedcountry() {
        if (selectedcountry.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedcountry.size(); i++) {
                array.put(selectedcountry.get(i).getId());
            }
            selected_interested_countrys = array.toString();
        } else {
            selected_interested_countrys = "";
        }
    }

    /**
     * ServerConnector callback for this activity as listener; it only dismisses the activity-level
     * progress dialog when that field is set. The list requests here use their own method
     * references instead.
     */
    @Override
    public void OnResponse(String json) {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Camera runs openCamera; Gallery starts a pick with RESULT_LOAD_IMAGE, handled in
     * onActivityResult.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddNewLeadActivity.this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();

        });
        builder.setNeutralButton("Gallery", (dialog, which) -> {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Start the Intent
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            dialog.dismiss();

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Continues only when some app can handle the capture intent. The file path goes both to
     * preferences and to mCurrentPhotoPath, because onActivityResult reads the preference copy to
     * start cropping and galleryAddPic reads the field. EXTRA_OUTPUT with a FileProvider URI makes
     * the camera app write the full image to that file.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                fileUri = FileProvider.getUriForFile(this, getResources().getString(R.string.app_file_provider), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures folder, making the folder if needed;
     * createTempFile adds unique digits after the timestamped prefix, so shots in the same second
     * get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists())
            //noinspection ResultOfMethodCallIgnored
            storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Keeps the camera path across recreation under the key URI, which onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentPhotoPath != null)
            outState.putString("URI", mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Gallery and camera results both lead to the crop screen with request code 44, whose result
     * is decoded, turned upright and shown. The settings case sits in a separate switch after the
     * if chain, so it is checked for request code 38 independently of the branches above.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column;
            // the crop screen receives that path as its ACTION extra.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);

                Intent i = new Intent(this, ImageCropActivity.class);
                i.putExtra("ACTION", picturePath);
                startActivityForResult(i, 44);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }

        } else if (reqCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Publishes the new photo to the media scanner before cropping from the path kept in
            // preferences.
            galleryAddPic();

            Intent i = new Intent(this, ImageCropActivity.class);
            i.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(i, 44);


        } else if (reqCode == 44 && resultCode == RESULT_OK) {

            imagefilepath = data.getStringExtra("path");
            Log.d("", "imagefilepath cropped " + imagefilepath);

            // Reads the EXIF orientation so a photo stored sideways is shown upright: a ROTATE_90
            // tag gives rotate 90 and the bitmap is turned 90 degrees; untagged or unreadable
            // files keep rotate 0 and are copied unturned.
            int rotate = 0;
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bm = BitmapFactory.decodeFile(imagefilepath);
            // createBitmap with the rotation matrix returns a new bitmap whose width and height
            // swap for 90 and 270; filter true smooths the result.
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            profile_image.setImageBitmap(bitmap);
        }
        switch (reqCode) {
            // Returning from app settings: all three permissions are checked again and the picker
            // opens only if each is now granted.
            case SETTING_REQUEST_PERMISSION:
                boolean permission_available = true;

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (!permission_available) {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                } else {
                    showOption();
                }
                break;
        }
    }


    /**
     * Asks the media scanner to index the file at mCurrentPhotoPath so gallery apps can list it.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // On selecting a spinner item
        if (pos > 0) {
            // Returning to position 0 keeps the last chosen gender.
            String item = parent.getItemAtPosition(pos).toString();
            strgender = item;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Loads countries whose name starts with the typed text, e.g. typing In matches names
     * beginning In; single quotes are doubled so text like O'x stays inside the SQL string
     * literal. The three lists are cleared and refilled together so positions line up, then
     * setdata rebinds the dropdown.
     */
    private void getCountries(String str_country) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select * from countries where name like "
                    + "'" + str_country.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(sql);
            Country countrylist;
            String countryId = "";
            String countryName = "";
            String countryCode = "", minval, maxval;
            countrys.clear();
            country_list.clear();
            parallel_countrys.clear();
            while (cursor != null && cursor.moveToNext()) {
                countryName = cursor
                        .getString(cursor.getColumnIndex("name"));
                countryId = cursor.getString(cursor.getColumnIndex("id"));
                countryCode = cursor.getString(cursor
                        .getColumnIndex("country_calling_code"));
                minval = cursor.getString(cursor.getColumnIndex("minimum_value"));
                maxval = cursor.getString(cursor.getColumnIndex("maximum_value"));
                countrylist = new Country();
                countrylist.setId(countryId);
                countrylist.setName(countryName);
                countrylist.setCountry_calling_code(countryCode);
                // A minimum or maximum that is not a number is logged, the failing limit stays
                // unset, and the row is still added.
                try {
                    countrylist.setMaximum_value(Integer.valueOf(maxval));
                    countrylist.setMinimum_value(Integer.valueOf(minval));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countrys.add(countrylist);
                parallel_countrys.add(countrylist);
                country_list.add(countryName);
            }
            setdata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Prefix search for the interested-country box with the same quote doubling. setadapter runs
     * once after clearing and again after filling, so the dropdown shows the empty list even if
     * the query throws.
     */
    private void getInterestedCountries(String str_country) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select * from countries where name like "
                    + "'" + str_country.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(sql);
            Country countrylist;
            String countryId = "";
            String countryName = "";
            interestedCountry.clear();
            interestedcountrys.clear();
            setadapter();
            while (cursor != null && cursor.moveToNext()) {
                countryName = cursor
                        .getString(cursor.getColumnIndex("name"));
                countryId = cursor.getString(cursor.getColumnIndex("id"));
                countrylist = new Country();
                countrylist.setId(countryId);
                countrylist.setName(countryName);
                interestedcountrys.add(countrylist);
                interestedCountry.add(countryName);
            }
            setadapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * Binds country_list to the country box and sets the pick handler. A pick copies calling code,
     * its length, both phone limits and the id from parallel_countrys at the same position; these
     * feed the phone range and the country check in execute. The dropdown opens only when there
     * are suggestions.
     */
    private void setdata() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.small_dialog, country_list);
        country.setThreshold(1);//will start working from first character
        country.setAdapter(adapter);
        country.setOnItemClickListener((parent, v, position, id) -> {
            country.postDelayed(new Runnable() {
                @Override
                public void run() {
                    country.dismissDropDown();
                }
            }, 100);
            country.dismissDropDown();
            countryCode = parallel_countrys.get(position).getCountry_calling_code();
            countryCodeLen = parallel_countrys.get(position).getCountry_calling_code().length();
            minLen = parallel_countrys.get(position).getMinimum_value();
            maxLen = parallel_countrys.get(position).getMaximum_value();
            countryId = parallel_countrys.get(position).getId();
        });
        if (country_list.size() > 0) {
            country.showDropDown();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Goes straight to the picker when storage write and camera are granted. When a rationale
     * should be shown, it builds a message naming only the missing ones, e.g. camera granted and
     * storage missing gives Storage permission from settings., and offers a shortcut to settings.
     * Otherwise it requests three permissions, answered in onRequestPermissionsResult.
     */
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                String sb = "";
                String msgCamera = "";
                String msgStorage = "";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    msgCamera = "Camera";
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    msgStorage = "Storage";
                }
                if (!msgCamera.isEmpty() && !msgStorage.isEmpty()) {
                    sb = msgCamera + ", " + msgStorage + " permissions from settings.";
                } else if (!msgCamera.isEmpty() && msgStorage.isEmpty()) {
                    sb = msgCamera + " permission from settings.";
                } else if (msgCamera.isEmpty() && !msgStorage.isEmpty()) {
                    sb = msgStorage + " permission from settings.";
                }
                openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + sb);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        MULTIPLE_REQUEST_PERMISSION);

            }
        }
    }


    /*Open dialog for utility*/
    public void openUtilityDialog(final Context ctx, final String messageID) {
        // The dialog cannot be dismissed by touching outside; Settings opens this app's details
        // page with SETTING_REQUEST_PERMISSION so the return is checked in onActivityResult.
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
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Ignores grantResults and asks the system again for each of the three permissions, so the
     * picker opens only if all are granted at this point.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_REQUEST_PERMISSION:
                boolean permission_available = true;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permission_available = false;
                }
                if (!permission_available) {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                } else {
                    showOption();
                }
                break;
        }
    }


    /**
     * Writes the bitmap as PNG into the app-private imageDir as profile.jpg, replacing any earlier
     * file, and returns the folder path; quality 100 has no effect because PNG is lossless.
     * loadImageFromStorage joins that folder with the same file name, so both names must stay
     * equal.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Create imageDir
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return directory.getAbsolutePath();
    }


    /**
     * Builds the path without checking that the file exists.
     */
    private String loadImageFromStorage(String path) {

        try {
            File f = new File(path, "profile.jpg");
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Activity-level dialog read by OnResponse; Register holds its own.
     */
    ProgressDialog pd;

    /**
     * Requests the full country list with an empty search term and the login identity fields, all
     * URL-encoded. On Code 200 every country becomes a row for the countries table and the loaded
     * flag is set so init skips this request next time. A missing key throws from getString and
     * stops the whole save, leaving the flag unset so a later launch fetches again.
     */
    private void GetCountry() {
        String data = "";
        try {
            data = "search_country=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&" + "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8") +
                    "&" + "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(AddNewLeadActivity.this), "UTF-8") +
                    "&" + "login_user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector noteAsync = new ServerConnector(data);
        noteAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    DbManager.getInstance().openDatabase();

                    JSONObject rootJsonObject = new JSONObject(response);
                    int Code = rootJsonObject.getInt("Code");
                    if (Code == 200) {
                        JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                        JSONArray countries = Payload_obj.getJSONArray("countries");

                        ArrayList<ContentValues> countrylist = new ArrayList<>();
                        for (int i = 0; i < countries.length(); i++) {
                            String countryID = "", title = "", currency = "", country_calling_code = "", minimum_value = "", country_image = "", maximum_value = "", iso_short_code = "";
                            ContentValues cValue = new ContentValues();
                            countryID = countries.getJSONObject(i).getString("id");
                            title = countries.getJSONObject(i).getString("name");
                            currency = countries.getJSONObject(i).getString("currency");
                            country_calling_code = countries.getJSONObject(i).getString("country_calling_code");
                            minimum_value = countries.getJSONObject(i).getString("minimum_value");
                            country_image = countries.getJSONObject(i).getString("country_image");
                            maximum_value = countries.getJSONObject(i).getString("maximum_value");
                            iso_short_code = countries.getJSONObject(i).getString("iso_short_code");
                            cValue.put("id", countryID);
                            cValue.put("name", title);
                            cValue.put("currency", currency);
                            cValue.put("country_calling_code", country_calling_code);
                            cValue.put("minimum_value", minimum_value);
                            // The server's country_image value goes into the image column.
                            cValue.put("image", country_image);
                            cValue.put("maximum_value", maximum_value);
                            cValue.put("iso_short_code", iso_short_code);
                            countrylist.add(cValue);

                        }
                        // The whole batch is handed over in one call; the loaded flag is set only
                        // after it returns.
                        DbManager.getInstance().replaceList("countries", countrylist);
                        AppPreferences.setIsCountryLoaded(AddNewLeadActivity.this, true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        });

        noteAsync.execute(AppUtils.COUNTRYLIST);
    }

    /**
     * Hides the keyboard when a touch ends outside the field that had focus. The focused view is
     * captured before dispatch, so only touches that began with an EditText focused are checked. x
     * and y convert the raw point into the field's parent coordinates: field at screen x 100 with
     * left 20, touch at raw x 50 gives 50 + 20 - 100 = -30, left of 20, so outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // hide the keyboard when a touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }


    /**
     * Starts the level list request; EducationAPIResponse handles the reply.
     */
    private void GetEducation() {
        String str_params = "";
        try {
            str_params = "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector educationPartnerConnector = new ServerConnector(str_params);
        educationPartnerConnector.setDataDowmloadListner(this::EducationAPIResponse);
        educationPartnerConnector.execute(AppUtils.URL_SCHOOL_EDUCATION);
    }


    /**
     * On Code 200 the list is replaced by a new one starting with a Select row of id -1, then the
     * server entries in order. The adapter is updated even on failure, with the previous list. The
     * loop keeps the last row whose id equals educationId, so edit mode preselects the stored
     * level; with no match the Select row at 0 is chosen.
     */
    private void EducationAPIResponse(String response) {
        try {
            AppLogger.logD("Mini1", "Education response " + response);
            L.e("Education : " + response);
            JSONObject rootJsonObject = new JSONObject(response);
            int Code = rootJsonObject.getInt("Code");
            if (Code == 200) {
                JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                educationArrayList = new ArrayList<>();
                HighereducationBean selectOne = new HighereducationBean();
                selectOne.setId("-1");
                selectOne.setName("Select");
                educationArrayList.add(selectOne);
                JSONArray jsonArray = Payload_obj.getJSONArray("educations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getJSONObject(i).getString("id");
                    String name = jsonArray.getJSONObject(i).getString("name");
                    HighereducationBean highereducationBean = new HighereducationBean();
                    highereducationBean.setId(id);
                    highereducationBean.setName(name);
                    educationArrayList.add(highereducationBean);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (educationAdapter != null) {
            educationAdapter.updateList(educationArrayList);
            int index = 0;
            for (int i = 0; i < educationArrayList.size(); i++) {
                HighereducationBean educationBean = educationArrayList.get(i);
                if (educationBean.getId().equals(educationId)) {
                    index = i;
                }
            }
            spnrEducation.setSelection(index);
        }
    }


    /**
     * Starts the caution fee request; knowFrom handles the reply.
     */
    private void GetKnowFrom() {
        String str_parms = "";
        try {
            str_parms = "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector knowFromConnector = new ServerConnector(str_parms);
        knowFromConnector.setDataDowmloadListner(this::knowFrom);
        knowFromConnector.execute(AppUtils.URL_CAUTION_FEE_LIST);
    }


    /**
     * Same pattern as education: Select row first, then one row per entry, with a missing id or
     * name key giving an empty string rather than an error. A payload without caution_fee leaves
     * only the Select row.
     */
    private void knowFrom(String response) {
        try {
            L.e("Know From : " + response);

            JSONObject rootJsonObject = new JSONObject(response);
            int Code = rootJsonObject.getInt("Code");
            if (Code == 200) {
                JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                cautionFeeDataArrayList = new ArrayList<>();
                KnowFromData selectOne = new KnowFromData();
                selectOne.setId("-1");
                selectOne.setName("Select");
                cautionFeeDataArrayList.add(selectOne);

                if (Payload_obj.has("caution_fee")) {

                    JSONArray jsonArray = Payload_obj.getJSONArray("caution_fee");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "", name = "";
                        if (jsonArray.getJSONObject(i).has("caution_fee_id")) {
                            id = jsonArray.getJSONObject(i).getString("caution_fee_id");
                        }
                        if (jsonArray.getJSONObject(i).has("caution_fee_name")) {
                            name = jsonArray.getJSONObject(i).getString("caution_fee_name");
                        }
                        KnowFromData knowFromData = new KnowFromData();
                        knowFromData.setId(id);
                        knowFromData.setName(name);
                        cautionFeeDataArrayList.add(knowFromData);
                    }

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (cautionFeeAdapter != null) {
            cautionFeeAdapter.updateList(cautionFeeDataArrayList);
            int index = 0;
            for (int i = 0; i < cautionFeeDataArrayList.size(); i++) {
                KnowFromData cautionFee = cautionFeeDataArrayList.get(i);
                if (cautionFeeId.equals(cautionFee.getId())) {
                    index = i;
                }
            }
            spnrCautionFee.setSelection(index);
        }
    }


    /**
     * Besides the login fields it sends two flags set to Y; counsellor handles the reply.
     */
    private void GetCounsellor() {
        String str_parms = "";
        try {
            str_parms = "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "lead_add ="+URLEncoder.encode("Y","UTF-8") + "&" +
                     "status="+URLEncoder.encode("Y","UTF-8") + "&" +
                    "login_user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector knowFromConnector = new ServerConnector(str_parms);
        knowFromConnector.setDataDowmloadListner(this::counsellor);
        knowFromConnector.execute(AppUtils.URL_FILTER_COUNSELLOR_SCHOOL);
    }

    /**
     * Builds the list from counselors using counselor_id and counselor_name, then preselects the
     * last row matching counsellorId; in add mode counsellorId starts empty, so the Select row at
     * 0 is chosen unless a server row lacks an id and so has an empty one.
     */
    private void counsellor(String response) {
        try {
            L.e("cOUNSELLOR : " + response);

            JSONObject rootJsonObject = new JSONObject(response);
            int Code = rootJsonObject.getInt("Code");
            if (Code == 200) {
                JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                counsellorDataArrayList = new ArrayList<>();
                KnowFromData selectOne = new KnowFromData();
                selectOne.setId("-1");
                selectOne.setName("Select");
                counsellorDataArrayList.add(selectOne);

                if (Payload_obj.has("counselors")) {

                    JSONArray jsonArray = Payload_obj.getJSONArray("counselors");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "", name = "";
                        if (jsonArray.getJSONObject(i).has("counselor_id")) {
                            id = jsonArray.getJSONObject(i).getString("counselor_id");
                        }
                        if (jsonArray.getJSONObject(i).has("counselor_name")) {
                            name = jsonArray.getJSONObject(i).getString("counselor_name");
                        }
                        KnowFromData knowFromData = new KnowFromData();
                        knowFromData.setId(id);
                        knowFromData.setName(name);
                        counsellorDataArrayList.add(knowFromData);
                    }

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (counsellorAdapter != null) {
            counsellorAdapter.updateList(counsellorDataArrayList);
            int index = 0;
            for (int i = 0; i < counsellorDataArrayList.size(); i++) {
                KnowFromData cautionFee = counsellorDataArrayList.get(i);
                if (counsellorId.equals(cautionFee.getId())) {
                    index = i;
                }
            }
            spnrcounsellor.setSelection(index);
        }
    }


    /**
     * Sends empty user_id and country_id together with the agent and login fields;
     * BudgetApiResponce handles the reply.
     */
    private void GetBudgets() {
        String str_param = "";
        try {
            str_param = "user_id=&country_id=&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_user_id=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8")
                    + "&" + "login_school_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(AddNewLeadActivity.this), "UTF-8")
                    + "&" + "login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector budgetConnector = new ServerConnector(str_param);
        budgetConnector.setDataDowmloadListner(this::BudgetApiResponce);
        budgetConnector.execute(AppUtils.URL_BUDGET_LIST);
    }


    /**
     * Clears budgetArrayList in place instead of creating a new list, and both the adapter update
     * and the preselection sit inside the try, so a JSON error skips them. converted_amount is set
     * only when the server sends it, and the Select row gets an empty amount.
     */
    private void BudgetApiResponce(String jsonString) {
        try {
            L.e("Response  : " + jsonString);

            JSONObject rootJsonObject = new JSONObject(jsonString);
            int Code = rootJsonObject.getInt("Code");
            if (Code == 200) {
                budgetArrayList.clear();

                JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                Budget builtInBudget = new Budget();
                builtInBudget.setId("-1");
                builtInBudget.setTitle_budget("Select");
                builtInBudget.setConverted_amount("");
                budgetArrayList.add(builtInBudget);
                JSONArray groupsJsonArray = Payload_obj.getJSONArray("budgets");
                for (int i = 0; i < groupsJsonArray.length(); i++) {
                    String id = groupsJsonArray.getJSONObject(i).getString("budget_id");
                    String name = groupsJsonArray.getJSONObject(i).getString("budget_name");
                    Budget budget = new Budget();
                    budget.setId(id);
                    budget.setTitle_budget(name);
                    if (groupsJsonArray.getJSONObject(i).has("converted_amount")) {
                        budget.setConverted_amount(groupsJsonArray.getJSONObject(i).getString("converted_amount"));

                    }
                    budgetArrayList.add(budget);
                }
            }

            if (budgetAdapter != null) {
                budgetAdapter.updateList(budgetArrayList);
                int index = 0;
                for (int i = 0; i < budgetArrayList.size(); i++) {
                    Budget budget = budgetArrayList.get(i);
                    if (budgetId.equals(budget.getId())) {
                        index = i;
                    }
                }
                spnrbudget.setSelection(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads every row of the local Areastudy table and adds it to both option lists, so the two
     * fields offer the same choices, then builds both adapters. execute validates typed names
     * against all_area_of_study and all_area_of_studyOption2.
     */
    private void getAreaOFStudy(String search) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select * from " + "Areastudy";
            cursor = DbManager.getInstance().getDetails(sql);
            CourseModel areastudy;
            String catId = "";
            String catgName = "";

            areaofstudyList.clear();
            areaofstudyListOption2.clear();
            while (cursor != null && cursor.moveToNext()) {
                catgName = cursor
                        .getString(cursor.getColumnIndex("name"));
                catId = cursor.getString(cursor.getColumnIndex("id"));
                areastudy = new CourseModel();
                areastudy.setId(catId);
                areastudy.setName(catgName);

                all_area_of_study.add(areastudy);
                areaofstudyList.add(catgName);

                all_area_of_studyOption2.add(areastudy);
                areaofstudyListOption2.add(catgName);
            }
            setstudyadapter();
            setstudyadapteroption2();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Creates adp over areaofstudyList with suggestions from the first character; the pick handler
     * reads names from adp, so this must run before any pick.
     */
    private void setstudyadapter() {
        adp = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, areaofstudyList);
        areaofstudy.setThreshold(1);//will start working from first character
        areaofstudy.setAdapter(adp);
        adp.notifyDataSetChanged();

    }

    /**
     * Mirror of setstudyadapter for the second field, using adpOption2.
     */
    private void setstudyadapteroption2() {
        adpOption2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, areaofstudyListOption2);
        areaofstudy_option2.setThreshold(1);//will start working from first character
        areaofstudy_option2.setAdapter(adpOption2);
        adpOption2.notifyDataSetChanged();

    }

    /**
     * Returns the id of the first Areastudy row whose name matches exactly, with quotes doubled;
     * returns an empty string when nothing matches or the query fails. A null name is concatenated
     * as the text null.
     */
    private String getAreaIdFromName(String name) {
        String id = "";
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select * from " + "Areastudy" +
                    " where name = '" + (name == null ? null : name.replace("'", "''")) + "'";
            cursor = DbManager.getInstance().getDetails(sql);
            while (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
        return id;
    }

    /**
     * Uses the interested-year endpoint, whose reply carries both course types and admission
     * years; courseType fills both spinners from it.
     */
    private void GetCourseType() {
        String data = "";
        try {
            data = "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(AddNewLeadActivity.this), "UTF-8") + "&" +
                    "login_user_type" + "=" + URLEncoder.encode(AppPreferences.getUserType(AddNewLeadActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector courseTypeConnector = new ServerConnector(data);
        courseTypeConnector.setDataDowmloadListner(this::courseType);
        courseTypeConnector.execute(AppUtils.URL_SCHOOL_INTERESTED_YEAR);
    }

    /**
     * Each list starts with a Select row of id -1. A course type entry without an id key gets an
     * empty id, while a missing name throws and skips every adapter update below. Only the study
     * year spinner is preselected from studyYearId; the course type spinner is refilled without a
     * selection change.
     */
    private void courseType(String response) {
        try {
            L.e("Course Type : " + response);

            JSONObject rootJsonObject = new JSONObject(response);
            int Code = rootJsonObject.getInt("Code");
            if (Code == 200) {
                JSONObject Payload_obj = rootJsonObject.getJSONObject("Payload");
                courseTypeArrayList = new ArrayList<>();
                CourseModel selectOne = new CourseModel();
                selectOne.setId("-1");
                selectOne.setName("Select");
                courseTypeArrayList.add(selectOne);

                studyYearArrayList = new ArrayList<>();
                StudyYearData selectYearOne = new StudyYearData();
                selectYearOne.setId("-1");
                selectYearOne.setName("Select");
                studyYearArrayList.add(selectYearOne);


                if (Payload_obj.has("courses_type")) {

                    JSONArray jsonArray = Payload_obj.getJSONArray("courses_type");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "", name = "";
                        if (jsonArray.getJSONObject(i).has("id")) {
                            id = jsonArray.getJSONObject(i).getString("id");

                            if (courseTypeId.equalsIgnoreCase(id)) {

                            }

                        }
                        name = jsonArray.getJSONObject(i).getString("name");
                        CourseModel courseModel = new CourseModel();
                        courseModel.setId(id);
                        courseModel.setName(name);
                        courseTypeArrayList.add(courseModel);
                    }

                }


                // admission_years entries need both id and name; either missing throws.
                if (Payload_obj.has("admission_years")) {

                    JSONArray jsonArray = Payload_obj.getJSONArray("admission_years");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = "", name = "";
                        id = jsonArray.getJSONObject(i).getString("id");
                        name = jsonArray.getJSONObject(i).getString("name");
                        StudyYearData studyYearData = new StudyYearData();
                        studyYearData.setId(id);
                        studyYearData.setName(name);
                        studyYearArrayList.add(studyYearData);
                    }

                }

            }

            if (courseTypeAdapter != null) {
                courseTypeAdapter.updateList(courseTypeArrayList);
            }
            if (studyYearAdapter != null) {
                studyYearAdapter.updateList(studyYearArrayList);
                int index = 0;
                for (int i = 0; i < studyYearArrayList.size(); i++) {
                    StudyYearData cautionFee = studyYearArrayList.get(i);
                    if (studyYearId.equals(cautionFee.getId())) {
                        index = i;
                    }
                }
                spnrStudyYear.setSelection(index);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Logs a sign-up analytics event with screen details on each resume, including returns from
     * the camera, gallery and crop screens; failures are only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Student Register Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "RegisterActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT, "After Login google, facebook");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns RESULT_OK with param 100, which callers can tell apart from the 200 sent after a
     * successful save.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("param", 100);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Posts the form as a multipart request off the main thread and reports the server reply, with
     * its own progress dialog shown in onPreExecute and dismissed in onPostExecute.
     */
    class Register extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(AddNewLeadActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            try {
                // When profileimageurl is set, the bitmap currently shown is saved to private
                // storage and imagefilepath points at that file so the upload sends it. A drawable
                // that is not a BitmapDrawable throws and is only logged.
                if (!profileimageurl.equalsIgnoreCase("")) {
                    Bitmap bmap = ((BitmapDrawable) profile_image.getDrawable()).getBitmap();
                    String path = saveToInternalStorage(bmap);
                    imagefilepath = loadImageFromStorage(path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Reads arguments by the positions execute passes: 0 first name, 1 last name, 2 phone, 3
         * email, 4 gender, 5 password, 6 to 8 register_type, socialId and stype, 10 city, 11
         * referral code, 12 event, 13 level, 14 year, 15 and 16 areas, 17 budget, 18 countries, 19
         * course type, 20 caution fee, 21 enquiry, 22 counsellor. Index 9 is not read; the token
         * is fetched again instead.
         */
        @Override
        protected String doInBackground(String... params) {
            String str_return = "";
            try {
                Log.e("Register", params[0]);
                Log.e("Register", params[1]);
                L.e("area 1 : " + params[15]);
                L.e("area 2 : " + params[16]);
                L.e("Know ID : " + params[20]);
                L.e("Know Value : " + params[21]);
                Log.e("", "interested_country" + params[18]);
                Log.e("", "interested_category_id : " + params[15]);
                Log.e("", "interested_category_id_option2" + params[16]);
                L.e("KEY_AGENT_ID : " + AppPreferences.getAgentID(AddNewLeadActivity.this));
                MultipartUtility multipart = new MultipartUtility(AppUtils.URL_ADD_LEAD_SCHOOL, "UTF-8");
                multipart.addFormField("firstname", params[0]);
                multipart.addFormField("login_school_id", AppPreferences.getLoginSchoolID(getApplicationContext()));
                multipart.addFormField("login_user_type", AppPreferences.getUserType(getApplicationContext()));
                multipart.addFormField("login_user_id", AppPreferences.getID(getApplicationContext()));

                multipart.addFormField("lastname", params[1]);
                multipart.addFormField("mobileNumber", params[2]);
                multipart.addFormField("email", params[3]);
                multipart.addFormField("gender", params[4]);
                multipart.addFormField("password", params[5]);
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(AddNewLeadActivity.this));
                multipart.addFormField("register_type", params[6]);
                multipart.addFormField("socialId", params[7]);
                multipart.addFormField("stype", params[8]);
                multipart.addFormField("deviceToken", AppPreferences.getToken(AddNewLeadActivity.this));
                multipart.addFormField("deviceType", deviceType);
                // The date comes from the str_dob field, which execute refreshed from the dob
                // text, and is converted by AppUtils before sending.
                multipart.addFormField("date_of_birth", AppUtils.dateConverter(str_dob));
                multipart.addFormField("residential_city", params[10]);
                multipart.addFormField(AppUtils.Key.KEY_REFERRAL_CODE, params[11]);
                multipart.addFormField("country_id", countryId.trim());
                multipart.addFormField("event_id", params[12]);
                multipart.addFormField("apply_education_level_id", params[13]);
                multipart.addFormField("interested_year", params[14]);
                multipart.addFormField("interested_category_id", params[15]);
                multipart.addFormField("interested_category_id_option2", params[16]);
                multipart.addFormField("inr_budget_id", params[17]);
                // The same budget id is sent under two field names.
                multipart.addFormField("budget_id", params[17]);
                multipart.addFormField("interested_country", params[18]);
                multipart.addFormField("apply_course_type_id", params[19]);
                multipart.addFormField("caution_fee_id", params[20]);
                multipart.addFormField("enquiry_msg", params[21]);
                multipart.addFormField("counsellor_id", params[22]);
                multipart.addFormField("forwarded", isSaveforwarded);
                // Only edit mode sends student_id, carrying the lead id from the intent.
                if (action.equals("edit")) {
                    multipart.addFormField("student_id", lead_id);
                }
                if (!imagefilepath.equals("")) {
                    isImg = true;
                    multipart.addFilePart("profileImage", new File(imagefilepath));
                }
                // The lines returned by finish are joined without separators; on any exception the
                // result stays empty.
                List<String> response = multipart.finish();
                Iterator<String> it = response.iterator();
                while (it.hasNext()) {
                    String val = it.next();
                    str_return += val;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str_return;
        }

        /**
         * Dismisses the dialog, then expects JSON with Code and Message. The message is toasted
         * and shown in a dialog that cannot be cancelled: on 200 its OK returns RESULT_OK with
         * param 200 and closes the screen, otherwise OK only closes the dialog so the form can be
         * corrected. An unparseable reply shows nothing further.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppLogger.logE("Response", s);
            if (pd != null) {
                pd.dismiss();
            }
            try {
                JSONObject rootJsonObject = new JSONObject(s);
                int Code = rootJsonObject.getInt("Code");
                String message = rootJsonObject.getString("Message");
                AppUtils.toast(AddNewLeadActivity.this, message);
                if (Code == 200) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddNewLeadActivity.this);
                    builder.setMessage(message);
                    builder.setTitle("Success");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent intent = new Intent();
                                    intent.putExtra("param", 200);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AddNewLeadActivity.this);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setTitle("Error");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
