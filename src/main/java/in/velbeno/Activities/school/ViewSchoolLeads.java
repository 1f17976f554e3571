/*
 * Shows a paged, searchable and filterable list of school student leads that it loads from the
 * server, and opens detail, edit, forward and application screens for a tapped lead. Every list
 * load goes through getInterestedStudentsTask, which sends the current keyword and filter fields
 * and appends the returned page to the list shared with the adapter. Any change of search, filter,
 * refresh or edit result first calls resetRecyclerState and then asks for page 1. Scrolling near
 * the end asks for later pages through the scroll listener. The country, intake-year and
 * counsellor option lists load in the background and fill the filter dialog's spinners whenever
 * the dialog exists.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.business.ContactAnExpertActivity;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.IntakeYearListAdapter;
import in.velbeno.Adapters.school.SchoolStudentLeadAdapter;
import in.velbeno.Fragments.business.YourApplicationFragment;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.Models.school.StudentLeadDataModel;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.IOnItemClickListener;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that must be hosted by SchoolHome: context is cast to AppCompatActivity and SchoolHome
 * in several places, so any other host activity makes those casts throw ClassCastException.
 */
public class ViewSchoolLeads extends Fragment {

    /**
     * Log tag that AppLogger.logD uses for the request parameters and raw responses of the lead
     * list.
     */
    public static final String TAG = YourApplicationFragment.class.getName();
    /**
     * Header row that opens ContactAnExpertActivity when tapped; it is bound in initViews.
     */
    RelativeLayout connectWithExpert;
    FloatingActionButton AddNewLeadfab;
    /**
     * tv_noData is shown whenever the list is empty after a response. The two count views live
     * inside menu action views, so they stay null until onCreateOptionsMenu has run.
     */
    private TextView tv_noData, tv_filter_count, tv_notification_count;
    private RecyclerView rv_businessCards;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * initViews replaces this with a fresh list and hands that same reference to the adapter;
     * after that the code only clears and appends to it in place and then calls
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<StudentLeadDataModel> studentsArrayList = new ArrayList<>();
    private SchoolStudentLeadAdapter interestedStudentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private ProgressDialog pd;
    private SwipeRefreshLayout swiperefresh;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AlertDialog dateDialogBuilder;
    /**
     * queryString is the current search keyword. It goes out as keyword on every page request,
     * including endless-scroll pages, so later pages match page 1. The reset button and collapsing
     * the search view set it back to "".
     */
    private String queryString = "", dateFromStr = "", dateToStr = "";

    /**
     * Spinners of the most recently opened filter dialog; they stay null until the dialog is first
     * shown, which is how the async option loaders tell whether there is a spinner to fill.
     */
    Spinner countrySpinner, counsellorSpinner, intakeYearSpinner;

    TextView fromDate, toDate;

    /**
     * Cached country options; index 0 is always a placeholder with an empty id, and the field is
     * null until the first load completes.
     */
    ArrayList<BranchListData> countryDataList;

    /**
     * Cached intake-year options, built the same way as the country cache, with an empty-id
     * placeholder first.
     */
    ArrayList<BranchListData> intakeYearDataList;

    FilterCountryListAdapter filterCountryListAdapter;

    IntakeYearListAdapter intakeYearListAdapter, counsellorAdapter;

    /**
     * Selected filter ids, where "" means no filter. Picking a spinner's placeholder row writes ""
     * back here. Each list request sends these ids URL-encoded, and updateFilterCount counts the
     * non-empty ones.
     */
    String countryId = "", intakeYearId = "", counsellorId = "";

    /**
     * Cached counsellor options; GetCounsellor rebuilds it on each successful response, and it
     * stays null until then.
     */
    ArrayList<BranchListData> counsellorDataArrayList;

    /**
     * Each date is kept twice. The request form is year-month-day and the show form is
     * day-month-year, and neither is zero-padded. Day 5 of the third month gives "<year>-3-5" and
     * "5-3-<year>". An empty string means the date is not set.
     */
    String requestFromDate = "", showFromDate = "", requestToDate = "", showToDate = "";

    /**
     * Holds the display_branch_filter flag from the latest successful list response that carried
     * it.
     */
    boolean showbranchfilter = false;

