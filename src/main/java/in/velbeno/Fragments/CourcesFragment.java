/*
 * Shows a paged, searchable and filterable list of courses fetched from the server, and lets the
 * user like or unlike a course or open its institute's details. Every fresh load calls
 * resetRecyclerState first, which bumps requestGeneration, empties the shared coursesList and
 * reinstalls the endless-scroll listener, and then calls Courses. Courses posts the current
 * filters and keyword through ServerConnector, and its callback appends parsed rows to
 * coursesList. The filter dialog fetches its country, level, category and sub-category lists once
 * and caches them, each led by an empty-id placeholder, and updateFilterCount turns the non-empty
 * ids into a toolbar badge. A like goes to the server first and is written to the local CourceInfo
 * table only when the server answers with code 200.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Adapters.CourceAdapter;
import in.velbeno.Adapters.FilterCountryAdapter;
import in.velbeno.Adapters.LabelDPAdapter;
import in.velbeno.Adapters.SubCategoryDPAdapter;
import in.velbeno.CategoryDPAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Models.Country;
import in.velbeno.Models.CourseInfo;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.EndlessRecyclerViewScrollListener;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives like changes made inside InstituteDetailActivity through OnCourseLikeDislike, but only
 * after callFromParent has registered this instance as that activity's listener.
 */
public class CourcesFragment extends Fragment implements InstituteDetailActivity.InstitutionActionsListener {

    public static final int RESULT_CODE_COURSE_APPLY = 17;

    /**
     * Set in onAttach and used as the adapter context, for system services, and cast to
     * HomeActivity and AppCompatActivity, so the host activity must be a HomeActivity.
     */
    private Context context;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;

    private CourceAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private TextView nodata, tv_filter_count;
    private Menu myMenu;
    private Button courseRedirectionButton;

    /**
     * The scroll listener currently attached to recyclerView; setListener replaces it on every
     * fresh load, so page counting starts over from a new instance.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    /**
     * When true, the next successful Courses response clears coursesList before appending, then
     * resets this flag, so the refresh happens once.
     */
    boolean isrefresh = false;
    /**
     * Bumped on every fresh load, so responses to requests made before it are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Keyword sent as the keyword parameter on later loads; an empty string sends an empty
     * keyword, and swipe refresh or collapsing the search view resets it to empty.
     */
    String searchString = "";
    /**
     * Page number used for every fresh load; later pages come from the page value that the scroll
     * listener passes to onLoadMore.
     */
    private String count = "1";

    /**
     * The same list instance is handed to CourceAdapter, so this field is never reassigned; rows
     * are changed in place and then announced with notifyDataSetChanged.
     */
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Only the keys are used: getSelectedInstitute joins them into the filter[filter_institute_id]
     * value. onActivityResult replaces the whole map.
     */
    private HashMap<String,String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;
    Spinner projectSpinner;
    /**
     * Id of the country chosen in the filter dialog and sent as filter_country_id; the placeholder
     * entry sets it to "", which updateFilterCount treats as no filter.
     */
    String countryId = "";

    /**
     * Cached after the first successful fetch, so later dialogs reuse it instead of calling
     * getCountryList again.
     */
    ArrayList<Country> countryArrayList;
    FilterCountryAdapter filterCountryAdapter;

    Spinner labelSpinner;
    /**
     * Selected level id, sent as filter_level_id; "" comes from the placeholder row.
     */
    String labelId = "";

    ArrayList<BranchListData> labelArrayList;
    LabelDPAdapter filterLabelAdapter;

    Spinner categorySpinner;
    /**
     * Selected category id, sent as filter_category_id; choosing a category also fetches its
     * sub-categories.
     */
    String category_Id = "";

    ArrayList<BranchListData> categoryArrayList;
    CategoryDPAdapter filterCategoryAdapter;

    Spinner subCategorySpinner;
    /**
     * Selected sub-category id, sent as filter_sub_category_id; getSubCategoryList uses it to
     * restore the spinner position after a new list arrives.
     */
    String sub_category_Id = "";

    /**
     * Filled only by getSubCategoryList, which runs when a category is selected; the dialog never
     * fetches this list itself.
     */
    ArrayList<BranchListData> subCategoryArrayList;
    SubCategoryDPAdapter filterSubCategoryAdapter;

