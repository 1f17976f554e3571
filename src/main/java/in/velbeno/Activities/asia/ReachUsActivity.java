/*
 * Shows a branch's contact details and its location on a map. onCreate parses a JSON array of
 * branches and reads the title, WhatsApp number and selected index from the intent. When the map
 * is ready, the branch at selectedIndex fills the name, address and phone views, the phone becomes
 * dial links, and its members go into a horizontal list. The address is then geocoded, and
 * GeocoderHandler places a marker titled from selectedBranch. That is why selectedBranch is always
 * set before a geocoding request. The branch dialog repeats the same fill-and-geocode path for the
 * branch the user picks. getList is a separate server request that fills the agent and branch
 * views from the ReachUs response.
 */
package in.velbeno.Activities.asia;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Adapters.MemberListAdapter;
import in.velbeno.Adapters.asia.BranchesAdapter;
import in.velbeno.Models.BranchData;
import in.velbeno.Models.GRBranchData;
import in.velbeno.Models.MemberData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.GeocodingLocation;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReachUsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    Toolbar toolbar;
    TextView agentName,agentEmail,agentPhone,branchType,branchName,branchAddress,branchContact;
    RecyclerView recyclerView, memberRView;
    LinearLayout agentCallll, agentEmailll, branchCall;
    LinearLayout whatsAppCounsellorBtn;
    Button otherBranches;
    ProgressBar progress_bar;
    BranchesAdapter branchesAdapter;
    MemberListAdapter adapter;
    String title = "";
    View ChildView;
    int RecyclerViewItemPosition;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager HorizontalLayout;

    /**
     * Filled only by getList, from the "branch" array in the server response.
     */
    ArrayList<BranchData> branchDataArrayList = null;

    Dialog referdialog = null;
    String agent_phone_number = "";
    String branch_phone_number = "";
    String branch_email = "";
    /**
     * If parsing in onCreate throws, this stays the empty list set here, and onMapReady then shows
     * no branch.
     */
    ArrayList<GRBranchData> branchList = new ArrayList<>();
    ArrayList<MemberData> memberList = new ArrayList<>();
    String json = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    String agent_whatsapp_number = "";
    /**
     * Used directly as an index into branchList. An index out of range throws inside onMapReady's
     * try block, which leaves the branch views empty.
     */
    int selectedIndex = 0;
    /**
     * GeocoderHandler reads this for the marker's title and snippet, so it must be set before each
     * geocoding request.
     */
    GRBranchData selectedBranch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_us);

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Reach Us Activity Screen");
            b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ReachUsActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);

        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
          finish();
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        whatsAppCounsellorBtn = findViewById(R.id.whatsAppCounsellorBtn);
        otherBranches = findViewById(R.id.otherBranches);
        progress_bar = findViewById(R.id.progress_bar);
        // The bar stays visible until getList gets a response or GeocoderHandler receives a what
        // == 1 result.
        progress_bar.setVisibility(View.VISIBLE);
        agentName = findViewById(R.id.agentName);
        agentEmail = findViewById(R.id.agentEmail);
        agentPhone = findViewById(R.id.agentPhone);

        branchType = findViewById(R.id.branchType);
        branchName = findViewById(R.id.branchName);
        branchAddress = findViewById(R.id.branchAddress);
        branchContact = findViewById(R.id.branchContact);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            json = intent.getStringExtra("json");
            // This may be null; the WhatsApp click handler checks for null and for "".
            agent_whatsapp_number = intent.getStringExtra("w_number");
            selectedIndex  = intent.getIntExtra("selectedIndex",0);
        }

        try {
            // The branch list comes only from the intent's "json" extra. A null or malformed value
            // lands in the catch.
            branchList = GRBranchData.toArrayListFromJsonArray(new JSONArray(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        L.e("JSOn : " + json);

        getSupportActionBar().setTitle(title);

        agentCallll = findViewById(R.id.agentCallll);
        agentEmailll = findViewById(R.id.agentEmailll);
        branchCall = findViewById(R.id.branchCall);

        whatsAppCounsellorBtn.setOnClickListener(v -> {
            if(agent_whatsapp_number != null && !"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            } else {
                Toast.makeText(this,"Whatsapp number not available",Toast.LENGTH_SHORT).show();
            }
        });

        otherBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReachUsDialog();

            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup is asynchronous. The branch views are filled only in onMapReady, so they stay
        // blank until then.
        mapFragment.getMapAsync(this);


        memberRView = (RecyclerView) findViewById(R.id.recyclerViewMember);
        RecyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
        memberRView.setLayoutManager((LinearLayoutManager) RecyclerViewLayoutManager);
        // The adapter starts with an empty member list; onMapReady and loadAddress supply members
        // later through updateList.
        adapter = new MemberListAdapter(ReachUsActivity.this, memberList);
        HorizontalLayout = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        // This second setLayoutManager call replaces the vertical manager, so the member list
        // scrolls horizontally.
        memberRView.setLayoutManager(HorizontalLayout);
        memberRView.setAdapter(adapter);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The "other branches" button appears only when there are at least two branches to choose
        // from.
        if (branchList != null && branchList.size() > 1) {
            otherBranches.setVisibility(View.VISIBLE);
        } else {
            otherBranches.setVisibility(View.GONE);
        }

        if(branchList != null  && branchList.size() > 0){
            try {
                // selectedBranch is set before the geocoding request at the end of this block,
                // because the handler reads it.
                selectedBranch = branchList.get(selectedIndex);

                branchType.setText(branchList.get(selectedIndex).getOffice_name());
                branchAddress.setText(branchList.get(selectedIndex).getOffice_address());
                branchContact.setText(branchList.get(selectedIndex).getOffice_phone());
                // This replaces the plain text set just above with clickable dial spans.
                makeTagLinks(branchList.get(selectedIndex).getOffice_phone(), branchContact);

                adapter.updateList(branchList.get(selectedIndex).getMemberList());

                GeocodingLocation locationAddress = new GeocodingLocation();
                // The lookup is asynchronous, and its result comes back as a message to
                // GeocoderHandler. It is created here on the main thread, so the handler runs
                // there too.
                locationAddress.getAddressFromLocation(branchList.get(selectedIndex).getOffice_address(), getApplicationContext(), new GeocoderHandler());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Fills the branch views from model and stores its phone in branch_phone_number. It does not
     * set selectedBranch or geocode; the dialog's click handler does both.
     */
    public void loadAddress(final GRBranchData model, String id, String name) {
        branch_phone_number = model.getOffice_phone();
        branchType.setText(model.getOffice_name());
        branchAddress.setText(model.getOffice_address());
        branchContact.setText(model.getOffice_phone());
        makeTagLinks(model.getOffice_phone(), branchContact);

        adapter.updateList(model.getMemberList());
    }


    /* WhatsApp work start*/
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void openWhatsApp(){

        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
        if(isWhatsappInstalled) {

            // The intent targets WhatsApp's conversation activity by explicit component and names
            // the chat through the "jid" extra.
            Intent sendIntent = new Intent("android.intent.action.MAIN");

            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            String strippedNumber = PhoneNumberUtils.stripSeparators(agent_whatsapp_number);
            sendIntent.putExtra("jid", strippedNumber + "@s.whatsapp.net");
            startActivity(sendIntent);

        } else {
            Uri uri1 = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri1);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }

    }

    /* WhatsApp Work Ends */

    public void showOnMap(Double longi, Double lati, String location_type, String address) {

        Drawable d = getResources().getDrawable(R.drawable.location_icon);
        // The cast only works if location_icon is a bitmap drawable; the bitmap is needed to scale
        // the marker icon.
        BitmapDrawable bd = (BitmapDrawable) d;

        //Resize the bitmap to 70x70 (width x height)
        Bitmap smallMarker = Bitmap.createScaledBitmap(bd.getBitmap(), 70, 70, false);

        // LatLng takes latitude first, while this method takes longitude first, so callers pass
        // (longi, lati).
        LatLng current = new LatLng(lati, longi);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(current)
                .title(location_type)
                .snippet(address)
                .icon(markerIcon);
        // Each call adds another marker, and markers added earlier stay on the map. showInfoWindow
        // opens the title and address bubble straight away.
        Marker marker = mMap.addMarker(markerOptions);
        marker.showInfoWindow();

        // Zooms to level 14.5 on the point over 2000 ms, with no completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(current.latitude, current.longitude), 14.5f), 2000, null);
    }

    private void getList() {

        String data = "";
        try {
            // Builds a form-encoded body such as "user_id=<id>&<agent key>=<agent id>". If
            // encoding throws, data stays "".
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")+"&"+ AppUtils.Key.KEY_AGENT_ID
                    + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        // The callback hides the progress bar and then parses the response. The body must have
        // Code "200" and a Payload object holding an "agent" object; otherwise the server's
        // Message is shown as a toast.
        serverConnector.setDataDowmloadListner(response -> {

                try {
                    progress_bar.setVisibility(View.GONE);

                    L.e(response);
                    JSONObject jsonObject = new JSONObject(response);

                    String code = "";
                    code = jsonObject.getString("Code");

                    if ("200".equalsIgnoreCase(code)) {


                        if (jsonObject.has("Payload")) {
                            JSONObject payJosn = jsonObject.getJSONObject("Payload");
                            JSONObject agent = payJosn.getJSONObject("agent");
                            if (agent.has("name")) {
                                agentName.setText(agent.getString("name"));
                            }

                            if (agent.has("mobile_number")) {
                                String mobileNumber = agent.getString("mobile_number");
                                // An empty value or the literal text "null" leaves the stored
                                // number and the phone view unchanged.
                                if(!"".equals(mobileNumber) && !"null".equals(mobileNumber)){
                                    agent_phone_number = mobileNumber;
                                    agentPhone.setText(agent.getString("mobile_number"));
                                }
                            }


                            if (agent.has("contact_email")) {
                                String contact_email = agent.getString("contact_email");
                                agentEmail.setText(contact_email);
                                branch_email = contact_email;
                            }

                            if (payJosn.has("branch")) {
                                JSONArray jsonArray = payJosn.getJSONArray("branch");
                                if(jsonArray.length()>0){
                                    BranchData branchData = null;
                                    branchDataArrayList = new ArrayList<>() ;
                                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                        JSONObject temp = jsonArray.getJSONObject(i);
                                        String id = "";
                                        String location_type = "";
                                        String name = "";
                                        String location_number = "";
                                        String address = "";
                                        String longitude = "";
                                        String latitude = "";

                                        if (temp.has("id")) {
                                            id = temp.getString("id");
                                        }
                                        if (temp.has("branch_type")) {
                                            location_type = temp.getString("branch_type");
                                        }

                                        if (temp.has("name")) {
                                            name = temp.getString("name");
                                        }

                                        if (temp.has("phone_number")) {
                                            String mobileNumber = temp.getString("phone_number");
                                            if(!"".equals(mobileNumber) && !"null".equals(mobileNumber)){
                                                location_number = mobileNumber;
                                            }
                                            if(i==0){
                                                // The first branch's phone is stored as received,
                                                // before the empty or "null" filter above is
                                                // applied.
                                                branch_phone_number = mobileNumber;
                                            }
                                        }
                                        if (temp.has("address")) {
                                            address = temp.getString("address");
                                        }
                                        if (temp.has("longitude")) {
                                            longitude = temp.getString("longitude");
                                        }
                                        if (temp.has("latitude")) {
                                            latitude = temp.getString("latitude");
                                        }

                                        branchData = new BranchData(id, location_type, name, location_number, address, longitude, latitude);
                                        branchDataArrayList.add(branchData);
                                    }

                                    // As in onMapReady, the button appears only when there are two
                                    // or more branches.
                                    if (branchDataArrayList != null && branchDataArrayList.size() > 1) {
                                        otherBranches.setVisibility(View.VISIBLE);
                                    } else {
                                        otherBranches.setVisibility(View.GONE);
                                    }

                                    if(branchDataArrayList != null  && branchDataArrayList.size() > 0){
                                        try {
                                            branchType.setText(branchDataArrayList.get(0).getBranch_type());
                                            branchAddress.setText(branchDataArrayList.get(0).getAddress());
                                            branchContact.setText(branchDataArrayList.get(0).getPhone_number());

                                            // Double.valueOf throws on an empty or non-numeric
                                            // coordinate; the catch keeps the texts already set
                                            // above.
                                            Double longii = Double.valueOf(branchDataArrayList.get(0).getLongitude());
                                            Double latii  = Double.valueOf(branchDataArrayList.get(0).getLatitude());


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        } else {
                            Toast.makeText(ReachUsActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ReachUsActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
        serverConnector.execute(new String[]{AppUtils.ReachUs});
    }


    /**
     * A new dialog and adapter are built over branchList on every call.
     */
    public void showReachUsDialog() {
        referdialog = new Dialog(this);
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.branches_layouts);
        recyclerView = referdialog.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        branchesAdapter = new BranchesAdapter(this, branchList);
        recyclerView.setAdapter(branchesAdapter);


        branchesAdapter.setOnItemClickListener(new BranchesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    progress_bar.setVisibility(View.VISIBLE);

                    // selectedBranch is set before geocoding so the marker uses the picked branch.
                    // The dialog is dismissed even if this block throws.
                    selectedBranch = branchList.get(position);
                    loadAddress(branchList.get(position),branchList.get(position).getOffice_name(),branchList.get(position).getOffice_address());

                    GeocodingLocation locationAddress = new GeocodingLocation();
                    locationAddress.getAddressFromLocation(branchList.get(position).getOffice_address(), getApplicationContext(), new GeocoderHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                referdialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        referdialog.show();

    }

    /* call work start*/
    private class MyClickableSpan extends ClickableSpan {
        private final String mText;

        private MyClickableSpan(final String text) {
            mText = text;
        }

        @Override
        public void onClick(final View widget) {
            if(!"".equals(mText)){
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mText));
                startActivity(callIntent);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // toggle below value to enable/disable
            // the underline shown below the clickable text
            ds.setUnderlineText(false);
        }
    }
    /**
     * Splits on "/" when the value contains one, otherwise on ",", and turns each piece into a
     * dial link. Offsets come from locating each piece in the value: "123, 456" gives spans
     * [0,3) and [5,8). A value with no matching separator becomes one span.
     */
    private void makeTagLinks(final String value,final TextView tv) {
        if (value != null && tv != null){

            SpannableString spannableString = new SpannableString(value);
            String[] strings = null;
            // The "/" separator takes priority: "123/456, 789" splits into "123" and "456, 789".
            if(checkCharExists(value,"/")){
                strings = value.split("\\s*/\\s*");
            } else {
                strings = value.split("\\s*,\\s*");
            }

            int charCountTracker = 0;

            for (int i = 0, number = strings.length; i < number; i++) {
                final String str = strings[i];
                int length = str.length();
                // Searching from the end of the previous piece finds repeated numbers at their own
                // positions: for "12/12" the second "12" is found at 3, not at 0.
                final int start = value.indexOf(str, charCountTracker);
                final int end = start + length;

                // Empty pieces, such as the one before a leading separator in ",123", give start
                // == end and get no span.
                if (start < end) {
                    spannableString.setSpan(new MyClickableSpan(str), start, end, 0);
                }
                // to keep track of the character count till now
                charCountTracker = end;
            }

            // Spans only receive taps when the view uses LinkMovementMethod.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);
        }

    }
    /*
     * Call work ends
     * */

    public boolean checkCharExists(String str, String to_delete) {
        return str.indexOf(to_delete) != -1;
    }

    /**
     * Receives GeocodingLocation results. what == 1 carries "address", "lat" and "longi" in its
     * data bundle. Any other value leaves the progress bar visible and adds no marker.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    progress_bar.setVisibility(View.GONE);
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    // getDouble returns 0.0 when a key is missing, which would place the marker at
                    // 0,0.
                    Double lati = bundle.getDouble("lat");
                    Double longi = bundle.getDouble("longi");
                    L.e("lat " + lati);
                    L.e("longi " + longi);
                    showOnMap(longi, lati, selectedBranch.getOffice_name(),selectedBranch.getOffice_address());
                    break;
                default:
                    locationAddress = null;
            }
        }
    }
}
