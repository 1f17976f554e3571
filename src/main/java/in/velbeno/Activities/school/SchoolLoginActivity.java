/*
 * Signs in a school user. The email and password are checked locally, then posted as a form
 * together with the stored agent id and device token. The reply decides the outcome: on success
 * the user's ids and profile are stored, and the login is replaced by SchoolHome; otherwise a
 * toast shows the server's or a generic message.
 */
package in.velbeno.Activities.school;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.route.ServerRequest;

/**
 * The school user's login, as the business and CRM logins: on success it stores the school user (a
 * school principal "SP" or a counsellor "C") and opens SchoolHome in a new task.
 */
public class SchoolLoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText userEmail, userPassword;
    Button signIn;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_login);
        userEmail = findViewById(R.id.userEmail);
        userPassword = findViewById(R.id.userPassword);
        signIn = findViewById(R.id.signIn);
        signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.signIn) {
            submitForm();
        }
    }

    private void submitForm() {
        // The email must be non-blank and pass AppUtils.isEmailValid. Each failed check marks its
        // field and stops there, so only one error shows at a time.
        if (userEmail.getText().toString().trim().isEmpty() || !AppUtils.isEmailValid(userEmail)) {
            userEmail.setError(getString(R.string.error_email));
            userEmail.requestFocus();
            return;
        }
        userEmail.setError(null);
        // A blank or whitespace-only password is rejected here, but the password is sent exactly
        // as typed, untrimmed.
        if (userPassword.getText().toString().trim().isEmpty()) {
            userPassword.setError(getString(R.string.error_pass));
            userPassword.requestFocus();
            return;
        }
        userPassword.setError(null);
        if (AppUtils.isConnectingToInternet(this)) {
            new LoginRequest().execute(AppUtils.URL_SCHOOL_LOGIN);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is shown before the request and dismissed in onPostExecute. The form values are
     * read from the fields inside doInBackground.
     */
    private class LoginRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = AppUtils.getLoginDialog(SchoolLoginActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("email", userEmail.getText().toString().trim()));
            parameters.add(new BasicNameValuePair("password", userPassword.getText().toString()));
            // Sends the stored agent id and device token with the credentials, and "A" as the
            // device type.
            parameters.add(new BasicNameValuePair(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(SchoolLoginActivity.this)));
            parameters.add(new BasicNameValuePair("device_id", AppPreferences.getToken(SchoolLoginActivity.this)));
            parameters.add(new BasicNameValuePair("device_type", "A"));
            try {
                return ServerRequest.sendForm(params[0], parameters);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure this returns an empty string, which loginResult cannot parse, so the
                // user sees the generic message.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            loginResult(s);
        }
    }

    private void loginResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Any Code other than "200" shows the server's Message and stores nothing.
            if (!"200".equals(jsonObject.getString("Code"))) {
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The three login ids are required, and a missing one throws, so only the generic
            // toast appears. The name, email and image fall back to "" through optString.
            JSONObject user = jsonObject.getJSONObject("Payload").getJSONObject("user_details");
            AppPreferences.setID(this, user.getString("login_user_id"));
            AppPreferences.setUserType(this, user.getString("login_user_type"));
            AppPreferences.setLoginSchoolID(this, user.getString("login_school_id"));
            AppPreferences.setName(this, user.optString("name"));
            AppPreferences.setEmail(this, user.optString("email"));
            AppPreferences.setImage(this, user.optString("profile_image"));
            // The login type and flag record that a school user is now signed in.
            AppPreferences.setLoginType(this, "school");
            AppPreferences.setSchoolLoggedIn(this, true);
            Intent intent = new Intent(this, SchoolHome.class);
            // Starts home in a fresh task, so back from home cannot return to this login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong, please try after sometime", Toast.LENGTH_SHORT).show();
        }
    }
}