    /**
     * Takes no arguments; filters and paging state live in instance fields and start at their
     * defaults.
     */
    public static CourcesFragment newInstance() {
        CourcesFragment fragment = new CourcesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and the adapters need the context before any other
        // callback supplies it.
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cources, container, false);
        // Runs before setUpView so that setHasOptionsMenu is already set for this view.
        restoreActionbar();


        setUpView(view);
        // Registration belongs to the view's lifetime and is undone in onDestroyView, so each
        // created view holds one registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((likeCourseReceiver),
                new IntentFilter("likeCourseUpdate")
        );

        return view;
    }

    /**
     * Builds the progress dialog, the list and swipe-to-refresh, then starts the first page load
     * if a connection is available.
     */
    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        courseRedirectionButton = (Button) view.findViewById(R.id.courseRedirectionButton);
        // The click handler casts the parent fragment to MatchUnmatchCoursesFragment, so this
        // fragment must be nested inside one for the button to work.
        courseRedirectionButton.setOnClickListener(view1 -> ((MatchUnmatchCoursesFragment) getParentFragment()).goToPerfectMatch());

        nodata = (TextView) view.findViewById(R.id.nodata);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter reads coursesList directly, which is why every change below is followed by
        // notifyDataSetChanged.
        adapter = new CourceAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // A pull-to-refresh drops the keyword, marks the next response as a refresh and reloads
        // page one with the current filters.
        swiperefresh.setOnRefreshListener(() -> {
            searchString = "";
            isrefresh = true;
            isSearching = false;

            // The pull indicator is hidden at once; Courses turns it back on for the duration of
            // the request.
            swiperefresh.setRefreshing(false);

            // Collapses the first menu item's action view if it is expanded, so the toolbar no
            // longer shows a query after the keyword has been cleared.
            if (myMenu != null)
                if (myMenu.getItem(0) != null)
                    if (myMenu.getItem(0).isActionViewExpanded())
                        myMenu.getItem(0).collapseActionView();


            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Best Match Courses For You...");
                resetRecyclerState();
                // The keyword is passed as a literal empty string here, matching the searchString
                // that was just cleared.
                Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,"");
            } else
                AppUtils.toast(getActivity(), "No internet connection");
        });


        // Initial load when the view is built; when offline the list stays empty until a refresh
        // or search.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            resetRecyclerState();
            Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,"");
        } else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    /**
     * Any broadcast with the likeCourseUpdate action reloads page one with the current filters and
     * keyword, so the like state shown matches the server.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            coursesList.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context)) {
                resetRecyclerState();
                Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
            } else
                AppUtils.toast(getActivity(), "No internet connection");
        }
    };

    /**
     * Removes the previous listener before adding the new one, so exactly one listener drives
     * paging at a time. The new instance is also stored in the field and returned.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager){
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Loads the next page without resetRecyclerState, so requestGeneration is
                // unchanged, the response is accepted, and its rows are appended below the current
                // ones.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");
                    Courses(page + "", countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
            }

            @Override
            public void onLastPageCall(int page) {

            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Must run before Courses for any fresh load. Bumping the generation first makes earlier
     * in-flight responses stale: if a generation-3 request is pending and the user submits a
     * search, the counter becomes 4 and the generation-3 reply is ignored. Clearing and notifying
     * removes old rows at once, and the new scroll listener restarts page counting.
     */
    private void resetRecyclerState(){
        requestGeneration++;
        if (coursesList != null){
            coursesList.clear();
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * Dispatches on the id of the clicked child view; postion indexes coursesList, the list the
     * adapter draws from.
     */
    private CourceAdapter.Onclick listner = new CourceAdapter.Onclick() {
        @Override
        public void onclick(View view, int postion) {

            CourseInfo courseDetail = coursesList.get(postion);
            if (view.getId() == R.id.instituteTxt) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                // The three navigation branches send the same extras; only the baseLay branch adds
                // infoType "course".
                intent.putExtra("instituteID", courseDetail.institute_id);
                intent.putExtra("courceID", courseDetail.id);
                intent.putExtra("instituteName", courseDetail.institute_name);
                intent.putExtra("country", courseDetail.course_country);
                intent.putExtra("logo", courseDetail.country_image);
                intent.putExtra("isFav", courseDetail.is_like);
                startActivity(intent);
            } else if (view.getId() == R.id.baseLay) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", courseDetail.institute_id);
                intent.putExtra("courceID", courseDetail.id);
                intent.putExtra("infoType", "course");
                intent.putExtra("instituteName", courseDetail.institute_name);
                intent.putExtra("country", courseDetail.course_country);
                intent.putExtra("logo", courseDetail.country_image);
                intent.putExtra("isFav", courseDetail.is_like);

                startActivity(intent);
            } else if (view.getId() == R.id.fav_btn) {
                // Flips the like state before the request, so the new state is what gets sent: a
                // course that was not liked sends "true", and CourceLike shows the adding message.
                courseDetail.is_like = !courseDetail.is_like;
                if (AppUtils.isConnectingToInternet(getActivity()))
                    CourceLike(courseDetail.id, String.valueOf(courseDetail.is_like), courseDetail);
                else {
                    // When offline no request is made, so the flip is undone and the row keeps its
                    // earlier state.
                    courseDetail.is_like = !courseDetail.is_like;
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (view.getId() == R.id.favTextBtn) {
                courseDetail.is_like = !courseDetail.is_like;
                if (AppUtils.isConnectingToInternet(getActivity()))
                    CourceLike(courseDetail.id, String.valueOf(courseDetail.is_like), courseDetail);
                else {
                    courseDetail.is_like = !courseDetail.is_like;
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (view.getId() == R.id.imageLayout) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", courseDetail.institute_id);
                intent.putExtra("courceID", courseDetail.id);
                intent.putExtra("instituteName", courseDetail.institute_name);
                intent.putExtra("country", courseDetail.course_country);
                intent.putExtra("logo", courseDetail.country_image);
                intent.putExtra("isFav", courseDetail.is_like);
                startActivity(intent);
            }
        }
    };

    /**
     * Joins the items with commas, without a leading or trailing comma. For example ["a","b","c"]
     * gives "a,b,c", and an empty list gives "".
     */
    public String getSelection(ArrayList<String> list) {
        String item = "";
        for (int counter = 0; counter < list.size(); counter++) {
            if (counter == 0) {
                item = list.get(counter);
            } else {
                item += "," + list.get(counter);
            }
        }

        return item;
    }
    /**
     * Joins the map's keys with commas and ignores the values; the order follows HashMap
     * iteration, so keys "5" and "9" may come out as "5,9" or "9,5". An empty map gives "".
     */
    public String getSelectedInstitute(HashMap<String,String> list) {
        int i = 0;
        String item = "";
        for (String s : list.keySet()){
            if (i == 0) {
                item = s;
            } else {
                item += "," + s;
            }
            i ++;
        }
        return item;
    }

    /**
     * Keeps the menu for the swipe-refresh collapse, takes the badge TextView from the filter
     * item's action view, wires the search view, and calls updateFilterCount last so a recreated
     * menu shows the current filter count.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.course_menu, menu);
        myMenu = menu;
        MenuItem filterItem = menu.findItem(R.id.filter);
        View actionView = filterItem.getActionView();

        tv_filter_count = (TextView) actionView.findViewById(R.id.tv_filter_count);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Uses the searchable configuration of the host HomeActivity for this search view.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query stores it and starts a fresh page-one load. Returning false
                // lets SearchView also run its default submit handling.
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    searchString = query;
                    resetRecyclerState();
                    Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a fresh load; because each one bumps requestGeneration,
                // only the response to the latest text fills the list.
                searchString = newText;
                resetRecyclerState();
                Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
                return false;
            }
        });


        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view clears the keyword and reloads without it; returning
                // true lets the collapse go ahead.
                isSearching = false;
                searchString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");

                return true;
            }
        });

        // Tapping the badge's action view hides the keyboard and opens the filter dialog.
        actionView.setOnClickListener(view -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });
        updateFilterCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * The spinner listeners write their id fields as soon as an item is chosen, so a choice stays
     * in effect even if the dialog is closed without applying. Apply and Reset start a fresh load,
     * and Close only refreshes the badge. Each spinner reselects the stored id from its cached
     * list, falling back to position 0, the placeholder.
     */
    public void showDialogFilter(Activity activity) {
        isSearching = true;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.match_course_filter_dialog);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.linear3);

        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        labelSpinner = (Spinner) dialog.findViewById(R.id.labelSpinner);
        categorySpinner = (Spinner) dialog.findViewById(R.id.categorySpinner);
        subCategorySpinner = (Spinner) dialog.findViewById(R.id.subCategorySpinner);

        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
        // Clears only the four dialog ids; the institute filter and keyword are kept for the
        // reload.
        dialog.findViewById(R.id.reset).setOnClickListener(view -> {
            isSearching = false;

            countryId = "";
            sub_category_Id = "";
            category_Id = "";
            labelId = "";

            resetRecyclerState();
            Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
            updateFilterCount();
            dialog.dismiss();
        });
        close.setOnClickListener(view -> {
            isSearching = false;
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });
        // Applies whatever the spinners have already written into the id fields.
        btn_add.setOnClickListener(v -> {
            isSearching = true;
            resetRecyclerState();
            Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
            updateFilterCount();
            dialog.dismiss();
        });

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                            // The placeholder row carries id "", so choosing it
                                                            // removes the country filter.
                                                            Country item = (Country) filterCountryAdapter.getItem(i);
                                                            countryId = item.getId();
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
        );
        // Restores the earlier choice by scanning for the stored id; the last match wins, and when
        // nothing matches the position stays 0. If countryId "7" sits at index 3, index 3 is
        // selected.
        if (countryArrayList != null && countryArrayList.size() > 0) {
            int arrayPosition = 0;
            for (int i = 0; i < countryArrayList.size(); i++) {
                Country country = countryArrayList.get(i);
                if (countryId.equals(country.getId())) {
                    arrayPosition = i;
                }
            }
            // A new adapter is built each time because every dialog creates a fresh Spinner.
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(arrayPosition);
        } else {
            // With no cached list, getCountryList fetches one and attaches it to projectSpinner,
            // which by then points at this dialog's spinner.
            getCountryList();
        }


        labelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                            BranchListData item = (BranchListData) filterLabelAdapter.getItem(i);
                                                            labelId = item.getBranch_id();

                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
        );
        // Same restore-or-fetch step as the country spinner, applied to levels and labelId.
        if (labelArrayList != null && labelArrayList.size() > 0) {
            int arrayPosition = 0;
            for (int i = 0; i < labelArrayList.size(); i++) {
                BranchListData label = labelArrayList.get(i);
                if (labelId.equals(label.getBranch_id())) {
                    arrayPosition = i;
                }
            }
            filterLabelAdapter = new LabelDPAdapter(getActivity(), labelArrayList);
            labelSpinner.setAdapter(filterLabelAdapter);
            labelSpinner.setSelection(arrayPosition);
        } else {
            getLabelList();
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                            // Each category choice triggers a sub-category
                                                            // fetch, including the placeholder, which sends an
                                                            // empty course_category_id.
                                                            BranchListData item = (BranchListData) filterCategoryAdapter.getItem(i);
                                                            category_Id = item.getBranch_id();
                                                            getSubCategoryList(category_Id);
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
        );

        // Same restore-or-fetch step, applied to categories and category_Id.
        if (categoryArrayList != null && categoryArrayList.size() > 0) {
            int arrayPosition = 0;
            for (int i = 0; i < categoryArrayList.size(); i++) {
                BranchListData category = categoryArrayList.get(i);
                if (category_Id.equals(category.getBranch_id())) {
                    arrayPosition = i;
                }
            }
            filterCategoryAdapter = new CategoryDPAdapter(getActivity(), categoryArrayList);
            categorySpinner.setAdapter(filterCategoryAdapter);
            categorySpinner.setSelection(arrayPosition);
        } else {
            getCategoryList();
        }

        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                            BranchListData item = (BranchListData) filterSubCategoryAdapter.getItem(i);
                                                            sub_category_Id = item.getBranch_id();

                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
        );

        // Sub-categories are shown only from the cache; a new list arrives when a category
        // selection calls getSubCategoryList.
        if (subCategoryArrayList != null && subCategoryArrayList.size() > 0) {
            int arrayPosition = 0;
            for (int i = 0; i < subCategoryArrayList.size(); i++) {
                BranchListData subCategory = subCategoryArrayList.get(i);
                if (sub_category_Id.equals(subCategory.getBranch_id())) {
                    arrayPosition = i;
                }
            }
            filterSubCategoryAdapter = new SubCategoryDPAdapter(getActivity(), subCategoryArrayList);
            subCategorySpinner.setAdapter(filterSubCategoryAdapter);
            subCategorySpinner.setSelection(arrayPosition);
        }

        // Shown only after every spinner is wired; list fetches started above fill their spinners
        // when they complete.
        dialog.show();
    }
    /**
     * Posts form-encoded parameters and, on code 200, replaces the cache with a placeholder
     * followed by the server's countries. Entries without country_id or country_name keep those
     * fields unset.
     */
    private void getCountryList() {

        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "crm_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "interested_country=" + URLEncoder.encode("", "UTF-8") + "&" +
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

            // Logs the full parameter string, including agent and user ids.
            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject data = new JSONObject(response);
                int code = data.getInt("Code");
                if (code == 200) {
                    JSONObject payload = data.getJSONObject("Payload");
                    countryArrayList = new ArrayList<>();

                    // Placeholder entry with an empty id means "no country filter"
                    Country basicCountry = new Country();
                    basicCountry.setId("");
                    basicCountry.setName("Select a Country");
                    countryArrayList.add(basicCountry);

                    JSONArray countryArray = payload.getJSONArray("countries");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject jsonObject = countryArray.getJSONObject(i);
                        Country country = new Country();

                        if (jsonObject.has("country_id"))
                            country.setId(jsonObject.getString("country_id"));
                        if (jsonObject.has("country_name"))
                            country.setName(jsonObject.getString("country_name"));

                        countryArrayList.add(country);
                    }
                } else {
                    String message = data.getString("Message");
                }

                // Runs after either branch; after a non-200 reply an adapter is attached only if
                // an earlier list is cached.
                if (countryArrayList != null && countryArrayList.size() > 0) {
                    if (projectSpinner != null) {
                        filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                        projectSpinner.setAdapter(filterCountryAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        serverConnector.execute(AppUtils.FilerCountryList);
    }

    /**
     * Same request shape as getCountryList but with interested_country=Y; on code 200 it reads the
     * levels array, whose id and name go into BranchListData.
     */
    private void getLabelList() {

        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "crm_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "interested_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject data = new JSONObject(response);
                int code = data.getInt("Code");
                if (code == 200) {
                    JSONObject payload = data.getJSONObject("Payload");
                    labelArrayList = new ArrayList<>();

                    // Empty-id placeholder at index 0 so the spinner can stand for no level
                    // filter.
                    BranchListData basicBranch = new BranchListData();
                    basicBranch.setBranch_id("");
                    basicBranch.setBranch_name("Select a Level");
                    labelArrayList.add(basicBranch);

                    JSONArray levelsArray = payload.getJSONArray("levels");
                    for (int i = 0; i < levelsArray.length(); i++) {
                        JSONObject jsonObject = levelsArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        if (jsonObject.has("id"))
                            label.setBranch_id(jsonObject.getString("id"));
                        if (jsonObject.has("name"))
                            label.setBranch_name(jsonObject.getString("name"));

                        labelArrayList.add(label);
                    }
                }

                // Attaches the list only while a dialog's level spinner exists; before any dialog
                // is built the list is still cached for later.
                if (labelArrayList != null && labelArrayList.size() > 0) {
                    if (labelSpinner != null) {
                        filterLabelAdapter = new LabelDPAdapter(getActivity(), labelArrayList);
                        labelSpinner.setAdapter(filterLabelAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        serverConnector.execute(AppUtils.FilerLevelList);
    }

    /**
     * Fetches course categories; course_category_id and course_category_title map to the branch id
     * and name.
     */
    private void getCategoryList() {

        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "crm_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "interested_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject data = new JSONObject(response);
                int code = data.getInt("Code");
                if (code == 200) {
                    JSONObject payload = data.getJSONObject("Payload");
                    categoryArrayList = new ArrayList<>();

                    // Empty-id placeholder at index 0, meaning no category filter.
                    BranchListData basicBranch = new BranchListData();
                    basicBranch.setBranch_id("");
                    basicBranch.setBranch_name("Select a Category");
                    categoryArrayList.add(basicBranch);

                    JSONArray courseArray = payload.getJSONArray("course_categories");
                    for (int i = 0; i < courseArray.length(); i++) {
                        JSONObject jsonObject = courseArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        if (jsonObject.has("course_category_id"))
                            label.setBranch_id(jsonObject.getString("course_category_id"));
                        if (jsonObject.has("course_category_title"))
                            label.setBranch_name(jsonObject.getString("course_category_title"));

                        categoryArrayList.add(label);
                    }
                }

                if (categoryArrayList != null && categoryArrayList.size() > 0) {
                    if (labelSpinner != null) {
                        filterCategoryAdapter = new CategoryDPAdapter(getActivity(), categoryArrayList);
                        categorySpinner.setAdapter(filterCategoryAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        serverConnector.execute(AppUtils.FilerCategoryList);
    }

    /**
     * Fetches the sub-categories of the given category id and replaces the cache on code 200, then
     * reselects the previously chosen sub-category.
     */
    private void getSubCategoryList(String category) {

        String parameter = "";
        try {
            parameter = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "crm_country=" + URLEncoder.encode("Y", "UTF-8") + "&" +
                    "course_category_id=" + URLEncoder.encode(category, "UTF-8") + "&" +
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

            L.e("parameter Country : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject data = new JSONObject(response);
                int code = data.getInt("Code");
                if (code == 200) {
                    JSONObject payload = data.getJSONObject("Payload");
                    subCategoryArrayList = new ArrayList<>();

                    // Empty-id placeholder at index 0, meaning no sub-category filter.
                    BranchListData basicBranch = new BranchListData();
                    basicBranch.setBranch_id("");
                    basicBranch.setBranch_name("Select a Sub Category");
                    subCategoryArrayList.add(basicBranch);

                    JSONArray subCourseArray = payload.getJSONArray("course_sub_categories");
                    for (int i = 0; i < subCourseArray.length(); i++) {
                        JSONObject jsonObject = subCourseArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        if (jsonObject.has("course_sub_category_id"))
                            label.setBranch_id(jsonObject.getString("course_sub_category_id"));
                        if (jsonObject.has("course_sub_category_title"))
                            label.setBranch_name(jsonObject.getString("course_sub_category_title"));

                        subCategoryArrayList.add(label);
                    }
                }

                if (subCategoryArrayList != null && subCategoryArrayList.size() > 0) {
                    if (subCategorySpinner != null) {
                        filterSubCategoryAdapter = new SubCategoryDPAdapter(getActivity(), subCategoryArrayList);
                        subCategorySpinner.setAdapter(filterSubCategoryAdapter);
                    }
                }



                // Looks up the stored sub_category_Id in the new list; if the earlier sub-category
                // is absent, position 0, the placeholder, is selected.
                int arrayPosition = 0;
                for (int i = 0; i < subCategoryArrayList.size(); i++) {
                    BranchListData label1 = subCategoryArrayList.get(i);
                    if (sub_category_Id.equals(label1.getBranch_id())) {
                        arrayPosition = i;
                    }
                }

                if (subCategorySpinner != null) {
                    subCategorySpinner.setSelection(arrayPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        serverConnector.execute(AppUtils.FilerSubCategoryList);
    }

    /**
     * Handles only request code 56 with a non-null intent, replacing the country, institute,
     * scholarship and perfect-match fields from its extras before reloading page one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 56 && data != null){
            countryFilter = data.getStringArrayListExtra("countryFilter");
            instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");
            scholarShipFilter = data.getStringExtra("scholarshipFilter");
            perfectMatchFilter = data.getStringExtra("perfectMatchFilter");

            if (AppUtils.isConnectingToInternet(getActivity())){
                // Reset comes before setting the message and starting the request, as in every
                // other fresh load.
                resetRecyclerState();
                progressDialog.setMessage("Finding Best Match Courses For You...");
                Courses(count, countryId,getSelectedInstitute(instituteFilter),scholarShipFilter,perfectMatchFilter,searchString);
            } else AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Casts the context to AppCompatActivity for the action bar and to HomeActivity for its drawer
     * toggle. setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this fragment.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

        setHasOptionsMenu(true);
    }

    /**
     * Sends one page request and merges its result into coursesList. The level, category and
     * sub-category ids are read from fields, while the country id, institute list and keyword come
     * from the arguments. Responses from an older generation are dropped, and a non-200 reply
     * shows the server message only when no rows are loaded.
     */
    private void Courses(String page_number, String countryFilter, String instituteFilter, String scholarShipFilter, String perfectMatchFilter, String searchString) {

        if (swiperefresh != null)
            swiperefresh.setRefreshing(true);

        // Clears any earlier no-data message while the new request is pending.
        nodata.setText("");
        // Captured in a final local so the callback can compare it with the field when the reply
        // arrives.
        final int generation = requestGeneration;
        String parameter = "";
        try {
            // Each value is URL-encoded in UTF-8, so keywords with spaces or symbols reach the
            // server intact.
            parameter = "pageNumber=" + URLEncoder.encode(page_number, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "match_course_hide=" + URLEncoder.encode("Y", "UTF-8") + "&filter_country_id=" + URLEncoder.encode(countryFilter, "UTF-8") + "&filter_level_id="  + URLEncoder.encode(labelId, "UTF-8") + "&filter_sub_category_id=" + URLEncoder.encode(sub_category_Id, "UTF-8") + "&filter_category_id="  + URLEncoder.encode( category_Id, "UTF-8") + "&" +
                    "filter[filter_institute_id]=" + URLEncoder.encode(instituteFilter, "UTF-8") + "&" +
                    "keyword=" + URLEncoder.encode(searchString, "UTF-8");

            AppLogger.logD("Courses search","ARV--> filter[filter_institute_id] : "+instituteFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                // A newer fresh load has started since this request was sent, so this reply is
                // ignored; the finally block still runs.
                if (generation != requestGeneration)
                    return;
                L.e(response);
                JSONObject data = new JSONObject(response);
                int code;
                code = data.getInt("Code");
                if (code == 200) {
                    JSONObject payload = data.getJSONObject("Payload");
                    // A refresh clears the list here, right before the new rows are added, so the
                    // old rows stay visible until a successful reply arrives.
                    if (isrefresh) {
                        isrefresh = false;
                        coursesList.clear();
                    }
                    JSONArray courses = payload.getJSONArray("courses");
                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject Record = courses.getJSONObject(i);
                        CourseInfo cources = new CourseInfo();
                        if (Record.has("title"))
                            cources.title = Record.getString("title");
                        if (Record.has("institute_id"))
                            cources.institute_id = Record.getString("institute_id");
                        if (Record.has("institute_name"))
                            cources.institute_name = Record.getString("institute_name");
                        if (Record.has("scholarship"))
                            cources.scholarship = Record.getString("scholarship");
                        if (Record.has("country"))
                            cources.course_country = Record.getString("country");
                        if (Record.has("subcategory_title"))
                            cources.subcategory_title = Record.getString("subcategory_title");
                        if(Record.has("converted_amount_tution_fee"))
                           cources.converted_amount_tution_fee = Record.getString("converted_amount_tution_fee");
                        if(Record.has("converted_amount_application_fee"))
                            cources.converted_amount_application_fee = Record.getString("converted_amount_application_fee");
                        if (Record.has("is_like"))
                            cources.is_like = Record.getBoolean("is_like");
                        if (Record.has("logo"))
                            cources.country_image = Record.getString("logo");
                        if (Record.has("course_detail")) {
                            // course_detail is read with getString and parsed again, which accepts
                            // either a nested object or a JSON string holding one; its id becomes
                            // the course id used for likes.
                            JSONObject courceDetail = new JSONObject(Record.getString("course_detail"));
                            if (courceDetail.has("id"))
                                cources.id = courceDetail.getString("id");
                            if (courceDetail.has("tution_fee"))
                                cources.course_fee = courceDetail.getString("tution_fee");
                            if (courceDetail.has("application_fee"))
                                cources.application_fee = courceDetail.getString("application_fee");

                        }
                        coursesList.add(cources);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty first page leaves nodata blank, because Courses cleared it before
                    // sending.
                    if (coursesList.size() > 0)
                        nodata.setText("");

                } else {
                    String message = data.getString("Message");
                    // When a later page fails while rows are shown, the existing rows stay and no
                    // message appears.
                    if (coursesList.size() == 0)
                        nodata.setText(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Stops the pull indicator after every reply, whether it was parsed, dropped as
                // stale, or failed.
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
            }
        });
        serverConnector.execute(AppUtils.MatchCourseList);
    }

    /**
     * Shows a blocking progress dialog whose message depends on the isLike string, then posts the
     * course id and the new status. On code 200 it saves the course locally, toasts the server's
     * message and redraws the list.
     */
    private void CourceLike(String course_id, String isLike, final CourseInfo bean) {
        if (progressDialog != null) {
            if (isLike.equalsIgnoreCase("true"))
                progressDialog.setMessage("Adding this to your Favourites...");
            else
                progressDialog.setMessage("Removing this from your Favourites...");

            progressDialog.show();
        }

        nodata.setText("");
        String parameter = "";
        try {
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "course_id=" + URLEncoder.encode(course_id, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID+ "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "status=" + URLEncoder.encode(isLike, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(parameter);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                // Dismissal has its own try so a failure there does not skip handling the
                // response.
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                AppLogger.logD("CourseFrag","CourseLike response "+response);

                JSONObject data = new JSONObject(response);
                int code = data.getInt("Code");
                if (code == 200) {
                    // The bean already holds the toggled is_like, so the saved row records the new
                    // state.
                    insertlikeInDb(bean);
                    String message = data.getString("Message");
                    AppUtils.toast(getActivity(), message);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.LikeCource);
    }

    /**
     * Writes the course's fields as one row through DbManager.replace. The finally block closes
     * the database whether the write succeeds or throws, keeping it paired with the open above.
     */
    public void insertlikeInDb(CourseInfo bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", bean.id);
            cv.put("title", bean.title);
            cv.put("institute_id", bean.institute_id);
            cv.put("institute_name", bean.institute_name);
            // Concatenating with "" turns is_eligible and is_like into their string forms, such as
            // "true" or "false".
            cv.put("is_eligible", bean.is_eligible + "");
            cv.put("is_like", bean.is_like + "");
            cv.put("course_fee", bean.course_fee);
            cv.put("application_fee", bean.application_fee);
            cv.put("course_country", bean.course_country);
            cv.put("scholarship", bean.scholarship);
            cv.put("country_image", bean.country_image);
            cv.put("converted_amount_tution_fee", bean.converted_amount_tution_fee);
            cv.put("converted_amount_application_fee", bean.converted_amount_application_fee);

            DbManager.getInstance().replace("CourceInfo", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge so filter changes made while the fragment was away are shown.
        updateFilterCount();
        AppUtils.logScreenAnalytics(getActivity(), "Other Match Courses", "OtherCourses");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, balancing the registration in onCreateView so
        // a recreated view does not add a second receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Counts how many of the four dialog ids are non-empty; the institute filter and keyword are
     * not counted. With countryId "7", category_Id "3" and the other two empty, the badge shows
     * "2".
     */
    private void updateFilterCount() {

        int count = 0;
        if (!"".equals(countryId))
            count++;

        if (!"".equals(labelId))
            count++;

        if (!"".equals(category_Id))
            count++;

        if (!"".equals(sub_category_Id))
            count++;

        setNotificationCount(String.valueOf(count));
    }

    /**
     * Does nothing until the menu has supplied the badge view; a count of "0" hides the badge, and
     * any other value shows it.
     */
    private void setNotificationCount(String count) {
        if (tv_filter_count != null) {
            if (count.equalsIgnoreCase("0")) {
                tv_filter_count.setVisibility(View.GONE);
                tv_filter_count.setText(count);
            } else {
                tv_filter_count.setVisibility(View.VISIBLE);
                tv_filter_count.setText(count);
            }
        }
    }

    /**
     * Finds the course whose id matches sourceId, ignoring case, with the last match winning, then
     * updates its like state, stores it and redraws the list.
     */
    @Override
    public void OnCourseLikeDislike(boolean isLike, String sourceId) {
        CourseInfo courseBeandb=null;
        for (int i = 0; i < coursesList.size(); i++) {
            L.e("Id :: " + coursesList.get(i).id);
            if (sourceId.equalsIgnoreCase(coursesList.get(i).id)) {
                courseBeandb = coursesList.get(i);
            }
        }

        if (courseBeandb != null) {
            courseBeandb.is_like = isLike;
        }
        insertlikeInDb(courseBeandb);
        adapter.notifyDataSetChanged();
    }

    /**
     * Registers this instance with InstituteDetailActivity's static setter; until it is called,
     * like changes made there do not reach this fragment.
     */
    public void callFromParent() {
        InstituteDetailActivity.setInstituteActionListener(this);
    }

}
