/*
 * Hosts the business dashboard: a navigation drawer whose expandable list is built from a menu
 * fetched from the server, plus a fragment container that shows the chosen screen. On creation it
 * logs a screen view, fills the drawer header from stored profile data, and reads an optional
 * target screen and application id from the launching intent. It then calls displayFragment(4),
 * which shows the applications list and requests the side menu. The menu response fills
 * headerList, childList and the dashboard grid data, then any pending redirect is shown and the
 * drawer list is rebuilt. When online it also sends the device token to two endpoints and checks
 * the store page in the background to offer an update dialog.
 */
package in.velbeno.Activities.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Adapters.ExpandableListStudentAdapter;
import in.velbeno.Fragments.ERPSearchCoursesToolbarFragment;
import in.velbeno.Fragments.business.BusinessSettingsFragment;
import in.velbeno.Fragments.business.YourApplicationFragment;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.GridMenuData;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Acts as the drawer's item listener and as a HomeActionListener, so fragments can ask it to
 * switch screens through displayPage, which forwards to displayFragment.
 */
public class BusinessDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, HomeActionListener {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    public ActionBarDrawerToggle toggle;
    /**
     * Drawer groups in display order; parseSideBarMenu replaces this list, and the adapter, the
     * click listeners, getTitle and menuSelection all read it.
     */
    List<MenuModelStudent> headerList = new ArrayList<>();
    /**
     * Maps each header object from headerList to its sub-menu list, or to null when the header has
     * no children; the child click listener looks entries up by those same header objects.
     */
    HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<>();
    ExpandableListStudentAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    public String CURRENT_ADDRESS_LOCALITY = "";
    ProgressDialog progressDialog;
    /**
     * Dashboard grid entries built while parsing the menu and saved to shared preferences once
     * parsing completes.
     */
    ArrayList<GridMenuData> gridMenuData;
    private CoordinatorLayout coordinatorLayout;
    private ImageView profile_img, backgroundImageHeader;
    private TextView name, email;
    private RelativeLayout relativeLayoutHeader;
    private NavigationView navigationView;
    private FragmentManager fragmentManager = null;
    /**
     * Listener registered through setUpdateMenuListenser for receiving updated grid menu data.
     */
    private UpdateDashboardMenu dashboardManuListener;
    /**
     * Set by the first back press when one fragment is on the back stack, and cleared by a delayed
     * task 2000 ms later, so only a second press within that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Screen id taken from the intent extra "activityToBeOpened" (0 when absent); it is shown only
     * after the side menu has been parsed.
     */
    int redirectTo = 0;
    /**
     * Application id from the intent, parsed as an int when the screen with id 101 is opened.
     */
    String applicationId = "";
    String documentJson = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static boolean isQuickSearchListHasData = false;

    /**
     * Callback type for receiving grid menu data; an implementation is stored through
     * setUpdateMenuListenser.
     */
    public interface UpdateDashboardMenu {
        void updateDashboardMenu(ArrayList<GridMenuData> gridMenuData);
    }

    public CRMHome.CRMHomeListener homeListener;

    public interface CRMHomeListener{
        void updateGridMenu();
    }

