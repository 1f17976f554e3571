/*
 * Robolectric tests of the branch contact screen, fed with the first country's branches from the
 * stub server's student data. The host has no map service, so mapService makes dynamic proxies
 * that log every invoked method name into mapCalls. These proxies answer interface results with
 * further proxies, booleans with false, other primitives with zero, and anything else with null.
 * open installs them and calls onMapReady itself. The second test adds a geocoder shadow so that
 * the office address resolves.
 */
package in.velbeno.Activities.asia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velbeno.R;
import in.velbeno.StudentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReachUsActivityTest extends StudentTest {

    /**
     * Holds the method names from all proxies of one test, in call order. The geocoding test looks
     * in it for addMarker and showInfoWindow.
     */
    private final List<String> mapCalls = new ArrayList<>();

    /**
     * Stands for the Google map service, which the host lacks: every call of the map and its factories
     * is recorded, and answers with another such stand-in.
     */
    private Object mapService(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            mapCalls.add(method.getName());
            Class<?> r = method.getReturnType();
            // Interface results become new recording proxies, so calls made on objects the map
            // hands back are logged too.
            if (r.isInterface()) {
                return mapService(r);
            }
            if (r == boolean.class) {
                return false;
            }
            return r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** Opens the screen as ReachUsFragment does for a country's branches, with the map ready. */
    private ReachUsActivity open(int selectedIndex) {
        // The branches array under student.reach_us.countries[0] is passed as a JSON string.
        // selectedIndex picks which entry of that array is shown first.
        String branches = server.data().getAsJsonObject("student").getAsJsonObject("reach_us").getAsJsonArray("countries")
                .get(0).getAsJsonObject().getAsJsonArray("branches").toString();
        Intent intent = new Intent(app, ReachUsActivity.class).putExtra("title", "India").putExtra("w_number", "919830012345")
                .putExtra("json", branches).putExtra("selectedIndex", selectedIndex);
        ReachUsActivity activity = Robolectric.buildActivity(ReachUsActivity.class, intent).setup().get();
        // Both factories get recording proxies before the map reaches the activity, so whatever it
        // builds with them during onMapReady goes through mapService.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) mapService(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza((zze) mapService(zze.class));
        activity.onMapReady(new GoogleMap((IGoogleMapDelegate) mapService(IGoogleMapDelegate.class)));
        return activity;
    }

    private static String text(ReachUsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChosenBranchWithDialLinksAndItsOtherBranches() {
        ReachUsActivity activity = open(0);
        assertEquals("India", activity.getSupportActionBar().getTitle());
        assertEquals("Kolkata Office", text(activity, R.id.branchType));
        assertEquals("12 Park Street, Kolkata", text(activity, R.id.branchAddress));
        assertEquals("033 4000 1000 / 033 4000 2000", text(activity, R.id.branchContact));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherBranches).getVisibility());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recyclerViewMember))
                .getAdapter().getItemCount());

        activity.findViewById(R.id.otherBranches).performClick();
        RecyclerView branches = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The dialog's list is not laid out by any parent here. It is measured and laid out by
        // hand at 480 by 800 so that its child views exist before they are read.
        branches.measure(0, 0);
        branches.layout(0, 0, 480, 800);
        // Child 1 is Delhi, which open(1) also shows as index 1. So the dialog lists the branches
        // in data order, the chosen one included.
        assertEquals("Delhi Office", ((TextView) branches.getChildAt(1).findViewById(R.id.name)).getText().toString());
        branches.getChildAt(1).performClick();
        assertEquals("Delhi Office", text(activity, R.id.branchType));
        assertEquals("5 Janpath, New Delhi", text(activity, R.id.branchAddress));

        ReachUsActivity delhi = open(1);
        assertEquals("Delhi Office", text(delhi, R.id.branchType));
    }

    /** A geocoder that finds every address (the host's finds none). */
    @Implements(Geocoder.class)
    public static class FindingGeocoder {
        /**
         * Only the listener form of the lookup is shadowed. It answers at once with a single
         * address at 22.55, 88.35, whatever name is given.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            Address found = new Address(Locale.getDefault());
            found.setLatitude(22.55);
            found.setLongitude(88.35);
            listener.onGeocode(Arrays.asList(found));
        }
    }

    @Test
    @Config(shadows = FindingGeocoder.class)
    public void placesTheGeocodedOfficeOnTheMap() {
        ReachUsActivity activity = open(0);
        // Polls until a marker has been added through the map proxy. It then expects the progress
        // bar hidden and the info window opened.
        waitUntil(() -> mapCalls.contains("addMarker"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(mapCalls.contains("showInfoWindow"));
    }
}
