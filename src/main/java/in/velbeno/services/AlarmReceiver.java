/*
 * On each broadcast, sets the stored popup flag to true only for a logged-in user whose mini
 * profile is complete; otherwise it changes nothing.
 */
package in.velbeno.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.velbeno.Utils.AppPreferences;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isUserLoggedIn(context)){
            if(AppPreferences.getIsMiniProfileComplete(context)) {
                AppPreferences.setPopup(context, true);
        }
       }
    }
}
