/*
 * Presents a business sign-in form with a user-type spinner. It posts the entered credentials
 * together with the stored agent ID and device token, and on success saves the returned user
 * details in AppPreferences before opening the business dashboard. On creation, if online,
 * GetAgentDetails fetches configurations and stores app_agent_id, then its finally block fills the
 * spinner through setUserType. Selecting a spinner item writes userTypeId, which LoginRequest
 * reads later on its background thread. The sign-in button goes through onClick to submitForm,
 * which checks that both fields are non-blank before starting LoginRequest, whose pre- and
 * post-execute steps share the progressDialog field.
 */
package in.velbeno.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Adapters.crm.UserTypeAdapter;
import in.velbeno.Models.crm.UserTypeData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*--------Business Login Activity-------*/
public class BusinessAccountLoginActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView eyeToggleIV;
    EditText userEmail,userPassword;
    Button signIn;
    ProgressBar linearProgress;
    ProgressDialog progressDialog;
    UserTypeAdapter userTypeAdapter;
    Spinner user_type_spinner;
    /**
     * Set by the validators and by MyTextWatcher, and read together by buttonEnableDisable to
     * decide whether sign-in is enabled.
     */
    boolean emailToggle = false, passToggle = false;
    /**
     * Stays "" until a spinner item with a real id is chosen; the placeholder at index 0 also
     * carries "", so that is what is posted if nothing else is picked.
     */
    String userTypeId = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_account_login);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        initView();

        // The spinner is filled only from GetAgentDetails's callback, so without a connection it
        // stays empty and userTypeId stays "".
        if (AppUtils.isConnectingToInternet(BusinessAccountLoginActivity.this)) {
            GetAgentDetails();
        } else {
            Toast.makeText(BusinessAccountLoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void initView() {
        linearProgress = findViewById(R.id.linearProgress);
        userEmail = findViewById(R.id.userEmail);
        userPassword = findViewById(R.id.userPassword);
        signIn = findViewById(R.id.signIn);
        signIn.setOnClickListener(this);
        eyeToggleIV = findViewById(R.id.eyeToggleIV);
        // The password starts masked, and the eye icon's tag string tracks the state: "close"
        // switches to plain text, and any other tag value switches back to masked.
        userPassword.setTransformationMethod(new PasswordTransformationMethod());

        user_type_spinner = findViewById(R.id.user_type);

        eyeToggleIV.setOnClickListener(v -> {
            if ("close".equalsIgnoreCase(eyeToggleIV.getTag().toString())) {
                userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeToggleIV.setImageDrawable(getResources().getDrawable(R.drawable.eye_open));
                eyeToggleIV.setTag("open");

            } else {
                userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeToggleIV.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
                eyeToggleIV.setTag("close");

            }
        });

        userPassword.setError(null);
        userEmail.requestFocus();

        user_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the chosen position supplies the id; picking the "Select
                // User Type" placeholder at position 0 resets userTypeId to "".
                UserTypeData item = (UserTypeData) userTypeAdapter.getItem(position);
                userTypeId = item.getUserTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is registered with this listener, so every other id falls
        // through the switch with no action.
        int id = v.getId();
        switch (id) {
            case R.id.signIn:
                submitForm();
                break;
        }
    }

    /*--------login Method-------*/
    private void submitForm() {
        try {
            // The email check runs first and returns early, so at most one field shows an error
            // per attempt; only blankness is tested here, not the address format.
            if (!validateEmailBlank()) {
                return;
            }
            if (!validatePass()) {
                return;
            }
            // The array order (URL, email, password) must match the indices that doInBackground
            // reads. The password is sent untrimmed even though validatePass trims it for its
            // check: "  " is rejected, while " abc " is sent with its spaces.
            new LoginRequest().execute(new String[]{"https://www.portal.example/apknew/rest/agents/partner/"+ AppUtils.URL_ERP_LOGIN,
                    userEmail.getText().toString(), userPassword.getText().toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------ Login Request ------*/
    private class LoginRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread and kept in the activity field, so onPostExecute can
            // dismiss the same dialog.
            progressDialog = AppUtils.getLoginDialog(BusinessAccountLoginActivity.this);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String json = "";
            try {

                // userTypeId is read here from the background thread, so the request uses whatever
                // item was selected when the task ran.
                L.e("User Type : " + userTypeId);

                String postReceiverUrl = strings[0];
                String email = strings[1];
                String password = strings[2];

                // Capacity 2 is only an initial size; the list grows to hold the six pairs added
                // below.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                nameValuePairs.add(new BasicNameValuePair("user_type", userTypeId));
                // Uses the agent ID that GetAgentDetails stored; if that call has not finished
                // yet, whatever value was saved earlier is sent.
                nameValuePairs.add(new BasicNameValuePair("app_agent_id",  AppPreferences.getAgentID(BusinessAccountLoginActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("device_id", AppPreferences.getToken(BusinessAccountLoginActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("device_type", "A"));

                // On any exception json stays "", which onPostExecute cannot parse. That error is
                // reported with a toast after the dialog closes.
                json = ServerRequest.sendForm(postReceiverUrl, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }


        @Override
        protected void onPostExecute(final String s) {
            progressDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(s);
                // "Message" is required; if it is missing the whole response is ignored through
                // the catch, which shows only a generic toast.
                String message = jObj.getString("Message");
                String code;
                // Without a "Code" key nothing is shown at all: the dialog closes and the form
                // stays as it was.
                if (jObj.has("Code")) {
                    code = jObj.getString("Code");
                    if ("200".equalsIgnoreCase(code)) {
                        if (jObj.has("Payload")) {
                            JSONObject responseObj = jObj.getJSONObject("Payload");
                            // With Code "200" and a Payload but no user_details, the response is
                            // dropped silently, with no toast and no navigation.
                            if (responseObj.has("user_details")) {
                                JSONObject userDetailsObj = responseObj.getJSONObject("user_details");

                                // Each value is written only when its key is present, so an absent
                                // key leaves the previously stored preference in place.
                                if (userDetailsObj.has("login_user_id")) {
                                    AppPreferences.setID(getApplicationContext(), userDetailsObj.getString("login_user_id"));
                                }
                                if (userDetailsObj.has("login_user_type_db")) {
                                    AppPreferences.setUserType(getApplicationContext(), userDetailsObj.getString("login_user_type_db"));
                                }
                                if (userDetailsObj.has("login_agent_id")) {
                                    AppPreferences.setLoginAgentID(getApplicationContext(), userDetailsObj.getString("login_agent_id"));
                                }
                                if (userDetailsObj.has("name")) {
                                    AppPreferences.setName(getApplicationContext(), userDetailsObj.getString("name"));
                                }
                                if (userDetailsObj.has("email")) {
                                    AppPreferences.setEmail(getApplicationContext(), userDetailsObj.getString("email"));
                                }
                                if (userDetailsObj.has("profile_image")) {
                                    AppPreferences.setImage(getApplicationContext(), userDetailsObj.getString("profile_image"));
                                }
                                if (userDetailsObj.has("branch_id")) {
                                    AppPreferences.setBranchID(getApplicationContext(), userDetailsObj.getString("branch_id"));
                                }
                                if (userDetailsObj.has("filter_branch_id")) {
                                    AppPreferences.setFilterBranchID(getApplicationContext(), userDetailsObj.getString("filter_branch_id"));
                                }
                                if (userDetailsObj.has("name_type")) {
                                    AppPreferences.setNameType(getApplicationContext(), userDetailsObj.getString("name_type"));
                                }

                                // Set only after the user details above have been written, so
                                // anything that checks this flag finds them already stored.
                                AppPreferences.setBusinessLoggedIn(getApplicationContext(), true);

                                Intent mainIntent = new Intent(BusinessAccountLoginActivity.this, BusinessDashboardActivity.class);
                                // Clearing the task removes this login screen and everything
                                // beneath it, so Back from the dashboard does not return here.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mainIntent);
                                finish();

                            }

                        } else {
                            Toast.makeText(BusinessAccountLoginActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(BusinessAccountLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BusinessAccountLoginActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /*----------Method to validate the email input text ----------*/
    private boolean validateEmail() {
        // Requires both a non-empty trimmed value and a match with the platform email pattern,
        // while validateEmailBlank accepts any non-blank text.
        String email = userEmail.getText().toString().trim();
        if (!email.isEmpty() && isValidEmail(email)) {
            userEmail.setError(null);
            emailToggle = true;
            return true;
        } else {
            userEmail.setError(getString(R.string.error_email));
            requestFocus(userEmail);
            emailToggle = false;
            return false;
        }
    }

    /*----------Method to validate the email input text ----------*/
    private boolean validateEmailBlank() {
        // Checks only that the trimmed text is non-empty, so an entry such as "abc" passes and
        // reaches the server.
        if (userEmail.getText().toString().trim().isEmpty()) {
            userEmail.setError(getString(R.string.error_email));
            requestFocus(userEmail);
            emailToggle = false;
            return false;
        } else {
            userEmail.setError(null);
            emailToggle = true;
            return true;
        }
    }

    /*----------Method to validate the password input text ----------*/
    private boolean validatePass() {
        if (userPassword.getText().toString().trim().isEmpty()) {
            userPassword.setError(getString(R.string.error_pass));
            requestFocus(userPassword);
            passToggle = false;
            return false;
        } else {
            userPassword.setError(null);
            passToggle = true;
            return true;
        }
    }

    /*---------- button enable disable based on mandatory filed filled or not ----------*/
    public void buttonEnableDisable() {
        // Both toggles must be true: otherwise the button is drawn at half opacity and stops
        // taking clicks.
        if (emailToggle && passToggle) {
            signIn.setAlpha(1);
            signIn.setClickable(true);
        } else {
            signIn.setAlpha(.5f);
            signIn.setClickable(false);
        }
    }

    /*----------Text Watcher for email and password focus ----------*/
    private class MyTextWatcher implements TextWatcher {

        /**
         * The view this watcher was built for; afterTextChanged switches on its id to choose which
         * toggle to update.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.userEmail:
                    // Email edits mark the field valid without checking it, while password edits
                    // re-run validatePass, so clearing the password turns its toggle off and shows
                    // the error.
                    emailToggle = true;
                    buttonEnableDisable();
                    break;
                case R.id.userPassword:
                    validatePass();
                    buttonEnableDisable();
                    break;
            }
        }
    }

    private static boolean isValidEmail(String email) {
        // TextUtils.isEmpty rejects null and "" before the pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts an empty form, builds the spinner list from Payload.user_types, and inserts the
     * placeholder at the front. Any exception returns whatever has been collected so far, so
     * onPostExecute sees an empty list and shows its toast.
     */
    private class GetUserType extends AsyncTask<String, Void, ArrayList<UserTypeData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserTypeData> doInBackground(String... strings) {
            ArrayList<UserTypeData> sectorDataArrayList = new ArrayList<>();
            try {
                String postReceiverUrl = strings[0];
                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                Log.i("json", nameValuePair.toString());
                String response = ServerRequest.sendForm(postReceiverUrl, nameValuePair);
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("user_types");
                // An empty user_types array adds no placeholder either, leaving the list empty.
                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String userType = "";
                        String userName = "";
                        if (c.has("user_type"))
                            userType = c.getString("user_type");
                        if (c.has("user_name"))
                            userName = c.getString("user_name");

                        UserTypeData modelData = new UserTypeData(userType, userName);
                        sectorDataArrayList.add(modelData);
                    }
                    // Inserted after the loop at index 0, so the placeholder shifts the server
                    // entries down by one and becomes the default selection.
                    sectorDataArrayList.add(0, new UserTypeData("", "Select User Type"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sectorDataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<UserTypeData> sectorDataArrayList) {
            if (sectorDataArrayList != null && sectorDataArrayList.size() > 0) {
                userTypeAdapter = new UserTypeAdapter(getApplicationContext(), sectorDataArrayList);
                user_type_spinner.setAdapter(userTypeAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "Unable to get Category", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Parses the same Payload.user_types shape as GetUserType, but on the calling thread, and sets
     * the adapter directly. A numeric user_type is read as a string, so 1 becomes "1". On a parse
     * failure or an empty array the spinner is left unchanged.
     */
    public void setUserType(String result){
        ArrayList<UserTypeData> sectorDataArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("user_types");
            if (jsonArray.length() != 0) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String userType = "";
                    String userName = "";
                    if (c.has("user_type"))
                        userType = c.getString("user_type");
                    if (c.has("user_name"))
                        userName = c.getString("user_name");

                    UserTypeData modelData = new UserTypeData(userType, userName);
                    sectorDataArrayList.add(modelData);
                }
                sectorDataArrayList.add(0, new UserTypeData("", "Select User Type"));
                if (sectorDataArrayList.size() > 0) {
                    userTypeAdapter = new UserTypeAdapter(getApplicationContext(), sectorDataArrayList);
                    user_type_spinner.setAdapter(userTypeAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetAgentDetails() {
        ServerConnector serverConnector =new ServerConnector("");
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(result -> {

            try {
                L.e("Agent Details : " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Here Code is read as an int, and a missing Code or Message throws. That skips
                // the rest of this block, but the spinner is still filled below.
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");

                // Code is compared as an int here, while LoginRequest compares its Code as the
                // string "200".
                if (code == 200) {
                    if (jsonObject.has("Payload")){
                        JSONObject responseObj = jsonObject.getJSONObject("Payload");
                        if (responseObj.has("app_agent_id")) {
                            String agentId = responseObj.getString("app_agent_id");
                            // Saved so that a later LoginRequest can send it as app_agent_id.
                            AppPreferences.setAgentID(BusinessAccountLoginActivity.this, agentId);
                        }
                    }
                }
                else {
                    Toast.makeText(BusinessAccountLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                // user types come from a fixed list rather than the server
                setUserType("{\"Payload\":{\"user_types\":[{\"user_type\":1,\"user_name\":\"Super Admin\"},{\"user_type\":2,\"user_name\":\"Branch Office\"},{\"user_type\":3,\"user_name\":\"Counsellor\"}]},\"Status\":true,\"Code\":200,\"Message\":\"successfully\"}");
            }
        });
        // Starts the request; the listener above runs once the result arrives, so the spinner is
        // filled only after this response returns.
        serverConnector.execute("https://www.portal.example/apknew/rest/agents/partner/configurations.php");
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Logged on every resume, including returning from the background, so one visit can
            // record several "login" events.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Login Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "LoginActivity");
            mFirebaseAnalytics.logEvent("login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
