/*
 * Shows one event from the values in the launching Intent: title, date, time, venue, description,
 * a JSON string of banners, a mobile URL and a registration flag. A non-empty mobile URL is loaded
 * into a WebView and the native layout is hidden; otherwise the text views are shown. Banners feed
 * a ViewPager that a Timer advances by posting to a main-thread Handler; onPause cancels the timer
 * and onResume rebuilds it when bannerFetched is set. The register button asks for confirmation,
 * then sends the user, agent and event ids through ServerConnector and updates the button on a 200
 * reply.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.velbeno.Adapters.ParticipatingAdapter;
import in.velbeno.Adapters.SlidingImageAdapter;
import in.velbeno.Models.BannerModel;
import in.velbeno.Models.EventPart;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.CirclePageIndicator;
import in.velbeno.Utils.DepthPageTransformer;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailOld extends AppCompatActivity implements View.OnClickListener {

    NestedScrollView oldLayout;

    /**
     * Index of the next page the auto-scroll tick will show. It is static, so every instance
     * shares it with NUM_PAGES, and both are read and written from the Handler runnable and the
     * page listener.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private Toolbar toolbar;
    private TextView title_Txt, date_txt, discriptionTxt, address_txt, time_txt;
    private RecyclerView recyclerView;
    private ParticipatingAdapter adapter;
    private ArrayList<EventPart> datalist = new ArrayList<>();
    /**
     * The empty defaults are replaced in setUpView by getStringExtra, which returns null for any
     * extra the Intent lacks.
     */
    private String eventID = "", eventDate = "", eventVenue = "", eventTitle = "", eventDescription = "", mobile_url = "", eventBanners = "", eventTime = "";
    private RelativeLayout detail_lay;
    private ProgressBar progress, banner_progress;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Handler handler;
    private Timer swipeTimer;
    private int height, width;
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    private Button registerBtn;
    private boolean isRegistered = false;
    private RelativeLayout relPage;
    private WebView webView;
    /**
     * Set only by getBanners on a 200 reply, and used by onResume to decide whether to rebuild the
     * banner timer.
     */
    private boolean bannerFetched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail_old);
        setUpView();
    }


    @Override
    protected void onResume() {

        super.onResume();
        // onPause cancels swipeTimer, so the banners are set again here to start a fresh timer;
        // banners parsed from the Intent do not set this flag.
        if (bannerFetched) {
            if (banner_progress != null)
                banner_progress.setVisibility(View.GONE);
            setBanner(imageBannerArrayList);
        }
    }


    public void setUpView() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The try keeps a failure reading extras from stopping setup; fields read before
                // the failure keep their new values and later ones keep their defaults.
                eventID = intent.getStringExtra("eventID");
                eventDate = intent.getStringExtra("eventDate");
                eventVenue = intent.getStringExtra("eventVenue");
                eventTitle = intent.getStringExtra("eventTitle");
                eventBanners = intent.getStringExtra("eventBanners");
                eventTime = intent.getStringExtra("eventTime");
                mobile_url  = intent.getStringExtra("mobile_url");
                eventDescription  = intent.getStringExtra("eventDescription");
                // Read from the key "isRegister"; a missing extra means not registered.
                isRegistered = intent.getBooleanExtra("isRegister",false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setToolBar("Event Details");


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        // The banner box is sized from the screen width at a 2.2:1 ratio, e.g. 1080 px wide gives
        // (int)(1080 / 2.2) = 490 px high.
        height = (int) (displaymetrics.widthPixels / 2.2);

        handler = new Handler();
        relPage = (RelativeLayout) findViewById(R.id.relPager);
        LinearLayout.LayoutParams paramsRel = new LinearLayout.LayoutParams(width, height);
        relPage.setLayoutParams(paramsRel);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        banner_progress = (ProgressBar) findViewById(R.id.banner_progress);


        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator.setRadius(5 * density);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps auto-scroll in step with manual swipes, so the next tick moves on from
                // the page the user chose.
                currentPage = position + 1;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
        oldLayout = (NestedScrollView) findViewById(R.id.oldLayout);
        recyclerView = (RecyclerView) findViewById(R.id.detail_recycler_view);
        title_Txt = (TextView) findViewById(R.id.titleTxt);
        discriptionTxt = (TextView) findViewById(R.id.description_txt);
        address_txt = (TextView) findViewById(R.id.address_txt);
        date_txt = (TextView) findViewById(R.id.date_txt);
        time_txt = findViewById(R.id.time);
        detail_lay = (RelativeLayout) findViewById(R.id.detail_lay);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        title_Txt.setText(eventTitle);
        time_txt.setText(eventTime);
        date_txt.setText(eventDate);
        address_txt.setText(eventVenue);
        discriptionTxt.setText(eventDescription);

        // A null or malformed banner extra throws into the catch below, so no adapter is set and
        // banner_progress is not hidden here.
        try {
            JSONArray jsonArray = new JSONArray(eventBanners);
            // An empty array sets no adapter and starts no timer.
            if (jsonArray.length() > 0) {
                imageBannerArrayList = new ArrayList<>();
                BannerModel bannerModel;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object; any other element throws, and the
                    // banners parsed before it are not shown.
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    bannerModel = new BannerModel();

                    // Both keys are optional here, and a missing one leaves that BannerModel field
                    // unset.
                    if (jsonObj.has("banner_url"))
                        bannerModel.setBanner_url(jsonObj.getString("banner_url"));

                    if (jsonObj.has("link_url"))
                        bannerModel.setLink_url(jsonObj.getString("link_url"));
                    imageBannerArrayList.add(bannerModel);
                }
                if (banner_progress != null)
                    banner_progress.setVisibility(View.GONE);
                setBanner(imageBannerArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered state is shown by dimming the button to half opacity; the button still takes
        // clicks, and onClick answers them with a toast.
        if (isRegistered){
            registerBtn.setText("Registered");
            registerBtn.setAlpha(0.5f);
        }else {
            registerBtn.setText("Register");
            registerBtn.setAlpha(1f);
        }
        progress =(ProgressBar) findViewById(R.id.progress_bar);
        webView= (WebView) findViewById(R.id.webView);
        // Any mobile_url other than the empty string switches the screen to the web page and hides
        // the native layout.
        if(!("").equals(mobile_url)){
            webView.setWebViewClient(new myWebClient());
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.loadUrl(mobile_url);
            oldLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }else {
            oldLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the URL-encoded user id, user type and agent id to AppUtils.GetBannersUrl. On a 200
     * code it replaces the banner list with the Payload array and calls setBanner. Unlike the
     * Intent parsing, banner_url and link_url are required here, and a missing key stops the loop
     * and skips setBanner.
     */
    private void getBanners() {
        try {
            String urlParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(EventDetailOld.this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(EventDetailOld.this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(EventDetailOld.this), "UTF-8");
            ServerConnector connector = new ServerConnector(urlParameters);
            connector.setDataDowmloadListner(json -> {
                // The spinner is hidden before parsing, so it also goes away on an error reply or
                // bad JSON.
                banner_progress.setVisibility(View.GONE);
                try {
                    L.e("Banner : " + json);
                    JSONObject mainObject = new JSONObject(json);
                    if (mainObject.getInt("Code") == 200) {
                        bannerFetched = true;
                        JSONArray jsonArray = mainObject.getJSONArray("Payload");
                        // Clearing first makes a repeated fetch replace the banners instead of
                        // adding to them.
                        imageBannerArrayList.clear();
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                            BannerModel bannerModel = new BannerModel();
                            bannerModel.setBanner_url(jsonObj.getString("banner_url"));
                            bannerModel.setLink_url(jsonObj.getString("link_url"));
                            imageBannerArrayList.add(bannerModel);
                        }
                        setBanner(imageBannerArrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            connector.execute(AppUtils.GetBannersUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops future ticks; a Runnable the timer has already posted to the Handler
        // can still run once.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onPause();
    }

    public void setToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setTitle(title);
    }

    /**
     * Needs handler, viewPager and indicator from setUpView. Each call sets a new adapter, resets
     * currentPage to 0 and starts another Timer whose first tick comes after 2000 ms and then
     * every 3000 ms. The Timer runs on its own thread, so each tick posts Update to the Handler
     * created on the UI thread instead of touching the pager directly.
     */
    private void setBanner(ArrayList<BannerModel> bannerArrayList) {
        if (bannerArrayList == null || bannerArrayList.size() <= 0)
            return;

        SlidingImageAdapter adapter = new SlidingImageAdapter(EventDetailOld.this, bannerArrayList);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        NUM_PAGES = bannerArrayList.size();
        currentPage = 0;
        // Auto start of viewpager
        final Runnable Update = () -> {
            // Wraps after the last page, e.g. with 3 banners the ticks show pages 0, 1, 2, then
            // currentPage reaches 3 and is reset so the next tick shows page 0.
            if (currentPage == NUM_PAGES) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 3000);
    }

    /**
     * Sends the user, event and city ids to AppUtils.EventDetail. A 200 reply fills the text
     * views, toolbar title, registration state and participant list; any other code shows the
     * Message from the Payload in a toast.
     */
    private void EventDetails(final String eventId, final String cityId) {
        progress.setVisibility(View.VISIBLE);
        String urlParameters = "";
        try {
            urlParameters = "userid=" + URLEncoder.encode(AppPreferences.getID(EventDetailOld.this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&city_id=" + URLEncoder.encode(cityId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                int code = 0;
                try {
                    AppLogger.logE("Detail", "Event Detail : " + response);
                    // The spinner is hidden and the detail layout shown before parsing, so both
                    // change even when the reply cannot be parsed.
                    progress.setVisibility(View.GONE);
                    detail_lay.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(response);
                    code = object.getInt("Code");
                    String eventDescription;
                    // Payload is read before the code is checked, so an error reply also needs a
                    // Payload object, and its Message is taken from inside it.
                    JSONObject json = object.getJSONObject("Payload");
                    if (code == 200) {
                        String eventQRImg = json.getString("event_image");
                        String event_title = json.getString("event_name");
                        if (eventQRImg != null)
                            eventQRImg = eventQRImg.replace("http:", "https:");
                        discriptionTxt.setText(Html.fromHtml(json.getString("event_description")));
                        address_txt.setText(json.getString("event_location"));
                        date_txt.setText(json.getString("event_date"));
                        time_txt.setText(json.getString("event_time"));
                        toolbar.setTitle(event_title);
                        // When registered, both the text and the background change; when not
                        // registered, only the text is set and the current background stays.
                        isRegistered = json.getBoolean("isRegistered");
                        if (isRegistered){
                            registerBtn.setText("Registered");
                            registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                        }else {
                            registerBtn.setText("Register");
                        }
                        // Each participant's country_name is stored in EventPart.type. Entries are
                        // appended to datalist without clearing it first, so a repeated reply adds
                        // duplicates.
                        JSONArray jsonArray = json.getJSONArray("event_participate");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            EventPart eventPart = new EventPart();
                            eventPart.name = jsonObject.getString("name");
                            eventPart.type = jsonObject.getString("country_name");
                            datalist.add(eventPart);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        eventDescription = json.getString("Message");
                        AppUtils.toast(EventDetailOld.this, eventDescription);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.EventDetail);

    }

    @Override
    public void onClick(View view) {
        // A registered user gets a toast only. Otherwise a Yes/Cancel dialog opens, and Yes checks
        // connectivity before calling registerEvent.
        if (view.getId() == R.id.registerBtn){
            if(isRegistered){
                AppUtils.toast(EventDetailOld.this,"Already Registered.");
            }else {
                // The clicked view is kept so the reply callback can update the same button.
                final Button button= (Button)view;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to register for this event ?")
                        .setPositiveButton("Yes", (dialog, id)->{
                                if (AppUtils.isConnectingToInternet(this))
                                    registerEvent(button);
                                else
                                    AppUtils.toast(EventDetailOld.this,"No internet connection");
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }
    }

    /**
     * Sends user_id, the agent id key and event_id to AppUtils.registerEvent. The reply's Message
     * is shown whatever the code. If Message is missing, the exception skips the 200 branch, so
     * the flag and button stay unchanged.
     */
    private void registerEvent(final Button registerButton) {
        progress.setVisibility(View.VISIBLE);
        String urlParameters = "";
        try {
            urlParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(EventDetailOld.this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID+ "=" + URLEncoder.encode(AppPreferences.getAgentID(EventDetailOld.this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventID, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // Hidden first, so the spinner clears even if parsing fails.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    String message = object.getString("Message");
                    if (code==200){
                        isRegistered = true;
                        if (registerButton!=null){
                            registerButton.setText("Registered");
                            registerButton.setAlpha(0.5f);
                        }
                    }

                    AppUtils.toast(EventDetailOld.this,message);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.registerEvent);

    }

    /**
     * Shows the shared progress bar while a page loads and keeps link navigation inside this
     * WebView.
     */
    public class myWebClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true after loading the URL here keeps the WebView from handing the link to
            // another app.
            view.loadUrl(url);
            return true;
        }
    }

}
