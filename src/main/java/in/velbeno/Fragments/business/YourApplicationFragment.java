/*
 * Shows a paged, searchable list of student applications and lets the user narrow it by branch,
 * counsellor, country, intake month and intake year. Filter ids live in string fields where an
 * empty string means no filter. Spinner listeners in the filter dialog write those ids, and
 * getInterestedStudentsTask sends them with the page number and keyword as a form body, appending
 * the parsed rows to the list the adapter displays. Every new search, refresh, filter apply or
 * reset goes through resetRecyclerState first: it clears the list, bumps a generation counter so
 * late replies to older requests are discarded, and swaps in a fresh scroll listener that requests
 * further pages. Five AsyncTasks fetch the filter option lists, cache them in fields and bind them
 * to the dialog's spinners when those exist, while the user type from preferences decides which
 * filters are fetched, shown and counted on the filter badge.
 */
package in.velbeno.Fragments.business;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.velbeno.Activities.YourApplicationDetailActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.business.ContactAnExpertActivity;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.IntakeListAdapter;
import in.velbeno.Adapters.IntakeYearListAdapter;
import in.velbeno.Adapters.YourApplicationAdapter;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.YourApplicationModel;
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

public class YourApplicationFragment extends Fragment {
    public static final String TAG = YourApplicationFragment.class.getName();
    RelativeLayout connectWithExpert;
    private RecyclerView rv_businessCards;
    /**
     * tv_filter_count and tv_notification_count come from the action views inflated in
     * onCreateOptionsMenu, so they stay null until the menu exists; the badge setters check for
     * that before writing.
     */
    private TextView tv_noData, tv_filter_count, tv_notification_count;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Only one instance is attached at a time: setListener removes the previous one before adding
     * its replacement, so a reset does not leave several listeners that each call onLoadMore on
     * their own.
     */
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Rows shown by the adapter. initViews replaces this list with a new one and passes that
     * instance to the adapter; parsing appends to it and the click handler reads from it, so after
     * initViews it must be cleared and refilled, never reassigned.
     */
    private ArrayList<YourApplicationModel> studentsArrayList = new ArrayList<>();
    private YourApplicationAdapter interestedStudentAdapter;
    private Context context;
    /**
     * queryString holds the current search keyword; it is reused for pages fetched on scroll and
     * for pull-to-refresh, so later pages are requested with the same keyword as the first.
     */
    private String queryString = "", dateFromStr = "", dateToStr = "";
    /**
     * Incremented by each resetRecyclerState call; getInterestedStudentsTask records it per
     * request so that replies belonging to an earlier result set can be recognised and dropped.
     */
    private int loadGeneration = 0;
    private ProgressDialog pd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AlertDialog dateDialogBuilder;
    private SwipeRefreshLayout swiperefresh;
    /**
     * These spinner fields are reassigned to the views of each newly opened filter dialog, so the
     * AsyncTasks bind their results to the most recently opened dialog; they are null until the
     * dialog has been opened once.
     */
    Spinner projectSpinner , filterUserTypeSpinner , countrySpinner , intakeSpinner , intakeYearSpinner;
    ProgressBar userTypeProgressBar;

    FilterUserTypeAdapter filterUserTypeAdapter;
    BranchListAdapter branchListAdapter;
    FilterCountryListAdapter filterCountryListAdapter;
    IntakeListAdapter intakeListAdapter;
    IntakeYearListAdapter intakeYearListAdapter;
    /**
     * Cached option lists filled by the AsyncTasks; each starts with a placeholder entry whose id
     * is empty. They are null until the matching task finishes, and showDialogFilter refetches a
     * list when it finds it null or empty.
     */
    ArrayList<BranchListData> branchListDataList;
    ArrayList<FilterUserTypeData> filterUserTypeDataList;
    ArrayList<BranchListData> countryDataList;
    ArrayList<BranchListData> intakeDataList;
    ArrayList<BranchListData> intakeYearDataList;
    /**
     * Current filter ids. An empty string means the filter is off, which is also the id of every
     * list's placeholder entry, so picking the placeholder clears that filter. They are sent with
     * every list request and counted by updateFilterCount.
     */
    String branchId = "", filterUserTypeId = "" , countryId = "" , intakeId = "" , intakeYearId = "";
    /**
     * Set from the display_branch_filter flag of the last application-list reply; showDialogFilter
     * reads it to show or hide the linear3 row, so a new value only takes effect the next time the
     * dialog opens.
     */
    boolean showbranchfilter = false;

    public static YourApplicationFragment newInstance(String title) {
        YourApplicationFragment fragment = new YourApplicationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process death.
     */
    public YourApplicationFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity as context; restoreActionbar and the search setup later cast it
        // to the host activity classes.
        this.context = context;

    }