    /**
     * Incremented by every resetRecyclerState. Each request captures it at start, and its response
     * is dropped if the value has changed. Example: a page-3 request goes out with value 4, then
     * the user submits a search, so the value becomes 5, the list is cleared and page 1 is
     * requested. When the page-3 response arrives, 4 != 5, so it cannot append stale rows to the
     * new list.
     */
    private int listGeneration = 0;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static ViewSchoolLeads newInstance(String text) {

        ViewSchoolLeads f = new ViewSchoolLeads();
        Bundle b = new Bundle();

        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preference lookups, toasts and casts to the host activity; onAttach runs before
        // onCreateView, so restoreActionbar can rely on it.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_leads, container, false);

        // Analytics is wrapped so that a failure there is printed and does not stop the view from
        // being built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params = new Bundle();
            params.putString("screen_name", "Manage Student Fragment");
            params.putString("screen_class", "ManageStudentFragment");
            mFirebaseAnalytics.logEvent("screen_view", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        restoreActionbar();
        initViews(view);
        L.e("Firebase Token : " + AppPreferences.getToken(getActivity()));
        // The three option loads start together and finish in any order; each stores its own cache
        // list and fills its spinner only if a filter dialog has already bound one.
        new GetIntakesYearList().execute(AppUtils.URL_FILTER_INTERESTED_YEAR);

        new GetFilterCountryList().execute(AppUtils.URL_FILTER_INTERESTED_COUNTRY);
        GetCounsellor();

        // The first page is requested only when online; offline, the list stays empty and only a
        // toast is shown.
        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1, queryString);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    /**
     * Assumes the host has a support action bar and a SchoolHome toggle; setHasOptionsMenu is what
     * makes onCreateOptionsMenu run so the search and filter items appear.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Manage Students");
        ((SchoolHome) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // The unread-notification count is fetched only for user type "C" (ignoring case), on
        // every resume. If the menu is not inflated yet, the badge view is null and the count is
        // dropped.
        super.onResume();
        if (!AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {
            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")) {
                unreadNotificationCount();
            }
        }
    }

    /**
     * Binds the list views and the FAB, creates the adapter over a fresh list, and wires row taps,
     * swipe-to-refresh and the endless scroll listener.
     */
    private void initViews(final View view) {

        connectWithExpert = (RelativeLayout) view.findViewById(R.id.connectWithExpert);
        connectWithExpert.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), ContactAnExpertActivity.class));
        });

        tv_noData = (TextView) view.findViewById(R.id.tv_noData);
        rv_businessCards = (RecyclerView) view.findViewById(R.id.rv_businessCards);
        // This same layout manager is later handed to every new endless scroll listener, so paging
        // follows the RecyclerView's actual scroll position.
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);


        AddNewLeadfab = (FloatingActionButton) view.findViewById(R.id.AddNewLeadfab);

        studentsArrayList = new ArrayList<>();
        interestedStudentAdapter = new SchoolStudentLeadAdapter(getActivity(), studentsArrayList);

        // The position indexes studentsArrayList directly, and the action depends on which child
        // view was tapped. Details opens with startActivity, so nothing reloads afterwards. Edit
        // and forward use the result launcher, so a successful save can reload the list.
        interestedStudentAdapter.setSchoolStudentClickListener(new IOnItemClickListener() {
            @Override
            public void onClick(android.view.View view, int position) {
                StudentLeadDataModel dataModel = studentsArrayList.get(position);
                L.e("Id : " + dataModel.getId());
                if (view.getId() == R.id.viewDetailsBtn) {
                    // The detail screen receives the lead's fields as separate string extras,
                    // including display titles such as the joined interested-country names and the
                    // formatted add date.
                    Intent SelectedStudentsDetails = new Intent(getActivity(), LeadDetailsActivity.class);
                    SelectedStudentsDetails.putExtra("name", dataModel.getStudent_name());
                    SelectedStudentsDetails.putExtra("fname", dataModel.getFname());
                    SelectedStudentsDetails.putExtra("lname", dataModel.getLname());
                    SelectedStudentsDetails.putExtra("code", dataModel.getUnica_student_code());
                    SelectedStudentsDetails.putExtra("phone", dataModel.getMobileNumber());
                    SelectedStudentsDetails.putExtra("email", dataModel.getEmail());
                    SelectedStudentsDetails.putExtra("gender", dataModel.getGender());
                    SelectedStudentsDetails.putExtra("dob", dataModel.getDate_of_birth());
                    SelectedStudentsDetails.putExtra("country", dataModel.getCountry_name());
                    SelectedStudentsDetails.putExtra("city", dataModel.getResidential_city());
                    SelectedStudentsDetails.putExtra("levelofinterest", dataModel.getApply_education_level_title());
                    SelectedStudentsDetails.putExtra("level_id", dataModel.getApply_education_level_id());
                    SelectedStudentsDetails.putExtra("interestedyear", dataModel.getInterested_year());
                    SelectedStudentsDetails.putExtra("areaofstudyop1", dataModel.getInterested_category_title_parent());
                    SelectedStudentsDetails.putExtra("areaofspecializationop1", dataModel.getInterested_category_title());
                    SelectedStudentsDetails.putExtra("areaofstudyop2", dataModel.getInterested_category_title_option2_parent());
                    SelectedStudentsDetails.putExtra("areaofspecializationop2", dataModel.getInterested_category_title_option2());
                    SelectedStudentsDetails.putExtra("interestedcountry", dataModel.getInterested_country_title());
                    SelectedStudentsDetails.putExtra("interestedcountryid", dataModel.getInterested_country());
                    SelectedStudentsDetails.putExtra("budget", dataModel.getBudget_title());
                    SelectedStudentsDetails.putExtra("addedon", dataModel.getAdd_date());
                    SelectedStudentsDetails.putExtra("cautionfee", dataModel.getCautionFee());
                    SelectedStudentsDetails.putExtra("cautionfeeid", dataModel.getCautionFeeId());
                    SelectedStudentsDetails.putExtra("country_id", dataModel.getCountry_id());
                    SelectedStudentsDetails.putExtra("budget_id", dataModel.getBudget_id());
                    SelectedStudentsDetails.putExtra("lead_id", dataModel.getStudent_id());
                    SelectedStudentsDetails.putExtra("counsellorId", dataModel.getCounsellorid());
                    SelectedStudentsDetails.putExtra("enquiry", dataModel.getEnquiryMesg());
                    SelectedStudentsDetails.putExtra("forwarded", dataModel.getForwarded());
                    startActivity(SelectedStudentsDetails);
                } else if (view.getId() == R.id.editleadll) {
                    // The action "edit" selects edit mode in AddNewLeadActivity. Launching through
                    // someActivityResultLauncher lets a RESULT_OK with param 200 reload the list
                    // from page 1.
                    Intent SelectedStudentsDetails = new Intent(getActivity(), AddNewLeadActivity.class);
                    SelectedStudentsDetails.setAction("edit");
                    SelectedStudentsDetails.putExtra("fname", dataModel.getFname());
                    SelectedStudentsDetails.putExtra("lname", dataModel.getLname());
                    SelectedStudentsDetails.putExtra("email", dataModel.getEmail());
                    SelectedStudentsDetails.putExtra("country_id", dataModel.getCountry_id());
                    SelectedStudentsDetails.putExtra("mobile_no", dataModel.getMobileNumber());
                    SelectedStudentsDetails.putExtra("gender", dataModel.getGender());
                    SelectedStudentsDetails.putExtra("country_id", dataModel.getCountry_id());
                    SelectedStudentsDetails.putExtra("country_name", dataModel.getCountry_name());
                    SelectedStudentsDetails.putExtra("dob", dataModel.getDate_of_birth());
                    SelectedStudentsDetails.putExtra("city", dataModel.getResidential_city());
                    SelectedStudentsDetails.putExtra("level_id", dataModel.getApply_education_level_id());
                    SelectedStudentsDetails.putExtra("year", dataModel.getInterested_year());
                    SelectedStudentsDetails.putExtra("specialization1", dataModel.getInterested_category_title());
                    SelectedStudentsDetails.putExtra("specialization2", dataModel.getInterested_category_title_option2());
                    SelectedStudentsDetails.putExtra("interestedcountryid", dataModel.getInterested_country());
                    SelectedStudentsDetails.putExtra("budget_id", dataModel.getBudget_id());
                    SelectedStudentsDetails.putExtra("cautionfeeid", dataModel.getCautionFeeId());
                    SelectedStudentsDetails.putExtra("counsellorId", dataModel.getCounsellorid());
                    SelectedStudentsDetails.putExtra("enquiry", dataModel.getEnquiryMesg());
                    SelectedStudentsDetails.putExtra("lead_id", dataModel.getStudent_id());
                    SelectedStudentsDetails.putExtra("forwarded", dataModel.getForwarded());
                    someActivityResultLauncher.launch(SelectedStudentsDetails);
                } else if (view.getId() == R.id.viewApplicationBtn) {
                    // The student id reaches the next screen through AppPreferences rather than
                    // through fragment arguments, and it is stored before the host activity
                    // switches fragments.
                    AppPreferences.setStudentId(context, dataModel.getStudent_id());
                    ((SchoolHome) context).displayFragment(10);
                } else if (view.getId() == R.id.forwardIcon) {
                    // Sends exactly the same action and extras as the edit branch; only the tapped
                    // view differs.
                    Intent SelectedStudentsDetails = new Intent(getActivity(), AddNewLeadActivity.class);
                    SelectedStudentsDetails.setAction("edit");
                    SelectedStudentsDetails.putExtra("fname", dataModel.getFname());
                    SelectedStudentsDetails.putExtra("lname", dataModel.getLname());
                    SelectedStudentsDetails.putExtra("email", dataModel.getEmail());
                    SelectedStudentsDetails.putExtra("country_id", dataModel.getCountry_id());
                    SelectedStudentsDetails.putExtra("mobile_no", dataModel.getMobileNumber());
                    SelectedStudentsDetails.putExtra("gender", dataModel.getGender());
                    SelectedStudentsDetails.putExtra("country_id", dataModel.getCountry_id());
                    SelectedStudentsDetails.putExtra("country_name", dataModel.getCountry_name());
                    SelectedStudentsDetails.putExtra("dob", dataModel.getDate_of_birth());
                    SelectedStudentsDetails.putExtra("city", dataModel.getResidential_city());
                    SelectedStudentsDetails.putExtra("level_id", dataModel.getApply_education_level_id());
                    SelectedStudentsDetails.putExtra("year", dataModel.getInterested_year());
                    SelectedStudentsDetails.putExtra("specialization1", dataModel.getInterested_category_title());
                    SelectedStudentsDetails.putExtra("specialization2", dataModel.getInterested_category_title_option2());
                    SelectedStudentsDetails.putExtra("interestedcountryid", dataModel.getInterested_country());
                    SelectedStudentsDetails.putExtra("budget_id", dataModel.getBudget_id());
                    SelectedStudentsDetails.putExtra("cautionfeeid", dataModel.getCautionFeeId());
                    SelectedStudentsDetails.putExtra("counsellorId", dataModel.getCounsellorid());
                    SelectedStudentsDetails.putExtra("enquiry", dataModel.getEnquiryMesg());
                    SelectedStudentsDetails.putExtra("lead_id", dataModel.getStudent_id());
                    SelectedStudentsDetails.putExtra("forwarded", dataModel.getForwarded());
                    someActivityResultLauncher.launch(SelectedStudentsDetails);
                }
            }
        });
        rv_businessCards.setAdapter(interestedStudentAdapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The indicator is switched off first and getInterestedStudentsTask switches it back on.
        // The list is reset before page 1 so the refreshed rows replace the old ones instead of
        // being appended after them.
        swiperefresh.setOnRefreshListener(() -> {
            swiperefresh.setRefreshing(false);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });
        // Attaches the initial endless scroll listener; resetRecyclerState replaces it each time
        // the list restarts.
        setListener(linearLayoutManager);

        // New leads go through the same result launcher with action "add", so a successful add
        // also reloads page 1.
        AddNewLeadfab.setOnClickListener(view1 -> {
            Intent NewStudents = new Intent(getActivity(), AddNewLeadActivity.class);
            NewStudents.setAction("add");
            someActivityResultLauncher.launch(NewStudents);
        });
    }

    /**
     * Removes any earlier listener before adding a new one, so only one listener ever triggers
     * page loads. Replacing the instance also drops whatever paging state the old one held.
     * onLoadMore requests the page number the listener supplies, using the current queryString.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null)
            rv_businessCards.removeOnScrollListener(endlessScrollListener);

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
     * The generation is bumped first, so any response still in flight is ignored once it arrives.
     * The list is then emptied and the adapter notified, so the RecyclerView holds no stale
     * positions, and a new scroll listener starts paging again. Callers follow this with a page-1
     * request.
     */
    private void resetRecyclerState() {
        listGeneration++;
        if (studentsArrayList != null) {
            studentsArrayList.clear();
        }
        if (interestedStudentAdapter != null)
            interestedStudentAdapter.notifyDataSetChanged();
        setListener(linearLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);
        MenuItem noti_item = menu.findItem(R.id.noti_badg);
        noti_item.setVisible(false);
        MenuItem filter_item = menu.findItem(R.id.filter);
        View vFilter = filter_item.getActionView();
        View vNotification = noti_item.getActionView();
        tv_filter_count = (TextView) vFilter.findViewById(R.id.tv_filter_count);
        tv_notification_count = (TextView) vNotification.findViewById(R.id.tv_notification_count);

        // The notification item ends up visible only for user type "C"; both "B" and every other
        // type keep it hidden.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("B")) {

            noti_item.setVisible(false);
        } else {
            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("C")) {
                noti_item.setVisible(true);

            } else {
                noti_item.setVisible(false);
            }
        }

        // The filter item uses a custom action view, so its click comes through this listener
        // rather than through onOptionsItemSelected.
        vFilter.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());

        });

        // Tapping the notification badge only hides the soft keyboard.
        vNotification.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
        });

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the SearchView to the searchable configuration of the host SchoolHome activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((SchoolHome) context).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = s;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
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
        MenuItemCompat.setOnActionExpandListener(
                menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new dialog on every call and rebinds the spinner and date fields to it, so option
     * loads that finish while it is open fill this dialog. Spinner picks are written straight into
     * the shared filter fields. Apply and reset reload the list. Close only refreshes the badge,
     * and the chosen values go out with the next request made for any reason.
     */
    public void showDialogFilter(final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.search_lead_filter_dialog);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linear15 = (LinearLayout) dialog.findViewById(R.id.linear15);

        countrySpinner = (Spinner) dialog.findViewById(R.id.countrySpinner);
        counsellorSpinner = (Spinner) dialog.findViewById(R.id.counsellorSpinner);
        intakeYearSpinner = (Spinner) dialog.findViewById(R.id.yearOfStudySpinner);

        fromDate = (TextView) dialog.findViewById(R.id.fromAddedDate);
        toDate = (TextView) dialog.findViewById(R.id.toAddedDate);

        Button btn_apply = (Button) dialog.findViewById(R.id.btn_add);

        Button btn_reset = (Button) dialog.findViewById(R.id.reset);

        // The extra block in this dialog is shown only for user type "SP" (ignoring case).
        if ("SP".equalsIgnoreCase(AppPreferences.getUserType(getActivity()))) {
            linear15.setVisibility(android.view.View.VISIBLE);
        } else {
            linear15.setVisibility(android.view.View.GONE);
        }

        // Clears all five filter values and the keyword, then reloads page 1 and refreshes the
        // badge, which drops to zero and hides.
        btn_reset.setOnClickListener(view -> {
            countryId = "";
            intakeYearId = "";
            queryString = "";

            showFromDate = "";
            requestFromDate = "";
            showToDate = "";
            counsellorId = "";
            requestToDate = "";

            resetRecyclerState();
            getInterestedStudentsTask(1, queryString);
            updateFilterCount();
            dialog.dismiss();
        });

        fromDate.setOnClickListener(v -> {
            // The picker opens on today's date. DatePickerDialog months are zero-based, hence the
            // +1: picking day 9 of the twelfth month gives selectedmonth 11, which stores
            // "9-12-<year>" for display and "<year>-12-9" for the request.
            Calendar mcurrentDate = Calendar.getInstance();
            int mYear = mcurrentDate.get(Calendar.YEAR);
            int mMonth = mcurrentDate.get(Calendar.MONTH);
            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePicker = new DatePickerDialog(context, (datepicker, selectedyear, selectedmonth, selectedday) -> {
                fromDate.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                showFromDate = selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear;
                requestFromDate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
            }, mYear, mMonth, mDay);
            mDatePicker.show();


        });
        // Same scheme as the from date, writing the to-date fields.
        toDate.setOnClickListener(v -> {
            Calendar mcurrentDate = Calendar.getInstance();
            int mYear = mcurrentDate.get(Calendar.YEAR);
            int mMonth = mcurrentDate.get(Calendar.MONTH);
            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePicker = new DatePickerDialog(context, (datepicker, selectedyear, selectedmonth, selectedday) -> {
                toDate.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                showToDate = selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear;
                requestToDate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
            }, mYear, mMonth, mDay);
            mDatePicker.show();
        });

        // When the dialog is opened again, the dates chosen earlier are shown from the saved
        // display strings.
        if (!"".equals(showFromDate)) {
            fromDate.setText(showFromDate);
        }

        if (!"".equals(showToDate)) {
            toDate.setText(showToDate);
        }

        // Keeps the values chosen so far and updates the badge, but sends no request.
        close.setOnClickListener(v -> {
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });


        // Restarts the list with the filters as currently chosen; the badge is updated before the
        // request so it reflects what is being sent.
        btn_apply.setOnClickListener(v -> {

            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1, queryString);
            dialog.dismiss();
        });

        // A Spinner also reports the selection made when its adapter is set or setSelection is
        // called, so these listeners fire when the dialog opens, rewriting the same id; the
        // placeholder at index 0 writes "".
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The listener reads from filterCountryListAdapter rather than from the parent, so
                // that field must always be the adapter currently set on this spinner; both places
                // that set the adapter assign the field first.
                BranchListData data = (BranchListData) filterCountryListAdapter.getItem(position);
                countryId = data.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        intakeYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                BranchListData data = (BranchListData) intakeYearListAdapter.getItem(position);
                intakeYearId = data.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        counsellorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                BranchListData data = (BranchListData) counsellorAdapter.getItem(position);
                counsellorId = data.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the row whose id equals the current countryId; with no match the placeholder
        // at 0 stays selected. The loop keeps the last matching index, so for countryId "" it
        // picks the placeholder unless a later row also has an empty id.
        if (countryDataList != null && countryDataList.size() > 0) {

            int position = 0;

            for (int i = 0; i < countryDataList.size(); i++) {

                BranchListData branchListData = countryDataList.get(i);

                if (countryId.equals(branchListData.getBranch_id())) {

                    position = i;
                }
            }

            filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
            countrySpinner.setAdapter(filterCountryListAdapter);
            countrySpinner.setSelection(position);

        } else {
            // The cache is empty, so the list is loaded now; when it arrives onPostExecute sets
            // the adapter on this spinner without any setSelection, leaving the placeholder shown.
            new GetFilterCountryList().execute(AppUtils.URL_FILTER_INTERESTED_COUNTRY);
        }

        // Same preselection as for countries, matched against intakeYearId.
        if (intakeYearDataList != null && intakeYearDataList.size() > 0) {

            int position = 0;

            for (int i = 0; i < intakeYearDataList.size(); i++) {

                BranchListData branchListData = intakeYearDataList.get(i);

                if (intakeYearId.equals(branchListData.getBranch_id())) {

                    position = i;
                }
            }

            intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), intakeYearDataList);
            intakeYearSpinner.setAdapter(intakeYearListAdapter);
            intakeYearSpinner.setSelection(position);

        } else {
            new GetIntakesYearList().execute(AppUtils.URL_FILTER_INTERESTED_YEAR);
        }

        // Same preselection as for countries, matched against counsellorId; the counsellor spinner
        // reuses IntakeYearListAdapter.
        if (counsellorDataArrayList != null && counsellorDataArrayList.size() > 0) {

            int position = 0;

            for (int i = 0; i < counsellorDataArrayList.size(); i++) {

                BranchListData branchListData = counsellorDataArrayList.get(i);

                if (counsellorId.equals(branchListData.getBranch_id())) {

                    position = i;
                }
            }

            counsellorAdapter = new IntakeYearListAdapter(getActivity(), counsellorDataArrayList);
            counsellorSpinner.setAdapter(counsellorAdapter);
            counsellorSpinner.setSelection(position);

        } else {
            GetCounsellor();
        }
        dialog.show();
    }

    /**
     * Posts the login user, school and type to the counsellor endpoint and rebuilds the counsellor
     * cache from the response, with a "Counsellor" placeholder first. If encoding throws,
     * parameters stays "" and the request is still sent.
     */
    private void GetCounsellor() {

        String parameters = "";

        try {

            parameters = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getActivity()), "UTF-8")
                    + "&lead_add =" + URLEncoder.encode("N", "UTF-8")
                    + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameters);
        // On a non-200 code the cache is left unchanged, which may mean still null. If parsing
        // fails part way, the cache keeps the rows added before the failure, and the spinner below
        // is filled with those.
        connector.setDataDowmloadListner(data -> {
            L.e("cOUNSELLOR : " + data);

            try {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    counsellorDataArrayList = new ArrayList<>();
                    BranchListData selectBranchListData = new BranchListData();
                    selectBranchListData.setBranch_id("");
                    selectBranchListData.setBranch_name("Counsellor");
                    counsellorDataArrayList.add(selectBranchListData);

                    if (payloadObject.has("counselors")) {
                        JSONArray countriesArray = payloadObject.getJSONArray("counselors");
                        // The locals named countryId and countryName hold the counsellor id and
                        // name and shadow the fragment's country filter field, which this loop
                        // does not change; missing keys give "".
                        for (int i = 0; i < countriesArray.length(); i++) {
                            String countryId = "", countryName = "";
                            if (countriesArray.getJSONObject(i).has("counselor_id")) {
                                countryId = countriesArray.getJSONObject(i).getString("counselor_id");
                            }
                            if (countriesArray.getJSONObject(i).has("counselor_name")) {
                                countryName = countriesArray.getJSONObject(i).getString("counselor_name");
                            }
                            BranchListData countryBranchListData = new BranchListData();
                            countryBranchListData.setBranch_id(countryId);
                            countryBranchListData.setBranch_name(countryName);
                            counsellorDataArrayList.add(countryBranchListData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills the spinner only if a filter dialog has been opened; without setSelection the
            // spinner shows the placeholder.
            if (counsellorDataArrayList != null && counsellorDataArrayList.size() > 0) {
                if (counsellorSpinner != null) {
                    counsellorAdapter = new IntakeYearListAdapter(getActivity(), counsellorDataArrayList);
                    counsellorSpinner.setAdapter(counsellorAdapter);
                }
            }
        });
        connector.execute(AppUtils.URL_FILTER_COUNSELLOR_SCHOOL);
    }


    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * constructed, which registerForActivityResult requires. The list reloads only when the result
     * is RESULT_OK and the returned int extra "param" is 200; a missing extra reads as 0 and is
     * ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Intent data = result.getData();
                        int status_code = data.getIntExtra("param", 0);

                        if (status_code == 200) {
                            if (AppUtils.isConnectingToInternet(context)) {

                                resetRecyclerState();
                                getInterestedStudentsTask(1, queryString);
                            } else {
                                AppUtils.showToastShort(context, "No internet connection");
                            }

                        }

                    }

                }
            });

    /**
     * Shows the refresh indicator, captures the current generation and posts one page request
     * built from the keyword and every filter field. The response is appended to
     * studentsArrayList, and the list is never cleared here, so callers wanting a fresh list call
     * resetRecyclerState first. The initial call relies on the new empty list from initViews.
     */
    private void getInterestedStudentsTask(final int pageNo, final String searchKeyword) {
        if (swiperefresh != null)
            swiperefresh.setRefreshing(true);
        final int generation = listGeneration;
        String parameters = "";
        try {
            // Every value is URL-encoded into a form body, so a keyword "ann lee" goes out as
            // "ann+lee". Empty filter fields are still sent, as empty values. If encoding throws,
            // the body stays "" and the request is still made.
            parameters = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode("" + pageNo, "UTF-8") +
                    "&filter_interested_country=" + URLEncoder.encode(countryId, "UTF-8") +
                    "&filter_interested_year=" + URLEncoder.encode(intakeYearId, "UTF-8") +
                    "&filter_counsellor_id=" + URLEncoder.encode(counsellorId, "UTF-8") +
                    "&filter_from_date=" + URLEncoder.encode(requestFromDate, "UTF-8") +
                    "&filter_to_date=" + URLEncoder.encode(requestToDate, "UTF-8") +
                    "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "View IS params :" + parameters);
        ServerConnector connector = new ServerConnector(parameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String serverResponse) {
                // Runs on the main thread after the request finishes. If the fragment has been
                // detached by then, or the list has been reset since the request started, it
                // returns here, before the finally block, so no view or list is touched.
                if (getContext() == null || generation != listGeneration)
                    return;
                try {
                    // A null response skips parsing, but the finally block still stops the
                    // indicator and updates the empty-list label.
                    if (serverResponse != null) {
                        try {
                            AppLogger.logD(TAG, "IS Result " + serverResponse);
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            int code = jsonObject.getInt("Code");
                            // With a code other than 200 nothing is appended, but
                            // notifyDataSetChanged still runs.
                            if (code == 200) {
                                if (jsonObject.has("Payload") == true) {
                                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                                    if (payloadObject.has("school_students")) {
                                        JSONArray jsonArray = payloadObject.getJSONArray("school_students");
                                        if (jsonArray.length() > 0) {
                                            // Every key is optional: a missing string becomes ""
                                            // and a missing application_count becomes 0, so each
                                            // row still produces a model.
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject obj = jsonArray.getJSONObject(i);

                                                int applicationCount = 0;
                                                if (obj.has("application_count")) {
                                                    applicationCount = obj.getInt("application_count");
                                                }

                                                String counsellorId = "";
                                                if (obj.has("counsellor_id")) {
                                                    counsellorId = obj.getString("counsellor_id");
                                                }

                                                String counsellorName = "";
                                                if (obj.has("counsellor_name")) {
                                                    counsellorName = obj.getString("counsellor_name");
                                                }

                                                String enquiryMesg = "";
                                                if (obj.has("enquiry_msg")) {
                                                    enquiryMesg = obj.getString("enquiry_msg");
                                                }

                                                String id = "";
                                                if (obj.has("id")) {
                                                    id = obj.getString("id");
                                                }

                                                String fname = "";
                                                if (obj.has("firstname")) {
                                                    fname = obj.getString("firstname");
                                                }

                                                String lname = "";
                                                if (obj.has("lastname")) {
                                                    lname = obj.getString("lastname");
                                                }
                                                String student_id = "";
                                                if (obj.has("student_id")) {
                                                    student_id = obj.getString("student_id");
                                                }
                                                String gender = "";
                                                if (obj.has("gender")) {
                                                    gender = obj.getString("gender");
                                                }


                                                String student_name = "";
                                                if (obj.has("student_name")) {
                                                    student_name = obj.getString("student_name");
                                                }
                                                String unica_student_code = "";
                                                if (obj.has("unica_student_code")) {
                                                    unica_student_code = obj.getString("unica_student_code");
                                                }
                                                String email = "";
                                                if (obj.has("email")) {
                                                    // Only the email is trimmed; other strings are kept
                                                    // exactly as received.
                                                    email = obj.getString("email").trim();
                                                }
                                                String mobileNumber = "";
                                                if (obj.has("mobileNumber")) {
                                                    mobileNumber = obj.getString("mobileNumber");
                                                }
                                                String residential_address = "";
                                                if (obj.has("residential_address")) {
                                                    residential_address = obj.getString("residential_address");
                                                }
                                                String residential_street_number = "";
                                                if (obj.has("residential_street_number")) {
                                                    residential_street_number = obj.getString("residential_street_number");
                                                }
                                                String residential_city = "";
                                                if (obj.has("residential_city")) {
                                                    residential_city = obj.getString("residential_city");
                                                }
                                                String residential_state = "";
                                                if (obj.has("residential_state")) {
                                                    residential_state = obj.getString("residential_state");
                                                }
                                                String residential_zip_code = "";
                                                if (obj.has("residential_zip_code")) {
                                                    residential_zip_code = obj.getString("residential_zip_code");
                                                }
                                                String date_of_birth = "";
                                                if (obj.has("date_of_birth")) {
                                                    date_of_birth = obj.getString("date_of_birth");
                                                }
                                                String country_id = "";
                                                if (obj.has("country_id")) {
                                                    country_id = obj.getString("country_id");
                                                }
                                                String country_name = "";
                                                if (obj.has("country_name")) {
                                                    country_name = obj.getString("country_name");
                                                }
                                                String country_image = "";
                                                if (obj.has("country_image")) {
                                                    country_image = obj.getString("country_image");
                                                }
                                                String interested_year = "";
                                                if (obj.has("interested_year")) {
                                                    interested_year = obj.getString("interested_year");
                                                }

                                                String caution_fee_id = "";
                                                if (obj.has("caution_fee_id")) {
                                                    caution_fee_id = obj.getString("caution_fee_id");
                                                }

                                                String apply_education_level_id = "";
                                                if (obj.has("apply_education_level_id")) {
                                                    apply_education_level_id = obj.getString("apply_education_level_id");
                                                }
                                                String apply_education_level_title = "";
                                                if (obj.has("apply_education_level_title")) {
                                                    apply_education_level_title = obj.getString("apply_education_level_title");
                                                }
                                                String interested_country = "";
                                                if (obj.has("interested_country")) {
                                                    interested_country = obj.getString("interested_country");
                                                }
                                                String interested_category_title = "";
                                                if (obj.has("interested_category_title")) {
                                                    interested_category_title = obj.getString("interested_category_title");
                                                }
                                                String interested_category_title_parent = "";
                                                if (obj.has("interested_category_title_parent")) {
                                                    interested_category_title_parent = obj.getString("interested_category_title_parent");
                                                }
                                                String interested_category_title_option2 = "";
                                                if (obj.has("interested_category_title_option2")) {
                                                    interested_category_title_option2 = obj.getString("interested_category_title_option2");
                                                }
                                                String interested_category_title_option2_parent= "";
                                                if (obj.has("interested_category_title_option2_parent")) {
                                                    interested_category_title_option2_parent = obj.getString("interested_category_title_option2_parent");
                                                }

                                                String forward_date = "";
                                                // Parses "yyyy-MM-dd HH:mm:ss" and renders "dd MMMM
                                                // yyyy" with English month names, so a value on day
                                                // 7 of the third month shows as "07 March <year>".
                                                // If parsing fails, forward_date stays "".
                                                if (obj.has("forwarded_date")) {
                                                    try {
                                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        Date parsedDate = dateFormat.parse(obj.getString("forwarded_date"));
                                                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                                                        forward_date = outputFormat.format(parsedDate);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                String interested_country_title = "";
                                                if (obj.has("interested_country_title")) {
                                                    try {
                                                        // interested_country_title arrives as an array of
                                                        // objects whose name values are joined with ", ", so
                                                        // names A and B give "A, B". Any failure discards
                                                        // the whole joined text, including names already
                                                        // added.
                                                        JSONArray jsonInterestedCountryArray = obj.getJSONArray("interested_country_title");
                                                        if (jsonInterestedCountryArray.length() > 0) {
                                                            for (int j = 0; j < jsonInterestedCountryArray.length(); j++) {
                                                                JSONObject mObj = jsonInterestedCountryArray.getJSONObject(j);
                                                                if ("".equals(interested_country_title))
                                                                    interested_country_title = mObj.getString("name");
                                                                else
                                                                    interested_country_title = interested_country_title + ", " + mObj.getString("name");
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        interested_country_title = "";
                                                    }
                                                }
                                                String budget_title = "";
                                                if (obj.has("budget_title")) {
                                                    budget_title = obj.getString("budget_title");
                                                }
                                                String profile_image = "";
                                                if (obj.has("profile_image")) {
                                                    profile_image = obj.getString("profile_image");
                                                }
                                                String cautionFee = "";
                                                if (obj.has("caution_fee_name")) {
                                                    cautionFee = obj.getString("caution_fee_name");

                                                }
                                                String budgetId = "";
                                                if (obj.has("budget_id")) {
                                                    budgetId = obj.getString("budget_id");
                                                }

                                                String add_date = "";
                                                // Same reformatting as forwarded_date, except that a
                                                // parse failure stores "N/A" instead of "".
                                                if (obj.has("add_date")) {
                                                    try {
                                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        Date parsedDate = dateFormat.parse(obj.getString("add_date"));
                                                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                                                        add_date = outputFormat.format(parsedDate);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        add_date = "N/A";
                                                    }
                                                }
                                                String forwarded = "";
                                                if (obj.has("forwarded")) {
                                                    forwarded = obj.getString("forwarded");
                                                }

                                                StudentLeadDataModel fsm = new StudentLeadDataModel();

                                                fsm.setBudget_id(budgetId);

                                                fsm.setCounsellorid(counsellorId);
                                                fsm.setCounsellorname(counsellorName);
                                                fsm.setEnquiryMesg(enquiryMesg);
                                                fsm.setCautionFeeId(caution_fee_id);

                                                fsm.setId(id);
                                                fsm.setFname(fname);
                                                fsm.setLname(lname);

                                                fsm.setStudent_id(student_id);
                                                fsm.setUnica_student_code(unica_student_code);
                                                fsm.setStudent_name(student_name);
                                                fsm.setEmail(email);
                                                fsm.setMobileNumber(mobileNumber);
                                                fsm.setResidential_address(residential_address);
                                                fsm.setResidential_street_number(residential_street_number);
                                                fsm.setResidential_city(residential_city);
                                                fsm.setResidential_state(residential_state);
                                                fsm.setResidential_zip_code(residential_zip_code);
                                                fsm.setDate_of_birth(date_of_birth);
                                                fsm.setCountry_id(country_id);
                                                fsm.setCountry_name(country_name);
                                                fsm.setCountry_image(country_image);
                                                fsm.setInterested_year(interested_year);
                                                fsm.setApply_education_level_id(apply_education_level_id);
                                                fsm.setApply_education_level_title(apply_education_level_title);
                                                fsm.setInterested_country(interested_country);
                                                fsm.setInterested_country_title(interested_country_title);
                                                fsm.setBudget_title(budget_title);
                                                fsm.setProfile_image(profile_image);
                                                fsm.setAdd_date(add_date);
                                                fsm.setForwarded(forwarded);
                                                fsm.setGender(gender);
                                                fsm.setInterested_category_title(interested_category_title);
                                                fsm.setInterested_category_title_parent(interested_category_title_parent);
                                                fsm.setInterested_category_title_option2(interested_category_title_option2);
                                                fsm.setInterested_category_title_option2_parent(interested_category_title_option2_parent);
                                                fsm.setCautionFee(cautionFee);
                                                fsm.setForward_date(forward_date);
                                                fsm.setApplication_count(applicationCount);
                                                // Appended after the rows of earlier pages, so page
                                                // n follows page n-1 in arrival order.
                                                studentsArrayList.add(fsm);
                                            }
                                        }
                                    }
                                    // Read whenever Payload is present, whether or not the student
                                    // array was present or empty.
                                    if (payloadObject.has("display_branch_filter")) {
                                        showbranchfilter = payloadObject.getBoolean("display_branch_filter");
                                    }
                                }

                            }
                            // Runs once per page after all rows are parsed. A JSON error part way
                            // jumps to the catch, which skips this call, but the rows added before
                            // the error stay in the list.
                            interestedStudentAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } finally {
                    // Runs for every handled response: it stops the indicator and shows tv_noData
                    // only when the whole list is empty, so an empty later page leaves earlier
                    // rows and a hidden label.
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                    if (studentsArrayList.size() < 1)
                        tv_noData.setVisibility(View.VISIBLE);
                    else
                        tv_noData.setVisibility(View.GONE);
                    if (pd != null)
                        pd.dismiss();
                }
            }
        });
        connector.execute(AppUtils.URL_SCHOOL_STUDENT_LEAD);
    }

    /**
     * Counts the non-empty filter fields among country, intake year, counsellor, from date and to
     * date; the search keyword is not counted. With a country and a from date set, the badge shows
     * "2".
     */
    private void updateFilterCount() {
        String count = "";
        int noofFilters = 0;
        if (!"".equals(countryId))
            noofFilters += 1;

        if (!"".equals(intakeYearId))
            noofFilters += 1;

        if (!"".equals(counsellorId))
            noofFilters += 1;

        if (!"".equals(requestFromDate))
            noofFilters += 1;

        if (!"".equals(requestToDate))
            noofFilters += 1;

        count = String.valueOf(noofFilters);
        setNotificationCount(count);
    }

    /**
     * Despite its name, this updates the filter badge. It is hidden for "0" and shown otherwise,
     * and the null check covers calls made before the menu exists.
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
     * Updates the notification badge with the server's string as given. Only the exact text "0"
     * hides it; any other value, including a non-number, is shown.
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
     * Posts the login user id, agent id and user type to the unread-notification endpoint. On code
     * 200 with a "notification" key, the count goes to the badge; every other outcome is printed
     * and ignored.
     */
    private void unreadNotificationCount() {
        String parameters = "";
        try {
            parameters = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8")
                    + "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(context), "UTF-8")
                    + "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(parameters);
        // The count is shown only after the response arrives, so a menu inflated in the meantime
        // receives it; one inflated later keeps its badge unset until the next resume.
        connector.setDataDowmloadListner(res -> {
            try {
                L.e("response : " + res);
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");

                    if (payload.has("notification")) {
                        setChatNotificationCount(payload.getString("notification"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.URL_ERP_UNREAD_COUNT_NOTIFICATION);
    }


    /**
     * Loads the intake-year options. doInBackground sends the form synchronously off the main
     * thread through ServerRequest.sendForm and returns a list that always starts with a "Year of
     * Study" placeholder with id "". onPostExecute runs on the main thread, stores the cache and
     * fills the spinner if one is bound.
     */
    private class GetIntakesYearList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            ArrayList<BranchListData> intakeYearList = new ArrayList<>();
            BranchListData selectBranchListData = new BranchListData();
            selectBranchListData.setBranch_id("");
            selectBranchListData.setBranch_name("Year of Study");
            intakeYearList.add(selectBranchListData);
            // Any failure, whether a network error or missing Payload or interested_year keys, is
            // printed; the list then holds only the placeholder and whatever rows were added
            // before the failure.
            try {
                String url = params[0];
                ArrayList<NameValuePair> postParamsLogin = new ArrayList<>(2);
                postParamsLogin.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                postParamsLogin.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                postParamsLogin.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));

                Log.i("json", postParamsLogin.toString());
                String servResp = ServerRequest.sendForm(url, postParamsLogin);
                JSONObject jsonObject = new JSONObject(servResp);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray countriesArray = payloadObject.getJSONArray("interested_year");
                if (countriesArray.length() != 0) {
                    for (int i = 0; i < countriesArray.length(); i++) {
                        JSONObject obj = countriesArray.getJSONObject(i);

                        String year = "";
                        if (obj.has("year")) {
                            year = obj.getString("year");
                        }

                        String name = "";
                        if (obj.has("name")) {
                            name = obj.getString("name");
                        }
                        // Each row uses the "year" value as its id and "name" as its label; that
                        // id is what is later sent as filter_interested_year.
                        BranchListData branchListData = new BranchListData(year, name);
                        intakeYearList.add(branchListData);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return intakeYearList;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> branchListDataList) {

            // The cache gets its own copy of the result, while the spinner's adapter is built over
            // the returned list itself.
            intakeYearDataList = new ArrayList<>();
            intakeYearDataList.addAll(branchListDataList);
            if (branchListDataList != null && branchListDataList.size() > 0) {
                if (intakeYearSpinner != null) {
                    intakeYearListAdapter = new IntakeYearListAdapter(getActivity(), branchListDataList);
                    intakeYearSpinner.setAdapter(intakeYearListAdapter);
                }
            }
        }
    }

    /**
     * Loads the interested-country options the same way as the intake years: a request posted off
     * the main thread, an "Interested Country" placeholder with id "" first, then one row per
     * country_id and country_name pair.
     */
    private class GetFilterCountryList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            ArrayList<BranchListData> branchList = new ArrayList<>();
            BranchListData selectBranchListData = new BranchListData();
            selectBranchListData.setBranch_id("");
            selectBranchListData.setBranch_name("Interested Country");
            branchList.add(selectBranchListData);
            // As with intake years, a failure leaves just the placeholder plus any rows parsed
            // before it.
            try {
                String url = params[0];
                ArrayList<NameValuePair> postParamsLogin = new ArrayList<>(2);
                postParamsLogin.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                postParamsLogin.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                postParamsLogin.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));

                Log.i("json", postParamsLogin.toString());
                String servResp = ServerRequest.sendForm(url, postParamsLogin);
                JSONObject jsonObject = new JSONObject(servResp);
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                JSONArray countriesArray = payloadObject.getJSONArray("countries");
                if (countriesArray.length() != 0) {
                    for (int i = 0; i < countriesArray.length(); i++) {
                        JSONObject obj = countriesArray.getJSONObject(i);

                        String countryId = "";
                        if (obj.has("country_id")) {
                            countryId = obj.getString("country_id");
                            Log.i("Id", "ID : " + countryId);
                        }

                        String countryName = "";
                        if (obj.has("country_name")) {
                            countryName = obj.getString("country_name");
                        }
                        BranchListData branchListData = new BranchListData(countryId, countryName);
                        branchList.add(branchListData);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return branchList;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> branchListDataList) {

            // Replaces the cache with a copy of the result and fills the country spinner if a
            // filter dialog has bound one; no row is preselected here.
            countryDataList = new ArrayList<>();
            countryDataList.addAll(branchListDataList);
            if (branchListDataList != null && branchListDataList.size() > 0) {
                if (countrySpinner != null) {
                    filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), branchListDataList);
                    countrySpinner.setAdapter(filterCountryListAdapter);
                }
            }
        }
    }
}
