package in.velbeno.Utils;

import android.widget.EditText;

/**
 * Small view helpers of the form rows.
 */
public class ViewUtil {

    /** Shows the value, or an empty field for null. */
    public static void setText(EditText editText, String value) {
        editText.setText(value == null ? "" : value);
    }
}
