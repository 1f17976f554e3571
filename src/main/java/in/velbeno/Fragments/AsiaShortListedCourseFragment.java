/*
 * Shows a paged, searchable list of shortlisted courses fetched from AppUtils.FavCoursesList, with
 * pull-to-refresh and endless scrolling. Every load goes through Courses. It posts the page
 * number, the agent and user ids and the search text, then on callback parses the JSON reply,
 * appends each course to the shared list and hands that list to the adapter. resetPage runs before
 * each page-1 load: it zeroes the paging counters and swaps in a fresh list, so replies to
 * requests made before the swap are dropped. actionSearch decides whether scrolling pages the
 * search or the plain list, and like or dislike events from InstituteDetailActivity trigger a
 * reload.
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

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Adapters.AsiaShortListedCourseAdapter;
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

public class AsiaShortListedCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SearchView.OnQueryTextListener, InstituteDetailActivity.InstitutionActionsListener {

    private Context context;
    AsiaShortListedCourseAdapter shortListedCourseAdapter;
    /**
     * pageNumber is the next page sent to the server; searchPageCounter counts replies kept since
     * the last resetPage; the other three are refreshed by each scroll event.
     */
    int pageNumber = 1, searchPageCounter = 0, totalItemCount, firstVisibleItem, visibleItemCount;
    private HomeActionListener listener;
    LinearLayout messageLayout;
    TextView message;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    /**
     * actionSearch makes scroll paging call Courses directly instead of getCourse, which skips the
     * connectivity check.
     */
    boolean actionSearch = false, isfirstLoad = true;
    Button refreshBtn;
    CourseInfo selectedShortListedCourseData;
    SwipeRefreshLayout swipeRefreshLayout;
    HashMap<String, String> user;
    ArrayList<CourseInfo> shortListedCourseDataArrayList;
    String searchText = "";
    /**
     * previousTotal, loading and visibleThreshold drive endless scrolling: loading blocks new page
     * requests until the item count grows past previousTotal.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;

    public static AsiaShortListedCourseFragment newInstance() {
        AsiaShortListedCourseFragment fragment = new AsiaShortListedCourseFragment();
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only this fragment's course menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.cource_menu, menu);

        final MenuItem item = menu.findItem(R.id.search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Search Courses");
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // listener stays null when the host does not implement HomeActionListener, and onClick
        // uses it for the refresh button.
        if (activity instanceof HomeActionListener) {
            listener = (HomeActionListener) activity;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only switches paging to search mode; no request is sent here.
        if (id == R.id.action_search) {
            actionSearch = true;
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        // Called on every keystroke, so each change resets paging and sends a new request; the
        // reference check in Courses drops replies to earlier keystrokes. Clearing the text goes
        // back to the unfiltered list through getCourse, which checks connectivity first.
        if ("".equals(newText)) {
            actionSearch = false;
            resetPage();
            getCourse();
        } else {
            actionSearch = true;
            resetPage();
            Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
        }
        // Returning false leaves SearchView's default handling in place.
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
        View view = inflater.inflate(R.layout.fragment_asia_short_listed_course, container, false);
        // Registered through a static setter; callFromParent registers again, so whichever
        // fragment registered last receives OnCourseLikeDislike.
        InstituteDetailActivity.setInstituteActionListener(this);
        setHasOptionsMenu(true);
        init(view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built on this first list, but resetPage replaces the field, so later
        // lists reach the adapter only through updateList in Courses.
        shortListedCourseDataArrayList = new ArrayList<>();

        shortListedCourseAdapter = new AsiaShortListedCourseAdapter(getActivity(), shortListedCourseDataArrayList);
        recyclerView.setAdapter(shortListedCourseAdapter);

        //set click Listener

        shortListedCourseAdapter.setOnItemClickListener(new AsiaShortListedCourseAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only records the tapped course; nothing is opened from here.
                CourseInfo data = shortListedCourseDataArrayList.get(position);
                selectedShortListedCourseData = data;
            }

            @Override
            public void onItemLongClick(int position, View v) {


            }


        });

        setScrollListener();
        // Starts in unfiltered mode on page 1; searchText is not cleared here.
        actionSearch = false;
        resetPage();
        getCourse();

        return view;
    }

    public void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageLayout = (LinearLayout) view.findViewById(R.id.messageLayout);
        message = (TextView) view.findViewById(R.id.message);
        refreshBtn = (Button) view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
    }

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
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager
                        .findFirstVisibleItemPosition();

                // A rise in item count means the requested page has arrived, so another may be
                // requested; a page with no items never clears loading, which stops further paging
                // until resetPage.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fetches the next page once the last visible row is within visibleThreshold of
                // the end, e.g. 20 items, 6 visible, first visible at 10: 20 - 6 = 14 <= 10 + 5 =
                // 15, so page 2 follows page 1.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    // Search paging calls Courses without the connectivity check; plain paging
                    // only advances when online, so offline scrolling keeps the same page number.
                    if (actionSearch) {
                        pageNumber = pageNumber + 1;
                        Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
                        loading = true;
                    } else if (AppUtils.isConnectingToInternet(getActivity())) {
                        pageNumber = pageNumber + 1;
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

        resetPage();
        // An active search refreshes page 1 of the same keyword and leaves actionSearch as it is.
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
        // Cleared on resume when no search is active, so a pull-to-refresh afterwards loads the unfiltered list.
        if (!actionSearch) {
            searchText = "";
        }
        AppUtils.logScreenAnalytics(getActivity(), "Perfect ShortListed Course", "PerfectShortListedFragment");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refreshBtn) {
            // Asks the host to show its page 3; listener comes from onAttach(Activity).
            listener.displayPage(3);
        }

    }

    private void Courses(String url, final String page_number) {

        String data = "";
        // The callback stops the spinner only for replies that are kept; after a stale reply is
        // dropped, the newer request's reply stops it.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        try {
            // URL-encoded form body with empty filter values and the search text as keyword. If
            // any encode call throws, the assignment never happens and the request goes out with
            // the empty body.
            data = "page_number=" + URLEncoder.encode(page_number, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" + "user_id"

                    + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "match_course_hide" + "=" + URLEncoder.encode("", "UTF-8") + "&"

                    + "filter[filter_country_id]" + "=" + URLEncoder.encode("", "UTF-8") + "&"

                    + "filter[scholarship]" + "=" + URLEncoder.encode("", "UTF-8") + "&"
                    + "filter[perfect_match]" + "=" + URLEncoder.encode("", "UTF-8") + "&"

                    + "filter[filter_institute_id]" + "=" + URLEncoder.encode("", "UTF-8") + "&"
                    + "keyword" + "=" + URLEncoder.encode(searchText, "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();

        }


        // Captured so the callback can tell whether resetPage swapped the list after this request
        // was sent; if so, the reply belongs to an old page or keyword and is ignored.
        final ArrayList<CourseInfo> requestList = shortListedCourseDataArrayList;
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(result -> {

                try {
                    L.e("Courses : " + result);
                    if (requestList != shortListedCourseDataArrayList) {
                        return;
                    }
                    // Counted only for replies that are kept, so a value of 1 marks the first
                    // reply after a reset.
                    searchPageCounter = searchPageCounter + 1;
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        if ("200".equalsIgnoreCase(mainObject.getString("Code"))) {

                            if (mainObject.has("Payload")) {
                                JSONArray jData = mainObject.getJSONArray("Payload");
                                // An empty payload shows the server message only on the first
                                // reply; an empty later page leaves the loaded rows and the
                                // message area as they were.
                                if (jData.length() > 0) {
                                    messageLayout.setVisibility(View.GONE);
                                } else {
                                    if (searchPageCounter <= 1) {
                                        showError(mainObject.getString("Message"));
                                    }
                                }

                                for (int i = 0; i < jData.length(); i++) {
                                    JSONObject jObj = jData.getJSONObject(i);
                                    CourseInfo courseInfo = new CourseInfo();

                                    if (jObj.has("course_name")) {
                                        courseInfo.title = jObj.getString("course_name");
                                    }
                                    if (jObj.has("institute_id")) {
                                        courseInfo.institute_id = jObj.getString("institute_id");
                                    }
                                    if (jObj.has("institute_name")) {
                                        courseInfo.institute_name = jObj.getString("institute_name");
                                    }


                                    if (jObj.has("course_country")) {
                                        courseInfo.course_country = jObj.getString("course_country");
                                    }

                                    if (jObj.has("subcategory_title")) {
                                        courseInfo.subcategory_title = jObj.getString("subcategory_title");
                                    }

                                    // Every parsed course is marked liked, whatever the reply
                                    // contains.
                                    courseInfo.is_like = true;
                                    if (jObj.has("converted_amount_tution_fee")) {
                                        courseInfo.converted_amount_tution_fee = jObj.getString("converted_amount_tution_fee");
                                    }

                                    if (jObj.has("converted_amount_application_fee")) {
                                        courseInfo.converted_amount_application_fee = jObj.getString("converted_amount_application_fee");
                                    }

                                    if (jObj.has("application_fee")) {
                                        courseInfo.application_fee = jObj.getString("application_fee");
                                    }

                                    if (jObj.has("course_image")) {
                                        // The course_image value is stored in the country_image
                                        // field.
                                        courseInfo.country_image = jObj.getString("course_image");
                                    }
                                    if (jObj.has("course_id")) {
                                        courseInfo.id = jObj.getString("course_id");
                                    }

                                    shortListedCourseDataArrayList.add(courseInfo);

                                }
                            } else {
                                // A 200 reply with no Payload shows the message on any page,
                                // unlike the empty-payload and non-200 cases.
                                showError(mainObject.getString("Message"));
                            }

                        } else {
                            // Non-200 codes show the server message only for the first reply after
                            // a reset.
                            if (searchPageCounter <= 1) {
                                showError(mainObject.getString("Message"));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error, including a missing Code or Message key, shows a
                        // generic error and returns before updateList, so courses appended before
                        // the failure stay in the list without the adapter being told.
                        e.printStackTrace();
                        showError("Something went wrong, please try after sometime....");
                        return;
                    }

                    try {
                        if (shortListedCourseAdapter != null) {
                            // Passes the current list, which after a reset is a different object
                            // from the one the adapter was built with.
                            shortListedCourseAdapter.updateList(shortListedCourseDataArrayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Something went wrong, please try after sometime....");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

        });

        serverConnector.execute(new String[]{url});
    }

    /**
     * Shows the message area without hiding the list or the refresh layout.
     */
    public void showError(String messgae) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(messgae);
    }

    public void getCourse() {
        // Offline, no request is sent and the refresh spinner is not started.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Courses(AppUtils.FavCoursesList, String.valueOf(pageNumber));
        } else {
            showError("No Internet Connection");
        }
    }

    public void resetPage() {
        // loading starts true and previousTotal at 0, so the first scroll event after page 1
        // arrives clears loading.
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;
        // A new list object rather than a clear, because requests already in flight hold the old
        // one and are ignored by the check in Courses.
        shortListedCourseDataArrayList = new ArrayList<>();
    }

    @Override
    public void OnCourseLikeDislike(boolean isLike, String courseId) {
        actionSearch = false;
        resetPage();
        getCourse();

    }

    public void callFromParent() {
        // Re-registers this fragment as the listener, taking the slot from whichever caller set it
        // last.
        InstituteDetailActivity.setInstituteActionListener(this);
    }
}
