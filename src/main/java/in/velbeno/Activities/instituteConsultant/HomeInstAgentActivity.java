package in.velbeno.Activities.instituteConsultant;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named only: CRMHomeFragment takes this class's name as its log tag. Nothing says more of it.
 */
public class HomeInstAgentActivity extends AppCompatActivity {
}