    /**
     * Builds the list screen, starts fetching the filter option lists that the current user type
     * can use, and requests the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root_view = inflater.inflate(R.layout.fragment_your_application, container, false);

        // Analytics failures are caught here so that logging the screen view cannot stop the view
        // from being built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Your Application Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "YourApplicationFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // restoreActionbar casts context, so it depends on onAttach having run first, which
        // Android does before onCreateView.
        restoreActionbar();

        initViews(root_view);

        // For user type B the branch comes from preferences rather than a branch list, and the
        // counsellor list is fetched for that branch right away. Type C fetches neither branches
        // nor counsellors. Any other type fetches the branch list here and its counsellor list
        // later, from the filter dialog.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){
            branchId = AppPreferences.getFilterBranchID(getActivity());
            new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);
            new YourApplicationFragment.GetIntakesList().execute(AppUtils.URL_FILTER_ERP_INTAKE_LIST);
            new YourApplicationFragment.GetIntakesYearList().execute(AppUtils.URL_FILTER_ERP_INTAKE_YEAR_LIST);
            new YourApplicationFragment.GetFilterCountryList().execute(AppUtils.URL_FILTER_ERP_COUNTRY_LIST);
        }else if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            new YourApplicationFragment.GetIntakesList().execute(AppUtils.URL_FILTER_ERP_INTAKE_LIST);
            new YourApplicationFragment.GetIntakesYearList().execute(AppUtils.URL_FILTER_ERP_INTAKE_YEAR_LIST);
            new YourApplicationFragment.GetFilterCountryList().execute(AppUtils.URL_FILTER_ERP_COUNTRY_LIST);
        }else {
            new YourApplicationFragment.GetBranchList().execute(AppUtils.URL_FILTER_ERP_BRANCH_LIST);
            new YourApplicationFragment.GetIntakesList().execute(AppUtils.URL_FILTER_ERP_INTAKE_LIST);
            new YourApplicationFragment.GetIntakesYearList().execute(AppUtils.URL_FILTER_ERP_INTAKE_YEAR_LIST);
            new YourApplicationFragment.GetFilterCountryList().execute(AppUtils.URL_FILTER_ERP_COUNTRY_LIST);
        }

        // Only page 1 is requested here; further pages come from the scroll listener installed by
        // initViews. No reset is needed first because initViews has just created an empty list.
        if (AppUtils.isConnectingToInternet(context))
            getInterestedStudentsTask(1, queryString);
        else
            AppUtils.showToastShort(context, "No internet connection");

        return root_view;
    }

    /**
     * Requires the host to be a BusinessDashboardActivity, since the casts below fail otherwise.
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this fragment.
     */
    private void restoreActionbar() {
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Your Applications");
        ((BusinessDashboardActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, for instance after closing the
        // notification screen opened from the badge, so the unread count is read again; only user
        // type C asks for it, matching the only type whose badge is shown.
        super.onResume();
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
        }else if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            unreadNotificationCount();
        }
    }

