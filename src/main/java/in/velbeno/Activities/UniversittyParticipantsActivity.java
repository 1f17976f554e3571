/*
 * Shows a paged, searchable list of institutions taking part in one event, a countdown to the
 * event start, and a speed-dial of help-desk links. Intent extras give the event id, title and
 * start time in onCreate. onResume then resets paging and loads page 1, and a scroll listener asks
 * for later pages through getMatchListTask or, while a submitted search is active, through
 * searchMatchListTask. Both requests post form-encoded data via ServerConnector and hand each JSON
 * array of institutions to parseData, which appends UniversityDetails rows to
 * perfectMDataArrayList, the same list the adapter shows. A once-a-second CountDownTimer started
 * in onResume drives updateRemainingTime, which swaps in the started banner and reloads the list
 * once the start time passes.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;

import in.velbeno.Adapters.MarketingAdapter;
import in.velbeno.Adapters.UniversityParticipantsAdapter;
import in.velbeno.Listners.ViewInstitutionListener;
import in.velbeno.Models.FeaturedListData;
import in.velbeno.Models.HelpDeskData;
import in.velbeno.Models.MarketingData;
import in.velbeno.Models.UniversityDetails;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the refresh, search-query and row-click listener, so all three paths end in
 * the shared paging fields and list below.
 */
public class UniversittyParticipantsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, UniversityParticipantsAdapter.Onclick {

    /**
     * Scroll paging state: pageNumber is the next page to ask for and starts at 1, while the two
     * counts and firstVisibleItem are refreshed from the layout manager on each scroll event.
     */
    int totalItemCount, visibleItemCount, pageNumber = 1;
    /**
     * Item count recorded when the last request was released; an adapter count above this value is
     * taken as the sign that the requested page arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding, which blocks further requests; it starts true, so
     * the first scroll only records the count left by the onResume load.
     */
    private boolean loading = true;
    int firstVisibleItem;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private int visibleThreshold = 5;
    private RecyclerView recyclerView;
    private UniversityParticipantsAdapter perfectMAdapter;
    /**
     * Rows shown by the adapter; resetPage replaces it with a new list, parseData appends to it,
     * and onclick indexes it by adapter position.
     */
    private ArrayList<UniversityDetails> perfectMDataArrayList;
    Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True after a submitted search, so scrolling pages through search results instead of the
     * plain list; it is cleared when the query is emptied and on resume.
     */
    boolean actionSearch = false;
    TextView message;
    LinearLayout messageLayout;
    ImageView qrCodeIV;
    WebView webView;
    TextView eventName;
    ProgressBar progress_bar;
    String event_id = "", city_id = "";
    boolean isfirstLoad = true;
    /**
     * Counts search responses since the last resetPage, which sets it back to 0.
     */
    int searchPageCounter = 0;
    String searchText = "";
    int pageNoOneSize = 0;
    String title = "";
    /**
     * Screen width in pixels, read in init and used as the QR code size.
     */
    int width = 0;

    private ViewInstitutionListener listener;

    RecyclerView downloadDocRV;
    ProgressBar downloadPB;
    MarketingAdapter marketingAdapter;
    TextView daysTV, hrsTV, minTV, secTV;
    LinearLayout eventStartLL, eventTimeLL;
    CountDownTimer countDownTimer;
    /**
     * Set by onResume after it loads page 1, and cleared by any countdown tick that finds the
     * start still ahead; updateRemainingTime reloads on the start crossing only when it is false,
     * which avoids a second page 1 load right after resume.
     */
    boolean listLoadedOnResume = false;
    /**
     * Start time from the intent, in the yyyy-MM-dd hh:mm aaa form that updateRemainingTime
     * parses.
     */
    String start_date_time = "";
    /**
     * Saved instance state from onCreate; null means a fresh creation, the only case in which
     * initSpeedDialFab installs help-desk items.
     */
    Bundle bundle;

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        if ("".equals(newText)) {
            actionSearch = false;
            resetPage();
            getMatchList();
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        actionSearch = true;
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universitty_participants);
        bundle = savedInstanceState;
        // Extras that are not present are left null; the request builders and every countdown tick
        // read these values.
        Intent intent = getIntent();
        if (intent != null) {
            event_id = intent.getStringExtra("event_id");
            city_id = intent.getStringExtra("city_id");
            title = intent.getStringExtra("title");
            start_date_time = intent.getStringExtra("start_date_time");
        }

