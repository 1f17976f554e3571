/*
 * Lets the user pick an account type. Each tapped view saves a login-type string through
 * AppPreferences and then opens the matching login screen. studentActionDialog builds a
 * three-button dialog that can open OTP verification for the exam, open WelcomeActivity for the
 * QR-code path, or just close.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import in.velbeno.Activities.crm.CRMLoginActivity;
import in.velbeno.Activities.instituteConsultant.LoginInstOrConsActivity;
import in.velbeno.Activities.school.SchoolLoginActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.quiz.screens.userotp.UserOTPVerifyActivity;

public class ChooseUserTypeActivity extends AppCompatActivity implements View.OnClickListener {
	ImageView imageView2;
	LinearLayout tv_exam_login;
	private CardView tv_erp, tv_student, tv_school;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_user_type);
		initViews();
	}

	private void initViews() {
		tv_student = findViewById(R.id.tv_student);
		tv_student.setOnClickListener(this);
		imageView2 = findViewById(R.id.imageView2);
		imageView2.setOnClickListener(this);
		tv_erp = findViewById(R.id.tv_erp);
		tv_erp.setOnClickListener(this);
		tv_school = findViewById(R.id.tv_school);
		tv_school.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login type is saved before startActivity, so it is already stored when the next
		// screen starts. imageView2 is not one of the cards, yet it maps to "other" and the CRM
		// login.
		switch (v.getId()) {
			case R.id.tv_student:
				AppPreferences.setLoginType(this, "student");
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.imageView2:
				AppPreferences.setLoginType(this, "other");
				startActivity(new Intent(this, CRMLoginActivity.class));
				break;
			case R.id.tv_erp:
				AppPreferences.setLoginType(this, "business");
				startActivity(new Intent(this, BusinessAccountLoginActivity.class));
				break;
			case R.id.tv_school:
				AppPreferences.setLoginType(this, "school");
				startActivity(new Intent(this, SchoolLoginActivity.class));
				break;
		}

	}

	public void openQuiz() {
		startActivity(new Intent(this, UserOTPVerifyActivity.class));
	}

	private void loginInstituteOrConsultant() {
		startActivity(new Intent(this, LoginInstOrConsActivity.class));
	}

	/**
	 * Inflates the dialog layout with no parent and attaches it with setView. Every button
	 * dismisses the dialog; the exam button then calls openQuiz, and the QR-code button starts
	 * WelcomeActivity first.
	 */
	public void studentActionDialog() {
		View actionLayoutView = LayoutInflater.from(this).inflate(R.layout.student_action_dialog, null);
		AlertDialog actionDialog = new AlertDialog.Builder(this).create();
		actionDialog.setView(actionLayoutView);

		View examBtn = actionLayoutView.findViewById(R.id.examBtn);
		View qrCodeBtn = actionLayoutView.findViewById(R.id.qrCodeBtn);
		View cancelBtn = actionLayoutView.findViewById(R.id.cancelBtn);

		examBtn.setOnClickListener(view -> {
			actionDialog.dismiss();
			openQuiz();
		});

		qrCodeBtn.setOnClickListener(view -> {
			startActivity(new Intent(this, WelcomeActivity.class));
			actionDialog.dismiss();
		});
		cancelBtn.setOnClickListener(view -> {
			actionDialog.dismiss();
		});
		actionDialog.show();
	}


}
