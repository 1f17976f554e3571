/*
 * An activity that walks the user through a step-by-step profile form held in a ViewPager that
 * cannot be swiped. On create it reads an edit flag and sets up the toolbar, and if the device is
 * online it asks the server for the saved profile. A good reply has its Payload fields written
 * into MiniProfilePrefence, and only then is the pager built through setUpviewPagerAsia. Pages
 * move through the onChange callback given to the adapter, through the back handling, and through
 * settabselection, which also colours the step indicators whenever a page is selected.
 */
package in.velbeno.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import in.velbeno.Adapters.MiniProfileAdapter;
import in.velbeno.Adapters.asia.AsiaMiniProfileAdapter;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.CustomViewPager;
import in.velbeno.Utils.MiniProfilePrefence;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniProfileActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl1, rl2, rl3, rl4;
    /**
     * Indicator views are indexed by step, and hLines entry i-1 is the connector drawn before step
     * i. So hLines must hold at least one fewer view than relativeLayouts, or settabselection
     * fails with an index error.
     */
    ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
    private View line1, line2, line3;
    ArrayList<View> hLines = new ArrayList<>();

    Toolbar toolbar;
    MiniProfileAdapter miniProfileAdapter;
    AsiaMiniProfileAdapter asiaMiniProfileAdapter;
    /**
     * Handed to the adapter so its pages can jump to a given step. It relies on viewpager having
     * been assigned by one of the setup methods first.
     */
    onChange listner = new onChange() {
        @Override
        public void onChange(int pos) {
            viewpager.setCurrentItem(pos);
        }
    };
    CustomViewPager viewpager;
    LinearLayout activity_mini_profile;

    public interface onChange {
        void onChange(int pos);
    }

    /**
     * The context must be an Activity; a failed cast or lookup is caught and printed. Nothing
     * happens when no view has focus.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ((Activity) context).getCurrentFocus();
            if (v != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the adapter constructor when the pager is built.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_profile_asia);
        init();
    }

    private void init() {
        // The extra is only read when the intent carries extras, so otherwise the flag stays
        // false.
        if (getIntent().getExtras() != null)
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        toolbar = findViewById(R.id.toolbar);
        activity_mini_profile = findViewById(R.id.activity_mini_profile);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        // Starts at step 1; onPageSelected rewrites the title each time the page changes.
        getSupportActionBar().setTitle("Step-" + "1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (AppUtils.isConnectingToInternet(this)) {
            // Whenever the device is online, the flag is forced to true before fetching, whatever
            // the intent extra said.
            isEdit = true;
            getProfileData();
        } else
            AppUtils.toast(this, "No internet connection");
        // This replaces the finish() listener set above, so the toolbar arrow steps back a page
        // the same way the back key does.
        toolbar.setNavigationOnClickListener(view -> onback());

    }

    /**
     * Four-step setup with four indicators and three connectors. Both lists are appended to, so
     * calling a setup method again would add the same views a second time.
     */
    public void setUpviewPager() {
        miniProfileAdapter = new MiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = findViewById(R.id.viewpager);
        // With swiping off, pages change only through listner, onback or settabselection.
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(miniProfileAdapter);


        // A limit of 4 keeps every page of a four-step pager alive, so entered form data is not
        // lost when moving between steps.
        viewpager.setOffscreenPageLimit(4);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                settabselection(position);
                // The zero-based position becomes the one-based step label, for example position 1
                // gives "Step-2".
                getSupportActionBar().setTitle("Step-" + String.valueOf(position + 1));
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        rl4 = findViewById(R.id.rl4);
        rl4.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        line3 = findViewById(R.id.line3);


        hLines.add(line1);
        hLines.add(line2);
        hLines.add(line3);

        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
        relativeLayouts.add(rl3);
        relativeLayouts.add(rl4);
    }

    /**
     * Two-step setup with two indicators and one connector, which matches the hLines size
     * settabselection needs.
     */
    public void setUpviewPagerAsia() {
        asiaMiniProfileAdapter = new AsiaMiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(asiaMiniProfileAdapter);


        viewpager.setOffscreenPageLimit(2);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                settabselection(position);
                getSupportActionBar().setTitle("Step-" + String.valueOf(position + 1));
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        line1 = findViewById(R.id.line1);

        hLines.add(line1);
        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
    }

    /**
     * Goes back one page, for example from page 2 to page 1, and closes the activity only from the
     * first page. If the pager was never built (offline, or a failed reply) it closes directly.
     * Any exception also falls back to the normal back action.
     */
    private void onback() {

        try {
            if (viewpager != null) {
                int item = viewpager.getCurrentItem();
                if (item != 0) {
                    item--;
                    viewpager.setCurrentItem(item);
                } else
                    super.onBackPressed();

            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        onback();
    }

    /**
     * Marks every step up to and including pos as done and colours the connector in front of each
     * such step. For example, with four steps and pos 1: steps 0 and 1 get the selected drawable
     * and connector 0 turns blue, while steps 2 and 3 are unselected and connectors 1 and 2 stay
     * dark.
     */
    private void settabselection(int pos) {
        for (int i = 0; i < relativeLayouts.size(); i++) {
            if (i <= pos) {
                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tab_idicator_selected);
                }
                if (i > 0) hLines.get(i - 1).setBackgroundColor(Color.parseColor("#5497F3"));
            } else {
                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tabindicator_unselected);
                }
                if (i > 0) hLines.get(i - 1).setBackgroundColor(Color.parseColor("#112445"));
            }
        }
        // When reached from onPageSelected, pos is already the current page, so this only matters
        // when the method is called from elsewhere.
        viewpager.setCurrentItem(pos, true);
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * Shows a blocking progress dialog, posts the user and agent ids, and handles the reply in the
     * listener. The dialog is dismissed before parsing so it closes on both success and failure.
     */
    private void getProfileData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String postData = "";
        try {
            // Both ids are URL-encoded as form values; if encoding throws, postData is reset to
            // empty and the request is still sent.
            postData += "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
            postData += "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            postData = "";
        }
        ServerConnector connect = new ServerConnector(postData);
        connect.setDataDowmloadListner(pay -> {
            L.e("Mini Pro file" + pay);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(pay);
                // Any Code other than 200 shows the server's Message, and the pager is not built.
                if (jsonObject.getInt("Code") == 200) {

                    final JSONObject payload = jsonObject.getJSONObject("Payload");

                    JSONArray ieltsArray = new JSONArray();
                    JSONObject englishLevel = new JSONObject();
                    JSONArray interested_arr = new JSONArray();
                    JSONArray interestedArr = new JSONArray();
                    JSONArray qualifiedArr = new JSONArray();
                    JSONArray qualifiedArr2 = new JSONArray();
                    // These keys are required. getString throws if one is missing, which jumps to
                    // the catch below, shows the load-failure toast and leaves the pager unbuilt.
                    String education_status = payload.getString("education_status");
                    String str_coursename = payload.getString("higher_education_name");
                    String str_institutename = payload.getString("institution_name");
                    String selected_education = payload.getString("highest_education_level_id");
                    String str_country = payload.getString("last_education_country_id");
                    String selected_grade = payload.getString("grading_system_id");
                    String selected_subgrade = payload.getString("sub_grading_system_id");
                    String InterestedEducation = payload.getString("apply_education_level_id");
                    String selected_coursetype = payload.getString("apply_course_type_id");
                    String selected_year = payload.getString("interested_year");
                    // The two budget ids are optional and default to an empty string.
                    String budget_id = payload.has("budget_id") ? payload.getString("budget_id") : "";
                    String inr_budget_id = payload.has("inr_budget_id") ? payload.getString("inr_budget_id") : "";
                    // Flattens the country objects into a plain array of ids, for example
                    // [{"id":"3"},{"id":"7"}] becomes ["3","7"].
                    if (payload.has("interested_country")) {
                        ArrayList<String> arr_str = new ArrayList<String>();
                        final JSONArray arrayList = payload.getJSONArray("interested_country");
                        for (int i = 0; i < arrayList.length(); i++) {
                            JSONObject jsonObject1 = arrayList.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            arr_str.add(id);
                        }
                        for (String s : arr_str
                        ) {
                            interested_arr.put(s);
                        }
                    }

                    // Only the IELTS and TOEFLIBT entries are copied; both must be present once
                    // english_exam_level exists.
                    if (payload.has("english_exam_level")) {
                        JSONObject engExamvalue = payload.getJSONObject("english_exam_level");
                        String IELTS = engExamvalue.getString("IELTS");
                        String TOEFLIBT = engExamvalue.getString("TOEFLIBT");
                        englishLevel.accumulate("IELTS", IELTS);
                        englishLevel.accumulate("TOEFLIBT", TOEFLIBT);
                    }

                    // Builds two arrays in step: one of exam ids and one of id/score pairs. For
                    // example {"exam_id":"2","score_id":"5"} adds "2" to qualifiedArr and
                    // {"exam_id":"2","score_id":"5"} to qualifiedArr2. accumulate on a fresh key
                    // acts like put.
                    if (payload.has("qualified_exams")) {
                        JSONArray examArr = payload.getJSONArray("qualified_exams");
                        for (int i = 0; i < examArr.length(); i++) {
                            JSONObject value = examArr.getJSONObject(i);
                            JSONObject data = new JSONObject();
                            data.accumulate("exam_id", value.getString("exam_id"));
                            data.accumulate("score_id", value.getString("score_id"));
                            qualifiedArr2.put(data);
                            qualifiedArr.put(value.getString("exam_id"));
                        }
                    }

                    // When the keys are absent, these empty arrays are stored as "[]".
                    JSONArray interestedArea = new JSONArray();
                    JSONArray interestedArea_Option2 = new JSONArray();
                    if (payload.has("interested_category_id"))
                        interestedArea = payload.getJSONArray("interested_category_id");
                    if (payload.has("interested_category_id_option2"))
                        interestedArea_Option2 = payload.getJSONArray("interested_category_id_option2");

                    //Check Valid Score
                    boolean valid_scores = false;
                    // A missing or non-boolean valid_scores is caught and leaves the flag false.
                    try {
                        valid_scores = payload.getBoolean("valid_scores");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (payload.has("sub_grading_system_percentage")) {
                        MiniProfilePrefence.saveUserMiniData(getApplicationContext(), payload.getString("sub_grading_system_percentage"), "sub_grading_system_percentage");
                    }
                    if (payload.has("completed_educations")) {
                        MiniProfilePrefence.saveUserMiniData(getApplicationContext(), payload.getString("completed_educations"), "completed_educations");
                    }

                    // Every value is saved before setUpviewPagerAsia runs, so it is already stored
                    // when the adapter is created.
                    MiniProfilePrefence.seteducation_status(this, education_status);
                    MiniProfilePrefence.setstr_coursename(this, str_coursename);
                    MiniProfilePrefence.setstr_institutename(this, str_institutename);
                    MiniProfilePrefence.setselected_education(this, String.valueOf(selected_education));
                    MiniProfilePrefence.setstr_country(this, str_country);
                    MiniProfilePrefence.setselected_grade(this, selected_grade);
                    MiniProfilePrefence.setselected_subgrade(this, selected_subgrade);
                    MiniProfilePrefence.setInterestedEducation(this, InterestedEducation);
                    MiniProfilePrefence.setselected_coursetype(this, selected_coursetype);
                    MiniProfilePrefence.setselectedyear(this, selected_year);
                    MiniProfilePrefence.setselected_areaofstudy(this, interestedArea.toString());
                    MiniProfilePrefence.setselected_areaofstudyOption2(this, interestedArea_Option2.toString());
                    MiniProfilePrefence.setenglish_exam_leveles(this, englishLevel.toString());
                    MiniProfilePrefence.setqualified_exams(this, qualifiedArr.toString());
                    MiniProfilePrefence.setqualified_exam_scores(this, qualifiedArr2.toString());
                    // Saves an empty string when any exam field is missing; see buildScores.
                    MiniProfilePrefence.setScores(this, buildScores(payload));
                    MiniProfilePrefence.setValidScoreStatus(this, valid_scores);
                    // Stored twice: once as a boolean and once as its text, "true" or "false".
                    MiniProfilePrefence.setvalid_scores(this, String.valueOf(valid_scores));
                    MiniProfilePrefence.setselected_budget(this, budget_id);
                    MiniProfilePrefence.setselected_inr_budget(this, inr_budget_id);
                    MiniProfilePrefence.setselected_interested_countrys(this, interested_arr.toString());
                    setUpviewPagerAsia();
                } else {
                    AppUtils.toast(MiniProfileActivity.this, jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(MiniProfileActivity.this, "Unable to load profile data");
            }
        });
        connect.execute(AppUtils.getMiniprofile);
    }

    /**
     * Groups the GRE, GMAT and SAT fields of the payload under "gre", "gmat" and "sat", renaming
     * each key to the str_-prefixed form. Every listed key is required, so one missing field makes
     * getString throw and the method returns "" rather than a partial object.
     */
    public String buildScores(JSONObject payload) {
        String scoresJson = "";
        try {
            JSONObject scores = new JSONObject();

            JSONObject gre = new JSONObject();
            gre.accumulate("str_gre_date", payload.getString("gre_exam_date"));
            gre.accumulate("str_gre_verbal", payload.getString("gre_verbal_score"));
            gre.accumulate("str_gre_verbal_percent", payload.getString("gre_verbal"));
            gre.accumulate("str_gre_quantative", payload.getString("gre_quantitative_score"));
            gre.accumulate("str_gre_quantative_percentage", payload.getString("gre_quantitative"));
            gre.accumulate("str_gre_analytical", payload.getString("gre_analytical_writing_score"));
            gre.accumulate("str_gre_analytical_percent", payload.getString("gre_analytical_writing"));
            scores.accumulate("gre", gre);
            JSONObject gmat = new JSONObject();
            gmat.accumulate("str_gmat_date", payload.getString("gmat_exam_date"));
            gmat.accumulate("str_gmat_verbal", payload.getString("gmat_verbal_score"));
            gmat.accumulate("str_gmat_verbal_percent", payload.getString("gmat_verbal"));
            gmat.accumulate("str_gmat_quantative", payload.getString("gmat_quantitative_score"));
            gmat.accumulate("str_gmat_quantative_percentm", payload.getString("gmat_quantitative"));
            gmat.accumulate("str_gmat_analytical", payload.getString("gmat_analytical_writing_score"));
            gmat.accumulate("str_gmat_analytical_percentage", payload.getString("gmat_analytical_writing"));
            gmat.accumulate("str_gmat_total_score", payload.getString("gmat_total_score"));
            gmat.accumulate("str_gmat_total_score_percentage", payload.getString("gmat_total_percentage"));
            scores.accumulate("gmat", gmat);
            JSONObject sat = new JSONObject();
            sat.accumulate("str_sat_date", payload.getString("sat_exam_date"));
            sat.accumulate("str_sat_rawscore", payload.getString("sat_raw_score"));
            sat.accumulate("str_sat_mathscore", payload.getString("sat_math_score"));
            sat.accumulate("str_sat_readingscore", payload.getString("sat_reading_score"));
            sat.accumulate("str_sat_writingscore", payload.getString("sat_writing_score"));
            sat.accumulate("str_sat_languagescore", payload.getString("sat_writing_language_score"));
            scores.accumulate("sat", sat);
            scoresJson = scores.toString();
            return scoresJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scoresJson;
    }

    // Hides the keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the keyboard is hidden only when an EditText had focus
        // before this touch and some view still has focus after it.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch point into the parent coordinates used by getLeft and
            // getTop. For example, with the view at screen x 100 and left 20, a raw x of 150 gives
            // 150 + 20 - 100 = 70, which is then checked against left and right.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused view's bounds hides the keyboard; touches
            // inside it keep the keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }

        }
        return ret;
    }
}
