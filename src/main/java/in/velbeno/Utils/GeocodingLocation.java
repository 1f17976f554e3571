/*
 * Turns a free-text address into the coordinates of its first match and reports the result to the
 * caller's Handler. Both lookup paths end in send, which builds exactly one message per lookup,
 * whether the lookup succeeds, finds nothing or fails.
 */
package in.velbeno.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Looks up an address with the platform Geocoder (its listener form from Android 13, a worker thread
 * before). When it is found, the handler gets a message with what 1 and a bundle of "address", "lat"
 * and "longi"; otherwise what 0.
 */
public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            // Asks for at most one result, so send only ever reads the first address.
            geocoder.getFromLocationName(locationAddress, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    send(handler, locationAddress, found);
                }

                @Override
                public void onError(String errorMessage) {
                    // A geocoder error is reported the same way as an empty result: the message
                    // keeps what 0 and carries no bundle.
                    send(handler, locationAddress, null);
                }
            });
            return;
        }
        // The older overload blocks, so it runs on a fresh thread. An exception is printed and
        // leaves found null, which send reports as not found.
        new Thread(() -> {
            List<Address> found = null;
            try {
                found = geocoder.getFromLocationName(locationAddress, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            send(handler, locationAddress, found);
        }).start();
    }

    private static void send(Handler handler, String locationAddress, List<Address> found) {
        // Obtaining the message from the handler makes that handler its target, so sendToTarget
        // delivers it there. A freshly obtained message has what 0 until a match sets it to 1.
        Message message = Message.obtain(handler);
        if (found != null && !found.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("address", locationAddress);
            bundle.putDouble("lat", found.get(0).getLatitude());
            bundle.putDouble("longi", found.get(0).getLongitude());
            message.setData(bundle);
            message.what = 1;
        }
        message.sendToTarget();
    }
}
