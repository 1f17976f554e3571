/*
 * Reads incoming SMS messages from a broadcast and keeps only those whose body contains the text
 * "Unica App". For each one, it takes the first four-digit number and forwards it as an in-app
 * local broadcast with action "otp" and extra "otp_message".
 */
package in.velbeno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

	private static final String TAG = SmsReceiver.class.getSimpleName();
	public static final String ACTION_OTP = "otp";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		Object[] pdus;
		if (data != null) {

			try {
				// Each entry in the "pdus" extra is one raw message. A missing extra makes pdus
				// null; that failure, and any other, is caught below and only printed, which ends
				// the loop.
				pdus = (Object[]) data.get("pdus");
				for (int i = 0; i < pdus.length; i++) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

					String sender = smsMessage.getDisplayOriginatingAddress();
					// You must check here if the sender is your provider and not another one with same text.

					String messageBody = smsMessage.getDisplayMessageBody();

					if (messageBody.contains("Unica App")) {

						String verificationCode = getVerificationCode(messageBody);

						Intent otpIntent = new Intent(ACTION_OTP);
						otpIntent.putExtra("otp_message", verificationCode);

						LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first run of four digits, or an empty string if there is none. For example,
	 * "code 123456" gives "1234".
	 */
	private String getVerificationCode(String message) {
		String code = "";
		Pattern pattern = Pattern.compile("(\\d{4})");
		Matcher matcher = pattern.matcher(message);
		if (matcher.find()) {
			code = matcher.group(0);
		}
		return code;
	}
}
