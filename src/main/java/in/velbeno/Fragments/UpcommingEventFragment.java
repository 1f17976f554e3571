/*
 * Shows a paged list of upcoming events loaded from a server, with pull-to-refresh, endless
 * scrolling, city and country filters chosen on another screen, and a live countdown to each
 * event's start. Events builds a form-encoded request and hands it to ServerConnector; the reply
 * is parsed into Events models that are added to eventdata, the same list the adapter draws,
 * followed by a notify call. The isrefresh flag, read once per request, decides whether a reply
 * replaces the rows or is added after them, and the kept filters go out with every reload. The
 * lifecycle order matters: onAttach stores the context, onCreate registers the broadcast receiver,
 * onCreateView builds the views and timer, and onResume loads the first page and starts the timer.
 */
package in.velbeno.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import in.velbeno.Activities.EventDetailActivity;
import in.velbeno.Activities.UniversittyParticipantsActivity;
import in.velbeno.Adapters.UpcommingEventAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.BannerModel;
import in.velbeno.Models.Events;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the list screen and handles row actions: details, registration, directions, calendar entry
 * and the participants screen.
 */
public class UpcommingEventFragment extends Fragment {

    private RecyclerView recyclerView;
    private Context context;
    private TextView nodata;
    /**
     * This list instance is passed to the adapter in setUpView, so every change to it must be
     * followed by a notify call on the adapter.
     */
    private ArrayList<Events> eventdata = new ArrayList<>();
    private UpcommingEventAdapter adapter;
    private ProgressDialog progressDialog;

    private Menu myMenu;

    /**
     * Set just before a fetch that should replace the rows; Events copies it and resets it to
     * false, so later page fetches add rows after the existing ones.
     */
    private boolean isrefresh = false;
    /**
     * Replaced on each reset, which restarts the scroll listener's page counting.
     */
    EndlessRecyclerViewScrollListener listener;
    /**
     * Page number sent for every first-page load: resume, pull-to-refresh, filter change and
     * reload after registration.
     */
    private String count = "1";
    private Menu menu;

    LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swiperefresh;
    CountDownTimer countDownTimer1;
    static String frgTitle = "";
    /**
     * While true, pull-to-refresh returns without fetching; a server reply sets it back to false.
     */
    private boolean isSearching =false;
    /**
     * Filled from the result of request 58; Events sends an empty value while it is empty or null.
     */
    private String cityFilter = "";
    /**
     * Country ids from the result of request 58; an empty list or null is sent as an empty value.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();

    private String searchString = "";

    /**
     * Opens directions only when neither coordinate is an empty string, which is the parser's
     * default when latitude or longitude is missing from the reply.
     */
    public void showOnMap(Events eventsModel) {
        if (!"".equalsIgnoreCase(eventsModel.getLongitude()) && !"".equalsIgnoreCase(eventsModel.getLatitude())) {
            AppUtils.showDirection(getActivity(), eventsModel.getEvent_name(), eventsModel.getLatitude(), eventsModel.getLongitude());
        } else {
            AppUtils.toast(getActivity(), "Unable to get Direction");
        }
    }

