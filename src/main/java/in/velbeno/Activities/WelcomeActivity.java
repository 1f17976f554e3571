package in.velbeno.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named only: ChooseUserTypeActivity.studentActionDialog (which nothing calls) starts it; nothing says more.
 */
public class WelcomeActivity extends AppCompatActivity {
}
