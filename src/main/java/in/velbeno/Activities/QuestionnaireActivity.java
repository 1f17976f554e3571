package in.velbeno.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened with extra "course_id" after a paid course application. Nothing in the code says what it
 * asks, so it is named only (see README).
 */
public class QuestionnaireActivity extends AppCompatActivity {
}
