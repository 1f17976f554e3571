/*
 * Shows a paged list of work reports in a RecyclerView, with a filter dialog and a detail dialog
 * for each report. onCreateView loads page 1 through GetWorkListRequest and prefetches branches
 * and user types. Scrolling near the end or swiping to refresh fetches more, and actionSearch
 * chooses between that plain request and SearchWorkListRequest, which also sends the dialog's
 * filters. Both list tasks append into listData, and resetPage swaps in a new list so replies to
 * requests started before the swap are dropped. The dialogs and the AsyncTask subclasses share
 * view and value fields, so each onPostExecute fills whichever views the latest dialog bound.
 */
package in.velbeno.Fragments.crm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Adapters.crm.MyWorkAdapter;
import in.velbeno.Adapters.crm.ReportAdapter;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.Models.crm.FilterUserData;
import in.velbeno.Models.crm.FilterUserTypeData;
import in.velbeno.Models.crm.ReportData;
import in.velbeno.Models.crm.WorkData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.CRMUser;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by a CRMHome, which restoreActionbar casts the attached context to. That activity
 * must also be an AppCompatActivity with a support action bar.
 */
public class MyWorkFragment extends Fragment {

    Button btnRefresh;
    /**
     * Static, so one value is shared by every instance. newInstance overwrites it and
     * restoreActionbar reads it, so the title shown comes from the latest newInstance call rather
     * than from this fragment's arguments.
     */
    static String crmtitle = "";
    TextView fromDate;
    /**
     * Backing list for the work adapter, and both list tasks append to it. Its identity matters:
     * resetPage assigns a new list, and a task whose captured list is no longer this one discards
     * its reply.
     */
    List<WorkData> listData;
    MyWorkAdapter userWorkAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager llm;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Snapshot the scroll listener takes on each scroll: attached rows, rows in the adapter, and
     * the first visible position. resetPage zeroes them.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    FloatingActionButton fab;
    TextView messageReport, toDate, searchDate;
    LinearLayout emptyLinear, todateFieldLL;
    ReportAdapter reportAdapter;
    ArrayList<ReportData> reportDataArrayList;
    Spinner projectSpinner, filterUserTypeSpinner, filterUser;
    BranchListAdapter branchListAdapter;
    FilterUserTypeAdapter filterUserTypeAdapter;
    FilterUserAdapter filterUserAdapter;
    ArrayList<BranchListData> branchListDataList;
    ArrayList<FilterUserTypeData> filterUserTypeDataList;
    ArrayList<FilterUserData> filterUserDataList;
    ProgressBar filterUserProgress;
    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    DateFormat outputformat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Detail values for the report dialog. showReportDialog sets them all to empty,
     * GetUserWorkReport fills them in the background, and setReportDetails copies them into the
     * dialog's views. The download button reads doc_urlVal when it is tapped.
     */
    String nameVal, branchVal, login_dateVal, login_timeVal, meeting_total_timeVal, meeting_total_breakVal,
            break_total_timeVal, break_total_breakVal, active_timeVal, how_was_dayVal, work_detailsVal, doc_urlVal;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * One-based page sent as page_number. The scroll listener increments it before each next-page
     * request, and resetPage sets it back to 1.
     */
    int pageNumber = 1;
    /**
     * Filter state kept across dialog openings. request* values are year-month-day for the server
     * and show* values are day-month-year for the dialog's text, and neither is zero-padded.
     * requestDate comes from the searchDate picker, and the id fields come from the three
     * spinners.
     */
    String requestFromDate = "", showFromDate = "", requestDate = "", requestToDate = "", showToDate = "",
            branchId = "", filterUserTypeId = "", filterUserId = "";
    /**
     * Chooses which request swipe-to-refresh and scrolling issue: true gives
     * SearchWorkListRequest, false gives GetWorkListRequest. Opening the filter dialog sets it,
     * and the dialog's close icon and reset button clear it.
     */
    boolean actionSearch = false;
    /**
     * Host activity, set in onAttach. onAttach runs before onCreateView, so restoreActionbar can
     * use it.
     */
    private Context context;
    TextView reportMessageTextDailog;
    ProgressBar workreportProgress;
    RecyclerView userReport;
    private LinearLayout downloadll;
    private ImageView downloadFileBtn;
    private TextView name, branch, login_date, active_time, activity_summery, break_summery, how_was_day, work_details;

    public MyWorkFragment() {
    }

