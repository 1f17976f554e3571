/*
 * Shows a paged, searchable list of the school's counsellors, lets the user filter it by one
 * status, and opens an email app or dialer from each row or an edit screen for it. Each load goes
 * through getInterestedStudentsTask, which posts the login values, page number, selected status
 * and keyword. The response rows are appended to studentsArrayList, the list the adapter was
 * given. Whenever the list is restarted, resetRecyclerState bumps loadGeneration, and responses
 * tagged with an older generation are dropped. GetFilterCountryList fetches the status options
 * into countryDataList, which the filter dialog's spinner shows; the chosen status id becomes
 * countryId and so the filter_status sent with every later page request.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.business.ContactAnExpertActivity;
import in.velbeno.Adapters.FilterCountryListAdapter;
import in.velbeno.Adapters.IntakeYearListAdapter;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.IOnItemClickListener;
import in.velbeno.route.ServerRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the school's counsellors.
 */
public class SchoolViewCounsellorFragment extends Fragment {

    /**
     * Tag passed to AppLogger when the raw list response is logged.
     */
    public static final String TAG = SchoolViewCounsellorFragment.class.getName();
    RelativeLayout connectWithExpert;
    private Context context;
    private RecyclerView rv_businessCards;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private CounsellorListAdapter interestedStudentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView tv_notification_count, tv_filter_count;
    private ProgressDialog pd;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Appended to by each page response and cleared in place by resetRecyclerState; after either
     * change the adapter built on this list is notified.
     */
    private ArrayList<CounsellorData> studentsArrayList = new ArrayList<>();
    /**
     * Current search keyword, sent as the keyword parameter; an empty string means no search.
     * Refresh, scroll, edit-result and filter reloads all reuse it, so a search stays in force
     * until the search view collapses or the filter is reset.
     */
    private String queryString = "";
    /**
     * Counter that marks which list "session" a response belongs to. For example, a page 2 request
     * captures generation 3, the user then submits a search, which raises it to 4 and clears the
     * list; when the page 2 reply arrives, 3 differs from 4, so it is ignored and old rows never
     * mix into the new results.
     */
    private int loadGeneration = 0;
    private TextView tv_noData;
    TextView fromDate, toDate;
    private String dateFromStr = "", dateToStr = "";
    Spinner countrySpinner, intakeYearSpinner;
    private AlertDialog dateDialogBuilder;
    /**
     * countryId holds the selected status id sent as filter_status; the empty string means no
     * filter, and it also drives the badge count in updateFilterCount.
     */
    String countryId = "", intakeYearId = "";
    FilterCountryListAdapter filterCountryListAdapter;
    /**
     * countryDataList stays null until GetFilterCountryList finishes; its first entry is the
     * placeholder with an empty id, which matches the unfiltered state.
     */
    ArrayList<BranchListData> countryDataList, intakeYearDataList;
    IntakeYearListAdapter intakeYearListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    String requestFromDate = "", showFromDate = "", requestToDate = "", showToDate = "";

    boolean showbranchfilter = false;

    /**
     * Registered as a field initializer because AndroidX only allows registerForActivityResult
     * before the fragment reaches the started state; it receives the result of the edit screen
     * opened from a row.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        int status = result.getData().getIntExtra("param", 0);
                        if (status == 200) {
                            if (AppUtils.isConnectingToInternet(context)) {
                                // The list is cleared before reloading page 1 so the edited row
                                // appears once with its new values instead of being appended after
                                // the old copy.
                                resetRecyclerState();
                                getInterestedStudentsTask(1, queryString);
                            } else {
                                AppUtils.showToastShort(context, "No internet connection");
                            }
                        }
                    }
                }
            });

    /*
     * Creates a new instance of this fragment.
     * */
    public static SchoolViewCounsellorFragment newInstance(String title) {
        SchoolViewCounsellorFragment fragment = new SchoolViewCounsellorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for later calls; onAttach runs before onCreateView, so the field is set by the time
        // the view code uses it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_view_counsellor, container, false);

        // Analytics failures are caught so they cannot stop the view from being created.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "School View Counsellor Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SchoolViewCounsellorFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The host must be a SchoolHome, since restoreActionbar and the search setup cast the
        // context to it.
        restoreActionbar();
        initViews(view);
        // First page load; later pages come from the scroll listener.
        if (AppUtils.isConnectingToInternet(context)) {
            getInterestedStudentsTask(1, queryString);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }

        // Status options are fetched up front so the filter dialog usually has them when first
        // opened.
        new GetFilterCountryList().execute(AppUtils.URL_FILTER_STATUS_LIST);

        return view;
    }