    /**
     * Wires the list, adapter, pull-to-refresh and paging listener. It must run before any call to
     * getInterestedStudentsTask, because the response handler uses the adapter and tv_noData.
     */
    private void initViews(View root_view) {

        connectWithExpert = (RelativeLayout) root_view.findViewById(R.id.connectWithExpert);
        connectWithExpert.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ContactAnExpertActivity.class));
        });
        tv_noData = root_view.findViewById(R.id.tv_noData);
        rv_businessCards = root_view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        studentsArrayList = new ArrayList<>();
        interestedStudentAdapter = new YourApplicationAdapter(getActivity(),studentsArrayList,iOnItemClickListener );

        rv_businessCards.setAdapter(interestedStudentAdapter);

        swiperefresh = root_view.findViewById(R.id.swiperefresh);

        // Pull-to-refresh clears the rows and starts again from page 1 with the current keyword
        // and filters. The refresh indicator is stopped first and restarted by
        // getInterestedStudentsTask, so when offline it does not stay on.
        swiperefresh.setOnRefreshListener(() -> {

            swiperefresh.setRefreshing(false);

            if (AppUtils.isConnectingToInternet(getActivity())) {

                resetRecyclerState();
                getInterestedStudentsTask(1, queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        });

        setListener(linearLayoutManager);

    }

    /**
     * Replaces the paging listener. The old listener is removed first; otherwise each reset would
     * add one more listener and each of them would call onLoadMore independently. The new listener
     * is stored in endlessScrollListener and also returned.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null)
            rv_businessCards.removeOnScrollListener(endlessScrollListener);

        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // page comes from the listener; the keyword is read at call time, so scrolled
                // pages keep using the current search.
                if (AppUtils.isConnectingToInternet(getActivity()))
                    getInterestedStudentsTask(page, queryString);
                else
                    AppUtils.toast(getActivity(), "No internet connection");

            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    /**
     * Starts a new result set. Bumping loadGeneration first makes any reply still in flight for
     * the old set be ignored: if a page-3 request went out at generation 4 and the user then
     * submits a search, generation becomes 5 and that page-3 reply is dropped instead of being
     * appended to the new results.
     */
    private void resetRecyclerState() {
        loadGeneration++;
        if (studentsArrayList != null) /*clear the previous data if exist*/
            studentsArrayList.clear();
        if (interestedStudentAdapter != null) /*notify the adapter on data change*/
            interestedStudentAdapter.notifyDataSetChanged();

        // A new listener replaces the one used for the old result set, so paging for the new set
        // comes from a listener created after the list was emptied.
        setListener(linearLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflates the search and filter menu, captures the two badge text views and hooks the
        // filter, notification and search actions; the badge values themselves are written later
        // by setNotificationCount and setChatNotificationCount.
        inflater.inflate(R.menu.search_and_filter_menu, menu);
        MenuItem noti_badg = menu.findItem(R.id.noti_badg);
        // Hidden first, then shown below only for user type C.
        noti_badg.setVisible(false);
        final View filter_menu = menu.findItem(R.id.filter).getActionView();
        View count_menu = menu.findItem(R.id.noti_badg).getActionView();
        tv_filter_count = filter_menu.findViewById(R.id.tv_filter_count);
        tv_notification_count = count_menu.findViewById(R.id.tv_notification_count);

        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){
            noti_badg.setVisible(false);
        }else if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            noti_badg.setVisible(true);
        }else {
            noti_badg.setVisible(false);
        }

        filter_menu.setOnClickListener(v -> {
            // The soft keyboard from the search field is closed before the filter dialog appears.
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        count_menu.setOnClickListener(v -> {
            // Opens the notification screen with from=erp; onResume refreshes the unread count
            // when the user comes back.
            AppUtils.hideSoftKeyboard(getActivity());
            Intent i = new Intent(getActivity(), ERPNotificationActivity.class);
            i.putExtra("from","erp");
            startActivity(i);
        });

        // The searchable configuration is taken from the host activity's component, which
        // therefore must be a BusinessDashboardActivity.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((BusinessDashboardActivity) context).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs a fresh search from page 1 and stores the keyword so later pages
                // and refreshes reuse it. Offline, queryString is left unchanged because it is
                // only assigned in the online branch, so the rows and keyword on screen still
                // match.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                // Returning false leaves the SearchView's own default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers no request; only submit or collapse reloads the list.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // The keyword is cleared even when offline, so the next refresh or
                        // scrolled page runs without it although the rows on screen were fetched
                        // with it.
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

    // Handle click

    private IOnItemClickListener iOnItemClickListener = (view, position) -> {
        AppLogger.logD(TAG, "Clicked position:");
        // position indexes studentsArrayList, the same list the adapter draws from, so the model
        // read here is the row that was tapped.
        YourApplicationModel studentDTO = studentsArrayList.get(position);
        L.e("Id : "+studentDTO.getId());
        // The detail screen receives display fields plus the ids it needs (course, institute,
        // student and application id); from=erp is the same source flag the notification badge
        // passes.
        Intent intent = new Intent(getActivity(), YourApplicationDetailActivity.class);
        intent.putExtra("student_name",studentDTO.getStudent_name());
        intent.putExtra("image",studentDTO.getCountry_image());
        intent.putExtra("course_name",studentDTO.getCourse_name());
        intent.putExtra("university_name",studentDTO.getInstitute_name());
        intent.putExtra("country_name",studentDTO.getCountry_name());
        intent.putExtra("course_id",studentDTO.getInstitute_course_id());
        intent.putExtra("institute_id",studentDTO.getInstitute_id());
        intent.putExtra("student_id",studentDTO.getStudent_id());
        intent.putExtra("application_id",studentDTO.getId());
        intent.putExtra("from","erp");
        startActivity(intent);

    };

    /**
     * Builds a new filter dialog on each call, points the spinner fields at its views, restores
     * each spinner's selection from the current filter ids using the cached lists, and fetches any
     * list that is not cached yet. Spinner listeners write picks straight into the filter fields;
     * nothing is reloaded until the apply or reset button is pressed.
     */
    public void showDialogFilter(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.your_applicattion_filter_dailog);
        LinearLayout linear3;LinearLayout linear4;LinearLayout linear5;

        ImageView close;
        Button btn_add, reset;

        close = (ImageView) dialog.findViewById(R.id.close);

        linear3 = (LinearLayout) dialog.findViewById(R.id.linear3);
        linear4 = (LinearLayout) dialog.findViewById(R.id.linear4);
        linear5 = (LinearLayout) dialog.findViewById(R.id.linear5);

        // Reassigning the shared spinner fields lets AsyncTasks that finish while this dialog is
        // open fill these spinners.
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        filterUserTypeSpinner = (Spinner) dialog.findViewById(R.id.filterUserTypeSpinner);
        userTypeProgressBar = (ProgressBar) dialog.findViewById(R.id.userTypeProgressBar);
        countrySpinner = (Spinner) dialog.findViewById(R.id.countrySpinner);
        intakeSpinner = (Spinner) dialog.findViewById(R.id.intakeSpinner);
        intakeYearSpinner = (Spinner) dialog.findViewById(R.id.intakeYearSpinner);

        btn_add = dialog.findViewById(R.id.btn_add);
        reset = dialog.findViewById(R.id.reset);

        // Clears every filter and the keyword, reloads page 1 and recounts the badge. User type B
        // keeps its branch, which comes from preferences and has no branch selection listener in
        // this dialog.
        reset.setOnClickListener(v -> {

            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){

            }else {
                branchId = "";
            }
            filterUserTypeId = "";
            countryId = "";
            intakeId = "";
            intakeYearId = "";
            queryString = "";

            // resetRecyclerState must run before the request so that the cleared list and the new
            // generation are in place when the reply arrives.
            resetRecyclerState();
            getInterestedStudentsTask(1, queryString);

            updateFilterCount();
            dialog.dismiss();
        });

        // Closing keeps whatever the spinners already wrote into the filter fields but does not
        // reload, so those values apply from the next refresh or scrolled page; the badge is
        // recounted to reflect them.
        close.setOnClickListener(v -> {
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        // Applies the filters the spinner listeners have already stored: clears the list, recounts
        // the badge and requests page 1.
        btn_add.setOnClickListener(v -> {

            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1, queryString);

            dialog.dismiss();
        });

        // Visibility and wiring depend on user type. linear3 is shown only when the last list
        // reply allowed the branch filter; linear4 is hidden for type C and shown for types other
        // than B and C.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){
            if (showbranchfilter){
                linear3.setVisibility(View.VISIBLE);
            }else {
                linear3.setVisibility(View.GONE);
            }

            // For type B the counsellor list is requested on every opening, scoped to the branch
            // taken from preferences.
            new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);

            // Each pick writes the counsellor id; the placeholder at position 0 writes an empty id
            // and so turns the counsellor filter off.
            filterUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FilterUserTypeData filterUserTypeData = (FilterUserTypeData) filterUserTypeAdapter.getItem(position);

                    filterUserTypeId = filterUserTypeData.getFilter_user_type();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            // With a cached list, the stored id is looked up so the spinner reopens on the current
            // choice. The loop keeps the last match and falls back to 0, the placeholder, when the
            // id is absent; for example filterUserTypeId "17" found at index 3 selects index 3,
            // while an id the server no longer returns selects the placeholder.
            if (filterUserTypeDataList != null && filterUserTypeDataList.size() > 0) {

                int index = 0;
                for (int i = 0; i < filterUserTypeDataList.size(); i++) {
                    FilterUserTypeData filterUserTypeData = filterUserTypeDataList.get(i);
                    if ((filterUserTypeId).equals(filterUserTypeData.getFilter_user_type())) {
                        index = i;
                    }
                }

                filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList);
                filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
                filterUserTypeSpinner.setSelection(index);

            }else {
                new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);
            }

        }else if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            // Type C hides linear4 and attaches no counsellor listener, so filterUserTypeId is
            // never changed from this dialog for that type even though the counsellor list is
            // still fetched.
            if (showbranchfilter){
                linear3.setVisibility(View.VISIBLE);
            }else {
                linear3.setVisibility(View.GONE);
            }
            linear4.setVisibility(View.GONE);
            new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);

        }else {
            // For other types the branch spinner drives the counsellor list: each branch pick
            // stores the id and refetches counsellors for that branch through filter_branch_id.
            if (showbranchfilter){
                linear3.setVisibility(View.VISIBLE);
            }else {
                linear3.setVisibility(View.GONE);
            }
            linear4.setVisibility(View.VISIBLE);
            //Branch Spinner*********
            projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BranchListData branchListData = (BranchListData) branchListAdapter.getItem(position);

                    branchId = branchListData.getBranch_id();

                    // The counsellor list depends on branchId, which was just updated; its
                    // onPostExecute rebinds the counsellor spinner and reselects filterUserTypeId
                    // if the new list still contains it.
                    new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
            // Same restore rule as the counsellor spinner: the last entry whose id equals branchId
            // is selected, or the placeholder when none does; with no cached list the branch list
            // is fetched and bound when it arrives.
            if (branchListDataList != null && branchListDataList.size() > 0) {

                int index = 0;
                for (int i = 0; i < branchListDataList.size(); i++) {
                    BranchListData branchListData = branchListDataList.get(i);
                    if ((branchId).equals(branchListData.getBranch_id())) {
                        index = i;
                    }
                }
                branchListAdapter = new BranchListAdapter(getActivity(), branchListDataList);
                projectSpinner.setAdapter(branchListAdapter);
                projectSpinner.setSelection(index);

            }else {
                new YourApplicationFragment.GetBranchList().execute(AppUtils.URL_FILTER_ERP_BRANCH_LIST);
            }

        //User Type Spinner*********
            filterUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FilterUserTypeData filterUserTypeData = (FilterUserTypeData) filterUserTypeAdapter.getItem(position);
                    filterUserTypeId = filterUserTypeData.getFilter_user_type();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
            if (filterUserTypeDataList != null && filterUserTypeDataList.size() > 0) {

                int index = 0;
                for (int i = 0; i < filterUserTypeDataList.size(); i++) {
                    FilterUserTypeData filterUserTypeData = filterUserTypeDataList.get(i);
                    if ((filterUserTypeId).equals(filterUserTypeData.getFilter_user_type())) {
                        index = i;
                    }
                }

                filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList);
                filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
                filterUserTypeSpinner.setSelection(index);

            }else {
                new YourApplicationFragment.GetFilterUserType().execute(AppUtils.URL_FILTER_ERP_USER_TYPE_LIST);
            }

    }

    //Country Spinner*********
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The country, intake and intake-year lists all use BranchListData, whose branch id
            // slot holds the country id, intake id or year that the AsyncTasks read from the
            // server; here getBranch_id yields the country id.
            BranchListData branchListData = (BranchListData) filterCountryListAdapter.getItem(position);

            countryId = branchListData.getBranch_id();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    });

        //Intake Spinner*********
        intakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The intake month id, which GetIntakesList stores in the branch id slot.
            BranchListData branchListData = (BranchListData) intakeListAdapter.getItem(position);

            intakeId = branchListData.getBranch_id();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

    //Intake Year Spinner*********
        intakeYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The year value, which GetIntakesYearList stores in the branch id slot.
            BranchListData branchListData = (BranchListData) intakeYearListAdapter.getItem(position);

            intakeYearId = branchListData.getBranch_id();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

    // Country, intake and year are restored the same way for every user type; a null or empty
    // cache triggers a fetch instead of a restore.
    if (countryDataList != null && countryDataList.size() > 0) {

        int index = 0;
        for (int i = 0; i < countryDataList.size(); i++) {
            BranchListData branchListData = countryDataList.get(i);
            if ((countryId).equals(branchListData.getBranch_id())) {
                index = i;
            }
        }
        filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
        countrySpinner.setAdapter(filterCountryListAdapter);
        countrySpinner.setSelection(index);

    }else {
        new YourApplicationFragment.GetFilterCountryList().execute(AppUtils.URL_FILTER_ERP_COUNTRY_LIST);
    }

    if (intakeDataList != null && intakeDataList.size() > 0) {

        int index = 0;
        for (int i = 0; i < intakeDataList.size(); i++) {
            BranchListData branchListData = intakeDataList.get(i);
            if ((intakeId).equals(branchListData.getBranch_id())) {
                index = i;
            }
        }
        intakeListAdapter = new IntakeListAdapter(getActivity(), intakeDataList);
        intakeSpinner.setAdapter(intakeListAdapter);
        intakeSpinner.setSelection(index);

    }else {
        new YourApplicationFragment.GetIntakesList().execute(AppUtils.URL_FILTER_ERP_INTAKE_LIST);
    }

    if (intakeYearDataList != null && intakeYearDataList.size() > 0) {

        int index = 0;
        for (int i = 0; i < intakeYearDataList.size(); i++) {
            BranchListData branchListData = intakeYearDataList.get(i);
            if ((intakeYearId).equals(branchListData.getBranch_id())) {
                index = i;
            }
        }
        intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), intakeYearDataList);
        intakeYearSpinner.setAdapter(intakeYearListAdapter);
        intakeYearSpinner.setSelection(index);

    }else {
        new YourApplicationFragment.GetIntakesYearList().execute(AppUtils.URL_FILTER_ERP_INTAKE_YEAR_LIST);
    }

        // The dialog is shown only after all spinners are wired; lists still being fetched are
        // bound when their tasks finish.
        dialog.show();
    }

    /**
     * Requests one page of applications with the current filters and the given keyword and appends
     * the parsed rows to studentsArrayList. Callers that start a new result set call
     * resetRecyclerState first; the scroll listener calls this directly with the next page so rows
     * accumulate.
     */
    private void getInterestedStudentsTask(int pageNo, String searchKeyword) {
        String urlParameters = "";
        // swiperefresh is null only before initViews has run.
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(true);
        }

        try {
            // Every value is URL-encoded as UTF-8 because the body is a plain form string; a
            // keyword such as "art & design" becomes art+%26+design, so its & cannot start a new
            // parameter. Empty filter ids are sent as empty values.
            urlParameters = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pageNo + "", "UTF-8")
                    + "&filter_branch_id=" + URLEncoder.encode(branchId, "UTF-8")
                    + "&filter_counsellor_id=" + URLEncoder.encode(filterUserTypeId, "UTF-8")
                    + "&filter_country_id=" + URLEncoder.encode(countryId, "UTF-8")
                    + "&filter_intake=" + URLEncoder.encode(intakeId, "UTF-8")
                    + "&filter_intake_year=" + URLEncoder.encode(intakeYearId, "UTF-8")
                    + "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                    + "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "View IS params :" + urlParameters);
        // Captured per request and compared with loadGeneration when the reply arrives.
        final int requestGeneration = loadGeneration;
        ServerConnector loginServerConnector = new ServerConnector(urlParameters);
        loginServerConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // The response can arrive after the fragment has been detached. getContext() is
                // then null and the result is dropped. A response sent before the list was last
                // reset is dropped as well.
                if (getContext() != null && requestGeneration == loadGeneration) {

                    try {
                        if (response != null) {
                            AppLogger.logD(TAG, "IS Result " + response);

                            JSONObject jObjResult = new JSONObject(response);
                            // Rows are parsed only for Code 200 with a Payload; otherwise the list
                            // keeps its rows and only the adapter is notified.
                            if (jObjResult.getInt("Code") == 200 && jObjResult.has("Payload")) {

                                JSONObject payload = jObjResult.getJSONObject("Payload");


                                if (payload.has("student_applications")) {

                                    JSONArray studentsJsonArray = payload.getJSONArray("student_applications");

                                    if (studentsJsonArray.length() > 0) {

                                        for (int i = 0; i < studentsJsonArray.length(); i++) {
                                            JSONObject studentJSONObject = studentsJsonArray.getJSONObject(i);

                                            // Every field is optional: a missing key leaves id at
                                            // 0 and strings empty, so an incomplete row is still
                                            // added. A key present with the wrong type throws, and
                                            // the catch below stops parsing the rest of the page
                                            // while keeping the rows already added.
                                            int id = 0;
                                            if (studentJSONObject.has("id"))
                                                id = studentJSONObject.getInt("id");
                                            String student_id = "";
                                            if (studentJSONObject.has("student_id"))
                                                student_id = studentJSONObject.getString("student_id");
                                            String institute_course_id = "";
                                            if (studentJSONObject.has("institute_course_id"))
                                                institute_course_id = studentJSONObject.getString("institute_course_id");
                                            String student_name = "";
                                            if (studentJSONObject.has("student_name"))
                                                student_name = studentJSONObject.getString("student_name");
                                            String course_name = "";
                                            if (studentJSONObject.has("course_name"))
                                                course_name = studentJSONObject.getString("course_name").trim();
                                            String institute_name = "";
                                            if (studentJSONObject.has("institute_name"))
                                                institute_name = studentJSONObject.getString("institute_name");
                                            String course_level = "";
                                            if (studentJSONObject.has("course_level"))
                                                course_level = studentJSONObject.getString("course_level");

                                            String course_category = "";
                                            if (studentJSONObject.has("course_category"))
                                                course_category = studentJSONObject.getString("course_category");
                                            String course_subcategory = "";
                                            if (studentJSONObject.has("course_subcategory"))
                                                course_subcategory = studentJSONObject.getString("course_subcategory");
                                            String course_description = "";
                                            if (studentJSONObject.has("course_description"))
                                                course_description = studentJSONObject.getString("course_description");
                                            String course_duration = "";
                                            if (studentJSONObject.has("course_duration"))
                                                course_duration = studentJSONObject.getString("course_duration");
                                            String course_living_cost = "";
                                            if (studentJSONObject.has("course_living_cost"))
                                                course_living_cost = studentJSONObject.getString("course_living_cost");
                                            String course_application_fee = "";
                                            if (studentJSONObject.has("course_application_fee"))
                                                course_application_fee = studentJSONObject.getString("course_application_fee");
                                            String course_tution_fee = "";
                                            if (studentJSONObject.has("course_tution_fee"))
                                                course_tution_fee = studentJSONObject.getString("course_tution_fee");
                                            String course_processing_time = "";
                                            if (studentJSONObject.has("course_processing_time"))
                                                course_processing_time = studentJSONObject.getString("course_processing_time");

                                            String add_date = "";
                                            if (studentJSONObject.has("add_date"))
                                                add_date = studentJSONObject.getString("add_date");
                                            String country_id = "";
                                            if (studentJSONObject.has("country_id"))
                                                country_id = studentJSONObject.getString("country_id");
                                            String country_name = "";
                                            if (studentJSONObject.has("country_name"))
                                                country_name = studentJSONObject.getString("country_name");
                                            String country_image = "";
                                            if (studentJSONObject.has("country_image"))
                                                country_image = studentJSONObject.getString("country_image");
                                            String status = "";
                                            if (studentJSONObject.has("status"))
                                                status = studentJSONObject.getString("status");
                                            String case_worker_name = "";
                                            if (studentJSONObject.has("case_worker_name"))
                                                case_worker_name = studentJSONObject.getString("case_worker_name");
                                            String intakedate = "";
                                            // The server key intake is stored as the intake date.
                                            if (studentJSONObject.has("intake"))
                                                intakedate = studentJSONObject.getString("intake");
                                            String case_worker_mobile_number = "";
                                            if (studentJSONObject.has("case_worker_mobile"))
                                                case_worker_mobile_number = studentJSONObject.getString("case_worker_mobile");
                                            String profile_image = "";
                                            if (studentJSONObject.has("profile_image"))
                                                profile_image = studentJSONObject.getString("profile_image");
                                            String institute_id = "";
                                            if (studentJSONObject.has("institute_id"))
                                                institute_id = studentJSONObject.getString("institute_id");

                                            String branch_name = "";
                                            if (studentJSONObject.has("branch_name"))
                                                branch_name = studentJSONObject.getString("branch_name");

                                            String counselor_name = "";
                                            // The reply spells the key counsellor_name; it is
                                            // stored as counselor_name.
                                            if (studentJSONObject.has("counsellor_name"))
                                                counselor_name = studentJSONObject.getString("counsellor_name");

                                            YourApplicationModel studentDTO = new YourApplicationModel();

                                            studentDTO.setId(id);
                                            studentDTO.setStudent_id(student_id);
                                            studentDTO.setInstitute_course_id(institute_course_id);
                                            studentDTO.setStudent_name(student_name);
                                            studentDTO.setCourse_name(course_name);
                                            studentDTO.setInstitute_name(institute_name);
                                            studentDTO.setCourse_level(course_level);
                                            studentDTO.setCourse_category(course_category);
                                            studentDTO.setCourse_subcategory(course_subcategory);
                                            studentDTO.setCourse_description(course_description);
                                            studentDTO.setCourse_duration(course_duration);
                                            studentDTO.setCourse_living_cost(course_living_cost);
                                            studentDTO.setCourse_application_fee(course_application_fee);
                                            studentDTO.setCourse_tution_fee(course_tution_fee);
                                            studentDTO.setCourse_processing_time(course_processing_time);
                                            studentDTO.setCountry_id(country_id);
                                            studentDTO.setAdd_date(add_date);
                                            studentDTO.setCountry_name(country_name);
                                            studentDTO.setCountry_image(country_image);
                                            studentDTO.setStatus(status);
                                            studentDTO.setCase_worker_name(case_worker_name);
                                            studentDTO.setIntakedate(intakedate);
                                            studentDTO.setCase_worker_mobile_number(case_worker_mobile_number);
                                            studentDTO.setProfile_image(profile_image);
                                            studentDTO.setInstitute_id(institute_id);
                                            studentDTO.setBranch_name(branch_name);
                                            studentDTO.setCounselor_name(counselor_name);

                                            // Appended, not replaced, so successive pages build
                                            // one list; resetRecyclerState is what empties it.
                                            studentsArrayList.add(studentDTO);

                                        }

                                    }

                                }
                                // Read whether or not the page had rows; the value only affects
                                // the next filter dialog.
                                if (payload.has("display_branch_filter")){
                                    showbranchfilter = payload.getBoolean("display_branch_filter");
                                }

                            }

                            // Notified once per reply, after all rows of the page are added.
                            interestedStudentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on parse failure, so the refresh indicator stops and
                        // the empty message matches the list: visible when no rows are held,
                        // hidden otherwise. A reply for an older generation never reaches this
                        // block.
                        if (swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }

                        if (studentsArrayList.size() < 1) {
                            tv_noData.setVisibility(View.VISIBLE);
                        } else {
                            tv_noData.setVisibility(View.GONE);
                        }

                        if (pd != null)
                            pd.dismiss();
                    }

                }
            }
        });
        // Posts the form body to the application-list endpoint; the listener above handles the
        // reply.
        loginServerConnector.execute("https://api.agentportal.example/rest/agents/partner/" + AppUtils.URL_ERP_YOUR_APPLICATION_LIST);
    }

    /**
     * Counts active filters and writes the number to the filter badge. For type B the branch is
     * reloaded from preferences and not counted while the counsellor is; type C counts neither;
     * other types count both. Country, intake and year count for every type. Example: a type other
     * than B or C with branchId "12", countryId "5" and the rest empty gives 1 + 1 = 2, so the
     * badge shows 2.
     */
    private void updateFilterCount(){
        int event_type_spinner_selected_position = 0;
        int country_spinner_selected_position = 0;
        int intake_spinner_selected_position = 0;
        int intake_year_spinner_selected_position = 0;
        int branch_spinner_selected_position = 0;

        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){
            // Reloading branchId from preferences also undoes any branch change for type B, so the
            // next request still uses the stored branch.
            branchId = AppPreferences.getFilterBranchID(getActivity());
            if (!"".equals(filterUserTypeId))
                event_type_spinner_selected_position = 1;
        }else {
            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){

            }else {
                if (!"".equals(branchId))
                    branch_spinner_selected_position = 1;
                if (!"".equals(filterUserTypeId))
                    event_type_spinner_selected_position = 1;
            }
        }
        if (!"".equals(countryId))
            country_spinner_selected_position = 1;
        if (!"".equals(intakeId))
            intake_spinner_selected_position = 1;
        if (!"".equals(intakeYearId))
            intake_year_spinner_selected_position = 1;

        int count = event_type_spinner_selected_position +
                country_spinner_selected_position +
                intake_spinner_selected_position +
                intake_year_spinner_selected_position +
                branch_spinner_selected_position;

        setNotificationCount(String.valueOf(count));
    }
    //set notification count on action bar
    private void setNotificationCount(String count) {
        // Does nothing before the menu exists, because the badge view is null until then. A count
        // of "0" hides the badge; any other text shows it.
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

    //set notification count on action bar
    private void setChatNotificationCount(String count) {
        // Same show/hide rule for the notification badge: the server's count string is shown
        // unless it is exactly "0".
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
     * Asks the server for the unread notification count and shows it on the badge. A reply without
     * Code, with a Code other than 200, or without Payload or notification leaves the badge
     * unchanged; parse errors are only logged.
     */
    private void unreadNotificationCount(){
        String urlParameters = "";
        try {
            urlParameters = "" +
                    "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8")+
                    "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8")+
                    "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(urlParameters);
        serverConnector.setDataDowmloadListner(response -> {

            try {

                L.e("response : " + response);

                JSONObject jObjResult = new JSONObject(response);
                if (!jObjResult.isNull("Code") && jObjResult.getInt("Code") == 200) {
                    JSONObject Payload = jObjResult.getJSONObject("Payload");

                    if (Payload.has("notification")) {
                        // Read as a string, so a numeric value arrives as text, for example 3
                        // becomes "3".
                        String notification_count = Payload.getString("notification");

                        setChatNotificationCount(notification_count);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        serverConnector.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION);
    }

    //Branch AsyncTask********************************************************************************************
    private class GetBranchList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {

            // Runs off the main thread. The list always starts with a Select Branch placeholder
            // with an empty id; any failure, whether network, a missing Payload or a missing
            // branches array, returns just that placeholder, so the spinner still offers a
            // no-filter choice.
            String url = params[0];
            ArrayList<BranchListData> list = new ArrayList<>();
            list.add(new BranchListData("","Select Branch"));

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json",nameValuePairs.toString());

                String post = ServerRequest.sendForm(url, nameValuePairs);
                JSONObject jsonObject = new JSONObject(post);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = payloadObject.getJSONArray("branches");

                if (jsonArray.length() != 0 ){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject dataObject = jsonArray.getJSONObject(i);

                        String branch_id = "";
                        // A missing id or name becomes an empty string; an entry with an empty id
                        // behaves like the placeholder when selected.
                        if (dataObject.has("branch_id")){
                            branch_id = dataObject.getString("branch_id");
                            Log.i("Id","ID : "+branch_id);
                        }
                        String branch_name = "";
                        if (dataObject.has("branch_name"))
                            branch_name = dataObject.getString("branch_name");

                        BranchListData branchListData = new BranchListData(branch_id , branch_name);
                        list.add(branchListData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> strings) {

            // Back on the main thread, the result is cached for the next dialog opening and, if a
            // dialog has been opened, bound to its branch spinner. No selection is restored here.
            branchListDataList = new ArrayList<>();
            branchListDataList.addAll(strings);
            if (strings != null && strings.size()>0 && projectSpinner != null) {
                branchListAdapter = new BranchListAdapter(getActivity(), strings);
                projectSpinner.setAdapter(branchListAdapter);
            }

        }
    }

    //User Type AsyncTask********************************************************************************************
    private class GetFilterUserType extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog's counsellor progress bar while the request runs; the bar is null
            // until a dialog has been opened.
            if (userTypeProgressBar != null) {
                userTypeProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... params) {

            String url = params[0];
            ArrayList<FilterUserTypeData> list = new ArrayList<>();
            // Select Counsellor placeholder with an empty id comes first, as in the other lists.
            list.add(new FilterUserTypeData("","Select Counsellor"));

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                // branchId scopes the counsellors to the selected branch; an empty value is sent
                // when no branch is chosen.
                nameValuePairs.add(new BasicNameValuePair("filter_branch_id", branchId));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json",nameValuePairs.toString());

                String post = ServerRequest.sendForm(url, nameValuePairs);
                JSONObject jsonObject = new JSONObject(post);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = payloadObject.getJSONArray("counselors");

                if (jsonArray.length() != 0 ){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject dataObject = jsonArray.getJSONObject(i);

                        String counselor_id = "";
                        if (dataObject.has("counselor_id")){
                            counselor_id = dataObject.getString("counselor_id");
                            Log.i("Id","ID : "+counselor_id);
                        }
                        String counselor_name = "";
                        if (dataObject.has("counselor_name"))
                            counselor_name = dataObject.getString("counselor_name");

                        FilterUserTypeData filterUserTypeData = new FilterUserTypeData(counselor_id , counselor_name);
                        list.add(filterUserTypeData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> strings) {
            try {
                // Hides the progress bar, caches the list and rebinds the spinner, then reselects
                // filterUserTypeId with the same last-match rule as the dialog, so a counsellor
                // still offered after a branch change stays selected and one that is gone falls
                // back to index 0.
                if (userTypeProgressBar != null) {
                    userTypeProgressBar.setVisibility(View.GONE);
                }
                filterUserTypeDataList = new ArrayList<>();
                filterUserTypeDataList.addAll(strings);

                if (strings != null && strings.size()>0 && filterUserTypeSpinner != null) {
                    filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), strings);
                    filterUserTypeSpinner.setAdapter(filterUserTypeAdapter );
                }

                int index = 0;
                for (int i = 0; i < filterUserTypeDataList.size(); i++) {
                    FilterUserTypeData filterUserTypeData = filterUserTypeDataList.get(i);
                    if ((filterUserTypeId).equals(filterUserTypeData.getFilter_user_type())) {
                        index = i;
                    }
                }
                filterUserTypeSpinner.setSelection(index);


            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    //Country AsyncTask********************************************************************************************
    private class GetFilterCountryList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {

            String url = params[0];
            ArrayList<BranchListData> list = new ArrayList<>();
            // Country entries are stored as BranchListData: country_id goes into the id slot and
            // country_name into the label, which is why the dialog reads the country id with
            // getBranch_id.
            list.add(new BranchListData("","Select Country"));

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json",nameValuePairs.toString());

                String post = ServerRequest.sendForm(url, nameValuePairs);
                JSONObject jsonObject = new JSONObject(post);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = payloadObject.getJSONArray("countries");

                if (jsonArray.length() != 0 ){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject dataObject = jsonArray.getJSONObject(i);

                        String branch_id = "";
                        if (dataObject.has("country_id")){
                            branch_id = dataObject.getString("country_id");
                            Log.i("Id","ID : "+branch_id);
                        }
                        String branch_name = "";
                        if (dataObject.has("country_name"))
                            branch_name = dataObject.getString("country_name");

                        BranchListData branchListData = new BranchListData(branch_id , branch_name);
                        list.add(branchListData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> strings) {

            // Caches and binds like GetBranchList; the country selection is restored only when the
            // dialog is next opened.
            countryDataList = new ArrayList<>();
            countryDataList.addAll(strings);
            if (strings != null && strings.size()>0 && countrySpinner != null) {
                filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), strings);
                countrySpinner.setAdapter(filterCountryListAdapter);
            }

        }
    }
    //Intake Month AsyncTask********************************************************************************************
    private class GetIntakesList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {

            String url = params[0];
            ArrayList<BranchListData> list = new ArrayList<>();
            // Intake entries map intake_id and intake_name into BranchListData the same way.
            list.add(new BranchListData("","Select Intake Month"));

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json",nameValuePairs.toString());

                String post = ServerRequest.sendForm(url, nameValuePairs);
                JSONObject jsonObject = new JSONObject(post);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = payloadObject.getJSONArray("intakes");

                if (jsonArray.length() != 0 ){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject dataObject = jsonArray.getJSONObject(i);

                        String branch_id = "";
                        if (dataObject.has("intake_id")){
                            branch_id = dataObject.getString("intake_id");
                            Log.i("Id","ID : "+branch_id);
                        }
                        String branch_name = "";
                        if (dataObject.has("intake_name"))
                            branch_name = dataObject.getString("intake_name");

                        BranchListData branchListData = new BranchListData(branch_id , branch_name);
                        list.add(branchListData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> strings) {

            // Caches and binds the intake months; no selection is restored here.
            intakeDataList = new ArrayList<>();
            intakeDataList.addAll(strings);
            if (strings != null && strings.size()>0 && intakeSpinner != null) {
                intakeListAdapter = new IntakeListAdapter(getActivity(), strings);
                intakeSpinner.setAdapter(intakeListAdapter);
            }

        }
    }
    //Intake Year AsyncTask********************************************************************************************
    private class GetIntakesYearList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {

            String url = params[0];
            ArrayList<BranchListData> list = new ArrayList<>();
            // Intake years map year to the id slot and name to the label, so the value sent as
            // filter_intake_year is the year field from this reply.
            list.add(new BranchListData("","Select Intake Year"));

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json",nameValuePairs.toString());

                String post = ServerRequest.sendForm(url, nameValuePairs);
                JSONObject jsonObject = new JSONObject(post);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = payloadObject.getJSONArray("intake_years");

                if (jsonArray.length() != 0 ){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject dataObject = jsonArray.getJSONObject(i);

                        String branch_id = "";
                        if (dataObject.has("year")){
                            branch_id = dataObject.getString("year");
                        }
                        String branch_name = "";
                        if (dataObject.has("name"))
                            branch_name = dataObject.getString("name");

                        BranchListData branchListData = new BranchListData(branch_id , branch_name);
                        list.add(branchListData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> strings) {
            // Caches and binds the years; the dialog restores the saved year the next time it
            // opens.
            intakeYearDataList = new ArrayList<>();
            intakeYearDataList.addAll(strings);
            if (strings != null && strings.size()>0 && intakeYearSpinner != null) {
                intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), strings);
                intakeYearSpinner.setAdapter(intakeYearListAdapter);
            }

        }
    }


}
