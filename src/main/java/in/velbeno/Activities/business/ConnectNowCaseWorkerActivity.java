/*
 * Shows one student application and lets the user reach its case worker through in-app chat, the
 * phone dialer or WhatsApp. onCreate reads the application id and an optional "from" extra, wires
 * the views, then requests the application details. The reply fills the header and toolbar, and
 * also the fields that the click handlers read later: student id, case worker name and mobile, and
 * the institute and course ids. The "from" value chooses school or agent parameters and endpoints
 * for both requests. onResume combines it with the stored user type to set the chat label and to
 * decide whether to fetch the unread count.
 */
package in.velbeno.Activities.business;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Activities.ApplicationConversationActivity;
import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectNowCaseWorkerActivity extends AppCompatActivity {
    LinearLayout branchCounsellorLayout;
    TextView branchCounsellorTv;
    CircleImageView studentIV;
    TextView tv_name;
    TextView course_nameTV;
    TextView universityNameTv;
    TextView dateAndStatusTv;
    TextView countryTv;
    CardView callCounsellor;
    CardView chatNow;
    TextView tv_notification_countsss;
    /**
     * Starts as the "application_id" intent extra, or 0 when that extra is absent. The "id" of
     * each entry in the details response overwrites it. The chat screen and the unread-count
     * request use whatever value it holds when they run.
     */
    int applicationId;
    String image;
    String course_id;
    String institute_id;
    String studentName;
    String courseName;
    String universityName;
    String countryName;
    String country_image;
    /**
     * Holds the raw "case_worker_mobile" value from the response, even when it is empty or the
     * text "null". The phone handler filters out those cases itself before dialling.
     */
    String case_worker_moobile;
    String dateAndStatusName;
    String studentID;
    String caseWorkerName;
    /**
     * Rebuilt on each tap of the call card; the handlers inside the dialog close it through this
     * field.
     */
    Dialog referdialog = null;
    /**
     * Starts empty, so the WhatsApp choice shows the unavailable toast until a usable mobile has
     * arrived. Once set, it holds that mobile with every "+" removed, e.g. "+1 555 0100" becomes
     * "1 555 0100".
     */
    String agent_whatsapp_number = "";
    ProgressBar progressBar;
    TextView norecord;
    LinearLayout mainLayout;
    TextView chatNowViewNowTV;
    Toolbar toolbar;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The value "school" switches both requests to school parameters and endpoints; any other
     * value takes the agent path. A missing extra is turned into an empty string, so the
     * equalsIgnoreCase calls below never run on null.
     */
    String comefrom="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_now_case_worker);

        toolbar=(Toolbar)findViewById(R.id.toolbar);

        // Logs a screen_view event with this screen's name and class. The try keeps an analytics
        // failure from stopping the screen from opening.
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"Connect Now Case Worker Activity");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ConnectNowCaseWorkerActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if(intent!=null) {
           applicationId= intent.getIntExtra("application_id", 0);
            try{
                comefrom=intent.getStringExtra("from");
                if (comefrom == null) {
                    comefrom = "";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The toolbar must be installed as the action bar before getSupportActionBar is used. The
        // title starts blank and is replaced with the case worker's name once the response
        // supplies one.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle("");

        branchCounsellorLayout=(LinearLayout)findViewById(R.id.branchCounsellorLayout);
        branchCounsellorTv=(TextView) findViewById(R.id.branchCounsellorTv);

        studentIV = (CircleImageView) findViewById(R.id.studentIV);
        tv_name = (TextView) findViewById(R.id.tv_name);
        course_nameTV=(TextView) findViewById(R.id.course_nameTV);
        universityNameTv=(TextView) findViewById(R.id.universityNameTv);
        dateAndStatusTv=(TextView) findViewById(R.id.dateAndStatusTv);
        countryTv=(TextView) findViewById(R.id.countryTv);

        chatNow=(CardView) findViewById(R.id.chatNow);
        callCounsellor=(CardView) findViewById(R.id.callCounsellor);

        // This view is the unread badge on the chat card, shown or hidden by
        // unreadNotificationCount.
        tv_notification_countsss = (TextView) findViewById(R.id.tv_notification_countss);
        chatNowViewNowTV = (TextView) findViewById(R.id.chatNowViewNowTV);

        mainLayout=(LinearLayout) findViewById(R.id.mainLayout);
        progressBar=(ProgressBar) findViewById(R.id.progress);
        norecord=(TextView) findViewById(R.id.norecord);

        // Opens the conversation for this application with the current id and the "from" value.
        // Student id and case worker name come only from the details response, so a tap before
        // that response has been applied passes null for both.
        chatNow.setOnClickListener(v -> {
                    Intent intent1 =  new Intent(ConnectNowCaseWorkerActivity.this, ApplicationConversationActivity.class);
                    intent1.putExtra("application_id",applicationId);
                    intent1.putExtra("student_id",studentID);
                    intent1.putExtra("case_worker_name",caseWorkerName);
                    intent1.putExtra("from",comefrom);
                    startActivity(intent1);
                });
        // The two contact options live in a dialog built anew on each tap.
        callCounsellor.setOnClickListener(v -> showCallOnPhoneAndWhatsapp());

        // Opens the institute page using ids and names from the last applied response entry; these
        // extras are null until the response has been applied. country_image is sent as the logo,
        // and the favourite flag is always false.
        universityNameTv.setOnClickListener(v -> {


                    Intent i1= new Intent(ConnectNowCaseWorkerActivity.this, InstituteDetailActivity.class);
                    i1.putExtra("instituteID",institute_id);
                    i1.putExtra("instituteName",universityName);
                    i1.putExtra("country",countryName);
                    i1.putExtra("courceID",course_id);
                    i1.putExtra("logo",country_image);
                    i1.putExtra("isFav",false);
                    startActivity(i1);
        });



        // Only page 1 is requested, with an empty keyword.
        getInterestedStudentsTask(1,"");

    }
    /**
     * Builds a dialog without a title bar, headed with the case worker's name, offering phone and
     * WhatsApp. Each choice either starts another app or shows a toast, and then cancels the
     * dialog; the close icon only cancels it.
     */
    public void showCallOnPhoneAndWhatsapp() {
        referdialog = new Dialog(ConnectNowCaseWorkerActivity.this);
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.connect_by_call_whatsapp);
        TextView title=(TextView) referdialog.findViewById(R.id.title);
        title.setText(caseWorkerName);
        ImageView cancel = (ImageView) referdialog.findViewById(R.id.close);
        CardView callOnPhone = (CardView) referdialog.findViewById(R.id.callOnPhone);
        CardView callOnWhatsapp = (CardView) referdialog.findViewById(R.id.callOnWhatsapp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referdialog.cancel();
            }
        });

        callOnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or literal "null" mobile leaves the number empty, which leads to
                // the toast instead of the dialer.
                String instituteNo = "";
                if (case_worker_moobile != null && !"".equals(case_worker_moobile) && !"null".equals(case_worker_moobile)) {
                    instituteNo = case_worker_moobile;
                }
                try {
                    if (!"".equals(instituteNo)) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is involved. The surrounding catch
                        // stops a failure to start the dialer from ending the handler before the
                        // dialog is cancelled.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + instituteNo));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(ConnectNowCaseWorkerActivity.this, "Phone number is not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                referdialog.cancel();

            }
        });
        callOnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This number is non-empty only after the response held a mobile that was neither
                // empty nor "null".
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(ConnectNowCaseWorkerActivity.this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                referdialog.cancel();
            }
        });
        referdialog.show();
    }

    /**
     * Sets the chat card label and decides whether to fetch the unread badge. For school callers
     * the count is always fetched, with "View Chat" for type SP and "Chat Now" for any other type.
     * For other callers, only type C gets "Chat Now" and the count; B and every remaining type get
     * "View Chat" and no fetch. onResume runs after onCreate and again on each return to the
     * screen, so for the types that fetch, the badge is reloaded every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (comefrom.equalsIgnoreCase("school")){
            if (AppPreferences.getUserType(ConnectNowCaseWorkerActivity.this).equalsIgnoreCase("SP")) {
                chatNowViewNowTV.setText("View Chat");
                unreadNotificationCount();
            }
            else{
                chatNowViewNowTV.setText("Chat Now");
                unreadNotificationCount();
            }
        }
        else {
            if (AppPreferences.getUserType(ConnectNowCaseWorkerActivity.this).equalsIgnoreCase("B")) {
                chatNowViewNowTV.setText("View Chat");
            } else if (AppPreferences.getUserType(ConnectNowCaseWorkerActivity.this).equalsIgnoreCase("C")) {
                chatNowViewNowTV.setText("Chat Now");
                unreadNotificationCount();
            } else {
                chatNowViewNowTV.setText("View Chat");
            }
        }
    }

    /**
     * Requests the application details and fills the screen from the reply. While the request
     * runs, the progress bar shows and the main layout is hidden. The handler hides the progress
     * bar first, so it disappears whatever the outcome.
     */
    private void getInterestedStudentsTask(final int pageno, final String search) {

        norecord.setText("");
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // The body is a list of name=value pairs joined by "&", with each value URL-encoded as
        // UTF-8. If building it throws, uri keeps its empty value and the request is still sent
        // with it.
        String uri = "";
        try {
            // School callers identify themselves with login_user_type and login_school_id; other
            // callers send login_user_type_db and login_agent_id.
            if (comefrom.equalsIgnoreCase("school")) {
                uri = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                        "&pageNumber=" + URLEncoder.encode(pageno +"", "UTF-8") +
                        "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8")+
                        "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getApplicationContext()), "UTF-8")+
                        "&application_id=" + URLEncoder.encode(applicationId +"", "UTF-8")+
                        "&keyword=" + URLEncoder.encode(search, "UTF-8");
            }else {
                uri = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                        "&pageNumber=" + URLEncoder.encode(pageno +"", "UTF-8") +
                        "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8")+
                        "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(getApplicationContext()), "UTF-8")+
                        "&application_id=" + URLEncoder.encode(applicationId +"", "UTF-8")+
                        "&keyword=" + URLEncoder.encode(search, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before execute is called, so the reply is routed to it.
        ServerConnector conn = new ServerConnector(uri);
        conn.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // A null response only hides the progress bar, leaving the main layout hidden
                    // and no message shown.
                    if (response != null) {
                        L.e("Application Response : " + response);
                        JSONObject m = new JSONObject(response);
                        // Any Code other than 200 shows "No Record Found" and keeps the main
                        // layout hidden. On 200 the layout is shown before the payload is checked,
                        // so a missing or empty student_applications list leaves the views with
                        // their layout defaults.
                        if (m.getInt("Code") == 200) {
                        norecord.setText("");
                            mainLayout.setVisibility(View.VISIBLE);
                            if(m.has("Payload")){
                                // getJSONObject and getJSONArray throw when the value has another
                                // type. The outer catch then stops filling the screen partway, and
                                // values already applied stay in place.
                                JSONObject payload=m.getJSONObject("Payload");
                                if(payload.has("student_applications")){
                                    JSONArray student_applications=payload.getJSONArray("student_applications");
                                    if(student_applications.length()>0){
                                        // Every entry writes into the same views and fields. When
                                        // several entries come back, the last one wins for each
                                        // key it contains, and keys it lacks keep the values from
                                        // earlier entries.
                                        for (int i = 0; i < student_applications.length(); i++) {
                                            JSONObject obj = student_applications.getJSONObject(i);

                                            if(obj.has("id")){
                                                // Replacing the intent's id here means the chat
                                                // screen and later unread-count requests use the
                                                // server's id.
                                                applicationId= obj.getInt("id");

                                            }
                                            if(obj.has("student_id")){
                                                studentID= obj.getString("student_id");
                                            }
                                            if(obj.has("institute_course_id")){
                                                course_id= obj.getString("institute_course_id");
                                            }
                                            if(obj.has("student_name")){
                                                tv_name.setText(obj.getString("student_name"));
                                                studentName=obj.getString("student_name");
                                            }
                                            if(obj.has("course_name")){
                                                // The course name is trimmed both for display and
                                                // for the stored copy.
                                                course_nameTV.setText(obj.getString("course_name").trim());
                                                courseName=obj.getString("course_name").trim();
                                            }
                                            if(obj.has("institute_name")){
                                                universityName=obj.getString("institute_name");
                                                universityNameTv.setText(obj.getString("institute_name"));
                                            }
                                            if(obj.has("course_level")){
                                                String course_level= obj.getString("course_level");
                                            }
                                            if(obj.has("course_category")){
                                                String course_category= obj.getString("course_category");
                                            }
                                            if(obj.has("course_subcategory")){
                                                String course_subcategory= obj.getString("course_subcategory");
                                            }
                                            if(obj.has("course_description")){
                                                String course_description= obj.getString("course_description");
                                            }
                                            if(obj.has("course_duration")){
                                                String course_duration= obj.getString("course_duration");
                                            }
                                            if(obj.has("course_living_cost")){
                                                String course_living_cost= obj.getString("course_living_cost");
                                            }
                                            if(obj.has("course_application_fee")){
                                                String course_application_fee= obj.getString("course_application_fee");
                                            }
                                            if(obj.has("course_tution_fee")){
                                                String course_tution_fee= obj.getString("course_tution_fee");
                                            }
                                            if(obj.has("course_processing_time")){
                                                String course_processing_time= obj.getString("course_processing_time");
                                            }
                                            if(obj.has("add_date")){
                                                String add_date= obj.getString("add_date");
                                            }
                                            if(obj.has("country_id")){
                                                String country_id= obj.getString("country_id");
                                            }
                                            if(obj.has("country_name")){
                                                countryName=obj.getString("country_name");
                                                countryTv.setText(obj.getString("country_name"));
                                            }

                                            if(obj.has("country_image")){

                                                country_image=obj.getString("country_image");
                                            }
                                            // status and intake default to empty, so the line
                                            // written at the end of the loop always has both
                                            // parts. For example, intake "Fall" and status "Offer
                                            // Received" give "Fall | Offer Received"; with both
                                            // missing it reads " | ".
                                            String status="";
                                            if(obj.has("status")){
                                               status= obj.getString("status");
                                            }
                                            if(obj.has("case_worker_name")){
                                                // The toolbar title becomes "Case Worker: " followed
                                                // by the name, replacing the blank title set in
                                                // onCreate.
                                                caseWorkerName= obj.getString("case_worker_name");
                                                toolbar.setTitle("Case Worker: " + obj.getString("case_worker_name"));
                                            }
                                            String intake="";
                                            if(obj.has("intake")){
                                               intake= obj.getString("intake");
                                            }
                                            // The phone option gets the raw value, while the
                                            // WhatsApp number is set only for a usable value and
                                            // with "+" removed. A later entry with an unusable
                                            // mobile therefore leaves the earlier WhatsApp number
                                            // in place.
                                            if(obj.has("case_worker_mobile")){
                                                String case_worker_mobile= obj.getString("case_worker_mobile");
                                                if (!"".equals(case_worker_mobile) && !"null".equals(case_worker_mobile)) {
                                                    agent_whatsapp_number=case_worker_mobile.replace("+", "");
                                                }
                                               case_worker_moobile=obj.getString("case_worker_mobile");
                                            }
                                            String branch_name="";
                                            if(obj.has("branch_name")){
                                                branch_name= obj.getString("branch_name");
                                            }
                                            String counsellor_name="";
                                            if(obj.has("counsellor_name")){
                                                counsellor_name= obj.getString("counsellor_name");
                                            }
                                            // The branch and counsellor line is managed only for
                                            // non-school callers; for school callers it keeps its
                                            // layout visibility. Type C always hides it. Type B
                                            // and every other type share one rule: hide the line
                                            // when both names are empty, show whichever name is
                                            // present, or join both. For example, "Branch A" and
                                            // "Counsellor B" give "Branch A | Counsellor B".
                                            if(!comefrom.equalsIgnoreCase("school"))
                                            {
                                                if(AppPreferences.getUserType(ConnectNowCaseWorkerActivity.this).equalsIgnoreCase("B"))
                                                {
                                                    if(branch_name.equals("") && counsellor_name.equals(""))
                                                    {
                                                        branchCounsellorLayout.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        // Exactly one of these three checks matches, because
                                                        // the case with both names empty is handled above.
                                                        if(!branch_name.equals("") && !counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(branch_name+" | "+counsellor_name);
                                                        }

                                                        if(!branch_name.equals("") && counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(branch_name);
                                                        }
                                                        if(branch_name.equals("") && !counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(counsellor_name);
                                                        }
                                                    }
                                                }
                                                else if(AppPreferences.getUserType(ConnectNowCaseWorkerActivity.this).equalsIgnoreCase("C"))
                                                {
                                                    branchCounsellorLayout.setVisibility(View.GONE);
                                                }
                                                else {
                                                    if(branch_name.equals("") && counsellor_name.equals(""))
                                                    {
                                                        branchCounsellorLayout.setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        if(!branch_name.equals("") && !counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(branch_name+" | "+counsellor_name);
                                                        }

                                                        if(!branch_name.equals("") && counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(branch_name);
                                                        }
                                                        if(branch_name.equals("") && !counsellor_name.equals(""))
                                                        {
                                                            branchCounsellorLayout.setVisibility(View.VISIBLE);
                                                            branchCounsellorTv.setText(counsellor_name);
                                                        }
                                                    }
                                                }

                                            }
                                            // image keeps the raw value. The copy loaded into the
                                            // avatar has its "http:" prefix rewritten to "https:".
                                            // A blank value skips loading, so the avatar keeps
                                            // what it already shows.
                                            if(obj.has("profile_image")){
                                                image= obj.getString("profile_image");
                                                String img = obj.getString("profile_image");
                                                if(img!=null && !img.trim().isEmpty()) {
                                                    img=img.replace("http:","https:");
                                                    Picasso.with(getApplicationContext()).load(img).into(studentIV);
                                                }
                                            }
                                            // institute_id is used only by the institute page
                                            // opened from the university name.
                                            if(obj.has("institute_id")){
                                                 institute_id = obj.getString("institute_id");
                                            }

                                            dateAndStatusTv.setText(intake+" | "+ status);
                                        }
                                    }
                                }
                            }

                        }else {
                            norecord.setText("No Record Found");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // School callers read from the school applications endpoint. Other callers use a fixed
        // partner base path joined with the application list path from AppUtils.
        if (comefrom.equalsIgnoreCase("school")) {
            conn.execute(AppUtils.URL_SCHOOL_APPLICATIONS);
        }else {
            conn.execute("https://www.agentportal.example/apknew/rest/agents/partner_app/" + AppUtils.URL_ERP_YOUR_APPLICATION_LIST);

        }

    }
    /**
     * Fetches the unread count for the current application and shows it on the chat badge. The
     * body is built the same way as in the details request, with school or agent identifiers
     * chosen by comefrom. It is posted to the matching unread-count endpoint.
     */
    private void unreadNotificationCount() {
        String uri = "";
        try {
            if (comefrom.equalsIgnoreCase("school")) {
                uri = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8")+
                        "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getApplicationContext()), "UTF-8") +
                        "&application_id=" + URLEncoder.encode( applicationId+ "", "UTF-8") +
                        "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8");
            }else {
                uri = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                        "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(getApplicationContext()), "UTF-8") +
                        "&application_id=" + URLEncoder.encode( applicationId+ "", "UTF-8") +
                        "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector conn = new ServerConnector(uri);
        // Any failure to parse the reply is caught and leaves the badge as it was.
        conn.setDataDowmloadListner(response -> {
            try {
                L.e("response : " + response);
                JSONObject m = new JSONObject(response);
                if (m.getInt("Code") == 200) {
                    JSONObject payload = m.getJSONObject("Payload");
                    if (payload.has("notification")) {
                        try {
                            int notification_count = payload.getInt("notification");
                            // A count of 0 hides the badge; any other value is shown as plain
                            // text, e.g. 3 shows "3". A reply without a "notification" key leaves
                            // the badge untouched.
                            if (notification_count != 0) {
                                tv_notification_countsss.setText("" + notification_count);
                                tv_notification_countsss.setVisibility(View.VISIBLE);

                            } else {
                                tv_notification_countsss.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if (comefrom.equalsIgnoreCase("school")) {
            conn.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION_SCHOOL);
        }else {
            conn.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION);
        }
    }
    private void openWhatsApp() {
        boolean installed = whatsappInstalledOrNot("com.whatsapp");
        if (installed) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package is present. The uri parameter holds a package name, not a
     * URI.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return app_installed;
    }
}
