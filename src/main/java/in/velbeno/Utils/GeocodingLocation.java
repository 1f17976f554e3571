package in.velbeno.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Looks up an address with the platform Geocoder on a worker thread. When it is found, the handler
 * gets a message with what 1 and a bundle of "address", "lat" and "longi"; otherwise what 0.
 */
public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        new Thread(() -> {
            Message message = Message.obtain(handler);
            message.what = 0;
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(locationAddress, 1);
                if (found != null && !found.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("address", locationAddress);
                    bundle.putDouble("lat", found.get(0).getLatitude());
                    bundle.putDouble("longi", found.get(0).getLongitude());
                    message.setData(bundle);
                    message.what = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.sendToTarget();
        }).start();
    }
}
