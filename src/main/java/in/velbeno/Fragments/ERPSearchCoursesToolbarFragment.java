/*
 * Shows a paged, searchable list of institute courses inside a host dashboard activity, and lets
 * the user narrow it through a filter dialog of cascading spinners. Every filter choice is kept as
 * a string field that is empty when unset. getInterestedStudentsTask sends all of them, plus the
 * search keyword and a page number, and parses the reply into studentsArrayList, which the
 * RecyclerView adapter shares. Search submit, search collapse, swipe-to-refresh and the dialog's
 * apply and reset buttons each call resetRecyclerState before asking for page 1, while the endless
 * scroll listener asks for later pages that append to the same list. Four background tasks fill
 * the dialog's option lists: one request yields levels, categories, student types and countries,
 * and the others fetch sub-categories, institutes and courses for the current choices.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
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

import in.velbeno.Activities.ERPNotificationActivity;
import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Adapters.ERPSearchCourseAdapter;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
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

/**
 * Holds both the course list state and the filter dialog's state. The filter fields therefore
 * outlive any single dialog and are read back each time the dialog opens and on every list
 * request.
 */
public class ERPSearchCoursesToolbarFragment extends Fragment {

    public static final String TAG = ERPSearchCoursesToolbarFragment.class.getCanonicalName();
    private RecyclerView rv_businessCards;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared with the adapter created in initViews. After that it is only cleared and appended in
     * place, never reassigned, so notifyDataSetChanged always refers to the rows the adapter
     * shows.
     */
    private ArrayList<ERPSearchCoursesModel> studentsArrayList = new ArrayList<>();
    private ERPSearchCourseAdapter interestedStudentAdapter;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private SwipeRefreshLayout swiperefresh;
    private TextView tv_noData;
    private Context context;
    private ProgressDialog pd;
    /**
     * Current search keyword, where empty means no keyword. It is kept so that paging,
     * swipe-to-refresh and the filter dialog's apply button reuse the last submitted search.
     */
    private String queryString = "";
    private String dateFromStr = "";
    private String dateToStr = "";
    /**
     * Bumped by every resetRecyclerState call. Each list request remembers the value at send time,
     * and its reply is applied only if the value is unchanged. Example: page 3 is in flight under
     * generation 4 and the user submits a search, so the counter becomes 5 and the page 3 reply is
     * dropped instead of being appended to the new results.
     */
    private int requestGeneration = 0;

    /**
     * Badge views inside the filter and notification menu action views. They are null until
     * onCreateOptionsMenu runs, which is why both badge setters check for null first.
     */
    private TextView tv_filter_count;
    private TextView tv_notification_count;
    /**
     * Option lists backing the dialog spinners. Each is null until its task first completes, and
     * from then on it starts with a placeholder row built with an empty first argument.
     */
    ArrayList<BranchListData> institutionDataList, courseDataList;
    ArrayList<FilterUserTypeData> subCategoryDataList;
    BranchListAdapter institutionListAdapter, courseListAdapter;

    ArrayList<BranchListData> levelDataList;
    BranchListAdapter levelListAdapter;
    ArrayList<BranchListData> studentTypeDataList;
    ArrayList<BranchListData> countryDataList;

    FilterCountryListAdapter filterCountryListAdapter;

    ArrayList<BranchListData> categoryDataList;
    FilterUserTypeAdapter filterSubCategoryAdapter;
    BranchListAdapter categoryListAdapter, studentTypeListAdapter ;
    /**
     * Rebound to the views of the newest dialog on every showDialogFilter call. The background
     * tasks write into whatever these fields point at when they finish.
     */
    Spinner levelSpinner, categorySpinner, subCategorySpinner, institutionSpinner, courseSpinner, studentTypeSpinner, countrySpinner;
    ProgressBar subCategoryProgressBar, institutionSpinnerProgress, courseSpinnerProgress;

    /**
     * Filter values sent with each list request. An empty string means the filter is unset;
     * updateFilterCount counts the non-empty ones for the badge.
     */
    String filterlevelId = "";
    String categoryId = "";
    String filterSubCategoryId = "";
    String filterStudentTypeId = "";
    String countryId = "";
    String filterInstitutionId = "";
    String filterCourseId = "";
    /**
     * Holds "Y" while the matching checkbox is ticked and an empty string otherwise; the value is
     * sent as is with each list request.
     */
    String scholarshiptoggle = "";
    String fasttracktoggle = "";
    private AlertDialog dateDialogBuilder;
    CheckBox scholarshipCB,fasttrackCB;



    private FirebaseAnalytics mFirebaseAnalytics;

    public ERPSearchCoursesToolbarFragment() {
        // Required empty public constructor
    }

    /**
     * Static, so it is shared by every instance: the title shown is the one passed to the most
     * recent newInstance call.
     */
    static String strtitle = "";
    RelativeLayout connectWithExpert;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ERPSearchCoursesToolbarFragment.
     */

