package in.velbeno.Activities.instituteConsultant;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named only: ChooseUserTypeActivity.loginInstituteOrConsultant (which nothing calls) starts it; nothing says more.
 */
public class LoginInstOrConsActivity extends AppCompatActivity {
}
