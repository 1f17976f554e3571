/*
 * Signs a user in to the CRM portal. On creation it fetches an agent id from the configuration
 * endpoint and stores it in AppPreferences, then uses that id to load user types into a spinner.
 * Text watchers validate the email and password on every edit and set two flags that decide
 * whether the sign-in button is clickable. Pressing sign-in validates both fields again and posts
 * the credentials, the chosen user type, the stored agent id and the device token from a
 * background task. A reply with Code 200 and user_details saves the user's details, marks the user
 * logged in and replaces the task with CRMHome.
 */
package in.velbeno.Activities.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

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

public class CRMLoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText userEmail, userPassword;
    Button signIn;
    /**
     * Both flags start false and are written only by validateEmail and validatePass.
     * buttonEnableDisable reads them, so the button is enabled only after each field has passed
     * its check.
     */
    boolean emailToggle = false, passToggle = false;
    Spinner user_type_spinner;
    UserTypeAdapter userTypeAdapter;
    private static Tracker mTracker;
    /**
     * Holds the id of the spinner entry last selected and is sent as user_type. It stays the empty
     * string until a selection happens, and picking the placeholder entry sets it to the same
     * value.
     */
    String userTypeId = "";
    ProgressBar linearProgress;
    /**
     * Created in LoginRequest.onPreExecute and dismissed in its onPostExecute, so it is set only
     * once a login request has started.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmlogin);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // initView must run before buttonEnableDisable, which dereferences signIn. With both flags
        // still false, this call dims the button to half alpha and makes it unclickable.
        initView();
        buttonEnableDisable();
        // Without a connection neither request runs, so the spinner gets no adapter and userTypeId
        // stays empty.
        if (AppUtils.isConnectingToInternet(this)) {
            GetAgentDetails();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void initView() {
        linearProgress = (ProgressBar) findViewById(R.id.linearProgress);
        userEmail = (EditText) findViewById(R.id.userEmail);
        userPassword = (EditText) findViewById(R.id.userPassword);
        signIn = (Button) findViewById(R.id.signIn);
        signIn.setOnClickListener(this);
        userEmail.addTextChangedListener(new CRMLoginActivity.MyTextWatcher(userEmail));
        userPassword.addTextChangedListener(new CRMLoginActivity.MyTextWatcher(userPassword));
        user_type_spinner = findViewById(R.id.user_type);
        user_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's list, where position 0 is the placeholder that
                // GetUserType inserts, so selecting it resets userTypeId to the placeholder's id.
                UserTypeData country = (UserTypeData) userTypeAdapter.getItem(i);
                userTypeId = country.getUserTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signIn:
                submitForm();
                break;
        }
    }

    /**
     * Both checks run again here even though the watchers already ran them. The email check comes
     * first, so an invalid email stops the method before the password is looked at. The user type
     * is not checked before sending.
     */
    private void submitForm() {
        try {
            if (!validateEmail()) {
                return;
            }
            if (!validatePass()) {
                return;
            }
            String URL = "https://www.agents-portal.example/apknew/rest/agents/portal/" + AppUtils.URL_LOGIN;
            // The task runs asynchronously, and its reply reaches loginResult on the main thread
            // through onPostExecute.
            new CRMLoginActivity.LoginRequest().execute(URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address is trimmed before matching, and the trimmed text is what LoginRequest sends.
     */
    private boolean validateEmail() {
        String email = userEmail.getText().toString().trim();
        // A failure also clears emailToggle, so the watcher's following buttonEnableDisable call
        // disables the button again.
        if (email.isEmpty() || !isValidEmail(email)) {
            userEmail.setError(getString(R.string.error_email));
            requestFocus(userEmail);
            emailToggle = false;
            return false;
        } else {
            userEmail.setError(null);
            emailToggle = true;
        }
        return true;
    }

    private boolean validatePass() {
        // Only emptiness after trimming is checked, so a password of spaces fails. Any other
        // password passes and is sent untrimmed by LoginRequest.
        if (userPassword.getText().toString().trim().isEmpty()) {
            userPassword.setError(getString(R.string.error_pass));
            requestFocus(userPassword);
            passToggle = false;
            return false;
        } else {
            userPassword.setError(null);
            passToggle = true;
        }
        return true;
    }

    /**
     * Called once from onCreate and after each validation in the watchers. It does no checking
     * itself, so the button reflects whichever checks ran last.
     */
    public void buttonEnableDisable() {
        if (emailToggle && passToggle) {
            signIn.setAlpha(1);
            signIn.setClickable(true);
        } else {
            signIn.setAlpha(.5f);
            signIn.setClickable(false);
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The keyboard mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance is attached to each of the two fields, and the stored view's id picks which
     * check runs. After each edit, only that field's flag changes before the button is refreshed;
     * for example, typing a valid email while the password field is untouched leaves passToggle
     * false and the button disabled.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.userEmail:
                    validateEmail();
                    buttonEnableDisable();
                    break;
                case R.id.userPassword:
                    validatePass();
                    buttonEnableDisable();
                    break;
            }
        }
    }

    private class LoginRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the activity field so that onPostExecute can dismiss the same
            // instance.
            progressDialog = AppUtils.getLoginDialog(CRMLoginActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // If the request throws, "" is returned, and loginResult then fails to parse it. The
            // dialog closes and an error message is shown.
            String responseStr = "";
            try {
                L.e("User Type : " + userTypeId);
                // Call long running operations here (perform background computation)
                // NOTE: Don't call UI Thread stuff here
                String URL = params[0];
                // The list grows past its initial capacity of two to hold the six fields that are
                // posted.
                final ArrayList<NameValuePair> parameters = new ArrayList<>(2);
                // The email is trimmed as in validateEmail, but the password is sent exactly as
                // typed.
                parameters.add(new BasicNameValuePair("email", userEmail.getText().toString().trim()));
                parameters.add(new BasicNameValuePair("password", userPassword.getText().toString()));
                parameters.add(new BasicNameValuePair("user_type", userTypeId));
                // The agent id is the value that GetAgentDetails stored earlier, and the device
                // token also comes from AppPreferences.
                parameters.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(CRMLoginActivity.this)));
                parameters.add(new BasicNameValuePair("device_id", AppPreferences.getToken(CRMLoginActivity.this)));
                parameters.add(new BasicNameValuePair("device_type", "A"));
                responseStr = ServerRequest.sendForm(URL, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog closes before the reply is parsed, whatever the outcome.
            progressDialog.dismiss();
            loginResult(s);
        }
    }

    /**
     * Branches on the login reply. A Code other than "200" shows the server's Message, and "200"
     * without Payload shows a generic toast. "200" with Payload and user_details signs the user
     * in. A reply without Code, or with Payload but no user_details, shows no toast and does not
     * navigate.
     */
    private void loginResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Message is read before Code is checked, so a reply without Message ends in the catch.
            String Message = jsonObject.getString("Message");
            if (jsonObject.has("Code")) {
                // The comparison is between strings, so a numeric Code of 200 also matches,
                // because JSONObject.getString converts numbers to text.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                        if (payloadObject.has("user_details")) {
                            JSONObject user_details = payloadObject.getJSONObject("user_details");
                            if (user_details.has("user_id")) {
                                // Each detail is written only if its key is present; a missing key
                                // simply skips its setter.
                                AppPreferences.setID(getApplicationContext(), user_details.getString("user_id"));
                            }
                            if (user_details.has("user_type")) {
                                AppPreferences.setUserType(getApplicationContext(), user_details.getString("user_type"));
                            }
                            if (user_details.has("name")) {
                                AppPreferences.setName(getApplicationContext(), user_details.getString("name"));
                            }
                            if (user_details.has("email")) {
                                AppPreferences.setEmail(getApplicationContext(), user_details.getString("email"));
                            }
                            if (user_details.has("profile_image")) {
                                AppPreferences.setImage(getApplicationContext(), user_details.getString("profile_image"));
                            }
                            if (user_details.has("branch_id")) {
                                AppPreferences.setBranchID(getApplicationContext(), user_details.getString("branch_id"));
                            }
                            // The logged-in flag is set whenever user_details exists, even if none
                            // of the detail keys above were present.
                            AppPreferences.setUserLoggedIn(getApplicationContext(), true);
                            Intent returnIntent = new Intent(CRMLoginActivity.this, CRMHome.class);
                            // NEW_TASK with CLEAR_TASK clears the existing task, so pressing back
                            // in CRMHome does not return here. finish() also ends this activity.
                            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(returnIntent);
                            finish();
                        }
                    } else {
                        Toast.makeText(CRMLoginActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CRMLoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(CRMLoginActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a GET to the configurations endpoint, and its listener starts GetUserType. The user
     * types are therefore requested only after this reply has been parsed.
     */
    private void GetAgentDetails() {
        String data = "";
        ServerConnector mServerConnect = new ServerConnector(data);
        mServerConnect.setIsget(true);
        mServerConnect.setDataDowmloadListner(result -> {
            try {
                L.e("Agent Details : " + result);
                JSONObject agentObj = new JSONObject(result);
                // Code is read as an int and Message as a string before any branch. A reply
                // lacking either goes to the catch, shows the generic toast and never loads user
                // types.
                int code = agentObj.getInt("Code");
                String message = agentObj.getString("Message");
                if (code == 200) {
                    if (agentObj.has("Payload")) {
                        JSONObject payloadData = agentObj.getJSONObject("Payload");
                        if (payloadData.has("app_agent_id")) {
                            AppPreferences.setAgentID(this, payloadData.getString("app_agent_id"));
                        }
                    }
                } else {
                    // A non-200 code shows the server message but still goes on to load user types
                    // with whatever agent id is already stored.
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                String URL = "https://www.agents-portal.example/apknew/rest/agents/portal/" + AppUtils.URL_USER_TYPE;
                new GetUserType().execute(URL);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CRMLoginActivity.this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
            }
        });
        mServerConnect.execute("https://www.agents-portal.example/apknew/rest/agents/portal/configurations.php");
    }

    /**
     * Loads the user types for the stored agent id off the main thread and fills the spinner. The
     * progress bar is visible only while the task runs.
     */
    private class GetUserType extends AsyncTask<String, Void, ArrayList<UserTypeData>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            linearProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<UserTypeData> doInBackground(String... params) {
            // Create the array
            ArrayList<UserTypeData> users = new ArrayList<>();
            try {
                String URL = params[0];
                final ArrayList<NameValuePair> parameters = new ArrayList<>(2);
                parameters.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(CRMLoginActivity.this)));
                Log.i("json", parameters.toString());
                String responseStr = ServerRequest.sendForm(URL, parameters);
                JSONObject jsonObject = new JSONObject(responseStr);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray locationsObject = payloadObject.getJSONArray("user_types");
                // An empty user_types array leaves the list empty and skips the placeholder, which
                // makes onPostExecute show its failure toast.
                if (locationsObject.length() != 0) {
                    for (int i = 0, count = locationsObject.length(); i < count; i++) {
                        JSONObject obj = locationsObject.getJSONObject(i);
                        // An entry missing user_type or user_name keeps the empty string for that
                        // field instead of being dropped.
                        String countryId = "", countryName = "";
                        if (obj.has("user_type")) {
                            countryId = obj.getString("user_type");
                        }
                        if (obj.has("user_name")) {
                            countryName = obj.getString("user_name");
                        }
                        // With three server entries the list ends with four items after the insert
                        // below, and spinner position 1 is the first server entry.
                        users.add(new UserTypeData(countryId, countryName));
                    }
                    // Placeholder entry shown first in the spinner
                    users.add(0, new UserTypeData("", "Select a User Type"));
                }
            } catch (Exception e) {
                // An exception in either the request or the parsing returns whatever was collected
                // up to that point. If it happens mid-loop, the list holds the earlier entries
                // without the placeholder.
                e.printStackTrace();
            }
            return users;
        }

        @Override
        protected void onPostExecute(ArrayList<UserTypeData> result) {
            linearProgress.setVisibility(View.GONE);
            // doInBackground always returns a list, so this branch is decided by whether that list
            // is empty.
            if (result != null && result.size() > 0) {
                // The adapter is kept in a field because the selection listener reads items from
                // it.
                userTypeAdapter = new UserTypeAdapter(getApplicationContext(), result);
                user_type_spinner.setAdapter(userTypeAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "Unable to get Category", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CRM Login");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CRMLoginActivity");
            // A screen_view event is logged on every resume, not only on creation. Any exception
            // it throws is printed and ignored.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
