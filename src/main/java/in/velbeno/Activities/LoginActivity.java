/*
 * Signs a student in with email and password. submitForm validates the fields, encodes them with
 * the stored agent id and device token, and starts the login request. onLogin reads the reply,
 * stores the returned user's details in AppPreferences and replaces the task with HomeActivity. A
 * failing reply only shows its message, leaving the form for another try.
 */
package in.velbeno.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

/*--------Student Login Activity-------*/
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText userEmail, userPassword;
    Button signIn;
    TextView forgotPassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userEmail = findViewById(R.id.userEmail);
        userPassword = findViewById(R.id.userPassword);
        signIn = findViewById(R.id.signIn);
        signIn.setOnClickListener(this);
        forgotPassword = findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);
    }

    /**
     * Both clickable views share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signIn:
                submitForm();
                break;
            case R.id.forgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    /*--------login Method-------*/
    private void submitForm() {
        String email = userEmail.getText().toString().trim();
        String password = userPassword.getText().toString();
        // Checks run in order and stop at the first failure, focusing that field: empty email,
        // malformed email, blank password, then no connection.
        if (email.isEmpty()) {
            userEmail.setError(getString(R.string.error_email));
            userEmail.requestFocus();
            return;
        }
        if (!AppUtils.isEmailValid(userEmail)) {
            userEmail.setError("Enter valid email");
            userEmail.requestFocus();
            return;
        }
        // The password is sent untrimmed; only this check trims it, so "   " counts as blank.
        if (password.trim().isEmpty()) {
            userPassword.setError(getString(R.string.error_pass));
            userPassword.requestFocus();
            return;
        }
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
            return;
        }
        String data = "";
        try {
            data = "email=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                    + "&device_id=" + URLEncoder.encode(AppPreferences.getToken(this), "UTF-8")
                    + "&device_type=A";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed only in onLogin, so it stays up until the reply arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(this::onLogin);
        connector.execute(AppUtils.StudentLogin);
    }

    private void onLogin(String result) {
        // The reply can arrive after the screen is gone; touching its dialog or starting screens
        // is then skipped.
        if (isDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        try {
            L.e("Student Login : " + result);
            JSONObject jObj = new JSONObject(result);
            String message = jObj.getString("Message");
            // Any code other than 200 shows the server's message and changes nothing stored.
            if (jObj.getInt("Code") != 200) {
                AppUtils.toast(this, message);
                return;
            }
            // A missing key throws into the catch below before the logged-in flag is set, but any
            // fields already written stay written.
            JSONObject user = jObj.getJSONObject("Payload").getJSONObject("user_details");
            AppPreferences.setID(getApplicationContext(), user.getString("user_id"));
            AppPreferences.setName(getApplicationContext(), user.getString("name"));
            AppPreferences.setEmail(getApplicationContext(), user.getString("email"));
            AppPreferences.setImage(getApplicationContext(), user.getString("profile_image"));
            AppPreferences.setUserType(getApplicationContext(), user.getString("user_type"));
            // Marks this as an email login rather than a social one, and sets the logged-in flag
            // last, after all details are stored.
            AppPreferences.setIsSocialLogin(getApplicationContext(), false);
            AppPreferences.setUserLoggedIn(getApplicationContext(), true);

            Intent mainIntent = new Intent(this, HomeActivity.class);
            // Clearing the task removes this screen and anything beneath it, so pressing back on
            // the home screen leaves the app instead of returning here.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.toast(this, "Something went wrong, please try again");
        }
    }
}
