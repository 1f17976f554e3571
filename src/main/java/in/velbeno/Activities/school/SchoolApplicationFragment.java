/*
 * Shows a paged, searchable list of student applications for a school login, with a filter dialog
 * for branch, counsellor, country, intake month and intake year. onCreateView starts background
 * loads of the filter option lists and then asks for page 1. The endless scroll listener asks for
 * later pages. Search submit, search collapse, swipe-refresh, filter save and filter reset each
 * clear the list through resetRecyclerState and then ask for page 1 again. The chosen filter ids
 * and the keyword live in string fields that getInterestedStudentsTask reads each time it builds
 * the form body, and loadGeneration ties each response to the list state it was asked for. Tapping
 * a row opens YourApplicationDetailActivity with that row's fields as extras.
 */
package in.velbeno.Activities.school;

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
import in.velbeno.Activities.business.ContactAnExpertActivity;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.IntakeListAdapter;
import in.velbeno.Adapters.IntakeYearListAdapter;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Adapters.school.SchoolApplicationAdapter;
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

public class SchoolApplicationFragment extends Fragment {

    /**
     * Log tag for AppLogger calls, taken from the class's canonical name.
     */
    public static final String TAG = SchoolApplicationFragment.class.getCanonicalName();
    /**
     * Progress dialog that is dismissed at the end of each list response whenever it is set.
     */
    private ProgressDialog pd;
    /**
     * Host activity, kept from onAttach. It is cast to AppCompatActivity and SchoolHome, so this
     * fragment only works inside a SchoolHome host.
     */
    private Context context;
    private TextView tv_noData;
    /**
     * Current search keyword, sent as "keyword" with every list request. An empty string means no
     * keyword; it is reset to "" on search collapse and on filter reset.
     */
    private String queryString="";
    /**
     * Counter bumped by every resetRecyclerState call. Each request copies it, and a response is
     * applied only if the counter still matches. For example, page 2 is requested at generation 4,
     * then the user submits a search (generation 5); when the page-2 reply arrives it is dropped,
     * so it cannot mix old rows into the new results.
     */
    private int loadGeneration = 0;
    private RecyclerView rv_businessCards;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private SchoolApplicationAdapter interestedStudentAdapter;
    /**
     * Rows shown by the adapter; responses append to it and resets clear it. initViews replaces
     * this instance before the adapter is built, and the adapter and the click listener then share
     * that same list, so positions match.
     */
    private ArrayList<YourApplicationModel> businessCardsDataList = new ArrayList<>();
    /**
     * Badge views taken from the menu action views. They stay null until onCreateOptionsMenu runs,
     * which is why both badge setters check for null.
     */
    private TextView tv_filter_count,tv_notification_count;
    RelativeLayout connectWithExpert;
    /**
     * Spinners inside the filter dialog. They are reassigned each time the dialog opens and are
     * null before the first opening, so the background list tasks only bind adapters to them when
     * they are non-null.
     */
    Spinner countrySpinner,projectSpinner,intakeSpinner,intakeYearSpinner,filterUserTypeSpinner;
    ProgressBar userTypeProgressBar;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Cached option lists filled by the background tasks. Each one starts with a placeholder entry
     * whose id is "", so choosing the placeholder sets the matching filter id back to "" (no
     * filter). The dialog reuses a non-empty cache and starts a fresh fetch otherwise.
     */
    ArrayList<BranchListData> branchListDataList;
    ArrayList<BranchListData> countryDataList;
    ArrayList<BranchListData> intakeDataList;
    ArrayList<BranchListData> intakeYearDataList;
    ArrayList<FilterUserTypeData> filterUserTypeDataList;
    BranchListAdapter branchListAdapter;
    FilterCountryListAdapter filterCountryListAdapter;
    IntakeListAdapter intakeListAdapter;
    IntakeYearListAdapter intakeYearListAdapter;
    FilterUserTypeAdapter filterUserTypeAdapter;
    /**
     * Chosen filter ids sent with each list request; "" means the filter is off. The spinner
     * listeners write them as soon as a selection changes, not only when Save is pressed.
     */
    String branchId = "",filterUserTypeId = "";
    String countryId = "",intakeId = "",intakeYearId = "";
    /**
     * Updated from the list response's display_branch_filter flag whenever the payload carries it.
     */
    boolean showbranchfilter = false;
    private AlertDialog dateDialogBuilder;
    private String dateFromStr = "",dateToStr = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    public SchoolApplicationFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SchoolApplicationFragment newInstance(String param1) {
        SchoolApplicationFragment fragment = new SchoolApplicationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the host so that code running before or outside the view (preferences, action bar,
     * search manager) has a context to use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Order matters here. restoreActionbar enables the options menu, and initViews must run before
     * the first getInterestedStudentsTask call, because that call uses swiperefresh and the
     * adapter. The branch list is not fetched here; it is loaded the first time the filter dialog
     * opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_application, container, false);

