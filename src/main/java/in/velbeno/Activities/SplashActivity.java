/*
 * Runs the launch screen. It plays three logo animations, and when the third one ends it asks the
 * server for the agent configuration, stores the agent id, and then starts up to five list
 * loaders: countries, education levels, grades, study areas and valid English exams. Each loader
 * gets its response, then parses and stores it on a new background thread and sets its status flag
 * in a finally block. checkApiStatusAndRedirect is called after every loader and once after they
 * are started, and the first call that sees all five flags set posts a single navigation runnable.
 * That runnable closes this screen and opens a home screen chosen from the stored login type and
 * login state, or else the user-type chooser.
 */
package in.velbeno.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.school.SchoolHome;
import in.velbeno.HomeActivity;
import in.velbeno.Models.EducationLevel;
import in.velbeno.Models.Grade;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;
import in.velbeno.db.EducationLevelManager;
import in.velbeno.db.GradesDataManager;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Created in onCreate on the main thread, so a runnable posted to it runs on the main thread
     * even when the post comes from a loader's background thread.
     */
    private Handler handler;
    /**
     * Holds the pending navigation built by showSplashScreen. It is kept in a field so onPause can
     * remove it from the handler before it runs.
     */
    private Runnable runnable;
    /**
     * One flag per list loader. Each is set in that loader's finally block, or at once when the
     * loader is skipped, so it means "finished", not "succeeded": a non-200 code or a parse error
     * still sets it.
     */
    volatile boolean countryStatus = false;
    volatile boolean educationStatus = false;
    volatile boolean gradeStatus = false;
    volatile boolean studyAreaStatus = false;
    volatile boolean englishValidScoreStatus = false;
    /**
     * Read and set only inside the synchronized checkApiStatusAndRedirect. When several loaders
     * finish together, only one navigation is posted.
     */
    private boolean redirectPosted = false;
    /**
     * Logo views animated in onCreate. init looks up their ids, so init must run before the
     * startAnimation calls.
     */
    ImageView velbeno,educationImage,educationImageTwo;
    /**
     * Loaded with exit animations in init. onCreate declares locals named animation2 and
     * animation3, so the listeners and startAnimation calls there use those locals, not these
     * fields.
     */
    Animation animationEND1, animation2, animation3;

    /**
     * Set in onCreate, which runs before onResume reads it to log the screen view.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Made visible by the CountDownTimer one second after the third logo animation ends.
     */
    ProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the splash drawable as the window background before the layout is inflated, so it
        // shows behind the views.
        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        setContentView(R.layout.activity_splash);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        handler = new Handler();
        // Must come before the startAnimation calls below, which use the views that init finds.
        init();
        getHashkey();
        // Overwrites the stored student id with an empty string on every launch.
        AppPreferences.setStudentId(this,"");

        Animation animation1, animation2, animation3;

        // Each animation drives one view. Only animation3 has a listener that does work, so the
        // server requests wait until that animation ends.
        animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_global_reachsequential);
        animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_education_sequential);
        animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_matter_animation);

        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no connection only a toast is shown. GetAgentDetails is the only place that
                // starts the loaders, so on this path no loader runs and no navigation is posted.
                if (AppUtils.isConnectingToInternet(SplashActivity.this)){
                    GetAgentDetails();
                }else{
                    Toast.makeText(SplashActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                // A single 1000 ms interval. onTick does nothing, and onFinish shows the progress
                // bar one second after the animation ends, whether or not the device was online.
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        progress_bar.setVisibility(View.VISIBLE);
                    }

                }.start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // All three animations start together. Their timing comes from the anim resources.
        velbeno.startAnimation(animation1);
        educationImage.startAnimation(animation2);
        educationImageTwo.startAnimation(animation3);

        AppUtils.setAppUpdateDailog(getApplicationContext(),"show");
        L.e("User Id  : "+AppPreferences.getID(this));
        L.e("Firebase Id : "+AppPreferences.getToken(this));
    }

    /**
     * Logs, under the tag Base64, the Base64 form of the SHA-1 digest of each signature the
     * package is signed with. NO_WRAP keeps each digest on one log line. Either failure only goes
     * to the debug log, so onCreate goes on.
     */
    public void getHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("Base64",
                        Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);

        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);

        }
    }
    /**
     * Finds the views and loads the exit animations. It must run after setContentView, or
     * findViewById would return null.
     */
    private void init(){
        progress_bar=findViewById(R.id.progress_bar);
        velbeno=findViewById(R.id.velbeno);
        educationImage=findViewById(R.id.educationImage);
        educationImageTwo=findViewById(R.id.educationImageTwo);

        animationEND1= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.exit_one);
        animation2= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.exit_two);
        animation3= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.exit_two);


    }

    @Override
    protected void onPause() {
        // runnable stays null until showSplashScreen has built a redirect, so the check skips
        // removal before then.
        super.onPause();
        //Need to remove the handler tasks
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Builds and posts the navigation. The types other and student both use isUserLoggedIn, while
     * business and school each use their own check. An unmatched type, or a matched type with no
     * login, goes to the user-type chooser.
     */
    private void showSplashScreen() {
        runnable = () -> {
            // finish only marks this activity to close, so the startActivity calls below still run
            // from it.
            finish();

            if(AppPreferences.getLoginType(SplashActivity.this).equals("other")){
                if(AppPreferences.isUserLoggedIn(SplashActivity.this)){
                    Intent intent=new Intent(SplashActivity.this, CRMHome.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // pressing back from the home screen does not come back to the splash.
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
                }else{
                    redirectToLoginScreen();
                }
            }else if(AppPreferences.getLoginType(SplashActivity.this).equals("business")){
                if(AppPreferences.isBusinessLoggedIn(SplashActivity.this)){
                    Intent intent=new Intent(SplashActivity.this, BusinessDashboardActivity.class);
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
                }else{
                    redirectToLoginScreen();
                }
            }else if(AppPreferences.getLoginType(SplashActivity.this).equals("school")){
                if(AppPreferences.isSchoolLoggedIn(SplashActivity.this)){
                    Intent intent=new Intent(SplashActivity.this, SchoolHome.class);
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
                }else{
                    redirectToLoginScreen();
                }
            }else if(AppPreferences.getLoginType(SplashActivity.this).equals("student")){
                if(AppPreferences.isUserLoggedIn(SplashActivity.this)){
                    Intent intent=new Intent(SplashActivity.this, HomeActivity.class);
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
                }else{
                    redirectToLoginScreen();
                }
            }else
                {
                redirectToLoginScreen();
            }
        };
        //Post to the main thread, since the API callbacks finish on background threads
        handler.postDelayed(runnable, 1);
    }

    /**
     * Opens the user-type chooser in a cleared task, with the same flags as the home-screen
     * branches.
     */
    private void redirectToLoginScreen(){
        Intent intent=new Intent(SplashActivity.this,ChooseUserTypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
        startActivity(intent);
    }

    /**
     * Requests the full country list with empty search and page fields, plus the agent id that
     * GetAgentDetails stored. The response is handled on a new thread, which replaces the
     * countries table with the parsed rows and sets the country-loaded preference.
     */
    private void GetCountry() {
        String postParameters = "";
        try {
            // If encoding throws, the exception is printed and postParameters keeps its empty
            // value, because the assignment happens only after the whole expression is built.
            postParameters = "search_country=" + URLEncoder.encode("", "UTF-8") + "&" + "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID+ "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sconnect = new ServerConnector(postParameters);
        sconnect.setDataDowmloadListner(response -> {
            Thread background = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        L.e("Country :" + response);
                        // Opened inside the try, so the finally block always pairs it with
                        // closeDatabase, even when parsing fails.
                        DbManager.getInstance().openDatabase();
                        JSONObject objJsonPadre = new JSONObject(response);
                        int resultCode = objJsonPadre.getInt("Code");
                        if (resultCode == 200) {
                            JSONObject objPayload = objJsonPadre.getJSONObject("Payload");
                            JSONArray countries = objPayload.getJSONArray("countries");
                            ArrayList<ContentValues> values = new ArrayList<ContentValues>();
                            // Every key is read with getString. One item missing any of the eight
                            // keys throws, the catch skips replaceList, and the table is not
                            // touched.
                            for (int i = 0; i < countries.length(); i++) {

                                ContentValues value = new ContentValues();

                                String id, name, currency, country_calling_code, minimum_value,country_image,maximum_value,iso_short_code;
                                id = countries.getJSONObject(i).getString("id");
                                name = countries.getJSONObject(i).getString("name");
                                currency = countries.getJSONObject(i).getString("currency");
                                country_calling_code = countries.getJSONObject(i).getString("country_calling_code");
                                minimum_value = countries.getJSONObject(i).getString("minimum_value");
                                country_image = countries.getJSONObject(i).getString("country_image");
                                maximum_value = countries.getJSONObject(i).getString("maximum_value");
                                iso_short_code = countries.getJSONObject(i).getString("iso_short_code");
                                value.put("id", id);
                                value.put("name", name);
                                value.put("currency", currency);
                                value.put("country_calling_code", country_calling_code);
                                value.put("minimum_value", minimum_value);
                                // The JSON key country_image is stored in the column image. The
                                // other columns keep their JSON names.
                                value.put("image", country_image);
                                value.put("maximum_value", maximum_value);
                                value.put("iso_short_code", iso_short_code);

                                values.add(value);
                            }
                            // Called once with the whole list after the loop, so the table changes
                            // only when every item parsed.
                            DbManager.getInstance().replaceList("countries", values);
                            AppPreferences.setIsCountryLoaded(SplashActivity.this, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        countryStatus = true;
                        // Runs on this background thread. Only the call that first sees all five
                        // flags set posts the navigation.
                        checkApiStatusAndRedirect();
                    }

                }

            });

            background.start();
        });
        sconnect.execute(AppUtils.COUNTRYLIST);
    }

    /**
     * Unlike the country and study-area loaders, it does not open DbManager, because storage goes
     * through EducationLevelManager. Each item's name becomes the level's title.
     */
    private void getEducationLevel() {
        String postParameters = "";
        try {
            postParameters = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sconnect = new ServerConnector(postParameters);
        sconnect.setDataDowmloadListner(response -> {
            // Created fresh for each response and filled only by the background thread that
            // follows.
            List<EducationLevel> educationLevels = new ArrayList<>();
            L.e("Education :" + response);
            Thread background = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject objJsonPadre = new JSONObject(response);
                        int resultCode = objJsonPadre.getInt("Code");
                        if (resultCode == 200) {
                            JSONObject objPayload = objJsonPadre.getJSONObject("Payload");
                            JSONArray educations = objPayload.getJSONArray("educations");
                            for (int i = 0; i < educations.length(); i++) {
                                String id, name;
                                id = educations.getJSONObject(i).getString("id");
                                name = educations.getJSONObject(i).getString("name");
                                EducationLevel educationLevel = new EducationLevel();
                                educationLevel.setId(id);
                                educationLevel.setTitle(name);
                                educationLevels.add(educationLevel);
                            }
                            // Saved once after every item has parsed. A parse error leaves nothing
                            // saved but still sets educationStatus.
                            EducationLevelManager.saveEducationLavel(educationLevels);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        educationStatus = true;
                        checkApiStatusAndRedirect();
                    }
                }
            });
            background.start();
        });
        sconnect.execute(AppUtils.Educations);
    }

    /**
     * Here Payload is a JSON array, not an object. Each category holds a divisions array, and the
     * result is flattened to one Grade per division that also carries its category's id and name.
     * For example, a category with id 5 and name A and divisions 51 and 52 gives two Grades, both
     * with category 5 and name A. A category with no divisions gives none.
     */
    private void getGrades() {
        String postParameters = "";
        try {
            postParameters = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sconnect = new ServerConnector(postParameters);
        sconnect.setDataDowmloadListner(response -> {
            List<Grade> grades = new ArrayList<>();
                Thread background = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            L.e("Grade :" + response);

                            JSONObject objJsonPadre = new JSONObject(response);
                            int resultCode = objJsonPadre.getInt("Code");
                            if (resultCode == 200) {
                                // The raw response is stored before the array is parsed, so it is
                                // kept even if a later item fails and saveGrades is skipped.
                                AppPreferences.setGradeString(SplashActivity.this, response);
                                JSONArray payload = objJsonPadre.getJSONArray("Payload");
                                for (int i = 0; i < payload.length(); i++) {
                                    String id, name;
                                    id = payload.getJSONObject(i).getString("id");
                                    name = payload.getJSONObject(i).getString("name");

                                    JSONArray divisions = payload.getJSONObject(i).getJSONArray("divisions");
                                    for(int j=0; j<divisions.length(); j++){
                                        String grade_id, grade_name;
                                        grade_id = divisions.getJSONObject(j).getString("id");
                                        grade_name = divisions.getJSONObject(j).getString("name");
                                        Grade grade = new Grade();
                                        grade.setGradeCatId(id);
                                        grade.setGradeCatName(name);
                                        grade.setGradeId(grade_id);
                                        grade.setGradeName(grade_name);
                                        grades.add(grade);
                                    }
                                }
                                GradesDataManager.saveGrades(grades);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            gradeStatus = true;
                            checkApiStatusAndRedirect();
                        }
                    }
                });

                background.start();
        });
        sconnect.execute(AppUtils.GRADES);
    }

    /**
     * Fetches course subcategories. GetAgentDetails passes an empty search and page, so both
     * fields are sent empty. It follows GetCountry's open, parse and close pattern, replacing the
     * Areastudy table and setting the area-loaded preference.
     */
    private void GetStudyArea(String searchString,String page) {
        String postParameters = "";
        try {
            postParameters = "search_subcategory=" + URLEncoder.encode(searchString, "UTF-8") + "&" + "page_number=" + URLEncoder.encode(page, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID+ "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sconnect = new ServerConnector(postParameters);
        sconnect.setDataDowmloadListner(response -> {
            L.e("StudyArea :" + response);

            Thread background = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DbManager.getInstance().openDatabase();

                        JSONObject objJsonPadre = new JSONObject(response);
                        int resultCode = objJsonPadre.getInt("Code");
                        if (resultCode == 200) {

                            JSONObject objPayload = objJsonPadre.getJSONObject("Payload");
                            // Each item needs both id and name. A missing key throws before
                            // replaceList, so the table is left unchanged.
                            JSONArray subCategories = objPayload.getJSONArray("course_sub_cat");
                            ArrayList<ContentValues> values = new ArrayList<ContentValues>();
                            for (int i = 0; i < subCategories.length(); i++) {

                                ContentValues value = new ContentValues();

                                String id, name;
                                id = subCategories.getJSONObject(i).getString("id");
                                name = subCategories.getJSONObject(i).getString("name");

                                value.put("id", id);
                                value.put("name", name);
                                values.add(value);
                            }
                            DbManager.getInstance().replaceList("Areastudy", values);
                            AppPreferences.setIsAreaLoaded(SplashActivity.this, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        studyAreaStatus = true;
                        checkApiStatusAndRedirect();
                    }

                }
            });

            background.start();
        });
        sconnect.execute(AppUtils.AreaofStudy);
    }

    /**
     * Stores the whole raw response string in preferences, not just the exams array. getJSONObject
     * and getJSONArray throw when a key is missing, which lands in the catch and skips the store.
     * The log line here omits the response.
     */
    private void GetEnglishValidScore() {
        String postParameters = "";
        try {
            postParameters = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sconnect = new ServerConnector(postParameters);
        sconnect.setDataDowmloadListner(response -> {
            Thread background = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        L.e("English Valid Score");
                        JSONObject objJsonPadre = new JSONObject(response);
                        int resultCode = objJsonPadre.getInt("Code");
                        if(resultCode == 200){
                            // Only stored when the payload contains the exams array
                            JSONObject objPayload = objJsonPadre.getJSONObject("Payload");
                            JSONArray exams = objPayload.getJSONArray("exams");
                            AppPreferences.setValidEnglishScore(SplashActivity.this,response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        englishValidScoreStatus = true;
                        checkApiStatusAndRedirect();
                    }

                }
            });

            background.start();
        });
        sconnect.execute(AppUtils.Valid_Exams);
    }

    /**
     * Sends a GET with no parameters to the configuration endpoint. On code 200 with a Payload
     * holding app_agent_id, it stores that id first, because every loader reads it when building
     * its request, and then starts the loaders. Any other code shows the server's Message in a
     * toast. Code 200 without Payload or app_agent_id shows nothing and starts nothing, and a JSON
     * error shows a generic toast.
     */
    private void GetAgentDetails() {
        ServerConnector sconnect = new ServerConnector("");
        sconnect.setIsget(true);
        sconnect.setDataDowmloadListner(msg -> {
            try {
                L.e("Agent Details : "+msg);
                JSONObject ob = new JSONObject(msg);
                int code = ob.getInt("Code");
                // This is read before the code is checked. A response without Message gives an
                // empty message.
                String message = ob.optString("Message");
                if (code == 200) {
                    if (ob.has("Payload")) {
                        JSONObject data = ob.getJSONObject("Payload");
                        if (data.has("app_agent_id")) {
                            // Must come before the loader calls below, since each one reads the
                            // agent id while building its post parameters.
                            AppPreferences.setAgentID(SplashActivity.this,data.getString("app_agent_id"));
                            // Connectivity is rechecked before each loader. A loader skipped here
                            // is marked finished at once.
                            if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
                                GetCountry();
                            } else {
                                countryStatus = true;
                            }
                            if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
                                getEducationLevel();
                            } else {
                                educationStatus = true;
                            }
                            if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
                                getGrades();
                            } else {
                                gradeStatus = true;
                            }
                            if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
                                GetStudyArea("","");
                            } else {
                                studyAreaStatus = true;
                            }
                            if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
                                GetEnglishValidScore();
                            } else {
                                englishValidScoreStatus = true;
                            }
                            // Needed when every connectivity check failed. In that case all five
                            // flags are already true and no loader will call this, so this call
                            // posts the redirect. If a loader started and has not finished, its
                            // flag is still false and the call returns without posting.
                            checkApiStatusAndRedirect();
                            AppUtils.setAppUpdateDailog(getApplicationContext(),"show");
                        }
                    }
                } else
                    {
                    Toast.makeText(SplashActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SplashActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        sconnect.execute("https://backend.example/apknew/rest/agents/global_reach/configurations.php");
    }

    /**
     * synchronized makes the check of redirectPosted and its update one step, so two threads
     * finishing at the same moment cannot both call showSplashScreen. It is called from each
     * loader thread and from the agent callback.
     */
    public synchronized void checkApiStatusAndRedirect(){
        if(countryStatus && educationStatus && gradeStatus  && studyAreaStatus && englishValidScoreStatus && !redirectPosted){
            redirectPosted = true;
            showSplashScreen();
        }
    }

    /**
     * Logs a screen_view analytics event on every resume, including returns to this screen. Any
     * exception is caught, so logging cannot stop the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            Bundle splashScreenBundle = new Bundle();
            splashScreenBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Splash Screen");
            splashScreenBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SplashActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, splashScreenBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
