package in.velbeno.Activities;

/**
 * A course of a CRM institute, opened from its course list with the "courceID" extra. No CRM
 * course detail request exists, so it is the same screen as CourceDetailActivity.
 */
public class CrmCourseDetailActivity extends CourceDetailActivity {
}
