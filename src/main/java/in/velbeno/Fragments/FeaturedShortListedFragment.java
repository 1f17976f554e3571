/*
 * Shows a paged, searchable list of the user's shortlisted courses fetched from
 * AppUtils.FavCoursesList, with pull-to-refresh and load-more on scroll. Each new listing goes
 * through resetPage, which zeroes the paging counters and swaps in a new list, and then through
 * getCourse or Courses, which posts a form-encoded request. The reply callback parses Payload
 * entries into CourseInfo objects, appends them to the current list and hands that list to the
 * adapter. The fields pageNumber, searchText, actionSearch, loading and previousTotal are shared
 * by the search callbacks, the scroll listener and refresh, and decide which request runs and for
 * which page. The fragment also registers with InstituteDetailActivity, so a like or dislike there
 * reloads page one.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Adapters.FeaturedShortListedCousesAdapter;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.CourseInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedShortListedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchView.OnQueryTextListener, InstituteDetailActivity.InstitutionActionsListener {
    private Context context;
    ArrayList<CourseInfo> shortListedCourseDataArrayList;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    FeaturedShortListedCousesAdapter shortListedCourseAdapter;
    LinearLayoutManager linearLayoutManager;
    private HomeActionListener listener;

    LinearLayout messageLayout;
    TextView message;
    Button refreshBtn;
    CourseInfo selectedShortListedCourseData;
    HashMap<String, String> user;

    private FirebaseAnalytics mFirebaseAnalytics;
    private static Tracker mTracker;

    public static FeaturedShortListedFragment newInstance() {
        FeaturedShortListedFragment fragment = new FeaturedShortListedFragment();
        return fragment;
    }

    public FeaturedShortListedFragment() {
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever the host activity already placed in the menu, so only the course menu
        // inflated next is shown.
        menu.clear();
        inflater.inflate(R.menu.cource_menu, menu);

        MenuItem item = menu.findItem(R.id.search);
        // COLLAPSE_ACTION_VIEW keeps the SearchView folded into its icon until the item is tapped.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Search Courses");
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener stays null when the host does not implement HomeActionListener; onClick
        // calls it without a check.
        if (activity instanceof HomeActionListener) {
            listener = (HomeActionListener) activity;
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only sets the flag; the actual search request is sent by the query text callbacks.
        if(id==R.id.action_search){
            actionSearch = true;
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        searchText = newText;

        // Clearing the text returns to the plain listing through getCourse, which checks
        // connectivity first. Any other text starts a keyword search at page one without that
        // check. Both paths send searchText as the keyword, so the plain listing is simply a
        // request with an empty keyword.
        if ("".equals(newText)) {
            actionSearch = false;
            resetPage();
            getCourse();

        }else{
            actionSearch=true;
            resetPage();
            Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));

        }
        // Returning false reports the event as unhandled, so the SearchView still performs its
        // default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        actionSearch = true;
        resetPage();
        Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));

        return false;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_short_listed, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Registers this fragment as the receiver of course like/dislike events from
        // InstituteDetailActivity, which arrive in OnCourseLikeDislike.
        InstituteDetailActivity.setInstituteActionListener(this);

        setHasOptionsMenu(true);
        init(view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with this list, but resetPage later replaces the field, so the
        // adapter only sees newer lists through updateList in the reply callback.
        shortListedCourseDataArrayList = new ArrayList<CourseInfo>();

        shortListedCourseAdapter = new FeaturedShortListedCousesAdapter(getActivity(),
                shortListedCourseDataArrayList);

        recyclerView.setAdapter(shortListedCourseAdapter);

        shortListedCourseAdapter.setOnItemClickListener(new FeaturedShortListedCousesAdapter.ClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                CourseInfo singleCourseObj = shortListedCourseDataArrayList.get(position);

                // Only records the tapped course; nothing on screen changes here.
                selectedShortListedCourseData = singleCourseObj;
            }


            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        setScrollListener();
        actionSearch = false;
        resetPage();
        // Must follow resetPage so that the first request asks for page 1 and fills a fresh list.
        getCourse();

        return view;
    }

    public void init(View v) {
        recyclerView= (RecyclerView) v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageLayout=(LinearLayout) v.findViewById(R.id.messageLayout);
        message=(TextView) v.findViewById(R.id.message);
        refreshBtn = (Button) v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

    }


    private int previousTotal = 0; // The total number of items in the dataset from the previous load
    private boolean loading = true; // True if we are still waiting for the last set of data to load
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Page to request next; it starts at 1, only the scroll listener advances it and resetPage
     * puts it back to 1.
     */
    int pageNumber=1;

    public void setScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount=linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // While a page is still pending, the next page waits until the adapter's item
                // count grows past previousTotal. A reply that adds no items leaves loading true,
                // so no further pages are requested until resetPage runs.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Triggers when at most visibleThreshold items lie below the first visible one.
                // Example: with 20 items, 6 children on screen and first visible position 10, 20 -
                // 6 = 14 <= 10 + 5 = 15, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    // In search mode the next page is requested with no connectivity check; the
                    // plain listing only advances while getActivity reports a connection.
                    if (actionSearch) {
                        pageNumber++;
                        Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));

                        loading = true;
                    } else if (AppUtils.isConnectingToInternet(getActivity())) {

                        pageNumber++;

                        getCourse();

                        loading = true;
                    }

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(" requestCode " + requestCode + " resultCode : " + resultCode);
    }

    @Override
    public void onRefresh() {
        // Runs before the request, so a refresh always restarts at page 1 with an empty list.
        resetPage();

        // The branch depends on searchText, not on actionSearch. onResume clears searchText
        // outside search mode, so a later refresh reloads the plain list.
        if ("".equalsIgnoreCase(searchText)) {
            actionSearch = false;
            getCourse();
        } else {
            Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Wrapped in try/catch so that a failure while logging the screen view cannot stop
        // onResume.
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Featured ShortListed ");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ShortListedActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.logScreenAnalytics(getActivity(),"Other ShortListed Courses","OtherShortlistedFragment");

        // Cleared on resume outside search mode, so a later refresh loads the plain list.
        if (!actionSearch) {
            searchText="";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            // Sets the course search tab redirection to 1, then asks the host to show page 3
            // through the HomeActionListener captured in onAttach.
            case R.id.refreshBtn: {  AppUtils.setSearchCourseTabRediretion(getActivity(), 1);
                listener.displayPage(3);
                break;
            }

        }
    }

    /**
     * Counts replies received since the last resetPage. Replies that are empty or report a non-200
     * code show a message only while this count is at most 1, that is, for the first page.
     */
    int searchPageCounter = 0;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
String searchText="";
    /**
     * Shows the refresh spinner and posts a form-encoded body to url. The body carries the page
     * number, agent ID, user ID, match_course_hide=Y, four empty filter fields and searchText as
     * the keyword. If encoding throws, the exception is only printed, data stays empty and the
     * request is still executed.
     */
    private void Courses(String url, final String pageNumber) {

        String data = "";

        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        try {
            data = "page_number" + "=" + URLEncoder.encode(pageNumber, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&" + "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+
                    "&" + "match_course_hide" + "=" + URLEncoder.encode("Y", "UTF-8")+
                    "&filter[filter_country_id]" + "=" + URLEncoder.encode("", "UTF-8")+
                    "&filter[scholarship]" + "=" + URLEncoder.encode("", "UTF-8")+
                    "&filter[perfect_match]" + "=" + URLEncoder.encode("", "UTF-8")+
                    "&filter[filter_institute_id]" + "=" + URLEncoder.encode("", "UTF-8")+
                    "&" + "keyword" + "=" + URLEncoder.encode(searchText, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        // Keeps the list that is current when the request starts; the callback compares identities
        // to tell whether resetPage has run since.
        final ArrayList<CourseInfo> requestList = shortListedCourseDataArrayList;
        serverConnector.setDataDowmloadListner(response -> {
            // A reply that belongs to a list replaced by resetPage is dropped.
            if (requestList != shortListedCourseDataArrayList) {
                return;
            }
            try {
                L.e("Courses : "+response);
                // Incremented before the reply is parsed, so the first reply after resetPage sees
                // a count of 1.
                searchPageCounter++;
                swipeRefreshLayout.setRefreshing(false);
                JSONObject jObject;

                try {
                    jObject = new JSONObject(response);
                    // The Code value is compared as a string, so a reply whose Code is "200" is
                    // treated as success.
                    if ("200".equalsIgnoreCase(jObject.getString("Code"))) {

                        if (jObject.has("Payload")) {
                            JSONArray payloadArray = jObject.getJSONArray("Payload");
                            if (payloadArray.length() > 0) {
                                // A non-empty page hides any earlier error message; nothing else
                                // hides it.
                                messageLayout.setVisibility(View.GONE);

                                for (int i = 0; i < payloadArray.length(); i++) {
                                    JSONObject singlePayload = payloadArray.getJSONObject(i);

                                    CourseInfo obj = new CourseInfo();

                                    if(singlePayload.has("course_name")){
                                        obj.title = singlePayload.getString("course_name");
                                    }
                                    if(singlePayload.has("institute_id")){
                                        obj.institute_id = singlePayload.getString("institute_id");
                                    }
                                    if(singlePayload.has("institute_name")){
                                        obj.institute_name = singlePayload.getString("institute_name");
                                    }
                                    if(singlePayload.has("course_country")){
                                        obj.course_country = singlePayload.getString("course_country");
                                    }
                                    if(singlePayload.has("subcategory_title")){
                                        obj.subcategory_title = singlePayload.getString("subcategory_title");
                                    }
                                    // Every parsed item is marked as liked, whatever the payload
                                    // contains.
                                    obj.is_like = true;
                                    if(singlePayload.has("converted_amount_tution_fee")){
                                        obj.converted_amount_tution_fee = singlePayload.getString("converted_amount_tution_fee");
                                    }
                                    if(singlePayload.has("converted_amount_application_fee")) {
                                        obj.converted_amount_application_fee = singlePayload.getString("converted_amount_application_fee");
                                    }
                                    if(singlePayload.has("application_fee")){
                                        obj.application_fee = singlePayload.getString("application_fee");
                                    }
                                    if(singlePayload.has("course_image")) {
                                        obj.country_image = singlePayload.getString("course_image");
                                    }
                                    if(singlePayload.has("course_id")){
                                        obj.id = singlePayload.getString("course_id");
                                    }

                                    // Items are appended in payload order, after those from
                                    // earlier pages of the same list.
                                    shortListedCourseDataArrayList.add(obj);
                                }

                            }else {
                                // An empty Payload after the first page counts as the end of the
                                // results, so the items already shown stay and no message appears.
                                if(searchPageCounter<=1){
                                    showError(jObject.getString("Message"));
                                }
                            }
                        } else {
                            // A success reply with no Payload key shows its Message on any page,
                            // not only the first.
                            showError(jObject.getString("Message"));
                        }
                    } else {
                        if(searchPageCounter<=1){
                            showError(jObject.getString("Message"));
                        }
                    }

                    // The adapter receives the current list even when nothing was added. After
                    // resetPage, an error reply therefore shows an empty list under the message.
                    try {
                        if (shortListedCourseAdapter != null) {
                            shortListedCourseAdapter.updateList(shortListedCourseDataArrayList);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Something went wrong, please try after sometime....");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError("Something went wrong, please try after sometime....");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(url);
    }
    /**
     * Makes the message layout visible with the given text; it stays visible until a reply brings
     * a non-empty Payload.
     */
    public void showError(String title) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(title);
    }
    public void getCourse() {
        // When offline, only the message is shown: no request is made and the refresh spinner is
        // not started.
        if(AppUtils.isConnectingToInternet(getActivity())) {
            Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
        } else {
            showError("No Internet Connection");
        }
    }

    /**
     * Leaves actionSearch and searchText unchanged; callers set them before or after calling this.
     */
    public void resetPage() {
        previousTotal = 0; // The total number of items in the dataset from the previous load
        loading = true; // True if we are still waiting for the last set of data to load
        visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
        firstVisibleItem=0;
        visibleItemCount=0;
        totalItemCount=0;
        pageNumber = 1;

        searchPageCounter = 0;
        // Replacing the list instead of clearing it is what makes pending replies for the old list
        // fail the identity check in Courses and get dropped.
        shortListedCourseDataArrayList = new ArrayList<CourseInfo>();

    }

    @Override
    public void OnCourseLikeDislike(boolean isLiked,String course_id) {
        actionSearch = false;
        resetPage();
        getCourse();
    }

    public void callFromParent(){
        // Registers this fragment again as InstituteDetailActivity's receiver for course
        // like/dislike events.
        InstituteDetailActivity.setInstituteActionListener(this);
    }

}
