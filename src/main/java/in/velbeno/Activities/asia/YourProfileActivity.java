package in.velbeno.Activities.asia;

import in.velbeno.Activities.MiniProfileActivity;

/**
 * The student's profile from the home menu (extras isEdit, title): the mini profile screen.
 */
public class YourProfileActivity extends MiniProfileActivity {
}