        // Analytics setup sits in its own try block so that a failure there only prints a trace
        // and the screen still builds.
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Your Application Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "YourApplicationFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        restoreActionbar();
        initViews(view);
        // The four option lists load in the background. When they finish, the dialog spinners
        // usually don't exist yet, so the results are only cached for the dialog to use later.
        new GetFilterUserType().execute(AppUtils.URL_FILTER_COUNSELLOR_SCHOOL);
        new GetIntakesList().execute(AppUtils.URL_FILTER_MONTH_SCHOOL);
        new GetIntakesYearList().execute(AppUtils.URL_FILTER_YEAR_SCHOOL);
        new GetFilterCountryList().execute(AppUtils.URL_FILTER_COUNTRY_SCHOOL);

        // When offline, only a toast is shown; nothing loads until a refresh, search or filter
        // action asks again.
        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1,queryString);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    /**
     * Sets up the host's action bar for this screen and turns the drawer indicator back on through
     * SchoolHome's toggle field. setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for
     * this fragment.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Applications");
        ((SchoolHome)context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Only user type "C" refreshes the unread notification count, and it does so each time the
     * screen comes back, so the badge reflects notifications read on the notification screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")){
        }else if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            unreadNotificationCount();
        }else{
        }
    }

    /**
     * Wires the expert button, the list, pull-to-refresh and paging. The adapter must be created
     * after businessCardsDataList is replaced, so that both refer to the same list.
     */
    private void initViews(View view) {
        connectWithExpert = view.findViewById(R.id.connectWithExpert);
        connectWithExpert.setOnClickListener(v-> startActivity(new Intent(getActivity(), ContactAnExpertActivity.class)));
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);
        rv_businessCards = view.findViewById(R.id.rv_businessCards);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        businessCardsDataList = new ArrayList<>();
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // The refresh spinner is turned off at once, and getInterestedStudentsTask turns it back
        // on while the request runs. When offline, the current rows are kept and nothing is
        // cleared.
        swiperefresh.setOnRefreshListener(() -> {
            swiperefresh.setRefreshing(false);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                resetRecyclerState();
                getInterestedStudentsTask(1,queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        interestedStudentAdapter = new SchoolApplicationAdapter(getActivity(), businessCardsDataList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);
        setListener(linearLayoutManager);
    }

    /**
     * Swaps in a fresh paging listener. The old one is removed first, so two listeners can't both
     * ask for the next page. A new instance also starts its page count from scratch, so after a
     * reset the pages it reports begin again after page 1.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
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

    /**
     * Step order matters. The generation is bumped first so that any reply still in flight is
     * ignored, then the rows are cleared and the adapter told, and finally paging restarts.
     * Callers follow this with a page-1 request; without the clear, that page would be appended
     * after the old rows.
     */
    private void resetRecyclerState() {
        loadGeneration++;
        if (businessCardsDataList != null) businessCardsDataList.clear();
        if (interestedStudentAdapter != null) interestedStudentAdapter.notifyDataSetChanged();
        setListener(linearLayoutManager);
    }

    /**
     * Builds the search and filter menu. The notification badge item is visible only for user type
     * "C". The filter action opens the filter dialog, and the badge action opens
     * ERPNotificationActivity marked as coming from "school". Search runs only on submit, and
     * collapsing the search view clears the keyword and reloads.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);
        // The badge item is hidden first, then shown or hidden by user type below. Types "B",
        // other types and a failed lookup all leave it hidden.
        MenuItem items = menu.findItem(R.id.noti_badg);
        items.setVisible(false);
        View actionFilterView = menu.findItem(R.id.filter).getActionView();
        View actionnotiView = menu.findItem(R.id.noti_badg).getActionView();
        tv_filter_count = (TextView) actionFilterView.findViewById(R.id.tv_filter_count);
        tv_notification_count = (TextView) actionnotiView.findViewById(R.id.tv_notification_count);
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
            items.setVisible(false);
        }else if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")){
            items.setVisible(true);
        }else{
            items.setVisible(false);
        }
        actionFilterView.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        actionnotiView.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            Intent intent = new Intent(getActivity(), ERPNotificationActivity.class);
            intent.putExtra("from","school");
            startActivity(intent);
        });

        // The searchable info comes from the SchoolHome host's component, so the host's search
        // configuration applies to this SearchView.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((SchoolHome) context).getComponentName()));
        // Typing alone never reloads; only a submitted query becomes queryString and starts a
        // fresh page-1 load. Returning false leaves SearchView's own submit handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = s;
                    resetRecyclerState();
                    getInterestedStudentsTask(1,queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Closing search always clears the keyword and reloads page 1, even if no query was
            // ever submitted. Returning true lets the view collapse.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                queryString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    getInterestedStudentsTask(1,queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new filter dialog on every call and points the spinner fields at its views. Each
     * spinner listener writes its id field as soon as a choice changes, so closing with the close
     * icon keeps those choices, and they are sent with the next page, search or refresh. Save and
     * Reset are the actions that reload at once.
     */
    public void showDialogFilter(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.school_application_filter);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linear2 = (LinearLayout) dialog.findViewById(R.id.linear3);
        LinearLayout linear3 = (LinearLayout) dialog.findViewById(R.id.linear4);
        LinearLayout linear4 = (LinearLayout) dialog.findViewById(R.id.linear5);
        projectSpinner = dialog.findViewById(R.id.projectSpinner);
        filterUserTypeSpinner = dialog.findViewById(R.id.filterUserTypeSpinner);
        userTypeProgressBar = dialog.findViewById(R.id.userTypeProgressBar);
        countrySpinner = dialog.findViewById(R.id.countrySpinner);
        intakeSpinner = dialog.findViewById(R.id.intakeSpinner);
        intakeYearSpinner = dialog.findViewById(R.id.intakeYearSpinner);
        Button save = (Button) dialog.findViewById(R.id.btn_add);
        Button reset = (Button) dialog.findViewById(R.id.reset);

        // Reset clears every filter and the keyword and reloads page 1. For user type "B" the
        // branch id is kept, since updateFilterCount reloads it from preferences for that type
        // anyway.
        reset.setOnClickListener(v -> {
            if(!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B"))
                branchId = "";
            filterUserTypeId = "";
            countryId = "";
            intakeId = "";
            intakeYearId = "";
            queryString = "";
            resetRecyclerState();
            getInterestedStudentsTask(1,queryString);
            updateFilterCount();
            dialog.dismiss();
        });

        // The layout block with id linear4 is shown only to user type "SP".
        if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("SP")){
            linear3.setVisibility(View.VISIBLE);
        }else{
            linear3.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> {
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        // Save clears the list first, then refreshes the badge from the current ids, then asks for
        // page 1 with the filters the spinners have already written.
        save.setOnClickListener(v -> {
            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1,queryString);
            dialog.dismiss();
        });

        // Picking a branch reloads the counsellor list, because GetFilterUserType sends the
        // current branchId as filter_branch_id. Its result then selects the previously chosen
        // counsellor again if that counsellor is in the new list.
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) branchListAdapter.getItem(position);
                branchId = data.getBranch_id();
                new GetFilterUserType().execute(AppUtils.URL_FILTER_COUNSELLOR_SCHOOL);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the chosen counsellor's id. The placeholder row "Select Counsellor" carries
            // "", which turns this filter off.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FilterUserTypeData data = (FilterUserTypeData) filterUserTypeAdapter.getItem(position);
                filterUserTypeId = data.getFilter_user_type();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the earlier branch choice by searching the cached list for branchId. The loop
        // keeps the last match, and with no match the position stays 0, the placeholder. For
        // example, with branchId "" only the placeholder at index 0 matches, so nothing is
        // preselected.
        if(branchListDataList!=null&&branchListDataList.size()>0){
            int positionOld = 0;
            for (int a = 0; a < branchListDataList.size(); a++){
                BranchListData data = branchListDataList.get(a);
                if(branchId.equals(data.getBranch_id())){
                    positionOld = a;
                }
            }
            branchListAdapter = new BranchListAdapter(getActivity(), branchListDataList);
            projectSpinner.setAdapter(branchListAdapter);
            projectSpinner.setSelection(positionOld);
        }else{
            // With no cache the branch list is fetched now. Its onPostExecute binds the adapter to
            // this dialog's spinner but does not restore a previous selection.
            new GetBranchList().execute(AppUtils.URL_FILTER_ERP_BRANCH_LIST);
        }

        if(filterUserTypeDataList!=null&&filterUserTypeDataList.size()>0){
            int positionOld = 0;
            for (int a = 0; a < filterUserTypeDataList.size(); a++){
                FilterUserTypeData data = filterUserTypeDataList.get(a);
                if(filterUserTypeId.equals(data.getFilter_user_type())){
                    positionOld = a;
                }
            }
            filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList);
            filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
            filterUserTypeSpinner.setSelection(positionOld);
        }else{
            // With no cache the counsellors are fetched now. Their onPostExecute both binds the
            // spinner and restores filterUserTypeId.
            new GetFilterUserType().execute(AppUtils.URL_FILTER_COUNSELLOR_SCHOOL);
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Country, intake month and intake year entries all use BranchListData, so
            // getBranch_id holds their ids. For intake year, that id is the year value itself.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) filterCountryListAdapter.getItem(position);
                countryId = data.getBranch_id();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        intakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) intakeListAdapter.getItem(position);
                intakeId = data.getBranch_id();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        intakeYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) intakeYearListAdapter.getItem(position);
                intakeYearId = data.getBranch_id();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same restore rule as for the branch: the last entry whose id equals countryId is
        // selected, and index 0, the placeholder, is used when none matches.
        if(countryDataList!=null&&countryDataList.size()>0){
            int positionOld = 0;
            for (int a = 0; a < countryDataList.size(); a++){
                BranchListData data = countryDataList.get(a);
                if(countryId.equals(data.getBranch_id())){
                    positionOld = a;
                }
            }
            filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
            countrySpinner.setAdapter(filterCountryListAdapter);
            countrySpinner.setSelection(positionOld);
        }else{
            // Unlike the counsellor task, this task and the two intake tasks below bind their
            // adapters without restoring an earlier choice.
            new GetFilterCountryList().execute(AppUtils.URL_FILTER_COUNTRY_SCHOOL);
        }

        if(intakeDataList!=null&&intakeDataList.size()>0){
            int positionOld = 0;
            for (int a = 0; a < intakeDataList.size(); a++){
                BranchListData data = intakeDataList.get(a);
                if(intakeId.equals(data.getBranch_id())){
                    positionOld = a;
                }
            }
            intakeListAdapter = new IntakeListAdapter(getActivity(), intakeDataList);
            intakeSpinner.setAdapter(intakeListAdapter);
            intakeSpinner.setSelection(positionOld);
        }else{
            new GetIntakesList().execute(AppUtils.URL_FILTER_MONTH_SCHOOL);
        }

        if(intakeYearDataList!=null&&intakeYearDataList.size()>0){
            int positionOld = 0;
            for (int a = 0; a < intakeYearDataList.size(); a++){
                BranchListData data = intakeYearDataList.get(a);
                if(intakeYearId.equals(data.getBranch_id())){
                    positionOld = a;
                }
            }
            intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), intakeYearDataList);
            intakeYearSpinner.setAdapter(intakeYearListAdapter);
            intakeYearSpinner.setSelection(positionOld);
        }else{
            new GetIntakesYearList().execute(AppUtils.URL_FILTER_YEAR_SCHOOL);
        }

        dialog.show();
    }

    /**
     * Requests one page of applications as a URL-encoded form body, using the current filters and
     * the given keyword, and appends the parsed rows to the shared list. It does not clear the
     * list, so a page-1 call must follow resetRecyclerState, or run while the list is still empty,
     * to avoid duplicate rows. The refresh spinner turns on here and turns off when a matching
     * response is handled.
     */
    private void getInterestedStudentsTask(int pageNumber,String keyStr) {
        String params = "";
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(true);
        }
        try {
            // The student id is only sent when one is stored
            if (!"".equals(AppPreferences.getStudentId(context))) {
                // Every value is form-encoded as UTF-8, so a keyword such as "john doe" is sent as
                // "john+doe". The two bodies differ only in the student_id field.
                params = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                        + "&pageNumber=" + URLEncoder.encode("" + pageNumber, "UTF-8")
                        + "&filter_branch_id=" + URLEncoder.encode(branchId, "UTF-8")
                        + "&filter_counsellor_id=" + URLEncoder.encode(filterUserTypeId, "UTF-8")
                        + "&filter_country_id=" + URLEncoder.encode(countryId, "UTF-8")
                        + "&filter_intake=" + URLEncoder.encode(intakeId, "UTF-8")
                        + "&filter_intake_year=" + URLEncoder.encode(intakeYearId, "UTF-8")
                        + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                        + "&student_id=" + URLEncoder.encode(AppPreferences.getStudentId(context), "UTF-8")
                        + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8")
                        + "&keyword=" + URLEncoder.encode(keyStr, "UTF-8");
            } else {
                params = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                        + "&pageNumber=" + URLEncoder.encode("" + pageNumber, "UTF-8")
                        + "&filter_branch_id=" + URLEncoder.encode(branchId, "UTF-8")
                        + "&filter_counsellor_id=" + URLEncoder.encode(filterUserTypeId, "UTF-8")
                        + "&filter_country_id=" + URLEncoder.encode(countryId, "UTF-8")
                        + "&filter_intake=" + URLEncoder.encode(intakeId, "UTF-8")
                        + "&filter_intake_year=" + URLEncoder.encode(intakeYearId, "UTF-8")
                        + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                        + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8")
                        + "&keyword=" + URLEncoder.encode(keyStr, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "View IS params :" + params);
        // The generation is copied before sending. The callback compares it with the live counter
        // to detect a reset that happened while the request was out.
        final int requestGeneration = loadGeneration;
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A null context means the fragment is no longer attached. The response is then
                // dropped without touching views. A response sent before the list was last reset
                // is dropped as well.
                if (getContext() != null && requestGeneration == loadGeneration) {
                    // Rows are read only when Code is 200 and a Payload is present. Any other
                    // reply adds nothing, but the adapter is still told to update and the finally
                    // block still updates the empty-list label.
                    try {
                        if (result != null) {
                            AppLogger.logD(TAG, "IS Result " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("Code") == 200 && jsonObject.has("Payload")) {
                                JSONObject payLoadObject = jsonObject.getJSONObject("Payload");
                                if (payLoadObject.has("student_applications")) {
                                    JSONArray businessCardArr = payLoadObject.getJSONArray("student_applications");
                                    if (businessCardArr.length() > 0) {
                                        // Each key that is missing leaves its default, "" or 0 for
                                        // id. Some JSON keys differ from the setter names:
                                        // case_worker_mobile fills the case worker mobile number,
                                        // counsellor_name fills counselor_name, and intake fills
                                        // the intake date. course_name is trimmed.
                                        for (int i = 0; i < businessCardArr.length(); i++) {
                                            JSONObject cardObject = businessCardArr.getJSONObject(i);

                                            int id = 0;
                                            String student_id = "";
                                            String institute_course_id = "";
                                            String student_name = "";
                                            String course_name = "";
                                            String institute_name = "";
                                            String course_level = "";
                                            String course_category = "";
                                            String course_subcategory = "";
                                            String course_description = "";
                                            String course_duration = "";
                                            String course_living_cost = "";
                                            String course_application_fee = "";
                                            String course_tution_fee = "";
                                            String course_processing_time = "";
                                            String add_date = "";
                                            String country_id = "";
                                            String country_name = "";
                                            String country_image = "";
                                            String status = "";
                                            String case_worker_name = "";
                                            String case_worker_mobile_number = "";
                                            String branch_name = "";
                                            String institute_id = "";
                                            String profile_image = "";
                                            String counselor_name = "";
                                            String intake = "";


                                            if (cardObject.has("id"))
                                                id = cardObject.getInt("id");
                                            if (cardObject.has("student_id"))
                                                student_id = cardObject.getString("student_id");
                                            if (cardObject.has("institute_course_id"))
                                                institute_course_id = cardObject.getString("institute_course_id");
                                            if (cardObject.has("student_name"))
                                                student_name = cardObject.getString("student_name");
                                            if (cardObject.has("course_name"))
                                                course_name = cardObject.getString("course_name").trim();
                                            if (cardObject.has("institute_name"))
                                                institute_name = cardObject.getString("institute_name");
                                            if (cardObject.has("course_level"))
                                                course_level = cardObject.getString("course_level");
                                            if (cardObject.has("course_category"))
                                                course_category = cardObject.getString("course_category");
                                            if (cardObject.has("course_subcategory"))
                                                course_subcategory = cardObject.getString("course_subcategory");
                                            if (cardObject.has("course_description"))
                                                course_description = cardObject.getString("course_description");
                                            if (cardObject.has("course_duration"))
                                                course_duration = cardObject.getString("course_duration");
                                            if (cardObject.has("course_living_cost"))
                                                course_living_cost = cardObject.getString("course_living_cost");
                                            if (cardObject.has("course_application_fee"))
                                                course_application_fee = cardObject.getString("course_application_fee");
                                            if (cardObject.has("course_tution_fee"))
                                                course_tution_fee = cardObject.getString("course_tution_fee");
                                            if (cardObject.has("course_processing_time"))
                                                course_processing_time = cardObject.getString("course_processing_time");
                                            if (cardObject.has("add_date"))
                                                add_date = cardObject.getString("add_date");
                                            if (cardObject.has("country_id"))
                                                country_id = cardObject.getString("country_id");
                                            if (cardObject.has("country_name"))
                                                country_name = cardObject.getString("country_name");
                                            if (cardObject.has("country_image"))
                                                country_image = cardObject.getString("country_image");
                                            if (cardObject.has("status")) {
                                                status = cardObject.getString("status");
                                            }
                                            if (cardObject.has("case_worker_name"))
                                                case_worker_name = cardObject.getString("case_worker_name");
                                            if (cardObject.has("intake"))
                                                intake = cardObject.getString("intake");
                                            if (cardObject.has("case_worker_mobile"))
                                                case_worker_mobile_number = cardObject.getString("case_worker_mobile");
                                            if (cardObject.has("profile_image"))
                                                profile_image = cardObject.getString("profile_image");
                                            if (cardObject.has("institute_id"))
                                                institute_id = cardObject.getString("institute_id");
                                            if (cardObject.has("branch_name"))
                                                branch_name = cardObject.getString("branch_name");
                                            if (cardObject.has("counsellor_name"))
                                                counselor_name = cardObject.getString("counsellor_name");

                                            YourApplicationModel yourApplicationModel = new YourApplicationModel();
                                            yourApplicationModel.setId(id);
                                            yourApplicationModel.setStudent_id(student_id);
                                            yourApplicationModel.setInstitute_course_id(institute_course_id);
                                            yourApplicationModel.setStudent_name(student_name);
                                            yourApplicationModel.setCourse_name(course_name);
                                            yourApplicationModel.setInstitute_name(institute_name);
                                            yourApplicationModel.setCourse_level(course_level);
                                            yourApplicationModel.setCourse_category(course_category);
                                            yourApplicationModel.setCourse_subcategory(course_subcategory);
                                            yourApplicationModel.setCourse_description(course_description);
                                            yourApplicationModel.setCourse_duration(course_duration);
                                            yourApplicationModel.setCourse_living_cost(course_living_cost);
                                            yourApplicationModel.setCourse_application_fee(course_application_fee);
                                            yourApplicationModel.setCourse_tution_fee(course_tution_fee);
                                            yourApplicationModel.setCourse_processing_time(course_processing_time);
                                            yourApplicationModel.setCountry_id(country_id);
                                            yourApplicationModel.setAdd_date(add_date);
                                            yourApplicationModel.setCountry_name(country_name);
                                            yourApplicationModel.setCountry_image(country_image);
                                            yourApplicationModel.setStatus(status);
                                            yourApplicationModel.setCase_worker_name(case_worker_name);
                                            yourApplicationModel.setIntakedate(intake);
                                            yourApplicationModel.setCase_worker_mobile_number(case_worker_mobile_number);
                                            yourApplicationModel.setProfile_image(profile_image);
                                            yourApplicationModel.setInstitute_id(institute_id);
                                            yourApplicationModel.setBranch_name(branch_name);
                                            yourApplicationModel.setCounselor_name(counselor_name);
                                            // Rows are appended in server order, so each later
                                            // page lands after the earlier ones.
                                            businessCardsDataList.add(yourApplicationModel);
                                        }
                                    }
                                }
                                // The flag is read only from successful replies that carry a
                                // Payload.
                                if (payLoadObject.has("display_branch_filter")) {
                                    showbranchfilter = payLoadObject.getBoolean("display_branch_filter");
                                }
                            }
                            interestedStudentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs after both successful and failed parsing. The no-data label
                        // follows the size of the whole list, not of this page, so an empty page 3
                        // still shows the earlier rows. A dropped stale reply never reaches here;
                        // the newer request turns the spinner off instead.
                        if (swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }
                        if (businessCardsDataList.size() < 1) {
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
        connector.execute(AppUtils.URL_SCHOOL_APPLICATIONS);
    }

    /**
     * position indexes businessCardsDataList, the same list the adapter shows. The row's names,
     * ids and country image are passed to the detail screen, together with "from" set to "school".
     */
    private IOnItemClickListener iOnItemClickListener = (view, position) -> {
        AppLogger.logD(TAG, "Clicked position:");
        YourApplicationModel yourApplicationModel = businessCardsDataList.get(position);
        L.e("Id : " + yourApplicationModel.getId());
        Intent intent = new Intent(getActivity(), YourApplicationDetailActivity.class);
        intent.putExtra("student_name", yourApplicationModel.getStudent_name());
        intent.putExtra("image", yourApplicationModel.getCountry_image());
        intent.putExtra("course_name", yourApplicationModel.getCourse_name());
        intent.putExtra("university_name", yourApplicationModel.getInstitute_name());
        intent.putExtra("country_name", yourApplicationModel.getCountry_name());
        intent.putExtra("course_id", yourApplicationModel.getInstitute_course_id());
        intent.putExtra("institute_id", yourApplicationModel.getInstitute_id());
        intent.putExtra("student_id", yourApplicationModel.getStudent_id());
        // application_id is sent as the row's int id, the one parsed from the response's id field
        // (0 when that key was missing).
        intent.putExtra("application_id", yourApplicationModel.getId());
        intent.putExtra("from", "school");
        startActivity(intent);
    };

    /**
     * Counts the filters that are on, for the badge on the filter icon. For user type "B" the
     * branch id is reloaded from the saved filter branch preference and not counted, and only the
     * counsellor counts. Type "C" counts neither. Any other type counts both. Country, intake
     * month and intake year count for everyone. For example, type "SP" with branchId "3",
     * countryId "5" and the rest "" gives 2.
     */
    private void updateFilterCount() {
        int filtercount = 0;
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
            // This assignment also changes the branch_id that the next list request sends for "B"
            // users.
            branchId = AppPreferences.getFilterBranchID(getActivity());
            if(!"".equals(filterUserTypeId)){
                filtercount = filtercount + 1;
            }
        } else if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")) {
            filtercount = 0;
        } else {
            if(!"".equals(branchId)){
                filtercount = filtercount + 1;
            }
            if(!"".equals(filterUserTypeId)){
                filtercount = filtercount + 1;
            }
        }

        if(!"".equals(countryId)){
            filtercount = filtercount + 1;
        }
        if(!"".equals(intakeId)){
            filtercount = filtercount + 1;
        }
        if(!"".equals(intakeYearId)){
            filtercount = filtercount + 1;
        }
        setNotificationCount(String.valueOf(filtercount));
    }

    /**
     * Shows the filter badge unless the count is "0". Before the menu exists the badge field is
     * null and the call does nothing.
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
     * Same rule as the filter badge, applied to the unread notification badge with the count
     * string taken straight from the server.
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
     * Fetches the unread notification count for the logged-in user and sets the badge when the
     * reply has Code 200 and a "notification" value in Payload. Parse errors only print a trace,
     * so the badge keeps its earlier value.
     */
    private void unreadNotificationCount() {
        String params = "";
        try {
            params = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8")
                    + "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8")
                    + "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("response : " + response);
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("Code");
                if (responseCode == 200) {
                    JSONObject payLoadObject = jsonObject.getJSONObject("Payload");
                    if (payLoadObject.has("notification"))
                        setChatNotificationCount(payLoadObject.getString("notification"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION);
    }

    /**
     * Loads the branch options in the background and caches them for the filter dialog. The list
     * always starts with the "Select Branch" placeholder with id "". A network or parse failure is
     * caught, so the result is then just that placeholder.
     */
    private class GetBranchList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String result = "";
            ArrayList<BranchListData> BranchListDatas = new ArrayList<BranchListData>();
            BranchListDatas.add(new BranchListData(
                    "",
                    "Select Branch"
            ));
            try {
                String url = params[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The login id, user type and agent id are read from preferences on the background
                // thread.
                nameValuePairs.add(new BasicNameValuePair("login_user_id",AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db",AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_agent_id",AppPreferences.getLoginAgentID(getActivity())));
                Log.i("json", nameValuePairs.toString());
                result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject XsonObject = new JSONObject(result);
                JSONObject jsonObject = XsonObject.getJSONObject("Payload");
                // A reply without Payload or branches throws here, and the catch returns only the
                // placeholder.
                JSONArray jsonArray = jsonObject.getJSONArray("branches");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject FTMobj = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";
                        if (FTMobj.has("branch_id")) {
                            id = FTMobj.getString("branch_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (FTMobj.has("branch_name")) {
                            name = FTMobj.getString("branch_name");
                        }
                        BranchListDatas.add(new BranchListData(
                                id,
                                name
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return BranchListDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> BranchListDatas) {
            branchListDataList = new ArrayList<>();
            branchListDataList.addAll(BranchListDatas);
            if (BranchListDatas != null && BranchListDatas.size() > 0){
                if (projectSpinner != null && BranchListDatas != null) {
                    branchListAdapter = new BranchListAdapter(getActivity(), BranchListDatas);
                    projectSpinner.setAdapter(branchListAdapter);
                }
            }
        }
    }

    /**
     * Loads the counsellor options, limited by the branchId that is current when the request is
     * built. It starts with the "Select Counsellor" placeholder with id "". It runs at screen
     * start, on each branch pick, and when the dialog opens with no cached counsellors.
     */
    private class GetFilterUserType extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... params) {
            String result = "";
            ArrayList<FilterUserTypeData> FilterUserTypeDatas = new ArrayList<FilterUserTypeData>();
            FilterUserTypeDatas.add(new FilterUserTypeData(
                    "",
                    "Select Counsellor"
            ));
            try {
                String url = params[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id",AppPreferences.getID(getActivity())));
                // branchId is read when the request is built, so a branch picked after that is not
                // applied to this fetch.
                nameValuePairs.add(new BasicNameValuePair("filter_branch_id",branchId));
                nameValuePairs.add(new BasicNameValuePair("login_user_type",AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_school_id",AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", nameValuePairs.toString());
                result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject XsonObject = new JSONObject(result);
                JSONObject jsonObject = XsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("counselors");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject FTMobj = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";
                        if (FTMobj.has("counselor_id")) {
                            id = FTMobj.getString("counselor_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (FTMobj.has("counselor_name")) {
                            name = FTMobj.getString("counselor_name");
                        }
                        FilterUserTypeDatas.add(new FilterUserTypeData(
                                id,
                                name
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FilterUserTypeDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> FilterUserTypeDatas) {
            try{
                filterUserTypeDataList = new ArrayList<>();
                filterUserTypeDataList.addAll(FilterUserTypeDatas);
                if (FilterUserTypeDatas != null && FilterUserTypeDatas.size() > 0){
                    if (filterUserTypeSpinner != null && FilterUserTypeDatas != null) {
                        filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), FilterUserTypeDatas);
                        filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
                    }
                }
                // Selects the last entry whose id equals filterUserTypeId. For example, with id
                // "12" at index 3 it selects 3. If that counsellor is missing from the new
                // branch's list, the position stays at 0, the placeholder.
                int positionOld = 0;
                for (int a = 0; a < filterUserTypeDataList.size(); a++){
                    FilterUserTypeData data = filterUserTypeDataList.get(a);
                    if(filterUserTypeId.equals(data.getFilter_user_type())){
                        positionOld = a;
                    }
                }
                if(filterUserTypeSpinner!=null){
                    filterUserTypeSpinner.setSelection(positionOld);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the country options with the "Select Country" placeholder first. Each country_id and
     * country_name pair is stored in a BranchListData so that it fits the country spinner's
     * adapter.
     */
    private class GetFilterCountryList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String result = "";
            ArrayList<BranchListData> BranchListDatas = new ArrayList<BranchListData>();
            BranchListDatas.add(new BranchListData(
                    "",
                    "Select Country"
            ));
            try {
                String url = params[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id",AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type",AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_school_id",AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", nameValuePairs.toString());
                result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject XsonObject = new JSONObject(result);
                JSONObject jsonObject = XsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("countries");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject FTMobj = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";
                        if (FTMobj.has("country_id")) {
                            id = FTMobj.getString("country_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (FTMobj.has("country_name")) {
                            name = FTMobj.getString("country_name");
                        }
                        BranchListDatas.add(new BranchListData(
                                id,
                                name
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return BranchListDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> BranchListDatas) {
            // The cache is filled before binding, so the dialog can reuse it next time even if the
            // spinner doesn't exist yet.
            countryDataList = new ArrayList<>();
            countryDataList.addAll(BranchListDatas);
            if (BranchListDatas != null && BranchListDatas.size() > 0){
                if (countrySpinner != null && BranchListDatas != null) {
                    filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), BranchListDatas);
                    countrySpinner.setAdapter(filterCountryListAdapter);
                }
            }
        }
    }

    /**
     * Loads the intake month options, with "Select Intake Month" first. A failure leaves only the
     * placeholder.
     */
    private class GetIntakesList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String result = "";
            ArrayList<BranchListData> GetCoursesLevelData = new ArrayList<BranchListData>();
            GetCoursesLevelData.add(new BranchListData(
                    "",
                    "Select Intake Month"
            ));
            try {
                String url = params[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id",AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type",AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_school_id",AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", nameValuePairs.toString());
                result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject XsonObject = new JSONObject(result);
                JSONObject jsonObject = XsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("intakes");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject FTMobj = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";
                        if (FTMobj.has("intake_id")) {
                            id = FTMobj.getString("intake_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (FTMobj.has("intake_name")) {
                            name = FTMobj.getString("intake_name");
                        }
                        GetCoursesLevelData.add(new BranchListData(
                                id,
                                name
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return GetCoursesLevelData;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> GetCoursesLevelData) {
            intakeDataList = new ArrayList<>();
            intakeDataList.addAll(GetCoursesLevelData);
            if (GetCoursesLevelData != null && GetCoursesLevelData.size() > 0){
                if (intakeSpinner != null && GetCoursesLevelData != null) {
                    intakeListAdapter = new IntakeListAdapter(getActivity(), GetCoursesLevelData);
                    intakeSpinner.setAdapter(intakeListAdapter);
                }
            }
        }
    }

    /**
     * Loads the intake year options with the "Select Intake Year" placeholder first. The "year"
     * field becomes the entry's id and "name" its label, so intakeYearId holds the year value
     * itself.
     */
    private class GetIntakesYearList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            String result = "";
            ArrayList<BranchListData> GetCoursesLevelData = new ArrayList<BranchListData>();
            GetCoursesLevelData.add(new BranchListData(
                    "",
                    "Select Intake Year"
            ));
            try {
                String url = params[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_user_id",AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type",AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_school_id",AppPreferences.getLoginSchoolID(getActivity())));
                Log.i("json", nameValuePairs.toString());
                result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject XsonObject = new JSONObject(result);
                JSONObject jsonObject = XsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("intake_years");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject FTMobj = jsonArray.getJSONObject(i);
                        String year = "";
                        String name = "";
                        if (FTMobj.has("year")) {
                            year = FTMobj.getString("year");
                        }
                        if (FTMobj.has("name")) {
                            name = FTMobj.getString("name");
                        }
                        GetCoursesLevelData.add(new BranchListData(
                                year,
                                name
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return GetCoursesLevelData;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> GetCoursesLevelData) {
            intakeYearDataList = new ArrayList<>();
            intakeYearDataList.addAll(GetCoursesLevelData);
            if (GetCoursesLevelData != null && GetCoursesLevelData.size() > 0){
                if (intakeYearSpinner != null && GetCoursesLevelData != null) {
                    intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), GetCoursesLevelData);
                    intakeYearSpinner.setAdapter(intakeYearListAdapter);
                }
            }
        }
    }
}
