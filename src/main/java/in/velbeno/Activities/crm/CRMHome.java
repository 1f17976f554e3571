/*
 * Hosts a CRM home screen: a toolbar, a navigation drawer whose menu is an expandable list built
 * from a server response, and a fragment container. On start it shows the home fragment and, when
 * online, requests the side menu, refreshes the stored agent id, registers the push token and
 * checks the store listing for a newer version. The menu response fills the shared headerList,
 * childList and gridMenuData. From these it builds the drawer adapter and hands the dashboard grid
 * to a registered UpdateDashboardMenu listener. Drawer clicks and HomeActionListener.displayPage
 * both route through displayFragment, which swaps fragments onto the back stack and keeps the
 * drawer's selected row in step with the shown page.
 */
package in.velbeno.Activities.crm;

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

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Activities.CounsellorSearchStudentActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Adapters.ExpandableListStudentAdapter;
import in.velbeno.Fragments.CRMSettingsFragment;
import in.velbeno.Fragments.crm.AssignTaskFragment;
import in.velbeno.Fragments.crm.CRMHomeFragment;
import in.velbeno.Fragments.crm.MyWorkFragment;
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

public class CRMHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, HomeActionListener {

    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static boolean isQuickSearchListHasData = false;
    public String CURRENT_ADDRESS_LOCALITY = "";
    public ActionBarDrawerToggle toggle;
    public CRMHomeListener homeListener;
    ExpandableListStudentAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Drawer groups, in server order. Only menu entries whose navigation flag is "Y" are added.
     * parseSideBarMenu replaces this list, and the adapter, selection code and getTitle all read
     * it.
     */
    List<MenuModelStudent> headerList = new ArrayList<MenuModelStudent>();
    /**
     * Maps each drawer group to its sub-menu list, or to null when the group has no children. The
     * child click handler relies on that null to ignore clicks under childless groups.
     */
    HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<MenuModelStudent, List<MenuModelStudent>>();
    private NavigationView navigationView;
    private FragmentManager fragmentManager = null;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the first back press on the last back-stack entry and cleared two seconds later by a
     * posted runnable. A second press inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private RelativeLayout relativeLayoutHeader;
    private TextView name, email;
    private CircleImageView profile_img;
    private ImageView backgroundImageHeader;
    /**
     * Page id to open once the side menu has loaded. Every displayFragment branch resets it to 0,
     * so a pending redirect is used at most once.
     */
    int redirectTo = 0;
    String documentJson = "";
    /**
     * Dashboard tiles built from menu entries flagged dashboard "Y". It is saved to shared
     * preferences and passed to dashboardManuListener.
     */
    ArrayList<GridMenuData> gridMenuData;
    ProgressDialog progressDialog;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Must be set through setUpdateMenuListenser before a non-empty menu response is parsed.
     * Otherwise the dashboard update throws inside parseSideBarMenu's try block, and the general
     * info links and the redirect are skipped.
     */
    private UpdateDashboardMenu dashboardManuListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmhome);

        // Analytics logging is wrapped so a failure there cannot stop the screen from being built.
        try {

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Manually logging screen view

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CRM Home");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cordinatorLayout);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toolbar navigation icon, when shown as an up arrow, goes through the same back logic
        // as the hardware back key.
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawer.setDrawerListener(toggle);
        toggle.setHomeAsUpIndicator(getDrawerToggleDelegate().getThemeUpIndicator());
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();

        // The header is inflated without a parent and attached as a list header, so it scrolls
        // with the drawer menu.
        View header = getLayoutInflater().inflate(R.layout.crm_header_main, null);
        initView(header);
        expandableListView.addHeaderView(header);
        // Shows the home page first. Position 100 also starts the side menu request when a
        // connection is available.
        displayFragment(100);
        // The remaining calls are only attempted when a connection is reported. Offline, the user
        // sees the toast here as well as the one from displayFragment(100).
        if (AppUtils.isConnectingToInternet(this)) {
            GetAgentDetails();
            sendRegistrationToServer(AppPreferences.getToken(this));
            new CheckVersionUpdatedVersion().execute();

        } else {
            AppUtils.toast(this, "No Network Connection");
        }

    }

    /**
     * Fills the drawer header from stored profile values. When an image address is stored, the
     * same image is loaded into both the round avatar and the background. NO_CACHE makes Picasso
     * skip its cache lookup so a changed picture shows up, and the placeholder is used when
     * loading fails.
     */
    private void initView(View view) {

        profile_img = (CircleImageView) view.findViewById(R.id.profile_image);
        name = (TextView) view.findViewById(R.id.name);
        email = (TextView) view.findViewById(R.id.email);
        relativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.relativeLayoutHeader);
        email.setText(AppPreferences.getEmail(getApplicationContext()));
        name.setText(AppPreferences.getName(getApplicationContext()));
        profile_img = (CircleImageView) view.findViewById(R.id.profile_image);
        backgroundImageHeader = (ImageView) view.findViewById(R.id.backgroundImageHeader);

        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
            Picasso.with(getApplicationContext())
                    .load((AppPreferences.getImage(getApplicationContext())))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(profile_img);
            Picasso.with(getApplicationContext())
                    .load((AppPreferences.getImage(getApplicationContext())))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(backgroundImageHeader);
        }


    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close an open drawer, then apply the exit confirmation when
        // one entry is left on the support back stack, and otherwise fall back to the platform
        // fragment manager or the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // With one entry, the home page added at startup is normally the only page left, so
            // the first press only shows the prompt.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                this.doubleBackToExitPressedOnce = true;
                Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT)
                        .show();
                // Clears the flag after 2000 ms, so a second press must come within two seconds to
                // exit.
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the toolbar with no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation here goes through the expandable list listeners, not the NavigationView item
        // callback, so this only reports the event as handled.
        return true;
    }


    /**
     * Returns the fragment at the top of the back stack, or null when the stack is empty. It works
     * because changeFragment uses the same name as both the back-stack entry name and the fragment
     * tag.
     */
    private Fragment getCurrentFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {

            String tag = fragmentManager.getBackStackEntryAt(fragmentManager
                    .getBackStackEntryCount() - 1).getName();

            Fragment currentFragment = fragmentManager.findFragmentByTag(tag);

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

    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // The event is dispatched first so the touched view can take focus. The keyboard check
        // then runs only when focus was in an EditText before the touch and some view still has
        // focus afterwards.
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates. For
            // example, a view at screen x 100 with left 20 and a tap at raw x 90 gives x = 90 + 20
            // - 100 = 10, which is left of 20, so the tap counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finished touch (ACTION_UP) outside the view's bounds hides the keyboard, so
            // drags and taps inside the field keep it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }


    /**
     * Requests the side menu for the stored user, agent and user type. If encoding fails, the
     * parameters stay empty and the request is still sent.
     */
    private void getAsiaSideMenuList() {
        String postParameters = "";
        try {
            postParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postParameters);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject jsonObject = new JSONObject(response);
                // The response code is compared as a string. A non-200 reply skips parsing but
                // still rebuilds the drawer from whatever lists are already held. A reply that is
                // not valid JSON skips both steps.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code")))
                    parseSideBarMenu(jsonObject);

                populateExpandableList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.URL_SIDE_MENU);

    }

    /**
     * Walks Payload.menus and turns each entry into a drawer group, its children and possibly a
     * dashboard tile. Missing fields default to empty strings and id 0. A non-numeric action makes
     * parseInt throw, which abandons the remaining entries, the saving of the grid and the
     * redirect.
     */
    public void parseSideBarMenu(JSONObject object) {
        try {

            if (object.has("Payload")) {
                JSONObject payload = object.getJSONObject("Payload");
                if (payload.has("menus")) {
                    JSONArray jsonArray = payload.getJSONArray("menus");
                    // The three collections are replaced only when the menu array has entries. An
                    // empty array keeps the previous drawer and dashboard data.
                    if (jsonArray.length() > 0) {

                        headerList = new ArrayList<>();
                        childList = new HashMap<>();
                        gridMenuData = new ArrayList<>();
                        // Index into AppUtils.dashboardColor, advanced once per dashboard tile.
                        int i = 0;
                        if (jsonArray.length() > 0) {

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                String menuName = "", type = "", dashboard = "", action = "", icon = "", iconfocus = "", url = "", navigation = "";
                                int id = 0;

                                if (jsonObject.has("name"))
                                    menuName = jsonObject.getString("name");
                                if (jsonObject.has("type"))
                                    type = jsonObject.getString("type");
                                if (jsonObject.has("dashboard"))
                                    dashboard = jsonObject.getString("dashboard");
                                if (jsonObject.has("action")) {
                                    action = jsonObject.getString("action");
                                    if (!"".equalsIgnoreCase(action))
                                        id = Integer.parseInt(action);
                                }
                                if (jsonObject.has("icon"))
                                    icon = jsonObject.getString("icon");
                                if (jsonObject.has("icon_colored"))
                                    iconfocus = jsonObject.getString("icon_colored");
                                if (jsonObject.has("url"))
                                    url = jsonObject.getString("url");
                                if (jsonObject.has("navigation"))
                                    navigation = jsonObject.getString("navigation");

                                List<MenuModelStudent> childModelsList = null;
                                // Children are built only from a non-empty sub_menus array.
                                // childModelsList stays null otherwise, and that null later
                                // decides hasChildren.
                                if (jsonObject.has("sub_menus")) {

                                    JSONArray jsonArray1 = jsonObject.getJSONArray("sub_menus");
                                    if (jsonArray1.length() > 0) {
                                        childModelsList = new ArrayList<>();
                                        for (int s = 0; s < jsonArray1.length(); s++) {
                                            JSONObject object1 = jsonArray1.getJSONObject(s);

                                            String name = "", type_ = "", dashboard_ = "", action_ = "", icon_ = "", iconfocus_ = "", url_ = "";
                                            int id_ = 0;
                                            if (object1.has("name"))
                                                name = object1.getString("name");
                                            if (object1.has("type"))
                                                type_ = object1.getString("type");
                                            if (object1.has("dashboard"))
                                                dashboard_ = object1.getString("dashboard");
                                            if (object1.has("action")) {
                                                action_ = object1.getString("action");
                                                if (!"".equalsIgnoreCase(action_))
                                                    id_ = Integer.parseInt(action_);
                                            }
                                            if (object1.has("icon"))
                                                icon_ = object1.getString("icon");
                                            if (object1.has("icon_colored"))
                                                iconfocus_ = object1.getString("icon_colored");

                                            if (object1.has("url"))
                                                url_ = object1.getString("url");


                                            childModelsList.add(new MenuModelStudent(id_, name, icon_, iconfocus_, false, false, url_, false, type_, dashboard_));

                                            if ("Y".equalsIgnoreCase(dashboard_)) {

                                            }
                                        }
                                    }

                                }


                                // Matches only the exact upper-case "Y", unlike the
                                // case-insensitive checks used elsewhere.
                                if ("Y".equals(navigation)) {
                                    MenuModelStudent headerModel = new MenuModelStudent(id, menuName, icon, iconfocus, true, childModelsList != null, url, false, type, dashboard);
                                    headerList.add(headerModel);
                                    // Childless groups map to null rather than an empty list.
                                    if (!headerModel.hasChildren) {
                                        childList.put(headerModel, null);
                                    } else {
                                        childList.put(headerModel, childModelsList);
                                    }
                                }

                                if ("Y".equals(dashboard)) {
                                    // Colours are assigned in rotation. With three colours, five
                                    // dashboard tiles get indexes 0, 1, 2, 0, 1.
                                    gridMenuData.add(new GridMenuData(id, menuName, icon, type, url, AppUtils.dashboardColor.get(i), iconfocus));
                                    ++i;
                                    if (i == AppUtils.dashboardColor.size()) {
                                        i = 0;
                                    }

                                }

                            }
                            // The grid is saved and pushed to the listener only after every entry
                            // has parsed.
                            AppUtils.saveGridMenuToSharedPrefs(this, gridMenuData);
                            dashboardManuListener.updateDashboardMenu(gridMenuData);
                        }

                    }
                    if (payload.has("general_info_links")) {
                        AppUtils.setGeneralInfoList(this, payload.getString("general_info_links"));
                    }
                }


            }

            L.e("Redirect To : " + redirectTo);
            // Once the menu is known, a pending page id is opened. This lets getTitle find its
            // name for the toolbar selection.
            if (redirectTo != 0)
                displayFragment(redirectTo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh adapter over the current lists and wires the click handlers. It is called
     * after every menu response, so the handlers always read the latest headerList and childList
     * fields.
     */
    private void populateExpandableList() {

        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupClickListener((expandableListView, view, i, l) -> {

            // Only groups without children act on a click. Groups with children just expand or
            // collapse. Type "W" opens the page inside the app's web view, "EW" hands the address
            // to an external app, and any other type opens the page for the group id.
            if (headerList.get(i).isGroup && !headerList.get(i).hasChildren) {
                if ("W".equalsIgnoreCase(headerList.get(i).getType())) {

                    if (!"".equalsIgnoreCase(headerList.get(i).getUrl()))
                        WebviewActivity.openPage(this, headerList.get(i).getMenuName(), headerList.get(i).getUrl());

                } else if ("EW".equalsIgnoreCase(headerList.get(i).getType())) {
                    if (!"".equalsIgnoreCase(headerList.get(i).getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(headerList.get(i).getUrl()));
                        startActivity(intent);
                    }
                } else
                    displayFragment(headerList.get(i).id);
            }

            // Marks the clicked group as selected and clears every group whose name differs from
            // it. A different group with the same name keeps its previous state.
            for (int p = 0; p < headerList.size(); p++) {

                MenuModelStudent headerModel = headerList.get(p);
                if (headerList.get(i).getMenuName().equalsIgnoreCase(headerModel.getMenuName())) {
                    headerList.get(i).setSelected(true);
                } else {
                    headerList.get(p).setSelected(false);
                }
            }
            expandableListAdapter.updateData(headerList);

            // Returning false leaves the list's default expand and collapse handling in place.
            return false;

        });

        expandableListView.setOnChildClickListener((expandableListView, view, parentIndex, childIndex, l) -> {

            // The child list is looked up by the group model itself, so this depends on the same
            // MenuModelStudent instance being used as key and in headerList.
            if (childList.get(headerList.get(parentIndex)) != null) {

                // Children use the same "W", "EW" or page-id dispatch as childless groups.
                MenuModelStudent model = childList.get(headerList.get(parentIndex)).get(childIndex);

                if ("W".equalsIgnoreCase(model.getType())) {

                    if (!"".equalsIgnoreCase(model.getUrl()))
                        WebviewActivity.openPage(this, model.getMenuName(), model.getUrl());

                } else if ("EW".equalsIgnoreCase(model.getType())) {

                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
                        startActivity(intent);
                    }

                } else
                    displayFragment(model.id);

            }

            return false;
        });

        // After a rebuild, the "Home" row is highlighted, matched by name without regard to case.
        menuSelection("Home");
    }


    /**
     * Central page switch used by the drawer, displayPage and the menu redirect. It looks up the
     * drawer title for the id, shows the matching screen, highlights that title and closes the
     * drawer. Ids without a branch fall back to the home fragment titled "Home".
     */
    public void displayFragment(int position) {

        // Resolved before the branch because the new fragment is tagged with this title. An id not
        // present in the drawer gives an empty title.
        String title = getTitle(position);

        // Id 100 always reloads the side menu when online, so every return to this home page
        // refreshes the drawer and dashboard.
        if (position == 100) {
            changeFragment(CRMHomeFragment.newInstance("Home"),"Home");
            if (AppUtils.isConnectingToInternet(this))
                getAsiaSideMenuList();
            else
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        } else if (position == 101) {
            // Id 101 shows no new page. It only clears the redirect and updates the selection and
            // drawer below.
            redirectTo = 0;

        } else if (position == 102) {
            redirectTo = 0;
            changeFragment(MyWorkFragment.newInstance(title), title);

        }else if (position == 103) {
            redirectTo = 0;
            changeFragment(AssignTaskFragment.newInstance(title), title);

        }else if (position == 104) {
            redirectTo = 0;
            changeFragment(CRMHomeFragment.newInstance(title), title);

        } else if (position == 99999) {
            redirectTo = 0;
            changeFragment(CRMSettingsFragment.newInstance(title), title);

        } else if (position == 105) {
            redirectTo = 0;
            // Opens a separate activity instead of a fragment. The current fragment and back stack
            // stay as they are.
            startActivity(new Intent(this, CounsellorSearchStudentActivity.class));

        } else {
            redirectTo = 0;
            changeFragment(CRMHomeFragment.newInstance("Home"), "Home");
            title = "Home";
        }


        menuSelection(title);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);


    }

    /**
     * Every page is added to the back stack under its title. Opening the same title twice
     * therefore leaves two entries, and onBackPressed counts these entries.
     */
    public void changeFragment(Fragment fragment, String name) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, name).addToBackStack(name)
                .commit();

    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void setGridMenuListener() {
    }

    public void setUpdateMenuListenser(UpdateDashboardMenu listener) {
        dashboardManuListener = listener;
    }

    @Override
    public void displayPage(int menuPosition) {
        displayFragment(menuPosition);
    }


    /**
     * Selects every group whose name equals casename, ignoring case, and clears the rest, then
     * refreshes the adapter. It does nothing before the first adapter exists, as on the startup
     * call to displayFragment(100).
     */
    public void menuSelection(String casename) {

        try {

            if (headerList != null && expandableListAdapter != null) {

                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent modelSiderBar = headerList.get(i);
                    if (casename.equalsIgnoreCase(modelSiderBar.getMenuName())) {
                        headerList.get(i).setSelected(true);
                    } else {
                        headerList.get(i).setSelected(false);
                    }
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
     * Returns the name of the last group whose id equals type, or an empty string when none
     * matches. Children and dashboard-only entries are not searched. For example, if two groups
     * both carry id 5, the later one's name is returned.
     */
    public String getTitle(int type) {

        String title = "";
        try {
            if (headerList != null && headerList.size() > 0) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);
                    if (type == model.getId()) {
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
     * Sends a GET request with the stored user and agent ids. On code 200 it stores any
     * app_agent_id found in the payload. Other replies and parse failures leave the stored id
     * unchanged.
     */
    private void GetAgentDetails() {
        String postParameters = "";

        try {


            postParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParameters);
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Agent Details : " + response);
                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("Code");

                if (code == 200) {
                    String message = jsonObject.getString("Message");

                    if (jsonObject.has("Payload")) {

                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        if (payload.has("app_agent_id")) {
                            AppPreferences.setAgentID(this, payload.getString("app_agent_id"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute("https://www.agents-portal.example/apknew/rest/agents/configurations.php");

    }

    private void sendRegistrationToServer(String token) {

        // Registration is only sent for a logged-in user. The reply is logged and not otherwise
        // used.
        if (AppPreferences.isUserLoggedIn(this)) {

            try {
                String postParameters = "";

                try {

                    postParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +

                            "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") +

                            "&deviceToken=" + URLEncoder.encode(token, "UTF-8") +

                            "&deviceType=" + URLEncoder.encode("A", "UTF-8") +

                            "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

                    L.e("Token Param: " + postParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConnector serverConnector = new ServerConnector(postParameters);
                serverConnector.setDataDowmloadListner(response -> {
                    L.e("Token Response: " + response);
                });
                serverConnector.execute(AppUtils.UpdateTokenAPI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds a single updateGridMenu callback. The homeListener field has this type.
     */
    public interface CRMHomeListener {
        public void updateGridMenu();
    }

    /**
     * Receives the dashboard tiles after each successful menu parse.
     */
    public interface UpdateDashboardMenu {
        public void updateDashboardMenu(ArrayList<GridMenuData> gridMenuData);
    }


    public void showForceUpdateDialog() {
        try {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("New Update Available!");
            alertbox.setMessage("There is newer version of this application available, click OK to upgrade now.");
            alertbox.setCancelable(false);
            alertbox.setPositiveButton("OK", (dialog, which) -> {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                dialog.cancel();
            }).setNegativeButton("Not Now", (dialog, which) -> dialog.cancel());
            alertbox.show();
        } catch (Exception e) {
        }
    }

    // Reads the published version from the Play Store page and offers an update when it differs
    private class CheckVersionUpdatedVersion extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Fetches the store page with a 30-second timeout and reads the own text of the
            // element at a fixed position among those matching the selector. Any failure,
            // including too few matches, returns null.
            String newVersion = null;
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                return newVersion;
            }
            return newVersion;

        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog appears only when a version string was read, differs from the hard-coded
            // one and the stored prompt flag is "show". The flag is then cleared, so the prompt is
            // not repeated until something sets it back to "show".
            if (s != null && !"2.8".equalsIgnoreCase(s) && "show".equalsIgnoreCase(AppUtils.getAppUpdateDailog(getApplicationContext()))) {
                showForceUpdateDialog();
                AppUtils.setAppUpdateDailog(getApplicationContext(), "");
            }


        }

    }


}
