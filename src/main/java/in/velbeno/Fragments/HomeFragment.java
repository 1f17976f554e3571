/*
 * Builds the app's home screen: a banner carousel, a two-column grid of menu tiles, an events
 * area, and toolbar badges for unread notifications and uploaded documents. Each network call
 * posts a form body of user id and agent id through its own ServerConnector and updates views only
 * when the JSON reply has Code 200. A java.util.Timer started in setBanner posts the carousel
 * swipes to a main-thread Handler, and onPause cancels that timer; the static currentPage is
 * shared by the swipe Runnable and the indicator's page listener. onAttach must run before
 * onCreateView, because the action bar setup and the grid read the stored context. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, refreshes the unread count.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.velbeno.Activities.EventDetailActivity;
import in.velbeno.Activities.UniversittyParticipantsActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.student.UploadMoreDocActivity;
import in.velbeno.Adapters.DashboardMenuAdapter;
import in.velbeno.Adapters.HomeEventAdapter;
import in.velbeno.Adapters.SlidingImageAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.BannerModel;
import in.velbeno.Models.Events;
import in.velbeno.Models.GridMenuData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.CirclePageIndicator;
import in.velbeno.Utils.DepthPageTransformer;
import in.velbeno.Utils.SpacesItemDecoration;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements HomeEventAdapter.OnEventClickListener {

    /**
     * Spacing passed to SpacesItemDecoration for the dashboard grid.
     */
    public static final int GRID_SPACE = 3;
    public static final int ASIA_GRID_SPACE = 2;
    private FragmentManager fragmentManager = null;
    private RecyclerView recyclerView;
    /**
     * Filled by getBanners. Because it outlives the view, a recreated view skips the banner fetch
     * while the list is non-empty.
     */
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    private ArrayList<GridMenuData> gridMenuList = new ArrayList<>();
    private DashboardMenuAdapter adapter;
    /**
     * Set once a banner reply with Code 200 arrives, so onResume can rebuild the carousel from the
     * cached list without a new request.
     */
    private boolean bannerFetched;
    /**
     * Computed in onCreate from the screen width, with height at width divided by 2.2. For
     * example, 1080 px gives a height of 490 after the int cast.
     */
    private int width, height;
    /**
     * A new Timer is made by each setBanner call. onPause cancels it, and a cancelled Timer cannot
     * take new tasks.
     */
    private Timer swipeTimer;
    /**
     * Holds the host activity only if it implements HomeActionListener. Otherwise it stays null,
     * yet the grid, badge and event handlers call displayPage on it.
     */
    private HomeActionListener listener;
    private Context context;

    private TextView tv_notification_count, tv_file_upload_count;
    /**
     * Created in onCreate on the main thread, so Runnables posted from the Timer's background
     * thread run where the ViewPager may be touched.
     */
    private Handler handler;

    /**
     * The action view of the toolbar's document item. It stays hidden until the upload-status
     * reply contains uploded_documents.
     */
    View documentMenu;
    /**
     * The events parsed by Events(). onEventClick looks up entries by adapter position, and addDot
     * sizes its dots from this list.
     */
    ArrayList<Events> arrayList;

    /**
     * Static, so it is shared by every instance. It holds the index the next auto-swipe will show.
     */
    private static int currentPage = 0;
    private static int currentPageevent = 0;
    /**
     * The banner count. The swipe Runnable wraps currentPage back to 0 when it reaches this value.
     */
    private static int NUM_PAGES = 0;
    private CirclePageIndicator indicator;
    private ViewPager eventpager;
    private CirclePageIndicator eventindicator;
    private ProgressBar banner_progress;
    HomeEventAdapter pagerAdapter;
    TextView eventType;
    LinearLayout eventLayout;
    CountDownTimer eventCountDownTimer;
    private RelativeLayout relPage;
    private ViewPager viewPager;
    ScrollView scrollView;
    /**
     * Stores the listener and title in static fields rather than in the arguments Bundle, so the
     * last call wins for every instance, and they are not restored from the empty Bundle.
     */
    public static HomeFragment newInstance(changeNavigation list, String frgList) {
        frgtitle = frgList;
        HomeFragment homeFragment = new HomeFragment();
        navigation_listner = list;
        homeFragment.setArguments(new Bundle());
        return homeFragment;
    }


    /**
     * Set only by newInstance. It is told page 16 when the notification badge is tapped.
     */
    private static changeNavigation navigation_listner;
    /**
     * Used as the action bar title in restoreActionbar, and an empty string until newInstance sets
     * it.
     */
    private static String frgtitle = "";

    /**
     * A host that does not implement HomeActionListener leaves listener null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActionListener)
            listener = (HomeActionListener) activity;
    }

    /**
     * Registers the receiver here, not in onCreateView, so it lives from creation to onDestroy
     * even while no view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // The banner height keeps a 2.2:1 width-to-height ratio.
        height = (int) (metrics.widthPixels / 2.2);
        handler = new Handler();
        // Only broadcasts sent with this exact action string reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(unreadNotificationCountReceiver, new IntentFilter("unread_notification_count_receiver"));
    }

    /**
     * restoreActionbar runs before setUpView. Both use the context stored by onAttach(Context).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        restoreActionbar();
        setUpView(view);
        return view;
    }


    /**
     * Wires the carousel, its indicator, the menu grid and the host's menu-update callback, then
     * starts the unread-count and banner requests when online. It expects the host to be a
     * HomeActivity, because it casts getActivity() to that class.
     */
    public void setUpView(View v) {
        eventLayout = v.findViewById(R.id.eventLayout);
        eventType = v.findViewById(R.id.eventType);

        relPage = (RelativeLayout) v.findViewById(R.id.relPager);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        eventpager = (ViewPager) v.findViewById(R.id.eventpager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        // The container that addDot fills with one dot per event.
        linearLayout = v.findViewById(R.id.layout_dot);
        arrayList = new ArrayList<>();

        banner_progress = (ProgressBar) v.findViewById(R.id.banner_progress);

        // The indicator radius is 5 dp in pixels. At density 3.0 that is 15 px.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentPage is also read and advanced by the auto-swipe Runnable in setBanner,
                // so it holds the page after the selected one.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

        fragmentManager = getFragmentManager();

        recyclerView = (RecyclerView) v.findViewById(R.id.dash_recycler_view);
        // Uses the context stored by onAttach, with two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(GRID_SPACE));
        // The adapter is built on this same list object. The click handler reads positions from
        // it, so tile positions and list indices stay in step.
        gridMenuList = AppUtils.getGridMenuFromSharedPrefs(getActivity());
        adapter = new DashboardMenuAdapter(getActivity(), gridMenuList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DashboardMenuAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    GridMenuData obj = gridMenuList.get(position);
                    // Type "W" opens the URL in WebviewActivity, "EW" hands it to an external app
                    // via ACTION_VIEW, and any other type asks the listener to show the page by
                    // the tile's id. An empty URL makes the tap do nothing, and any exception is
                    // printed and the tap dropped.
                    if ("W".equalsIgnoreCase(obj.getType())) {
                        if (!"".equalsIgnoreCase(obj.getUrl())) {
                            WebviewActivity.openPage(getActivity(), obj.getName(), obj.getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(obj.getType())) {
                        if (!"".equalsIgnoreCase(obj.getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl()));
                            startActivity(intent);
                        }
                    } else {
                        listener.displayPage(obj.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        ((HomeActivity) getActivity()).setUpdateMenuListenser(data -> {
            // The host pushes a new menu. The list is cleared and refilled in place so the click
            // handler's gridMenuList.get(position) sees the new entries, and the view is scrolled
            // back to the top.
            gridMenuList.clear();
            gridMenuList.addAll(data);
            if (adapter != null) {
                adapter.updateList(gridMenuList);
            }
            scrollView.scrollTo(0, 0);
        });

        // The unread count is fetched on every view creation when connected.
        if (AppUtils.isConnectingToInternet(getContext())) {
            getUnreadNotificationCount();
        }

        // Banners are fetched only while none are cached. A recreated view instead shows the
        // cached list through onResume, because bannerFetched is already true.
        if (AppUtils.checkInternetConnection(getContext()) && imageBannerArrayList.size() <= 0) {
            getBanners();
        }
        scrollView.scrollTo(0, 0);
    }

    /**
     * Stops the auto-swipe before pausing, so the TimerTask no longer posts to the Handler while
     * the screen is hidden.
     */
    @Override
    public void onPause() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onPause();
    }


    /**
     * Each resume starts a fresh swipe timer when banners are cached, and refreshes the profile
     * percentage and upload status.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logScreenAnalytics(getActivity(), "Home Page Fragment", "HomeFragment");
        // On the first resume of a fresh fragment this is false; the banner reply then calls
        // setBanner itself when the fragment is resumed.
        if (bannerFetched) {
            if (banner_progress != null) {
                banner_progress.setVisibility(View.GONE);
            }
            setBanner(imageBannerArrayList);
        }
        getProfilePercentage();
        getUploadStatus();
    }

    /**
     * Attaches a new adapter, resets the page counter and schedules swipes 2000 ms after the call,
     * then every 3000 ms. With 3 banners the ticks show pages 0, 1, 2, then wrap to 0. A null or
     * empty list starts no timer and only scrolls to the top.
     */
    private void setBanner(final ArrayList<BannerModel> bannerArrayList) {
        if (bannerArrayList != null && bannerArrayList.size() > 0) {
            SlidingImageAdapter bannerAdapter = new SlidingImageAdapter(getActivity(), bannerArrayList);
            viewPager.setAdapter(bannerAdapter);
            indicator.setViewPager(viewPager);

            // NUM_PAGES and currentPage are static, so another instance calling setBanner changes
            // them too.
            NUM_PAGES = bannerArrayList.size();
            currentPage = 0;
            // Auto start of viewpager
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps before moving. After a manual swipe to the last page the indicator
                    // listener sets currentPage to NUM_PAGES, and the next tick returns to page 0.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    // Post-increment shows currentPage and then advances it for the next tick.
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };

            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts;
                    // setCurrentItem then runs on the main thread through the Handler.
                    handler.post(Update);
                }
            }, 2000, 3000);
        }
        scrollView.scrollTo(0, 0);
    }

    /**
     * The stored context is used by the grid layout manager, restoreActionbar, the event intents
     * and the profile-progress callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clears the menu first so items inflated by the activity or other fragments are not
     * duplicated. It then caches the badge text views that the reply handlers update.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);

        // Both items must have an action view in home_menu; otherwise the findViewById calls below
        // throw.
        View actionView = menu.findItem(R.id.noti_badg).getActionView();
        documentMenu = menu.findItem(R.id.document).getActionView();

        tv_notification_count = (TextView) actionView.findViewById(R.id.tv_notification_count);
        tv_file_upload_count = (TextView) documentMenu.findViewById(R.id.tv_notification_count_file);

        // A badge tap reports 16 to the navigation listener and shows page 16 through the action
        // listener, so the drawer selection and the displayed page match.
        actionView.setOnClickListener(view -> {
            navigation_listner.change(16);
            listener.displayPage(16);
        });
        // Hidden on every menu creation. getUploadStatus shows it again when its reply lists
        // uploaded documents.
        documentMenu.setVisibility(View.GONE);
        documentMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UploadMoreDocActivity.class));
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The callback given through newInstance, which receives the index of the page being navigated
     * to.
     */
    public interface changeNavigation {
        public void change(int pos);
    }

    /**
     * Only the exact text "0" hides the badge, so "00" would still show. The text is set in both
     * branches so the view always holds the latest count. Until the options menu is created the
     * view is null, and the count is dropped.
     */
    private void setNotificationCount(String count) {
        if (tv_notification_count != null) {
            if (count.equalsIgnoreCase("0")) {
                tv_notification_count.setVisibility(View.GONE);
                tv_notification_count.setText(count);
            } else {
                tv_notification_count.setVisibility(View.VISIBLE);
                tv_notification_count.setText(count);
            }
        }
    }

    /**
     * Follows the same rules as setNotificationCount for the document badge. getUploadStatus calls
     * it only with a count of at least 1.
     */
    private void setFileUploadCount(String count) {
        if (tv_file_upload_count != null) {
            if (count.equalsIgnoreCase("0")) {
                tv_file_upload_count.setVisibility(View.GONE);
                tv_file_upload_count.setText(count);
            } else {
                tv_file_upload_count.setVisibility(View.VISIBLE);
                tv_file_upload_count.setText(count);
            }
        }
    }

    /**
     * Casts the stored context to AppCompatActivity and HomeActivity, so it needs a HomeActivity
     * host with a support action bar. It shows the static title, drops any custom view and the up
     * arrow, and turns the drawer toggle back on.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /******
     * Get Unread Notification Count
     ******/
    private void getUnreadNotificationCount() {
        try {
            // Both values are URL-encoded into a form body. An encoding failure skips the request,
            // and the exception is printed by the outer catch.
            String postData =
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            // The reply listener is attached before execute so the response has a handler. A Code
            // 200 reply writes Payload.unread_notification_count to the badge, and any parse error
            // is printed.
            ServerConnector serverConnector = new ServerConnector(postData);
            serverConnector.setDataDowmloadListner(msg -> {
                try {
                    L.e("Unread Notification : " + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("Code") == 200) {
                        JSONObject jsonObjPayload = jsonObject.getJSONObject("Payload");
                        setNotificationCount(jsonObjPayload.getString("unread_notification_count"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            serverConnector.execute(AppUtils.GetUnReadNotificationCount);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /******
     * Get Banners
     ******/
    private void getBanners() {
        try {
            // Sends user type as well as user id and agent id, all URL-encoded.
            String postData =
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                            "user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            ServerConnector serverConnector = new ServerConnector(postData);
            serverConnector.setDataDowmloadListner(msg -> {
                // The spinner is hidden on any reply, including non-200 or unparsable ones, so a
                // failed fetch leaves the carousel empty without a spinner.
                banner_progress.setVisibility(View.GONE);
                try {
                    L.e("Banner : " + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("Code") == 200) {
                        // Set before the loop, so onResume will later show whatever entries were
                        // added even if a later element fails to parse.
                        bannerFetched = true;
                        JSONArray jsonArray = jsonObject.getJSONArray("Payload");
                        // Cleared before refilling so a repeated fetch does not duplicate banners.
                        imageBannerArrayList.clear();
                        for (int i = 0, length = jsonArray.length(); i < length; i++) {
                            JSONObject bannerObj = (JSONObject) jsonArray.get(i);
                            BannerModel data = new BannerModel();

                            // Missing keys leave the BannerModel field at its default; the entry
                            // is still added.
                            if (bannerObj.has("banner_url")) {
                                data.setBanner_url(bannerObj.getString("banner_url"));
                            }

                            if (bannerObj.has("link_url")) {
                                data.setLink_url(bannerObj.getString("link_url"));
                            }
                            imageBannerArrayList.add(data);
                        }
                        // A reply that lands while the home is paused is shown by onResume, so
                        // no swipe timer starts that onPause would not cancel.
                        if (isResumed()) {
                            setBanner(imageBannerArrayList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            serverConnector.execute(AppUtils.GetBannersUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unreadNotificationCountReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadNotificationCountReceiver);
        }
    }

    /**
     * Any broadcast with the matching action re-requests the unread count, but only when
     * connected.
     */
    private BroadcastReceiver unreadNotificationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppUtils.isConnectingToInternet(getContext())) {
                    getUnreadNotificationCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Branches on the id of the tapped view inside an event page. pos must be an index into
     * arrayList as last rebuilt by Events().
     */
    @Override
    public void onEventClick(View v, int pos) {
        switch (v.getId()) {

            // Registration does not use pos; it asks the listener for page 11.
            case R.id.registerBtn:
                listener.displayPage(11);
                break;

            case R.id.eventdetailBtn:
                // Passes the event's fields and its raw banner JSON text as extras for
                // EventDetailActivity.
                Events events1 = arrayList.get(pos);

                Intent intent = new Intent(context, EventDetailActivity.class);
                intent.putExtra("eventID", events1.getEvent_id());
                intent.putExtra("eventDate", events1.getEvent_date());
                intent.putExtra("eventTime", events1.getTime());
                intent.putExtra("eventVenue", events1.getEvent_location());
                intent.putExtra("eventDescription", events1.getDescription());
                intent.putExtra("eventTitle", events1.getEvent_name());
                intent.putExtra("eventBanners", events1.getBannerStringObj());
                intent.putExtra("isRegister", events1.isRegistered());
                intent.putExtra("start_date_time", events1.getEvent_start_time());
                intent.putExtra("event_type", events1.getVenue_type());
                startActivity(intent);
                break;
            case R.id.participatingUniversityBtn:
                Events events = arrayList.get(pos);

                // Sends only the id, start time and title to the participants screen.
                Intent i = new Intent(getActivity(), UniversittyParticipantsActivity.class);
                i.putExtra("event_id", events.getEvent_id());
                i.putExtra("start_date_time", events.getEvent_start_time());
                i.putExtra("title", events.getEvent_name());
                startActivity(i);
                break;
        }
    }


    /**
     * Unlike the other requests, an encoding failure here still sends the request, with an empty
     * body.
     */
    private void getUploadStatus() {
        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(msg -> {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Code is read as text and compared with "200" without regard to case.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject jsonObjPayload = jsonObject.getJSONObject("Payload");
                        L.e("Payload Additional Doc : " + jsonObjPayload.toString());
                        // Having the uploded_documents key is enough to show the document icon.
                        // The badge is set only for a non-empty array; for example, three
                        // documents show "3", and an empty array leaves the earlier badge text in
                        // place.
                        if (jsonObjPayload.has("uploded_documents")) {
                            if (documentMenu != null) {
                                documentMenu.setVisibility(View.VISIBLE);
                            }
                            JSONArray jsonArray = jsonObjPayload.getJSONArray("uploded_documents");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                setFileUploadCount(jsonArray.length() + "");
                            }
                        } else {
                            // A payload without the key hides the icon. A reply without Payload,
                            // or with another code, leaves the icon as it was.
                            if (documentMenu != null) {
                                documentMenu.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.MoreDocumentList);
    }

    /**
     * Requests the event list and turns each element of Payload.events into an Events object.
     * Every missing field defaults to "" or false. A non-empty array shows the events section with
     * its optional heading, and an empty one hides it.
     */
    private void Events() {
        String postData = "";
        String url = AppUtils.AsiaEventList;
        try {
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(postData);

        serverConnector.setDataDowmloadListner(msg -> {
            try {
                AppLogger.logE("EventFragment", "ARV--> Events response " + msg);
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.getInt("Code") == 200) {
                    JSONObject jsonObjPayload = jsonObject.getJSONObject("Payload");

                    // Cleared first so a reply without dashboard_heading does not keep an older
                    // heading.
                    eventType.setText("");


                    JSONArray jsonArray = jsonObjPayload.getJSONArray("events");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        eventLayout.setVisibility(View.VISIBLE);
                        if (jsonObjPayload.has("dashboard_heading")) {
                            eventType.setText(jsonObjPayload.getString("dashboard_heading"));
                        }
                        // A new list for each reply. It replaces the reference that onEventClick
                        // and addDot read.
                        arrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ArrayList<BannerModel> newBannerlist = new ArrayList<>();

                            String eventId = jsonArray.getJSONObject(i).has("event_id") ? jsonArray.getJSONObject(i).getString("event_id") : "";
                            String name = jsonArray.getJSONObject(i).has("event_name") ? jsonArray.getJSONObject(i).getString("event_name").trim() : "";
                            String location = jsonArray.getJSONObject(i).has("event_location") ? jsonArray.getJSONObject(i).getString("event_location") : "";
                            String eventDate = jsonArray.getJSONObject(i).has("event_date") ? jsonArray.getJSONObject(i).getString("event_date") : "";
                            String eventImage = jsonArray.getJSONObject(i).has("event_image") ? jsonArray.getJSONObject(i).getString("event_image") : "";
                            boolean isRegister = jsonArray.getJSONObject(i).has("isRegistered") ? jsonArray.getJSONObject(i).getBoolean("isRegistered") : false;
                            String longitude = jsonArray.getJSONObject(i).has("longitude") ? jsonArray.getJSONObject(i).getString("longitude") : "";
                            String latitude = jsonArray.getJSONObject(i).has("latitude") ? jsonArray.getJSONObject(i).getString("latitude") : "";
                            String cityID = jsonArray.getJSONObject(i).has("city_id") ? jsonArray.getJSONObject(i).getString("city_id") : "";
                            String description = jsonArray.getJSONObject(i).has("description") ? jsonArray.getJSONObject(i).getString("description") : "";
                            String venue_type = jsonArray.getJSONObject(i).has("venue_type") ? jsonArray.getJSONObject(i).getString("venue_type") : "";


                            String startDateTime = "";
                            // These remain "00" when start_date_time is absent or fails to parse.
                            // A start already past gives a negative difference: diff = -61000 ms
                            // yields sec "-1", min "-1", hr "0" and day "0".
                            String day = "00", hr = "00", min = "00", sec = "00";
                            if (jsonArray.getJSONObject(i).has("start_date_time")) {
                                try {
                                    startDateTime = jsonArray.getJSONObject(i).getString("start_date_time");
                                    // The countdown fields are truncated splits of one millisecond
                                    // difference. For diff = 90061000 ms this gives day "1", hr
                                    // "1", min "1" and sec "1". Parsing reads English AM/PM markers
                                    // and uses the device's time zone.
                                    long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm aa", Locale.ENGLISH).parse(startDateTime).getTime();
                                    long now = System.currentTimeMillis();
                                    long diff = startTime - now;
                                    long seconds = diff / 1000;
                                    sec = String.valueOf(seconds % 60);
                                    min = String.valueOf((diff / (60 * 1000)) % 60);
                                    hr = String.valueOf((diff / (60 * 60 * 1000)) % 24);
                                    day = String.valueOf((diff / (24 * 60 * 60 * 1000)));
                                    Log.d("d", day + " days, ");
                                    Log.d("h", hr + " hours, ");
                                    Log.d("m", min + " minutes, ");
                                    Log.d("s", sec + " seconds.");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Keeps the raw array text (default "[]") for the detail-screen extra,
                            // while newBannerlist holds the parsed entries.
                            String event_banners = "[]";

                            if (jsonArray.getJSONObject(i).has("event_banners")) {
                                JSONArray eventBannersArr = jsonArray.getJSONObject(i).getJSONArray("event_banners");
                                event_banners = eventBannersArr.toString();

                                // Only elements with a banner_url become BannerModel entries;
                                // others are skipped.
                                if (eventBannersArr != null && eventBannersArr.length() > 0) {
                                    for (int index = 0; index < eventBannersArr.length(); index++) {
                                        JSONObject jsonObj = eventBannersArr.getJSONObject(index);
                                        BannerModel banner_model = new BannerModel();

                                        if (jsonObj.has("banner_url")) {
                                            if (jsonObj.has("banner_url")) {
                                                banner_model.setBanner_url(jsonObj.getString("banner_url"));
                                            }

                                            if (jsonObj.has("link_url")) {
                                                banner_model.setLink_url(jsonObj.getString("link_url"));
                                            }
                                            newBannerlist.add(banner_model);
                                        }
                                    }
                                }
                            }
                            // Defaults to "" when the event has no time field.
                            String event_time = "";
                            if (jsonArray.getJSONObject(i).has("time")) {
                                event_time = jsonArray.getJSONObject(i).getString("time");
                            }
                            Events col = new Events();
                            col.setEvent_id(eventId);
                            col.setEvent_name(name);
                            col.setEvent_location(location);
                            col.setEvent_date(eventDate);
                            col.setEvent_image(eventImage);
                            col.setRegistered(isRegister);
                            col.setLongitude(longitude);
                            col.setLatitude(latitude);
                            col.setCityId(cityID);
                            col.setDescription(description);
                            col.setTime(event_time);
                            col.setBannerStringObj(event_banners);
                            col.setBannerList(newBannerlist);
                            col.setVenue(venue_type);
                            col.setDay(day);
                            col.setHr(hr);
                            col.setMin(min);
                            col.setSecond(sec);
                            col.setEvent_start_time(startDateTime);

                            arrayList.add(col);
                        }

                    } else {
                        eventLayout.setVisibility(View.GONE);
                    }

                    // Dots are drawn only when there is at least one event, because addDot indexes
                    // its array with the given position.
                    pagerAdapter.updateEvents(arrayList);
                    if (arrayList.size() > 0) {
                        addDot(0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        serverConnector.execute(url);

    }

    int eventPosition = 0;
    /**
     * One TextView per event, rebuilt on every addDot call.
     */
    TextView dot[];
    LinearLayout linearLayout;

    /**
     * Rebuilds the dot row: it removes the old dots, adds one white dot per event, then colours
     * page_position red. page_position must be below arrayList.size(). With 4 events, addDot(0)
     * gives one red dot followed by three white ones.
     */
    public void addDot(int page_position) {
        dot = new TextView[arrayList.size()];
        linearLayout.removeAllViews();

        for (int i = 0; i < dot.length; i++) {
            dot[i] = new TextView(getActivity());
            dot[i].setText(Html.fromHtml("&#9673;"));
            dot[i].setTextSize(10);
            dot[i].setPadding(2, 5, 2, 0);
            dot[i].setTextColor(getResources().getColor(R.color.white));
            linearLayout.addView(dot[i]);
        }

        dot[page_position].setTextColor(getResources().getColor(R.color.red));

    }

    /***** Get Profile Percentage *****/
    private void getProfilePercentage() {
        try {
            // Same form body as the unread-count request.
            String postData =
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&" +
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            ServerConnector serverConnector = new ServerConnector(postData);
            // On Code 200 the integer Payload.completed_percentage_id is handed to the
            // HomeActivity host, since context is cast to that class. A missing key or another
            // code leaves the progress unchanged.
            serverConnector.setDataDowmloadListner(msg -> {
                try {
                    L.e("Unread Notification : " + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("Code") == 200) {
                        JSONObject jsonObjPayload = jsonObject.getJSONObject("Payload");
                        int completed_percentage_id = jsonObjPayload.getInt("completed_percentage_id");
                        ((HomeActivity) context).updateProfileProgress(completed_percentage_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            serverConnector.execute(AppUtils.GetProfilePercentage);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