    /**
     * The title goes into the static crmtitle rather than the empty argument bundle. It is
     * therefore not restored with the fragment's arguments, and any other instance shares it.
     */
    public static MyWorkFragment newInstance(String title) {
        crmtitle = title;
        MyWorkFragment fragment = new MyWorkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }            @Override
    public void onResume() {
        super.onResume();

        L.e("....................................On Resume................................");

    }            @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_work, container, false);

        // Logs a screen-view event. Any failure here is printed and ignored, so the view is still
        // built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Work Fragment");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "WorkFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relies on context having been set in onAttach. It also turns on the host's drawer
        // indicator and registers an options menu.
        restoreActionbar();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        emptyLinear = (LinearLayout) view.findViewById(R.id.emptyLinear);
        messageReport = (TextView) view.findViewById(R.id.messageReport);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        // The scroll listener also reads this manager, for the item count and the first visible
        // position.
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        listData = new ArrayList<>();
        // The adapter starts on this list. After resetPage swaps listData, the adapter keeps the
        // old list until a list task's onPostExecute passes the new one to updateData.
        userWorkAdapter = new MyWorkAdapter(getActivity(), listData, AppPreferences.getUserType(getActivity()));
        recyclerView.setAdapter(userWorkAdapter);
        userWorkAdapter.setOnItemClickListener(new MyWorkAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    // position indexes listData, which can differ from what the adapter shows
                    // between a resetPage and the next reply. An out-of-range index throws and is
                    // caught, so the click then does nothing.
                    WorkData data = listData.get(position);
                    showReportDialog(getActivity(), data.getWork_report_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        // Restarts at page 1 with a new list, then reissues whichever request actionSearch
        // selects, so search filters stay applied after a refresh.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            resetPage();
            if (actionSearch) {
                new SearchWorkListRequest().execute("https://www.crm-api.example/apknew/rest/agents/agency/" + AppUtils.URL_WORK_LIST,
                        String.valueOf(pageNumber));
            } else {
                getWork();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts only the attached rows, about those on screen, while
                // getItemCount counts every row in the adapter.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = llm.getItemCount();
                firstVisibleItem = llm.findFirstVisibleItemPosition();

                // While a page is in flight, loading stays true until the item count grows past
                // the total seen at the last load. If a page comes back empty or fails, the count
                // never grows, so loading stays true and no further page is requested until
                // resetPage.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Loads the next page once five or fewer rows lie below the visible ones. Example:
                // 20 items, 6 attached, first visible 9: 20 - 6 = 14 and 9 + 5 = 14, so 14 <= 14
                // requests a page. With first visible 8, 14 <= 13 fails and it waits.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached

                    Log.i("Previous total : ", "" + previousTotal);


                    if (actionSearch) {

                        // Incremented before the request, so the new task is built with the next
                        // page number.
                        pageNumber++;

                        new SearchWorkListRequest().execute("https://www.crm-api.example/apknew/rest/agents/agency/" + AppUtils.URL_WORK_LIST,
                                String.valueOf(pageNumber));
                        // Set after the request starts, which blocks further page requests until
                        // the item count rises above previousTotal.
                        loading = true;
                    } else {
                        pageNumber++;
                        getWork();
                        loading = true;
                    }


                }

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFilter(getActivity());
            }
        });

        // Paging starts again from page 1 each time the view is built.
        resetPage();

        // Starts page 1 of the plain list and prefetches branches and user types, so the filter
        // dialog can fill its spinners without waiting. If no dialog is open yet, those tasks only
        // store their lists.
        getWork();
        new GetBranchList().execute(AppUtils.URL_FILTER_BRANCH_LIST);
        new GetFilterUserType().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);

        return view;
    }            private void restoreActionbar() {
        // Throws if the host is not an AppCompatActivity, and the following calls throw if it has
        // no support action bar.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(crmtitle);
        ((CRMHome) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }            @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds a new filter dialog each time it is called. It rebinds the shared spinner and date
     * fields to the new views and restores earlier dates and spinner choices. Apply searches with
     * the chosen filters, and reset clears them all.
     */
    public void showDialogFilter(final Activity activity) {


        // Set as soon as the dialog opens. Only the close icon and the reset button clear it, so
        // dismissing the dialog with back or an outside tap leaves later refreshes and scrolls on
        // SearchWorkListRequest.
        actionSearch = true;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.work_filter_dialog);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linear3 = (LinearLayout) dialog.findViewById(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) dialog.findViewById(R.id.linear4);
        LinearLayout linear5 = (LinearLayout) dialog.findViewById(R.id.linear5);
        // These fields now point at this dialog's views. The branch, user-type and user tasks
        // write their adapters into whichever dialog was opened last.
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        filterUserTypeSpinner = (Spinner) dialog.findViewById(R.id.filterUserTypeSpinner);
        filterUserProgress = (ProgressBar) dialog.findViewById(R.id.filterUserProgress);
        filterUser = (Spinner) dialog.findViewById(R.id.filterUser);
        todateFieldLL = (LinearLayout) dialog.findViewById(R.id.todateFieldLL);
        searchDate = (TextView) dialog.findViewById(R.id.searchDate);
        fromDate = (TextView) dialog.findViewById(R.id.fromDate);
        toDate = (TextView) dialog.findViewById(R.id.toDate);
        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
        Button reset = (Button) dialog.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the plain list. It turns search off, restarts paging and clears every
                // filter value, so the GetWorkListRequest that follows sends empty filters.
                actionSearch = false;
                resetPage();
                requestFromDate = "";
                showFromDate = "";
                requestDate = "";
                requestToDate = "";
                showToDate = "";
                branchId = "";
                filterUserTypeId = "";
                filterUserId = "";
                getWork();
                dialog.dismiss();

            }
        });


        // Default layout is a single date with the to-date row hidden. The user spinner's listener
        // can change this later.
        fromDate.setHint("Date");
        todateFieldLL.setVisibility(View.GONE);
        // Layout by the role read from preferences. BRANCH_OFFICE hides linear3 only. COUNSELLOR,
        // PROCESSING_OFFICE, FRONT_OFFICE and MARKETING hide linear3 to linear5 and show a from/to
        // date range. Any other role keeps every row and the single date.
        if (AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {
            linear3.setVisibility(View.GONE);
        } else if (AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.COUNSELLOR) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.PROCESSING_OFFICE) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.FRONT_OFFICE) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.MARKETING)) {
            linear3.setVisibility(View.GONE);
            linear4.setVisibility(View.GONE);
            linear5.setVisibility(View.GONE);
            todateFieldLL.setVisibility(View.VISIBLE);
            fromDate.setHint("From Date");
        }

        // Restores dates chosen in an earlier opening, because the show values outlive the dialog.
        if (!"".equals(showFromDate)) {
            fromDate.setText(showFromDate);
        }
        if (!"".equals(showToDate)) {
            toDate.setText(showToDate);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing turns search off but keeps the filter values, which GetWorkListRequest
                // still sends on later plain loads.
                actionSearch = false;
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(getActivity());
            }
        });

        searchDate.setOnClickListener(view -> {
            Calendar newCalendar = Calendar.getInstance();
            // Thirty days back only sets the day the picker opens on; setMaxDate below is the only
            // limit on the range.
            newCalendar.add(Calendar.DATE, -30);
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Example: monthOfYear 0 and dayOfMonth 7 show '7-1-' followed by the year,
                    // and requestDate becomes the year followed by '-1-7'. The month is shifted
                    // from the picker's zero-based value and nothing is padded. Only requestDate
                    // is stored, so this text is not restored when the dialog reopens.
                    searchDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    requestDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // The latest selectable day is today, whatever day the picker opens on.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        });


        // Opens on today. Picking a day stores the from-date in both formats.
        fromDate.setOnClickListener(dateView -> {
            Calendar newCalendar = Calendar.getInstance();

            DatePickerDialog datePickerDialogDate = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    fromDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    showFromDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    requestFromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    // The to-date picker's limits depend on the from-date, so any earlier to-date
                    // is cleared rather than checked against the new range.
                    toDate.setText("");
                    showToDate = "";
                    requestToDate = "";
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // Today is the latest from-date that can be picked.
            datePickerDialogDate.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialogDate.show();


        });

        toDate.setOnClickListener(dateView -> {


            try {

                // A from-date is needed first, because the to-date range is built from it. Without
                // one, a toast asks for it and no picker opens.
                if (!"".equalsIgnoreCase(fromDate.getText().toString())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Parses the unpadded requestFromDate. SimpleDateFormat ignores the count of
                    // pattern letters when parsing fields separated by '-', so single-digit months
                    // and days parse. currentDate below holds this from-date.
                    Date dateFrom = sdf.parse(requestFromDate);
                    Calendar currentDate = AppUtils.dateToCalendar(dateFrom);


                    // Formatting now and parsing it back gives today at midnight, so the
                    // comparison below ignores the time of day.
                    String currentDate1 = sdf.format(new Date());
                    L.e("currentDate Date : " + currentDate1);
                    Date date2 = sdf.parse(currentDate1);

                    // The to-date may be at most 30 days after the from-date, but not later than today
                    Calendar afterDate = AppUtils.dateToCalendar(dateFrom);
                    afterDate.add(Calendar.DATE, 30);
                    // The same round trip for the from-date plus thirty days, so dateAfter is also
                    // at midnight.
                    String afterDate1 = sdf.format(new Date(afterDate.getTimeInMillis()));
                    L.e("After Date : " + afterDate1);
                    Date dateAfter = sdf.parse(afterDate1);
                    System.out.println("After : " + date2.after(dateAfter));
                    // Caps the range at today. Example: a from-date 10 days ago gives dateAfter 20
                    // days ahead, which is later than today, so afterDate becomes now. A from-date
                    // 40 days ago gives dateAfter 10 days ago, so the limit stays at the from-date
                    // plus thirty.
                    if (dateAfter.compareTo(date2) > 0) {
                        afterDate = Calendar.getInstance();
                        System.out.println("Date1 is after Date2");
                    } else if (dateAfter.compareTo(date2) < 0) {
                        System.out.println("Date1 is before Date2");
                    } else if (dateAfter.compareTo(date2) == 0) {
                        System.out.println("Date1 is equal to Date2");
                    } else {
                        afterDate = Calendar.getInstance();
                    }

                    // The picker opens on the from-date.
                    DatePickerDialog datePickerDialogDate = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            toDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            showToDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                            requestToDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                    }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

                    // The to-date cannot be earlier than the from-date.
                    datePickerDialogDate.getDatePicker().setMinDate(currentDate.getTime().getTime());
                    // The latest to-date is the earlier of today and the from-date plus thirty
                    // days, as chosen above.
                    datePickerDialogDate.getDatePicker().setMaxDate(afterDate.getTime().getTime());
                    datePickerDialogDate.show();
                } else {
                    Toast.makeText(getActivity(), "Please select from date.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A requestFromDate that fails to parse lands here, and no picker is shown.
                e.printStackTrace();
            }

        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the filters as a new search. Paging restarts at page 1, and
                // SearchWorkListRequest sends every stored filter value. The values stay in the
                // fields for the next opening.
                resetPage();
                new SearchWorkListRequest().execute("https://www.crm-api.example/apknew/rest/agents/agency/" + AppUtils.URL_WORK_LIST,
                        String.valueOf(pageNumber));
                dialog.dismiss();

            }
        });


        // Each branch choice, the placeholder included, stores its id and reloads the user list
        // for that branch.
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Index 0 is the 'Select a Branch' placeholder that GetBranchList adds, so
                // choosing it sets branchId to empty.
                BranchListData branchListData = (BranchListData) branchListAdapter.getItem(position);
                branchId = branchListData.getBranch_id();

                // This listener and the user-type listener both start GetFilterUser, so one dialog
                // opening can issue two user requests. Each reply replaces the user spinner's
                // adapter.
                new GetFilterUser().execute(AppUtils.URL_FILTER_USER_LIST);

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        filterUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                FilterUserTypeData filterUserTypeData = (FilterUserTypeData) filterUserTypeAdapter.getItem(position);
                // The placeholder at index 0 gives an empty id.
                filterUserTypeId = filterUserTypeData.getFilter_user_type();

                new GetFilterUser().execute(AppUtils.URL_FILTER_USER_LIST);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // filterUserId is stored on every selection, including the placeholder, which
                // clears it.
                FilterUserData filterUserData = (FilterUserData) filterUserAdapter.getItem(position);
                filterUserId = filterUserData.getFilter_user_id();

                // With no user chosen there is a single date, and a chosen user shows the to-date
                // row for a from/to range. This runs after the role-based layout above and
                // overrides it.
                if ("".equals(filterUserId)) {
                    fromDate.setHint("Date");
                    todateFieldLL.setVisibility(View.GONE);
                } else {
                    fromDate.setHint("From Date");
                    todateFieldLL.setVisibility(View.VISIBLE);
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the earlier branch choice from cached data instead of refetching. The position
        // defaults to 0, the placeholder, when branchId matches no entry.
        if (branchListDataList != null && branchListDataList.size() > 0) {
            int position = 0;
            for (int i = 0; i < branchListDataList.size(); i++) {
                BranchListData data = branchListDataList.get(i);
                // There is no break, so if two entries share an id the last one is selected.
                if (branchId.equals(data.getBranch_id())) {
                    position = i;
                }
            }
            branchListAdapter = new BranchListAdapter(getActivity(), branchListDataList);
            projectSpinner.setAdapter(branchListAdapter);
            projectSpinner.setSelection(position);
        } else {
            // Nothing is cached yet, so it fetches now. projectSpinner is already bound, so
            // GetBranchList's onPostExecute sets the adapter, but it does not restore a previous
            // choice.
            new GetBranchList().execute(AppUtils.URL_FILTER_BRANCH_LIST);
        }

        // Same restore for the user type: the last matching index, or the placeholder at 0.
        if (filterUserTypeDataList != null && filterUserTypeDataList.size() > 0) {
            int position = 0;
            for (int i = 0; i < filterUserTypeDataList.size(); i++) {
                FilterUserTypeData data = filterUserTypeDataList.get(i);
                if (filterUserTypeId.equals(data.getFilter_user_type())) {
                    position = i;
                }
            }
            filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList);
            filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
            filterUserTypeSpinner.setSelection(position);
        } else {
            // Fetches if nothing is cached. The reply sets the adapter without restoring
            // filterUserTypeId.
            new GetFilterUserType().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);
        }

        dialog.show();

    }

    /**
     * Opens a detail dialog for one work report. It binds the dialog's views to fields, clears the
     * detail values, starts GetUserWorkReport for the id and shows the dialog at once. The task
     * fills the views when its reply arrives.
     */
    public void showReportDialog(final Activity activity, String workreportId) {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.work_report_dailog);


        // Kept in fields because GetUserWorkReport and setReportDetails reach them from outside
        // this method.
        userReport = (RecyclerView) dialog.findViewById(R.id.userReport);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        reportMessageTextDailog = (TextView) dialog.findViewById(R.id.reportMessageTextDailog);
        workreportProgress = (ProgressBar) dialog.findViewById(R.id.workreportProgress);

        downloadll = (LinearLayout) dialog.findViewById(R.id.downloadll);
        downloadFileBtn = (ImageView) dialog.findViewById(R.id.downloadFileBtn);
        login_date = (TextView) dialog.findViewById(R.id.login_date);
        branch = (TextView) dialog.findViewById(R.id.branch);
        name = (TextView) dialog.findViewById(R.id.name);
        active_time = (TextView) dialog.findViewById(R.id.active_time);
        activity_summery = (TextView) dialog.findViewById(R.id.activity_summery);
        break_summery = (TextView) dialog.findViewById(R.id.break_summery);
        how_was_day = (TextView) dialog.findViewById(R.id.how_was_day);
        work_details = (TextView) dialog.findViewById(R.id.work_details);
        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);


        downloadFileBtn.setOnClickListener(view -> {
            // Reads doc_urlVal when tapped, so it uses the latest loaded report. Before the reply
            // arrives it is the empty string set below.
            AppUtils.downloadFile(activity, doc_urlVal);
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // A local manager that shadows the llm field, which leaves the main list's manager
        // untouched.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        userReport.setLayoutManager(llm);

        // A fresh list and adapter for each dialog.
        reportDataArrayList = new ArrayList<>();
        reportAdapter = new ReportAdapter(getActivity(), reportDataArrayList);
        userReport.setAdapter(reportAdapter);

        // Cleared before the request, so values from a previously opened report cannot appear if
        // this reply lacks a key or fails.
        nameVal = branchVal = login_dateVal = login_timeVal = meeting_total_timeVal = meeting_total_breakVal = "";
        break_total_timeVal = break_total_breakVal = active_timeVal = how_was_dayVal = work_detailsVal = doc_urlVal = "";
        // The second argument becomes work_report_id in the request.
        new GetUserWorkReport().execute(AppUtils.URL_WORK_LIST_DETAILS, workreportId);
        dialog.show();

    }

    /**
     * Returns paging to its starting state: page 1, nothing seen, waiting for the first load. Call
     * it before starting a page-1 request, because the task captures listData in onPreExecute.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        // A new list, not a cleared one. Tasks started before this point hold the old list and
        // drop their replies, and the adapter keeps showing the old rows until the next reply
        // calls updateData.
        listData = new ArrayList<>();
    }

    /**
     * Fills the detail dialog from the *Val fields that GetUserWorkReport set. A field missing
     * from a response, and a name or branch sent as "null", stays empty, because showReportDialog
     * clears the values before each request.
     */
    public void setReportDetails() {
        try {

            // Same role rules as the filter dialog. BRANCH_OFFICE hides the branch, the four staff
            // roles hide both name and branch, and other roles see both.
            if (AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {
                branch.setVisibility(View.GONE);
            } else if (AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.COUNSELLOR) ||
                    AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.PROCESSING_OFFICE) ||
                    AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.FRONT_OFFICE) ||
                    AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.MARKETING)) {
                name.setVisibility(View.GONE);
                branch.setVisibility(View.GONE);
            }

            name.setText(nameVal);
            branch.setText(branchVal);
            // Date and time are joined with " || ". A value missing from the response shows as
            // empty.
            login_date.setText(login_dateVal + " || " + login_timeVal);
            // Same joining for the activity and break summaries; with both values empty the view
            // shows just ' || '.
            activity_summery.setText(meeting_total_timeVal + " || " + meeting_total_breakVal);
            break_summery.setText(break_total_timeVal + " || " + break_total_breakVal);
            // The literal string 'null' leaves the view's existing text in place for these three
            // fields.
            if (!"null".equalsIgnoreCase(active_timeVal)) {
                active_time.setText(active_timeVal);
            }
            if (!"null".equalsIgnoreCase(how_was_dayVal)) {
                how_was_day.setText(how_was_dayVal);
            }
            if (!"null".equalsIgnoreCase(work_detailsVal)) {
                // report_description is rendered as HTML, so its tags format the text instead of
                // showing as written.
                work_details.setText(Html.fromHtml(work_detailsVal));
            }
            // Any non-empty, non-null file value makes the download row visible.
            if (doc_urlVal != null && !"".equalsIgnoreCase(doc_urlVal) && !"null".equalsIgnoreCase(doc_urlVal)) {
                downloadll.setVisibility(View.VISIBLE);
            } else {
                downloadll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A failure at any step leaves the views after it unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Requests the current pageNumber of the plain list. Callers set pageNumber, through resetPage
     * or the scroll listener, before calling.
     */
    public void getWork() {
        new GetWorkListRequest().execute("https://www.crm-api.example/apknew/rest/agents/agency/" + AppUtils.URL_WORK_LIST,
                String.valueOf(pageNumber));

    }            private class GetUserWorkReport extends AsyncTask<String, Void, ArrayList<ReportData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar and message belong to the dialog opened last, bound in
            // showReportDialog.
            workreportProgress.setVisibility(View.VISIBLE);
            reportMessageTextDailog.setVisibility(View.GONE);
        }            @Override
        protected ArrayList<ReportData> doInBackground(String... strings) {

            ArrayList<ReportData> dataArrayList = new ArrayList<>();
            try {
                String url = strings[0];
                // The second execute argument is the work report id.
                String workreport = strings[1];

                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                param.add(new BasicNameValuePair("work_report_id", workreport));

                Log.i("json", param.toString());
                // Posts the form and parses the reply. Any exception from here on is caught below,
                // and the method returns the rows parsed so far.
                String result = ServerRequest.sendForm(url, param);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Code")) {
                    String code = jsonObject.getString("Code");
                    // Fields are read only when Code is the string '200'. Otherwise the list stays
                    // empty and the detail values keep the empty strings that showReportDialog
                    // set.
                    if (code.equals("200")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("Payload");
                        if (jsonObject2.has("work_report")) {
                            JSONObject jsonObject3 = jsonObject2.getJSONObject("work_report");

                            // name and branch_name skip the literal 'null'. The other keys below
                            // copy whatever string they hold.
                            if (jsonObject3.has("name")) {
                                String name = jsonObject3.getString("name");
                                if (!"null".equalsIgnoreCase(name)) {
                                    nameVal = name;
                                }
                            }

                            if (jsonObject3.has("branch_name")) {
                                String branch_name = jsonObject3.getString("branch_name");
                                if (!"null".equalsIgnoreCase(branch_name)) {
                                    branchVal = branch_name;
                                }
                            }

                            if (jsonObject3.has("login_date")) {
                                login_dateVal = jsonObject3.getString("login_date");
                            }
                            if (jsonObject3.has("login_time")) {
                                login_timeVal = jsonObject3.getString("login_time");
                            }
                            if (jsonObject3.has("meeting_total_time")) {
                                meeting_total_timeVal = jsonObject3.getString("meeting_total_time");
                            }
                            if (jsonObject3.has("meeting_total_break")) {
                                meeting_total_breakVal = jsonObject3.getString("meeting_total_break");
                            }
                            if (jsonObject3.has("break_total_time")) {
                                break_total_timeVal = jsonObject3.getString("break_total_time");
                            }
                            if (jsonObject3.has("break_total_break")) {
                                break_total_breakVal = jsonObject3.getString("break_total_break");
                            }
                            if (jsonObject3.has("active_time")) {
                                active_timeVal = jsonObject3.getString("active_time");
                            }
                            if (jsonObject3.has("how_was_day")) {
                                how_was_dayVal = jsonObject3.getString("how_was_day");
                            }
                            if (jsonObject3.has("report_description")) {
                                work_detailsVal = jsonObject3.getString("report_description");
                            }
                            if (jsonObject3.has("file")) {
                                doc_urlVal = jsonObject3.getString("file");
                            }


                        }
                        // The activities array is read even when work_report was absent. If
                        // activities is missing, getJSONArray throws and the catch below runs, and
                        // any detail values already set are still shown.
                        JSONArray jsonArray = jsonObject2.getJSONArray("activities");
                        if (jsonArray.length() != 0) {


                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject jsonObjAtt = jsonArray.getJSONObject(i);

                                String name = "";
                                String from_time = "";
                                String to_time = "";
                                String meeting_reason = "";

                                if (jsonObjAtt.has("name")) {
                                    name = jsonObjAtt.getString("name");
                                }
                                if (jsonObjAtt.has("from_time")) {
                                    from_time = jsonObjAtt.getString("from_time");
                                }
                                if (jsonObjAtt.has("to_time")) {
                                    to_time = jsonObjAtt.getString("to_time");
                                }
                                if (jsonObjAtt.has("meeting_reason")) {
                                    meeting_reason = jsonObjAtt.getString("meeting_reason");
                                }

                                // One row per activity; a missing key stays an empty string.
                                ReportData viewListData = new ReportData(name,from_time,to_time,meeting_reason);
                                dataArrayList.add(viewListData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, and onPostExecute still runs with the rows gathered
                // so far.
                e.printStackTrace();
            }

            return dataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ReportData> dataArrayList) {


            // Runs first and on every outcome, so the header fields show even when there are no
            // activity rows.
            setReportDetails();
            workreportProgress.setVisibility(View.GONE);


            if (reportAdapter != null) {
                // Rows reach the adapter through a new list. With none, the empty-report message
                // is shown instead.
                if (dataArrayList != null && dataArrayList.size() > 0) {
                    reportDataArrayList = new ArrayList<>();
                    reportDataArrayList.addAll(dataArrayList);
                    reportAdapter.updateData(reportDataArrayList);
                } else {
                    reportMessageTextDailog.setVisibility(View.VISIBLE);
                }
            }
        }
    }            private class GetFilterUser extends AsyncTask<String, Void, ArrayList<FilterUserData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown until onPostExecute. Overlapping user requests share this bar, so the first
            // reply hides it.
            filterUserProgress.setVisibility(View.VISIBLE);
        }            @Override
        protected ArrayList<FilterUserData> doInBackground(String... strings) {

            ArrayList<FilterUserData> dataArrayList = new ArrayList<>();
            // A placeholder with an empty id always sits at index 0, so the list is never empty
            // and choosing it clears filterUserId.
            FilterUserData viewListData = new FilterUserData("", "Select a User");
            dataArrayList.add(viewListData);

            try {
                String url = strings[0];
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                // Narrows the users by the current type selection and the branch chosen below.
                param.add(new BasicNameValuePair("filter_user_type", filterUserTypeId));
                // A BRANCH_OFFICE user is limited to the branch id stored in preferences. Other
                // roles send the branch picked in the dialog.
                if (AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {
                    param.add(new BasicNameValuePair("filter_branch_id", AppPreferences.getBranchID(getActivity())));
                } else {
                    param.add(new BasicNameValuePair("filter_branch_id", branchId));
                }

                Log.i("json", param.toString());
                String result = ServerRequest.sendForm(url, param);
                JSONObject jsonObject = new JSONObject(result);
                // Users are added only when Code is '200'; otherwise only the placeholder is
                // returned.
                if (jsonObject.has("Code")) {
                    String code = jsonObject.getString("Code");
                    if (code.equals("200")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("Payload");

                        JSONArray jsonArray = jsonObject2.getJSONArray("filter_users");
                        if (jsonArray.length() != 0) {

                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject jsonObjAtt = jsonArray.getJSONObject(i);

                                String filter_user_id = "";
                                String filter_user_name = "";
                                if (jsonObjAtt.has("filter_user_id")) {
                                    filter_user_id = jsonObjAtt.getString("filter_user_id");
                                    Log.i("Id", "ID : " + filter_user_id);
                                }
                                if (jsonObjAtt.has("filter_user_name")) {
                                    filter_user_name = jsonObjAtt.getString("filter_user_name");
                                }

                                FilterUserData filterUserData = new FilterUserData(filter_user_id, filter_user_name);
                                dataArrayList.add(filterUserData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserData> dataArrayList) {

            // Keeps a copy of the list. The spinner is updated only if a filter dialog has bound
            // filterUser.
            filterUserProgress.setVisibility(View.GONE);
            filterUserDataList = new ArrayList<>();
            filterUserDataList.addAll(dataArrayList);
            if (dataArrayList != null && dataArrayList.size() > 0) {
                if (filterUser != null) {
                    // Reselects the previous user if the new list has that id, and index 0
                    // otherwise. Example: after a branch switch, a user from the old branch is
                    // absent, so position stays 0 and the placeholder's selection sets
                    // filterUserId back to empty.
                    int position = 0;
                    for (int i = 0; i < filterUserDataList.size(); i++) {
                        FilterUserData data = filterUserDataList.get(i);
                        if (filterUserId.equals(data.getFilter_user_id())) {
                            position = i;
                        }
                    }
                    filterUserAdapter = new FilterUserAdapter(getActivity(), dataArrayList);
                    filterUser.setAdapter(filterUserAdapter);
                    filterUser.setSelection(position);
                }
            }
        }
    }            private class GetFilterUserType extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }            @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... strings) {

            ArrayList<FilterUserTypeData> dataArrayList = new ArrayList<>();
            // Placeholder at index 0 with an empty id.
            FilterUserTypeData viewListData = new FilterUserTypeData("", "Select User Type");
            dataArrayList.add(viewListData);

            try {
                String url = strings[0];
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                Log.i("json", param.toString());
                String result = ServerRequest.sendForm(url, param);
                JSONObject jsonObject = new JSONObject(result);
                // There is no Code check here. A reply without Payload or filter_user_types throws
                // and leaves only the placeholder.
                JSONObject jsonObject2 = jsonObject.getJSONObject("Payload");

                JSONArray jsonArray = jsonObject2.getJSONArray("filter_user_types");
                if (jsonArray.length() != 0) {

                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jsonObjAtt = jsonArray.getJSONObject(i);

                        String filter_user_id = "";
                        String filter_user_name = "";
                        if (jsonObjAtt.has("filter_user_type")) {
                            filter_user_id = jsonObjAtt.getString("filter_user_type");
                            Log.i("Id", "ID : " + filter_user_id);
                        }
                        if (jsonObjAtt.has("filter_user_name")) {
                            filter_user_name = jsonObjAtt.getString("filter_user_name");
                        }

                        FilterUserTypeData filterUserTypeData = new FilterUserTypeData(filter_user_id, filter_user_name);
                        dataArrayList.add(filterUserTypeData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> dataArrayList) {

            try {
                // Cached for the next dialog opening, where the stored type is reselected.
                filterUserTypeDataList = new ArrayList<>();
                filterUserTypeDataList.addAll(dataArrayList);
                if (dataArrayList != null && dataArrayList.size() > 0) {
                    if (filterUserTypeSpinner != null) {

                        // Sets the adapter only and does not restore filterUserTypeId here.
                        filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), dataArrayList);
                        filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }            private class GetBranchList extends AsyncTask<String, Void, ArrayList<BranchListData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }            @Override
        protected ArrayList<BranchListData> doInBackground(String... strings) {

            ArrayList<BranchListData> dataArrayList = new ArrayList<>();
            // Placeholder at index 0 with an empty id.
            BranchListData viewListData = new BranchListData("", "Select a Branch");
            dataArrayList.add(viewListData);

            try {
                String url = strings[0];
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                Log.i("json", param.toString());
                String result = ServerRequest.sendForm(url, param);
                JSONObject jsonObject = new JSONObject(result);
                // Same reply handling as the user-type task: there is no Code check, and a missing
                // Payload or branches array leaves only the placeholder.
                JSONObject jsonObject2 = jsonObject.getJSONObject("Payload");


                JSONArray jsonArray = jsonObject2.getJSONArray("branches");
                if (jsonArray.length() != 0) {

                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jsonObjAtt = jsonArray.getJSONObject(i);

                        String filter_user_id = "";
                        String filter_user_name = "";
                        if (jsonObjAtt.has("branch_id")) {
                            filter_user_id = jsonObjAtt.getString("branch_id");
                            Log.i("Id", "ID : " + filter_user_id);
                        }
                        if (jsonObjAtt.has("branch_name")) {
                            filter_user_name = jsonObjAtt.getString("branch_name");
                        }

                        BranchListData branchListData = new BranchListData(filter_user_id, filter_user_name);
                        dataArrayList.add(branchListData);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> dataArrayList) {


            // Cached for the next dialog opening. The spinner is set only if a dialog already
            // bound projectSpinner, and the earlier branchId is not reselected here.
            branchListDataList = new ArrayList<>();
            branchListDataList.addAll(dataArrayList);
            if (dataArrayList != null && dataArrayList.size() > 0) {
                if (projectSpinner != null) {

                    branchListAdapter = new BranchListAdapter(getActivity(), dataArrayList);
                    projectSpinner.setAdapter(branchListAdapter);
                }
            }
        }
    }


    // Search Request
    private class SearchWorkListRequest extends AsyncTask<String, Void, String> {


        /**
         * The listData instance that was current when this task started. onPostExecute compares
         * against it to detect a resetPage in between.
         */
        private List<WorkData> targetList;

        public SearchWorkListRequest() {
        }            @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread before the request, after any resetPage the caller ran.
            targetList = listData;
            swipeRefreshLayout.setRefreshing(true);
        }            @Override
        protected String doInBackground(String... strings) {
            String result = "";

            try {
                String url = strings[0];
                String page = strings[1];

                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                // Sends page_number plus every filter the dialog stored; unset filters go out as
                // empty strings.
                param.add(new BasicNameValuePair("page_number", String.valueOf(page)));
                // Only this task sends search_date, which comes from the searchDate picker.
                param.add(new BasicNameValuePair("search_date", requestDate));
                param.add(new BasicNameValuePair("branch_id", branchId));
                param.add(new BasicNameValuePair("filter_user_type", filterUserTypeId));
                param.add(new BasicNameValuePair("filter_user_id", filterUserId));
                param.add(new BasicNameValuePair("from_date", requestFromDate));
                param.add(new BasicNameValuePair("to_date", requestToDate));

                L.e("Request : " + param.toString());
                // On any failure result stays empty, and the JSON parse in onPostExecute then
                // fails.
                result = ServerRequest.sendForm(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // A resetPage happened after this task started, so its reply belongs to an old list
            // and is dropped. The refresh indicator stays on for the newer task to clear.
            if (targetList != listData) {
                return;
            }
            // Stopped before parsing, so a bad reply still ends the refresh indicator.
            swipeRefreshLayout.setRefreshing(false);
            try {
                // An empty or non-JSON result throws here and is only printed, so nothing is
                // added.
                JSONObject jsonObject = new JSONObject(s);

                JSONObject jsonObj = jsonObject.getJSONObject("Payload");
                // Message is read before work_report, so a reply without Message adds no rows.
                String totalMsg = jsonObject.getString("Message");

                // A reply without Payload or work_report also throws and adds nothing.
                JSONArray jsonArray = jsonObj.getJSONArray("work_report");
                if (jsonArray.length() != 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkData data = new WorkData();

                        JSONObject jsonObjRight = jsonArray.getJSONObject(i);

                        String work_report_id = "";
                        String work_report_user_id = "";
                        String work_report_user_type = "";
                        String work_report_date = "";
                        String name = "";
                        String branch_name = "";
                        String login_date = "";
                        String login_time = "";
                        String meeting_total_time = "";
                        String meeting_total_break = "";
                        String break_total_time = "";
                        String break_total_break = "";
                        String active_time = "";
                        String doc_url = "";


                        if (jsonObjRight.has("work_report_id")) {
                            work_report_id = jsonObjRight.getString("work_report_id");
                        }
                        if (jsonObjRight.has("work_report_user_id")) {
                            work_report_user_id = jsonObjRight.getString("work_report_user_id");
                        }
                        if (jsonObjRight.has("work_report_user_type")) {
                            work_report_user_type = jsonObjRight.getString("work_report_user_type");
                        }
                        if (jsonObjRight.has("work_report_date")) {
                            work_report_date = jsonObjRight.getString("work_report_date");
                        }
                        if (jsonObjRight.has("name")) {
                            name = jsonObjRight.getString("name");
                        }
                        if (jsonObjRight.has("branch_name")) {
                            branch_name = jsonObjRight.getString("branch_name");
                            // A literal 'null' branch name becomes empty. The other fields are
                            // copied as given.
                            if ("null".equalsIgnoreCase(branch_name)) {
                                branch_name = "";
                            }
                        }
                        if (jsonObjRight.has("login_date")) {
                            login_date = jsonObjRight.getString("login_date");
                        }
                        if (jsonObjRight.has("login_time")) {
                            login_time = jsonObjRight.getString("login_time");
                        }
                        if (jsonObjRight.has("meeting_total_time")) {
                            meeting_total_time = jsonObjRight.getString("meeting_total_time");
                        }
                        if (jsonObjRight.has("meeting_total_break")) {
                            meeting_total_break = jsonObjRight.getString("meeting_total_break");
                        }
                        if (jsonObjRight.has("break_total_time")) {
                            break_total_time = jsonObjRight.getString("break_total_time");
                        }
                        if (jsonObjRight.has("break_total_break")) {
                            break_total_break = jsonObjRight.getString("break_total_break");
                        }
                        if (jsonObjRight.has("active_time")) {
                            active_time = jsonObjRight.getString("active_time");
                        }
                        if (jsonObjRight.has("file")) {
                            doc_url = jsonObjRight.getString("file");
                        }

                        data.setWork_report_id(work_report_id);
                        data.setWork_report_user_id(work_report_user_id);
                        data.setWork_report_user_type(work_report_user_type);
                        data.setWork_report_date(work_report_date);
                        data.setName(name);
                        data.setBranch_name(branch_name);
                        data.setLogin_date(login_date);
                        data.setLogin_time(login_time);
                        data.setMeeting_total_time(meeting_total_time);
                        data.setMeeting_total_break(meeting_total_break);
                        data.setBreak_total_time(break_total_time);
                        data.setBreak_total_break(break_total_break);
                        data.setActive_time(active_time);
                        data.setDoc_url(doc_url);

                        // Rows are appended, never replaced, so pages accumulate in listData until
                        // resetPage.
                        listData.add(data);
                    }
                    // Rows clear the message. An empty page sets Message only while listData is
                    // still empty, so an empty later page leaves the loaded rows without a
                    // message.
                    if (listData.size() > 0) {
                        messageReport.setText("");
                    }
                } else {
                    if (listData.size() == 0) {
                        messageReport.setText(totalMsg);
                    }
                }


                try {
                    Log.i("Search size 2 : ", "" + listData.size());

                    if (listData != null) {
                        Log.i("Search update", "" + listData.size());
                        // Hands the whole accumulated list to the adapter after each page.
                        userWorkAdapter.updateData(listData);
                    } else {
                        Log.i("Search new", "" + listData.size());
                        userWorkAdapter = new MyWorkAdapter(getActivity(), listData,AppPreferences.getUserType(getActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(userWorkAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }            private class GetWorkListRequest extends AsyncTask<String, Void, String> {


        /**
         * Same stale-reply guard as SearchWorkListRequest.
         */
        private List<WorkData> targetList;

        public GetWorkListRequest() {
        }            @Override
        protected void onPreExecute() {
            super.onPreExecute();
            targetList = listData;
            swipeRefreshLayout.setRefreshing(true);
        }            @Override
        protected String doInBackground(String... strings) {
            String result = "";

            try {
                String url = strings[0];
                String page = strings[1];

                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                param.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                param.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                param.add(new BasicNameValuePair("page_number", String.valueOf(page)));
                // Sends an empty search value instead of search_date.
                param.add(new BasicNameValuePair("search", ""));
                // The filter fields are still sent. Values left behind when the filter dialog is
                // closed without reset therefore also narrow the plain list.
                param.add(new BasicNameValuePair("branch_id", branchId));
                param.add(new BasicNameValuePair("filter_user_type", filterUserTypeId));
                param.add(new BasicNameValuePair("filter_user_id", filterUserId));
                param.add(new BasicNameValuePair("from_date", requestFromDate));
                param.add(new BasicNameValuePair("to_date", requestToDate));
                L.e("Request : " + param.toString());
                result = ServerRequest.sendForm(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dropped when resetPage replaced listData after this task began.
            if (targetList != listData) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            try {
                // Parsing and row building match SearchWorkListRequest: empty or malformed replies
                // add nothing, and a literal 'null' branch becomes empty.
                JSONObject jsonObject = new JSONObject(s);

                JSONObject jsonObj = jsonObject.getJSONObject("Payload");
                String totalMsg = jsonObject.getString("Message");

                JSONArray jsonArray = jsonObj.getJSONArray("work_report");
                if (jsonArray.length() != 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkData data = new WorkData();

                        JSONObject jsonObjRight = jsonArray.getJSONObject(i);

                        String work_report_id = "";
                        String work_report_user_id = "";
                        String work_report_user_type = "";
                        String work_report_date = "";
                        String name = "";
                        String branch_name = "";
                        String login_date = "";
                        String login_time = "";
                        String meeting_total_time = "";
                        String meeting_total_break = "";
                        String break_total_time = "";
                        String break_total_break = "";
                        String active_time = "";
                        String doc_url = "";


                        if (jsonObjRight.has("work_report_id")) {
                            work_report_id = jsonObjRight.getString("work_report_id");
                        }
                        if (jsonObjRight.has("work_report_user_id")) {
                            work_report_user_id = jsonObjRight.getString("work_report_user_id");
                        }
                        if (jsonObjRight.has("work_report_user_type")) {
                            work_report_user_type = jsonObjRight.getString("work_report_user_type");
                        }
                        if (jsonObjRight.has("work_report_date")) {
                            work_report_date = jsonObjRight.getString("work_report_date");
                        }
                        if (jsonObjRight.has("name")) {
                            name = jsonObjRight.getString("name");
                        }
                        if (jsonObjRight.has("branch_name")) {
                            branch_name = jsonObjRight.getString("branch_name");
                            if ("null".equalsIgnoreCase(branch_name)) {
                                branch_name = "";
                            }
                        }
                        if (jsonObjRight.has("login_date")) {
                            login_date = jsonObjRight.getString("login_date");
                        }
                        if (jsonObjRight.has("login_time")) {
                            login_time = jsonObjRight.getString("login_time");
                        }
                        if (jsonObjRight.has("meeting_total_time")) {
                            meeting_total_time = jsonObjRight.getString("meeting_total_time");
                        }
                        if (jsonObjRight.has("meeting_total_break")) {
                            meeting_total_break = jsonObjRight.getString("meeting_total_break");
                        }
                        if (jsonObjRight.has("break_total_time")) {
                            break_total_time = jsonObjRight.getString("break_total_time");
                        }
                        if (jsonObjRight.has("break_total_break")) {
                            break_total_break = jsonObjRight.getString("break_total_break");
                        }
                        if (jsonObjRight.has("active_time")) {
                            active_time = jsonObjRight.getString("active_time");
                        }
                        if (jsonObjRight.has("file")) {
                            doc_url = jsonObjRight.getString("file");
                        }

                        data.setWork_report_id(work_report_id);
                        data.setWork_report_user_id(work_report_user_id);
                        data.setWork_report_user_type(work_report_user_type);
                        data.setWork_report_date(work_report_date);
                        data.setName(name);
                        data.setBranch_name(branch_name);
                        data.setLogin_date(login_date);
                        data.setLogin_time(login_time);
                        data.setMeeting_total_time(meeting_total_time);
                        data.setMeeting_total_break(meeting_total_break);
                        data.setBreak_total_time(break_total_time);
                        data.setBreak_total_break(break_total_break);
                        data.setActive_time(active_time);
                        data.setDoc_url(doc_url);

                        // Pages accumulate here until resetPage.
                        listData.add(data);
                    }
                    if (listData.size() > 0) {
                        messageReport.setText("");
                    }
                } else {
                    // Message is shown only if the reply is empty and no rows are loaded yet.
                    if (listData.size() == 0) {
                        messageReport.setText(totalMsg);
                    }
                }
                try {
                    if (listData != null) {
                        if (listData != null) {
                            // Passes the accumulated list to the adapter.
                            userWorkAdapter.updateData(listData);
                        } else {
                            userWorkAdapter = new MyWorkAdapter(getActivity(), listData, AppPreferences.getUserType(getActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(userWorkAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