    public void setGridMenuListener(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dashbboard);
        // Analytics failures are caught and printed so the rest of the screen still builds.
        try {

            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ERP Home");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BusinessDashboardActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        expandableListView = findViewById(R.id.expandableListView);

        // The toggle ties the drawer to the toolbar's navigation button and swaps between open and
        // close states as the drawer moves.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // When the drawer indicator is not in use, a tap on the toolbar's navigation icon acts as
        // a back press instead of opening the drawer.
        toggle.setToolbarNavigationClickListener(view -> onBackPressed());

        drawer.setDrawerListener(toggle);

        toggle.setHomeAsUpIndicator(getDrawerToggleDelegate().getThemeUpIndicator());

        // syncState must run after the listener is attached so the toolbar icon matches the
        // drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();

        // The drawer header is inflated separately and added to the expandable list as a list
        // header, so it scrolls together with the menu groups.
        View headerView = getLayoutInflater().inflate(R.layout.erp_header_main, null);

        initView(headerView);

        expandableListView.addHeaderView(headerView);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing or malformed extra is caught here; redirectTo then keeps 0 and
            // applicationId keeps the value read so far.
            try {
                redirectTo = intent.getIntExtra("activityToBeOpened", 0);
                applicationId = intent.getStringExtra("application_id");
                L.e("Application Id : " + applicationId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Screen 4 is the applications list that displayFragment(4) already opens below. If 4 were
        // kept, parseSideBarMenu would call displayFragment(4) again, which fetches the menu again
        // without clearing redirectTo, and the loop would repeat on every response.
        if (redirectTo == 4) {
            redirectTo = 0;
        }
        displayFragment(4);

        // Token registration and the store version check only run when a connection is available;
        // the side menu request has its own check inside displayFragment(4).
        if (AppUtils.isConnectingToInternet(this)) {
            updateDeviceToken(AppPreferences.getToken(this));
            sendRegistrationToServer(AppPreferences.getToken(this));
            new CheckVersionUpdatedVersion().execute();
        } else {
            AppUtils.toast(this, "No Network Connection");
        }
    }

    /**
     * Fills the drawer header from stored preferences: the name, the stored name type shown in the
     * email field, and the profile image.
     */
    private void initView(View headerView) {
        profile_img = headerView.findViewById(R.id.profile_image);
        name = headerView.findViewById(R.id.name);
        email = headerView.findViewById(R.id.email);
        relativeLayoutHeader = headerView.findViewById(R.id.relativeLayoutHeader);
        email.setText(AppPreferences.getNameType(getApplicationContext()));
        name.setText(AppPreferences.getName(getApplicationContext()));
        profile_img = headerView.findViewById(R.id.profile_image);
        backgroundImageHeader = headerView.findViewById(R.id.backgroundImageHeader);
        // Images load only when a stored image URL exists; otherwise the layout's own drawables
        // stay. NO_CACHE makes Picasso skip reading its disk cache, so a changed profile picture
        // shows on the next load. The same URL goes into both the round profile view and the
        // header background, and each falls back to the placeholder if the load fails.
        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext())).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(profile_img);
            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext())).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(backgroundImageHeader);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                this.doubleBackToExitPressedOnce = true;
                Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected; the drawer's real navigation runs
        // through the expandable list's listeners.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home/up button is routed to the same back logic as the hardware back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the fragment on top of the back stack by using the top entry's name as a fragment tag.
     * This works because changeFragment uses the same string for both. Returns null when the back
     * stack is empty.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);

            return currentFragment;
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates so it can be
            // compared with getLeft/getRight/getTop/getBottom. Example: field at screen x 100 with
            // left 20, tap at raw x 50, gives x = 50 + 20 - 100 = -30, which is left of 20 and so
            // counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when the user taps outside the focused text field
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Requests the role-based side menu for the stored user, agent, login agent and user type.
     * Every value is URL-encoded; if encoding throws, the request goes out with an empty parameter
     * string.
     */
    private void getAsiaSideMenuList() {
        String param = "";
        try {
            param =
                    "login_user_id=" + URLEncoder.encode(AppPreferences.getID(BusinessDashboardActivity.this), "UTF-8") +"&"+
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(BusinessDashboardActivity.this), "UTF-8") +
                            "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(BusinessDashboardActivity.this), "UTF-8") +
                            "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(BusinessDashboardActivity.this), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        // Only a response whose Code is "200" is parsed, but the drawer list is rebuilt either way
        // from whatever headerList and childList hold, which is empty on first load. A response
        // that is not JSON skips both steps.
        connector.setDataDowmloadListner(s -> {
            try {
                L.e(s);
                JSONObject jsonObject = new JSONObject(s);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    parseSideBarMenu(jsonObject);
                }

                populateExpandableList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.URL_ERP_SIDE_MENU);

    }

    /**
     * Walks Payload.menus and rebuilds three collections from it. Entries with navigation "Y"
     * become drawer headers, with their sub_menus as children. Entries with dashboard "Y" become
     * grid tiles. Missing keys leave empty strings, or 0 for the action id.
     */
    public void parseSideBarMenu(JSONObject jsonObject) {
        try {
            if (jsonObject.has("Payload")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("Payload");


                if (jsonObject1.has("menus")) {
                    JSONArray jsonArray = jsonObject1.getJSONArray("menus");
                    // The previous menu is only replaced when the array is non-empty; an empty
                    // menus array keeps the old lists and grid data.
                    if (jsonArray.length() > 0) {
                        headerList = new ArrayList<>();
                        childList = new HashMap<>();
                        gridMenuData = new ArrayList<>();
                        // Grid tiles take colours from AppUtils.dashboardColor in turn and wrap
                        // around. With three colours, the 1st, 2nd, 3rd and 4th tiles get indexes
                        // 0, 1, 2, 0.
                        int colorCount = 0;
                        int dataLen = jsonArray.length();
                        for (int i = 0; i < dataLen; i++) {
                            JSONObject mainObject = jsonArray.getJSONObject(i);
                            String menuName = "";
                            String menuType = "";
                            String dashboard = "";
                            String icon = "";
                            String icon_colored = "";
                            String menuUrl = "";
                            String navigation = "";

                            int id = 0;

                            if (mainObject.has("name")) {
                                menuName = mainObject.getString("name");
                            }

                            if (mainObject.has("type")) {
                                menuType = mainObject.getString("type");
                            }

                            if (mainObject.has("dashboard")) {
                                dashboard = mainObject.getString("dashboard");
                            }

                            // An empty action stays 0, which displayFragment treats as the default
                            // applications screen. A non-numeric action throws here and exits
                            // through the outer catch, leaving the lists partly filled and
                            // skipping the grid save and the redirect.
                            if (mainObject.has("action")) {
                                String actionString = mainObject.getString("action");
                                if (!"".equalsIgnoreCase(actionString)) {
                                    id = Integer.parseInt(actionString);

                                }
                            }

                            if (mainObject.has("icon")) {
                                icon = mainObject.getString("icon");
                            }

                            if (mainObject.has("icon_colored")) {
                                icon_colored = mainObject.getString("icon_colored");
                            }

                            if (mainObject.has("url")) {
                                menuUrl = mainObject.getString("url");
                            }

                            if (mainObject.has("navigation")) {
                                navigation = mainObject.getString("navigation");
                            }


                            // Stays null when sub_menus is missing or empty, so the header is
                            // built with hasChildren false and mapped to null in childList.
                            List<MenuModelStudent> childMenu = null;

                            if (mainObject.has("sub_menus")) {
                                JSONArray subMenuArray = mainObject.getJSONArray("sub_menus");

                                if (subMenuArray.length() > 0) {
                                    childMenu = new ArrayList<>();
                                    for (int j = 0; j < subMenuArray.length(); j++) {

                                        String subMenuName = "";
                                        String subMenuType = "";
                                        String subDashboardType = "";
                                        String subMenuIcon = "";
                                        String subMenuIconColored = "";
                                        int subMenuID = 0;
                                        String subMenuUrl = "";

                                        JSONObject subObject = subMenuArray.getJSONObject(j);

                                        if (subObject.has("name")) {
                                            subMenuName = subObject.getString("name");
                                        }

                                        if (subObject.has("type")) {
                                            subMenuType = subObject.getString("type");
                                        }

                                        if (subObject.has("dashboard")) {
                                            subDashboardType = subObject.getString("dashboard");
                                        }

                                        // Child action ids follow the same rule as headers: empty
                                        // gives 0, and non-numeric aborts the whole parse through
                                        // the outer catch.
                                        if (subObject.has("action")) {
                                            String actionString = subObject.getString("action");
                                            if (!"".equalsIgnoreCase(actionString)) {
                                                subMenuID = Integer.parseInt(actionString);

                                            }
                                        }

                                        if (subObject.has("icon")) {
                                            subMenuIcon = subObject.getString("icon");
                                        }

                                        if (subObject.has("icon_colored")) {
                                            subMenuIconColored = subObject.getString("icon_colored");
                                        }

                                        if (subObject.has("url")) {
                                            subMenuUrl = subObject.getString("url");
                                        }


                                        childMenu.add(new MenuModelStudent(subMenuID, subMenuName, subMenuIcon, subMenuIconColored, false, false, subMenuUrl, false, subMenuType, subDashboardType));

                                        if ("Y".equalsIgnoreCase(subDashboardType)) {
                                        }
                                    }
                                }
                            }

                            // Only entries flagged for navigation enter the drawer. An entry can
                            // also be flagged for the dashboard independently, so one menu item
                            // may appear in both places or in only one.
                            if ("Y".equals(navigation)) {
                                MenuModelStudent studentHeader = new MenuModelStudent(id, menuName, icon, icon_colored, true, childMenu != null, menuUrl, false, menuType, dashboard);
                                headerList.add(studentHeader);
                                if (!studentHeader.hasChildren) {
                                    childList.put(studentHeader, null);
                                } else {
                                    childList.put(studentHeader, childMenu);
                                }
                            }

                            if ("Y".equals(dashboard)) {
                                gridMenuData.add(new GridMenuData(id, menuName, icon, menuType, menuUrl, AppUtils.dashboardColor.get(colorCount), icon_colored));
                                colorCount++;
                                if (colorCount == AppUtils.dashboardColor.size()) {
                                    colorCount = 0;
                                }
                            }
                        }

                        // Persisted grid data is written only when the menus array was non-empty.
                        AppUtils.saveGridMenuToSharedPrefs(this, gridMenuData);
                    }

                    // General info links are stored as the raw string from the payload.
                    if (jsonObject1.has("general_info_links")) {
                        AppUtils.setGeneralInfoList(this, jsonObject1.getString("general_info_links"));
                    }
                }
            }

            L.e("Redirect To : " + redirectTo);

            // The requested screen opens only after the menu has been parsed, so getTitle can
            // resolve its title from headerList. Every branch of displayFragment except 4 resets
            // redirectTo to 0, so a redirect normally fires once.
            if (redirectTo != 0) {
                displayFragment(redirectTo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter over the current headerList and childList and reattaches both click
     * listeners, so it must run again after each menu reload for the drawer to show new data.
     */
    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Only a header without children navigates on tap. "W" opens the URL in the in-app web
            // view, "EW" sends it to an ACTION_VIEW intent, and any other type routes its numeric
            // id through displayFragment. An empty URL does nothing.
            if (headerList.get(groupPosition).isGroup) {
                if (!headerList.get(groupPosition).hasChildren) {
                    if ("W".equalsIgnoreCase(headerList.get(groupPosition).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())) {
                            WebviewActivity.openPage(this, headerList.get(groupPosition).getMenuName(), headerList.get(groupPosition).getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(headerList.get(groupPosition).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(headerList.get(groupPosition).getUrl()));
                            startActivity(intent);
                        }
                    } else {
                        displayFragment(headerList.get(groupPosition).id);
                    }
                }
            }

            // Marks the tapped header as selected and clears the others. Headers whose name
            // matches the tapped one case-insensitively are left unchanged rather than cleared.
            for (int i = 0; i < headerList.size(); i++) {
                MenuModelStudent model = headerList.get(i);
                if (headerList.get(groupPosition).getMenuName().equalsIgnoreCase(model.getMenuName())) {
                    headerList.get(groupPosition).setSelected(true);
                } else {
                    headerList.get(i).setSelected(false);
                }
            }
            expandableListAdapter.updateData(headerList);

            // Returning false leaves the list's default handling in place, so headers with
            // children still expand and collapse.
            return false;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // Children are looked up by the tapped header object and dispatched by type, using the
            // same W/EW/other rules as childless headers.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModelStudent model = childList.get(headerList.get(groupPosition)).get(childPosition);
                if ("W".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        WebviewActivity.openPage(this, model.getMenuName(), model.getUrl());
                    }
                } else if ("EW".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
                        startActivity(intent);
                    }
                } else {
                    displayFragment(model.id);
                }
            }
            return false;
        });

        // After every rebuild the highlight is reset to the applications entry, whatever screen
        // the redirect opened.
        menuSelection("Your Applications");
    }

    /**
     * Routes a menu action id to a screen. 4 shows the applications list and reloads the side
     * menu. 101 opens the case worker chat for applicationId. 3 opens course search and 13 opens
     * settings, both titled from the matching header. Any other id, including 0, falls back to the
     * applications list. Every branch except 4 clears redirectTo, and every branch ends by
     * highlighting the matching header and closing the drawer.
     */
    public void displayFragment(int from) {
        String title = getTitle(from);
        if (from == 4) {
            changeFragment(YourApplicationFragment.newInstance("Your Applications"), "Your Applications");
            if (AppUtils.isConnectingToInternet(this)) {
                getAsiaSideMenuList();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else if (from == 101) {
            redirectTo = 0;
            Intent intent = new Intent(getApplicationContext(), ConnectNowCaseWorkerActivity.class);
            // Integer.parseInt throws NumberFormatException when applicationId is null or not
            // numeric. The activity is then not started, and the exception reaches whichever
            // caller's catch surrounds this call.
            intent.putExtra("application_id", Integer.parseInt(applicationId));
            intent.putExtra("from", "erp");
            startActivity(intent);
        } else if (from == 3) {
            redirectTo = 0;
            changeFragment(ERPSearchCoursesToolbarFragment.newInstance(title), title);
        } else if (from == 13) {
            redirectTo = 0;
            changeFragment(BusinessSettingsFragment.newInstance(title), title);
        } else {
            redirectTo = 0;
            // The fallback forces the title, so an unknown id still highlights the applications
            // entry.
            title = "Your Applications";
            changeFragment(YourApplicationFragment.newInstance(title), title);
        }
        menuSelection(title);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Each replace is added to the back stack under its tag, and the same tag names the fragment.
     * onBackPressed counts these entries and getCurrentFragment finds the fragment by that name.
     */
    public void changeFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).addToBackStack(tag).commit();
    }

    public void setUpdateMenuListenser(UpdateDashboardMenu listner) {
        dashboardManuListener = listner;
    }

    @Override
    public void displayPage(int val) {
        displayFragment(val);
    }

    /**
     * Highlights every header whose name equals the given title, ignoring case, and clears the
     * rest. Before the adapter exists, for example when a redirect runs before the drawer list is
     * built, nothing changes.
     */
    public void menuSelection(String selected_menu) {
        try {
            if (headerList != null && !headerList.isEmpty() && expandableListAdapter != null) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);

                    if (selected_menu.equalsIgnoreCase(model.getMenuName())) {
                        headerList.get(i).setSelected(true);
                    } else {
                        headerList.get(i).setSelected(false);
                    }
                }

            }
            if (expandableListAdapter != null)
                expandableListAdapter.updateData(headerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the name of the last header whose id matches, or "" when none match. Only top-level
     * headers are searched, so an id that appears only on a child menu yields "".
     */
    public String getTitle(int id) {
        String title = "";
        try {
            if (headerList != null && headerList.size() > 0) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);
                    if (id == model.getId()) {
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
     * Fetches the agent configuration using the connector's get mode, and stores app_agent_id in
     * preferences when the response Code is 200 and the payload contains that key.
     */
    private void GetAgentDetails() {
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setIsget(true);
        connector.setDataDowmloadListner(s -> {
            try {
                L.e("Agent Details : " + s);
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("Code") == 200) {
                    jsonObject.getString("Message");
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                        if (payloadObj.has("app_agent_id")) {
                            AppPreferences.setAgentID(BusinessDashboardActivity.this, payloadObj.getString("app_agent_id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute("https://www.partnerportal.example/apknew/rest/agents/app/configurations.php");
    }

    /**
     * Registers the push token for a logged-in business user at the general token endpoint, with
     * device type "A". An encoding failure still sends the request, with empty parameters.
     */
    private void sendRegistrationToServer(String token) {

        if (AppPreferences.isBusinessLoggedIn(this)) {
            try {
                String tokenPrams = "";
                try {
                    tokenPrams = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +

                            "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") +
                            "&deviceToken=" + URLEncoder.encode(token, "UTF-8") +
                            "&deviceType=" + URLEncoder.encode("A", "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

                    L.e("Token Param: " + tokenPrams);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                ServerConnector tokenRegistrationAsync = new ServerConnector(tokenPrams);
                tokenRegistrationAsync.setDataDowmloadListner(response -> {
                    L.e("Token Response: " + response);
                });
                tokenRegistrationAsync.execute(AppUtils.UpdateTokenAPI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same token to the ERP device endpoint, using the login user, login agent and
     * user-type fields that the side menu request also uses. The response is only logged.
     */
    private void updateDeviceToken(String token) {

        if (AppPreferences.isBusinessLoggedIn(this)) {

            try {
                String tokenPrams = "";
                try {
                    tokenPrams = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                            "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(this), "UTF-8") +

                            "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") +
                            "&device_id=" + URLEncoder.encode(token, "UTF-8") +
                            "&device_type=" + URLEncoder.encode("A", "UTF-8");

                    L.e("Token Param: " + tokenPrams);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                ServerConnector tokenRegistrationAsync = new ServerConnector(tokenPrams);
                tokenRegistrationAsync.setDataDowmloadListner(response -> {
                    L.e("Token Response: " + response);
                });
                tokenRegistrationAsync.execute(AppUtils.URL_ERP_UPDATE_DEVICE_TOKEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable update prompt, so only its two buttons dismiss it. OK opens this
     * package's store listing through a market URI, and any exception while building or showing
     * the dialog is ignored.
     */
    public static void showForceUpdateDialog(final Context mContext) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setTitle("New Update Available!");
            dialogBuilder
                    .setMessage(
                            "There is newer version of this application available, click OK to upgrade now.");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("OK", (dialog, id) -> {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                dialog.cancel();
            }).setNegativeButton("Not Now", (dialog, which) -> dialog.cancel());

            dialogBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Reads the current store listing in the background and compares its version text with the
     * fixed version string in onPostExecute.
     */
    private class CheckVersionUpdatedVersion extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Selects elements from the store page and takes the own text of the eighth match. Any
            // network error, timeout after 30 seconds, or a page with fewer matches returns null,
            // which skips the prompt.
            try {
                return Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                return null;
            }
        }


        @Override
        protected void onPostExecute(String strNewVersion) {
            // The dialog appears only when a version was read, it differs from the fixed string
            // (ignoring case), and the stored flag is "show". The flag is then cleared, so later
            // checks stay silent while it remains empty.
            if (strNewVersion != null) {
                if (!"2.8".equalsIgnoreCase(strNewVersion)) {
                    if ("show".equalsIgnoreCase(AppUtils.getAppUpdateDailog(getApplicationContext()))) {
                        showForceUpdateDialog(BusinessDashboardActivity.this);
                        AppUtils.setAppUpdateDailog(getApplicationContext(), "");
                    }
                }
            }
        }

    }


}