    public static ERPSearchCoursesToolbarFragment newInstance(String text) {
        strtitle = text;
        ERPSearchCoursesToolbarFragment fragment = new ERPSearchCoursesToolbarFragment();
        Bundle args = new Bundle();
        // The bundle stays empty. A fragment recreated from its arguments carries no title of its
        // own and shows whatever strtitle holds at that time.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity context for the casts in restoreActionbar, the search service
        // lookup and the preference reads made when requests are built.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erpsearh_courses_toolbar, container, false);

        // Analytics logging is wrapped so that a failure there only prints a stack trace and
        // cannot stop the view from being built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Search Course Toolbar Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SearchCourseToolbarFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action bar is set up first. initViews then creates the list and adapter that the
        // page 1 request below writes into, so these calls must stay in this order.
        restoreActionbar();
        initViews(view);

        // Prefetches the level, category, student type and country options so the filter dialog
        // can fill its spinners without waiting. This runs with or without a connection; if it
        // fails, each list holds only its placeholder row.
        new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_LIST);
        // Only the first page is requested here. Later pages come from the scroll listener
        // attached in initViews.
        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1, queryString);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    private void restoreActionbar() {
        // The context is cast to AppCompatActivity here and to BusinessDashboardActivity below, so
        // the host must be a BusinessDashboardActivity or these casts throw ClassCastException.
        // The drawer indicator is switched back on and the title comes from strtitle.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(strtitle);
        ((BusinessDashboardActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Required so that onCreateOptionsMenu is called and the search, filter and notification
        // items appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a user type equal to "C", in any case, fetches the unread count; other types do
        // nothing here. This matches the menu, which shows the notification item only for that
        // type.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
        } else if (!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")) {
        } else {
            unreadNotificationCount();
        }
    }

    private void initViews(View view) {
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);

        rv_businessCards = (RecyclerView) view.findViewById(R.id.rv_businessCards);
        // The same list object is handed to the adapter, so later clear and add calls only need
        // notifyDataSetChanged to show up on screen.
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        studentsArrayList = new ArrayList<>();
        interestedStudentAdapter = new ERPSearchCourseAdapter(getActivity(), studentsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The swipe indicator is switched off at once. getInterestedStudentsTask then turns it
        // back on and switches it off again when the reply arrives.
        swiperefresh.setOnRefreshListener(() -> {
            swiperefresh.setRefreshing(false);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                // The reset comes before the load so that page 1 replaces the old rows instead of
                // being appended to them.
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });

        // Attaches the first endless scroll listener; resetRecyclerState replaces it later.
        setListener(linearLayoutManager);
    }

    /**
     * Removes the previous listener before adding the new one, so exactly one listener reacts to
     * scrolling. The page number that onLoadMore receives comes from
     * EndlessRecyclerViewScrollListener and is passed straight to the request.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Later pages use the current queryString and filter fields, so they continue the
                // search that page 1 started.
                if (AppUtils.isConnectingToInternet(getActivity())) {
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
        // The order matters. Bumping the generation first makes any reply still in flight be
        // ignored; then the rows are cleared, the adapter is notified, and a fresh scroll listener
        // is attached for the new result set. Callers request page 1 afterwards.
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
        // The notification item is hidden straight away and shown again below only for user type
        // "C".
        inflater.inflate(R.menu.search_and_filter_menu, menu);
        MenuItem itemAdd = menu.findItem(R.id.noti_badg);
        itemAdd.setVisible(false);
        MenuItem itemAdd1 = menu.findItem(R.id.filter);
        final View menu_hotlist = itemAdd1.getActionView();
        // Looks up the same menu item again, by the same id, only to reach its action view.
        MenuItem itemAdd2 = menu.findItem(R.id.noti_badg);
        final View menu_not = itemAdd2.getActionView();
        // Both badges live inside custom action views, so they are reached through getActionView
        // rather than through the fragment's layout.
        tv_filter_count = (TextView) menu_hotlist.findViewById(R.id.tv_filter_count);
        tv_notification_count = (TextView) menu_not.findViewById(R.id.tv_notification_count);

        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
            itemAdd.setVisible(false);
        } else if (!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")) {
            itemAdd.setVisible(false);
        } else {
            itemAdd.setVisible(true);
        }
        // The listener is on the action view rather than the menu item, so filter clicks are
        // handled here and not in onOptionsItemSelected. The keyboard is hidden before the dialog
        // opens.
        menu_hotlist.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        menu_not.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            // Opens the notification screen with an extra marking where it was opened from.
            Intent searchNotiIntent = new Intent(getActivity(), ERPNotificationActivity.class);
            searchNotiIntent.putExtra("from", "erp");
            startActivity(searchNotiIntent);
        });

        // Connects the SearchView to the host activity's searchable configuration through
        // SearchManager.
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((BusinessDashboardActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit, the keyword replaces queryString and the list restarts from page 1.
                // Returning false lets SearchView also carry out its default handling.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit or a collapse reloads the list.
                return false;
            }
        });

        // Collapsing the search field clears the keyword and reloads from page 1, while the dialog
        // filters stay as they are. Expanding only returns true so that the expansion is allowed.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                queryString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return true;  // Return true to collapse action view
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here. Filter and notification clicks go to their action views'
        // listeners, and searches go to the SearchView listener.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new dialog on each call and rebinds the spinner, checkbox and progress fields to
     * its views. For each option list already loaded, it sets an adapter and selects the row
     * matching the stored filter value; a list that is still null starts its fetch instead, and
     * the task fills the spinner when it finishes. Selections write straight into the filter
     * fields, so a choice is kept even if the dialog is closed without applying, and it takes
     * effect on the next list request.
     */
    public void showDialogFilter(final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.searcch_course_toolbar_filter_dialog);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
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
        Button reset = (Button) dialog.findViewById(R.id.reset);

        // The checkboxes are restored from the stored toggles before their listeners are attached,
        // so restoring them does not write the fields.
        if ("Y".equalsIgnoreCase(scholarshiptoggle)){
            scholarshipCB.setChecked(true);
        }
        if ("Y".equalsIgnoreCase(fasttracktoggle)){
            fasttrackCB.setChecked(true);
        }

        // Ticking sets the toggle to "Y" immediately and unticking empties it; nothing is sent
        // until a list request is made.
        scholarshipCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scholarshiptoggle = "Y";
                } else {
                    scholarshiptoggle = "";
                }
            }
        });

        fasttrackCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fasttracktoggle = "Y";
                } else {
                    fasttracktoggle = "";
                }
            }
        });

        reset.setOnClickListener(v0 -> {

            if (!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
                categoryId = "";
            }

            // Empties every filter and the keyword, restarts the list from page 1 and refreshes
            // the badge. The badge ends up hidden because every counted field is now empty.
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

        // Closing keeps whatever the spinners and checkboxes already wrote into the fields and
        // only refreshes the badge; the list is not reloaded until the next request.
        close.setOnClickListener(v -> {
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        // Apply restarts the list from page 1 with the current filters and keyword, and refreshes
        // the badge count.
        addButton.setOnClickListener(v -> {
            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1, queryString);
            dialog.dismiss();
        });

        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // Stores getBranch_id of the chosen row. The restore loop below matches the same
                // value to reselect this row the next time the dialog opens.
                BranchListData categoryData = (BranchListData) levelListAdapter.getItem(position);
                filterlevelId = categoryData.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });




        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // A new category means a different sub-category list, so the sub-category options
                // are fetched again. The task reads categoryId when it runs, so the field has to
                // be assigned before execute.
                BranchListData categoryData = (BranchListData) categoryListAdapter.getItem(position);
                categoryId = categoryData.getBranch_id();

                new GetFilterSubCategory().execute(AppUtils.URL_FILTER_SUB_CATEGORY_LIST);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // Stores getFilter_user_type of the chosen row; the restore loops compare against
                // the same getter.
                FilterUserTypeData subCategoryData = (FilterUserTypeData) filterSubCategoryAdapter.getItem(position);
                filterSubCategoryId = subCategoryData.getFilter_user_type();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Finds the row for the stored level so the spinner reopens on it. The last match wins,
        // and with no match the index stays 0, the first row. Example: rows whose getBranch_id
        // values are "", "5" and "7", with filterlevelId "7", give index 2.
        if (levelDataList != null && levelDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < levelDataList.size(); i++) {
                BranchListData branchListData = levelDataList.get(i);
                if (filterlevelId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            levelListAdapter = new BranchListAdapter(getActivity(), levelDataList);
            levelSpinner.setAdapter(levelListAdapter);
            levelSpinner.setSelection(default_index);
        } else {
            // The list is not loaded yet, so the shared option request is started; when it
            // finishes, GetBranchList fills every spinner it finds. Each of the level, category,
            // student type and country checks in this method starts the same request when its own
            // list is null.
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_LIST);
        }


        if (categoryDataList != null && categoryDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < categoryDataList.size(); i++) {
                BranchListData branchListData = categoryDataList.get(i);
                if (categoryId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            categoryListAdapter = new BranchListAdapter(getActivity(), categoryDataList);
            categorySpinner.setAdapter(categoryListAdapter);
            categorySpinner.setSelection(default_index);
        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_LIST);
        }

        if (subCategoryDataList != null && subCategoryDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < subCategoryDataList.size(); i++) {
                FilterUserTypeData filterUserTypeData = subCategoryDataList.get(i);
                if (filterSubCategoryId.equals(filterUserTypeData.getFilter_user_type())) {
                    default_index = i;
                }
            }
            filterSubCategoryAdapter = new FilterUserTypeAdapter(getActivity(), subCategoryDataList);
            subCategorySpinner.setAdapter(filterSubCategoryAdapter);
            subCategorySpinner.setSelection(default_index);
        } else {
            // Sub-categories are fetched for the current categoryId; the task then reselects the
            // stored sub-category if it is present.
            new GetFilterSubCategory().execute(AppUtils.URL_FILTER_SUB_CATEGORY_LIST);
        }

        if (studentTypeDataList != null && studentTypeDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < studentTypeDataList.size(); i++) {
                BranchListData branchListData = studentTypeDataList.get(i);
                if (filterStudentTypeId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            studentTypeListAdapter = new BranchListAdapter(getActivity(), studentTypeDataList);
            studentTypeSpinner.setAdapter(studentTypeListAdapter);
            studentTypeSpinner.setSelection(default_index);
        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_LIST);
        }

        // This listener is attached after the adapter and selection are set, unlike the other
        // spinners in this dialog.
        studentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                BranchListData studentTypeData = (BranchListData) studentTypeListAdapter.getItem(position);
                filterStudentTypeId = studentTypeData.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                BranchListData countryData = (BranchListData) filterCountryListAdapter.getItem(position);
                // Changing the country empties the institution and course filters, because the
                // institute list is requested per country. It then fetches institutes for the new
                // choice, sending the category, level and sub-category fields along with it.
                countryId = countryData.getBranch_id();
                filterInstitutionId = "";
                filterCourseId = "";
                new GetFilterInstituteList().execute(AppUtils.URL_FILTER_INSTITUTION_LIST);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        institutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                BranchListData instituteData = (BranchListData) institutionListAdapter.getItem(position);
                // Choosing an institution reloads the course list for it. Together with the
                // country listener, this forms the chain country, then institutes, then courses.
                filterInstitutionId = instituteData.getBranch_id();
                new GetFilterCourseList().execute(AppUtils.URL_FILTER_COURCE_LIST);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                BranchListData courseData = (BranchListData) courseListAdapter.getItem(position);
                filterCourseId = courseData.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });



        if (countryDataList != null && countryDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < countryDataList.size(); i++) {
                BranchListData branchListData = countryDataList.get(i);
                if (countryId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
            countrySpinner.setAdapter(filterCountryListAdapter);
            countrySpinner.setSelection(default_index);
        } else {
            new GetBranchList().execute(AppUtils.URL_FILTER_SEARCH_COURSE_LIST);
        }

        if (institutionDataList != null && institutionDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < institutionDataList.size(); i++) {
                BranchListData branchListData = institutionDataList.get(i);
                if (this.filterInstitutionId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            institutionListAdapter = new BranchListAdapter(getActivity(), institutionDataList);
            institutionSpinner.setAdapter(institutionListAdapter);
            institutionSpinner.setSelection(default_index);
        } else {
            // No institutes have been loaded yet, so they are fetched with the current filters;
            // the task selects the stored institution once the list arrives.
            new GetFilterInstituteList().execute(AppUtils.URL_FILTER_INSTITUTION_LIST);
        }

        if (courseDataList != null && courseDataList.size() > 0) {
            int default_index = 0;
            for (int i = 0; i < courseDataList.size(); i++) {
                BranchListData branchListData = courseDataList.get(i);
                if (this.filterCourseId.equals(branchListData.getBranch_id())) {
                    default_index = i;
                }
            }
            courseListAdapter = new BranchListAdapter(getActivity(), courseDataList);
            courseSpinner.setAdapter(courseListAdapter);
            courseSpinner.setSelection(default_index);
        } else {
            // No courses have been loaded yet, so they are fetched for the current institution and
            // filters; the task then selects the stored course.
            new GetFilterCourseList().execute(AppUtils.URL_FILTER_COURCE_LIST);
        }


        // The dialog is shown last, after every adapter and listener is in place.
        dialog.show();

    }

    /**
     * Builds a form-encoded body from every filter field, the login details and the keyword, sends
     * it with ServerConnector, and appends the parsed rows to studentsArrayList. Requesting pageNo
     * 1 gives a fresh list only after a reset, because rows are appended here and never replaced.
     */
    private void getInterestedStudentsTask(int pageNo, String searchKey) {

        String result = "";
        // Shows the refresh indicator; the reply handler's finally block turns it off.
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(true);
        }
        try {
            // Each value is URL-encoded, so a keyword such as "data science" is sent as
            // "data+science", and an ampersand inside a value becomes %26 and cannot split the
            // fields. If any call in this chain throws, nothing is assigned and result stays
            // empty.
            result = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode("" + pageNo, "UTF-8") +
                    "&course_level_id=" + URLEncoder.encode(filterlevelId, "UTF-8") +
                    "&course_category_id=" + URLEncoder.encode(categoryId, "UTF-8") +
                    "&course_sub_category_id=" + URLEncoder.encode(filterSubCategoryId, "UTF-8") +
                    "&country_id=" + URLEncoder.encode(countryId, "UTF-8") +
                    "&student_type_id=" + URLEncoder.encode(filterStudentTypeId, "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(filterInstitutionId, "UTF-8") +
                    "&course_id=" + URLEncoder.encode(filterCourseId, "UTF-8") +
                    "&scholarship_offer=" + URLEncoder.encode(scholarshiptoggle, "UTF-8") +
                    "&fast_track_course=" + URLEncoder.encode(fasttracktoggle, "UTF-8") +
                    "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchKey, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "View IS params :" + result);


        // Captures the generation at send time; the callback compares it with the field to skip
        // replies made stale by a reset.
        final int generation = requestGeneration;
        ServerConnector downloader = new ServerConnector(result);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String responseStr) {
                // A response that arrives after the fragment is detached, or after the list was
                // reset, is dropped without touching any view.
                if (getContext() != null && generation == requestGeneration) {

                    // The finally block runs for every reply that passes the guard, even a null or
                    // unparsable one, so the indicator, the empty message and any progress dialog
                    // are always updated.
                    try {
                        if (responseStr != null) {
                            try {
                                AppLogger.logD(TAG, "IS Result " + responseStr);
                                JSONObject jsonObject = new JSONObject(responseStr);

                                // Rows are added only when Code is 200 and Payload has an
                                // institute_courses array. A missing Code makes getInt throw and
                                // jumps to the catch, which skips notifyDataSetChanged.
                                if (jsonObject.getInt("Code") == 200 && jsonObject.has("Payload")) {
                                    JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                                    if (jsonObjectPayload.has("institute_courses")) {

                                        JSONArray jsArrayData = jsonObjectPayload.getJSONArray("institute_courses");

                                        if (jsArrayData.length() > 0) {
                                            for (int i = 0; i < jsArrayData.length(); i++) {
                                                JSONObject objLead = jsArrayData.getJSONObject(i);

                                                // Every key is optional and falls back to an empty
                                                // string, or to false for dollar_image_display, so a
                                                // partial row still produces a model. Only
                                                // course_name and institute_logo are trimmed.
                                                String id = !objLead.has("id") ? "" : objLead.getString("id");
                                                String instituteId = !objLead.has("institute_id") ? "" : objLead.getString("institute_id");
                                                String countryId1 = !objLead.has("country_id") ? "" : objLead.getString("country_id");
                                                String country_name = !objLead.has("country_name") ? "" : objLead.getString("country_name");
                                                String course_name = !objLead.has("course_name") ? "" : objLead.getString("course_name").trim();
                                                String institute_logo = !objLead.has("institute_logo") ? "" : objLead.getString("institute_logo").trim();
                                                String institution_type = !objLead.has("institution_type") ? "" : objLead.getString("institution_type");
                                                String title = !objLead.has("title") ? "" : objLead.getString("title");
                                                String institute_name = !objLead.has("institute_name") ? "" : objLead.getString("institute_name");
                                                String establish_year = !objLead.has("establish_year") ? "" : objLead.getString("establish_year");
                                                String funding_type = !objLead.has("funding_type") ? "" : objLead.getString("funding_type");
                                                String course_sub_category = !objLead.has("course_sub_category") ? "" : objLead.getString("course_sub_category");
                                                String annual_cost_of_living = !objLead.has("annual_cost_of_living") ? "" : objLead.getString("annual_cost_of_living");
                                                String tuition_fee = !objLead.has("tuition_fee") ? "" : objLead.getString("tuition_fee");
                                                String tuition_fee_breakup = !objLead.has("tuition_fee_breakup") ? "" : objLead.getString("tuition_fee_breakup");
                                                String scholarship_offer = !objLead.has("scholarship_offer") ? "" : objLead.getString("scholarship_offer");
                                                String scholarship_amount = !objLead.has("scholarship_amount") ? "" : objLead.getString("scholarship_amount");
                                                String fast_track = !objLead.has("fast_track") ? "" : objLead.getString("fast_track");
                                                String fast_track_image = !objLead.has("fast_track_image") ? "" : objLead.getString("fast_track_image");
                                                String ranking_national = !objLead.has("ranking_national") ? "" : objLead.getString("ranking_national");
                                                String ranking_national_image = !objLead.has("ranking_national_image") ? "" : objLead.getString("ranking_national_image");
                                                String ranking_times_higher = !objLead.has("ranking_times_higher") ? "" : objLead.getString("ranking_times_higher");
                                                String ranking_times_higher_image = !objLead.has("ranking_times_higher_image") ? "" : objLead.getString("ranking_times_higher_image");
                                                String ranking_qs = !objLead.has("ranking_qs") ? "" : objLead.getString("ranking_qs");
                                                String ranking_qs_image = !objLead.has("ranking_qs_image") ? "" : objLead.getString("ranking_qs_image");
                                                String dollar_image = !objLead.has("dollar_image") ? "" : objLead.getString("dollar_image");
                                                boolean dollar_image_display = !objLead.has("dollar_image_display") ? false : objLead.getBoolean("dollar_image_display");
                                                String course_category = !objLead.has("course_category") ? "" : objLead.getString("course_category");
                                                String dollar_content_url = !objLead.has("dollar_content_url") ? "" : objLead.getString("dollar_content_url");
                                                String flat_scholarship_amount = !objLead.has("flat_scholarship_amount") ? "" : objLead.getString("flat_scholarship_amount");

                                                ERPSearchCoursesModel model = new ERPSearchCoursesModel();

                                                model.setId(id);
                                                model.setInstitute_id(instituteId);
                                                model.setCountry_id(countryId1);
                                                model.setCountry_name(country_name);
                                                model.setCourse_name(course_name);
                                                model.setInstitute_name(institute_name);
                                                model.setInstitution_type(institution_type);
                                                model.setTitle(title);
                                                model.setInstitute_name(institute_name);
                                                model.setEstablish_year(establish_year);
                                                model.setFunding_type(funding_type);
                                                model.setCourse_sub_category(course_sub_category);
                                                model.setAnnual_cost_of_living(annual_cost_of_living);
                                                model.setTuition_fee(tuition_fee);
                                                model.setTuition_fee_breakup(tuition_fee_breakup);
                                                model.setScholarship_offer(scholarship_offer);
                                                model.setScholarship_amount(scholarship_amount);
                                                model.setFast_track(fast_track);
                                                model.setFast_track_image(fast_track_image);
                                                model.setRanking_national(ranking_national);
                                                model.setRanking_national_image(ranking_national_image);
                                                model.setRanking_times_higher(ranking_times_higher);
                                                model.setRanking_times_higher_image(ranking_times_higher_image);
                                                model.setRanking_qs(ranking_qs);
                                                model.setRanking_qs_image(ranking_qs_image);
                                                model.setInstitute_id(instituteId);
                                                // The country image is always set to an empty string
                                                // here; the click handler forwards this value as the
                                                // logo extra.
                                                model.setCountry_image("");
                                                model.setDollar_image(dollar_image);
                                                model.setInstitute_logo(institute_logo);
                                                model.setDollar_image_display(dollar_image_display);
                                                model.setCourse_category(course_category);
                                                model.setDoller_url(dollar_content_url);
                                                model.setFlat_scholarship_amount(flat_scholarship_amount);

                                                // Appending rather than replacing is what lets later
                                                // pages extend the list.
                                                studentsArrayList.add(model);


                                            }
                                        }
                                    }
                                }
                                interestedStudentAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        if (swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }
                        // Because rows accumulate across pages, the empty message appears only
                        // when nothing has been loaded since the last reset, for example a first
                        // page with no matches or a failed first request.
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
        // The other requests in this class pass an AppUtils value directly, but this one joins a
        // fixed base address with the path constant.
        downloader.execute("https://api.courses.example/apknew/rest/agents/partner/" + AppUtils.URL_ERP_INSTITUTION_COURSE_LIST);
    }

    /**
     * The adapter reports a position into studentsArrayList. That row's ids and names are passed
     * to InstituteDetailActivity, with infoType "course" and isFav false.
     */
    private IOnItemClickListener iOnItemClickListener = new IOnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            AppLogger.logD(TAG, "Clicked position:");

            ERPSearchCoursesModel model = studentsArrayList.get(position);

            L.e("Id : " + model.getId());
            Intent intent = new Intent(context,InstituteDetailActivity.class);
            intent.putExtra("instituteID",model.getInstitute_id());
            intent.putExtra("instituteName",model.getInstitute_name());
            intent.putExtra("country",model.getCountry_name());
            intent.putExtra("courceID",model.getId());
            // The logo extra carries the country image, which the parser sets to an empty string.
            intent.putExtra("logo",model.getCountry_image());
            intent.putExtra("infoType","course");
            intent.putExtra("isFav",false);
            context.startActivity(intent);
        }
    };


    /**
     * Counts how many of the nine filter values are non-empty; the keyword is not counted.
     * Example: a chosen level, a chosen country and a ticked scholarship box give 3, so the badge
     * shows "3". With all of them empty the count is 0 and the badge is hidden.
     */
    private void updateFilterCount() {

        int count = 0;
        if (!"".equals(filterlevelId)) {
            count++;
        }
        if (!"".equals(categoryId)) {
            count++;
        }

        if (!"".equals(filterSubCategoryId)) {
            count++;
        }
        if (!"".equals(filterStudentTypeId)) {
            count++;
        }
        if (!"".equals(countryId)) {
            count++;
        }
        if (!"".equals(filterInstitutionId)) {
            count++;
        }
        if (!"".equals(filterCourseId)) {
            count++;
        }
        if (!"".equals(scholarshiptoggle)) {
            count++;
        }
        if (!"".equals(fasttracktoggle)) {
            count++;
        }

        setNotificationCount(String.valueOf(count));
    }

    /**
     * A count of "0" hides the badge but still sets its text; any other string is shown. Does
     * nothing before the menu exists.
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
     * Same rule for the notification badge. The count arrives as text from the server, so only a
     * value equal to "0" hides the badge.
     */
    private void setChatNotificationCount(String count) {
        if (tv_notification_count != null) {
            if (count.equalsIgnoreCase("0")) {
                tv_notification_count.setVisibility(View.GONE);
                tv_notification_count.setText(count);
            } else {
                tv_notification_count.setVisibility(View.VISIBLE);
                tv_notification_count.setText(count);
            }
        }
    }

    /**
     * Sends the login details to the unread count endpoint and, on Code 200, shows the Payload's
     * notification value on the badge. Any parse failure is caught and printed, which leaves the
     * badge unchanged.
     */
    private void unreadNotificationCount() {
        String result = "";
        try {
            result = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") +
                    "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8")
                    + "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloader = new ServerConnector(result);
        downloader.setDataDowmloadListner(response -> {
            try {
                L.e("response : " + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONObject objPayLoad = jsonObject.getJSONObject("Payload");
                    if (objPayLoad.has("notification")) {
                        setChatNotificationCount(objPayLoad.getString("notification"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        downloader.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION);
    }

    /**
     * One request returns the level, category, student type and country options. onPostExecute
     * rebuilds all four lists, each starting with a placeholder row built with an empty first
     * argument, and parses each array in its own try. A missing or malformed array therefore
     * leaves only that list with just its placeholder, and an empty result string leaves all four
     * that way.
     */
    private class GetBranchList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. Any failure is printed, and an empty string is returned
            // for onPostExecute to handle.
            String targetURL = params[0];
             String resultToDisplay = "";
            try {
                ArrayList<NameValuePair> paramList = new ArrayList<>(2);
                paramList.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                paramList.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                paramList.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json", paramList.toString());
                resultToDisplay = ServerRequest.sendForm(targetURL, paramList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultToDisplay;

        }

        @Override
        protected void onPostExecute(String result) {

            // The list is replaced rather than appended to, so running this task again does not
            // duplicate options.
            levelDataList = new ArrayList<>();
            levelDataList.add(new BranchListData("", "Select Level"));
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("course_levels");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = "";
                        if (objJson.has("course_level_id")) {
                            library_user_id = objJson.getString("course_level_id");
                            Log.i("Id", "ID : " + library_user_id);
                        }
                        String usertitle = !objJson.has("course_level_title") ? "" : objJson.getString("course_level_title");

                        levelDataList.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            categoryDataList = new ArrayList<>();
            categoryDataList.add(new BranchListData("", "Select Category"));
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("course_categories");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = "";
                        if (objJson.has("course_category_id")) {
                            library_user_id = objJson.getString("course_category_id");
                            Log.i("Id", "ID : " + library_user_id);
                        }
                        String usertitle = !objJson.has("course_category_title") ? "" : objJson.getString("course_category_title");

                        categoryDataList.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            studentTypeDataList = new ArrayList<>();
            studentTypeDataList.add(new BranchListData("", "Select Student Type"));
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("student_types");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = !objJson.has("student_type_id") ? "" : objJson.getString("student_type_id");
                        String usertitle = !objJson.has("student_type_name") ? "" : objJson.getString("student_type_name");

                        studentTypeDataList.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            countryDataList = new ArrayList<>();
            countryDataList.add(new BranchListData("", "Select Country"));
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("countries");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = !objJson.has("country_id") ? "" : objJson.getString("country_id");
                        String usertitle = !objJson.has("country_name") ? "" : objJson.getString("country_name");

                        countryDataList.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The size check always passes because of the placeholder row. The spinner check is
            // what matters, since the spinners stay null until the dialog has been opened once. No
            // selection is set here, so each spinner starts on its first row.
            if (levelDataList != null && levelDataList.size() > 0 && levelSpinner != null) {
                levelListAdapter = new BranchListAdapter(getActivity(), levelDataList);
                levelSpinner.setAdapter(levelListAdapter);

            }
            if (categoryDataList != null && categoryDataList.size() > 0 && categorySpinner != null) {
                categoryListAdapter = new BranchListAdapter(getActivity(), categoryDataList);
                categorySpinner.setAdapter(categoryListAdapter);

            }
            if (studentTypeDataList != null && studentTypeDataList.size() > 0 && studentTypeSpinner != null) {
                studentTypeListAdapter = new BranchListAdapter(getActivity(), studentTypeDataList);
                studentTypeSpinner.setAdapter(studentTypeListAdapter);

            }
            if (countryDataList != null && countryDataList.size() > 0 && countrySpinner != null) {
                filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
                countrySpinner.setAdapter(filterCountryListAdapter);

            }

        }
    }






    /**
     * Fetches institutes for the current category, level, country and sub-category. Parsing
     * happens in the background, and the returned list always starts with the "Select Institution"
     * placeholder; on any failure only that placeholder comes back. The current dialog's progress
     * bar is shown before the request and hidden after it.
     */
    private class GetFilterInstituteList extends AsyncTask<String, Void, ArrayList<BranchListData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (institutionSpinnerProgress != null) {
                institutionSpinnerProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String targetURL = params[0];
            String resultToDisplay = "";
            ArrayList<BranchListData> branchLists = new ArrayList<>();
            branchLists.add(new BranchListData("", "Select Institution"));
            try {
                ArrayList<NameValuePair> paramList = new ArrayList<>(2);
                paramList.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                paramList.add(new BasicNameValuePair("course_category_id", categoryId));
                paramList.add(new BasicNameValuePair("course_level_id", filterlevelId));
                paramList.add(new BasicNameValuePair("country_id", countryId));
                paramList.add(new BasicNameValuePair("course_sub_category_id", filterSubCategoryId));
                paramList.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                paramList.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json", paramList.toString());
                resultToDisplay = ServerRequest.sendForm(targetURL, paramList);

                JSONObject jsonObj = new JSONObject(resultToDisplay);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("institutes");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = "";
                        if (objJson.has("institute_id")) {
                            library_user_id = objJson.getString("institute_id");
                            Log.i("Id", "ID : " + library_user_id);
                        }
                        String usertitle = !objJson.has("institute_name") ? "" : objJson.getString("institute_name");

                        branchLists.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return branchLists;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> result) {
            try {
                if (institutionSpinnerProgress != null) {
                    institutionSpinnerProgress.setVisibility(View.GONE);
                }
                // The copy is kept so a later dialog can rebuild its adapter from it without a new
                // request.
                institutionDataList = new ArrayList<>();
                institutionDataList.addAll(result);

                if (result != null && result.size() > 0 && institutionSpinner != null) {
                    institutionListAdapter = new BranchListAdapter(getActivity(), result);
                    institutionSpinner.setAdapter(institutionListAdapter);
                }

                // Reselects the row matching filterInstitutionId and falls back to index 0. Any
                // exception in this block, including one from a null spinner, is caught and only
                // printed.
                int default_index = 0;
                for (int i = 0; i < institutionDataList.size(); i++) {
                    BranchListData branchListData = institutionDataList.get(i);
                    if (filterInstitutionId.equals(branchListData.getBranch_id())) {
                        default_index = i;
                    }
                }

                institutionSpinner.setSelection(default_index);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches sub-categories for categoryId alone, in the same shape as the institute task, with
     * the "Select Sub Category" placeholder first and only that row returned on failure.
     */
    private class GetFilterSubCategory extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (subCategoryProgressBar != null) {
                subCategoryProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... params) {
            String targetURL = params[0];
            String resultToDisplay = "";
            ArrayList<FilterUserTypeData> branchLists = new ArrayList<>();
            branchLists.add(new FilterUserTypeData("", "Select Sub Category"));
            try {
                ArrayList<NameValuePair> paramList = new ArrayList<>(2);
                paramList.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                paramList.add(new BasicNameValuePair("course_category_id", categoryId));
                paramList.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                paramList.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json", paramList.toString());
                resultToDisplay = ServerRequest.sendForm(targetURL, paramList);

                JSONObject jsonObj = new JSONObject(resultToDisplay);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("course_sub_categories");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = "";
                        if (objJson.has("course_sub_category_id")) {
                            library_user_id = objJson.getString("course_sub_category_id");
                            Log.i("Id", "ID : " + library_user_id);
                        }
                        String usertitle = !objJson.has("course_sub_category_title") ? "" : objJson.getString("course_sub_category_title");

                        branchLists.add(new FilterUserTypeData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return branchLists;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> result) {
            try {
                if (subCategoryProgressBar != null) {
                    subCategoryProgressBar.setVisibility(View.GONE);
                }
                // The copy lets the next dialog rebuild the sub-category spinner without
                // refetching. The row matching filterSubCategoryId is then reselected, defaulting
                // to index 0.
                subCategoryDataList = new ArrayList<>();
                subCategoryDataList.addAll(result);

                if (result != null && result.size() > 0 && subCategorySpinner != null) {
                    filterSubCategoryAdapter = new FilterUserTypeAdapter(getActivity(), result);
                    subCategorySpinner.setAdapter(filterSubCategoryAdapter);
                }

                int default_index = 0;
                for (int i = 0; i < subCategoryDataList.size(); i++) {
                    FilterUserTypeData filterUserTypeData = subCategoryDataList.get(i);
                    if (filterSubCategoryId.equals(filterUserTypeData.getFilter_user_type())) {
                        default_index = i;
                    }
                }

                subCategorySpinner.setSelection(default_index);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    /**
     * Fetches courses for the current category, level, institution and sub-category; the country
     * is not among the parameters. The "Select Course" placeholder comes first, and only it is
     * returned on failure.
     */
    private class GetFilterCourseList extends AsyncTask<String, Void, ArrayList<BranchListData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (courseSpinnerProgress != null) {
                courseSpinnerProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String targetURL = params[0];
            String resultToDisplay = "";
            ArrayList<BranchListData> branchLists = new ArrayList<>();
            branchLists.add(new BranchListData("", "Select Course"));
            try {
                ArrayList<NameValuePair> paramList = new ArrayList<>(2);
                paramList.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                paramList.add(new BasicNameValuePair("course_category_id", categoryId));
                paramList.add(new BasicNameValuePair("course_level_id", filterlevelId));
                paramList.add(new BasicNameValuePair("institute_id", filterInstitutionId));
                paramList.add(new BasicNameValuePair("course_sub_category_id", filterSubCategoryId));
                paramList.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                paramList.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json", paramList.toString());
                resultToDisplay = ServerRequest.sendForm(targetURL, paramList);

                JSONObject jsonObj = new JSONObject(resultToDisplay);
                JSONObject jsonData = jsonObj.getJSONObject("Payload");
                JSONArray jArr1 = jsonData.getJSONArray("courses");
                if (jArr1.length() != 0) {
                    for (int i = 0, size = jArr1.length(); i < size; i++) {
                        JSONObject objJson = jArr1.getJSONObject(i);

                        String library_user_id = "";
                        if (objJson.has("course_id")) {
                            library_user_id = objJson.getString("course_id");
                            Log.i("Id", "ID : " + library_user_id);
                        }
                        String usertitle = !objJson.has("course_name") ? "" : objJson.getString("course_name");

                        branchLists.add(new BranchListData(library_user_id, usertitle));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return branchLists;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> result) {
            try {
                if (courseSpinnerProgress != null) {
                    courseSpinnerProgress.setVisibility(View.GONE);
                }
                // The stored copy lets the next dialog rebuild the course spinner without
                // refetching. The row matching filterCourseId is then reselected, defaulting to
                // index 0, and any exception is caught and printed.
                courseDataList = new ArrayList<>();
                courseDataList.addAll(result);

                if (result != null && result.size() > 0 && institutionSpinner != null) {
                    courseListAdapter = new BranchListAdapter(getActivity(), result);
                    courseSpinner.setAdapter(courseListAdapter);

                }
                int default_index = 0;
                for (int i = 0; i < courseDataList.size(); i++) {
                    BranchListData branchListData = courseDataList.get(i);
                    if (filterCourseId.equals(branchListData.getBranch_id())) {
                        default_index = i;
                    }
                }

                courseSpinner.setSelection(default_index);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
