/*
 * Lets the user ask for a password reset by email and shows the result on one screen. Clicking
 * submit checks that the trimmed address is non-empty and valid and that the device is online,
 * then ForgotOperation shows a progress dialog, form-encodes the email with the stored agent ID
 * and runs a ServerConnector against the forgot-password URL. The connector reports back through
 * OnResponse, which dismisses the dialog and parses a JSON reply with "Message" and "Code". On
 * code 200 the form is swapped for the message and a login button; any other code only shows a
 * toast.
 */
package in.velbeno.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {

    //    ************************* Declare Widget Variables ********************************
    Toolbar toolbar;
    LinearLayout lll1;
    EditText email;
    TextView message;
    RelativeLayout submit, loginBtn;

    /**
     * Created on each submit and dismissed in OnResponse; it stays null until the first request.
     */
    ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        lll1 = (LinearLayout) findViewById(R.id.lll1);
        email = (EditText) findViewById(R.id.email);
        message = (TextView) findViewById(R.id.message);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        loginBtn = (RelativeLayout) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        // Starting state: the form is visible and the message and login button are hidden until a
        // code-200 reply flips them.
        message.setVisibility(View.GONE);
        lll1.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String emailId = email.getText().toString().trim();
                // Emptiness is tested on the trimmed text, so an input of only spaces counts as
                // empty.
                if (emailId.isEmpty()) {
                    email.setError("Enter Email id");
                    email.requestFocus();
                } else if (AppUtils.isEmailValid(email) == false) {
                    email.setError("Enter valid email");
                    email.requestFocus();
                } else
                    if (AppUtils.isConnectingToInternet(getApplicationContext()))
                {
                    ForgotOperation(emailId);
                } else AppUtils.toast(ForgotPasswordActivity.this, "No internet connection");
                break;

            case R.id.loginBtn:
                Intent edit = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                // Clearing the task makes the login screen the only activity in a fresh task, so
                // Back cannot return here or to earlier screens.
                edit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(edit);
                break;

        }
    }

    //    ********************************** forgot password operation *********************************************************
    private void ForgotOperation(String emailId) {
        // The dialog is shown before the request is sent and dismissed in OnResponse.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        if (pd != null)
            pd.show();
        String url = AppUtils.FORGOTPASSWORD;
        String data = "";
        try {
            data = "email=" + URLEncoder.encode(emailId, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(ForgotPasswordActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector cc = new ServerConnector(data);
        // Registering this activity as the listener is what routes the server reply into
        // OnResponse.
        cc.setDataDowmloadListner(this);
        cc.execute(url);

    }

    @Override
    public void OnResponse(String arg) {
        try {
            Log.e("", "Response : " + arg);
            // The reply can arrive after the activity has been destroyed; returning here keeps the
            // dialog and views from being touched.
            if (isDestroyed()) {
                return;
            }
            try {
                if (pd != null) {
                    pd.dismiss();
                }
                // getString and getInt throw when "Message" or "Code" is missing or malformed; the
                // catch below tells the user after the dialog is already dismissed.
                JSONObject jsonObject = new JSONObject(arg);
                String messageRet = jsonObject.getString("Message");
                int code = jsonObject.getInt("Code");
                // Only code 200 changes the screen; any other code leaves the form in place so the
                // user can try again.
                if (code == 200) {
                    message.setText(messageRet);
                    message.setVisibility(View.VISIBLE);
                    lll1.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);

                } else {
                    AppUtils.toast(ForgotPasswordActivity.this, messageRet);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(ForgotPasswordActivity.this, "Something went wrong, please try again");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
