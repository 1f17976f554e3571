/*
 * Shows the user's own events as a paged list fed by a server request, with swipe refresh, endless
 * scrolling, city and country filters, registration, map directions, calendar insertion and a
 * per-second countdown to each start. Events sends one page request; its callback fills eventdata,
 * the same list instance the EventAdapter holds, and then notifies the adapter. The isrefresh flag
 * must be set before a page-1 call so that the response replaces rows instead of appending.
 * onCreateView builds the views, adapter and timer before onResume issues the first request,
 * because Events writes to nodata and swiperefresh straight away. The CountDownTimer calls
 * updateRemainingTime every second to rewrite each row's countdown fields.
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
import in.velbeno.Adapters.EventAdapter;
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

public class EventFragment extends Fragment {
    /**
     * The one list behind the adapter: Events fills it, registeredReceiver and registerEvent
     * change it, and updateRemainingTime rewrites its countdown fields, so it is changed in place
     * and never replaced.
     */
    private ArrayList<Events> eventdata = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swiperefresh;
    private TextView nodata;
    /**
     * Set true just before a page-1 reload; Events copies it and resets it when the request is
     * sent, so only that request's response clears the rows.
     */
    private boolean isrefresh = false;
    private EventAdapter adapter;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * The page number used for every first-page load; later pages take their number from the
     * scroll listener's page argument instead.
     */
    private String count = "1";

    /**
     * Swipe refresh reloads only while this is false; each response sets it back to false.
     */
    private boolean isSearching = false;
    private String cityFilter = "";
    private ArrayList<String> countryFilter = new ArrayList<>();
    private String searchString = "";
    EndlessRecyclerViewScrollListener listener;
    LinearLayoutManager mLayoutManager;
    CountDownTimer countDownTimer;

    private Menu myMenu;
    /**
     * Dispatches on the clicked view's id, with postion indexing eventdata. The register button
     * opens a confirmation only for an event not yet registered.
     */
    private EventAdapter.Onclick listner = (view, postion) -> {
        Events eventsModel = eventdata.get(postion);
        if (eventsModel != null) {
            if (view.getId() == R.id.base_layout) {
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
            } else if (view.getId() == R.id.registerBtn) {
                if (eventsModel.isRegistered()) {
                    AppUtils.toast(getActivity(), "Already Registered.");
                } else {
                    Button button = view.findViewById(R.id.registerBtn);
                    showAlert(eventsModel, button, postion);
                }
            } else if (view.getId() == R.id.direction) {
                showOnMap(eventsModel);
            } else if (view.getId() == R.id.addCalenderBtn) {
                AddEvent(eventsModel.getEvent_start_time(), eventsModel);
            } else if (view.getId() == R.id.participantUniversity) {
                // The participants button and the join button open the same screen with identical
                // extras.
                startActivity(new Intent(getActivity(), UniversittyParticipantsActivity.class).putExtra("event_id", eventsModel.getEvent_id()).putExtra("title", eventsModel.getEvent_name()).putExtra("city_id", eventsModel.getCityId()).putExtra("start_date_time", eventsModel.getEvent_start_time()).putExtra("event_name", eventsModel.getEvent_name()));
            } else if (view.getId() == R.id.eventStartJoinBtn) {
                startActivity(new Intent(getActivity(), UniversittyParticipantsActivity.class).putExtra("event_id", eventsModel.getEvent_id()).putExtra("title", eventsModel.getEvent_name()).putExtra("city_id", eventsModel.getCityId()).putExtra("start_date_time", eventsModel.getEvent_start_time()).putExtra("event_name", eventsModel.getEvent_name()));
            }

        }
    };

    /**
     * An empty latitude or longitude gives a toast; otherwise both go to AppUtils.showDirection
     * together with the event name.
     */
    public void showOnMap(Events eventsModel) {
        if ("".equalsIgnoreCase(eventsModel.getLongitude()) || "".equalsIgnoreCase(eventsModel.getLatitude())) {
            AppUtils.toast(getActivity(), "Unable to get Direction");
        } else {
            AppUtils.showDirection(getActivity(), eventsModel.getEvent_name(), eventsModel.getLatitude(), eventsModel.getLongitude());
        }
    }

    /**
     * Static, so it is shared by every instance; restoreActionbar applies it as the action bar
     * title.
     */
    static String frgTitle = "";

    public static EventFragment newInstance() {
        EventFragment fragment = new EventFragment();
        return fragment;
    }

    /**
     * On "Yes" the connection is checked first, and only then does registerEvent run, with the
     * same button and position. "Cancel" only dismisses.
     */
    public void showAlert(final Events eventModel, final Button button, int postion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog alert;
        builder.setMessage("Are you sure you want to register for this event ?")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        registerEvent(eventModel, button, postion);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager and restoreActionbar, which casts it to
        // AppCompatActivity and HomeActivity.
        this.context = context;
    }

    /**
     * Listens for local "event_registered" broadcasts. When the intent carries "id", the first row
     * whose event id equals it is marked registered and the adapter is redrawn. Intents without
     * "id" are ignored.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives view
        // recreation between those calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("event_registered"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        setUpView(rootView);
        // 1,000,000 ms with 1,000 ms ticks gives about 1,000 ticks, roughly 16.7 minutes. After
        // that onFinish starts the next span, so the countdown keeps running.
        countDownTimer = new CountDownTimer(1000000, 1000) {
            // Countdowns are recomputed only when rows exist. Any exception is caught here, so a
            // row that fails does not stop the ticking.
            public void onTick(long millisUntilFinished) {
                L.e("Mill Second Event Fragment : " + millisUntilFinished);
                try {
                    if (eventdata != null && eventdata.size() > 0) {
                        updateRemainingTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                // Restarting from onFinish makes the timer run until onPause, onDetach or a
                // response cancels it.
                start();
            }
        };
    // Reloads page 1 only when tab index 1 is reported. Search is dropped, but the city and
    // country filters are kept.
    EventTabFragment.setListener(tab -> {
    if(1 == tab) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                isrefresh = true;
                isSearching = false;
                // A fresh scroll listener is attached so that endless-scroll paging starts again
                // after this page-1 load.
                setListener(mLayoutManager);
                Events(String.valueOf(count), "", cityFilter, countryFilter);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }}
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    //set up Views
    public void setUpView(View rootView) {
        // The dialog is shown only by registerEvent; the list loads merely change its message, and
        // they show progress through swiperefresh instead.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

        // The swipe spinner is stopped at once and then turned back on by Events while the request
        // runs.
        swiperefresh.setOnRefreshListener(() -> {
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            searchString = "";
            // While a search is marked active, a swipe only clears searchString and loads nothing.
            if (!isSearching) {
                isrefresh = true;
                isSearching = false;

                // Collapses the first menu item's action view when a menu is held, so the search
                // field closes with the reload.
                if (myMenu != null) {
                    if (myMenu.getItem(0) != null) {
                        myMenu.getItem(0).collapseActionView();
                    }
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                // Clears the rows and rebinds the scroll listener before the request; isrefresh is
                // also true, so the response clears again before adding.
                resetRecyclerState();
                Events(count, searchString, cityFilter, countryFilter);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }
    });

    nodata =(

    TextView) rootView.findViewById(R.id.nodata);

    mLayoutManager =new

    LinearLayoutManager(context);
    recyclerView =(RecyclerView)rootView.findViewById(R.id.event_recycler_view);
        recyclerView.

    setLayoutManager(mLayoutManager);

    // The adapter gets the eventdata instance itself, so later changes show after a notify call.
    adapter =new

    EventAdapter(context,eventdata,listner);
        recyclerView.

    setAdapter(adapter);

        nodata.

    setText("");
}
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which starts the timer again; CountDownTimer.start begins a new
        // full span each time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 1 without search but with the kept filters. It also attaches a
        // fresh endless-scroll listener.
        if(AppUtils.isConnectingToInternet(getActivity())){
        isrefresh = true;
        isSearching=false;
        setListener(mLayoutManager);
        // Search is passed as "", but searchString keeps its last value for later scroll pages.
        Events(String.valueOf(count), "", cityFilter, countryFilter);
    } else {
        AppUtils.toast(getActivity(), "No internet connection");
    }
        // Restarts the countdown that onPause cancelled.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
}

/**
 * Removes the previous listener first, so only one listener calls onLoadMore. Each new listener
 * counts pages from the start again. Later pages reuse the current searchString and filters, and
 * they append because isrefresh is false by then.
 */
