package in.velbeno.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages for the screens that keep a helper instance.
 */
public class UiHelper {

    public void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
