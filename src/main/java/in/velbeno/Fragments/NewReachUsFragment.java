/*
 * Shows the office contact details for the signed-in user's agent, with the office address as a
 * marker on an embedded map. onCreateView wires the buttons, asks the map fragment for its map and
 * starts the details request in the same pass, so the map and the response can arrive in either
 * order. Geocoding is started both from onMapReady and from the response, and its result reaches
 * showOnMap through a Handler. The call, messaging and virtual-office buttons read fields filled
 * by the response, so they have nothing to use until it succeeds.
 */
package in.velbeno.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.GeocodingLocation;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class NewReachUsFragment extends Fragment implements OnMapReadyCallback {
    private Context context;
    private GoogleMap mMap;
    TextView titleTV, addressTV, emailTV, phoneTV;
    ProgressBar progressBar;
    LinearLayout viewLL, callNowBtn;
    /**
     * Static, so the title set by the latest newInstance call is the one every instance shows.
     */
    private static String frgTitle;
    /**
     * All three stay empty until a successful response fills them; address is also what onMapReady
     * geocodes.
     */
    String address = "", otherWhatsapNumber = "", agent_phone_number = "";
    CardView whatsAppCounsellor, virtualOfficeBtn;
    String join_virtual_office_now_link = "";
    public static NewReachUsFragment newInstance(String frgTit) {
        frgTitle=frgTit;
        NewReachUsFragment fragment = new NewReachUsFragment();
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_reach_us, container, false);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        viewLL = (LinearLayout)view.findViewById(R.id.viewLL);
        whatsAppCounsellor = view.findViewById(R.id.whatsAppCounsellor);
        // An empty number, meaning no response yet or no usable value in it, gives a toast instead
        // of opening a chat.
        whatsAppCounsellor.setOnClickListener(v -> {
            if (!"".equals(otherWhatsapNumber)) {
                openWhatsApp();
            } else {
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });
        virtualOfficeBtn = view.findViewById(R.id.virtualOfficeBtn);
        // Passes the link from the last successful response, or "" if none has arrived, since
        // there is no empty check here.
        virtualOfficeBtn.setOnClickListener(v -> {
            WebviewActivity.openPage(getActivity(), "Schedule an Appointment", join_virtual_office_now_link);
        });
        titleTV = (TextView) view.findViewById(R.id.titleTV);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        emailTV = (TextView) view.findViewById(R.id.emailTV);
        phoneTV = (TextView) view.findViewById(R.id.phoneTV);
        callNowBtn = view.findViewById(R.id.callNowBtn);
        // Dials the office_phone value from the response; the catch keeps a failed dialer launch
        // from crashing the screen.
        callNowBtn.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // restoreActionbar and the map lookup need the host and the child fragment to exist, and
        // the request needs the views found above, so all three run after the bindings.
        restoreActionbar();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        getReachUsData();

        return view;
    }

    /**
     * Same flow as on the applications screen but with otherWhatsapNumber: it opens a chat when
     * the com.whatsapp package is installed, and otherwise shows a toast and opens the store
     * listing.
     */
    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {

            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(otherWhatsapNumber) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);

        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Reports false only when getPackageInfo throws NameNotFoundException.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * The host must be a HomeActivity for the drawer toggle cast; the drawer indicator is turned
     * off here, and the fragment is marked as adding menu items.
     */
    private void restoreActionbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);
        setHasOptionsMenu(true);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the response has not arrived yet, address is still "" here; the response handler
        // geocodes again once address is set, so one of the two attempts runs with the real
        // address.
        mMap = googleMap;
        try{
            GeocodingLocation locationAddress = new GeocodingLocation();
            locationAddress.getAddressFromLocation(address,
                    getActivity(), new GeocoderHandler());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    //-----------------------------  Google Map Code  ---------------------------------------------//
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what == 1 are handled, and any other message is ignored, so no
            // marker is placed for those.
            if (message.what==1) {
                Bundle bundle = message.getData();
                String locationAddress = bundle.getString("address");
                Double latitude=bundle.getDouble("lat");
                Double loingititude=bundle.getDouble("longi");
                // Longitude is passed in the latitude slot, and showOnMap swaps again when it
                // builds LatLng; for lat 12.9 and longi 77.6 it calls showOnMap(77.6, 12.9) and
                // builds LatLng(12.9, 77.6).
                showOnMap(loingititude, latitude,"Corporate Office",address);

            }
        }
    }
    /**
     * The marker icon and options are built before the null check, and if the map is not ready yet
     * the method returns without a marker.
     */
    public void showOnMap(Double latitude,Double longitude,String title,String address) {
        Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(
                R.drawable.location_icon)).getBitmap();
        // The icon is scaled to 70 by 70 pixels whatever the drawable's own size.
        Bitmap sizedmarker=Bitmap.createScaledBitmap(bmp, 70, 70, false);
        LatLng position=new LatLng(longitude,latitude);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(sizedmarker);
        MarkerOptions markerOption = new MarkerOptions().position(position).title(title).snippet(address)
                .icon(markerIcon);
        if (mMap == null) {
            return;
        }
        Marker currentMarker = mMap.addMarker(markerOption);

        currentMarker.showInfoWindow();
        // Zooms to level 14.5 on the marker over 2000 milliseconds, with no completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(position.latitude, position.longitude),
                14.5f), 2000, null);
    }
    /**
     * Hides the details and shows the spinner until the callback either fills and shows them or
     * falls through to the error toast.
     */
    private void getReachUsData() {
        viewLL.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+"&"+
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(data -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getString also returns a numeric Code as text, so both 200 and "200" match.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        // getString throws for a missing key, so one absent office field skips the
                        // rest. viewLL then stays hidden and an error message is shown.
                        String office_name = payload.getString("office_name");
                        agent_phone_number = payload.getString("office_phone");
                        String office_address = payload.getString("office_address");
                        String office_email = payload.getString("office_email");
                        join_virtual_office_now_link = payload.getString("join_virtual_office_now_link");
                        // The messaging number is optional: a missing, empty or literal "null"
                        // value keeps the earlier number, and a leading plus is removed for the
                        // jid.
                        if (payload.has("app_agent_whatsup")) {
                            String otherWhatsapp = payload.getString("app_agent_whatsup");
                            if (!"".equals(otherWhatsapp) && !"null".equals(otherWhatsapp)) {
                                otherWhatsapNumber = otherWhatsapp.replace("+", "");
                            }
                        }
                        titleTV.setText(office_name);
                        addressTV.setText(office_address);
                        emailTV.setText(office_email);
                        phoneTV.setText(agent_phone_number);
                        // Stored before geocoding so that onMapReady, if it runs later, geocodes
                        // the real address instead of "".
                        address=office_address;

                        try{
                            GeocodingLocation locationAddress = new GeocodingLocation();
                            locationAddress.getAddressFromLocation(address,
                                    getActivity(), new GeocoderHandler());
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        viewLL.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // The early return skips the shared failure path below, which is reached
                        // only on a non-200 code, a missing Payload or an exception.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every failure path ends here, hiding the spinner and showing one generic toast while
            // viewLL stays hidden.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, "Unable to load details, please try again", Toast.LENGTH_SHORT).show();
        });
        serverConnector.execute(AppUtils.ReachUsNew);
    }
}
