/*
 * Shows one event's details taken from intent extras: the title, date, time, venue, description,
 * type and a JSON list of banners. The banners fill a ViewPager that moves to the next page on its
 * own: a Timer thread posts each page change to a main-thread Handler. A CountDownTimer refreshes
 * a days/hours/minutes/seconds readout until start_date_time, then swaps it for the join panel.
 * All clicks go through onClick, which leads to a confirmed registration request sent through
 * ServerConnector, a calendar insert screen, or the participants screen. Both timers are cancelled
 * in onPause and brought back in onResume, so the order of lifecycle calls keeps them in step with
 * what is on screen.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the register button, the calendar row, the join
 * button and the participants button all arrive in the single onClick switch below.
 */
public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Participant rows that EventDetails appends from the server's event_participate array. The
     * list is never cleared, so each reply adds to what is already here.
     */
    private ArrayList<EventPart> datalist = new ArrayList<>();
    private Toolbar toolbar;
    private RelativeLayout detail_lay;
    private TextView address_txt, date_txt, time_txt, discriptionTxt, title_Txt;
    /**
     * These start as empty strings, but getStringExtra returns null for a key the intent lacks.
     * After setUpView any of them may therefore be null, and later code such as the venue check
     * and the date parsing must cope with that.
     */
    private String eventID = "", eventDate = "", eventVenue = "",
            eventTitle = "", eventDescription = "", eventBanners = "",
            eventTime = "", start_date_time = "",eventType="";
    private ProgressBar progress, banner_progress;
    private Button registerBtn,participantUniversity;
    private ParticipatingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * isRegistered starts from the "isRegister" extra and later becomes true after a successful
     * registerEvent reply, or takes whatever value an EventDetails reply gives.
     */
    private boolean isRegistered = false, bannerFetched;
    /**
     * The banner area fills the screen width and uses width / 2.2 as its height. For example, 1080
     * px wide gives (int) 490.9 = 490 px high.
     */
    private int width, height;
    private ViewPager viewPager;
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    /**
     * Both page counters are static, so every instance of this activity shares them. currentPage
     * holds the index the next auto-swipe will show, and NUM_PAGES is set to the banner count by
     * setBanner.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * The Timer runs on its own thread. Its task only posts to handler, which keeps every
     * ViewPager change on the main thread.
     */
    private Timer swipeTimer;
    private Handler handler;
    private CirclePageIndicator indicator;
    private RelativeLayout relPage;
    LinearLayout addressll, addCalenderBtn;
    LinearLayout eventTimeLL, eventStartLL;
    TextView daysTV, hrsTV, minTV, secTV,eventTypeTV;
    Button eventStartJoinBtn;
    /**
     * Built in setUpView but not started there. onResume, which runs after onCreate, starts it,
     * and onPause and onDestroy cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setUpView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // bannerFetched is set when banners come from the intent or getBanners gets a 200 reply.
        // In that case the pager is rebuilt here, since onPause cancelled its swipe timer.
        if (bannerFetched) {
            if (banner_progress != null)
                banner_progress.setVisibility(View.GONE);
            setBanner(imageBannerArrayList);
        }
        // start() restarts the timer from its full length. No time is lost, because each tick
        // reads the clock again through updateRemainingTime.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    public void setUpView() {
        // A missing extra does not throw; it comes back as null or, for isRegister, as false. The
        // try catches other errors that occur while the extras are read.
        Intent intent = getIntent();
        if (intent != null) {
            try {
                eventID = intent.getStringExtra("eventID");
                eventDate = intent.getStringExtra("eventDate");
                eventVenue = intent.getStringExtra("eventVenue");
                eventTitle = intent.getStringExtra("eventTitle");
                eventBanners = intent.getStringExtra("eventBanners");
                eventTime = intent.getStringExtra("eventTime");
                eventDescription = intent.getStringExtra("eventDescription");
                start_date_time = intent.getStringExtra("start_date_time");
                eventType = intent.getStringExtra("event_type");
                isRegistered = intent.getBooleanExtra("isRegister", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setToolBar("Event Details");
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // The screen width is divided by 2.2 in floating point and then truncated, which gives the
        // banner area its short, wide shape.
        height = (int) (displayMetrics.widthPixels / 2.2);

        // This Handler is created in onCreate on the main thread, so it posts to the main looper.
        // The swipe timer's background thread relies on that to move the pager safely.
        handler = new Handler();
        eventStartJoinBtn = findViewById(R.id.eventStartJoinBtn);
        eventTimeLL = findViewById(R.id.eventTimeLL);
        eventStartLL = findViewById(R.id.eventStartLL);

        daysTV = findViewById(R.id.daysTV);
        hrsTV = findViewById(R.id.hrsTV);
        minTV = findViewById(R.id.minTV);
        secTV = findViewById(R.id.secTV);
        relPage = (RelativeLayout) findViewById(R.id.relPager);
        addressll = findViewById(R.id.addressll);
        addCalenderBtn = findViewById(R.id.addCalenderBtn);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The computed width × height is applied to the pager's container before any banner is
        // loaded, so the space is reserved even while the banner progress spinner shows.
        relPage.setLayoutParams(layoutParams);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        banner_progress = (ProgressBar) findViewById(R.id.banner_progress);
        final float density = getResources().getDisplayMetrics().density;
        // The indicator dot radius is given in pixels, so 5 dp is multiplied by the screen
        // density. On a 2.0-density screen the dots have a 10 px radius.
        indicator.setRadius(5 * density);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores manual swipes in currentPage so the auto-swipe moves on from the page
                // the user picked.
                currentPage = position + 1;

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        participantUniversity=findViewById(R.id.participantUniversity);
        participantUniversity.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.detail_recycler_view);
        title_Txt = (TextView) findViewById(R.id.titleTxt);
        discriptionTxt = (TextView) findViewById(R.id.description_txt);
        address_txt = findViewById(R.id.address_txt);
        eventTypeTV=findViewById(R.id.eventType);
        date_txt = (TextView) findViewById(R.id.date_txt);
        time_txt = (TextView) findViewById(R.id.time);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        addCalenderBtn.setOnClickListener(this);
        eventStartJoinBtn.setOnClickListener(this);
        eventTypeTV.setText(eventType);
        title_Txt.setText(eventTitle);
        time_txt.setText(eventTime);
        date_txt.setText(eventDate);
        discriptionTxt.setText(eventDescription);
        // Only an exact empty string hides the address row. A null venue from a missing extra is
        // not equal to "", so it shows the row with empty text.
        if (!"".equals(eventVenue)) {
            addressll.setVisibility(View.VISIBLE);
            address_txt.setText(eventVenue);
        } else {
            addressll.setVisibility(View.GONE);
        }
        // A missing or malformed banner string throws here and ends in the catch below. An empty
        // array skips the block. In both cases bannerFetched stays false and the spinner stays
        // visible.
        try {
            JSONArray jsonArray = new JSONArray(eventBanners);
            if (jsonArray.length() > 0) {
                // A fresh list replaces the field here rather than clearing it, so the adapter
                // built next holds only these entries.
                imageBannerArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    BannerModel model = new BannerModel();
                    // Missing keys are tolerated here: the model simply keeps that field unset.
                    // getBanners, by contrast, uses getString without has(), so a missing key
                    // throws there.
                    if (jsonObject.has("banner_url")) {
                        model.setBanner_url(jsonObject.getString("banner_url"));
                    }
                    if (jsonObject.has("link_url")) {
                        model.setLink_url(jsonObject.getString("link_url"));
                    }
                    imageBannerArrayList.add(model);
                }
                if (banner_progress != null)
                    banner_progress.setVisibility(View.GONE);
                setBanner(imageBannerArrayList);
                // Setting this flag lets onResume rebuild the pager and its timer after each
                // pause.
                bannerFetched = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A user who is already registered never sees the button, so the "Already Registered."
        // branch in onClick can only follow a registerEvent success, and that success also hides
        // the button.
        if (isRegistered)
            registerBtn.setVisibility(View.GONE);
        else
            registerBtn.setVisibility(View.VISIBLE);
        progress = (ProgressBar) findViewById(R.id.progress_bar);

        // Refreshes the countdown to the event start every second
        countDownTimer = new CountDownTimer(1000000, 1000) {
            public void onTick(long millisUntilFinished) {
                L.e("Mill Second : " + millisUntilFinished);
                try {
                    updateRemainingTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When the 1,000,000 ms run (about 16.7 minutes) ends, onFinish starts the same timer
            // again. The one-second ticks therefore go on until onPause or onDestroy cancels it.
            public void onFinish() {
                start();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 pairs this with the calendar screen opened in AddEvent. Only a
        // non-null result Intent is checked; resultCode is not.
        if (requestCode == 1000 && data != null) {
            AppUtils.toast(this, "Event Reminder has been added to you Google Calender");
        }
    }

    /**
     * Requests banners with the user id, user type and agent id. On a Code 200 reply it sets
     * bannerFetched, swaps the list contents and rebuilds the pager. Any other code leaves the
     * current banners in place.
     */
    private void getBanners() {
        try {

            // URLEncoder.encode throws on a null preference value. That lands in the outer catch,
            // and then no request is sent.
            String response = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&"+ AppUtils.Key.KEY_AGENT_ID +"=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
            ServerConnector serverConnector = new ServerConnector(response);
            serverConnector.setDataDowmloadListner(response1 -> {
                // The spinner is hidden before the reply is parsed, so it goes away even when the
                // reply is not valid JSON or has an error code.
                banner_progress.setVisibility(View.GONE);
                try {

                    L.e("Banner : " + response1);
                    JSONObject jsonObject1 = new JSONObject(response1);
                    int flag = jsonObject1.getInt("Code");
                    if (flag == 200) {
                        bannerFetched = true;
                        JSONArray array = jsonObject1.getJSONArray("Payload");
                        // Clearing in place keeps the same list object that setBanner will hand to
                        // a new adapter. The loop then refills it from Payload in server order.
                        imageBannerArrayList.clear();
                        for (int i = 0, size = array.length(); i < size; i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            BannerModel feedItem = new BannerModel();
                            feedItem.setBanner_url(jsonObject.getString("banner_url"));
                            feedItem.setLink_url(jsonObject.getString("link_url"));
                            imageBannerArrayList.add(feedItem);
                        }
                        setBanner(imageBannerArrayList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            serverConnector.execute(AppUtils.GetBannersUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // A java.util.Timer cannot be scheduled again after cancel(). This is why setBanner always
        // builds a new one, and why onResume calls setBanner instead of restarting the old timer.
        if (swipeTimer != null)
            swipeTimer.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Sets the toolbar up as the action bar with an up arrow. The arrow is wired to onBackPressed,
     * so it behaves like the system back button.
     */
    public void setToolBar(String s) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setTitle(s);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it binds a new adapter and the indicator,
     * resets to page 0, cancels any earlier timer and schedules page changes: the first after 2000
     * ms, then one every 3000 ms.
     */
    private void setBanner(final ArrayList<BannerModel> imageBannerArrayList) {
        if (imageBannerArrayList != null && imageBannerArrayList.size() > 0) {
            viewPager.setAdapter(new SlidingImageAdapter(this, imageBannerArrayList));
            indicator.setViewPager(viewPager);
            NUM_PAGES = imageBannerArrayList.size();
            currentPage = 0;
            final Runnable Update = () -> {
                // A wrap happens just before the index would run past the last page. With 3
                // banners the pager shows 0, 1, 2, then currentPage reaches 3, resets to 0, and
                // the cycle repeats. After a manual swipe to page 1, onPageSelected stores 2, so
                // the next auto-swipe goes to page 2.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            };
            if (swipeTimer != null)
                swipeTimer.cancel();
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only the post happens on the timer thread. The Update runnable itself runs
                    // on the main thread through handler.
                    handler.post(Update);
                }
            }, 2000, 3000);
        }
    }

    /**
     * Requests full details for an event in a given city. On Code 200 it refreshes the text views,
     * the toolbar title and the register button state, then appends participants and notifies the
     * adapter. Any other code shows the server's message as a toast.
     */
    private void EventDetails(final String eventId, final String cityId) {
        progress.setVisibility(View.VISIBLE);
        // If encoding throws, for example on a null id, params stays empty and the request below
        // is still sent with it.
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&city_id=" + URLEncoder.encode(cityId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try {
                    AppLogger.logE("Detail", "Event Detail : " + response);
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    int flag = jsonObject.getInt("Code");
                    // Payload is read before the code is checked. A reply without a Payload object
                    // therefore goes straight to the catch, whatever its code.
                    JSONObject payloadobj = jsonObject.getJSONObject("Payload");
                    if (flag == 200) {
                        String image = payloadobj.getString("event_image");
                        String title = payloadobj.getString("event_name");
                        image.replace("http:", "https:");
                        // The description is rendered through Html.fromHtml, so HTML tags from the
                        // server become styled text instead of showing up literally.
                        discriptionTxt.setText(Html.fromHtml(payloadobj.getString("event_description")));
                        address_txt.setText(payloadobj.getString("event_location"));
                        date_txt.setText(payloadobj.getString("event_date"));
                        time_txt.setText(payloadobj.getString("event_time"));
                        toolbar.setTitle(title);
                        // getBoolean throws if isRegistered is missing. In that case the
                        // participant list and notifyDataSetChanged below are skipped as well.
                        isRegistered = payloadobj.getBoolean("isRegistered");
                        if (isRegistered) {
                            registerBtn.setText("Registered");
                            registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                        } else {
                            registerBtn.setText("Register");
                        }
                        JSONArray parjarr = payloadobj.getJSONArray("event_participate");
                        for (int i = 0; i < parjarr.length(); i++) {
                            JSONObject partobj = parjarr.getJSONObject(i);
                            EventPart part = new EventPart();
                            part.name = partobj.getString("name");
                            part.type = partobj.getString("country_name");
                            datalist.add(part);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        String message = payloadobj.getString("Message");
                        AppUtils.toast(EventDetailActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.EventDetail);
    }

    @Override
    public void onClick(View view) {
        // The join button and the participants button open the same screen with identical extras.
        // eventTitle is sent under both "title" and "event_name".
        switch (view.getId()) {
            case R.id.eventStartJoinBtn:
                startActivity(new Intent(this, UniversittyParticipantsActivity.class)
                        .putExtra("event_id", eventID)
                        .putExtra("title", eventTitle)
                        .putExtra("event_name", eventTitle)
                        .putExtra("start_date_time", start_date_time));
                break;
            case R.id.addCalenderBtn:
                AddEvent();
                break;
            case R.id.participantUniversity:
                startActivity(new Intent(this, UniversittyParticipantsActivity.class)
                        .putExtra("event_id", eventID)
                        .putExtra("title", eventTitle)
                        .putExtra("event_name", eventTitle)
                        .putExtra("start_date_time", start_date_time));
                break;
            case R.id.registerBtn:
                // The confirmation dialog appears only when the user is not yet registered.
                // Connectivity is checked when "Yes" is pressed, not when the dialog opens.
                if (isRegistered)
                    AppUtils.toast(this, "Already Registered.");
                else {
                    String message = "Are you sure you want to register for this event ?";
                    final Button button = (Button) view;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message)
                            .setPositiveButton("Yes", (dialog, id) -> {
                                if (AppUtils.isConnectingToInternet(this))
                                    registerEvent(button);
                                else AppUtils.toast(this, "No internet connection");
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * The parameter shadows the registerBtn field. onClick passes the clicked view, which is that
     * same button, so hiding it here hides the field's button.
     */
    private void registerEvent(final Button registerBtn) {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&"+ AppUtils.Key.KEY_AGENT_ID +"=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(eventID, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                progress.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(response);
                int flag = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                // Only a Code 200 reply marks the user as registered and hides the button. The
                // server's Message is shown as a toast for every code.
                if (flag == 200) {
                    isRegistered = true;
                    if (registerBtn != null) {
                        registerBtn.setVisibility(View.GONE);
                    }
                }
                AppUtils.toast(this, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.registerEvent);
    }

    /**
     * Computes the time left to start_date_time and splits it into parts by integer division and
     * remainders. For example, 93,784,000 ms gives day 1, hour 26 % 24 = 2, minute 1563 % 60 = 3
     * and second 93784 % 60 = 4.
     */
    public void updateRemainingTime() {
        try {
            // Parses a 12-hour time with an English AM/PM marker, in the device's default time
            // zone. A null start_date_time makes parse throw, which is not a ParseException, so
            // it reaches the catch in onTick.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
            Date date = sdf.parse(start_date_time);
            long remTime = date.getTime() - System.currentTimeMillis();

            // Once the start time has passed, the countdown is swapped for the start panel that
            // holds the join button. At exactly 0 ms the countdown still shows, with all zeros.
            if (remTime < 0) {
                eventTimeLL.setVisibility(View.GONE);
                eventStartLL.setVisibility(View.VISIBLE);
            } else {
                eventStartLL.setVisibility(View.GONE);
                eventTimeLL.setVisibility(View.VISIBLE);
                long second = (remTime / 1000) % 60;
                long minute = (remTime / (1000 * 60)) % 60;
                long hour = (remTime / (1000 * 60 * 60)) % 24;
                long day = (remTime / (1000 * 60 * 60 * 24));
                daysTV.setText(String.valueOf(day));
                hrsTV.setText(String.valueOf(hour));
                minTV.setText(String.valueOf(minute));
                secTV.setText(String.valueOf(second));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    public void AddEvent() {
        try {
            // Parses the same start_date_time string as the countdown. If parsing fails or the
            // value is null, the catch below swallows the error and no calendar screen opens.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
            Date date = sdf.parse(start_date_time);
            // ACTION_INSERT on the Events URI opens the calendar app's new-event editor with these
            // fields filled in. Only a begin time is given, and the event is marked busy.
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime())
                    .putExtra(CalendarContract.Events.TITLE, eventTitle)
                    .putExtra(CalendarContract.Events.DESCRIPTION, eventDescription)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, eventVenue)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            // Starting with code 1000 routes the calendar app's result to onActivityResult, which
            // shows the confirmation toast.
            startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
