/*
 * Reacts to a broadcast by starting GlobalProfileFutureUpdateService, but only when the device
 * reports an internet connection and a stored flag says a profile save is still pending.
 */
package in.velbeno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.services.GlobalProfileFutureUpdateService;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (AppUtils.isConnectingToInternet(context)) {
            // The flag stays true until that service gets a successful reply, so each reconnect
            // while it is set starts another attempt.
            boolean isSave = AppPreferences.getNeedGlobalProfileToSaveInFuture(context);
                if (isSave) {
                    context.startService(new Intent(context, GlobalProfileFutureUpdateService.class));
                }

        }
    }
}
