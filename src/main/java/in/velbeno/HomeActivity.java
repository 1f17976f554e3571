/*
 * Runs the student home screen: a navigation drawer whose expandable menu and dashboard tiles come
 * from a server response, a fragment container switched by numeric action codes, and background
 * requests started at launch. onCreate builds the drawer and its header, then shows action 1,
 * which requests the side menu and the document status; parseSideBarMenu turns the menu response
 * into headerList, childList and gridMenuData, hands the tiles to the registered dashboard
 * listener, and populateExpandableList binds the drawer. displayFragment is the single switch from
 * an action number to a fragment or activity, and redirectTo holds a pending target from the
 * launching intent until the menu has been parsed. Location is read each time the Play services
 * client connects between onStart and onStop, and a local "profile" broadcast refreshes the header
 * image and name.
 */
package in.velbeno;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Activities.CountryToStudyActivity;
import in.velbeno.Activities.FullScreenActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.asia.AsiaProfileActivity;
import in.velbeno.Activities.asia.UploadDocumentActivity;
import in.velbeno.Activities.asia.YourDocumentActivity;
import in.velbeno.Activities.asia.YourProfileActivity;
import in.velbeno.Activities.student.UploadMoreDocActivity;
import in.velbeno.Adapters.ExpandableListStudentAdapter;
import in.velbeno.Fragments.EventTabFragment;
import in.velbeno.Fragments.GeneralInfoFragment;
import in.velbeno.Fragments.HomeFragment;
import in.velbeno.Fragments.MatchUnmatchCoursesFragment;
import in.velbeno.Fragments.MyApplicationFragment;
import in.velbeno.Fragments.NewReachUsFragment;
import in.velbeno.Fragments.NotificationsFragment;
import in.velbeno.Fragments.ReferFragment;
import in.velbeno.Fragments.SettingsFragment;
import in.velbeno.Fragments.ShortListedFeaturedPerfectFragment;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.GridMenuData;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;
import in.velbeno.services.GetUnicaCodeService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HomeActionListener {


    /**
     * Request code handed to the Play services error dialog that checkPlayServices shows for a
     * recoverable error.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private CircleImageView profile_img;
    private TextView name;
    private TextView email;
    private NavigationView navigationView;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout relativeLayoutHeader;
    private ImageView backgroundImageHeader;
    /**
     * Header views that updateProfileProgress fills; they are bound in initView, so that method
     * must run before any progress update.
     */
    TextView progressText, profilePercentageText;
    /**
     * Drawer groups in server order; each one is also a key of childList, and getTitle and
     * menuSelection search this list by id and by name.
     */
    List<MenuModelStudent> headerList = new ArrayList<>();
    /**
     * Maps each drawer group to its sub menus, or to null when it has none; the child click
     * handler checks for that null before reading a child.
     */
    HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<>();
    ExpandableListView expandableListView;
    ExpandableListStudentAdapter expandableListAdapter;
    /**
     * Dashboard tiles, built only from menu items whose dashboard flag is "Y", each with a colour
     * taken in turn from the palette.
     */
    ArrayList<GridMenuData> gridMenuData;
    ProgressBar profileProgress;
    /**
     * Set by setUpdateMenuListenser; parseSideBarMenu calls it for every non-empty menu list, so
     * it needs to be registered before that response arrives.
     */
    private UpdateDashboardMenu dashboardManuListener;
    public ActionBarDrawerToggle toggle;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Locality from the last geocoded position; stays empty until displayLocation finds an address
     * that has a country.
     */
    public String CURRENT_ADDRESS_LOCALITY = "";
    private FragmentManager fragmentManager = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True during the two seconds after the first back press on the last back-stack entry; a
     * second press inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    ProgressDialog progressDialog;
    public static boolean isQuickSearchListHasData;
    /**
     * Action code read from the launching intent; 0 means none. parseSideBarMenu applies it once
     * the menu is parsed, and every branch of displayFragment except 1 sets it back to 0.
     */
    int redirectTo = 0;
    /**
     * Raw document status response last received; it stays empty until the first DocumentList
     * reply and is passed to the shortlist fragment as is.
     */
    String documentJson = "";


    /**
     * Refreshes the drawer header when a local "profile" broadcast arrives. The round and
     * background images load only when a stored image exists.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        // The header views are bound in onCreate before this receiver can fire, because it is
        // registered there first and broadcasts arrive on the main thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
                // NO_CACHE makes Picasso skip the HTTP cache, so a changed image at the same
                // address is fetched again; on failure the placeholder is shown.
                Picasso.with(getApplicationContext())
                        .load(AppPreferences.getImage(getApplicationContext()))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.profile_placeholder)
                        .into(profile_img);

                Picasso.with(getApplicationContext())
                        .load(AppPreferences.getImage(getApplicationContext()))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.profile_placeholder)
                        .into(backgroundImageHeader);
            }

            // Guarded because the name view only exists once initView has run.
            if (name != null) {
                name.setText(AppPreferences.getName(getApplicationContext()));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Listens only for the local action "profile"; the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(Receiver,
                new IntentFilter("profile"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cordinatorLayout);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);


        // Ties the drawer to the toolbar's navigation button so tapping it opens or closes the
        // drawer.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        // When the toggle shows the up arrow instead of the hamburger, a tap on it acts as the
        // back key.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        drawer.setDrawerListener(toggle);
        // Uses the theme's own up arrow as the toggle's back icon; syncState then matches the icon
        // to whether the drawer is open.
        Drawable upArrow = getDrawerToggleDelegate().getThemeUpIndicator();
        toggle.setHomeAsUpIndicator(upArrow);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        // Inflated without a parent so it can be added as the first row of the expandable list,
        // where it scrolls with the menu.
        View header = getLayoutInflater().inflate(R.layout.nav_header_main, null);
        initView(header);
        expandableListView.addHeaderView(header);


        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent, which means no redirect.
            redirectTo = intent.getIntExtra("activityToBeOpened", 0);
        }


        // Action 1 is the home screen that displayFragment(1) below already shows; clearing it
        // stops parseSideBarMenu from calling displayFragment(1) again, which would request the
        // menu a second time and repeat.
        if (redirectTo == 1) {
            redirectTo = 0;
        }
        // Home is always the first screen; this call also starts the side menu and document status
        // requests when online.
        displayFragment(1);


        // First check for Google services if they are valid.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        // Created once here and reused by getUploadStatus, which shows it while the document list
        // loads; tapping outside does not close it.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Checking Document, Please wait...");


        // All three launch requests need a connection; offline, only a toast is shown and none are
        // retried from here.
        if (AppUtils.isConnectingToInternet(this)) {
            GetAgentDetails();
            sendRegistrationToServer(AppPreferences.getToken(this));

            new CheckVersionUpdatedVersion().execute();
        } else {
            AppUtils.toast(this, "No Network Connection");
        }

    }

    /**
     * Reads the same "activityToBeOpened" extra as a string and turns it into an action number;
     * for example "4" parses to 4 and opens the applications fragment, while a non-numeric value
     * is printed and ignored.
     */
    private void redirectOnNotificationClick() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getStringExtra("activityToBeOpened") != null
                    && !intent.getStringExtra("activityToBeOpened").isEmpty()) {
                String type = intent.getStringExtra("activityToBeOpened");
                if ("".equals(type) && !"null".equals(type)) {
                    displayFragment(1);
                } else {
                    try {

                        int position = Integer.parseInt(type);
                        displayFragment(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds the drawer header's views, fills them from stored preferences, wires the header taps
     * and then starts the unique-code service when needed.
     */
    private void initView(View headerView) {

        profile_img = (CircleImageView) headerView.findViewById(R.id.profile_image);
        backgroundImageHeader = (ImageView) headerView.findViewById(R.id.backgroundImageHeader);

        progressText = (TextView) headerView.findViewById(R.id.progressText);
        profileProgress = (ProgressBar) headerView.findViewById(R.id.profileProgress);
        profilePercentageText = (TextView) headerView.findViewById(R.id.profilePercentageText);


        // The bar starts at 0% with the "Profile Progress" label until a real value is set.
        updateProfileProgress(0);


        AppPreferences.getImage(getApplicationContext());

        // With no stored image nothing is loaded, so both views keep their layout defaults.
        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
            Picasso.with(getApplicationContext())
                    .load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(profile_img);

            Picasso.with(getApplicationContext())
                    .load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(backgroundImageHeader);
        }

        name = (TextView) headerView.findViewById(R.id.name);
        email = (TextView) headerView.findViewById(R.id.email);
        relativeLayoutHeader = (RelativeLayout) headerView.findViewById(R.id.relativeLayoutHeader);

        email.setText(AppPreferences.getEmail(getApplicationContext()));
        name.setText(AppPreferences.getName(getApplicationContext()));

        // Tapping anywhere on the header opens the profile screen.
        relativeLayoutHeader.setOnClickListener(v -> {
            Intent in = new Intent(this, AsiaProfileActivity.class);
            startActivity(in);
        });

        // The full-screen viewer opens only when an image address is stored; otherwise the tap
        // does nothing.
        profile_img.setOnClickListener(v -> {
            Intent in = null;
            if (!"".equals(AppPreferences.getImage(getApplicationContext()))) {
                in = new Intent(this, FullScreenActivity.class);
                in.putExtra("image", AppPreferences.getImage(getApplicationContext()));
                startActivity(in);
            }
        });


        getUnicacodeService();
    }

    /**
     * Starts GetUnicaCodeService only while no unique code is stored; once one is saved, this
     * method starts nothing.
     */
    private void getUnicacodeService() {
        // Starts unica code service
        if (AppPreferences.getUniqueCode(this).equalsIgnoreCase("")) {
            startService(new Intent(getApplicationContext(), GetUnicaCodeService.class));
        }

    }

    /**
     * Compares the given class name with each running service's component class name and returns
     * true on the first match, false when none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back closes an open drawer first; otherwise, with exactly one back-stack entry it asks for a
     * second press within two seconds before finishing, and with more entries it pops or defers to
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                doubleBackToExitPressedOnce = true;
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT);
                snackbar.show();
                // Clears the flag after 2000 ms, so a later single press shows the prompt again
                // instead of exiting.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar carries no options menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Drawer navigation goes through the expandable list's click listeners; a NavigationView item
     * selection is consumed without any action.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Works because changeFragment uses the same title as both the fragment tag and the back-stack
     * entry name; returns null when the back stack is empty.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            return fragmentManager.findFragmentByTag(fragmentTag);
        } else {
            return null;
        }
    }


    /**
     * Removes the receiver registered in onCreate so no broadcast reaches this activity after it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(Receiver);
        }
    }

    /**
     * Looks up the locality of the last known location and stores it,
     * or asks the user to turn on GPS when no location is available.
     */
    private void displayLocation() {

        // Returns without a result, and without requesting permission, when neither fine nor
        // coarse location has been granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fused provider's last known position can be null when no fix is cached, which leads
        // to the GPS prompt below.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();

            // Locale.US asks the geocoder for English place names; getFromLocation can throw
            // IOException when lookup fails, which is printed and leaves the stored locality
            // unchanged.
            Geocoder gcd = new Geocoder(this, Locale.US);
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    String cityName = addresses.get(0).getLocality();

                    String country = addresses.get(0).getCountryName();
                    // The locality is stored only when a country name came back; the locality
                    // itself may still be null.
                    if (country != null) {
                        CURRENT_ADDRESS_LOCALITY = cityName;
                        AppPreferences.setUserLocation(this, cityName);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached position the user is prompted only if GPS is off; when GPS is on
            // nothing happens until a later connection.
            LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please turn on the GPS.");
                builder.setPositiveButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    // The flag is saved before the location settings screen opens.
                    AppPreferences.setIsGpsOn(this, true);
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                });
                builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        }
    }


    /**
     * The client carries only the location API; this activity receives its connection callbacks,
     * and onStart connects it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }


    /**
     * A failed connection is ignored, so no location is read and the locality stays as it was.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Returns true only on SUCCESS; a recoverable error shows the Play services dialog, any other
     * error shows a toast and finishes the activity, and both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * The client is connected for each visible period, so onConnected, and with it a location
     * lookup, runs on every start; it is null when Play services were unavailable in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects before the superclass stops the activity, mirroring the connect in onStart.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }


    /**
     * Logs a screen view with the stored user id and email on every resume; any analytics
     * exception is printed and does not block the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Log the screen view to analytics.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Student Home Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HomeActivity");
            mFirebaseAnalytics.setUserId(AppPreferences.getID(this));
            mFirebaseAnalytics.setUserProperty("user_email", AppPreferences.getEmail(this));

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checking again on each resume can show the error dialog or finish the activity; the
        // returned value is not used here.
        checkPlayServices();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected with google api, get the location
        displayLocation();
    }

    /**
     * Reconnects right away after a suspension so location lookups resume once onConnected fires.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Hides the keyboard when a touch ends outside the EditText that had focus before the event;
     * focus is read before dispatch so a tap that moves focus is judged against the old field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen point into the field's parent coordinates: with left 40, the
            // field drawn at screen x 60 and a tap at raw x 300, x is 300 + 40 - 60 = 280, which
            // lies outside when right is 240.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }


    /**
     * Posts the user id and agent id as a URL-encoded form body; an encoding failure is printed
     * and leaves the body empty.
     */
    private void getAsiaSideMenuList() {

        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(response -> {
            try {
                L.e(response);

                JSONObject jsonObject = new JSONObject(response);


                // Code is compared as a string; only "200" is parsed, but the list is bound either
                // way, so a failed reply shows whatever menu was held before.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    parseSideBarMenu(jsonObject);
                }

                populateExpandableList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.AsiaStudentsidemenu);


    }

    /**
     * Rebuilds the drawer and dashboard models from the response, saves the tiles, notifies the
     * dashboard listener and then applies any pending redirect; any exception is printed and stops
     * the remaining steps.
     */
    public void parseSideBarMenu(JSONObject jsonObject) {

        try {

            if (jsonObject.has("Payload")) {
                JSONObject payload = jsonObject.getJSONObject("Payload");


                if (payload.has("menus")) {
                    JSONArray menusJSON = payload.getJSONArray("menus");
                    if (menusJSON.length() > 0) {
                        // The three collections are replaced only when the menu array is
                        // non-empty; an empty array keeps the previous menu.
                        headerList = new ArrayList<>();
                        childList = new HashMap<>();
                        gridMenuData = new ArrayList<>();

                        // index into the dashboard colour palette
                        int color = 0;
                        for (int i = 0; i < menusJSON.length(); i++) {
                            JSONObject menuObject = menusJSON.getJSONObject(i);
                            String name = "";
                            String type = "";
                            String dashboard = "";
                            int action = 0;
                            String icon, icon_colored = "", url = "";
                            String navigation;

                            if (menuObject.has("name")) {
                                name = menuObject.getString("name");
                            }

                            if (menuObject.has("type")) {
                                type = menuObject.getString("type");
                            }

                            if (menuObject.has("dashboard")) {
                                dashboard = menuObject.getString("dashboard");
                            }

                            if (menuObject.has("action")) {

                                String index = menuObject.getString("action");
                                // An empty action stays 0; a non-numeric value throws
                                // NumberFormatException, which the outer catch prints, abandoning
                                // the rest of the parse.
                                if (!"".equalsIgnoreCase(index)) {
                                    action = Integer.parseInt(index);
                                }
                            }

                            if (menuObject.has("icon")) {
                                icon = menuObject.getString("icon");
                            } else {
                                icon = "";
                            }
                            if (menuObject.has("icon_colored")) {
                                icon_colored = menuObject.getString("icon_colored");
                            }
                            if (menuObject.has("url")) {
                                url = menuObject.getString("url");
                            }
                            navigation = "";
                            if (menuObject.has("navigation")) {
                                navigation = menuObject.getString("navigation");
                            }

                            //add child :  if any
                            List<MenuModelStudent> childModelsList = null;
                            if (menuObject.has("sub_menus")) {
                                JSONArray childArray = menuObject.getJSONArray("sub_menus");


                                if (childArray.length() > 0) {

                                    childModelsList = new ArrayList<>();
                                    for (int j = 0; j < childArray.length(); j++) {
                                        JSONObject childObject = childArray.getJSONObject(j);
                                        String child_name = "";
                                        String child_type = "";
                                        String child_dashboard = "";
                                        int child_action = 0;
                                        String child_icon, child_icon_colored = "", child_url = "";

                                        if (childObject.has("name")) {
                                            child_name = childObject.getString("name");
                                        }

                                        if (childObject.has("type")) {
                                            child_type = childObject.getString("type");
                                        }

                                        if (childObject.has("dashboard")) {
                                            child_dashboard = childObject.getString("dashboard");
                                        }

                                        if (childObject.has("action")) {
                                            String index = childObject.getString("action");
                                            if (!"".equalsIgnoreCase(index)) {
                                                child_action = Integer.parseInt(index);
                                            }

                                        }

                                        if (childObject.has("icon")) {
                                            child_icon = childObject.getString("icon");
                                        } else {
                                            child_icon = "";
                                        }
                                        if (childObject.has("icon_colored")) {
                                            // The child's colored icon is kept apart from the
                                            // header's own icon_colored.
                                            child_icon_colored = childObject.getString("icon_colored");
                                        }
                                        if (childObject.has("url")) {
                                            child_url = childObject.getString("url");
                                        }

                                        // Children keep the server's order and are built as
                                        // non-group entries.
                                        childModelsList.add(new MenuModelStudent(child_action,child_name, child_icon, child_icon_colored, false, false, child_url, false, child_type, child_dashboard));

                                        if ("Y".equalsIgnoreCase(child_dashboard)) {

                                        }


                                    }
                                }

                            }


                            // Only an exact, case-sensitive "Y" puts an item in the drawer; the
                            // dashboard check below is separate, so an item can appear in both
                            // places, one, or neither.
                            if ("Y".equals(navigation)) {
                                MenuModelStudent headerModel = new MenuModelStudent(action,name, icon, icon_colored, true, false, url, false, type, dashboard);
                                headerList.add(headerModel);
                                // A group without children maps to null, which is what the child
                                // click handler expects.
                                if (!headerModel.hasChildren) {
                                    childList.put(headerModel, null);
                                } else {
                                    childList.put(headerModel, childModelsList);
                                }

                            }

                            if ("Y".equals(dashboard)) {

                                // The colour index cycles through the palette: with four colours,
                                // six dashboard items get colours 0, 1, 2, 3, 0, 1.
                                GridMenuData menuData = new GridMenuData(action, name, icon, type, url, AppUtils.dashboardColor.get(color), icon_colored);


                                gridMenuData.add(menuData);

                                color++;
                                if (color == AppUtils.dashboardColor.size()) {
                                    color = 0;
                                }
                            }
                        }

                        // Save my Menu to preferences
                        AppUtils.saveGridMenuToSharedPrefs(this, gridMenuData);

                        dashboardManuListener.updateDashboardMenu(gridMenuData);
                    }


                    // The general info links are stored as the raw string from the payload.
                    if (payload.has("general_info_links")) {
                        String general_info_links = payload.getString("general_info_links");
                        AppUtils.setGeneralInfoList(this, general_info_links);
                    }

                }


            }

            // Runs after every parse, even when the payload lacks menus; every target except 1
            // clears redirectTo inside displayFragment, so the redirect fires once.
            L.e("Redirect To : " + redirectTo);
            if (redirectTo != 0) {
                displayFragment(redirectTo);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a fresh adapter over the current lists on every menu reply and wires the group and
     * child click handlers.
     */
    private void populateExpandableList() {

        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);


        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {


            // Only groups without children act on a click; a group with children just expands or
            // collapses.
            if (headerList.get(groupPosition).isGroup) {
                if (!headerList.get(groupPosition).hasChildren) {
                    // "W" opens the address in WebviewActivity, "EW" hands it to an outside viewer
                    // through ACTION_VIEW, and any other type goes to displayFragment with the
                    // item's id; an empty address does nothing.
                    if ("W".equalsIgnoreCase(headerList.get(groupPosition).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())) {
                            WebviewActivity.openPage(this,headerList.get(groupPosition).getMenuName(),headerList.get(groupPosition).getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(headerList.get(groupPosition).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())) {
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(headerList.get(groupPosition).getUrl()));

                            startActivity(in);
                        }

                    } else {
                        displayFragment(headerList.get(groupPosition).id);
                    }
                }
            }

            // Marks the tapped group as selected, matching by menu name ignoring case.
            for (int i = 0; i < headerList.size(); i++) {
                MenuModelStudent model = headerList.get(i);
                if (headerList.get(groupPosition).getMenuName().equalsIgnoreCase(model.getMenuName())) {
                    headerList.get(groupPosition).setSelected(true);
                } else {
                    headerList.get(i).setSelected(false);

                }
            }

            // Pushes the new selection state to the adapter so the highlight redraws.
            expandableListAdapter.updateData(headerList);

            // Returning false lets ExpandableListView carry out its own expand or collapse.
            return false;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {


            // Null for groups without sub menus, so such a child click is ignored.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModelStudent model = childList.get(headerList.get(groupPosition)).get(childPosition);
                if ("W".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        WebviewActivity.openPage(this, model.getMenuName(), model.getUrl());
                    }
                } else if ("EW".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));

                        startActivity(in);
                    }

                } else {
                    // A child that is neither "W" nor "EW" opens the child's own action.
                    displayFragment(model.getId());
                }
            }
            return false;
        });


        // Highlights the Home entry once the drawer is bound.
        menuSelection("Home");


    }


    /**
     * Maps an action number to a screen: some numbers replace the fragment, 2, 7 and 17 start
     * activities, 9 checks documents first, and any other number, such as 10 or 15, falls back to
     * Home.
     */
    public void displayFragment(int position) {
        // The title comes from the drawer entry with this id, or is empty while the menu has not
        // loaded.
        String fragmentTitle = getTitle(position);
        // Every home display also requests the side menu and the document status again, which is
        // how the drawer gets refreshed.
        if (position == 1) {
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");


            if (AppUtils.isConnectingToInternet(this)) {

                getAsiaSideMenuList();
                getUploadStatusCall();

            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else if (position == 2) {
            redirectTo = 0;
            Intent in = new Intent(this, YourProfileActivity.class);
            in.putExtra("isEdit", true);
            in.putExtra("title", fragmentTitle);
            startActivity(in);
        } else if (position == 3) {
            redirectTo = 0;
            changeFragment(MatchUnmatchCoursesFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 4) {
            redirectTo = 0;
            changeFragment(MyApplicationFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 5) {
            redirectTo = 0;
            // Passes the last document status reply, which is empty if getUploadStatusCall has not
            // answered yet.
            changeFragment(ShortListedFeaturedPerfectFragment.newInstance(fragmentTitle, documentJson), fragmentTitle);
        } else if (position == 6) {
            redirectTo = 0;
            changeFragment(ReferFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 7) {
            redirectTo = 0;
            Intent in = new Intent(this, CountryToStudyActivity.class);
            in.putExtra("title", fragmentTitle);
            startActivity(in);
        } else if (position == 8) {
            redirectTo = 0;
            changeFragment(NewReachUsFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 9) {
            redirectTo = 0;
            // Fetches the document list and picks the document screen from it; nothing changes in
            // the container here.
            getUploadStatus();
        } else if (position == 11) {
            redirectTo = 0;
            changeFragment(EventTabFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 12) {
            redirectTo = 0;
            changeFragment(GeneralInfoFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 13) {
            redirectTo = 0;
            changeFragment(SettingsFragment.newInstance(fragmentTitle), fragmentTitle);
        } else if (position == 16) {
            redirectTo = 0;
            // The fragment always receives the title "Notifications", while its tag and back-stack
            // name use the drawer title.
            changeFragment(NotificationsFragment.newInstance("Notifications"), fragmentTitle);
        } else if (position == 17) {
            redirectTo = 0;
            Intent in = new Intent(this, UploadMoreDocActivity.class);
            startActivity(in);
        } else {
            redirectTo = 0;
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");
            // Forces the highlight to Home, since an unknown number has no drawer title.
            fragmentTitle = "Home";
        }

        // Highlights the drawer entry whose name matches the title; an empty title only matches an
        // entry with an empty name.
        menuSelection(fragmentTitle);

        // The drawer is closed after every navigation, including ones that start another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Replaces the container's fragment and pushes a back-stack entry; the title serves as both
     * tag and entry name, which getCurrentFragment depends on, and each call adds a new entry even
     * for a screen already shown.
     */
    public void changeFragment(Fragment fragment, String title) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, title)
                .addToBackStack(title)
                .commit();
    }


    /**
     * The navigation callback given to HomeFragment takes no action.
     */
    private HomeFragment.changeNavigation listner = nav -> {
    };

    public void setUpdateMenuListenser(UpdateDashboardMenu dashboardManuListener) {
        this.dashboardManuListener = dashboardManuListener;
    }

    /**
     * Receives the parsed dashboard tiles after each non-empty menu reply.
     */
    public interface UpdateDashboardMenu {
        public void updateDashboardMenu(ArrayList<GridMenuData> gridClickDataList);
    }


    /**
     * Routes a request coming through HomeActionListener into the same action switch as the
     * drawer.
     */
    @Override
    public void displayPage(int position) {
        displayFragment(position);
    }

    /**
     * Selects every drawer entry whose name equals the tag ignoring case and clears the rest, then
     * refreshes the adapter; before the menu loads there is no adapter and nothing happens.
     */
    public void menuSelection(String selectedTAG) {

        try {
            if (headerList != null && expandableListAdapter != null) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);
                    headerList.get(i).setSelected(selectedTAG.equalsIgnoreCase(model.getMenuName()));
                }

            }

            if (expandableListAdapter != null) {
                expandableListAdapter.updateData(headerList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans every drawer entry, so when two entries share an id the last one's name wins; returns
     * an empty string when none match.
     */
    public String getTitle(int position) {
        String title = "";

        try {
            if (headerList != null && headerList.size() > 0) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);

                    if (position == model.getId()) {
                        title = model.getMenuName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * Reads the store listing's version text off the main thread and, when it differs from the
     * literal version in onPostExecute, may show the update dialog.
     */
    private class CheckVersionUpdatedVersion extends AsyncTask<String, Void,

            String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String newVersion = null;
            try {
                // Takes the own text of the eighth element matching the selector, with a 30000 ms
                // timeout; any exception, including too few matches, yields null.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it").timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select(".hAyfc .htlgb")
                        .get(7).ownText();
            } catch (Exception e) {
                return newVersion;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            // A null result skips the check; any other text not equal to "2.8" ignoring case
            // counts as newer.
            if (onlineVersion != null) {
                if (!"2.8".equalsIgnoreCase(onlineVersion)) {
                    // The dialog appears only while the stored flag reads "show"; it is then
                    // blanked, so the dialog is not shown again until something stores "show"
                    // again.
                    if ("show".equalsIgnoreCase(AppUtils.getAppUpdateDailog(getApplicationContext()))) {
                        showForceUpdateDialog();
                        //set with blank string
                        AppUtils.setAppUpdateDailog(getApplicationContext(), "");
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap; OK opens the app's store
     * page through a market: address and Not Now just closes it; an exception while building or
     * showing is swallowed.
     */
    public void showForceUpdateDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("New Update Available!");
            builder.setMessage("There is newer version of this application available, click OK to upgrade now.");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", (dialogInterface, i) -> {

                //Take user to google play where he can download the latest version.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialogInterface.cancel();
            }).setNegativeButton("Not Now", (dialogInterface, i) -> dialogInterface.cancel());

            builder.show();
        } catch (Exception exc) {
        }

    }


    /**
     * Fetches the document list without any dialog and keeps the raw reply in documentJson for the
     * shortlist fragment.
     */
    private void getUploadStatusCall() {
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            try {
                HomeActivity.this.documentJson = response;
                L.e(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.DocumentList);
    }

    /**
     * Shows the progress dialog, fetches the document list and opens UploadDocumentActivity when
     * any uploaded document has a true status, else YourDocumentActivity; both get the full reply,
     * and other outcomes show the server's Message.
     */
    private void getUploadStatus() {

        if (progressDialog != null) {
            progressDialog.show();
        }
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(response -> {
            try {

                // The reply is stored before parsing, so documentJson is updated even when the
                // reply fails to parse.
                HomeActivity.this.documentJson = response;
                L.e(response);

                // Pauses the thread running this callback for 500 ms before parsing.
                SystemClock.sleep(500);
                JSONObject jsonObject = new JSONObject(response);

                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {


                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                        if (payloadObj.has("uploded_documents")) {
                            JSONArray uploadedDocumentsObjArray = payloadObj.getJSONArray("uploded_documents");
                            if (uploadedDocumentsObjArray.length() > 0) {
                                boolean isData = false;
                                for (int i = 0; i < uploadedDocumentsObjArray.length(); i++) {
                                    JSONObject object = uploadedDocumentsObjArray.getJSONObject(i);
                                    if (object.has("status")) {
                                        // org.json's getBoolean accepts true or the string "true";
                                        // for statuses false then true the loop stops at the
                                        // second item with isData true.
                                        if (object.getBoolean("status")) {
                                            isData = true;
                                            break;
                                        }
                                    }
                                }
                                try {
                                    if (isData) {

                                        Intent intent = new Intent(HomeActivity.this, UploadDocumentActivity.class);
                                        intent.putExtra("response", response);
                                        startActivity(intent);

                                    } else {

                                        Intent intent = new Intent(HomeActivity.this, YourDocumentActivity.class);
                                        intent.putExtra("response", response);
                                        startActivity(intent);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A reply with an empty document array, a missing array or a
                                // missing payload each shows the server's Message instead of
                                // opening a screen.
                                Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        connector.execute(AppUtils.DocumentList);
    }


    /**
     * Sends a GET with the user id and stored agent id; on code 200 the payload's app_agent_id
     * replaces the stored one, so requests sent before this reply use the previous value.
     */
    private void GetAgentDetails() {
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setIsget(true);
        connector.setDataDowmloadListner(response -> {
            try {

                L.e("Agent Details : " + response);

                JSONObject jsonObject = new JSONObject(response);

                // getInt also accepts a numeric string, so a Code of "200" passes here as well.
                int code = jsonObject.getInt("Code");

                if (code == 200) {
                    String message = jsonObject.getString("Message");

                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");

                        if (payloadObj.has("app_agent_id")) {
                            AppPreferences.setAgentID(this, payloadObj.getString("app_agent_id"));
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute("https://portal.example/apknew/rest/agents/partner/configurations.php");

    }

    /**
     * Registers the device token only for a logged-in user, sending the user id, user type, token,
     * the device type "A" and the agent id; the reply is only logged.
     */
    private void sendRegistrationToServer(String token) {
        // Sending gcm token to server
        if (AppPreferences.isUserLoggedIn(this)) {

            try {
                String device = "A";
                String data = "";
                // URLEncoder.encode throws on a null token; the exception is printed and the body
                // stays empty.
                try {
                    data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                            "user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&" +
                            "deviceToken=" + URLEncoder.encode(token, "UTF-8") + "&" +
                            "deviceType=" + URLEncoder.encode(device, "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

                    L.e("Token Param: " + data);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                ServerConnector connector = new ServerConnector(data);

                connector.setDataDowmloadListner(response -> L.e("Token Response: " + response));
                connector.execute(AppUtils.UpdateTokenAPI);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the bar and the percentage text; only exactly 100 switches the label to "Profile
     * Completed", and any other value shows "Profile Progress".
     */
    public void updateProfileProgress(int progress) {
        profileProgress.setProgress(progress);
        profilePercentageText.setText(progress + "%");
        if (progress == 100) {
            progressText.setText("Profile Completed");
        } else {
            progressText.setText("Profile Progress");
        }
    }


}