        // The countdown views are looked up before init, because the timer created there updates
        // them on every tick.
        eventTimeLL = findViewById(R.id.eventTimeLL);
        eventStartLL = findViewById(R.id.eventStartLL);
        daysTV = findViewById(R.id.daysTV);
        hrsTV = findViewById(R.id.hrsTV);
        minTV = findViewById(R.id.minTV);
        secTV = findViewById(R.id.secTV);

        setToolBar(title);
        // No list request is made here; onResume, which follows onCreate, resets paging and loads
        // page 1.
        init();

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here means no tick touches the views after the activity is destroyed.
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * The navigation icon acts as Back. The toolbar gets fixed text, and the event title is shown
     * by eventName in init.
     */
    public void setToolBar(String titleText) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Participating University");

    }

    /**
     * Wires views, the list adapter, the paging scroll listener and the countdown timer, but
     * starts nothing; loading and the timer start happen in onResume.
     */
    public void init() {

        // The speed-dial view must be found here, before any response reaches the help_desks
        // branch that shows, hides or fills it.
        mSpeedDialView = findViewById(R.id.fab);
        eventName = findViewById(R.id.eventName);
        eventName.setText(title);
        messageLayout = findViewById(R.id.messageLayout);
        message = findViewById(R.id.message);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        perfectMDataArrayList = new ArrayList<>();
        // The adapter is built on the same list object that parseData appends to; resetPage later
        // hands it each replacement list through updateList.
        perfectMAdapter = new UniversityParticipantsAdapter(this, perfectMDataArrayList);
        recyclerView.setAdapter(perfectMAdapter);
        perfectMAdapter.setListner(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Releases the lock once the item count grows past the last recorded total,
                // meaning the requested page was added. If a page comes back empty the count never
                // grows, so loading stays true and no further pages are asked for until resetPage.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Asks for the next page when the rows left below the visible window are at most
                // visibleThreshold. Example: 20 items, 6 visible, first visible at 9 gives 20 - 6
                // = 14 <= 9 + 5 = 14, so page pageNumber + 1 is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached

                    if (actionSearch) {
                        // The search branch requests directly; the plain branch first checks
                        // connectivity here, and getMatchList checks again before sending.
                        pageNumber++;
                        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
                        loading = true;
                    } else if (AppUtils.isConnectingToInternet(UniversittyParticipantsActivity.this)) {
                        pageNumber++;
                        getMatchList();
                        loading = true;
                    }
                }
            }
        });

        // Ticks once a second, in spans of 1000 ticks, and onFinish starts the next span. start()
        // in onResume always restarts the full span, and onPause cancels it.
        countDownTimer = new CountDownTimer(1000000, 1000) {
            @Override
            public void onTick(long l) {
                L.e("Mill Second : " + l);
                try {
                    updateRemainingTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        };

        // The screen width is stored for GenerateCodeInBackgroundTask, which sizes the QR bitmap
        // from it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
    }

    /**
     * Sends a plain list request for the current pageNumber only when AppUtils reports a
     * connection; otherwise nothing is sent and the refresh indicator is left as it was.
     */
    public void getMatchList() {
        if (AppUtils.checkInternetConnection(UniversittyParticipantsActivity.this)) {
            getMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        }
    }

    /**
     * Must run before page 1 is requested again. It rewinds the scroll paging state to match a
     * new, empty list. parseData then appends to the new list, which the adapter is given here
     * so both index the same rows.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;
        perfectMDataArrayList = new ArrayList<>();
        if (perfectMAdapter != null)
            perfectMAdapter.updateList(perfectMDataArrayList);
    }

    /**
     * Help-desk links from the last plain list reply, each with its list index as id; the
     * speed-dial items and their selection listener match on that id.
     */
    ArrayList<HelpDeskData> helpDeskData = new ArrayList<>();

    /**
     * Builds a form-encoded body of user id, page, agent id and event id, posts it to
     * AppUtils.ParticipatingUniversity, and handles the JSON reply in the listener below.
     */
    private void getMatchListTask(String page_number, String event_id, String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        String data = "";
        try {
            // Each value is UTF-8 URL-encoded; if any step throws, the exception is printed and
            // data stays empty, so the request goes out with an empty body.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(UniversittyParticipantsActivity.this), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(event_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector asyncTask = new ServerConnector(data);
        asyncTask.setDataDowmloadListner(new ServerConnector.OnLivedatalistener() {
            @Override
            public void setDataDownload(String string) {

                try {
                    // The indicator is stopped first, so it stops even when the parsing below
                    // throws.
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("Perfect", "Perfect Response : " + string);
                    JSONObject jsonObject = new JSONObject(string);
                    // Code is read as text, so both a string and a numeric 200 pass this check.
                    if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                        if (jsonObject.has("Payload")) {
                            JSONObject payLoadObj = jsonObject.getJSONObject("Payload");
                            if (payLoadObj.has("event_institutes")) {
                                JSONArray dataArray = payLoadObj.getJSONArray("event_institutes");
                                // A non-empty page is appended. An empty one shows the server
                                // Message only while no rows exist, so a later empty page keeps
                                // the earlier rows and shows no message.
                                if (dataArray.length() > 0) {
                                    parseData(dataArray);
                                } else {
                                    String msg = jsonObject.getString("Message");

                                    if (perfectMDataArrayList.size() == 0)
                                        message.setText(msg);
                                }
                                // The adapter is told about the list after every page, and the
                                // message is cleared once any row exists.
                                if (perfectMAdapter != null)
                                    perfectMAdapter.updateList(perfectMDataArrayList);
                                if (perfectMDataArrayList.size() > 0)
                                    message.setText("");

                            }

                            // help_desks is read only on this plain list path. The list is rebuilt
                            // from scratch with ids 0 to n-1 and passed to the speed-dial. An
                            // empty array hides the speed-dial, and a missing key leaves it as it
                            // was.
                            if (payLoadObj.has("help_desks")) {
                                JSONArray dataArray = payLoadObj.getJSONArray("help_desks");
                                if (dataArray.length() > 0) {
                                    mSpeedDialView.setVisibility(View.VISIBLE);
                                    int count = dataArray.length();
                                    helpDeskData = new ArrayList<>();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject object = dataArray.getJSONObject(i);
                                        String title = object.has("title") ? object.getString("title") : "";
                                        String url = object.has("url") ? object.getString("url") : "";
                                        HelpDeskData data = new HelpDeskData(i, title, url);
                                        helpDeskData.add(data);
                                    }
                                    // Items are installed only when onCreate got no saved state.
                                    initSpeedDialFab(bundle == null ? true : false);

                                } else {
                                    mSpeedDialView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Any code other than 200 shows the server Message, but only on an empty
                        // list.
                        String msg = jsonObject.getString("Message");
                        if (perfectMDataArrayList.size() == 0)
                            message.setText(msg);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing Code or Message ends up here: the error is
                    // printed and the screen keeps its current rows and message.
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(AppUtils.ParticipatingUniversity);
    }

    /**
     * Sends the same request and handles the reply the same way as getMatchListTask, with the
     * current searchText added as search. help_desks in the reply is not read, and the refresh
     * layout's visibility is not changed.
     */
    private void searchMatchListTask(String page_number, String event_id, String city_id) {
        swipeRefreshLayout.setRefreshing(true);
        String data = "";
        try {
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(UniversittyParticipantsActivity.this), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&event_id=" + URLEncoder.encode(event_id, "UTF-8") +
                    "&search=" + URLEncoder.encode(searchText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector asyncTask = new ServerConnector(data);
        asyncTask.setDataDowmloadListner(new ServerConnector.OnLivedatalistener() {
            @Override
            public void setDataDownload(String string) {

                try {
                    // Counted before parsing, so replies that fail to parse are counted too.
                    searchPageCounter++;
                    swipeRefreshLayout.setRefreshing(false);

                    Log.e("Perfect", "Perfect Response : " + string);
                    JSONObject jsonObject = new JSONObject(string);
                    if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                        if (jsonObject.has("Payload")) {
                            JSONObject payLoadObj = jsonObject.getJSONObject("Payload");
                            if (payLoadObj.has("event_institutes")) {
                                JSONArray dataArray = payLoadObj.getJSONArray("event_institutes");
                                if (dataArray.length() > 0) {
                                    parseData(dataArray);
                                } else {
                                    String msg = jsonObject.getString("Message");

                                    if (perfectMDataArrayList.size() == 0)
                                        message.setText(msg);
                                }
                                if (perfectMAdapter != null)
                                    perfectMAdapter.updateList(perfectMDataArrayList);
                                if (perfectMDataArrayList.size() > 0)
                                    message.setText("");

                            }
                        }
                    } else {
                        String msg = jsonObject.getString("Message");
                        if (perfectMDataArrayList.size() == 0)
                            message.setText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(AppUtils.ParticipatingUniversity);
    }


    /**
     * Turns each JSON object into a UniversityDetails and appends it to perfectMDataArrayList. It
     * never clears the list, so callers reset it first for page 1. A missing key gives an empty
     * string, or false for disable_social_btn. Any exception, such as a non-object entry, stops
     * the loop: rows added before it stay and the rest of the page is dropped.
     */
    public void parseData(JSONArray dataArray) {
        try {
            int count = dataArray.length();

            for (int i = 0; i < count; i++) {
                // These locals are declared for each item, so no value carries over from the
                // previous object; the event_id here hides the field of the same name.
                String id = "", agent_id = "", event_id = "", institute_id = "", country_id = "", mobile_number = "";
                String name = "", scheduled_date = "", latitude = "", longitude = "", place = "", google_address = "";
                String time = "", venue = "", venue_type = "", description = "";
                String moderator_name = "";
                String moderator_email = "";
                String whatsapp_number = "";
                String email = "";
                String zoom_link = "";
                String zoom_username = "";
                String zoom_password = "";
                String updated_by_id = "", updated_by_type = "", add_date = "";
                String update_date = "", enabled = "", publish_status = "";
                String event_logo = "", event_thumb_banner = "", event_banner = "";
                String help_desk_url_1 = "", help_desk_url_2 = "", help_desk_url_3 = "",
                        help_desk_url_4 = "";
                String help_desk_url_5 = "", help_desk_url_6 = "", help_desk_url_7 = "", help_desk_url_8 = "",
                        help_desk_url_9 = "";
                String help_desk_url_10 = "";
                String why = "";
                String mobile = "";
                String address = "";
                String founded = "";
                String state = "";
                String country_name = "";
                String city = "", ranking_national = "";
                String help_desk_count = "";
                String institute_image = "";
                String join_session = "", join_session_btn_name = "", join_session_url = "", join_session_info = "";

                boolean disabledSocialBtn = false;
                ArrayList<FeaturedListData> FeaturedListDataFeaturedListDatas = new ArrayList();
                ArrayList<MarketingData> MarketingArray = new ArrayList();

                JSONObject object = dataArray.getJSONObject(i);
                id = object.has("id") ? object.getString("id") : "";
                agent_id = object.has("agent_id") ? object.getString("agent_id") : "";
                event_id = object.has("event_id") ? object.getString("event_id") : "";
                institute_id = object.has("institute_id") ? object.getString("institute_id") : "";
                country_id = object.has("country_id") ? object.getString("country_id") : "";
                mobile_number = object.has("mobile_number") ? object.getString("mobile_number") : "";
                moderator_name = object.has("moderator_name") ? object.getString("moderator_name") : "";
                moderator_email = object.has("moderator_email") ? object.getString("moderator_email") : "";
                // An empty value or the literal text null becomes empty, which onclick treats as
                // no number; otherwise each + is removed, so +12 345 becomes 12 345.
                if (object.has("whatsapp_number")) {
                    whatsapp_number = object.getString("whatsapp_number");
                    if (!"".equals(whatsapp_number) && !"null".equals(whatsapp_number)) {
                        whatsapp_number = whatsapp_number.replace("+", "");
                    } else
                        whatsapp_number = "";
                }

                email = object.has("email") ? object.getString("email") : "";
                zoom_link = object.has("zoom_link") ? object.getString("zoom_link") : "";
                zoom_username = object.has("zoom_username") ? object.getString("zoom_username") : "";
                zoom_password = object.has("zoom_password") ? object.getString("zoom_password") : "";
                updated_by_id = object.has("updated_by_id") ? object.getString("updated_by_id") : "";
                updated_by_type = object.has("updated_by_type") ? object.getString("updated_by_type") : "";
                add_date = object.has("add_date") ? object.getString("add_date") : "";
                update_date = object.has("update_date") ? object.getString("update_date") : "";
                name = object.has("name") ? object.getString("name") : "";
                scheduled_date = object.has("scheduled_date") ? object.getString("scheduled_date") : "";
                latitude = object.has("latitude") ? object.getString("latitude") : "";
                longitude = object.has("longitude") ? object.getString("longitude") : "";
                place = object.has("place") ? object.getString("place") : "";
                google_address = object.has("google_address") ? object.getString("google_address") : "";
                time = object.has("time") ? object.getString("time") : "";
                venue = object.has("venue") ? object.getString("venue") : "";
                venue_type = object.has("venue_type") ? object.getString("venue_type") : "";
                description = object.has("description") ? object.getString("description") : "";
                enabled = object.has("enabled") ? object.getString("enabled") : "";
                publish_status = object.has("publish_status") ? object.getString("publish_status") : "";
                event_logo = object.has("event_logo") ? object.getString("event_logo") : "";
                event_thumb_banner = object.has("event_thumb_banner") ? object.getString("event_thumb_banner") : "";
                event_banner = object.has("event_banner") ? object.getString("event_banner") : "";
                help_desk_count = object.has("help_desk_count") ? object.getString("help_desk_count") : "";
                help_desk_url_1 = object.has("help_desk_url_1") ? object.getString("help_desk_url_1") : "";
                help_desk_url_2 = object.has("help_desk_url_2") ? object.getString("help_desk_url_2") : "";
                help_desk_url_3 = object.has("help_desk_url_3") ? object.getString("help_desk_url_3") : "";
                help_desk_url_4 = object.has("help_desk_url_4") ? object.getString("help_desk_url_4") : "";

                help_desk_url_5 = object.has("help_desk_url_5") ? object.getString("help_desk_url_5") : "";
                help_desk_url_6 = object.has("help_desk_url_6") ? object.getString("help_desk_url_6") : "";
                help_desk_url_7 = object.has("help_desk_url_7") ? object.getString("help_desk_url_7") : "";
                help_desk_url_8 = object.has("help_desk_url_8") ? object.getString("help_desk_url_8") : "";
                help_desk_url_9 = object.has("help_desk_url_9") ? object.getString("help_desk_url_9") : "";

                help_desk_url_10 = object.has("help_desk_url_10") ? object.getString("help_desk_url_10") : "";
                why = object.has("why") ? object.getString("why") : "";
                mobile = object.has("mobile") ? object.getString("mobile") : "";
                address = object.has("address") ? object.getString("address") : "";
                founded = object.has("founded") ? object.getString("founded") : "";
                state = object.has("state") ? object.getString("state") : "";
                city = object.has("city") ? object.getString("city") : "";
                country_name = object.has("country_name") ? object.getString("country_name") : "";
                institute_image = object.has("institute_image") ? object.getString("institute_image") : "";
                ranking_national = object.has("ranking_national") ? object.getString("ranking_national") : "";

                join_session = object.has("join_session") ? object.getString("join_session") : "";

                join_session_btn_name = object.has("join_session_btn_name") ? object.getString("join_session_btn_name") :
                        "";
                join_session_info = object.has("join_session_info") ? (object.getString("join_session_info")) :
                        "";
                join_session_url = object.has("join_session_url") ? (object.getString("join_session_url")) :
                        "";

                // getBoolean accepts a JSON boolean or its text form; any other value throws and
                // ends parsing of this page at the catch below.
                disabledSocialBtn = object.has("disable_social_btn") ? (object.getBoolean("disable_social_btn")) :
                        false;

                // Each feature entry takes its image from logo, its label from title and its value
                // from value; a missing key leaves that setter uncalled, so the model keeps its
                // default.
                if (object.has("features")) {
                    JSONArray feturedArray = object.getJSONArray("features");

                    for (int a = 0; a < feturedArray.length(); a++) {
                        JSONObject object1 = feturedArray.getJSONObject(a);
                        FeaturedListData featuredListData = new FeaturedListData();
                        if (object1.has("logo"))
                            featuredListData.setImage(object1.getString("logo"));
                        if (object1.has("title"))
                            featuredListData.setLable(object1.getString("title"));
                        if (object1.has("value"))
                            featuredListData.setValue(object1.getString("value"));

                        FeaturedListDataFeaturedListDatas.add(featuredListData);

                    }
                }

                // Each marketing entry maps title to title and prospectus to link; these are the
                // rows shown by the download dialog.
                if (object.has("marketing_material")) {
                    JSONArray marketingArray = object.getJSONArray("marketing_material");

                    for (int a = 0; a < marketingArray.length(); a++) {
                        JSONObject object1 = marketingArray.getJSONObject(a);
                        MarketingData marketingData = new MarketingData();
                        if (object1.has("title"))
                            marketingData.setTitle(object1.getString("title"));
                        if (object1.has("prospectus"))
                            marketingData.setLink(object1.getString("prospectus"));

                        MarketingArray.add(marketingData);
                    }
                }

                UniversityDetails perfectMatchdata = new UniversityDetails();
                perfectMatchdata.setId(id);
                perfectMatchdata.setAgent_id(agent_id);
                perfectMatchdata.setEvent_id(event_id);
                perfectMatchdata.setInstitute_id(institute_id);
                perfectMatchdata.setCountry_id(country_id);
                perfectMatchdata.setMobile_number(mobile_number);
                perfectMatchdata.setModerator_name(moderator_name);
                perfectMatchdata.setModerator_email(moderator_email);
                perfectMatchdata.setWhatsapp_number(whatsapp_number);
                perfectMatchdata.setEmail(email);
                perfectMatchdata.setZoom_link(zoom_link);
                perfectMatchdata.setZoom_username(zoom_username);
                perfectMatchdata.setZoom_password(zoom_password);
                // The added-by fields and About are not read from the response and are always set
                // to empty.
                perfectMatchdata.setAdded_by_id("");
                perfectMatchdata.setAdded_by_type("");
                perfectMatchdata.setUpdated_by_id(updated_by_id);
                perfectMatchdata.setUpdated_by_type(updated_by_type);
                perfectMatchdata.setAdd_date(add_date);
                perfectMatchdata.setName(name);
                perfectMatchdata.setScheduled_date(scheduled_date);
                perfectMatchdata.setLatitude(latitude);
                perfectMatchdata.setLongitude(longitude);
                perfectMatchdata.setPlace(place);
                perfectMatchdata.setGoogle_address(google_address);
                perfectMatchdata.setUpdate_date(update_date);
                perfectMatchdata.setTime(time);
                perfectMatchdata.setVenue(venue);
                perfectMatchdata.setVenue_type(venue_type);
                perfectMatchdata.setDescription(description);
                perfectMatchdata.setEnabled(enabled);
                perfectMatchdata.setPublish_status(publish_status);
                perfectMatchdata.setEvent_logo(event_logo);
                perfectMatchdata.setEvent_thumb_banner(event_thumb_banner);
                perfectMatchdata.setEvent_banner(event_banner);
                perfectMatchdata.setHelp_desk_count(help_desk_count);
                perfectMatchdata.setHelp_desk_url_1(help_desk_url_1);
                perfectMatchdata.setHelp_desk_url_2(help_desk_url_2);
                perfectMatchdata.setHelp_desk_url_3(help_desk_url_3);
                perfectMatchdata.setHelp_desk_url_4(help_desk_url_4);
                perfectMatchdata.setHelp_desk_url_5(help_desk_url_5);
                perfectMatchdata.setHelp_desk_url_6(help_desk_url_6);
                perfectMatchdata.setHelp_desk_url_7(help_desk_url_7);
                perfectMatchdata.setHelp_desk_url_8(help_desk_url_8);
                perfectMatchdata.setHelp_desk_url_9(help_desk_url_9);
                perfectMatchdata.setHelp_desk_url_10(help_desk_url_10);
                perfectMatchdata.setAbout("");
                perfectMatchdata.setWhy(why);
                perfectMatchdata.setMobile(mobile);
                perfectMatchdata.setAddress(address);
                perfectMatchdata.setFounded(founded);
                perfectMatchdata.setState(state);
                perfectMatchdata.setCity(city);
                perfectMatchdata.setInstitute_image(institute_image);
                perfectMatchdata.setFeatures(FeaturedListDataFeaturedListDatas);
                perfectMatchdata.setCountry_name(country_name);
                perfectMatchdata.setRanking_national(ranking_national);
                perfectMatchdata.setJoin_session(join_session);
                perfectMatchdata.setJoin_session_btn_name(join_session_btn_name);
                perfectMatchdata.setJoin_session_info(join_session_info);
                perfectMatchdata.setMarketing(MarketingArray);
                perfectMatchdata.setJoin_session_url(join_session_url);
                perfectMatchdata.setDisabled_social_btn(disabledSocialBtn);
                // Rows are appended in server order, so adapter positions follow page order and
                // then item order within each page.
                perfectMDataArrayList.add(perfectMatchdata);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchText = "";
        actionSearch = false;
        resetPage();
        getMatchList();
        listLoadedOnResume = true;
        if (countDownTimer != null)
            countDownTimer.start();
    }

    @Override
    public void onclick(View view, int position) {
        UniversityDetails dataList = perfectMDataArrayList.get(position);
        switch (view.getId()) {
            case R.id.baseLay:
                // Opens the institute detail screen with the row's name, institute id and image,
                // always marked as not favourite.
                Intent intent = new Intent(UniversittyParticipantsActivity.this, InstituteDetailActivity.class);
                intent.putExtra("instituteName", dataList.getName());
                intent.putExtra("instituteID", dataList.getInstitute_id());
                intent.putExtra("logo", dataList.getInstitute_image());
                intent.putExtra("isFav", false);
                startActivity(intent);
                break;
            case R.id.emailBtn:
                Intent email = new Intent(Intent.ACTION_VIEW);
                // Builds a mailto URI to the row's email with an empty subject and body; the
                // address is inserted as is, without encoding.
                Uri data = Uri.parse("mailto:" + dataList.getEmail() + "?subject=" + "" + "&body=" + "");
                email.setData(data);
                startActivity(email);
                break;
            case R.id.joinWhatsAppBtn:
                // parseData leaves the number empty when it is absent or null, and that case is
                // reported with a toast here.
                if (!"".equals(dataList.getWhatsapp_number())) {
                    openWhatsApp(dataList.getWhatsapp_number());
                } else {
                    Toast.makeText(UniversittyParticipantsActivity.this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.documentBtn:
                showDownloadProspectusDialog(view, dataList.getMarketing());
                break;
            case R.id.joinSessionBtn:
                // Hands the join URL to whatever activity handles ACTION_VIEW for it.
                Intent act = new Intent(Intent.ACTION_VIEW, Uri.parse(dataList.getJoin_session_url()));
                startActivity(act);
                break;

        }
    }

    private void openWhatsApp(String number) {
        boolean installed = whatsappInstalledOrNot("com.whatsapp");
        if (installed) {

            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);

        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(UniversittyParticipantsActivity.this,
                    "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Returns true when the package manager knows the package; getPackageInfo throws
     * NameNotFoundException for an absent package, which maps to false.
     */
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

    /**
     * Shows a dialog with a web view on url and a QR code of the user's unique code. qrCodeIV and
     * progress_bar are fields set here before the task starts, because
     * GenerateCodeInBackgroundTask reads them. Both the close icon and the join button only
     * dismiss the dialog.
     */
    public void showJoinSessionDialog(View view, String url) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UniversittyParticipantsActivity.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout
                .join_session_view, viewGroup, false);
        qrCodeIV = dialogView.findViewById(R.id.qrCodeIV);
        webView = dialogView.findViewById(R.id.webView);
        progress_bar = dialogView.findViewById(R.id.progress_bar);

        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        Button joinNowBtn = dialogView.findViewById(R.id.joinNowBtn);
        ImageView close = dialogView.findViewById(R.id.close);
        webView.requestFocus();
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setSoundEffectsEnabled(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        joinNowBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The task generates the bitmap off the main thread and posts it into qrCodeIV when done,
        // which can be after the dialog is already shown.
        new GenerateCodeInBackgroundTask().execute();
        alertDialog.show();
    }


    /**
     * Generates the QR bitmap in the background and puts it into the current dialog's views. It
     * reads the fields qrCodeIV, progress_bar and width, so it must only be started after
     * showJoinSessionDialog assigns them.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                String qrcodeText = AppPreferences.getUniqueCode(UniversittyParticipantsActivity.this);
                L.e("Code");
                // An empty stored code gives no bitmap, and null is also returned when generation
                // throws.
                if (!"".equals(qrcodeText)) {
                    bitmap = AppUtils.generateQRCode(UniversittyParticipantsActivity.this, qrcodeText, width);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A null bitmap leaves the image view unchanged; the progress bar is hidden in
                // finally either way.
                if (bitmap != null)
                    qrCodeIV.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progress_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the given marketing rows in a dialog through MarketingAdapter, then sizes the dialog
     * to half the screen height.
     */
    public void showDownloadProspectusDialog(View view, ArrayList<MarketingData> dataList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UniversittyParticipantsActivity.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout
                .document_download_view, viewGroup, false);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        downloadDocRV = dialogView.findViewById(R.id.downloadDocRV);
        downloadPB = dialogView.findViewById(R.id.downloadPB);
        ImageView close = dialogView.findViewById(R.id.close);
        downloadDocRV.setNestedScrollingEnabled(false);
        downloadDocRV.setLayoutManager(new LinearLayoutManager(UniversittyParticipantsActivity.this));
        marketingAdapter = new MarketingAdapter(UniversittyParticipantsActivity.this, dataList);
        downloadDocRV.setAdapter(marketingAdapter);

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        // The attributes are copied from the dialog window and only the height changes, so a
        // screen 1920 pixels high gives a dialog 960 pixels high.
        layoutParams.height = (int) (height * 0.5f);
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Parses start_date_time as a 12-hour time with an AM/PM marker in English and subtracts the
     * current time. A ParseException is printed and the views keep their last values; other
     * exceptions propagate to onTick, which also prints them.
     */
    public void updateRemainingTime() {
        long diff = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
            diff = simpleDateFormat.parse(start_date_time).getTime() - System.currentTimeMillis();
            // Once the start time has passed, the countdown is swapped for the started banner and
            // the timer is stopped. The list is also reloaded from page 1 with search cleared,
            // because the server may now return different session data. The reload is skipped on
            // the first tick after onResume, which has just loaded page 1.
            if (diff < 0) {
                eventTimeLL.setVisibility(View.GONE);
                eventStartLL.setVisibility(View.VISIBLE);
                if (countDownTimer != null)
                    countDownTimer.cancel();
                if (!listLoadedOnResume) {
                    searchText = "";
                    actionSearch = false;
                    resetPage();
                    getMatchList();
                }
            } else {
                // Any tick before the start clears listLoadedOnResume, so the later crossing of
                // the start time does reload the list.
                listLoadedOnResume = false;
                eventStartLL.setVisibility(View.GONE);
                eventTimeLL.setVisibility(View.VISIBLE);

                // Splits the remaining milliseconds into whole units; day is not wrapped, so it
                // can exceed 30. Example: diff 90061000 ms is 90061 s, giving second 1, minute
                // 1501 % 60 = 1, hour 25 % 24 = 1 and day 1.
                long second = (diff / 1000) % 60;
                long minute = (diff / (1000 * 60)) % 60;
                long hour = (diff / (1000 * 60 * 60)) % 24;
                long day = (diff / (1000 * 60 * 60 * 24));

                daysTV.setText(String.valueOf(day));
                hrsTV.setText(String.valueOf(hour));
                minTV.setText(String.valueOf(minute));
                secTV.setText(String.valueOf(second));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Found in init, and shown or hidden by the help_desks branch of the plain list reply.
     */
    private SpeedDialView mSpeedDialView;

    /**
     * With shouldInstallDefault true, adds one action item per help desk, labelled with its title
     * and using the list index as item id, then sets the selection listener and overlay. With
     * false it does nothing.
     */
    public void initSpeedDialFab(boolean shouldInstallDefault) {
        final SpeedDialOverlayLayout overlay = findViewById(R.id.overlay);
        if (shouldInstallDefault) {
            if (helpDeskData != null && helpDeskData.size() > 0) {
                int count = helpDeskData.size();
                for (int i = 0; i < count; i++) {
                    HelpDeskData data = helpDeskData.get(i);
                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.video_ic);
                    FabWithLabelView view = mSpeedDialView.addActionItem(
                            new SpeedDialActionItem.Builder(data.getId(), drawable)
                                    .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white,
                                            getTheme()))
                                    .setLabel(data.getTitle())
                                    .setLabelColor(getResources().getColor(R.color.black))
                                    .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white,
                                            getTheme()))
                                    .create()
                    );
                    // The returned view, when present, gets a red fab background on top of the
                    // item as built.
                    if (view != null) {
                        view.setSpeedDialActionItem(
                                view.getSpeedDialActionItemBuilder()
                                        .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red,
                                                getTheme()))
                                        .create()
                        );

                    }
                }
            }
            mSpeedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
                @Override
                public boolean onActionSelected(SpeedDialActionItem actionItem) {
                    // Selection looks up the help desk whose id matches the item id and opens its
                    // url; because ids are list indexes, the match uses whichever helpDeskData
                    // list the latest reply built.
                    for (HelpDeskData data : helpDeskData) {
                        if (actionItem.getId() == data.getId()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
                            startActivity(intent);
                            mSpeedDialView.close(); // To close the Speed Dial with animation
                            break;
                        }
                    }
                    return true; // false will close it without animation
                }
            });
            mSpeedDialView.setOverlayLayout(overlay);
        }

    }
}
