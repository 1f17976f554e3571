/*
 * Runs the school user's home screen. onCreate builds the toolbar, the drawer and its profile
 * header from stored values, then shows home through displayFragment. Showing home fetches the
 * side-menu reply, and its callback does four things: it rebuilds headerList and childList, saves
 * the dashboard grid and pushes it to the listener, fills the drawer, and opens any pending
 * redirect. Taps in the drawer go through open, which either launches a web page or calls
 * displayFragment again. redirectTo is shared state: it is cleared when home is the target and
 * whenever any other page is shown, so a pending redirect runs at most once.
 */
package in.velbeno.Activities.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.velbeno.Activities.ERPNotificationActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Adapters.ExpandableListStudentAdapter;
import in.velbeno.Fragments.SchoolSettingFragment;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.GridMenuData;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.route.RouteConfig;

/**
 * The school user's home, as the business and CRM homes: a drawer and a dashboard grid built from the
 * school side-menu reply, and displayFragment(int) serving the RouteConfig.SCHOOL pages. The extras
 * activityToBeOpened and application_id open a page once the menu has loaded.
 */
public class SchoolHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, HomeActionListener {

    /**
     * Public so that SchoolHomeFragment can switch the drawer indicator back on when it is shown.
     */
    public ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;
    private CoordinatorLayout coordinatorLayout;
    private ExpandableListView expandableListView;
    private ExpandableListStudentAdapter expandableListAdapter;
    /**
     * These are the drawer groups and their sub-menus, keyed by the header model object. Both
     * collections are replaced wholesale on each menu reply, and a header with no sub-menus maps
     * to null.
     */
    private List<MenuModelStudent> headerList = new ArrayList<>();
    private HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<>();
    /**
     * Registered by the home fragment and called on every successfully parsed menu reply. It stays
     * null until a fragment registers, and then the grid is only saved.
     */
    private UpdateDashboardMenu dashboardManuListener;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the page id to open once the menu has loaded. The value 0 means nothing is pending.
     */
    int redirectTo = 0;
    /**
     * The string extra, forwarded as an int to the Connect Now screen when it is not empty.
     */
    String applicationId;

    /**
     * Receives the freshly parsed dashboard tiles, in reply order.
     */
    public interface UpdateDashboardMenu {
        void updateDashboardMenu(ArrayList<GridMenuData> list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        drawer = findViewById(R.id.drawer_layout);
        expandableListView = findViewById(R.id.expandableListView);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // When the toggle shows the up arrow instead of the drawer icon, a tap on it is handled as
        // a back press.
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawer.addDrawerListener(toggle);
        // Supplies the theme's up arrow, which shows whenever a page disables the drawer
        // indicator.
        toggle.setHomeAsUpIndicator(getDrawerToggleDelegate().getThemeUpIndicator());
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The header is inflated without a parent and added as a list header, so it scrolls
        // together with the menu rows.
        View header = getLayoutInflater().inflate(R.layout.school_header_main, null);
        ((TextView) header.findViewById(R.id.name)).setText(AppPreferences.getName(this));
        ((TextView) header.findViewById(R.id.email)).setText(AppPreferences.getEmail(this));
        String image = AppPreferences.getImage(this);
        // An empty stored image skips both loads and leaves the layout's default images. The same
        // URL fills both the avatar and the header background, and NO_CACHE skips the disk cache
        // lookup, so a picture changed at the same URL still shows.
        if (!"".equals(image)) {
            Picasso.with(this).load(image).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder)
                    .into((ImageView) header.findViewById(R.id.profile_image));
            Picasso.with(this).load(image).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder)
                    .into((ImageView) header.findViewById(R.id.backgroundImageHeader));
        }
        expandableListView.addHeaderView(header);

