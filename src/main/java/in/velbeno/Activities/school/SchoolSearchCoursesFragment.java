/*
 * Shows course search results from the server in a paged list, with keyword search and a filter
 * dialog of dependent spinners. Filter choices live in string fields where an empty string means
 * unset; getInterestedStudentsTask encodes them with the page and keyword into each request and
 * appends the parsed courses to studentsArrayList, which the adapter draws from. Each fresh search
 * first calls resetRecyclerState, which bumps requestGeneration so replies to older requests are
 * dropped. One AsyncTask reply fills the level, category, student type and country lists, while
 * choosing a category, country or institution loads sub-categories, institutions or courses for
 * it.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Adapters.school.SchoolSearchCourseAdapter;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.ERPSearchCoursesModel;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.Models.crm.FilterUserTypeData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.IOnItemClickListener;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSearchCoursesFragment extends Fragment {
    public static final String TAG = SchoolSearchCoursesFragment.class.getName();
    /**
     * Backing list shared with SchoolSearchCourseAdapter. initViews replaces it and hands the new
     * instance to the adapter, resetRecyclerState clears it, each accepted response appends one
     * page to it, and the click listener indexes it by adapter position. Because the adapter holds
     * this same object, rows change on screen only after notifyDataSetChanged.
     */
    private ArrayList<ERPSearchCoursesModel> studentsArrayList = new ArrayList<>();
    private RecyclerView rv_businessCards;
    private ProgressDialog pd;
    private LinearLayoutManager linearLayoutManager;
    private SchoolSearchCourseAdapter interestedStudentAdapter;
    private SwipeRefreshLayout swiperefresh;
    private Context context;
    private AlertDialog dateDialogBuilder;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * queryString is the keyword sent with every page, including pages fetched by scrolling. It is
     * set on search submit and cleared when the search collapses and when the dialog's reset
     * button is pressed.
     */
    private String queryString = "", dateFromStr = "", dateToStr = "";
    /**
     * Replaced by setListener on every reset so paging starts over for the new result set. The old
     * one is removed first, so only one scroll listener is left to request pages.
     */
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Bumped by resetRecyclerState. Each request copies it when sent, and its reply is applied
     * only if the value is unchanged. For example, if page 3 is in flight at generation 4 and the
     * user submits a search, the counter becomes 5 and the page-3 reply is ignored instead of
     * being appended to the new results.
     */
    private int requestGeneration = 0;
    /**
     * The title is also kept in a static field. restoreActionbar prefers the title stored in the
     * arguments bundle and falls back to this field.
     */
    static String strtitle = "";
    private TextView tv_noData;
    private TextView tv_filter_count;
    Spinner levelSpinner,studentTypeSpinner, categorySpinner, countrySpinner, courseSpinner, institutionSpinner, subCategorySpinner;
    ProgressBar subCategoryProgressBar, institutionSpinnerProgress, courseSpinnerProgress;
    CheckBox scholarshipCB, fasttrackCB;
    RelativeLayout connectWithExpert;
    BranchListAdapter levelListAdapter, categoryListAdapter, studentTypeListAdapter, institutionListAdapter, courseListAdapter;
    FilterCountryListAdapter filterCountryListAdapter;
    FilterUserTypeAdapter filterSubCategoryAdapter;

    /**
     * Each of these lists, and subCategoryDataList below, begins with a "Select ..." placeholder
     * whose id is empty once loaded. Picking index 0 therefore sets the matching filter back to
     * "", and it stops counting toward the badge. The lists stay null until their first load
     * finishes, which showDialogFilter checks before using them.
     */
    ArrayList<BranchListData> levelDataList, countryDataList, categoryDataList, studentTypeDataList, institutionDataList, courseDataList;
    ArrayList<FilterUserTypeData> subCategoryDataList;

    /**
     * The title is stored in the arguments bundle and in strtitle.
     */
    public static SchoolSearchCoursesFragment newInstance(String stringMsg) {
        // Because strtitle is static, each call overwrites the fallback title seen by every
        // instance of this fragment, not only the one returned here.
        strtitle = stringMsg;
        SchoolSearchCoursesFragment fragment = new SchoolSearchCoursesFragment();
        Bundle args = new Bundle();
        args.putString("title", stringMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preference lookups, the system search service, the host casts in
        // restoreActionbar and the search setup, and for starting the detail activity from the
        // click listener.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_courses, container, false);
        // Analytics runs in its own try block, so a failure while logging the screen view cannot
        // stop the view from being built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Search Course School");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SchoolSearchCourseFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run before the first fetch, because a reply writes to
        // interestedStudentAdapter and tv_noData, which it creates. The filter lists are requested
        // regardless of connectivity, so the dialog can usually show level, category, student type
        // and country options on first open.
        restoreActionbar();
        initViews(view);
        new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_SCHOOL);
        // Without a connection the list stays empty until the user pulls to refresh, searches or
        // applies filters while online.
        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1, queryString);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    private void restoreActionbar() {
        // The casts in this method require the host activity to be a SchoolHome that is also an
        // AppCompatActivity. Any other host throws ClassCastException here.
        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Prefers the "title" argument. strtitle is used only when there are no arguments or the
        // key is missing.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", strtitle) : strtitle);
        ((SchoolHome) context).toggle.setDrawerIndicatorEnabled(true);

        // Without this, onCreateOptionsMenu is never called, and neither the search box nor the
        // filter badge appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);
        rv_businessCards = (RecyclerView) view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        studentsArrayList = new ArrayList<>();
        // The adapter receives studentsArrayList itself. Later clear and add calls on that list,
        // followed by notifyDataSetChanged, are what change the visible rows, so reassigning the
        // field after this point would detach it from the adapter.
        interestedStudentAdapter = new SchoolSearchCourseAdapter(getActivity(), studentsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(() -> {
            // The pull-down indicator is stopped at once. getInterestedStudentsTask turns it back
            // on while the request runs, and an accepted reply turns it off.
            swiperefresh.setRefreshing(false);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                // Resets before fetching page 1, so the old rows are cleared, stale replies are
                // ignored and scroll paging starts over.
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });


        setListener(linearLayoutManager);
    }

    private EndlessRecyclerViewScrollListener setListener(final LinearLayoutManager mLayoutManager) {
        // Removing the previous listener first keeps a single listener attached. Otherwise each
        // reset would add another one, and one scroll could request pages from several listeners.
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The page number comes from the scroll listener. The request uses queryString
                    // and whatever filter fields are set at the moment of scrolling.
                    getInterestedStudentsTask(page, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    private void resetRecyclerState() {
        // Order matters. The generation is bumped first so any reply already on its way is
        // discarded, then the rows are cleared and redrawn, then a new scroll listener replaces
        // the old one so page counting restarts. Every caller follows this with a page-1 request.
        requestGeneration++;
        if (studentsArrayList != null) {
            studentsArrayList.clear();
        }
        if (interestedStudentAdapter != null) {
            interestedStudentAdapter.notifyDataSetChanged();
        }
        setListener(linearLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_filter, menu);
        menu.findItem(R.id.noti_badg);

        MenuItem item_filter = menu.findItem(R.id.filter);
        View countActionView = item_filter.getActionView();
        // The badge view exists only after the menu is built. Until then tv_filter_count is null
        // and setNotificationCount does nothing.
        tv_filter_count = (TextView) countActionView.findViewById(R.id.tv_filter_count);
        // The filter item uses a custom action view, so clicks reach this listener rather than
        // onOptionsItemSelected. The keyboard is hidden before the dialog opens.
        countActionView.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The search configuration is looked up for the host activity's component.
        SearchableInfo info = searchManager.getSearchableInfo(((SchoolHome) context).getComponentName());
        searchView.setSearchableInfo(info);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppUtils.isConnectingToInternet(getActivity())) {

                    // Stored before the reset and fetch, so page 1 and every page loaded later by
                    // scrolling carry the same keyword.
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");

                }

                // Returning false leaves the SearchView free to perform its default submit action
                // after this fetch starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typed text is not sent while the user types; only a submit starts a search.
                return false;
            }


        });
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search clears only the keyword. The filter fields are
                        // kept, so page 1 is reloaded with the current filters alone.
                        queryString = "";
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            resetRecyclerState();
                            getInterestedStudentsTask(1, queryString);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");

                        }
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        return true; // Return true to expand action view
                    }
                });




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new Dialog on every open and reassigns the spinner, progress bar and checkbox
     * fields to its views, so list-loading tasks update the spinners of the most recently opened
     * dialog. Spinner and checkbox changes write the filter fields straight away. The add button
     * clears the list and reloads results, while closing keeps the changed values without
     * reloading.
     */
    public void showDialogFilter(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.school_search_course_toolbar_filter_dailog);
        ImageView closeButton = dialog.findViewById(R.id.close);
        levelSpinner = (Spinner) dialog.findViewById(R.id.levelSpinner);
        categorySpinner = (Spinner) dialog.findViewById(R.id.categorySpinner);
        subCategorySpinner = (Spinner) dialog.findViewById(R.id.subCategorySpinner);
        subCategoryProgressBar = (ProgressBar) dialog.findViewById(R.id.subCategoryProgressBar);
        institutionSpinnerProgress = (ProgressBar) dialog.findViewById(R.id.institutionSpinnerProgress);
        courseSpinnerProgress = (ProgressBar) dialog.findViewById(R.id.courseSpinnerProgress);
        studentTypeSpinner = (Spinner) dialog.findViewById(R.id.studentTypeSpinner);
        countrySpinner = (Spinner) dialog.findViewById(R.id.countrySpinner);
        institutionSpinner = (Spinner) dialog.findViewById(R.id.institutionSpinner);
        courseSpinner = (Spinner) dialog.findViewById(R.id.courseSpinner);
        scholarshipCB = (CheckBox) dialog.findViewById(R.id.scholarshipCB);
        fasttrackCB = (CheckBox) dialog.findViewById(R.id.fasttrackCB);
        Button addButton = (Button) dialog.findViewById(R.id.btn_add);
        Button resetButton = (Button) dialog.findViewById(R.id.reset);

        // The checkboxes are restored from the toggle fields, which hold "Y" when the option is on
        // and "" when it is off.
        if ("Y".equalsIgnoreCase(scholarshiptoggle)) {
            scholarshipCB.setChecked(true);
        }
        if ("Y".equalsIgnoreCase(fasttracktoggle)) {
            fasttrackCB.setChecked(true);
        }
        scholarshipCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Writes the field immediately, so the next request carries the choice even if the
                // dialog is closed rather than applied.
                if (isChecked) {
                    scholarshiptoggle = "Y";
                } else
                    scholarshiptoggle = "";


            }
        });

        fasttrackCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    fasttracktoggle = "Y";
                } else
                    fasttracktoggle = "";


            }
        });

        resetButton.setOnClickListener(v -> {

            if (!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B"))
                categoryId = "";


            // Every filter, the keyword and both toggles return to "", the unset value, before
            // page 1 is reloaded. The badge is then recounted, which hides it until a reply
            // supplies a default level.
            filterlevelId = "";
            categoryId = "";
            filterSubCategoryId = "";
            filterStudentTypeId = "";
            countryId = "";
            filterInstitutionId = "";
            filterCourseId = "";
            queryString = "";
            scholarshiptoggle = "";
            fasttracktoggle = "";

            resetRecyclerState();
            getInterestedStudentsTask(1, queryString);
            updateFilterCount();
            dialog.dismiss();

        });
        closeButton.setOnClickListener(v -> {
            // Close only recounts the badge and dismisses. Spinner and checkbox changes already
            // made stay in the fields, but no request is sent, so the list keeps its current rows
            // until the next fetch.
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });
        addButton.setOnClickListener(v -> {
            // Clears the list and starts over at page 1 with the filter fields as the spinners
            // left them. The badge is recounted first so it matches what is being requested.
            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1, queryString);
            dialog.dismiss();
        });

        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the placeholder with an empty id, so selecting it clears the level
                // filter.
                BranchListData branchListData = (BranchListData) levelListAdapter.getItem(position);
                filterlevelId = branchListData.getBranch_id();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData branchListData = (BranchListData) categoryListAdapter.getItem(position);
                // The sub-category list depends on the chosen category, so a new list is fetched
                // for categoryId. The saved sub-category id is kept, and that task reselects it
                // only if it still appears in the new list; otherwise the spinner is set to the
                // placeholder.
                categoryId = branchListData.getBranch_id();
                new GetFilterSubCategory().execute(AppUtils.URL_FILTER_SUB_CATEGORY_SCHOOL);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FilterUserTypeData subCategory = (FilterUserTypeData) filterSubCategoryAdapter.getItem(position);
                // Sub-category items are FilterUserTypeData, whose getFilter_user_type holds the
                // id that is sent as course_sub_category_id.
                filterSubCategoryId = subCategory.getFilter_user_type();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        studentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData branchListData = (BranchListData) studentTypeListAdapter.getItem(position);
                filterStudentTypeId = branchListData.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData branchListData = (BranchListData) filterCountryListAdapter.getItem(position);
                // Institutions are fetched per country and courses per institution, so both ids
                // are cleared before the institution list for the new country is requested.
                countryId = branchListData.getBranch_id();
                filterInstitutionId = "";
                filterCourseId = "";
                new GetFilterInstituteList().execute(AppUtils.URL_FILTER_INSTITUTION_SCHOOL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        institutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData branchListData = (BranchListData) institutionListAdapter.getItem(position);
                filterInstitutionId = branchListData.getBranch_id();
                // The course list is fetched for the chosen institution, together with the current
                // category, level and sub-category.
                new GetFilterCourseList().execute(AppUtils.URL_FILTER_COURCE_SCHOOL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData branchListData = (BranchListData) courseListAdapter.getItem(position);
                filterCourseId = branchListData.getBranch_id();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the saved choice. The loop finds the index whose id equals filterlevelId and
        // falls back to 0, the placeholder; if ids repeat, the last match wins. For example, with
        // ids ["", "4", "7"] and filterlevelId "7", pos becomes 2. When the list has not loaded
        // yet it is requested instead, and the task installs the adapter on the spinner just
        // found.
        if (levelDataList != null && levelDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < levelDataList.size(); i++) {
                BranchListData branchListData = levelDataList.get(i);
                if (filterlevelId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }

            }

            levelListAdapter = new BranchListAdapter(getActivity(), levelDataList);
            levelSpinner.setAdapter(levelListAdapter);
            levelSpinner.setSelection(pos);

        } else {
            // One GetBranchList reply fills the level, category, student type and country lists
            // together, so an empty list of any of those four kinds sends the same request.
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_SCHOOL);
        }
        if (categoryDataList != null && categoryDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < categoryDataList.size(); i++) {
                BranchListData branchListData = categoryDataList.get(i);
                if (categoryId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }

            }
            categoryListAdapter = new BranchListAdapter(getActivity(), categoryDataList);
            categorySpinner.setAdapter(categoryListAdapter);
            categorySpinner.setSelection(pos);

        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_SCHOOL);
        }
        // Sub-categories are restored by comparing filterSubCategoryId with each entry's
        // getFilter_user_type. If none are loaded yet, they are fetched for the current
        // categoryId.
        if (subCategoryDataList != null && subCategoryDataList.size() > 0) {
            int pos = 0;
            for (int i = 0; i < subCategoryDataList.size(); i++) {
                FilterUserTypeData subCategory = subCategoryDataList.get(i);
                if (filterSubCategoryId.equals(subCategory.getFilter_user_type())) {
                    pos = i;
                }

            }

            filterSubCategoryAdapter = new FilterUserTypeAdapter(getActivity(), subCategoryDataList);
            subCategorySpinner.setAdapter(filterSubCategoryAdapter);
            subCategorySpinner.setSelection(pos);

        } else {
            new GetFilterSubCategory().execute(AppUtils.URL_FILTER_SUB_CATEGORY_SCHOOL);
        }
        if (studentTypeDataList != null && studentTypeDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < studentTypeDataList.size(); i++) {
                BranchListData branchListData = studentTypeDataList.get(i);
                if (filterStudentTypeId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }
            }


            studentTypeListAdapter = new BranchListAdapter(getActivity(), studentTypeDataList);
            studentTypeSpinner.setAdapter(studentTypeListAdapter);
            studentTypeSpinner.setSelection(pos);

        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_SCHOOL);
        }
        if (countryDataList != null && countryDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < countryDataList.size(); i++) {
                BranchListData branchListData = countryDataList.get(i);
                if (countryId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }

            }


            filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
            countrySpinner.setAdapter(filterCountryListAdapter);
            countrySpinner.setSelection(pos);

        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_SCHOOL);
        }
        // Institutions are restored the same way. When none are loaded, they are fetched with the
        // current category, level, country and sub-category.
        if (institutionDataList != null && institutionDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < institutionDataList.size(); i++) {
                BranchListData branchListData = institutionDataList.get(i);
                if (filterInstitutionId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }

            }


            institutionListAdapter = new BranchListAdapter(getActivity(), institutionDataList);
            institutionSpinner.setAdapter(institutionListAdapter);
            institutionSpinner.setSelection(pos);

        } else {
            new GetFilterInstituteList().execute(AppUtils.URL_FILTER_INSTITUTION_SCHOOL);
        }
        // Courses are restored the same way. When none are loaded, they are fetched for the
        // current institution, category, level and sub-category.
        if (courseDataList != null && courseDataList.size() > 0) {

            int pos = 0;
            for (int i = 0; i < courseDataList.size(); i++) {
                BranchListData branchListData = courseDataList.get(i);
                if (filterCourseId.equals(branchListData.getBranch_id())) {
                    pos = i;
                }

            }


            courseListAdapter = new BranchListAdapter(getActivity(), courseDataList);
            courseSpinner.setAdapter(courseListAdapter);
            courseSpinner.setSelection(pos);

        } else {
            new GetFilterCourseList().execute(AppUtils.URL_FILTER_COURCE_SCHOOL);
        }
        // The dialog is shown after every listener and adapter is set, while tasks started above
        // may still be filling spinners.
        dialog.show();
    }


    /**
     * Sends one page request and, if its reply is still current, appends the parsed courses. The
     * parameter string carries the login values from AppPreferences, the page number, all filter
     * fields and the keyword, each URL-encoded, and unset filters go out as empty values. For
     * example, page 2 with keyword "fine art" and only countryId "5" set gives
     * "...&pageNumber=2...&country_id=5...&keyword=fine+art".
     */
    private void getInterestedStudentsTask(int page, String searchText) {

        if (swiperefresh != null) {
            // Shown for every request, including scroll loads. The finally block of an accepted
            // reply hides it again.
            swiperefresh.setRefreshing(true);
        }

        String param = "";


        // If any encode call throws, for example because a preference value is null, param stays
        // "" and the request is still sent with it.
        try {
            param = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode(page + "", "UTF-8") +
                    "&course_level_id=" + URLEncoder.encode(filterlevelId, "UTF-8") +
                    "&course_category_id=" + URLEncoder.encode(categoryId, "UTF-8") +
                    "&course_sub_category_id=" + URLEncoder.encode(filterSubCategoryId, "UTF-8") +
                    "&country_id=" + URLEncoder.encode(countryId, "UTF-8") +
                    "&student_type_id=" + URLEncoder.encode(filterStudentTypeId, "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(filterInstitutionId, "UTF-8") +
                    "&course_id=" + URLEncoder.encode(filterCourseId, "UTF-8") +
                    "&scholarship_offer=" + URLEncoder.encode(scholarshiptoggle, "UTF-8") +
                    "&fast_track_course=" + URLEncoder.encode(fasttracktoggle, "UTF-8") +
                    "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchText, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "View IS params :" + param);
        // Captured now and compared in OnResponse; this is how resetRecyclerState invalidates a
        // request already sent.
        final int generation = requestGeneration;
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // A reply is dropped without touching any view if the fragment is detached (no
                // context) or a reset happened after it was sent.
                if (getContext() != null && generation == requestGeneration) {
                    try {
                        if (response != null) {
                            AppLogger.logD(TAG, "IS Result " + response);
                            JSONObject mainJson;
                            mainJson = new JSONObject(response);
                            // Only Code 200 adds rows. Any other code leaves the list as it was,
                            // though the finally block still updates the empty-text view.
                            if (mainJson.getInt("Code") == 200) {
                                if (mainJson.has("Payload")) {
                                    JSONObject payloadJson = mainJson.getJSONObject("Payload");
                                    if (payloadJson.has("institute_courses")) {
                                        JSONArray payloadArray = payloadJson.getJSONArray("institute_courses");
                                        if (payloadArray.length() > 0) {
                                            // Each item's fields default to "" when missing, and
                                            // dollar_image_display defaults to false. Rows are
                                            // appended rather than replacing earlier pages, so
                                            // after pages 1 and 2 of 10 items each the list holds
                                            // 20.
                                            for (int i = 0; i < payloadArray.length(); i++) {
                                                JSONObject json = payloadArray.getJSONObject(i);
                                                String id = "";
                                                String institute_id = "";
                                                String country_id = "";
                                                String country_name = "";
                                                String course_name = "";
                                                String institute_name = "";
                                                String institution_type = "";
                                                String title = "";
                                                String establish_year = "";
                                                String funding_type = "";
                                                String course_sub_category = "";
                                                String annual_cost_of_living = "";
                                                String tuition_fee = "";
                                                String tuition_fee_breakup = "";
                                                String scholarship_offer = "";
                                                String scholarship_amount = "";
                                                String fast_track = "";
                                                String fast_track_image = "";
                                                String ranking_national = "";
                                                String ranking_national_image = "";
                                                String ranking_times_higher = "";
                                                String ranking_times_higher_image = "";
                                                String ranking_qs = "";
                                                String ranking_qs_image = "";
                                                String institute_logo = "";
                                                String dollar_image = "";
                                                boolean dollar_image_display = false;
                                                String course_category = "";
                                                String doller_url = "";
                                                String flat_scholarship_amount = "";

                                                if (json.has("id"))
                                                    id = json.getString("id");
                                                if (json.has("institute_id"))
                                                    institute_id = json.getString("institute_id");
                                                if (json.has("country_id"))
                                                    country_id = json.getString("country_id");
                                                if (json.has("country_name"))
                                                    country_name = json.getString("country_name");
                                                if (json.has("course_name"))
                                                    course_name = json.getString("course_name").trim();
                                                if (json.has("institute_logo"))
                                                    institute_logo = json.getString("institute_logo").trim();
                                                if (json.has("institution_type"))
                                                    institution_type = json.getString("institution_type");
                                                if (json.has("title"))
                                                    title = json.getString("title");
                                                if (json.has("institute_name"))
                                                    institute_name = json.getString("institute_name");
                                                if (json.has("establish_year"))
                                                    establish_year = json.getString("establish_year");
                                                if (json.has("funding_type"))
                                                    funding_type = json.getString("funding_type");
                                                if (json.has("course_sub_category"))
                                                    course_sub_category = json.getString("course_sub_category");
                                                if (json.has("annual_cost_of_living"))
                                                    annual_cost_of_living = json.getString("annual_cost_of_living");
                                                if (json.has("tuition_fee"))
                                                    tuition_fee = json.getString("tuition_fee");
                                                if (json.has("tuition_fee_breakup"))
                                                    tuition_fee_breakup = json.getString("tuition_fee_breakup");
                                                if (json.has("scholarship_offer"))
                                                    scholarship_offer = json.getString("scholarship_offer");
                                                if (json.has("scholarship_amount"))
                                                    scholarship_amount = json.getString("scholarship_amount");
                                                if (json.has("fast_track"))
                                                    fast_track = json.getString("fast_track");
                                                if (json.has("fast_track_image"))
                                                    fast_track_image = json.getString("fast_track_image");
                                                if (json.has("ranking_national"))
                                                    ranking_national = json.getString("ranking_national");
                                                if (json.has("ranking_national_image"))
                                                    ranking_national_image = json.getString("ranking_national_image");
                                                if (json.has("ranking_times_higher"))
                                                    ranking_times_higher = json.getString("ranking_times_higher");
                                                if (json.has("ranking_times_higher_image"))
                                                    ranking_times_higher_image = json.getString("ranking_times_higher_image");
                                                if (json.has("ranking_qs"))
                                                    ranking_qs = json.getString("ranking_qs");
                                                if (json.has("ranking_qs_image"))
                                                    ranking_qs_image = json.getString("ranking_qs_image");
                                                if (json.has("dollar_image"))
                                                    dollar_image = json.getString("dollar_image");
                                                // getBoolean accepts a JSON boolean or the strings
                                                // "true" and "false". Any other value throws, which
                                                // ends parsing of this reply, while the items
                                                // already appended stay in the list.
                                                if (json.has("dollar_image_display"))
                                                    dollar_image_display = json.getBoolean("dollar_image_display");
                                                if (json.has("course_category"))
                                                    course_category = json.getString("course_category");

                                                if (json.has("dollar_content_url"))
                                                    doller_url = json.getString("dollar_content_url");

                                                if (json.has("flat_scholarship_amount"))
                                                    flat_scholarship_amount = json.getString("flat_scholarship_amount");


                                                ERPSearchCoursesModel erpSearchCoursesModel = new ERPSearchCoursesModel();
                                                erpSearchCoursesModel.setId(id);
                                                erpSearchCoursesModel.setInstitute_id(institute_id);
                                                erpSearchCoursesModel.setCountry_id(country_id);
                                                erpSearchCoursesModel.setCountry_name(country_name);
                                                erpSearchCoursesModel.setCourse_name(course_name);
                                                erpSearchCoursesModel.setInstitute_name(institute_name);
                                                erpSearchCoursesModel.setInstitution_type(institution_type);
                                                erpSearchCoursesModel.setTitle(title);
                                                erpSearchCoursesModel.setInstitute_name(institute_name);
                                                erpSearchCoursesModel.setEstablish_year(establish_year);
                                                erpSearchCoursesModel.setFunding_type(funding_type);
                                                erpSearchCoursesModel.setCourse_sub_category(course_sub_category);
                                                erpSearchCoursesModel.setAnnual_cost_of_living(annual_cost_of_living);
                                                erpSearchCoursesModel.setTuition_fee(tuition_fee);
                                                erpSearchCoursesModel.setTuition_fee_breakup(tuition_fee_breakup);
                                                erpSearchCoursesModel.setScholarship_offer(scholarship_offer);
                                                erpSearchCoursesModel.setScholarship_amount(scholarship_amount);
                                                erpSearchCoursesModel.setFast_track(fast_track);
                                                erpSearchCoursesModel.setFast_track_image(fast_track_image);
                                                erpSearchCoursesModel.setRanking_national(ranking_national);
                                                erpSearchCoursesModel.setRanking_national_image(ranking_national_image);
                                                erpSearchCoursesModel.setRanking_times_higher(ranking_times_higher);
                                                erpSearchCoursesModel.setRanking_times_higher_image(ranking_times_higher_image);
                                                erpSearchCoursesModel.setRanking_qs(ranking_qs);
                                                erpSearchCoursesModel.setRanking_qs_image(ranking_qs_image);
                                                erpSearchCoursesModel.setInstitute_id(institute_id);
                                                // No country image is parsed from the reply. The
                                                // value set here is what the click handler later
                                                // sends as the "logo" extra.
                                                erpSearchCoursesModel.setCountry_image("");
                                                erpSearchCoursesModel.setDollar_image(dollar_image);
                                                erpSearchCoursesModel.setInstitute_logo(institute_logo);
                                                erpSearchCoursesModel.setDollar_image_display(dollar_image_display);
                                                erpSearchCoursesModel.setCourse_category(course_category);
                                                erpSearchCoursesModel.setDoller_url(doller_url);
                                                erpSearchCoursesModel.setFlat_scholarship_amount(flat_scholarship_amount);


                                                studentsArrayList.add(erpSearchCoursesModel);

                                            }
                                        }
                                        // The server may supply a level filter with any successful
                                        // response, including later pages and empty result sets.
                                        // It is taken only while the user has chosen no level, and
                                        // the badge is recounted to match.
                                        if (payloadJson.has("default_level_filter") && "".equals(filterlevelId)) {
                                            filterlevelId = payloadJson.getString("default_level_filter");
                                            updateFilterCount();
                                        }

                                    }
                                }
                            }

                            // Called once per reply after the whole page is parsed, so the adapter
                            // picks up all new rows together. It is skipped when the reply is
                            // null.
                            interestedStudentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs for every accepted reply, even when parsing throws, so the refresh
                        // indicator stops and the empty-text view matches the list.
                        if (swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }
                        // Checks the whole accumulated list, not just this page, so an empty later
                        // page keeps earlier rows and the message stays hidden.
                        if (studentsArrayList.size() < 1) {
                            tv_noData.setVisibility(View.VISIBLE);

                        } else {
                            tv_noData.setVisibility(View.GONE);
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }

                }
            }
        });

        connector.execute(AppUtils.URL_SCHOOL_SEARCH_COURSES);
    }

    /**
     * Current filter values, shared by the dialog listeners, the page request, the three
     * list-loading tasks and updateFilterCount. "" means unset, and the toggles hold "Y" when on.
     * Ids come from the chosen spinner entries, and filterlevelId may also be filled from a
     * reply's default_level_filter.
     */
    String filterlevelId = "", categoryId = "", filterSubCategoryId = "", filterStudentTypeId = "", countryId = "", filterInstitutionId = "", filterCourseId = "", scholarshiptoggle = "", fasttracktoggle = "";
    private IOnItemClickListener iOnItemClickListener = new IOnItemClickListener() {
        @Override
        public void onClick(View v, int position) {
            AppLogger.logD(TAG, "Clicked position:");


            // position indexes studentsArrayList directly, which matches the adapter because the
            // adapter draws from this same list.
            ERPSearchCoursesModel erpSearchCoursesModel1 = studentsArrayList.get(position);
            L.e("Id : " + erpSearchCoursesModel1.getId());
            Intent mIntent = new Intent(context, InstituteDetailActivity.class);
            mIntent.putExtra("instituteID", erpSearchCoursesModel1.getInstitute_id());
            mIntent.putExtra("instituteName", erpSearchCoursesModel1.getInstitute_name());
            mIntent.putExtra("country", erpSearchCoursesModel1.getCountry_name());

            // The course id is passed under the key "courceID", next to the institute id, name and
            // country passed above.
            mIntent.putExtra("courceID", erpSearchCoursesModel1.getId());
            mIntent.putExtra("logo", erpSearchCoursesModel1.getCountry_image());

            // These three extras are fixed and are the same for every row.
            mIntent.putExtra("infoType", "course");
            mIntent.putExtra("callFrom", "school");

            mIntent.putExtra("isFav", false);
            context.startActivity(mIntent);

        }
    };

    private void updateFilterCount() {
        // Counts how many of the nine filter values are non-empty, from 0 to 9. For example,
        // filterlevelId "3", countryId "5" and scholarshiptoggle "Y", with everything else "",
        // give 3.
        int filterCount = 0;
        if(!"".equals(filterlevelId)){
            filterCount += 1;
        }
        filterCount = !"".equals(categoryId) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(filterSubCategoryId) ? filterCount + 1 : filterCount;

        filterCount = !"".equals(filterStudentTypeId) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(countryId) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(filterInstitutionId) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(filterCourseId) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(scholarshiptoggle) ? filterCount + 1 : filterCount;
        filterCount = !"".equals(fasttracktoggle) ? filterCount + 1 : filterCount;


        setNotificationCount(String.valueOf(filterCount));
    }

    private void setNotificationCount(String count) {
        // tv_filter_count is null until the options menu is built, so counts computed earlier are
        // not shown.
        if (tv_filter_count != null) {
            // A count of "0" hides the badge; any other count is set and shown.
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
     * Loads the shared filter options. doInBackground posts the login id, user type and school id
     * and returns the raw reply, or "" if the request throws. onPostExecute runs on the main
     * thread and builds four lists from that one string, each starting with its placeholder.
     */
    private class GetBranchList extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "" on any failure, and onPostExecute turns that into lists holding only their
            // placeholders.
            String jsonstring = "";
            try {
                String url = strings[0];
                // The capacity of 2 is only an initial size hint; the list grows to hold the three
                // parameters.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                params.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                params.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", params.toString());
                jsonstring = ServerRequest.sendForm(url, params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonstring;
        }


        @Override
        protected void onPostExecute(String s) {

            // The four lists are rebuilt, not appended to, so a repeated load replaces the earlier
            // options.
            levelDataList = new ArrayList<>();
            String officeName = "Select Level";
            levelDataList.add(new BranchListData("", officeName));


            // Each list is parsed in its own try block, so a missing or malformed array leaves
            // only that list with just its placeholder. For example, a reply without "countries"
            // gives countryDataList = [Select Country] while levels and categories still fill. An
            // unparsable reply leaves all four lists with only their placeholders.
            try {
                JSONObject json = new JSONObject(s);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray1 = jsonObject.getJSONArray("course_levels");


                if (jsonArray1.length() != 0) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject countries = jsonArray1.getJSONObject(i);
                        String course_level_id = "";
                        String course_level_title = "";
                        if ((countries.has("course_level_id"))) {
                            course_level_id = countries.getString("course_level_id");
                            Log.i("Id", "ID : " + course_level_id);
                        }
                        if ((countries.has("course_level_title")))
                            course_level_title = countries.getString("course_level_title");

                        levelDataList.add(new BranchListData(course_level_id, course_level_title));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }






            categoryDataList = new ArrayList<>();
            String officeName1 = "Select Category";
            categoryDataList.add(new BranchListData("", officeName1));


            try {
                JSONObject json = new JSONObject(s);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("course_categories");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String course_category_id = "";
                        String course_category_title = "";
                        if ((countries.has("course_category_id"))) {
                            course_category_id = countries.getString("course_category_id");
                            Log.i("Id", "ID : " + course_category_id);
                        }
                        if ((countries.has("course_category_title")))
                            course_category_title = countries.getString("course_category_title");

                        categoryDataList.add(new BranchListData(course_category_id, course_category_title));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            studentTypeDataList = new ArrayList<>();
            String studentType = "Select Student Type";
            studentTypeDataList.add(new BranchListData("", studentType));

            try {
                JSONObject json = new JSONObject(s);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("student_types");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String student_type_id = "";
                        String student_type_name = "";
                        if ((countries.has("student_type_id")))
                            student_type_id = countries.getString("student_type_id");
                        if ((countries.has("student_type_name")))
                            student_type_name = countries.getString("student_type_name");

                        studentTypeDataList.add(new BranchListData(student_type_id, student_type_name));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            countryDataList = new ArrayList<>();
            String countryType = "Select Country";
            countryDataList.add(new BranchListData("", countryType));

            try {
                JSONObject json = new JSONObject(s);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("countries");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String country_id = "";
                        String country_name = "";
                        if ((countries.has("country_id")))
                            country_id = countries.getString("country_id");
                        if ((countries.has("country_name")))
                            country_name = countries.getString("country_name");

                        countryDataList.add(new BranchListData(country_id, country_name));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each list holds at least its placeholder here, so the spinner check is what decides:
            // adapters are installed only once a dialog has been opened and its spinners found.
            // Unlike the other tasks, this one restores no saved selection.
            if(levelDataList != null && levelDataList.size() > 0 && levelSpinner != null){
                levelListAdapter = new BranchListAdapter(getActivity(), levelDataList);
                levelSpinner.setAdapter(levelListAdapter);
            }

            if(categoryDataList != null && categoryDataList.size() > 0 && categorySpinner != null){
                categoryListAdapter = new BranchListAdapter(getActivity(), categoryDataList);
                categorySpinner.setAdapter(categoryListAdapter);
            }

            if(studentTypeDataList != null && studentTypeDataList.size() > 0 && studentTypeSpinner != null){
                studentTypeListAdapter = new BranchListAdapter(getActivity(), studentTypeDataList);
                studentTypeSpinner.setAdapter(studentTypeListAdapter);
            }


            if(countryDataList != null && countryDataList.size() > 0 && countrySpinner != null){
                filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
                countrySpinner.setAdapter(filterCountryListAdapter);
            }
        }
    }

    /**
     * Loads courses for the chosen category, level, institution and sub-category. The list is
     * built in doInBackground and starts with the "Select Course" placeholder, so it is never
     * empty even when the request fails. onPostExecute hides the spinner's progress bar, stores
     * the list in courseDataList, installs it and reselects filterCourseId.
     */
    private class GetFilterCourseList extends AsyncTask<String, Void, ArrayList<BranchListData>> {


        /**
         * Before starting background thread
         * Show the spinner's progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Show ProgressBar in spinner
            if(courseSpinnerProgress != null){
                // The progress bar field is null until the dialog is first opened, since only
                // showDialogFilter assigns it.
                courseSpinnerProgress.setVisibility(View.VISIBLE);
            }

        }


        @Override
        protected ArrayList<BranchListData> doInBackground(String... strings) {
            ArrayList<BranchListData> branchListData = new ArrayList<>();

            branchListData.add(new BranchListData("", "Select Course"));

            try {
                String url = strings[0];
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                params.add(new BasicNameValuePair("course_category_id", categoryId));
                params.add(new BasicNameValuePair("course_level_id", filterlevelId));
                params.add(new BasicNameValuePair("institute_id", filterInstitutionId));
                params.add(new BasicNameValuePair("course_sub_category_id", filterSubCategoryId));
                params.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                params.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", params.toString());
                // The request and the parsing both run on the background thread. The first error
                // stops parsing and keeps the placeholder plus any courses read before it.
                String jsonstring = ServerRequest.sendForm(url, params);
                JSONObject json = new JSONObject(jsonstring);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("courses");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String course_id = "";
                        String course_name = "";
                        if ((countries.has("course_id"))) {
                            course_id = countries.getString("course_id");
                            Log.i("Id", "ID : " + course_id);
                        }
                        if ((countries.has("course_name")))
                            course_name = countries.getString("course_name");

                        branchListData.add(new BranchListData(course_id, course_name));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return branchListData;
        }


        @Override
        protected void onPostExecute(ArrayList<BranchListData> s) {


            try {
                if(courseSpinnerProgress != null){
                    courseSpinnerProgress.setVisibility(View.GONE);
                }
                courseDataList = new ArrayList<BranchListData>();
                // A fresh copy is kept for showDialogFilter, which reuses it when the dialog is
                // reopened instead of fetching again.
                courseDataList.addAll(s);
                if (s != null && s.size() > 0 && institutionSpinner != null) {
                    courseListAdapter = new BranchListAdapter(getActivity(), s);
                    courseSpinner.setAdapter(courseListAdapter);
                }

                // Finds the saved course id and falls back to 0, the placeholder, when that course
                // is not in the new list, for example after the institution changed.
                int pos = 0;
                for (int i = 0; i < courseDataList.size(); i++) {
                    BranchListData branchListData = courseDataList.get(i);
                    if (filterCourseId.equals(branchListData.getBranch_id())) {
                        pos = i;
                    }

                }
                courseSpinner.setSelection(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads institutions for the chosen category, level, country and sub-category, with "Select
     * Institution" first. A failure in the request or parsing leaves just the placeholder, or the
     * entries parsed before the error. onPostExecute follows the course task: hide progress, store
     * in institutionDataList, install the adapter and reselect filterInstitutionId.
     */
    private class GetFilterInstituteList extends AsyncTask<String, Void, ArrayList<BranchListData>> {


        /**
         * Before starting background thread
         * Show the spinner's progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Null until a dialog has been opened, since the field is assigned only in
            // showDialogFilter.
            if(institutionSpinnerProgress != null){
                institutionSpinnerProgress.setVisibility(View.VISIBLE);
            }






        }


        @Override
        protected ArrayList<BranchListData> doInBackground(String... strings) {
            ArrayList<BranchListData> branchListData = new ArrayList<>();

            branchListData.add(new BranchListData("", "Select Institution"));

            try {
                String url = strings[0];
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                params.add(new BasicNameValuePair("course_category_id", categoryId));
                params.add(new BasicNameValuePair("course_level_id", filterlevelId));
                params.add(new BasicNameValuePair("country_id", countryId));
                params.add(new BasicNameValuePair("course_sub_category_id", filterSubCategoryId));
                params.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                params.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));

                Log.i("json", params.toString());
                String jsonstring = ServerRequest.sendForm(url, params);
                JSONObject json = new JSONObject(jsonstring);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("institutes");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String institute_id = "";
                        String institute_name = "";
                        if ((countries.has("institute_id"))) {
                            institute_id = countries.getString("institute_id");
                            Log.i("Id", "ID : " + institute_id);
                        }
                        if ((countries.has("institute_name")))
                            institute_name = countries.getString("institute_name");

                        branchListData.add(new BranchListData(institute_id, institute_name));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return branchListData;
        }


        @Override
        protected void onPostExecute(ArrayList<BranchListData> s) {


            try {
                if(institutionSpinnerProgress != null){
                    institutionSpinnerProgress.setVisibility(View.GONE);
                }
                institutionDataList = new ArrayList<BranchListData>();
                institutionDataList.addAll(s);
                if (s != null && s.size() > 0 && institutionSpinner != null) {
                    institutionListAdapter = new BranchListAdapter(getActivity(), s);
                    institutionSpinner.setAdapter(institutionListAdapter);
                }

                // After a country change filterInstitutionId is "", which matches the placeholder
                // at index 0.
                int pos = 0;
                for (int i = 0; i < institutionDataList.size(); i++) {
                    BranchListData branchListData = institutionDataList.get(i);
                    if (filterInstitutionId.equals(branchListData.getBranch_id())) {
                        pos = i;
                    }

                }
                institutionSpinner.setSelection(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads sub-categories for categoryId only, with "Select Sub Category" first and the login
     * values sent alongside. onPostExecute stores the result in subCategoryDataList for reuse by
     * the dialog, installs a FilterUserTypeAdapter and reselects filterSubCategoryId by matching
     * on getFilter_user_type.
     */
    private class GetFilterSubCategory extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {


        /**
         * Before starting background thread
         * Show the spinner's progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(subCategoryProgressBar != null){
                subCategoryProgressBar.setVisibility(View.VISIBLE);
            }

        }


        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... strings) {
            ArrayList<FilterUserTypeData> filterSubCatList = new ArrayList<>();
            String typeName = "Select Sub Category";
            // The placeholder sits at index 0, so choosing it maps to an unset sub-category.
            filterSubCatList.add(new FilterUserTypeData("", typeName));
            try {
                String url = strings[0];
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                params.add(new BasicNameValuePair("course_category_id", categoryId));
                params.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                params.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", params.toString());
                String jsonstring = ServerRequest.sendForm(url, params);
                JSONObject json = new JSONObject(jsonstring);
                JSONObject jsonObject = json.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("course_sub_categories");


                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject countries = jsonArray.getJSONObject(i);
                        String course_sub_category_id = "";
                        String course_sub_category_title = "";
                        if ((countries.has("course_sub_category_id"))) {
                            course_sub_category_id = countries.getString("course_sub_category_id");
                            Log.i("Id", "ID : " + course_sub_category_id);
                        }
                        if ((countries.has("course_sub_category_title")))
                            course_sub_category_title = countries.getString("course_sub_category_title");

                        filterSubCatList.add(new FilterUserTypeData(course_sub_category_id, course_sub_category_title));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filterSubCatList;
        }


        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> s) {


            try {
                if(subCategoryProgressBar != null){
                    subCategoryProgressBar.setVisibility(View.GONE);
                }
                subCategoryDataList = new ArrayList<FilterUserTypeData>();
                subCategoryDataList.addAll(s);
                if (s != null && s.size() > 0 && subCategorySpinner != null) {
                    filterSubCategoryAdapter = new FilterUserTypeAdapter(getActivity(), s);
                    subCategorySpinner.setAdapter(filterSubCategoryAdapter);
                }

                // If the previous sub-category is not in the list for the new category, pos stays
                // 0 and the placeholder is shown.
                int pos = 0;
                for (int i = 0; i < subCategoryDataList.size(); i++) {
                    FilterUserTypeData filterUserTypeData = subCategoryDataList.get(i);
                    if (filterSubCategoryId.equals(filterUserTypeData.getFilter_user_type())) {
                        pos = i;
                    }

                }
                subCategorySpinner.setSelection(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
