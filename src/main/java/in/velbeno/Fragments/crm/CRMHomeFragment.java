/*
 * Builds the CRM dashboard screen: a grid of menu shortcuts, two sideways-scrolling lists of
 * today's tasks and lead follow-ups that load page by page, and, for some user types, a tabbed
 * work-report chart. Each network call is a private AsyncTask that posts form fields to a server
 * endpoint, parses a JSON reply whose data sits under Payload, and updates views in onPostExecute.
 * Tapping a chart bar opens a bottom sheet with branch, user type, user and date filters. The
 * spinners, chosen ids and dates live in fields shared between the sheet and the tasks, so a task
 * reads whatever the filters hold when it runs. The per-section sheet uses the unsuffixed fields
 * and the per-branch grouped chart sheet uses those ending in 2.
 */
package in.velbeno.Fragments.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.TaskRemarkActivity;
import in.velbeno.Activities.instituteConsultant.HomeInstAgentActivity;
import in.velbeno.Adapters.CRMDashboardMenuAdapter;
import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Adapters.crm.FilterUserAdapter;
import in.velbeno.Adapters.crm.FilterUserTypeAdapter;
import in.velbeno.Adapters.crm.RemarkStatusAdapter;
import in.velbeno.Adapters.crm.TodayLeadAdapter;
import in.velbeno.Adapters.crm.TodayTaskAdapter;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.GridMenuData;
import in.velbeno.Models.crm.AssignToMeData;
import in.velbeno.Models.crm.BranchGroupChartData;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.Models.crm.BranchStatics;
import in.velbeno.Models.crm.CRMDashboardData;
import in.velbeno.Models.crm.ChartData;
import in.velbeno.Models.crm.FilterUserData;
import in.velbeno.Models.crm.FilterUserTypeData;
import in.velbeno.Models.crm.RemarkStatusData;
import in.velbeno.Models.crm.TodayLeadData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.BarSetUtils;
import in.velbeno.Utils.CRMUser;
import in.velbeno.Utils.CountryFormatter;
import in.velbeno.Utils.MyValueFormatter;
import in.velbeno.Utils.SpacesItemDecoration;
import in.velbeno.Utils.XYMarkerView;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to both chart fragments: CRMChartFragment reports a tapped section bar and
 * BranchGroupedBarChartFragment a tapped branch, and each tap opens its own filter sheet. Clicks
 * on the task and work report cards come in through onClick.
 */