        // The default of 0 means no page is requested.
        redirectTo = getIntent().getIntExtra("activityToBeOpened", 0);
        applicationId = getIntent().getStringExtra("application_id");
        // Home itself is shown below; its menu reply would otherwise open it again.
        if (redirectTo == RouteConfig.SCHOOL.ROUTE_HOME) {
            redirectTo = 0;
        }
        // Shows home first in every case. The requested page opens only from the menu reply that
        // home triggers, so its title can be found by then.
        displayFragment(RouteConfig.SCHOOL.ROUTE_HOME);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. With a single back-stack entry, which is the first
        // page shown, it needs two presses within 2000 ms to finish. Otherwise it pops the
        // previous page.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT).show();
            // Resets the flag after 2 s. A single press followed by a pause just shows the
            // snackbar again.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns true without acting. The drawer's entries come from the expandable list, whose own
     * listeners route taps through open.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return true;
    }

    /**
     * The HomeActionListener entry point, which the dashboard tiles use to reach displayFragment.
     */
    @Override
    public void displayPage(int menuPosition) {
        displayFragment(menuPosition);
    }

    public void setUpdateMenuListenser(UpdateDashboardMenu listener) {
        dashboardManuListener = listener;
    }

    /** Shows the page of a RouteConfig.SCHOOL id; an unknown id shows home. */
    public void displayFragment(int position) {
        // Looked up before branching. Before the menu has loaded, every route gets the title "".
        String title = getTitle(position);
        // Home always replaces the current page and re-fetches the menu when online. Offline, the
        // grid comes from the saved copy and the drawer keeps its last contents.
        if (position == RouteConfig.SCHOOL.ROUTE_HOME) {
            changeFragment(SchoolHomeFragment.newInstance("Home"), "Home");
            if (AppUtils.isConnectingToInternet(this)) {
                getSideMenuList();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Clears the redirect, so a later menu reply (one triggered by returning home) does
            // not open this page again.
            redirectTo = 0;
            if (position == RouteConfig.SCHOOL.ROUTE_SEARCH_COURSES) {
                changeFragment(SchoolSearchCoursesFragment.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_APPLICATIONS) {
                // All applications: the student picked on the leads list no longer filters them.
                AppPreferences.setStudentId(this, "");
                changeFragment(SchoolApplicationFragment.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_APPLICATIONS_FROM_LEAD) {
                // Leaves the stored student id as it is, unlike the route above, so the list keeps
                // the lead's student.
                changeFragment(SchoolApplicationFragment.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_VIEW_LEADS) {
                changeFragment(ViewSchoolLeads.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_ADD_LEAD) {
                // The two add routes start activities and leave the current fragment in place, yet
                // menuSelection still marks the matching header below.
                startActivity(new Intent(this, AddNewLeadActivity.class).setAction("add"));
            } else if (position == RouteConfig.SCHOOL.ROUTE_ADD_COUNSELLOR) {
                startActivity(new Intent(this, AddSchoolCounsellorActivity.class).setAction("add"));
            } else if (position == RouteConfig.SCHOOL.ROUTE_VIEW_COUNSELLOR) {
                changeFragment(SchoolViewCounsellorFragment.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_SETTINGS) {
                changeFragment(SchoolSettingFragment.newInstance(title), title);
            } else if (position == RouteConfig.SCHOOL.ROUTE_NOTIFICATION) {
                startActivity(new Intent(this, ERPNotificationActivity.class).putExtra("from", "school"));
            } else if (position == RouteConfig.SCHOOL.ROUTE_CONNECT_NOW) {
                Intent connectIntent = new Intent(this, ConnectNowCaseWorkerActivity.class).putExtra("from", "school");
                // The id is attached only when the extra was present and non-empty, and it is
                // parsed to an int.
                if (applicationId != null && !applicationId.isEmpty()) {
                    connectIntent.putExtra("application_id", Integer.parseInt(applicationId));
                }
                startActivity(connectIntent);
            } else {
                // An unknown id, including 0, shows home. Unlike the home branch, it does not
                // re-fetch the menu.
                changeFragment(SchoolHomeFragment.newInstance("Home"), "Home");
                title = "Home";
            }
        }
        // Highlights the header whose name equals the title, ignoring case. A sub-menu title
        // matches no header, so every header ends up unselected.
        menuSelection(title);
        drawer.closeDrawer(GravityCompat.START);
    }

    public void changeFragment(Fragment fragment, String name) {
        // Every page is added to the back stack under its name. onBackPressed counts these entries
        // to decide when a back press should exit.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, name).addToBackStack(name).commit();
    }

    /**
     * Scans every header and its children without stopping at a match, so the last entry carrying
     * the id supplies the name. An id that is absent returns "".
     */
    private String getTitle(int id) {
        String title = "";
        for (MenuModelStudent model : headerList) {
            if (model.getId() == id) title = model.getMenuName();
            List<MenuModelStudent> children = childList.get(model);
            if (children != null) {
                for (MenuModelStudent child : children) {
                    if (child.getId() == id) title = child.getMenuName();
                }
            }
        }
        return title;
    }

    private void menuSelection(String title) {
        for (MenuModelStudent model : headerList) {
            model.setSelected(title.equalsIgnoreCase(model.getMenuName()));
        }
        if (expandableListAdapter != null) expandableListAdapter.updateData(headerList);
    }

    /**
     * If encoding fails, the request goes out with an empty body. The callback fills the drawer
     * whether or not the reply parsed, and it opens the redirect only afterwards, once getTitle
     * can find the page's name.
     */
    private void getSideMenuList() {
        String postParameters = "";
        try {
            postParameters = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(this), "UTF-8")
                    + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParameters);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only Code "200" is parsed. Any other reply leaves the previous lists in place
                // for populateExpandableList.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    parseSideBarMenu(jsonObject.getJSONObject("Payload"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            populateExpandableList();
            if (redirectTo != 0) displayFragment(redirectTo);
        });
        serverConnector.execute(AppUtils.URL_SCHOOL_SIDE_MENU);
    }

    /**
     * Both lists are replaced before the loop, so an exception partway through leaves a partial
     * menu that the caller still shows. A reply entry goes to the drawer when navigation is "Y"
     * and to the grid when dashboard is "Y", or to both, or to neither. Sub-menus reach only the
     * drawer.
     */
    private void parseSideBarMenu(JSONObject payload) throws Exception {
        JSONArray menus = payload.getJSONArray("menus");
        headerList = new ArrayList<>();
        childList = new HashMap<>();
        ArrayList<GridMenuData> gridMenuData = new ArrayList<>();
        int color = 0;
        for (int j = 0; j < menus.length(); j++) {
            JSONObject menu = menus.getJSONObject(j);
            MenuModelStudent model = menuModel(menu, true);
            List<MenuModelStudent> children = null;
            JSONArray subMenus = menu.optJSONArray("sub_menus");
            if (subMenus != null && subMenus.length() > 0) {
                children = new ArrayList<>();
                for (int s = 0; s < subMenus.length(); s++) {
                    children.add(menuModel(subMenus.getJSONObject(s), false));
                }
                model.hasChildren = true;
            }
            // An entry not marked for navigation is left out of the drawer, together with any
            // sub-menus just parsed for it.
            if ("Y".equals(menu.optString("navigation"))) {
                headerList.add(model);
                childList.put(model, children);
            }
            if ("Y".equals(menu.optString("dashboard"))) {
                gridMenuData.add(new GridMenuData(model.getId(), model.getMenuName(), menu.optString("icon"), model.getType(),
                        model.getUrl(), AppUtils.dashboardColor.get(color), menu.optString("icon_colored")));
                // Tile colours cycle through the list. With 3 colours, tiles four and five get
                // colours 0 and 1 again. Only dashboard entries advance the index.
                color = (color + 1) % AppUtils.dashboardColor.size();
            }
        }
        // Saved before the listener is notified, so a home fragment created later reads the same
        // grid from preferences.
        AppUtils.saveGridMenuToSharedPrefs(this, gridMenuData);
        if (dashboardManuListener != null) dashboardManuListener.updateDashboardMenu(gridMenuData);
        if (payload.has("general_info_links")) {
            AppUtils.setGeneralInfoList(this, payload.getString("general_info_links"));
        }
    }

    /**
     * An empty action becomes id 0, which displayFragment treats as an unknown page. A non-numeric
     * action throws, and that aborts the rest of the parse.
     */
    private static MenuModelStudent menuModel(JSONObject menu, boolean isGroup) {
        String action = menu.optString("action");
        int id = "".equals(action) ? 0 : Integer.parseInt(action);
        return new MenuModelStudent(id, menu.optString("name"), menu.optString("icon"), menu.optString("icon_colored"), isGroup,
                false, menu.optString("url"), false, menu.optString("type"), menu.optString("dashboard"));
    }

    /**
     * A new adapter is built on each reply around the freshly parsed lists. Returning false from
     * both listeners keeps the list's own expand and collapse handling, so a group with children
     * opens or closes rather than navigating.
     */
    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupClickListener((parent, view, i, l) -> {
            MenuModelStudent model = headerList.get(i);
            if (!model.hasChildren) open(model);
            return false;
        });
        expandableListView.setOnChildClickListener((parent, view, group, child, l) -> {
            List<MenuModelStudent> children = childList.get(headerList.get(group));
            // Routes a sub-menu tap the same way as a leaf header, after looking up the tapped
            // group's children.
            if (children != null) open(children.get(child));
            return false;
        });
        // Marks the Home header on every rebuild, even when a redirect is about to open another
        // page.
        menuSelection("Home");
    }

    /** A menu entry: "W" opens its page in the app, "EW" in the browser, any other type its route. */
    private void open(MenuModelStudent model) {
        // A "W" or "EW" entry with an empty URL does nothing. The id route is used only for the
        // other types.
        if ("W".equalsIgnoreCase(model.getType())) {
            if (!"".equals(model.getUrl())) WebviewActivity.openPage(this, model.getMenuName(), model.getUrl());
        } else if ("EW".equalsIgnoreCase(model.getType())) {
            if (!"".equals(model.getUrl())) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
        } else {
            displayFragment(model.getId());
        }
    }
}
