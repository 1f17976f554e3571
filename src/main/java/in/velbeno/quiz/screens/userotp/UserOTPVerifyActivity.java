/*
 * Shows the one-time-code screen and fills its text field from local broadcasts. A receiver is
 * registered in onCreate for SmsReceiver.ACTION_OTP and unregistered in onDestroy, so codes arrive
 * only while the activity exists.
 */
package in.velbeno.quiz.screens.userotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.velbeno.R;
import in.velbeno.receiver.SmsReceiver;

/**
 * Named only: ChooseUserTypeActivity.openQuiz (which nothing calls) starts it. It receives the code that
 * SmsReceiver broadcasts as "otp" (extra "otp_message") into its field.
 */
public class UserOTPVerifyActivity extends AppCompatActivity {
    EditText otp;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            otp.setText(intent.getStringExtra("otp_message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_otp_verify);
        // The field has to be looked up before the receiver is registered, because onReceive
        // writes straight into it.
        otp = findViewById(R.id.otp);
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter(SmsReceiver.ACTION_OTP));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }
}