    /**
     * Resets the shared action bar to a plain titled bar with the drawer indicator, then asks for
     * an options menu.
     */
    private void restoreActionbar() {

        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Counsellor");
        ((SchoolHome) context).toggle.setDrawerIndicatorEnabled(true);

        // Without this, onCreateOptionsMenu never runs, so the search view and filter badge would
        // not exist.
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * Initialise views.
     * */
    private void initViews(View view) {

        connectWithExpert = (RelativeLayout) view.findViewById(R.id.connectWithExpert);
        connectWithExpert.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ContactAnExpertActivity.class));
        });

        tv_noData = (TextView) view.findViewById(R.id.tv_noData);

        rv_businessCards = (RecyclerView) view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);

        // A fresh list per created view, handed straight to the new adapter; the click handler and
        // response code use this same list.
        studentsArrayList = new ArrayList<>();
        interestedStudentAdapter = new CounsellorListAdapter(getActivity(), studentsArrayList);

        interestedStudentAdapter.setSchoolStudentClickListener(new IOnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter reports positions in the order of studentsArrayList, so the clicked
                // row's data is read by index.
                CounsellorData data = studentsArrayList.get(position);

                // Tapping the card itself does nothing; only the edit button, text fields and
                // icons act.
                if (view.getId() == R.id.cv_businessCard) {

                } else if (view.getId() == R.id.editDetailsBtn) {

                    // The edit screen receives every shown field, including password, and the
                    // launcher reloads the list if it returns RESULT_OK with param 200.
                    Intent intent = new Intent(getActivity(), AddSchoolCounsellorActivity.class);
                    intent.setAction("edit");
                    intent.putExtra("name", data.getName());
                    intent.putExtra("email", data.getEmail());
                    intent.putExtra("phone", data.getPhone());
                    intent.putExtra("contact_number", data.getContact_number());
                    intent.putExtra("password", data.getPassword());
                    intent.putExtra("id", data.getId());
                    someActivityResultLauncher.launch(intent);

                } else if (view.getId() == R.id.emailTv) {

                    // The email text and email icon share this action, as do the mobile text and
                    // icon and the contact text and icon below.
                    emailTO(data.getEmail());

                } else if (view.getId() == R.id.mobileNumberTv) {

                    callPhone(data.getPhone());

                } else if (view.getId() == R.id.contactNumberTv) {

                    callPhone(data.getContact_number());

                } else if (view.getId() == R.id.emailIV) {

                    emailTO(data.getEmail());

                } else if (view.getId() == R.id.mobileIV) {

                    callPhone(data.getPhone());

                } else if (view.getId() == R.id.phoneIV) {

                    callPhone(data.getContact_number());

                }

            }
        });
        rv_businessCards.setAdapter(interestedStudentAdapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(() -> {
            // The spinner is stopped at once; getInterestedStudentsTask turns it back on for the
            // duration of the request.
            swiperefresh.setRefreshing(false);
            if (AppUtils.isConnectingToInternet(getActivity())) {
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });

        // Attaches the first endless-scroll listener so page 2 onward loads as the user nears the
        // end.
        setListener(linearLayoutManager);
    }

    /*
     * Recyclerview on Endless scroll listener
     * */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        // The old listener is removed first so that only one listener at a time can request pages
        // for the same scroll.
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The listener supplies the page number, which goes out as pageNumber with the
                    // current keyword and status.
                    getInterestedStudentsTask(page, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    public void emailTO(String emailStr) {
        try {
            // ACTION_SEND with the message/rfc822 type, shown through a chooser, offers mail apps
            // with the address filled in.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailStr});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.setType("message/rfc822");

            Intent i = Intent.createChooser(shareIntent, "");
            // Any failure, such as no app handling the intent, is caught and only printed.
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callPhone(String phoneStr) {
        try {
            // Only the empty string is treated as a missing number and shown as a toast.
            if ((!"".equals(phoneStr))) {

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneStr));
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Reset recyclerview data lists
     * */
    private void resetRecyclerState() {
        // Bumped first so any request still in flight is discarded when it returns.
        loadGeneration++;
        if (studentsArrayList != null)
            studentsArrayList.clear();
        if (interestedStudentAdapter != null)
            interestedStudentAdapter.notifyDataSetChanged();
        // A new scroll listener replaces the old one as part of restarting the list.
        setListener(linearLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_filter, menu);
        MenuItem itemNotification = menu.findItem(R.id.filter);
        View actionView = itemNotification.getActionView();
        // The badge sits inside the filter item's custom action view; setNotificationCount skips
        // updates while it is still null.
        tv_filter_count = (TextView) actionView.findViewById(R.id.tv_filter_count);

        // The whole action view acts as the filter button, so tapping the badge also opens the
        // dialog.
        actionView.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(((SchoolHome) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The keyword is stored before reloading so page 1 and every later scroll page
                    // use the new search.
                    queryString = s;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning false leaves SearchView free to run its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never queries the server; only submit does.
                return false;
            }
        });

        MenuItem actionItem = menu.findItem(R.id.search);
        MenuItemCompat.setOnActionExpandListener(actionItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing drops the keyword and reloads the list without it, keeping the
                // current status filter; returning true lets the view collapse.
                queryString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new dialog each time it opens and points countrySpinner at this dialog's spinner,
     * so a status list that arrives later fills the dialog now on screen.
     */
    public void showDialogFilter(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.counselor_filter_dailog);

        final ImageView close = (ImageView) dialog.findViewById(R.id.close);

        LinearLayout linear5 = (LinearLayout) dialog.findViewById(R.id.linear5);
        countrySpinner = (Spinner) dialog.findViewById(R.id.countrySpinner);

        Button addTargetButton = dialog.findViewById(R.id.btn_add);

        Button resetButton = dialog.findViewById(R.id.reset);
        // Clears both the status and the keyword, then reloads page 1; this path does not check
        // connectivity first.
        resetButton.setOnClickListener(v -> {
            countryId = "";
            queryString = "";

            resetRecyclerState();
            getInterestedStudentsTask(1, queryString);
            updateFilterCount();
            dialog.dismiss();
        });
        // Closing does not reload, but any spinner choice already changed countryId, so the next
        // refresh or scroll page will use it; the badge is updated to match.
        close.setOnClickListener(v -> {
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });
        // Applies the current spinner choice by restarting the list at page 1.
        addTargetButton.setOnClickListener(v -> {
            resetRecyclerState();
            updateFilterCount();
            getInterestedStudentsTask(1, queryString);

            dialog.dismiss();
        });

        // The selection writes countryId immediately, and the spinner also fires this when it is
        // first set up; the placeholder at index 0 has an empty id, so choosing it clears the
        // filter.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads from filterCountryListAdapter, which is always set on the spinner before a
                // selection can fire.
                BranchListData branch = (BranchListData) filterCountryListAdapter.getItem(position);
                countryId = branch.getBranch_id();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Finds the index of the stored countryId so a reopened dialog shows the previous choice.
        // For example, with entries placeholder(""), "3", "7" and countryId "7", the loop gives 2;
        // with no match it stays 0, the placeholder.
        if (countryDataList != null && countryDataList.size() > 0) {
            int countryPosition = 0;
            for (int i = 0; i < countryDataList.size(); i++) {
                BranchListData data = countryDataList.get(i);
                if (countryId.equals(data.getBranch_id())) {
                    countryPosition = i;
                }
            }
            filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), countryDataList);
            countrySpinner.setAdapter(filterCountryListAdapter);
            countrySpinner.setSelection(countryPosition);
        } else {
            // With no options loaded yet, they are fetched now, and onPostExecute fills this
            // dialog's spinner through countrySpinner.
            new GetFilterCountryList().execute(AppUtils.URL_FILTER_STATUS_LIST);
        }

        dialog.show();

    }

    private void updateFilterCount() {
        // Only one filter exists, so the badge shows either 0 or 1.
        int filtercount = "".equals(countryId) ? 0 : 1;
        setNotificationCount(String.valueOf(filtercount));
    }

    /**
     * Update Notification Count to Top
     */
    private void setNotificationCount(String notificationCount) {
        if (tv_filter_count != null) {
            // The text is still set when the count is zero, so the badge reads correctly if it is
            // shown later.
            if (notificationCount.equalsIgnoreCase("0")) {
                tv_filter_count.setVisibility(View.GONE);
                tv_filter_count.setText(notificationCount);
            } else {
                tv_filter_count.setVisibility(View.VISIBLE);
                tv_filter_count.setText(notificationCount);
            }
        }
    }

    /**
     * Loads a page of counsellors from the server.
     */
    private void getInterestedStudentsTask(int pageNo, String searchKeyword) {

        // Form-encoded request string built from stored login values plus paging, filter and
        // keyword.
        String request = "";
        // Shows the refreshing indicator while the request runs; it is cleared in the finally
        // block below.
        if (swiperefresh != null) swiperefresh.setRefreshing(true);

        try {
            // Each value is URL-encoded as UTF-8; if building any part throws, request keeps its
            // earlier value and is sent as it is.
            request += "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pageNo + "", "UTF-8")
                    + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                    + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8")
                    + "&filter_status=" + URLEncoder.encode(countryId, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captures the generation for this request so its response can be matched against the list
        // state when it returns.
        final int requestGeneration = loadGeneration;
        ServerConnector asyncTask = new ServerConnector(request);
        asyncTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A null context means the fragment is detached, and a different generation means
                // the list was restarted since this request, so the response is ignored in either
                // case.
                if (getContext() != null && requestGeneration == loadGeneration) {
                    try {
                        // A null result skips parsing, but the finally block still stops the
                        // spinner and updates the empty-state text.
                        if (result != null) {

                            AppLogger.logD(TAG, "IS Result " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // Any code other than 200, or a missing Payload or counsellors array,
                            // adds nothing, and the adapter is still notified.
                            if (jsonObject.getInt("Code") == 200) {
                                if (jsonObject.has("Payload")) {
                                    JSONObject payloadJsonObject = jsonObject.getJSONObject("Payload");
                                    if (payloadJsonObject.has("counsellors")) {
                                        JSONArray student_statusJsonArray = payloadJsonObject.getJSONArray("counsellors");
                                        if (student_statusJsonArray.length() > 0) {

                                            for (int i = 0; i < student_statusJsonArray.length(); i++) {
                                                JSONObject jObj = student_statusJsonArray.getJSONObject(i);
                                                // Every field defaults to an empty string when its
                                                // key is missing from the row.
                                                String status = "", name = "", email = "", phone = "", id = "", add_date = "", update_date = "", contact_number = "", password = "";

                                                if (jObj.has("status"))
                                                    status = jObj.getString("status");
                                                if (jObj.has("id"))
                                                    id = jObj.getString("id");
                                                if (jObj.has("name"))
                                                    name = jObj.getString("name");
                                                if (jObj.has("phone"))
                                                    phone = jObj.getString("phone");
                                                if (jObj.has("email"))
                                                    email = jObj.getString("email");
                                                if (jObj.has("contact_number"))
                                                    contact_number = jObj.getString("contact_number");
                                                if (jObj.has("password"))
                                                    password = jObj.getString("password");

                                                if (jObj.has("add_date")) {
                                                    try {
                                                        // Turns add_date from "yyyy-MM-dd HH:mm:ss" into
                                                        // day, full English month and year; any parse
                                                        // failure shows "N/A" for that row only.
                                                        Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("add_date"));
                                                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                                                        add_date = formatter.format(myDate);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        add_date = "N/A";
                                                    }
                                                }
                                                // update_date is kept exactly as the server sent it.
                                                if (jObj.has("update_date"))
                                                    update_date = jObj.getString("update_date");

                                                CounsellorData counsellorData = new CounsellorData();
                                                counsellorData.setId(id);
                                                counsellorData.setName(name);
                                                counsellorData.setEmail(email);
                                                counsellorData.setPhone(phone);
                                                counsellorData.setStatus(status);
                                                counsellorData.setPassword(password);
                                                counsellorData.setContact_number(contact_number);
                                                counsellorData.setAdd_date(add_date);
                                                counsellorData.setUpdate_date(update_date);

                                                // Rows are appended, so successive pages build up
                                                // one list until the next reset.
                                                studentsArrayList.add(counsellorData);
                                            }
                                        }
                                    }
                                }
                            }
                            // Notified once after the whole page is added, not per row.
                            interestedStudentAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (swiperefresh != null)
                            swiperefresh.setRefreshing(false);
                        // The empty-state text follows the list size after every accepted
                        // response, including failed or empty ones.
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
        // The request string built above goes to the ServerConnector constructor and the
        // counsellor list URL to execute.
        asyncTask.execute(AppUtils.URL_SCHOOL_COUNSELLOR_LIST);
    }

    /**
     * Fetches the status options for the filter dialog off the main thread and hands them to the
     * spinner on completion.
     */
    private class GetFilterCountryList extends AsyncTask<String, Void, ArrayList<BranchListData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... arg0) {

            ArrayList<BranchListData> yearList = new ArrayList<>();
            // The placeholder goes first with an empty id, so index 0 means no filter and the
            // returned list is never empty, even when the fetch fails.
            yearList.add(new BranchListData("", "Select Status"));
            try {

                String url = arg0[0];
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type", AppPreferences.getUserType(getActivity())));
                // Only the three login values are sent; the options do not depend on paging,
                // search or the current filter.
                nameValuePairs.add(new BasicNameValuePair("login_school_id", AppPreferences.getLoginSchoolID(getActivity())));

                Log.i("json", nameValuePairs.toString());

                // A null result, bad JSON, or a missing Payload or status array throws into the
                // catch below, leaving the placeholder plus any entries parsed before the failure.
                String result = ServerRequest.sendForm(url, nameValuePairs);

                JSONObject jsonObj = new JSONObject(result);

                JSONObject payloadObject = jsonObj.getJSONObject("Payload");

                JSONArray jsonArray = payloadObject.getJSONArray("status");

                if (jsonArray.length() != 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {

                        JSONObject objectInArray = jsonArray.getJSONObject(i);
                        String country_id = "";
                        // A missing status_id or status_name becomes an empty string rather than
                        // skipping the entry.
                        if (objectInArray.has("status_id")) {
                            country_id = objectInArray.getString("status_id");
                            Log.i("Id", "ID : " + country_id);
                        }

                        String country_name = "";
                        if (objectInArray.has("status_name")) {
                            country_name = objectInArray.getString("status_name");
                        }

                        yearList.add(new BranchListData(country_id, country_name));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return yearList;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(ArrayList<BranchListData> result) {

            // Replaced with a fresh copy on each run; doInBackground always returns a non-null
            // list, so this addAll cannot see null.
            countryDataList = new ArrayList<>();
            countryDataList.addAll(result);

            if (result != null && result.size() > 0) {
                // countrySpinner is null until the dialog has opened once; in that case the
                // options are kept only in countryDataList and shown when the dialog is next
                // built.
                if (countrySpinner != null) {
                    filterCountryListAdapter = new FilterCountryListAdapter(getActivity(), result);
                    countrySpinner.setAdapter(filterCountryListAdapter);
                }
            }
        }
    }

}