    /**
     * The position indexes eventdata directly, and that list is the adapter's own list, so a row
     * position maps to the same model. The branch is chosen by the id of the clicked view.
     */
    private UpcommingEventAdapter.Onclick listner = new UpcommingEventAdapter.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            Events eventsModel = eventdata.get(postion);
            if (eventsModel != null) {
               if(view.getId() ==  R.id.base_layout){
                    Intent intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("eventID", eventdata.get(postion).getEvent_id());
                    intent.putExtra("eventDate", eventdata.get(postion).getEvent_date());
                    intent.putExtra("eventTime", eventdata.get(postion).getTime());
                    intent.putExtra("eventVenue", eventdata.get(postion).getEvent_location());
                    intent.putExtra("eventDescription", eventdata.get(postion).getDescription());
                    intent.putExtra("eventTitle", eventdata.get(postion).getEvent_name());
                    intent.putExtra("eventBanners", eventdata.get(postion).getBannerStringObj());
                    intent.putExtra("isRegister", eventdata.get(postion).isRegistered());
                    intent.putExtra("start_date_time", eventdata.get(postion).getEvent_start_time());
                    intent.putExtra("event_type", eventdata.get(postion).getVenue_type());
                    startActivity(intent);
                }else if(view.getId() ==  R.id.registerBtn){
                    if (eventsModel.isRegistered()) {
                        AppUtils.toast(getActivity(), "Already Registered.");
                    } else {
                        // findViewById on the clicked view also matches the view itself, so when
                        // the click came from the register button this returns that button.
                        Button btnRegister = view.findViewById(R.id.registerBtn);
                        showAlert(eventsModel, btnRegister, postion);

                    }
                }else if(view.getId() ==  R.id.direction){
                    showOnMap(eventsModel);
                }else if(view.getId() ==  R.id.addCalenderBtn){
                   AddEvent(eventsModel);
                }else if(view.getId() ==  R.id.participantUniversity){
                    // This branch and the eventStartJoinBtn branch open the same participants
                    // screen with the same five extras.
                    startActivity(new Intent(getActivity(),UniversittyParticipantsActivity.class)
                            .putExtra("event_id",eventsModel.getEvent_id())
                            .putExtra("title",eventsModel.getEvent_name())
                            .putExtra("city_id",eventsModel.getCityId())
                            .putExtra("start_date_time",eventsModel.getEvent_start_time())
                            .putExtra("event_name",eventsModel.getEvent_name()));
                }else if (view.getId() == R.id.eventStartJoinBtn){
                    startActivity(new Intent(getActivity(),UniversittyParticipantsActivity.class)
                            .putExtra("event_id",eventsModel.getEvent_id())
                            .putExtra("title",eventsModel.getEvent_name())
                            .putExtra("city_id",eventsModel.getCityId())
                            .putExtra("start_date_time",eventsModel.getEvent_start_time())
                            .putExtra("event_name",eventsModel.getEvent_name()));
                }
            }
        }
    };


    /**
     * Stops the one-second ticks while the screen is not in front; onResume starts the timer
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
    }

    /**
     * Cancels the timer here as well, so no tick runs against a fragment that is no longer
     * attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
    }

    /**
     * Listens for "event_registered" broadcasts. Only the first row whose id equals the "id" extra
     * is marked registered and redrawn; if no row matches, nothing changes.
     */
    private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("id")) {
                for (int i = 0; i < eventdata.size(); i++) {
                    if (eventdata.get(i).getEvent_id().equals(intent.getStringExtra("id"))) {
                        eventdata.get(i).setRegistered(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    };


    /**
     * Takes no arguments, so each new instance starts with no filters and page "1".
     */
    public static UpcommingEventFragment newInstance() {
        UpcommingEventFragment myFragment = new UpcommingEventFragment();
        return myFragment;
    }


    /**
     * Asks for confirmation before registering. Connectivity is checked when Yes is tapped, not
     * when the dialog opens.
     */
    public void showAlert(final Events eventModel, final Button btnRegister, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to register for this event ?")
                .setPositiveButton("Yes", (dialog, id) -> {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        registerEvent(eventModel, btnRegister, position);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                });

        builder.create().show();
    }


    /**
     * The stored context is used for the adapter, the layout manager, detail intents and the casts
     * in restoreActionbar.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment does, not just its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("event_registered"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcomming_event, container, false);
        setUpView(view);
        // 1,000,000 ms at 1,000 ms ticks gives about 1,000 ticks, roughly 16 min 40 s. onFinish
        // then starts the next span, so countdowns keep refreshing.
        countDownTimer1 = new CountDownTimer(1000000, 1000) {

            // Recomputes every row's countdown once per second, but only while the list has rows.
            // Exceptions are caught so one failed tick does not stop the timer.
            public void onTick(long millisUntilFinished) {
                L.e("Mill Second : " + millisUntilFinished);

                try {
                    if (eventdata != null && eventdata.size() > 0) {
                        updateRemainingTime();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                // Restarts the same timer, so the countdown keeps ticking until onPause or
                // onDetach cancels it.
                start();
            }

        };
        return view;
    }

    /**
     * Builds the progress dialog that registerEvent shows, wires pull-to-refresh, and binds the
     * adapter to the shared eventdata list.
     */
    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The spinner is turned off right away because Events turns it back on for the request.
        // searchString is cleared before the isSearching check, so a refresh that returns early
        // still drops the search text.
        swiperefresh.setOnRefreshListener(() -> {
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            searchString = "";
            if (isSearching) {
                return;
            }
            isrefresh = true;
            isSearching = false;
            if (myMenu != null && myMenu.getItem(0) != null) {
                myMenu.getItem(0).collapseActionView();
            }
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                // Clears the rows and installs a fresh scroll listener before the first page is
                // asked for again, so paging starts over.
                resetRecyclerState();
                Events(count, searchString, cityFilter, countryFilter);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        nodata = (TextView) view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new UpcommingEventAdapter(context, eventdata,listner);
        recyclerView.setAdapter(adapter);
        nodata.setText("");
    }


    /**
     * Every resume reloads the first page with an empty search, replacing the current rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            isrefresh = true;
            isSearching = false;
            // A new scroll listener is installed so its page count starts over along with the
            // reloaded list.
            setListener(mLayoutManager);
            // The kept city and country filters are sent again, so resuming keeps them.
            Events(String.valueOf(count), "", cityFilter, countryFilter);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        if (countDownTimer1 != null) {
            countDownTimer1.start();
        }
    }

    /**
     * Removes the previous listener first so only one listener can fire onLoadMore. onLoadMore
     * does not set isrefresh, so a page it fetches, for example page 2, is added after the current
     * rows.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more events near you.");
                    Events("" + page, searchString, cityFilter, countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Notifies the adapter right after clearing so it never draws positions that no longer exist,
     * then resets paging through setListener.
     */
    private void resetRecyclerState() {
        if (eventdata != null) {
            eventdata.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }


    /**
     * Casts the context to AppCompatActivity and then to HomeActivity, so the host activity must
     * be a HomeActivity or these casts throw.
     */
    private void restoreActionbar() {
        ActionBar mActionBar = ((AppCompatActivity) context).getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Sends one page request with the form fields userid, page_number, the agent id,
     * participate_country_id, city, upcoming_event=Y and search, each URL-encoded as UTF-8. The
     * reply callback either replaces or extends eventdata.
     */
    private void Events(String page_number, String search, String city, ArrayList<String> participate_country_id) {
        String url = AppUtils.AsiaEventList;
        String body = "";
        nodata.setText("");

        swiperefresh.setRefreshing(true);

        try {
            Gson gson = new Gson();
            // A single city is wrapped as a one-element JSON array string; for example 12 becomes
            // ["12"], which is then encoded as %5B%2212%22%5D.
            city = (city!=null && !city.isEmpty()) ? "[\"" + city + "\"]" :"";
            // Gson turns the country ids into a JSON array, for example ["5","9"]; a null or empty
            // list becomes an empty string.
            String country = (participate_country_id!=null && (participate_country_id.size() > 0)) ?gson.toJson(participate_country_id):"";
            body = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&page_number=" + URLEncoder.encode(page_number, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "="
                    + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")+"&participate_country_id="+URLEncoder.encode(country, "UTF-8")
                    +"&city="+URLEncoder.encode(city,"UTF-8")+"&upcoming_event="+URLEncoder.encode("Y","UTF-8")+"&search="+URLEncoder.encode(search,"UTF-8");
            AppLogger.logD("EventFragment","ARV--> page_number : "+page_number);
            AppLogger.logD("EventFragment","ARV--> participate_country_id : "+country);
            AppLogger.logD("EventFragment","ARV--> city : "+city);
            AppLogger.logD("EventFragment","ARV--> search : "+search);


        } catch (Exception e) {
            // If building the body fails, body keeps its empty value and the request below is
            // still made with it.
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(body);
        // The flag is copied into a local and cleared before the reply arrives, so the callback
        // acts on the flag's value when the request was made, and any later call made without
        // setting it again adds rows.
        boolean refresh = isrefresh;
        isrefresh = false;
        connector.setDataDowmloadListner(response -> {

            try {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                if(isSearching){
                    isSearching=false;
                }

                // A reply to a refresh (resume, pull, reload) replaces the rows; a page fetched by
                // onLoadMore is added after them.
                if (refresh) {
                    eventdata.clear();
                }
                AppLogger.logE("EventFragment","ARV--> Events response "+response) ;
                JSONObject object = new JSONObject(response);
                // Only Code 200 is treated as success; the rows come from Payload.events.
                if (object.getInt("Code") == 200) {
                    JSONArray jsonArray = object.getJSONObject("Payload").getJSONArray("events");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String bannerStringObj = "[]";
                        ArrayList<BannerModel> eventBannerList = new ArrayList<>();
                        // Each field read below falls back to an empty string, or false for
                        // isRegistered, when its key is missing from the event object.
                        String eventId = jsonArray.getJSONObject(i).has("event_id") ? jsonArray.getJSONObject(i).getString("event_id") : "";
                        String eventName = jsonArray.getJSONObject(i).has("event_name") ? jsonArray.getJSONObject(i).getString("event_name").trim() : "";
                        String eventLocation = jsonArray.getJSONObject(i).has("event_location") ? jsonArray.getJSONObject(i).getString("event_location") : "";
                        String eventData = jsonArray.getJSONObject(i).has("event_date") ? jsonArray.getJSONObject(i).getString("event_date") : "";
                        String eventImage = jsonArray.getJSONObject(i).has("event_image") ? jsonArray.getJSONObject(i).getString("event_image") : "";
                        boolean isRegistered = jsonArray.getJSONObject(i).has("isRegistered") ? jsonArray.getJSONObject(i).getBoolean("isRegistered") : false;
                        //True or False
                        String longitude = jsonArray.getJSONObject(i).has("longitude") ? jsonArray.getJSONObject(i).getString("longitude") : "";
                        String Latitude = jsonArray.getJSONObject(i).has("latitude") ? jsonArray.getJSONObject(i).getString("latitude") : "";
                        String cityId = jsonArray.getJSONObject(i).has("city_id") ? jsonArray.getJSONObject(i).getString("city_id") : "";
                        String description = jsonArray.getJSONObject(i).has("description") ? jsonArray.getJSONObject(i).getString("description") : "";
                        String venue_type = jsonArray.getJSONObject(i).has("venue_type") ? jsonArray.getJSONObject(i).getString("venue_type") : "";
                        // The countdown parts stay "00" when start_date_time is missing or cannot
                        // be parsed; startDateTime then stays empty.
                        String days ="00",endDateTime = "",hr ="00", min = "00",sec="00",startDateTime = "";
                        if (jsonArray.getJSONObject(i).has("start_date_time")){
                            try {
                                startDateTime = jsonArray.getJSONObject(i).getString("start_date_time");
                                long timeDifference;//hh reads the 12-hour clock (1-12) that aa places in the day, day calculation
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
                                Date futureDate = format.parse(startDateTime);
                                // Worked example: a start 90,061,000 ms away gives 90061 s, so 1
                                // second, 1501 min % 60 = 1 minute, 25 h % 24 = 1 hour and 1 day.
                                // A start already past gives negative parts, because Java's %
                                // keeps the sign.
                                timeDifference = futureDate.getTime() - System.currentTimeMillis();
                                long total_sec = timeDifference / 1000;
                                long calSecond = total_sec % 60;
                                long minuteFactor = (total_sec / 60);
                                long calMinute = minuteFactor % 60;
                                long hourFactor = (total_sec / 3600);
                                long calHour = hourFactor % 24;
                                long dayFactor = total_sec / 86400;
                                days = String.valueOf(dayFactor);
                                hr = String.valueOf(calHour);
                                min = String.valueOf(calMinute);
                                sec = String.valueOf(calSecond);
                                Log.d("d",dayFactor + " days, ");
                                Log.d("h",calHour + " hours, ");
                                Log.d("m",calMinute + " minutes, ");
                                Log.d("s",calSecond + " seconds.");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The end time is stored as received, with no parsing.
                        if (jsonArray.getJSONObject(i).has("end_date_time")){
                            endDateTime = jsonArray.getJSONObject(i).getString("end_date_time");
                        }
                        // The raw array text is kept as bannerStringObj and handed to the detail
                        // screen. Only entries that have banner_url become BannerModel objects,
                        // and link_url is optional.
                        if (jsonArray.getJSONObject(i).has("event_banners")) {
                            JSONArray bannerArray = jsonArray.getJSONObject(i).getJSONArray("event_banners");
                            bannerStringObj = bannerArray.toString();
                            if (bannerArray != null) {
                                if (bannerArray.length() > 0) {
                                    for (int j = 0; j < bannerArray.length(); j++) {
                                        JSONObject bannerObj = bannerArray.getJSONObject(j);
                                        BannerModel bannerModel = new BannerModel();
                                        if(bannerObj.has("banner_url")) {
                                            if (bannerObj.has("banner_url")) {
                                                bannerModel.setBanner_url(bannerObj.getString("banner_url"));
                                            }
                                            if (bannerObj.has("link_url")) {
                                                bannerModel.setLink_url(bannerObj.getString("link_url"));
                                            }
                                            eventBannerList.add(bannerModel);
                                        }
                                    }
                                }
                            }
                        }

                        // The display time is kept as sent; the countdown depends only on
                        // start_date_time.
                        String evtTime = jsonArray.getJSONObject(i).has("time") ? jsonArray.getJSONObject(i).getString("time") : "";

                        Events events = new Events();
                        events.setEvent_id(eventId);
                        events.setEvent_name(eventName);
                        events.setEvent_location(eventLocation);
                        events.setEvent_date(eventData);
                        events.setEvent_image(eventImage);
                        events.setRegistered(isRegistered);
                        events.setLongitude(longitude);
                        events.setLatitude(Latitude);
                        events.setCityId(cityId);
                        events.setDescription(description);
                        events.setTime(evtTime);
                        events.setBannerStringObj(bannerStringObj);
                        events.setBannerList(eventBannerList);
                        events.setDay(days);
                        events.setHr(hr);
                        events.setMin(min);
                        events.setSecond(sec);
                        events.setVenue_type(venue_type);
                        events.setEvent_end_time(endDateTime);
                        events.setEvent_start_time(startDateTime);
                        // Rows are added in reply order at the end of the list, so positions grow
                        // page after page.
                        eventdata.add(events);
                    }
                    adapter.notifyDataSetChanged();
                    if (eventdata.size() >= 0) {
                        nodata.setText("");
                    }
                } else {
                    // On any non-200 code the server message becomes the empty-state text when no
                    // rows are shown.
                    String message = object.getString("Message");
                    if (eventdata.size() == 0) {
                        nodata.setText(message);
                    }
                }
            } catch (Exception e) {
                // An exception anywhere in parsing ends the work for this reply; rows already
                // added stay in eventdata, but the notify call above is skipped.
                e.printStackTrace();
            }
        });
        connector.execute(new String[]{url});
    }

    /**
     * Request 58 returns new filters, and both filters are replaced even when an extra is absent,
     * which gives null; Events sends empty values for null. Request 1000 comes from AddEvent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       if(requestCode == 58 && data!=null){
           cityFilter= data.getStringExtra("cityFilter");
           countryFilter = data.getStringArrayListExtra("countryFilter");
           if (AppUtils.isConnectingToInternet(getActivity())) {
               progressDialog.setMessage("Finding Higher Education Events Near You...");
               // Clears the rows and restarts paging so results filtered the old way are not mixed
               // with the new ones.
               resetRecyclerState();
               Events(count, searchString, cityFilter, countryFilter);
           } else {
               AppUtils.toast(getActivity(), "No internet connection");
           }
       }
       if(requestCode==1000&& data!=null){
           // The toast appears only when the calendar screen returned data.
           AppUtils.toast(getActivity(),"Event Reminder has been added to you Google Calender");
       }
    }

    /**
     * Shows the progress dialog, posts user_id, the agent id, event_id and city_id, then closes
     * the dialog when the reply arrives. On a non-200 code only the server message is shown.
     */
    private void registerEvent(final Events eventModel, final Button btnRegister, int position) {

        if (progressDialog != null) {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }
        String body = "";
        String url = AppUtils.AsiaregisterEvent;
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "="
                    + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventModel.getEvent_id(), "UTF-8")+"&city_id="+URLEncoder.encode(eventModel.getCityId(),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(body);
        connector.setDataDowmloadListner(response -> {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.e("Registered : "+response);
                JSONObject object = new JSONObject(response);
                if (object.getInt("Code") == 200) {
                    String message = object.getString("Message");
                    AppUtils.toast(getActivity(), message);
                    // After a successful registration, the list is reloaded from page count with
                    // no search but the kept filters, so the new registration state comes from the
                    // server.
                    if (btnRegister != null) {

                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            isrefresh = true;
                            isSearching = false;
                            setListener(mLayoutManager);
                            Events(String.valueOf(count), "", cityFilter, countryFilter);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    }
                } else {
                    String message = object.getString("Message");
                    AppUtils.toast(getActivity(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(new String[]{url});
    }


    /**
     * Ignores -1 and positions past the end. After removing the row, the rows from that position
     * on are rebound so their click positions match eventdata again.
     */
    public void onItemDismiss(int position) {
        if (position == -1 || position >= eventdata.size()) {
            return;
        }
        eventdata.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, eventdata.size());
    }

    /**
     * Unregisters the receiver before super.onDestroy, while getActivity can still be used.
     */
    @Override
    public void onDestroy() {
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }
        super.onDestroy();
    }

    /**
     * Re-parses every row's start time on each tick. A start in the past sets the eventStart flag
     * and leaves the last countdown parts unchanged; otherwise the parts are split as in Events. A
     * row whose start time fails to parse, such as the empty default, is skipped, and the adapter
     * is notified once for each row that parses.
     */
    public void updateRemainingTime() {
        for (int i = 0; i < eventdata.size(); i++) {
            try {
                // When parsing, SimpleDateFormat accepts the AM/PM marker whatever the count of a
                // letters, so this reads the same strings as the aa pattern used in Events and
                // AddEvent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
                Date eventDate = sdf.parse(eventdata.get(i).getEvent_start_time());
                long timeDifference;
                timeDifference = eventDate.getTime() - System.currentTimeMillis();
                if(timeDifference < 0){
                    eventdata.get(i).setEventStart(true);
                }else {
                    long total_sec = timeDifference / 1000;
                    long calSecond = total_sec % 60;
                    long minuteFactor = (total_sec / 60);
                    long calMinute = minuteFactor % 60;
                    long hourFactor = (total_sec / 3600);
                    long calHour = hourFactor % 24;
                    long dayFactor = total_sec / 86400;
                    eventdata.get(i).setEventStart(false);
                    eventdata.get(i).setDay(String.valueOf(dayFactor));
                    eventdata.get(i).setHr(String.valueOf(calHour));
                    eventdata.get(i).setMin(String.valueOf(calMinute));
                    eventdata.get(i).setSecond(String.valueOf(calSecond));
                }
                adapter.notifyDataSetChanged();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system calendar's insert screen, filled in with title, description, location, busy
     * availability and a start time but no end time. The result comes back to onActivityResult as
     * request 1000, and if the start time cannot be parsed nothing opens.
     */
    public void AddEvent(Events event){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
            Date eventDate = sdf.parse(event.getEvent_start_time());
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDate.getTime())
                    .putExtra(CalendarContract.Events.TITLE, event.getEvent_name())
                    .putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getEvent_location())
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            startActivityForResult(intent,1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
