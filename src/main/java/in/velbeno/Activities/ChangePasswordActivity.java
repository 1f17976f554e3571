/*
 * Lets a user set a new password, either as a normal change that needs the current password or,
 * when the starting intent carries isforgot as true, as a reset that hides the old-password field.
 * init reads that flag first and shapes the layout from it. onClick then validates the fields in a
 * fixed order and picks one of two request methods. Each request method URL-encodes a form body,
 * posts it through ServerConnector and reads Code and Message from the JSON reply in a callback. A
 * Code of 200 leads to LoginActivity with the task stack cleared.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText oldPass,newPass,confirmPass;
    RelativeLayout submit;
    TextView subtext,text;
    /**
     * Defaults to a normal change. It is set once in init and read by both init and onClick to
     * choose the visible fields and which request to send.
     */
    boolean isforgot =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init(){
        // When the extra is absent, isforgot keeps its false default. getBooleanExtra's default of
        // false gives the same result, so only an explicit true switches to reset mode.
        if(getIntent().hasExtra("isforgot")){
            isforgot = getIntent().getBooleanExtra("isforgot",false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setTitle("Change password");
        oldPass = findViewById(R.id.oldPass);
        if (isforgot){
            oldPass.setVisibility(View.GONE);
        }
        newPass = findViewById(R.id.newPass);
        confirmPass = findViewById(R.id.confirmPass);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        subtext = findViewById(R.id.subtext);
        text = findViewById(R.id.text);
        // In reset mode the subtitle is also hidden, and the button label and toolbar title are
        // replaced, overriding the title set above.
        if (isforgot){
            subtext.setVisibility(View.GONE);
            text.setText("Update Password");
            toolbar.setTitle("Update password");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                String newPassword = newPass.getText().toString();
                String confirmpassword = confirmPass.getText().toString();
                String oldpass = oldPass.getText().toString();

                // Checks run top to bottom and stop at the first failure, so only one field gets
                // an error at a time. The old password is required only in change mode, since its
                // field is hidden in reset mode. Example: a new password "abc12" with a matching
                // confirmation fails the length rule before the match test is reached.
                if(!isforgot && oldpass.isEmpty()){
                    oldPass.setError("Enter old password");
                    oldPass.requestFocus();
                } else if(newPassword.isEmpty()){
                    newPass.setError("Enter new password");
                    newPass.requestFocus();
                }else if (newPassword.length() < 6){
                    newPass.setError("password length is too low its should be greater than six");
                    newPass.requestFocus();
                }else if (confirmpassword.isEmpty()){
                    confirmPass.setError("Confirm your password");
                    confirmPass.requestFocus();
                }else if (!newPassword.equals(confirmpassword)){
                    confirmPass.setError("password not matched");
                    confirmPass.requestFocus();
                }  else {
                    // Connectivity is checked only after every field passes. When there is no
                    // connection, no request is built and only a toast is shown.
                    if(AppUtils.isConnectingToInternet(getApplicationContext())){
                        if (isforgot){
                            UpdateForgotPassword(newPassword);
                        }else {
                            ChangePassword(oldpass,newPassword);
                        }
                    }else {
                        AppUtils.toast(ChangePasswordActivity.this,"No internet connection");
                    }
                }
        }
    }

    /**
     * Sends a reset for the user id stored in AppPreferences. Both password and current_password
     * carry the new password, since no old password is entered in this mode. The progress dialog
     * is a local that the callback captures and dismisses when a reply arrives.
     */
    private void UpdateForgotPassword(String newpassword) {
        ProgressDialog progressDialog = new ProgressDialog(ChangePasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressDialog.show();
        // info stays empty if building the body throws, and that empty string is what the
        // connector receives.
        String info = "";

        try {
            info = "user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()),"UTF-8") + "&" +
                    "password=" + URLEncoder.encode(newpassword,"UTF-8") + "&" +
                    "current_password=" + URLEncoder.encode(newpassword,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(info);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(output);

                    int status = jsonObject.getInt("Code");
                    String reason = jsonObject.getString("Message");
                    // The server Message is toasted for every reply that parses, success or not.
                    // Only Code 200 moves on to the login screen.
                    AppUtils.toast(ChangePasswordActivity.this,reason);
                    if (status == 200) {
                        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and everything
                        // beneath it, so Back from login cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.toast(ChangePasswordActivity.this,"Something went wrong, please try again");
                }
            }
        });
        connector.execute(AppUtils.Update_Forgot_password);
    }

    /**
     * Sends a change request with the stored user id, the new and current passwords, and the agent
     * id under the key name taken from AppUtils.Key. Unlike the reset path, success is shown in a
     * dialog, and navigation waits for its ok button.
     */
    private void ChangePassword(String oldpassword,String newpassword) {
        ProgressDialog progressDialog = new ProgressDialog(ChangePasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressDialog.show();
        String info = "";

        try {
            info = "user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()),"UTF-8") + "&" +
                    "password=" + URLEncoder.encode(newpassword,"UTF-8") + "&" +
                    "current_password=" + URLEncoder.encode(oldpassword,"UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(info);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(output);

                    int status = jsonObject.getInt("Code");
                    String reason = jsonObject.getString("Message");
                    // On 200 the message goes into the dialog. Any other code shows it as a toast
                    // and leaves the user on this screen to try again.
                    if (status == 200) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangePasswordActivity.this);
                        alertDialogBuilder.setMessage(reason).setPositiveButton("ok", (dialog, which) -> {
                            // do stuff for when the user accepts
                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
                            startActivity(intent);
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Because the dialog is not cancelable, Back and outside taps do nothing,
                        // so ok is the only way out, and it always leads to login.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        AppUtils.toast(ChangePasswordActivity.this,reason);

                    }
                } catch (Exception e) {
                    // A parse failure, including a missing Code or Message key, is logged and
                    // shown as a toast. The progress dialog is already gone.
                    e.printStackTrace();
                    AppUtils.toast(ChangePasswordActivity.this,"Something went wrong, please try again");
                }
            }
        });
        connector.execute(AppUtils.Change_Password);
    }
}