private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {
        recyclerView.removeOnScrollListener(listener);
        }
         listener =new EndlessRecyclerViewScrollListener(mLayoutManager) {
        @Override
        public void onLoadMore(int page,int totalItemsCount,RecyclerView view){
        if(AppUtils.isConnectingToInternet(getActivity())){
        progressDialog.setMessage("Finding more events near you.");
        Events(page+"",searchString, cityFilter, countryFilter);
        }else{
        AppUtils.toast(getActivity(),"No internet connection");
        }
        }
        };

        recyclerView.

        addOnScrollListener(listener);

        return listener;
        }


/**
 * Empties the shared list, redraws the adapter and rebinds scrolling. A null list or adapter is
 * simply skipped.
 */
private void resetRecyclerState(){
        if(eventdata!=null){
        eventdata.clear();
        }

        if(adapter!=null){
        adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
        }


private void restoreActionbar(){
        // Throws ClassCastException if the host is not an AppCompatActivity, and the toggle line
        // requires a HomeActivity.
        ActionBar actionBar=((AppCompatActivity)context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(true);
        // Asks the host to build this fragment's options menu again.
        setHasOptionsMenu(true);
        }

private Menu menu;
/**
 * Sends one page request. The response to a refresh replaces eventdata; a later page is added to
 * it.
 */
private void Events(String page_number,String search,String city,ArrayList<String> participate_country_id){

        String url=AppUtils.AsiaEventList;

        nodata.setText("");
        // The spinner stays on until the response callback turns it off.
        swiperefresh.setRefreshing(true);
        String city_id, participants_id;
        String urlParameters="";
        Gson gson=new Gson();
        try{
        // A city "12" becomes ["12"] before URL encoding; a null or empty city sends an empty
        // value.
        city_id = "\""+city+"\"";
        city_id = "[" + city_id + "]";
        if (city == null || city.isEmpty()) {
        city_id = "";
        }

        // A country list such as "3" and "7" becomes the JSON array ["3","7"] through Gson; a null
        // or empty list sends an empty value.
        participants_id = "";
        if (participate_country_id != null && participate_country_id.size() > 0) {
        participants_id = gson.toJson(participate_country_id);
        }
        // Each value is URL-encoded as UTF-8, and my_event is fixed to "Y". If any step throws,
        // the exception is only printed and urlParameters keeps whatever was built.
        urlParameters="userid="+ URLEncoder.encode(AppPreferences.getID(getContext()),"UTF-8")+"&page_number="+URLEncoder.encode(page_number,"UTF-8")+"&"+AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(getActivity()),"UTF-8")+"&participate_country_id="+ URLEncoder.encode(participants_id,"UTF-8")+"&city="+URLEncoder.encode(city_id,"UTF-8")+"&my_event="+URLEncoder.encode("Y","UTF-8")+"&search="+URLEncoder.encode(search,"UTF-8");

        AppLogger.logD("EventFragment", "ARV--> page_number : " + page_number);
        AppLogger.logD("EventFragment", "ARV--> participate_country_id : " + participants_id);
        AppLogger.logD("EventFragment", "ARV--> city : " + city_id);
        AppLogger.logD("EventFragment", "ARV--> search : " + search);

    }catch(Exception e){
        e.printStackTrace();
    }

    ServerConnector serverConnector=new ServerConnector(urlParameters);
    // Copies the flag and resets it at send time, so a later page request made before this
    // response arrives does not clear the list.
    boolean refresh=isrefresh;
    isrefresh=false;
    serverConnector.setDataDowmloadListner(outPut->{

        try{
        if(swiperefresh!=null){
        swiperefresh.setRefreshing(false);
        }
        // Any response ends the search state, which lets swipe refresh load again.
        if(isSearching){
        isSearching=false;
        }
        // Cleared before the code check only for a refresh, so a later page is added to the rows.
        if(refresh){
        eventdata.clear();
        }
        AppLogger.logE("EventFragment", "ARV--> Events response " + outPut);
        JSONObject rootObject=new JSONObject(outPut);

        // Only Code 200 is parsed, from Payload.events. Each object becomes one Events row
        // appended to the end of eventdata.
        if(rootObject.getInt("Code")==200){
        JSONArray eventArray = rootObject.getJSONObject("Payload").getJSONArray("events");
        String day = "00";
        String hr = "00";
        String min = "00";
        String second = "00";
        for(int i = 0; i<eventArray.length(); i++){
        // Reset for each row, so a row without start_date_time, or with one that fails to parse,
        // shows "00" in every field.
        day = "00";
        hr = "00";
        min = "00";
        second = "00";
        String banners="[]";
        ArrayList<BannerModel> bannerList = new ArrayList<>();
        // Each absent field falls back to "", and isRegistered falls back to false; event_name is
        // trimmed.
        String event_id = (eventArray.getJSONObject(i).has("event_id") ? eventArray.getJSONObject(i).getString("event_id") : "");
        String event_name = (eventArray.getJSONObject(i).has("event_name") ? eventArray.getJSONObject(i).getString("event_name").trim() : "");
        String event_location=(eventArray.getJSONObject(i).has("event_location") ? eventArray.getJSONObject(i).getString("event_location") : "");
        String event_date = (eventArray.getJSONObject(i).has("event_date") ? eventArray.getJSONObject(i).getString("event_date") : "");
        String event_image = (eventArray.getJSONObject(i).has("event_image") ? eventArray.getJSONObject(i).getString("event_image") : "");
        boolean isRegistered=(eventArray.getJSONObject(i).has("isRegistered") ? eventArray.getJSONObject(i).getBoolean("isRegistered") : false);
        String longitude=(eventArray.getJSONObject(i).has("longitude") ? eventArray.getJSONObject(i).getString("longitude") : "");
        String latitude=(eventArray.getJSONObject(i).has("latitude") ? eventArray.getJSONObject(i).getString("latitude") : "");
        String cityId=(eventArray.getJSONObject(i).has("city_id") ? eventArray.getJSONObject(i).getString("city_id") : "");
        String desc=(eventArray.getJSONObject(i).has("description") ? eventArray.getJSONObject(i).getString("description") : "");
        String venueType=(eventArray.getJSONObject(i).has("venue_type") ? eventArray.getJSONObject(i).getString("venue_type") : "");
        String starttime = (eventArray.getJSONObject(i).has("start_date_time") ? eventArray.getJSONObject(i).getString("start_date_time") : "");

        if (eventArray.getJSONObject(i).has("start_date_time") ) {
            String date = starttime;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
            Date futureDate = format.parse(date);
            // With 90,061,000 ms left, the parts are 1 day, 1 hour, 1 minute and 1 second. A past
            // start gives negative parts, because Java division truncates toward zero: -61,000 ms
            // gives -1 minute and -1 second.
            long diff = futureDate.getTime() - System.currentTimeMillis();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            second = String.valueOf(diffSeconds);
            min = String.valueOf(diffMinutes);
            hr = String.valueOf(diffHours);
            day = String.valueOf(diffDays);
            Log.d("d", diffDays + " days, ");
            Log.d("h", diffHours + " hours, ");
            Log.d("m", diffMinutes + " minutes, ");
            Log.d("s", diffSeconds + " seconds.");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


        // The raw banner array is kept as a string for the detail screen, and a BannerModel is
        // built for each banner that has banner_url; link_url is optional. Without event_banners
        // the string stays "[]" and the list stays empty.
        if(eventArray.getJSONObject(i).has("event_banners")){
        JSONArray bannerArray=eventArray.getJSONObject(i).getJSONArray("event_banners");
        banners=bannerArray.toString();

        if(bannerArray!=null&&bannerArray.length()>0){
        for(int p = 0; p<bannerArray.length(); p++){

        JSONObject bannerObject=bannerArray.getJSONObject(p);
        BannerModel bannerModel=new BannerModel();
        if(bannerObject.has("banner_url")){

        if(bannerObject.has("banner_url")){
        bannerModel.setBanner_url(bannerObject.getString("banner_url"));
        }

        if(bannerObject.has("link_url")){
        bannerModel.setLink_url(bannerObject.getString("link_url"));
        }

        bannerList.add(bannerModel);
        }
        }
        }
        }

        String time=eventArray.getJSONObject(i).has("time")?eventArray.getJSONObject(i).getString("time"):"";


        // Countdown strings computed above seed the row until the next timer tick recomputes them.
        Events eventsModel=new Events();
        eventsModel.setEvent_id(event_id);
        eventsModel.setEvent_name(event_name);
        eventsModel.setEvent_location(event_location);
        eventsModel.setEvent_date(event_date);
        eventsModel.setEvent_image(event_image);
        eventsModel.setRegistered(isRegistered);
        eventsModel.setLongitude(longitude);
        eventsModel.setLatitude(latitude);
        eventsModel.setCityId(cityId);
        eventsModel.setDescription(desc);
        eventsModel.setTime(time);
        eventsModel.setBannerStringObj(banners);
        eventsModel.setBannerList(bannerList);
        eventsModel.setDay(day);
        eventsModel.setHr(hr);
        eventsModel.setMin(min);
        eventsModel.setSecond(second);
        eventsModel.setVenue_type(venueType);
        eventsModel.setEvent_start_time(starttime);
        eventdata.add(eventsModel);

        }
        // After all rows are added, the adapter is notified once and the timer is restarted, so
        // countdowns begin ticking from the new data.
        adapter.notifyDataSetChanged();
        if(eventdata.size()>=0){
        nodata.setText("");
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        }else{
        String message=rootObject.getString("Message");
        // When the code is not 200, the server message is shown only if no rows are left.
        if(eventdata.size()==0){
        nodata.setText(message);
        }
        }
        }catch(Exception e){
        // A malformed response is only printed; the spinner was already stopped at the top of the
        // callback.
        e.printStackTrace();

        }

        });
        // Runs the POST-style request to the event list URL; the listener above receives the body.
        serverConnector.execute(url);
        }


/**
 * Joins the values with commas: a, b and c give "a,b,c", and an empty list gives "".
 */
public String getSelection(ArrayList<String> li){
        String selectionList="";
        for(int i=0;i<li.size();i++){
        if(i==0){
        selectionList=li.get(i);
        }else{
        selectionList=selectionList+","+li.get(i);
        }
        }
        return selectionList;
        }

@Override
public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // Request code 58 carries new filters. They replace the stored ones, rows are cleared, and
        // page 1 is loaded with the current searchString.
        if(requestCode==58&&data!=null){

        cityFilter=data.getStringExtra("cityFilter");
        // getStringArrayListExtra returns null when the extra is absent; Events treats null as no
        // country filter.
        countryFilter=data.getStringArrayListExtra("countryFilter");
        if(AppUtils.isConnectingToInternet(getActivity())){
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        resetRecyclerState();
        Events(count,searchString,cityFilter,countryFilter);
        }else {
        AppUtils.toast(getActivity(), "No internet connection");
        }
        }

        // 1000 is the request code AddEvent uses for the calendar insert.
        if(requestCode == 1000 && data != null){
        AppUtils.toast(getActivity(), "Event Reminder has been added to you Google Calender");
        }
        }

/**
 * Sends the user, agent, event and city ids to the registration URL while the progress dialog is
 * shown. The dialog is dismissed first in the callback, whatever the result.
 */
private void registerEvent(final Events eventModel,final Button registerButton,int position){

        if(progressDialog!=null){
        progressDialog.setMessage("Registering for this event...");
        progressDialog.show();
        }
        String url=AppUtils.AsiaregisterEvent;
        String urlParameters="";

        try{
        urlParameters="user_id="+URLEncoder.encode(AppPreferences.getID(getActivity()),"UTF-8")+"&"+AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(getActivity()),"UTF-8")+"&event_id="+URLEncoder.encode(eventModel.getEvent_id(),"UTF-8")+"&city_id="+URLEncoder.encode(eventModel.getCityId(),"UTF-8");
        }catch(Exception e){
        e.printStackTrace();
        }

        ServerConnector serverConnector=new ServerConnector(urlParameters);
        serverConnector.setDataDowmloadListner(outPut->{

        try{
        if(progressDialog!=null){
        progressDialog.dismiss();
        }
        L.e("Registered : "+outPut);
        JSONObject rootObject=new JSONObject(outPut);

        // On Code 200 the server message is toasted, the row at position is taken out of
        // eventdata, and the adapter receives the list again. This happens only when a button was
        // passed.
        if(rootObject.getInt("Code")==200){
        String message=rootObject.getString("Message");
        AppUtils.toast(getActivity(),message);
        if(registerButton!=null){
        for (int i = 0; i <  eventdata.size(); i++) {
            if(eventdata.get(position)==eventdata.get(i)){
                eventdata.remove(position);
            }
        }

        adapter.updateList(eventdata);
            }
        }else{
            // Any other code only toasts the server message and leaves the list unchanged.
            String message=rootObject.getString("Message");
        AppUtils.toast(getActivity(),message);
        }
        }catch(Exception e){
        e.printStackTrace();
        }

        });

        serverConnector.execute(url);


        }

@Override
public void onDestroy(){

        if(registeredReceiver!=null){
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }
        super.onDestroy();
        }



/**
 * Called each timer tick. For every row it parses the start time and marks past events as started;
 * otherwise it rewrites the day, hour, minute and second strings as in Events. A row that fails to
 * parse is skipped, and the adapter is notified after each row that parses.
 */
public void updateRemainingTime(){
        for(int i=0;i<eventdata.size();i++)
        try{
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
        Date futureDate=format.parse(eventdata.get(i).getEvent_start_time());
        long diff=futureDate.getTime()-System.currentTimeMillis();

        // A started event keeps its last countdown values; only the started flag changes.
        if(diff<0){
        eventdata.get(i).setEventStart(true);
        }else{
        long diffSeconds=diff/1000%60;
        long diffMinutes=diff/(60*1000)%60;
        long diffHours=diff/(60*60*1000)%24;
        long diffDays=diff/(24*60*60*1000);

        eventdata.get(i).setEventStart(false);
        eventdata.get(i).setDay(String.valueOf(diffDays));
        eventdata.get(i).setHr(String.valueOf(diffHours));
        eventdata.get(i).setMin(String.valueOf(diffMinutes));
        eventdata.get(i).setSecond(String.valueOf(diffSeconds));

        }
        adapter.notifyDataSetChanged();
        }catch(ParseException e){
        e.printStackTrace();
        }
        }

/**
 * The begin time comes from the event's own start time, parsed with the same pattern as Events.
 * The insert intent also carries the title, description, location and a busy status. Parse errors
 * and launch failures are caught and printed, and the result returns under request code 1000.
 */
public void AddEvent(String Start,Events events){
        try{
        Date date=new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).parse(events.getEvent_start_time());
        startActivityForResult(new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,date.getTime()).putExtra(CalendarContract.Events.TITLE,events.getEvent_name()).putExtra(CalendarContract.Events.DESCRIPTION,events.getDescription()).putExtra(CalendarContract.Events.EVENT_LOCATION,events.getEvent_location()).putExtra(CalendarContract.Events.AVAILABILITY,CalendarContract.Events.AVAILABILITY_BUSY),1000);

        }catch(Exception e){
        e.printStackTrace();
        }
        }


/**
 * Reloads page 1 without search but keeps the city and country filters, the same as onResume.
 */
public void updateListView(){

        // Page 1 is loaded only when online; otherwise only a toast is shown.
        if(AppUtils.isConnectingToInternet(getActivity())){
        isrefresh=true;
        isSearching=false;
        setListener(mLayoutManager);
        Events(String.valueOf(count),"",cityFilter,countryFilter);
        }else{
        AppUtils.toast(getActivity(),"No internet connection");
        }
        }
        }
