/*
 * Lets a counsellor search students by keyword and open the document-upload screen for a chosen
 * result. onCreate logs a screen-view analytics event, sets up the toolbar and then calls init,
 * which wires the search button, the result list and its click handling. Each valid search starts
 * a GetStudentDetails task. That task shows a blocking progress dialog, posts the stored user,
 * type and agent ids with the keywords, and parses the JSON reply on the UI thread into
 * StudentData rows for the adapter. Tapping a row's upload view passes that student's id and full
 * name to CounsellorUploadDocumentsActivity.
 */
package in.velbeno.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.crm.CounsellorUploadDocumentsActivity;
import in.velbeno.Adapters.StudentSearchAdapter;
import in.velbeno.Models.StudentData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CounsellorSearchStudentActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button searchBtn;
    EditText searchEt;
    TextView messageReport;
    CardView studentCardl,uploadDocuments;
    StudentSearchAdapter studentSearchAdapter;
    RecyclerView recyclerView;
    /**
     * Rows behind the result list; it is replaced by a new list on each successful search and is
     * the list that item clicks index into.
     */
    ArrayList<StudentData> studentDataArrayList;
    String student_id = "";
    /**
     * Used only in onCreate to send the screen-view event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_search_student);

        // Any analytics failure is caught and printed, so the rest of the screen setup still runs.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Search Student Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CounsellorSearchStudentActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon closes this screen, returning to whatever started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This comes after setSupportActionBar, so the title is applied to this toolbar acting as
        // the action bar.
        getSupportActionBar().setTitle("Upload Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Called after setContentView because init looks up views from this layout.
        init();
    }

    /**
     * Finds the views, attaches the search click handler, and gives the RecyclerView a vertical
     * layout and an adapter that starts with an empty list.
     */
    public void init(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchEt = (EditText) findViewById(R.id.searchEt);
        uploadDocuments = (CardView) findViewById(R.id.uploadDocuments);
        messageReport = (TextView) findViewById(R.id.messageReport);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces, such as "   ", becomes ""
                // and produces the toast instead of a request.
                if(!"".equals(searchEt.getText().toString().trim())){
                    AppUtils.hideSoftKeyboard(CounsellorSearchStudentActivity.this);
                    // A new task is created per click because an AsyncTask instance can only be
                    // executed once; the URL and the trimmed keywords become arg0[0] and arg0[1]
                    // in doInBackground.
                    new GetStudentDetails().execute("https://www.agency-portal.example/apknew/rest/agents/global_reach/"+AppUtils.URL_SEARCH_STUDENT,searchEt.getText().toString().trim());
                }else {
                    AppUtils.toast(CounsellorSearchStudentActivity.this,"Please enter Keywords");
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with this empty list; later results reach it through updateData.
        studentDataArrayList = new ArrayList<>();
        studentSearchAdapter = new StudentSearchAdapter(this,studentDataArrayList);
        recyclerView.setAdapter(studentSearchAdapter);
        // The adapter reports both the position and the exact view tapped, so one listener can
        // tell the upload button apart from other parts of a row.
        studentSearchAdapter.setOnItemClickListener(new StudentSearchAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try{
                    // The position is read from the current studentDataArrayList; any exception
                    // here, such as an index out of range, is printed and the tap does nothing.
                    StudentData studentData = studentDataArrayList.get(position);
                    // Only the view with id upload opens the upload screen; taps on other views in
                    // the row are ignored.
                    if(v.getId() == R.id.upload){
                        Intent i = new Intent(CounsellorSearchStudentActivity.this,CounsellorUploadDocumentsActivity.class);
                        i.putExtra("student_id",studentData.getStudent_id());
                        // The name extra joins first and last name with one space, e.g. "A" and
                        // "B" give "A B", and two empty names give " ".
                        i.putExtra("name",studentData.getFirstname()+" "+studentData.getLastname());
                        startActivity(i);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    /**
     * Takes String parameters (URL, keywords), reports no progress and returns the raw response
     * body as a String.
     */
    private class GetStudentDetails extends AsyncTask<String, Void, String> {

        /**
         * Built when the task is constructed, which happens inside the click handler on the UI
         * thread.
         */
        ProgressDialog pd = new ProgressDialog(CounsellorSearchStudentActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Searching, Please wait...");
            // The dialog cannot be cancelled by back or an outside touch, so it stays up until
            // onPostExecute dismisses it in its finally block.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        /**
         * Runs off the UI thread; on any exception the printed stack trace is the only trace and
         * "" is returned.
         */
        protected String doInBackground(String... arg0) {

            String result = "";
            try {
                String url = arg0[0];
                String keywords = arg0[1];

                // The 2 is only a starting capacity; the list grows to hold all four pairs.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The user id, user type and agent id come from AppPreferences, so the search is
                // sent for whoever is stored as logged in.
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(CounsellorSearchStudentActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(CounsellorSearchStudentActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(CounsellorSearchStudentActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("keywords", keywords));

                L.e("Request : " + nameValuePairs.toString());

                // The response text becomes the task result that onPostExecute receives.
                result = ServerRequest.sendForm(url, nameValuePairs);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the UI thread; an empty or non-JSON result makes the JSONObject constructor
         * throw, which is caught, and the finally block still closes the dialog.
         */
        protected void onPostExecute(String result) {

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                JSONObject payload = jsonObject.getJSONObject("Payload");
                String message = jsonObject.getString("Message");
                // Code is compared as the string "200", so only that exact text counts as success.
                if("200".equals(jsonObject.getString("Code"))){
                    JSONArray jsonArray = payload.getJSONArray("student_lists");

                    // A fresh list per successful search means earlier results are replaced rather
                    // than appended.
                    studentDataArrayList = new ArrayList<>();
                    // An empty student_lists array shows the server's Message in messageReport
                    // instead of rows.
                    if(jsonArray.length()==0){
                        if(studentDataArrayList.size()==0){
                            messageReport.setText(message);
                        }
                    }else{
                        // The array length is read once into size before the loop.
                        for(int i=0,size=jsonArray.length();i<size;i++){
                            StudentData studentData = new StudentData();

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // Every field starts as "" and is overwritten only when its key
                            // exists, so an absent key never leaves a null in StudentData.
                            String student_id = "";
                            if(jsonObject1.has("student_id")){
                                student_id = jsonObject1.getString("student_id");
                            }

                            String firstname = "";
                            if(jsonObject1.has("firstname")){
                                firstname = jsonObject1.getString("firstname");
                            }
                            String lastname = "";
                            if(jsonObject1.has("lastname")){
                                lastname = jsonObject1.getString("lastname");
                            }
                            String mobileNumber = "";
                            if(jsonObject1.has("mobileNumber")){
                                mobileNumber = jsonObject1.getString("mobileNumber");
                            }
                            String email = "";
                            if(jsonObject1.has("email")){
                                email = jsonObject1.getString("email");
                            }
                            String gender = "";
                            if(jsonObject1.has("gender")){
                                gender = jsonObject1.getString("gender");
                                // A JSON null read with getString comes back as the text "null";
                                // that text, in any case, is turned into "" for gender.
                                if("null".equalsIgnoreCase(gender)){
                                    gender = "";
                                }
                            }

                            String date_of_birth = "";
                            if(jsonObject1.has("date_of_birth")){
                                date_of_birth = jsonObject1.getString("date_of_birth");
                            }
                            String unica_student_code = "";
                            if(jsonObject1.has("unica_student_code")){
                                unica_student_code = jsonObject1.getString("unica_student_code");
                            }
                            String residential_city = "";
                            if(jsonObject1.has("residential_city")){
                                residential_city = jsonObject1.getString("residential_city");
                            }
                            String country_id = "";
                            if(jsonObject1.has("country_id")){
                                country_id = jsonObject1.getString("country_id");
                            }
                            String country_name = "";
                            if(jsonObject1.has("country_name")){
                                country_name = jsonObject1.getString("country_name");
                            }
                            String interested_year = "";
                            if(jsonObject1.has("interested_year")){
                                interested_year = jsonObject1.getString("interested_year");
                            }
                            String apply_education_level_id = "";
                            if(jsonObject1.has("apply_education_level_id")){
                                apply_education_level_id = jsonObject1.getString("apply_education_level_id");
                            }
                            String apply_education_level_name = "";
                            if(jsonObject1.has("apply_education_level_name")){
                                apply_education_level_name = jsonObject1.getString("apply_education_level_name");
                            }
                            String interested_country_names = "";
                            if(jsonObject1.has("interested_country_names")){
                                interested_country_names = jsonObject1.getString("interested_country_names");
                            }
                            String interested_parent_category_id = "";
                            if(jsonObject1.has("interested_parent_category_id")){
                                interested_parent_category_id = jsonObject1.getString("interested_parent_category_id");
                            }
                            String interested_parent_category_name = "";
                            if(jsonObject1.has("interested_parent_category_name")){
                                interested_parent_category_name = jsonObject1.getString("interested_parent_category_name");
                            }
                            String interested_category_id = "";
                            if(jsonObject1.has("interested_category_id")){
                                interested_category_id = jsonObject1.getString("interested_category_id");
                            }
                            String interested_category_name = "";
                            if(jsonObject1.has("interested_category_name")){
                                interested_category_name = jsonObject1.getString("interested_category_name");
                            }
                            String profile_image = "";
                            if(jsonObject1.has("profile_image")){
                                profile_image = jsonObject1.getString("profile_image");
                            }

                            //set value
                            studentData.setStudent_id(student_id);
                            studentData.setFirstname(firstname);
                            studentData.setLastname(lastname);
                            studentData.setMobileNumber(mobileNumber);
                            studentData.setEmail(email);
                            studentData.setGender(gender);
                            studentData.setDate_of_birth(date_of_birth);
                            studentData.setUnica_student_code(unica_student_code);
                            studentData.setResidential_city(residential_city);
                            studentData.setCountry_id(country_id);
                            studentData.setCountry_name(country_name);
                            studentData.setInterested_year(interested_year);
                            studentData.setApply_education_level_id(apply_education_level_id);
                            studentData.setApply_education_level_name(apply_education_level_name);
                            studentData.setInterested_country_names(interested_country_names);
                            studentData.setInterested_parent_category_id(interested_parent_category_id);
                            studentData.setInterested_parent_category_name(interested_parent_category_name);
                            studentData.setInterested_category_id(interested_category_id);
                            studentData.setInterested_category_name(interested_category_name);
                            // The JSON key profile_image is stored through setImage.
                            studentData.setImage(profile_image);

                            studentDataArrayList.add(studentData);
                        }
                        // Clears any earlier "no results" message once at least one row was
                        // parsed.
                        if(studentDataArrayList.size()>0){
                            messageReport.setText("");
                        }
                    }

                    //update data to view
                    try{
                        if(studentDataArrayList != null){
                            if(studentDataArrayList!=null){
                                // The adapter is handed the newly built list, so its rows match
                                // what item clicks read from studentDataArrayList.
                                studentSearchAdapter.updateData(studentDataArrayList);
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }else {
                    // On a non-200 code the server message is only toasted; the current list and
                    // messageReport are left as they were.
                    AppUtils.toast(CounsellorSearchStudentActivity.this,message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Dismissal runs on every path through onPostExecute, success or failure, so the
                // non-cancelable dialog always closes.
                try{
                    if(pd != null){
                        pd.dismiss();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
}