public class CRMHomeFragment extends Fragment implements View.OnClickListener, CRMChartFragment.ChartValueSelectedListener,
        BranchGroupedBarChartFragment.BranchChartValueSelectedListener {

    /**
     * Spacing handed to SpacesItemDecoration for the menu grid.
     */
    public static final int GRID_SPACE = 2;

    /**
     * Host callback that switches pages by id. It is set in onAttach(Activity) only when the host
     * implements HomeActionListener, and otherwise stays null.
     */
    private HomeActionListener listener;

    View rootView;

    /**
     * Log tag; it holds the name of HomeInstAgentActivity, not of this class.
     */
    public static final String TAG = HomeInstAgentActivity.class.getName();
    /**
     * Stored in onAttach(Context). restoreActionbar casts it to AppCompatActivity and to CRMHome,
     * so the host must be both.
     */
    private Context context;
    ProgressBar progress_bar;
    CardView workReportCard, workReportGraphCard, taskCard;

    private RecyclerView recyclerView;
    // Grid menu adapter
    private CRMDashboardMenuAdapter adapter;
    CRMDashboardMenuAdapter dashboardAdapter;

    RecyclerView todayLeadRecycler;
    TodayLeadAdapter todayLeadAdapter;
    CardView todayFollowupLeadCard;
    CardView todayTaskCard;
    TextView todayLeadMessage;
    LinearLayoutManager llm2;
    EditText search;
    Spinner statusSpinner, memberSpinner, projectSpinner, filterUserTypeSpinner, filterUser,
    projectSpinner2, filterUserTypeSpinner2;
    Button btnRefresh;
    FloatingActionButton fab;
    TextView messageReport;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView fromDate, fromDate2;
    TextView toDate, toDate2;
    TextView taskListSize;
    TextView leadCount;

    ProgressBar filterBranchProgress, filterUserProgress, filterUserProgress2;

    TextView todaytaskMessage;
    RecyclerView todayTaskRecyclerView;
    TodayTaskAdapter assignToMeAdapter;
    List<AssignToMeData> listData;
    LinearLayoutManager llm;
    /**
     * Scroll-paging state for the task list. previousTotal is the item count seen when the last
     * page arrived, loading blocks new requests until that count grows, visibleThreshold is how
     * close to the end a fetch starts, and pageNumber is the last page asked for.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5 ;
    int pageNumber = 1;

    /**
     * The same paging state for the lead follow-up list, driven by its own scroll listener and by
     * GetTodayLead.
     */
    int visibleItemCount2;
    int totalItemCount2;
    int firstVisibleItem2;
    private int previousTotal2 = 0;
    private boolean loading2 = true;
    private int visibleThreshold2 = 5 ;
    int pageNumber2 = 1;

    LinearLayout todateFieldLL,todateFieldLL2;
    BarChart barChart2;

    /**
     * statusId is sent as the status filter with each task page request.
     */
    String statusId = "";
    String memberId = "";
    int memberIndex = 1;

    boolean actionSearch = false;
    /**
     * Dates for the section chart sheet. The request strings hold the year-month-day form sent to
     * the server, and the show strings hold the day-month-year text put back into the date fields
     * when a sheet reopens. Both stay empty until a date is picked, and Reset empties them again.
     */
    String requestFromDate = "";
    String showFromDate = "";
    String requestToDate = "";
    String showToDate = "";

    /**
     * The same date pair for the branch chart sheet; FilterBranchGraph sends these.
     */
    String requestFromDate2 = "";
    String showFromDate2 = "";
    String requestToDate2 = "";
    String showToDate2 = "";
    /**
     * Sent as the keyword with each task page request.
     */
    String searchText = "";

    /**
     * Static, so the title from the most recent newInstance call is shared by every instance;
     * restoreActionbar reads it.
     */
    static String crmtitle="";

    ArrayList<CRMDashboardData> list = new ArrayList<>();
    /**
     * Collects every task page loaded so far. The task adapter is given this list, and
     * onActivityResult edits entries in it by index.
     */
    ArrayList<AssignToMeData> assignToMeData = new ArrayList<>();
    /**
     * Collects every lead follow-up page loaded so far, in the order the pages arrive.
     */
    ArrayList<TodayLeadData> todayLeadData= new ArrayList<>();

    BarChart barChart;
    /**
     * Each flag is set while its request is running. showProgress and hideProgress read both, so
     * the one progress bar covers either load.
     */
    boolean todayTaskProgress = false;
    boolean todayLeadProgress = false;
    /**
     * Index of the task last opened for remarks; onActivityResult updates the entry at this index.
     */
    int selectedPosition=0;
    private ProgressBar workReportProgressBar;
    private ProgressBar workReportProgressBar2;


    private FirebaseAnalytics mFirebaseAnalytics;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<GridMenuData> gridMenuList = new ArrayList<>();

    /**
     * Chart entries for the Counsellor, Marketing and Front Office tabs, filled by GetGraph from
     * the C, MK and F arrays. filterGraphList holds the section sheet's chart, built by
     * FilterGraphCMF.
     */
    ArrayList<ChartData> counsellorGraphList = new ArrayList<>();
    ArrayList<ChartData> marketingList = new ArrayList<>();
    ArrayList<ChartData> fOList = new ArrayList<>();
    ArrayList<ChartData> filterGraphList = new ArrayList<>();
    /**
     * Cached branch lists. The first starts with a placeholder entry and feeds the section sheet's
     * spinner; the second has no placeholder and feeds the branch sheet's spinner. A sheet reuses
     * its cache when it is not empty and otherwise requests it again.
     */
    ArrayList<BranchListData> branchListDataList;
    ArrayList<BranchListData> branchListDataList2;
    /**
     * Current filters of the section sheet; an empty string means no filter. filterUserTypeId is
     * overwritten from the tapped chart item each time the sheet opens.
     */
    String branchId = "";
    String filterUserTypeId = "";
    String filterUserId = "";

    /**
     * User type lists for the two sheets. Each starts with a placeholder entry whose id is empty.
     */
    ArrayList<FilterUserTypeData> filterUserTypeDataList;
    ArrayList<FilterUserTypeData> filterUserTypeDataList2;

    ArrayList<FilterUserData> filterUserDataList;
    ArrayList<RemarkStatusData> filterStatusDataList;
    BranchListAdapter branchListAdapter, branchListAdapter2;
    FilterUserTypeAdapter filterUserTypeAdapter, filterUserTypeAdapter2;
    RemarkStatusAdapter remarkStatusAdapter;
    FilterUserAdapter filterUserAdapter;

    /**
     * Filters of the branch sheet. branchId2 starts as the tapped branch's id each time that sheet
     * opens.
     */
    String branchId2 = "";
    String filterUserTypeId2 = "";
    /**
     * Rows parsed by FilterBranchGraph; createChartData draws each row as one bar group in
     * barChart2.
     */
    ArrayList<BranchGroupChartData> branchGroupChartDataArrayList;

    /**
     * Returns a fragment with an empty argument bundle. The title is stored in the static
     * crmtitle, not in the arguments.
     */
    public static CRMHomeFragment newInstance(String string) {
        crmtitle=string;
        CRMHomeFragment fragment = new CRMHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("....................................On Resume................................");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && data != null){
            String status = data.getStringExtra("status");
            String statusText = data.getStringExtra("status_text");

            if(status != null && statusText != null && !"".equals(status) && !"".equals(statusText)) {
                assignToMeData.get(selectedPosition).setStatus(status);
                assignToMeData.get(selectedPosition).setStatus_text(statusText);
                assignToMeAdapter.updateData(assignToMeData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_crmhome, container,false);

        // An analytics failure is caught and printed, so it cannot stop the screen from being
        // built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CRM Home Fragment" );
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HomeFragment");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Uses context, which onAttach has stored by the time onCreateView runs.
        restoreActionbar();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.reportTabLayout);

        workReportProgressBar = (ProgressBar) rootView.findViewById(R.id.workReportProgressBar);
        workReportGraphCard = (CardView) rootView.findViewById(R.id.workReportGraphCard);

        // Admins, heads and mentors get the full report: the tab graph plus the branch and user
        // type lists for both sheets. Branch office users get the graph and the section sheet's
        // lists only, and setupViewPager gives them no Branch tab. The report card is hidden for
        // every other user type.
        if ( AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.SUPER_ADMIN) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_HOO) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_MENTOR) ) {
            workReportGraphCard.setVisibility(View.VISIBLE);
            new GetGraph().execute(AppUtils.URL_GRAPH);
            new GetBranchList2().execute(AppUtils.URL_FILTER_BRANCH_LIST);
            new GetBranchList().execute(AppUtils.URL_FILTER_BRANCH_LIST);
            new GetFilterUserType().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);
            new GetFilterUserType2().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);

        }
        else if(AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {
            workReportGraphCard.setVisibility(View.VISIBLE);
            new GetGraph().execute(AppUtils.URL_GRAPH);
            new GetBranchList().execute(AppUtils.URL_FILTER_BRANCH_LIST);
            new GetFilterUserType().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);
        }
        else {
            workReportGraphCard.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.dash_recycler_view);
        progress_bar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        taskListSize = (TextView) rootView.findViewById(R.id.listSize);
        leadCount = (TextView) rootView.findViewById(R.id.leadCount);

        workReportCard = (CardView) rootView.findViewById(R.id.workReportCard);
        workReportCard.setOnClickListener(this);

        taskCard = (CardView) rootView.findViewById(R.id.taskCard);
        taskCard.setOnClickListener(this);

        // context here is the value stored in onAttach. The manager set here is replaced a few
        // lines below, once the size of the menu list is known.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(GRID_SPACE));

        // The menu comes from shared preferences. The host activity may replace it later through
        // the listener registered below.
        gridMenuList = AppUtils.getGridMenuFromSharedPrefs(getActivity());
        adapter = new CRMDashboardMenuAdapter(getActivity(), gridMenuList);
        recyclerView.setAdapter(adapter);

        // A single menu item gets one full-width column; zero items, several items or a null list
        // fall back to two columns.
        if(gridMenuList != null && gridMenuList.size() == 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        } else{
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }


        adapter.setOnItemClickListener(new CRMDashboardMenuAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    // Acts on the item type. W opens the URL inside WebviewActivity, EW hands it
                    // to another app through an ACTION_VIEW intent, and any other type asks the
                    // host to show the page with the item's id. W and EW items with an empty URL
                    // do nothing. Exceptions, including one thrown by a null listener, are caught
                    // and printed.
                    GridMenuData item = gridMenuList.get(position);

                    if ("W".equalsIgnoreCase(item.getType())) {
                        if (!"".equalsIgnoreCase(item.getUrl())) {
                            WebviewActivity.openPage(getActivity(), item.getName(), item.getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(item.getType())) {
                        if (!"".equalsIgnoreCase(item.getUrl())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                        }
                    } else {
                        listener.displayPage(item.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        // Menu list updates pushed from the host activity
        CRMHome crmHome = (CRMHome) getActivity();
        // The host must be a CRMHome. The lambda refills the same list object the adapter already
        // holds, pushes it to the adapter and applies the one-or-two-column rule again.
        crmHome.setUpdateMenuListenser(list -> {
            gridMenuList.clear();
            gridMenuList.addAll(list);
            if (adapter != null) {
                adapter.updateList(gridMenuList);
            }

            if(gridMenuList != null && gridMenuList.size() == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            } else{
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
        });

        todaytaskMessage = (TextView) rootView.findViewById(R.id.todaytaskMessage);
        todayTaskRecyclerView = (RecyclerView) rootView.findViewById(R.id.todayTaskRecycler);

        // Sets the adapter
        assignToMeData = new ArrayList<>();
        // The adapter gets the very list object that GetAssignToMeRequest appends to. If the field
        // were pointed at a new list later, the adapter would have to be updated as well.
        assignToMeAdapter = new TodayTaskAdapter(getActivity(), assignToMeData);
        todayTaskRecyclerView.setAdapter(assignToMeAdapter);
        // Horizontal, so the paging below is driven by sideways scrolling.
        llm =  new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        todayTaskRecyclerView.setLayoutManager(llm);

        assignToMeAdapter.setOnItemClickListener(new TodayTaskAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                AssignToMeData data = assignToMeData.get(position);

                // Remembers the index for onActivityResult. The extras give TaskRemarkActivity the
                // task's current details, and request code 2 is the code onActivityResult checks
                // for.
                selectedPosition=position;

                Intent intent = new Intent(getActivity(), TaskRemarkActivity.class);
                intent.putExtra("task_id", data.getId());
                intent.putExtra("title", data.getTitle());

                intent.putExtra("description", data.getDescription());
                intent.putExtra("startdate", data.getStart_date());
                intent.putExtra("duedate", data.getDue_date());
                intent.putExtra("currentStatusText", data.getStatus_text());
                intent.putExtra("currentStatus", data.getStatus());

                startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        todayTaskRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once a new page has pushed the item count past previousTotal, loading is cleared
                // and the new total is stored. A fetch starts when the items beyond those on
                // screen are within the threshold. With 10 items, 3 on screen and the first
                // visible at index 2, 10 - 3 = 7 is not more than 2 + 5, so the next page is
                // requested.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = llm.getItemCount();
                firstVisibleItem = llm.findFirstVisibleItemPosition();

                if(loading){
                    if(totalItemCount > previousTotal){
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                if(!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)){

                    Log.i("Previous total : ", "" + previousTotal);
                    // Incremented before the call, because getAssignToMe reads this field to
                    // choose the page.
                    pageNumber = pageNumber + 1;
                    // Load the next page when the end is reached
                    getAssignToMe();
                    // Set after the request starts, so later scroll events do not ask for the same
                    // page again. If a page adds nothing, the count never passes previousTotal,
                    // loading stays set, and no further pages are requested.
                    loading = true;
                }
            }
        });

        todayLeadMessage = (TextView) rootView.findViewById(R.id.todayLeadMessage);
        todayFollowupLeadCard = (CardView) rootView.findViewById(R.id.todayFollowupLeadCard);

        todayTaskCard = (CardView) rootView.findViewById(R.id.todayTaskCard);

        todayLeadRecycler = (RecyclerView) rootView.findViewById(R.id.todayLeadRecycler);

        // Sets the adapter
        todayLeadData = new ArrayList<>();
        // As with the task list, the adapter shares the list object that GetTodayLead appends to.
        todayLeadAdapter = new TodayLeadAdapter(getActivity(), todayLeadData);
        todayLeadRecycler.setAdapter(todayLeadAdapter);
        llm2 =  new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        todayLeadRecycler.setLayoutManager(llm2);

        todayLeadAdapter.setOnItemClickListener(new TodayLeadAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                TodayLeadData data = todayLeadData.get(position);
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        todayLeadRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Applies the same paging rule to the lead list, with its own counters, threshold
                // and page number.
                visibleItemCount2 = recyclerView.getChildCount();
                totalItemCount2 = llm2.getItemCount();
                firstVisibleItem2 = llm2.findFirstVisibleItemPosition();

                if(loading2){
                    if(totalItemCount2 > previousTotal2){
                        loading2 = false;
                        previousTotal2 = totalItemCount2;
                    }
                }

                if(!loading2 && (totalItemCount2 - visibleItemCount2)
                        <= (firstVisibleItem2 + visibleThreshold2)){

                    Log.i("Previous total : ", "" + previousTotal2);
                    // Moved to the next page before getTodayLeads reads pageNumber2.
                    pageNumber2 = pageNumber2 + 1;
                    // Load the next page when the end is reached
                    getTodayLeads();
                    loading2 = true;
                }
            }
        });

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        final Date todayDate = new Date();

        // Reset page number.
        pageNumber = 1;
        // Fields outlive the view. Without this reset, a recreated view would carry on from old
        // page numbers and counts. Both lists start again from page 1 and wait for their first
        // page.
        pageNumber2 = 1;
        previousTotal = 0;
        loading = true;
        previousTotal2 = 0;
        loading2 = true;

        // Both first pages are requested together, and the shared progress bar stays visible until
        // both have finished.
        getAssignToMe();
        getTodayLeads();

        return rootView;
    }

    private void restoreActionbar() {

        // Expects a host that is an AppCompatActivity with a support action bar and a CRMHome with
        // a drawer toggle; any other host makes these casts or calls throw.
        ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(crmtitle);

        ((CRMHome)context).toggle.setDrawerIndicatorEnabled(true);

        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Stored for restoreActionbar and for the grid layout manager in onCreateView.
        this.context = context;

    }

    public void getAssignToMe(){
        // Sends the current pageNumber as a string, with the endpoint constant appended to a fixed
        // base path.
        new GetAssignToMeRequest().execute("https://backend.example/apknew/rest/agents/agency/" + AppUtils.URL_GET_ASSIGN_TO_ME, String.valueOf(pageNumber));
    }

    public void getTodayLeads(){
        // Same as getAssignToMe, but for lead follow-ups and pageNumber2.
        new GetTodayLead().execute("https://backend.example/apknew/rest/agents/agency/" + AppUtils.URL_GET_TODAY_LEAD, String.valueOf(pageNumber2));
    }

    @Override
    public void onClick(View v) {
        // The task card asks the host for page 103 and the work report card for page 102; any
        // other view id is ignored. listener must have been set in onAttach.
        switch (v.getId()) {
            case R.id.taskCard: {
                listener.displayPage(103);
                break;
            }
            case R.id.workReportCard: {
                listener.displayPage(102);
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host receives navigation calls only if it implements HomeActionListener; otherwise
        // listener stays null.
        if (activity instanceof HomeActionListener) {
            listener = (HomeActionListener) activity;
        }
    }

    @Override
    public void onChartValueSelected(ChartData chartData) {
        showChartDialog(chartData);
    }

    public void showChartDialog(final ChartData chartData){

        // The user type filter comes from the tapped chart item every time. Branch, user and dates
        // keep the values left by earlier sheets.
        filterUserTypeId = chartData.getType();

        Button reset;

        // Views are looked up on the dialog after setContentView, so these calls must stay in this
        // order. The spinners and date fields are stored in shared fields so the async tasks can
        // fill them.
        View sheetView = getLayoutInflater().inflate(R.layout.crm_chart_bottom_sheet, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(sheetView);

        TextView titleTV = (TextView) sheetView.findViewById(R.id.title);
        barChart = (BarChart) sheetView.findViewById(R.id.dialogChart);

        titleTV.setText(chartData.getName());

        LinearLayout linear3 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.linear4);
        LinearLayout linear5 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.linear5);

        projectSpinner = (Spinner) mBottomSheetDialog.findViewById(R.id.projectSpinner);
        filterUserTypeSpinner = (Spinner) mBottomSheetDialog.findViewById(R.id.filterUserTypeSpinner);
        filterUserProgress = (ProgressBar) mBottomSheetDialog.findViewById(R.id.filterUserProgress);
        filterUser = (Spinner) mBottomSheetDialog.findViewById(R.id.filterUser);
        workReportProgressBar2 = (ProgressBar) mBottomSheetDialog.findViewById(R.id.workReportProgressBar2);
        todateFieldLL = (LinearLayout) mBottomSheetDialog.findViewById(R.id.todateFieldLL);
        fromDate = (TextView) mBottomSheetDialog.findViewById(R.id.fromDate);
        toDate = (TextView) mBottomSheetDialog.findViewById(R.id.toDate);

        Button btnSubmit = (Button) mBottomSheetDialog.findViewById(R.id.btn_add);
        reset = (Button) mBottomSheetDialog.findViewById(R.id.reset);

        // For branch office users the branch and user type rows are hidden, and users are fetched
        // at once, because GetFilterUser sends their own stored branch. Other user types load
        // users when a branch or user type is chosen.
        if ( AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.SUPER_ADMIN) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_HOO) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_MENTOR) ) {
            linear3.setVisibility(View.VISIBLE);
            linear4.setVisibility(View.VISIBLE);
        }
        else if(AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {
            linear3.setVisibility(View.GONE);
            linear4.setVisibility(View.GONE);
            new GetFilterUser().execute(AppUtils.URL_FILTER_USER_LIST);
        }

        // Clears the dates, branch and user, but keeps the user type taken from the chart item. It
        // then sets both spinners back to their first entry and reloads the chart for the same
        // section.
        reset.setOnClickListener(v -> {
            requestFromDate = "";
            showFromDate = "";
            requestToDate = "";
            showToDate = "";
            branchId = "";
            filterUserId = "";

            filterUser.setSelection(0);
            projectSpinner.setSelection(0);

            fromDate.setText("");
            toDate.setText("");

            new FilterGraphCMF().execute(AppUtils.URL_GRAPH_OTHER, chartData.getName_type());

        });

        // Dates picked in an earlier sheet are shown again, because the show strings are fields.
        if(!"".equals(showFromDate)) {
            fromDate.setText(showFromDate);
        }
        if(!"".equals(showToDate)) {
            toDate.setText(showToDate);
        }

        // The picker opens on today and cannot go past today. The date is stored twice without
        // zero padding, since DatePicker months start at 0: day 5 of month index 2 gives the shown
        // text 5-3-year and the request text year-3-5.
        fromDate.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            android.app.DatePickerDialog dpDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    fromDate.setText(dayOfMonth + "-" + (month + 1) + "-" + year);//set the value to textview
                    showFromDate = dayOfMonth + "-" + (month + 1) + "-" + year;

                    requestFromDate = year + "-" + (month + 1) + "-" + dayOfMonth;

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            dpDialog.show();
        });

        toDate.setOnClickListener(view -> {
            try {
                // A to date can be picked only after a from date. The unpadded request text is
                // parsed with yyyy-MM-dd, and the picker is limited to the span from the from date
                // to whichever is earlier, 30 days later or today.
                if (!"".equalsIgnoreCase(fromDate.getText().toString())) {
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromDate = format.parse(requestFromDate);
                    Calendar from = AppUtils.dateToCalendar(fromDate);


                    // Formatting today and parsing it back sets its time to midnight, which
                    // matches the parsed from date in the comparison below.
                    String now = format.format(new Date());
                    L.e("currentDate Date : " + now);

                    Date currentDate = format.parse(now);

                    // Upper bound: 30 days after the from date, capped at today
                    Calendar calendar = AppUtils.dateToCalendar(fromDate);
                    // The bound starts at the from date plus 30 days, read as a date at midnight.
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    Date afterDate = new Date(calendar.getTimeInMillis());
                    String dateStr = format.format(afterDate);
                    L.e("After Date : " + dateStr);
                    Date date = format.parse(dateStr);

                    System.out.println("After : " + currentDate.after(date));

                    // If from plus 30 days lies after today, the bound becomes the current moment;
                    // otherwise it stays at from plus 30. A from date 10 days ago gives a bound of
                    // today, and one 40 days ago gives a bound of 10 days ago.
                    if (date.compareTo(currentDate) > 0) {
                        System.out.println("Date1 is after Date2");
                        calendar = Calendar.getInstance();
                    } else if (date.compareTo(currentDate) < 0) {
                        System.out.println("Date1 is before Date2");
                    } else if (date.compareTo(currentDate) == 0) {
                        System.out.println("Date1 is equal to Date2");
                    } else {
                        calendar = Calendar.getInstance();
                    }

                    android.app.DatePickerDialog dpDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                            toDate.setText(dayOfMonth + "-" + (month + 1) + "-" + year);//set the value to textview
                            showToDate = +dayOfMonth + "-" + (month + 1) + "-" + year;

                            requestToDate = year + "-" + (month + 1) + "-" + dayOfMonth;

                        }
                    }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));

                    // The picker opens on the from date and cannot go before it.
                    dpDialog.getDatePicker().setMinDate(from.getTime().getTime());
                    dpDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());

                    dpDialog.show();

                } else {
                    Toast.makeText(getActivity(), "Please select from date.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Reloads the section chart with whatever the shared filter fields hold at that moment.
        btnSubmit.setOnClickListener(v -> {
            new FilterGraphCMF().execute(AppUtils.URL_GRAPH_OTHER, chartData.getName_type());

        });

        // Choosing a branch stores its id and reloads the user list for that branch. The
        // placeholder at index 0 stores an empty id.
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) branchListAdapter.getItem(position);
                branchId = data.getBranch_id();
                new GetFilterUser().execute(AppUtils.URL_FILTER_USER_LIST);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the user type also reloads the users, because GetFilterUser sends
        // filterUserTypeId.
        filterUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FilterUserTypeData data = (FilterUserTypeData) filterUserTypeAdapter.getItem(position);
                filterUserTypeId = data.getFilter_user_type();
                new GetFilterUser().execute(AppUtils.URL_FILTER_USER_LIST);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the chosen user's id, empty for the placeholder. The next FilterGraphCMF
                // request sends it.
                FilterUserData data = (FilterUserData) filterUserAdapter.getItem(position);
                filterUserId = data.getFilter_user_id();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With a cached branch list, a new adapter is set and the earlier branch restored; its
        // index is the last entry whose id matches, or 0. With no cache the list is fetched, and
        // GetBranchList fills projectSpinner when it returns.
        if (branchListDataList != null && branchListDataList.size() > 0) {
            int selectedIndex =0;
            for (int i = 0; i < branchListDataList.size(); i++) {
                BranchListData projectData = branchListDataList.get(i);
                if(branchId.equals(projectData.getBranch_id())) {
                    selectedIndex=i;
                }
            }

            branchListAdapter = new BranchListAdapter(getActivity(), branchListDataList,true);
            projectSpinner.setAdapter(branchListAdapter);
            projectSpinner.setSelection(selectedIndex);
        }
        else {
            new GetBranchList().execute(AppUtils.URL_FILTER_BRANCH_LIST);
        }

        // Restores the user type to the one taken from the chart item, matched by id, or the
        // placeholder at 0 if none matches; with no cache the types are fetched.
        if (filterUserTypeDataList != null && filterUserTypeDataList.size() > 0) {
            int selectedIndex =0;
            for (int i = 0; i < filterUserTypeDataList.size(); i++) {
                FilterUserTypeData projectData = filterUserTypeDataList.get(i);
                if(filterUserTypeId.equals(projectData.getFilter_user_type())) {
                    selectedIndex=i;
                }
            }

            filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList,true);
            filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
            filterUserTypeSpinner.setSelection(selectedIndex);
        }
        else {
            new GetFilterUserType().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);
        }


        // chart config init
        initChart();

        // load default chart data
        new FilterGraphCMF().execute(AppUtils.URL_GRAPH_OTHER, chartData.getName_type());

        // The first chart load starts before the sheet is shown. Its result goes to barChart,
        // which now points to this sheet's chart.
        mBottomSheetDialog.show();
    }


    @Override
    public void onBranchChartValueSelected(BranchGroupChartData branchGroupChartData) {
        showChartDialogForBranch(branchGroupChartData);
    }

    public void showChartDialogForBranch(final BranchGroupChartData chartData){

        // Starts with the tapped branch as the filter; user type and dates keep their earlier
        // values.
        branchId2 = chartData.getBranch_id();

        Button reset;

        // This layout uses the same view ids as the section sheet, but each view is looked up
        // inside this sheet and stored in the fields ending in 2.
        View sheetView = getLayoutInflater().inflate(R.layout.branch_crm_sheet_filter_graph, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(sheetView);

        TextView titleTV = (TextView) sheetView.findViewById(R.id.title);
        barChart2 = (BarChart) sheetView.findViewById(R.id.dialogChart);

        titleTV.setText("Chart");

        filterBranchProgress = (ProgressBar) mBottomSheetDialog.findViewById(R.id.filterBranchProgress);
        projectSpinner2 = (Spinner) mBottomSheetDialog.findViewById(R.id.projectSpinner);
        filterUserTypeSpinner2 = (Spinner) mBottomSheetDialog.findViewById(R.id.filterUserTypeSpinner);
        filterUserProgress2 = (ProgressBar) mBottomSheetDialog.findViewById(R.id.filterUserProgress);
        todateFieldLL2 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.todateFieldLL);

        fromDate2 = (TextView) mBottomSheetDialog.findViewById(R.id.fromDate);
        toDate2 = (TextView) mBottomSheetDialog.findViewById(R.id.toDate);

        Button btnSubmit = (Button) mBottomSheetDialog.findViewById(R.id.btn_add);
        reset = (Button) mBottomSheetDialog.findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every branch sheet filter, the branch included, so the reload sends an
                // empty branch id. Only the user type spinner is moved back to its first entry.
                requestFromDate2 = "";
                showFromDate2 = "";
                requestToDate2 = "";
                showToDate2 = "";
                branchId2 = "";
                filterUserTypeId2 = "";

                fromDate2.setText("");
                toDate2.setText("");

                if (filterUserTypeSpinner2 != null) {
                    filterUserTypeSpinner2.setSelection(0);
                }

                new FilterBranchGraph().execute(AppUtils.URL_FILTER_BRANCH, branchId2);

            }
        });

        if(!"".equals(showFromDate2)) {
            fromDate2.setText(showFromDate2);
        }
        if(!"".equals(showToDate2)) {
            toDate2.setText(showToDate2);
        }

        // Same date handling as the section sheet, writing the fields ending in 2.
        fromDate2.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            android.app.DatePickerDialog dpDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    fromDate2.setText(dayOfMonth + "-" + (month + 1) + "-" + year);//set the value to textview
                    showFromDate2 = dayOfMonth + "-" + (month + 1) + "-" + year;

                    requestFromDate2 = year + "-" + (month + 1) + "-" + dayOfMonth;

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            dpDialog.show();
        });

        // Same 30-day, capped-at-today range as the section sheet's to date, based on
        // requestFromDate2.
        toDate2.setOnClickListener(view -> {
            try {
                if (!"".equalsIgnoreCase(fromDate2.getText().toString())) {
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromDate = format.parse(requestFromDate2);
                    Calendar from = AppUtils.dateToCalendar(fromDate);


                    String now = format.format(new Date());
                    L.e("currentDate Date : " + now);

                    Date currentDate = format.parse(now);

                    // Upper bound: 30 days after the from date, capped at today
                    Calendar calendar = AppUtils.dateToCalendar(fromDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    Date afterDate = new Date(calendar.getTimeInMillis());
                    String dateStr = format.format(afterDate);
                    L.e("After Date : " + dateStr);
                    Date date = format.parse(dateStr);

                    System.out.println("After : " + currentDate.after(date));

                    if (date.compareTo(currentDate) > 0) {
                        System.out.println("Date1 is after Date2");
                        calendar = Calendar.getInstance();
                    } else if (date.compareTo(currentDate) < 0) {
                        System.out.println("Date1 is before Date2");
                    } else if (date.compareTo(currentDate) == 0) {
                        System.out.println("Date1 is equal to Date2");
                    } else {
                        calendar = Calendar.getInstance();
                    }

                    android.app.DatePickerDialog dpDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                            toDate2.setText(dayOfMonth + "-" + (month + 1) + "-" + year);//set the value to textview
                            showToDate2 = +dayOfMonth + "-" + (month + 1) + "-" + year;

                            requestToDate2 = year + "-" + (month + 1) + "-" + dayOfMonth;

                        }
                    }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));

                    dpDialog.getDatePicker().setMinDate(from.getTime().getTime());
                    dpDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());

                    dpDialog.show();

                } else {
                    Toast.makeText(getActivity(), "Please select from date.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Reloads using the branch held in branchId2, plus the user type and dates in the fields
        // ending in 2.
        btnSubmit.setOnClickListener(v -> {
            new FilterBranchGraph().execute(AppUtils.URL_FILTER_BRANCH, branchId2);
        });

        // Unlike the section sheet, choosing a branch or user type here only stores the id;
        // nothing is fetched until Submit.
        projectSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData data = (BranchListData) branchListAdapter2.getItem(position);
                branchId2 = data.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterUserTypeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FilterUserTypeData data = (FilterUserTypeData) filterUserTypeAdapter2.getItem(position);
                filterUserTypeId2 = data.getFilter_user_type();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // branchId2 was just set from the tapped chart item, so the branch spinner opens on that
        // branch. GetBranchList2 adds no placeholder, so index 0 is the first real branch.
        if (branchListDataList2 != null && branchListDataList2.size() > 0) {
            int selectedIndex =0;
            for (int i = 0; i < branchListDataList2.size(); i++) {
                BranchListData projectData = branchListDataList2.get(i);
                if(branchId2.equals(projectData.getBranch_id())) {
                    selectedIndex=i;
                }
            }

            branchListAdapter2 = new BranchListAdapter(getActivity(), branchListDataList2,true);
            projectSpinner2.setAdapter(branchListAdapter2);
            projectSpinner2.setSelection(selectedIndex);
        }
        else {
            new GetBranchList2().execute(AppUtils.URL_FILTER_BRANCH_LIST);
        }

        // Restores the earlier user type by id, or index 0 when none matches; with no cache the
        // types are fetched.
        if (filterUserTypeDataList2 != null && filterUserTypeDataList2.size() > 0) {
            int selectedIndex =0;
            for (int i = 0; i < filterUserTypeDataList2.size(); i++) {
                FilterUserTypeData projectData = filterUserTypeDataList2.get(i);
                if(filterUserTypeId2.equals(projectData.getFilter_user_type())) {
                    selectedIndex=i;
                }
            }

            filterUserTypeAdapter2 = new FilterUserTypeAdapter(getActivity(), filterUserTypeDataList2,true);
            filterUserTypeSpinner2.setAdapter(filterUserTypeAdapter2);
            filterUserTypeSpinner2.setSelection(selectedIndex);
        }
        else {
            new GetFilterUserType2().execute(AppUtils.URL_FILTER_USER_TYPE_LIST);
        }

        // The first load uses the tapped branch's id directly.
        new FilterBranchGraph().execute(AppUtils.URL_FILTER_BRANCH, chartData.getBranch_id());


        mBottomSheetDialog.show();
    }


    /**
     * Shows the shared bar while either list is loading.
     */
    public void showProgress(){
        if(todayLeadProgress || todayTaskProgress){
            progress_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the bar only when both loads are done. If tasks finish first, it stays visible until
     * leads finish too.
     */
    public void hideProgress(){
        if(!todayLeadProgress && !todayTaskProgress){
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tab per chart list in a fixed order, giving the fragments the list objects
     * GetGraph has just assigned. Only admins, heads and mentors get a fourth Branch tab. GetGraph
     * calls this after parsing, so the tabs show the latest reply.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Each chart fragment sends taps back here, which opens showChartDialog.
        adapter.addFragment(new CRMChartFragment(this, counsellorGraphList), "Counsellor");
        adapter.addFragment(new CRMChartFragment(this, marketingList), "Marketing");
        adapter.addFragment(new CRMChartFragment(this, fOList), "Front Office");


        if ( AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.SUPER_ADMIN) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_HOO) ||
                AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_MENTOR) ) {
            // The branch fragment sends taps to onBranchChartValueSelected.
            adapter.addFragment(new BranchGroupedBarChartFragment(this), "Branch");
        }
        else if(AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE)) {

        }
        else {

        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds pages and titles in two lists that addFragment keeps at matching indexes. All pages
     * must be added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Applies fixed styling to the sheet's barChart. It must run after showChartDialog assigns
     * barChart and before setData fills it. The chart draws value labels only while fewer than 60
     * values are visible.
     */
    public void initChart() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);

        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(9f);
        l.setXEntrySpace(4f);
    }

    private void setData(ArrayList<ChartData> chartDataList) {
        try {
            // Builds one data set per section item, passing BarSetUtils the item's index, name and
            // count, so every bar gets its own legend entry.
            String[] labelArray = new String[chartDataList.size()+1];
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < chartDataList.size(); i++) {

                IBarDataSet set = BarSetUtils.createSetForStudent(getActivity(), i, chartDataList.get(i).getName(), chartDataList.get(i).getCount());
                labelArray[i] = (chartDataList.get(i).getName());
                dataSets.add(set);

            }

            // The names go into CountryFormatter, which the tap marker uses; the x axis labels are
            // hidden.
            CountryFormatter formatter = new CountryFormatter(labelArray);
            barChart.getXAxis().setDrawLabels(false);

            L.e("Get Max Value : " +getMax(chartDataList));
            MyValueFormatter myValueFormatter = new MyValueFormatter("");

            YAxis axisLeft = barChart.getAxisLeft();
            axisLeft.setDrawGridLines(true);
            axisLeft.setValueFormatter(myValueFormatter);
            axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            axisLeft.setSpaceTop(30f);
            axisLeft.setAxisMinimum(0f);

            YAxis axisRight = barChart.getAxisRight();
            axisRight.setDrawGridLines(true);
            // The right axis gets the largest count as its label count but is then disabled. Both
            // axes start at 0 and leave 30 percent headroom above the tallest bar.
            axisRight.setLabelCount(getMax(chartDataList), false);
            axisRight.setValueFormatter(myValueFormatter);
            axisRight.setSpaceTop(30f);
            axisRight.setAxisMinimum(0f);
            axisRight.setEnabled(false);

            XYMarkerView mv = new XYMarkerView(getActivity(), formatter);
            mv.setChartView(barChart); // For bounds control
            barChart.setMarker(mv); // Set the marker to the chart


            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueFormatter(new MyValueFormatter(""));
            data.setBarWidth(0.9f);
            barChart.setData(data);
            barChart.animateXY(1000, 1000);

        } catch (Exception e) {
            // Any failure leaves the chart as it was and is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Loads the tab charts while the report progress bar is showing.
     */
    private class GetGraph extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            workReportProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            try {
                String urlString = params[0];

                // Sends only the user's id, type and agent id.
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.e("json", data.toString());

                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // An empty or invalid reply throws here; the finally block still hides the
                // progress bar.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");


                if (jsonObj.has("work_report_graph")){
                    JSONObject worckReportGraph = jsonObj.getJSONObject("work_report_graph");

                    // Each section array replaces its list only when it is not empty, so an empty
                    // or missing array leaves the previous list. Missing fields default to 0 or an
                    // empty string.
                    if (worckReportGraph.has("C")) {
                        JSONArray C = worckReportGraph.getJSONArray("C");
                        if (C.length()!= 0){
                            counsellorGraphList = new ArrayList<>();
                            int count;
                            String name;
                            String display_user_type;
                            String name_type;
                            for (int i = 0 ; i < C.length(); i++){
                                JSONObject obj = C.getJSONObject(i);

                                count = obj.has("count") ? obj.getInt("count") : 0;
                                name = obj.has("name") ? obj.getString("name") : "";
                                display_user_type = obj.has("display_user_type") ? obj.getString("display_user_type") : "";
                                name_type = obj.has("name_type")? obj.getString("name_type") : "";

                                counsellorGraphList.add(new ChartData(name, count, display_user_type, name_type));
                            }

                        }
                    }
                    if (worckReportGraph.has("F")) {
                        JSONArray F = worckReportGraph.getJSONArray("F");
                        if (F.length()!= 0){
                            fOList = new ArrayList<>();
                            for (int i = 0 ; i < F.length(); i++){
                                JSONObject obj = F.getJSONObject(i);

                                int count = obj.has("count") ? obj.getInt("count") : 0;
                                String name = obj.has("name") ? obj.getString("name") : "";
                                String display_user_type = obj.has("display_user_type") ? obj.getString("display_user_type") : "";
                                String name_type = obj.has("name_type")? obj.getString("name_type") : "";


                                fOList.add(new ChartData(name, count, display_user_type, name_type));
                            }

                        }
                    }

                    if (worckReportGraph.has("MK")) {
                        JSONArray MK = worckReportGraph.getJSONArray("MK");
                        if (MK.length()!= 0){
                            marketingList = new ArrayList<>();
                            for (int i = 0 ; i < MK.length(); i++){
                                JSONObject obj = MK.getJSONObject(i);

                                int count = obj.has("count") ? obj.getInt("count") : 0;
                                String name = obj.has("name") ? obj.getString("name") : "";
                                String display_user_type = obj.has("display_user_type") ? obj.getString("display_user_type") : "";
                                String name_type = obj.has("name_type")? obj.getString("name_type") : "";

                                marketingList.add(new ChartData(name, count, display_user_type, name_type));

                            }

                        }
                    }

                    // The pager is rebuilt only when the reply has a work_report_graph object.
                    setupViewPager(viewPager);
                    tabLayout.setupWithViewPager(viewPager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                workReportProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the grouped branch chart for the branch sheet.
     */
    private class FilterBranchGraph extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // filterBranchProgress is assigned only in showChartDialogForBranch, so the branch
            // sheet must have been opened first.
            filterBranchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            try {
                String urlString = params[0];
                // The branch id comes from the call argument. User type and dates are read from
                // the fields when the request runs, on the background thread.
                String branchId2 = params[1];

                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                data.add(new BasicNameValuePair("filter_branch_id", branchId2));
                data.add(new BasicNameValuePair("filter_user_type", filterUserTypeId2));
                data.add(new BasicNameValuePair("from_date", requestFromDate2));
                data.add(new BasicNameValuePair("to_date", requestToDate2));

                Log.e("json", data.toString());

                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");


                // Each array element becomes one BranchGroupChartData with its statics list, and
                // an element without statics gets an empty list. An empty array leaves the earlier
                // rows and chart unchanged.
                if (jsonObj.has("work_report_graph")){
                    JSONArray jsonArray = jsonObj.getJSONArray("work_report_graph");

                    if (jsonArray.length() != 0) {

                        branchGroupChartDataArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ArrayList<BranchStatics> branchStaticsArrayList = new ArrayList<>();

                            // Get objects
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Holds parsed data
                            String branch_name = object.has("branch_name") ? object.getString("branch_name") : "";
                            String branch_id = object.has("branch_id") ? object.getString("branch_id") : "";
                            String display_user_name = object.has("display_user_name") ? object.getString("display_user_name") : "";
                            String display_user_id = object.has("display_user_id") ? object.getString("display_user_id") : "";
                            String display_user_type = object.has("display_user_type") ? object.getString("display_user_type") : "";


                            if (object.has("statics")) {
                                JSONArray staticsJsonArray = object.getJSONArray("statics");
                                if (staticsJsonArray.length() != 0) {
                                    branchStaticsArrayList = new ArrayList<>();
                                    for (int j = 0; j < staticsJsonArray.length(); j++) {
                                        JSONObject staticsObject = staticsJsonArray.getJSONObject(j);

                                        int count = staticsObject.has("count") ? staticsObject.getInt("count") : 0;
                                        String name = staticsObject.has("name") ? staticsObject.getString("name") : "";

                                        branchStaticsArrayList.add(new BranchStatics(count, name));
                                    }
                                }
                            }

                            branchGroupChartDataArrayList.add(new BranchGroupChartData(branch_name, branch_id, display_user_name, display_user_id, display_user_type, branchStaticsArrayList));
                        }

                        // Draws the chart only after every row has been parsed.
                        createChartData();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                filterBranchProgress.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Finds the largest count by a linear scan. Counts 3, 9 and 4 give 9, and an empty list gives
     * Integer.MIN_VALUE.
     */
    public int getMax(ArrayList<ChartData> dataList) {
        int highest = Integer.MIN_VALUE;
        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).getCount() > highest) {
                highest = dataList.get(i).getCount();
            }
        }
        return highest;
    }

    /**
     * Turns each row into a group of up to four bars, one series per stat position. Stats after
     * the fourth are ignored.
     */
    private void createChartData() {
        if(branchGroupChartDataArrayList != null && branchGroupChartDataArrayList.size() > 0) {
            ArrayList<BarEntry> staticsValues = new ArrayList<>();
            ArrayList<BarEntry> staticsValues1 = new ArrayList<>();
            ArrayList<BarEntry> staticsValues2 = new ArrayList<>();
            ArrayList<BarEntry> staticsValues3 = new ArrayList<>();

            // groups holds one x label per row, taken from display_user_name.
            String[] groups = new String[branchGroupChartDataArrayList.size()];
            String[] groupTitle = new String[10];
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();

            boolean flagForFirstBar = true;
            boolean flagForSecondBar = true;
            boolean flagForThirdBar = true;
            boolean flagForFourBar = true;
            for (int i = 0; i < branchGroupChartDataArrayList.size(); i++) {
                groups[i] = branchGroupChartDataArrayList.get(i).getDisplay_user_name();

                for (int j = 0; j < branchGroupChartDataArrayList.get(i).getBranchStatics().size(); j++) {
                    if (j == 0) {
                        BranchStatics group = (BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j);

                        int count = group.getCount();
                        staticsValues.add(new BarEntry(i, count));

                        // A series takes its legend name from the first row that has a stat at
                        // that position; names at that position in later rows are not checked.
                        if (flagForFirstBar) {
                            groupTitle[j] = ((BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j)).getName();

                            flagForFirstBar = false;
                        }
                    } else if (j == 1) {
                        BranchStatics group = (BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j);

                        int count = group.getCount();
                        staticsValues1.add(new BarEntry(i, count));

                        if (flagForSecondBar) {
                            groupTitle[j] = ((BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j)).getName();

                            flagForSecondBar = false;
                        }
                    }
                    else if (j == 2) {
                        BranchStatics group = (BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j);

                        int count = group.getCount();
                        staticsValues2.add(new BarEntry(i, count));

                        if (flagForThirdBar) {
                            groupTitle[j] = ((BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j)).getName();

                            flagForThirdBar = false;
                        }
                    }
                    else if (j == 3) {
                        BranchStatics group = (BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j);

                        int count = group.getCount();
                        staticsValues3.add(new BarEntry(i, count));

                        if (flagForFourBar) {
                            groupTitle[j] = ((BranchStatics) branchGroupChartDataArrayList.get(i).getBranchStatics().get(j)).getName();

                            flagForFourBar = false;
                        }
                    }
                }
                // A row with fewer stats gets empty bars for the missing positions, so every
                // series holds one entry per row and grouping keeps each row's bars together.
                for (int j = branchGroupChartDataArrayList.get(i).getBranchStatics().size(); j < 4; j++) {
                    if (j == 0) staticsValues.add(new BarEntry(i, 0f));
                    else if (j == 1) staticsValues1.add(new BarEntry(i, 0f));
                    else if (j == 2) staticsValues2.add(new BarEntry(i, 0f));
                    else staticsValues3.add(new BarEntry(i, 0f));
                }
            }

            // A series is added only if some row had a stat at its position. If every row has two
            // stats, there are two series.
            if(groupTitle[0] != null) {
                BarDataSet set1;
                set1 = new BarDataSet(staticsValues, groupTitle[0]);
                set1.setColor(Color.parseColor("#F44336"));
                dataSets.add(set1);
            }

            if(groupTitle[1] != null) {
                BarDataSet set2;
                set2 = new BarDataSet(staticsValues1, groupTitle[1]);
                set2.setColors(new int[]{Color.parseColor("#9C27B0")});
                dataSets.add(set2);
            }

            if(groupTitle[2] != null) {
                BarDataSet set3;
                set3 = new BarDataSet(staticsValues2, groupTitle[2]);
                set3.setColors(new int[]{Color.parseColor("#e241f4")});
                dataSets.add(set3);
            }


            if(groupTitle[3] != null) {
                BarDataSet set4;
                set4 = new BarDataSet(staticsValues3, groupTitle[3]);
                set4.setColors(new int[]{Color.parseColor("#873E51")});
                dataSets.add(set4);
            }

            BarData barData = new BarData(dataSets);

            barChart2.setData(barData);

            MyValueFormatter myValueFormatter = new MyValueFormatter("");

            barChart2.getAxisLeft().setValueFormatter(myValueFormatter);

            XAxis xAxis = barChart2.getXAxis();
            xAxis.setValueFormatter(new IndexAxisValueFormatter(groups));

            barChart2.getAxisLeft().setAxisMinimum(0);
            barChart2.getAxisRight().setEnabled(false);
            barChart2.getDescription().setEnabled(false);

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(15f);
            xAxis.setTextSize(7f);
            xAxis.setGranularityEnabled(true);

            barData.setValueFormatter(new MyValueFormatter(""));
            barData.setBarWidth(0.21f);

            // With 4 series this gives 1 - 4 × 0.23 = 0.08; with 2 series it gives 0.54.
            float groupSpace = 1f - dataSets.size() * (0.21f + 0.02f);
            float barSpace = 0.02f;

            int groupCount = branchGroupChartDataArrayList.size();
            barChart2.getXAxis().setAxisMinimum(0);
            // The x range is sized for one group per row. `getGroupWidth` is
            // sets × (bar width + bar space) + group space, which the group space above makes 1,
            // so each group lines up with its one-unit index label.
            barChart2.getXAxis().setAxisMaximum(0 + barChart2.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
            // Grouping spreads the series' bars side by side within each unit; with a single
            // series no grouping is done.
            if (dataSets.size() > 1) {
                barChart2.groupBars(0, groupSpace, barSpace);
            }


            // Up to three rows fit on screen at once. With four or more, 3.5 units are visible and
            // the chart scrolls sideways.
            if (branchGroupChartDataArrayList.size() == 1) {
                barChart2.setVisibleXRangeMaximum(1f);
            } else if (branchGroupChartDataArrayList.size() == 2) {
                barChart2.setVisibleXRangeMaximum(2f);
            }
            else if (branchGroupChartDataArrayList.size() == 3) {
                barChart2.setVisibleXRangeMaximum(3f);
            }
            else {
                barChart2.setVisibleXRangeMaximum(3.5f);
            }

            barChart2.setExtraOffsets(5,5,5,15);

            barChart2.animateXY(1000, 1000);

            barChart2.invalidate();
        }
    }

    /**
     * Loads the section sheet's chart, filtered by the sheet's fields.
     */
    private class FilterGraphCMF extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the progress bar of the section sheet opened most recently.
            workReportProgressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            try {
                String urlString = params[0];
                // The section name from the chart item picks which report the server returns.
                // Filter ids and dates are read from the fields when the request runs.
                String filter_section_name = params[1];

                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                data.add(new BasicNameValuePair("from_date", requestFromDate));
                data.add(new BasicNameValuePair("to_date", requestToDate));

                data.add(new BasicNameValuePair("filter_section_name", filter_section_name));
                data.add(new BasicNameValuePair("filter_branch_id", branchId));
                data.add(new BasicNameValuePair("filter_user_type", filterUserTypeId));
                data.add(new BasicNameValuePair("filter_user_id", filterUserId));


                Log.e("json", data.toString());

                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");


                // The list is rebuilt whenever the key is present, so an empty array gives an
                // empty chart. Entries carry only a name and a count.
                if (jsonObj.has("work_report_graph")){
                    filterGraphList = new ArrayList<>();

                    JSONArray jsonArray = jsonObj.getJSONArray("work_report_graph");

                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Get objects
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Holds parsed data
                            int count = object.has("count") ? object.getInt("count") : 0;
                            String name = object.has("name") ? object.getString("name") : "";

                            filterGraphList.add(new ChartData(name, count));

                        }

                    }

                    setData(filterGraphList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                workReportProgressBar2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches branches for the branch sheet, with no placeholder entry.
     */
    private class GetBranchList2 extends AsyncTask<String, Void, ArrayList<BranchListData>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            // Parsing runs on the background thread. On any failure, whatever was parsed so far is
            // returned, which may be an empty list.
            ArrayList<BranchListData> arrayList = new ArrayList<>();
            try {
                String urlString = params[0];
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.i("json", data.toString());
                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);

                JSONObject jsonObject = new JSONObject(line);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObj.getJSONArray("branches");

                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";

                        if (object.has("branch_id")) {
                            id = object.getString("branch_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (object.has("branch_name")) {
                            name = object.getString("branch_name");
                        }

                        arrayList.add(new BranchListData(id, name));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> arrayList) {

            // The cache is replaced even when the result is empty, and the spinner is filled only
            // if a branch sheet already exists.
            branchListDataList2 = new ArrayList<>();
            branchListDataList2.addAll(arrayList);

            if (arrayList != null && arrayList.size() > 0 && projectSpinner2 != null) {
                branchListAdapter2 = new BranchListAdapter(getActivity(), arrayList, true);
                projectSpinner2.setAdapter(branchListAdapter2);
            }
        }
    }

    /**
     * Fetches branches for the section sheet.
     */
    private class GetBranchList extends AsyncTask<String, Void, ArrayList<BranchListData>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BranchListData> doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            ArrayList<BranchListData> arrayList = new ArrayList<>();
            // The placeholder has an empty id, so choosing it sends no branch filter. Even a
            // failed request returns this one entry.
            arrayList.add(new BranchListData("", "Select a Branch"));
            try {
                String urlString = params[0];
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.i("json", data.toString());
                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);

                JSONObject jsonObject = new JSONObject(line);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");
                JSONArray jsonArray = jsonObj.getJSONArray("branches");

                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";

                        if (object.has("branch_id")) {
                            id = object.getString("branch_id");
                            Log.i("Id", "ID : " + id);
                        }
                        if (object.has("branch_name")) {
                            name = object.getString("branch_name");
                        }

                        arrayList.add(new BranchListData(id, name));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<BranchListData> arrayList) {

            branchListDataList = new ArrayList<>();
            branchListDataList.addAll(arrayList);

            // The result is cached for the next sheet and set on the section sheet's spinner if
            // one exists. The selection is not restored here, so the spinner shows the
            // placeholder.
            if (arrayList != null && arrayList.size() > 0 && projectSpinner != null) {
                branchListAdapter = new BranchListAdapter(getActivity(), arrayList, true);
                projectSpinner.setAdapter(branchListAdapter);
            }
        }
    }

    /**
     * Fetches user types for the section sheet.
     */
    private class GetFilterUserType extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            ArrayList<FilterUserTypeData> arrayList = new ArrayList<>();
            // The placeholder has an empty id; a failed request returns only this entry.
            arrayList.add(new FilterUserTypeData("", "Select User Type"));
            try {
                String urlString = params[0];
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.i("json", data.toString());
                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);

                JSONObject jsonObject = new JSONObject(line);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");

                JSONArray jsonArray = jsonObj.getJSONArray("filter_user_types");

                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";

                        if (object.has("filter_user_type")) {
                            id = object.getString("filter_user_type");
                            Log.i("Id", "ID : " + id);
                        }
                        if (object.has("filter_user_name")) {
                            name = object.getString("filter_user_name");
                        }

                        arrayList.add(new FilterUserTypeData(id, name));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> arrayList) {
            try {
                // Replaces the cache and sets the spinner only if a section sheet has already been
                // opened.
                filterUserTypeDataList = new ArrayList<>();
                filterUserTypeDataList.addAll(arrayList);

                if (arrayList != null && arrayList.size() > 0 && filterUserTypeSpinner != null) {
                    filterUserTypeAdapter = new FilterUserTypeAdapter(getActivity(), arrayList, true);
                    filterUserTypeSpinner.setAdapter(filterUserTypeAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request and parsing as GetFilterUserType, but filling the branch sheet's cache and
     * spinner.
     */
    private class GetFilterUserType2 extends AsyncTask<String, Void, ArrayList<FilterUserTypeData>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FilterUserTypeData> doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            ArrayList<FilterUserTypeData> arrayList = new ArrayList<>();
            arrayList.add(new FilterUserTypeData("", "Select User Type"));
            try {
                String urlString = params[0];
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.i("json", data.toString());
                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);

                JSONObject jsonObject = new JSONObject(line);
                JSONObject jsonObj = jsonObject.getJSONObject("Payload");

                JSONArray jsonArray = jsonObj.getJSONArray("filter_user_types");

                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = "";
                        String name = "";

                        if (object.has("filter_user_type")) {
                            id = object.getString("filter_user_type");
                            Log.i("Id", "ID : " + id);
                        }
                        if (object.has("filter_user_name")) {
                            name = object.getString("filter_user_name");
                        }

                        arrayList.add(new FilterUserTypeData(id, name));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserTypeData> arrayList) {
            try {
                filterUserTypeDataList2 = new ArrayList<>();
                filterUserTypeDataList2.addAll(arrayList);

                if (arrayList != null && arrayList.size() > 0 && filterUserTypeSpinner2 != null) {
                    filterUserTypeAdapter2 = new FilterUserTypeAdapter(getActivity(), arrayList, true);
                    filterUserTypeSpinner2.setAdapter(filterUserTypeAdapter2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the users for the section sheet's current branch and user type.
     */
    private class GetFilterUser extends AsyncTask<String, Void, ArrayList<FilterUserData>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Needs filterUserProgress, which is assigned in showChartDialog.
            filterUserProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<FilterUserData> doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            String line = "";
            ArrayList<FilterUserData> arrayList = new ArrayList<>();
            arrayList.add(new FilterUserData("", "Select a User"));
            try {
                String urlString = params[0];
                data.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                data.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                data.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                // The user type and branch filters are read from the fields when the request runs.
                data.add(new BasicNameValuePair("filter_user_type", filterUserTypeId));

                // Branch office users always filter by their own stored branch; everyone else
                // filters by the branch chosen in the sheet.
                if ( AppPreferences.getUserType(getActivity()).equals(CRMUser.CRMUserType.BRANCH_OFFICE) ){
                    data.add(new BasicNameValuePair("filter_branch_id", AppPreferences.getBranchID(getActivity())));
                }
                else {
                    data.add(new BasicNameValuePair("filter_branch_id", branchId));
                }


                Log.i("json", data.toString());
                String EndPoint = urlString;
                line = ServerRequest.sendForm(EndPoint, data);

                JSONObject jsonObject = new JSONObject(line);
                // Users are parsed only when Code is the string 200; otherwise only the
                // placeholder is returned.
                if (jsonObject.has("Code") && jsonObject.getString("Code").equals("200")) {
                    JSONObject jsonObj = jsonObject.getJSONObject("Payload");

                    JSONArray jsonArray = jsonObj.getJSONArray("filter_users");

                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = "";
                            String name = "";

                            if (object.has("filter_user_id")) {
                                id = object.getString("filter_user_id");
                                Log.i("Id", "ID : " + id);
                            }
                            if (object.has("filter_user_name")) {
                                name = object.getString("filter_user_name");
                            }

                            arrayList.add(new FilterUserData(id, name));
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterUserData> arrayList) {
            filterUserProgress.setVisibility(View.GONE);
            filterUserDataList = new ArrayList<>();
            filterUserDataList.addAll(arrayList);

            if (arrayList != null && arrayList.size() > 0 && filterUser != null) {
                // Restores the earlier user if that id is still in the new list; otherwise the
                // spinner falls back to the placeholder at 0.
                int selectedIndex = 0;
                for (int i = 0; i < filterUserDataList.size(); i++) {
                    FilterUserData data = filterUserDataList.get(i);
                    if (filterUserId.equals(data.getFilter_user_id())) {
                        selectedIndex = i;
                    }
                }


                filterUserAdapter = new FilterUserAdapter(getActivity(), arrayList, true);
                filterUser.setAdapter(filterUserAdapter);
                filterUser.setSelection(selectedIndex);
            }
        }
    }

    // Loads a page of today's lead follow-ups
    private class GetTodayLead extends AsyncTask<String, Void, String> {
        protected void onPreExecute(){
            super.onPreExecute();
            // Marks the lead load as running before showing the shared bar.
            todayLeadProgress = true;
            showProgress();
        }

        protected String doInBackground(String...arg0) {
            String result = "";

            try{
                String urlString = arg0[0];
                // The page number arrives as a string, taken from pageNumber2 when the task was
                // started.
                String pageNumber = arg0[1];
                Log.i("Page Number ", "Page Number : " + pageNumber);

                // Building parameters
                List<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
                postDataParams.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                postDataParams.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                postDataParams.add(new BasicNameValuePair("page_number", String.valueOf(pageNumber)));
                postDataParams.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                result = ServerRequest.sendForm(urlString, postDataParams);
            } catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result){
            try{
                JSONObject json = new JSONObject(result);
                JSONObject Payload = json.getJSONObject("Payload");

                // Message must be present; a reply without it throws and changes nothing, though
                // the finally block still clears the flag.
                String Message = json.getString("Message");

                if(Payload.has("display_lead_followups")) {
                    boolean display_today_lead = Payload.getBoolean("display_lead_followups");

                    // When the server says follow-ups should not be shown, the card is hidden and
                    // nothing is parsed.
                    if (display_today_lead) {
                        todayFollowupLeadCard.setVisibility(View.VISIBLE);

                        JSONArray json_data = Payload.getJSONArray("lead_followups");
                        // Each page's items are appended to todayLeadData, so the list grows page
                        // by page.
                        if (json_data.length() != 0) {
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject jsonObj = json_data.getJSONObject(i);

                                // Holds parsed data
                                String id;
                                String name;
                                String branch_name;
                                String student_name;
                                String lead_type;
                                String lead_type_text;
                                String followup_date;
                                String followup_time;
                                String followup_mode;

                                // Checks and parses Data
                                id = jsonObj.has("id") ? jsonObj.getString("id") : "";
                                name = jsonObj.has("name") ? jsonObj.getString("name") : "";
                                branch_name = jsonObj.has("branch_name") ? jsonObj.getString("branch_name") : "";
                                student_name = jsonObj.has("student_name") ? jsonObj.getString("student_name") : "";

                                if (jsonObj.has("lead_type")) {
                                    lead_type = jsonObj.getString("lead_type");
                                    // For these optional fields the literal text null, in any
                                    // letter case, becomes an empty string.
                                    if ("null".equalsIgnoreCase(lead_type)){
                                        lead_type = "";
                                    }
                                } else {
                                    lead_type = "";
                                }

                                if (jsonObj.has("lead_type_text")) {
                                    lead_type_text = jsonObj.getString("lead_type_text");
                                    if ("null".equalsIgnoreCase(lead_type_text)){
                                        lead_type_text = "";
                                    }
                                } else {
                                    lead_type_text = "";
                                }

                                if (jsonObj.has("followup_date")) {
                                    followup_date = jsonObj.getString("followup_date");
                                    if ("null".equalsIgnoreCase(followup_date)){
                                        followup_date = "";
                                    }
                                } else {
                                    followup_date = "";
                                }

                                if (jsonObj.has("followup_time")) {
                                    followup_time = jsonObj.getString("followup_time");
                                    if ("null".equalsIgnoreCase(followup_time)){
                                        followup_time = "";
                                    }
                                } else {
                                    followup_time = "";
                                }

                                if (jsonObj.has("followup_mode")) {
                                    followup_mode = jsonObj.getString("followup_mode");
                                    if ("null".equalsIgnoreCase(followup_mode)){
                                        followup_mode = "";
                                    }
                                } else {
                                    followup_mode = "";
                                }

                                todayLeadData.add(new TodayLeadData(id, name, branch_name, student_name,
                                        lead_type, lead_type_text, followup_date, followup_time, followup_mode));
                            }

                            if(todayLeadData.size() > 0){
                                todayLeadMessage.setText("");
                            }
                        } else if(todayLeadData.size() == 0){
                            todayLeadMessage.setText(Message);
                        }

                        try {
                            if (todayLeadData != null) {
                                todayLeadAdapter.updateData(todayLeadData);
                                // The badge shows how many items are loaded. Below 10 it shows the
                                // number, a multiple of ten gets a plus sign (20 shows 20+), and
                                // other counts such as 13 show as is.
                                if (todayLeadData.size() < 10){
                                    leadCount.setText(""+todayLeadData.size());
                                } else if (todayLeadData.size() % 10 == 0){
                                    leadCount.setText(""+todayLeadData.size()+"+");
                                } else {
                                    leadCount.setText("" + todayLeadData.size());
                                }
                            } else {
                                todayLeadAdapter = new TodayLeadAdapter(getActivity(), todayLeadData);
                                todayLeadRecycler.setItemAnimator(new DefaultItemAnimator());
                                todayLeadRecycler.setAdapter(todayLeadAdapter);
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    } else {
                        todayFollowupLeadCard.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Cleared in finally so the progress bar can hide even after a failed or malformed
                // reply.
                todayLeadProgress = false;
                hideProgress();
            }
        }
    }

    // Loads a page of today's tasks assigned to the user
    private class GetAssignToMeRequest extends AsyncTask<String, Void, String> {
        /**
         * Marks the task load as running before showing the shared bar.
         */
        protected void onPreExecute(){
            super.onPreExecute();
            todayTaskProgress = true;
            showProgress();
        }

        protected String doInBackground(String...arg0) {
            String result = "";

            try{
                String urlString = arg0[0];
                String pageNumber = arg0[1];

                Log.i("Page Number ", "Page Number : " + pageNumber);

                // Building parameters
                List<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
                postDataParams.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                postDataParams.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                postDataParams.add(new BasicNameValuePair("page_number", String.valueOf(pageNumber)));
                postDataParams.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                // Along with the page, sends the keyword and status fields and sets today_task to
                // Y; due date and assigned_by_me go as empty strings.
                postDataParams.add(new BasicNameValuePair("keyword", searchText));
                postDataParams.add(new BasicNameValuePair("status", statusId));
                postDataParams.add(new BasicNameValuePair("due_date", ""));
                postDataParams.add(new BasicNameValuePair("today_task", "Y"));
                postDataParams.add(new BasicNameValuePair("assigned_by_me", ""));

                result = ServerRequest.sendForm(urlString, postDataParams);
            } catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result){
            try{
                JSONObject json = new JSONObject(result);
                JSONObject Payload = json.getJSONObject("Payload");
                String Message = json.getString("Message");

                // display_task decides whether the task card is shown at all; when it is false the
                // card is hidden and no tasks are parsed.
                if(Payload.has("display_task")) {
                    boolean display_today_lead = Payload.getBoolean("display_task");

                    if (display_today_lead) {
                        todayTaskCard.setVisibility(View.VISIBLE);

                        JSONArray json_data = Payload.getJSONArray("user_tasks");

                        // Parsed tasks are appended to assignToMeData, the same list the adapter
                        // and onActivityResult use; missing fields default to an empty string.
                        if (json_data.length() != 0) {
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject jsonObj = json_data.getJSONObject(i);

                                // Holds parsed data
                                String id;
                                String title;

                                String start_date;
                                String due_date;

                                String name;
                                String branch_name;

                                String status;
                                String status_text;

                                String description;
                                String file;

                                // Checks and parses Data
                                id = jsonObj.has("id") ? jsonObj.getString("id") : "";
                                title = jsonObj.has("title") ? jsonObj.getString("title") : "";
                                start_date = jsonObj.has("start_date") ? jsonObj.getString("start_date") : "";
                                due_date = jsonObj.has("due_date") ? jsonObj.getString("due_date") : "";
                                name = jsonObj.has("name") ? jsonObj.getString("name") : "";
                                branch_name = jsonObj.has("branch_name") ? jsonObj.getString("branch_name") : "";
                                status = jsonObj.has("status") ? jsonObj.getString("status") : "";
                                status_text = jsonObj.has("status_text") ? jsonObj.getString("status_text") : "";
                                description = jsonObj.has("description") ? jsonObj.getString("description") : "";
                                file = jsonObj.has("file") ? jsonObj.getString("file") : "";

                                assignToMeData.add(new AssignToMeData(id, title, start_date, due_date, name,
                                        branch_name, status, status_text, description, file));
                            }

                            if(assignToMeData.size() > 0){
                                todaytaskMessage.setText("");
                            }
                        } else if(assignToMeData.size() == 0){
                            todaytaskMessage.setText(Message);
                        }

                        try {
                            Log.i("Search size 2 : ", ""+assignToMeData.size());
                            if (assignToMeData != null) {
                                Log.i("Search update", ""+assignToMeData.size());
                                assignToMeAdapter.updateData(assignToMeData);
                                // Same badge rule as the lead count: 20 tasks show 20+, while 7 or
                                // 13 show as they are.
                                if (assignToMeData.size() < 10) {
                                    taskListSize.setText("" + assignToMeData.size());
                                } else if (assignToMeData.size() % 10 == 0){
                                    taskListSize.setText("" + assignToMeData.size() + "+");
                                } else {
                                    taskListSize.setText("" + assignToMeData.size());
                                }
                            } else {
                                Log.i("Search new", ""+assignToMeData.size());
                                assignToMeAdapter = new TodayTaskAdapter(getActivity(), assignToMeData);
                                todayTaskRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                todayTaskRecyclerView.setAdapter(assignToMeAdapter);
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    } else {
                        todayTaskCard.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Cleared in finally so hideProgress can remove the bar once the lead load has
                // also finished.
                todayTaskProgress = false;
                hideProgress();
            }
        }
    }
}
