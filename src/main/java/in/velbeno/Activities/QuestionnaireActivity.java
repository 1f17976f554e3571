package in.velbeno.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named only: MatchCoursesFragment's course application (which nothing calls) starts it with extra
 * "course_id"; nothing says more.
 */
public class QuestionnaireActivity extends AppCompatActivity {
}
