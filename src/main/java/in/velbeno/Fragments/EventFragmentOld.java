/*
 * Shows a paged list of events loaded from a server, and lets the user refresh it, filter it by
 * city and country, open an event's details, register for an event or get directions to it.
 * Resume, pull-to-refresh, a filter result and scrolling near the end all call Events. Events
 * posts a form-encoded request and parses the response into eventdata, then notifies the adapter.
 * The isrefresh flag and the page number decide whether a response replaces the list or is
 * appended to it, and the filter fields carry over from one request to the next. Registration runs
 * from an adapter click through a confirm dialog to registerEvent, and an "event_registered" local
 * broadcast can also mark an event by its id.
 */
package in.velbeno.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import in.velbeno.Activities.EventDetailOld;
import in.velbeno.Adapters.EventAdapterOld;
import in.velbeno.HomeActivity;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.BannerModel;
import in.velbeno.Models.EventsOld;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragmentOld extends Fragment {
    /**
     * Static, so newInstance's title is shared by every instance and the last call wins;
     * restoreActionbar reads it for the action bar title.
     */
    static String frgTitle = "";
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private EventAdapterOld adapter;
    /**
     * Backing rows for the adapter, which gets this list in setUpView; it is cleared for a refresh
     * or a first page and appended to for later pages.
     */
    private ArrayList<EventsOld> eventdata = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    private Context context;
    private TextView nodata;
    private Menu menu;
    /**
     * One-shot flag: a response that sees it set clears it and replaces the list instead of
     * appending.
     */
    private boolean isrefresh = false;
    /**
     * The scroll listener currently attached, kept so setListener can detach it before attaching a
     * new one.
     */
    EndlessRecyclerViewScrollListener listener;
    LinearLayoutManager mLayoutManager;
    /**
     * First page number; nothing in this class changes it, so resume, refresh and filter requests
     * all ask for page "1".
     */
    private String count = "1";
    private Menu myMenu;
    private boolean isSearching = false;
    /**
     * Holds the city string from the filter result; it is sent wrapped as a one-element JSON
     * array, or as an empty string when blank.
     */
    private String cityFilter = "";
    /**
     * Country ids from the filter result, serialized with Gson; an empty or null list sends an
     * empty string.
     */
    private ArrayList<String> countryFilter=new ArrayList<>();
    /**
     * Search text sent by refresh, filter and load-more requests; pull-to-refresh clears it.
     */
    private String searchString="";

    /**
     * Directions open only when both coordinates are non-empty strings; the parser stores "" for
     * missing coordinates, so such events show the toast instead.
     */
    public void showOnMap(EventsOld eventsModel) {
        if (!"".equalsIgnoreCase(eventsModel.getLongitude()) && !"".equalsIgnoreCase(eventsModel.getLatitude())) {
            AppUtils.showDirection(getActivity(), eventsModel.getEvent_name(), eventsModel.getLatitude(), eventsModel.getLongitude());
        } else {
            AppUtils.toast(getActivity(), "Unable to get Direction");
        }
    }

    /**
     * The title is kept in the static field, not in fragment arguments, so the new instance itself
     * carries nothing.
     */
    public static EventFragmentOld newInstance(String title) {
        frgTitle = title;
        return new EventFragmentOld();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // fragment's whole life, not just while its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("event_registered"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_fragmment_old, container, false);
        // Runs before setUpView; it needs context from onAttach and a host that is a HomeActivity.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The spinner is stopped at once here, and Events turns it back on for the request it
        // sends.
        swiperefresh.setOnRefreshListener(() -> {
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            searchString="";

            // A refresh runs only while no search is marked in progress; the flag is set false
            // again inside the block.
            if (!isSearching) {
                isrefresh = true;
                isSearching = false;
                if (myMenu != null) {
                    if (myMenu.getItem(0) != null) {
                        myMenu.getItem(0).collapseActionView();
                    }
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    // Clears rows at once and attaches a new scroll listener, so paging after a
                    // refresh starts again from the new first page.
                    resetRecyclerState();
                    Events(count, searchString, cityFilter, countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        nodata = (TextView) view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // Row clicks from the adapter come back through listner, which looks positions up in
        // eventdata.
        adapter = new EventAdapterOld(context, eventdata, listner);
        recyclerView.setAdapter(adapter);
        // Starts with no empty-state text; a non-200 response fills it in only when the list is
        // empty.
        nodata.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logScreenAnalytics(getActivity(), "Events Page", "EventFragment");
        // Each resume reloads the first page and replaces the list, because isrefresh is set
        // before the request.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            isrefresh = true;
            isSearching = false;
            // A fresh scroll listener is attached on every resume, replacing the one from a
            // previous resume.
            setListener(mLayoutManager);
            // The resume request always sends an empty search but keeps the city and country
            // filters, so a filter picked earlier still applies after a resume.
            Events(String.valueOf(count), "", cityFilter, countryFilter);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        // Detaching the old listener first keeps only one listener calling onLoadMore; otherwise
        // each resume or refresh would add another and one scroll would trigger several page
        // requests.
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more events near you.");
                    // The page number from the listener is sent as a string; a response for any
                    // page other than "1" is appended unless isrefresh is set.
                    Events(page + "", searchString, cityFilter, countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Unlike the response path, this empties the list immediately, so rows vanish before the new
     * data arrives.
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

    private void restoreActionbar() {
        // Both casts assume the host activity is an AppCompatActivity and a HomeActivity; any
        // other host throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Lets the host call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Sends one page request; the response is handled asynchronously by the listener set below, so
     * list changes happen later, not before this method returns.
     */
    private void Events(String page_number, String search, String city, ArrayList<String> participate_country_id) {
        String url = AppUtils.AsiaEventList;
        String postData = "";
        nodata.setText("");

        // The spinner stays on until the response callback turns it off.
        swiperefresh.setRefreshing(true);
        try {
            Gson gson = new Gson();
            String cities="";
            String countryList="";

            // A city is wrapped as a JSON array of one string: city abc gives ["abc"], which after
            // URL encoding is sent as %5B%22abc%22%5D.
            if (city!=null && !city.isEmpty()) {
                cities = "[\"" + city + "\"]";
            }
            if(participate_country_id!=null && participate_country_id.size()>0) {
                // Gson turns a list such as "3","7" into ["3","7"], which is then URL-encoded like
                // the city.
                countryList= gson.toJson(participate_country_id);
            }
            // Every value is URL-encoded as UTF-8 so characters like & or = in the search text
            // cannot break the form fields.
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&participate_country_id=" + URLEncoder.encode(countryList, "UTF-8") +
                    "&city=" + URLEncoder.encode(cities, "UTF-8") +
                    "&search=" + URLEncoder.encode(search, "UTF-8");
            AppLogger.logD("EventFragment", "ARV--> page_number : " + page_number);
            AppLogger.logD("EventFragment", "ARV--> participate_country_id : " + countryList);
            AppLogger.logD("EventFragment", "ARV--> city : " + cities);
            AppLogger.logD("EventFragment", "ARV--> search : " + search);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postData);
        // The lambda captures page_number, so the replace-or-append choice below uses the page
        // this request asked for.
        serverConnector.setDataDowmloadListner(response -> {
            try {
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);

                if(isSearching){
                    isSearching = false;
                }
                // isrefresh, or a first-page request, makes this response replace the list instead
                // of appending to it. The list is cleared here, when the response arrives, so old
                // rows stay visible until new data is ready.
                if (isrefresh || "1".equals(page_number)) {
                    isrefresh = false;
                    eventdata.clear();
                }

                AppLogger.logE("EventFragment", "ARV--> Events response " + response);
                JSONObject object = new JSONObject(response);
                // Only Code 200 is parsed as data; any other code shows the server's Message, and
                // only when there are no rows to show.
                int code = object.getInt("Code");
                if (code == 200) {
                    JSONObject payloadObject = object.getJSONObject("Payload");
                    JSONArray jsonArray = payloadObject.getJSONArray("events");
                    // Each field falls back to a default when its key is absent ("" for strings,
                    // false for isRegistered), so models never get a missing value from this
                    // parser.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        ArrayList<BannerModel> bannerList=new ArrayList<>();
                        String event_id = "";
                        if (jsonArray.getJSONObject(i).has("event_id")) {
                            event_id = jsonArray.getJSONObject(i).getString("event_id");
                        }

                        String event_name = "";
                        if (jsonArray.getJSONObject(i).has("event_name")) {
                            event_name = jsonArray.getJSONObject(i).getString("event_name").trim();
                        }

                        String event_location = "";
                        if (jsonArray.getJSONObject(i).has("event_location")) {
                            event_location = jsonArray.getJSONObject(i).getString("event_location");
                        }

                        String event_date = "";
                        if (jsonArray.getJSONObject(i).has("event_date")) {
                            event_date = jsonArray.getJSONObject(i).getString("event_date");
                        }

                        String event_image = "";
                        if (jsonArray.getJSONObject(i).has("event_image")) {
                            event_image = jsonArray.getJSONObject(i).getString("event_image");
                        }

                        boolean isRegistered = false;
                        if (jsonArray.getJSONObject(i).has("isRegistered")) {
                            isRegistered = jsonArray.getJSONObject(i).getBoolean("isRegistered");
                        }

                        String longitude = "";
                        if (jsonArray.getJSONObject(i).has("longitude")) {
                            longitude = jsonArray.getJSONObject(i).getString("longitude");
                        }

                        String latitude = "";
                        if (jsonArray.getJSONObject(i).has("latitude")) {
                            latitude = jsonArray.getJSONObject(i).getString("latitude");
                        }

                        String city_id = "";
                        if (jsonArray.getJSONObject(i).has("city_id")) {
                            city_id = jsonArray.getJSONObject(i).getString("city_id");
                        }

                        String description = "";
                        if (jsonArray.getJSONObject(i).has("description")) {
                            description = jsonArray.getJSONObject(i).getString("description");
                        }

                        String mobile_url = "";
                        if (jsonArray.getJSONObject(i).has("mobile_url")) {
                            mobile_url = jsonArray.getJSONObject(i).getString("mobile_url");
                        }

                        // The raw banner JSON is kept as a string for the detail screen,
                        // defaulting to "[]" when the key is absent.
                        String banners="[]";
                        if (jsonArray.getJSONObject(i).has("event_banners")) {
                            JSONArray array=jsonArray.getJSONObject(i).getJSONArray("event_banners");
                            banners=array.toString();

                            if(array!=null){
                                if(array.length()>0){
                                    for(int a=0;a<array.length();a++){
                                        JSONObject bannerObj=array.getJSONObject(a);
                                        BannerModel bannerModel=new BannerModel();
                                        // Only banner objects with banner_url become BannerModels;
                                        // link_url is optional. For
                                        // [{"banner_url":"u1"},{"link_url":"l2"}] the string keeps
                                        // both entries but bannerList holds one.
                                        if(bannerObj.has("banner_url")){
                                            if(bannerObj.has("banner_url"))
                                                bannerModel.setBanner_url(bannerObj.getString("banner_url"));
                                            if(bannerObj.has("link_url"))
                                                bannerModel.setLink_url(bannerObj.getString("link_url"));

                                            bannerList.add(bannerModel);
                                        }
                                    }
                                }
                            }
                        }

                        String event_time = "";
                        if (jsonArray.getJSONObject(i).has("time")) {
                            event_time = jsonArray.getJSONObject(i).getString("time");
                        }

                        {
                            EventsOld eventsModel = new EventsOld();
                            eventsModel.setEvent_id(event_id);
                            eventsModel.setEvent_name(event_name);
                            eventsModel.setEvent_location(event_location);
                            eventsModel.setEvent_date(event_date);
                            eventsModel.setEvent_image(event_image);
                            eventsModel.setRegistered(isRegistered);
                            eventsModel.setLongitude(longitude);
                            eventsModel.setLatitude(latitude);
                            eventsModel.setCityId(city_id);
                            eventsModel.setDescription(description);
                            eventsModel.setTime(event_time);
                            eventsModel.setMobile_url(mobile_url);
                            eventsModel.setBannerStringObj(banners);
                            eventsModel.setBannerList(bannerList);
                            eventdata.add(eventsModel);
                        }
                    }
                    // The adapter is notified once after the whole page is added, not per row.
                    adapter.notifyDataSetChanged();
                    // A list size is never negative, so on Code 200 the empty-state label is
                    // cleared even when no events came back.
                    if (eventdata.size() >= 0) {
                        nodata.setText("");
                    }
                } else {
                    String message = object.getString("Message");
                    if (eventdata.size() == 0)
                        nodata.setText(message);
                }
            } catch (Exception e) {
                // A parse failure jumps here, skipping the adapter notification for this response.
                e.printStackTrace();
            }
        });
        serverConnector.execute(url);
    }

    /**
     * Joins ids with commas, with no trailing separator: "3","7" gives "3,7", and an empty list
     * gives "".
     */
    public String getSelection(ArrayList<String> ids) {
        String id = "";
        for (int c = 0; c < ids.size(); c++) {
            if (c == 0) {
                id = ids.get(c);
            } else {
                id = id + "," + ids.get(c);
            }
        }
        return id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 58 that carry an Intent update the filters; a missing
        // extra reads as null, which Events treats as no filter.
        if (requestCode == 58 && data != null) {
            cityFilter = data.getStringExtra("cityFilter");
            countryFilter = data.getStringArrayListExtra("countryFilter");
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                // A filter change clears rows immediately and restarts paging before asking for
                // the first page.
                resetRecyclerState();
                Events(count, searchString, cityFilter, countryFilter);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }

    /**
     * Asks for confirmation first; the request is sent only after Yes and while a connection is
     * available.
     */
    public void showAlert(final EventsOld eventModel, final Button button, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to register for this event ?").setPositiveButton("Yes", (dialog, which) -> {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                registerEvent(eventModel, button, position);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Routes clicks by the clicked view's id: the row body opens details, the register button
     * registers, and the direction view opens a map.
     */
    private EventAdapterOld.Onclick listner = new EventAdapterOld.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            EventsOld models = eventdata.get(postion);
            if (models != null) {
                if (view.getId() == R.id.base_layout) {
                    // The detail screen gets its values as extras, including the raw banner JSON
                    // string, not the parsed banner list.
                    Intent intent = new Intent(context, EventDetailOld.class);
                    intent.putExtra("eventID", eventdata.get(postion).getEvent_id());
                    intent.putExtra("eventDate", eventdata.get(postion).getEvent_date());
                    intent.putExtra("eventTime", eventdata.get(postion).getTime());
                    intent.putExtra("eventVenue", eventdata.get(postion).getEvent_location());
                    intent.putExtra("eventDescription", eventdata.get(postion).getDescription());
                    intent.putExtra("eventTitle", eventdata.get(postion).getEvent_name());
                    intent.putExtra("eventBanners", eventdata.get(postion).getBannerStringObj());
                    intent.putExtra("mobile_url",eventdata.get(postion).getMobile_url());
                    intent.putExtra("isRegister", eventdata.get(postion).isRegistered());
                    startActivity(intent);
                } else if (view.getId() == R.id.registerBtn) {
                    // Registered events only show a toast, so no second registration request is
                    // sent from this list.
                    if (models.isRegistered()) {
                        AppUtils.toast(getActivity(), "Already Registered.");
                    } else {
                        // View.findViewById returns the view itself when its id matches, so this
                        // is the clicked register button.
                        Button registerButton = view.findViewById(R.id.registerBtn);
                        showAlert(models, registerButton, postion);
                    }
                } else if (view.getId() == R.id.direction) {
                    showOnMap(models);
                }
            }
        }
    };

    /**
     * Shows a blocking progress dialog for the duration of the request; the response callback
     * dismisses it before reading the body.
     */
    private void registerEvent(final EventsOld eventModel, final Button registerButton, int position) {
        if (progressDialog != null) {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }
        String url = AppUtils.AsiaregisterEvent;
        String postData = "";
        try {
            // Sends the event's id and city id from the model; the parser defaults both to "" when
            // the server omits them.
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                       AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(eventModel.getEvent_id(), "UTF-8") +
                    "&city_id=" + URLEncoder.encode(eventModel.getCityId(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                if(progressDialog !=null){
                    progressDialog.dismiss();
                }
                L.e("Registered : " + response);
                JSONObject object = new JSONObject(response);
                int code = object.getInt("Code");
                // On success, the server's Message is shown and the row is marked registered
                // locally without reloading the list.
                if (code == 200) {
                    String message = object.getString("Message");
                    AppUtils.toast(getActivity(), message);

                    if (registerButton != null) {
                        // Compares references, so only entries that are the very object at
                        // position are marked; the button label changes at once and the adapter
                        // gets the list again.
                        for (int b = 0; b < eventdata.size(); b++) {
                            if (eventdata.get(position) == eventdata.get(b)) {
                                eventModel.setRegistered(true);
                                registerButton.setText("Registered");
                                eventdata.get(b).setRegistered(true);
                            }
                        }
                        adapter.updateList(eventdata);
                    }
                } else {
                    // Failure only shows the server's Message; the row and button stay unchanged.
                    String message = object.getString("Message");
                    AppUtils.toast(getActivity(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(url);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the first row whose event id equals the broadcast's "id" extra, refreshes the
            // adapter and stops; broadcasts without that extra are ignored.
            if (intent.hasExtra("id")) {
                for (int i = 0; i < eventdata.size(); i++) {
                    if (eventdata.get(i).getEvent_id().equals(intent.getStringExtra("id"))) {
                        eventdata.get(i).setRegistered(true);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

}
