/*
 * Shows a paged list of tasks requested with assigned_by_me set to Y, with pull-to-refresh,
 * endless scrolling and a filter dialog for keyword, status and due date. onCreateView wires the
 * views and asks for page 1. GetAssignByMeRequest and SearchAssignByMeRequest post the current
 * filter fields and page number, parse Payload.user_tasks, append the rows to listData and pass
 * that list to the adapter. The scroll listener keeps a count-based gate so one next page is asked
 * for at a time, and actionSearch picks which of the two tasks carries it. Refresh, reset and
 * apply each replace listData with a new list, and a task whose starting list is no longer current
 * drops its response.
 */
package in.velbeno.Fragments.crm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.velbeno.Activities.crm.TaskRemarkActivity;
import in.velbeno.Adapters.crm.AssignByMeAdapter;
import in.velbeno.Adapters.crm.RemarkStatusAdapter;
import in.velbeno.Models.AssignByMeData;
import in.velbeno.Models.crm.RemarkStatusData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.route.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignByMeFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager llm;
    AssignByMeAdapter assignByMeAdapter;
    List<AssignByMeData> listData;

    LinearLayout emptyLinear;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Item count seen when the last requested page arrived; a rise above it tells the scroll
     * listener that new rows have come in.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding; it starts true so the first scroll events wait for
     * page 1 to add rows.
     */
    private boolean loading = true;
    /**
     * Number of rows left below the visible window at which the next page is requested.
     */
    private int visibleThreshold = 5;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Page sent as page_number: 1 for a fresh load, then raised by one before each further page is
     * requested.
     */
    int pageNumber = 1;

    FloatingActionButton fab;

    EditText search;

    TextView messageReport;

    String ProjectCategoryId = "";

    String MemberID = "";

    Spinner projectSpinner;
    Spinner memberSpinner;

    int MemberIndex = 1;

    /**
     * Chooses the task used for further pages: set true when the filter dialog opens, false on
     * refresh, reset or close.
     */
    boolean actionSearch = false;

    /**
     * The chosen due date in two forms: RequestFormDate is sent as due_date in year-month-day
     * order, ShowFromDate is shown in the dialog in day-month-year order; both are empty while no
     * date is set.
     */
    String RequestFormDate = "";
    String ShowFromDate = "";

    TextView fromDate;

    /**
     * Status choices kept between dialog openings; while null or empty the dialog asks
     * GetRemarkStatus for them.
     */
    ArrayList<RemarkStatusData> filterStatusDataList;

    Spinner statusSpinner;
    RemarkStatusAdapter remarkStatusAdapter;

    /**
     * Filter values posted with every list request, the plain refresh included; empty strings mean
     * no filter. searchText changes only on apply or reset, statusId as soon as the spinner
     * selection changes.
     */
    String searchText = "";
    String statusId = "";

    /**
     * Row last opened from the list, so the status returned by the remark screen can be written
     * back to it.
     */
    int selectedPosition = 0;

    Button btnRefresh;
    public AssignByMeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_assign_by_me, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        emptyLinear = view.findViewById(R.id.emptyLinear);
        fab = view.findViewById(R.id.fab);
        messageReport = view.findViewById(R.id.messageReport);

        // A pull resets the paging state and leaves filter-dialog mode, then loads page 1 into a
        // new list; the current filter fields still go with that request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                actionSearch = false;
                previousTotal = 0;
                loading = true;
                visibleThreshold = 5;
                firstVisibleItem = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                pageNumber = 1;
                // A new list rather than the old one cleared, so a request still running for the
                // old list sees the change and drops its response.
                listData = new ArrayList<AssignByMeData>();
                // The indicator is turned off here, on again by the task's onPreExecute and off
                // once the response arrives.
                swipeRefreshLayout.setRefreshing(false);
                getAssignToMe();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        listData = new ArrayList<AssignByMeData>();
        // The adapter starts with this list; later lists reach it only through updateData when a
        // response arrives.
        assignByMeAdapter = new AssignByMeAdapter(getActivity(), listData);
        recyclerView.setAdapter(assignByMeAdapter);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFilter(getActivity());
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

                // The child count covers rows attached on screen, getItemCount every row the
                // adapter holds.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = llm.getItemCount();
                firstVisibleItem = llm.findFirstVisibleItemPosition();

                // The gate opens only once the count grows past previousTotal; if a page adds no
                // rows it stays shut, and no further pages are asked for until a refresh, reset or
                // apply.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Load the next page once the end of the list comes near
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    // For 20 rows with 8 on screen and the first visible at position 8, 20 - 8 =
                    // 12 is at most 8 + 5 = 13, so page 2 is requested.
                    Log.i("Previous total : ", "" + previousTotal);

                    // Both branches raise pageNumber before sending it and set loading, so the
                    // scroll events that follow wait until the new rows arrive.
                    if (actionSearch) {
                        pageNumber = pageNumber + 1;
                        new SearchAssignByMeRequest()
                                .execute("https://www.api.example/apknew/rest/agents/client/"
                                        + AppUtils.URL_GET_ASSIGN_BY_ME, String.valueOf(pageNumber));
                        loading = true;
                    } else {
                        pageNumber = pageNumber + 1;
                        getAssignToMe();
                        loading = true;
                    }
                }
            }
        });

        assignByMeAdapter.setOnItemClickListener(new AssignByMeAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Positions outside listData are ignored, since listData can be a new, shorter
                // list than the one the rows were drawn from.
                if (position < 0 || position >= listData.size()) {
                    return;
                }
                AssignByMeData assignToMeData = listData.get(position);
                selectedPosition = position;
                String currentStatus = assignToMeData.getStatus();
                String currentStatusText = assignToMeData.getStatus_text();
                String taskId  = assignToMeData.getId();
                String title = assignToMeData.getTitle();
                String description = assignToMeData.getDescription();
                String sDate = assignToMeData.getStart_date();
                String dDate = assignToMeData.getDue_date();

                Intent intent = new Intent(getActivity(), TaskRemarkActivity.class);
                intent.putExtra("task_id", taskId);
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                intent.putExtra("startdate", sDate);
                intent.putExtra("duedate", dDate);
                intent.putExtra("currentStatusText", currentStatusText);
                intent.putExtra("currentStatus", currentStatus);
                // Request code 2 is the one onActivityResult checks before writing the returned
                // status back.
                startActivityForResult(intent ,2);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        Log.i("AssignBy", "User Id" + AppPreferences.getID(getActivity()));

        // Paging starts again from page 1 each time the view is built.
        pageNumber = 1;
        previousTotal = 0;
        loading = true;
        getAssignToMe();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 2 that carries data is handled; the row at selectedPosition
        // takes the returned status and status text unless either one is an empty string.
        if (requestCode == 2 && data != null) {
            String currentStatus = data.getStringExtra("status");
            String currentStatusText = data.getStringExtra("status_text");
            if(!"".equals(currentStatus) && !"".equals(currentStatusText)){
                listData.get(selectedPosition).setStatus(currentStatus);
                listData.get(selectedPosition).setStatus_text(currentStatusText);
                assignByMeAdapter.updateData(listData);
            }

        }
    }


  @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a new filter dialog on each call and fills it from the current filter fields. It sets
     * actionSearch so further pages go through SearchAssignByMeRequest. The dialog cannot be
     * cancelled by back or an outside touch, so it ends only through close, reset or apply.
     */
    public void showDialogFilter(final Activity activity){
        actionSearch = true;
        // The spinner and the date picker write statusId and the date fields as soon as they
        // change, so the values at opening are kept here for close to restore.
        final String appliedStatusId = statusId;
        final String appliedShowFromDate = ShowFromDate;
        final String appliedRequestFormDate = RequestFormDate;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.assign_filter);

        ImageView close = dialog.findViewById(R.id.close);
        search = dialog.findViewById(R.id.search);
        // The status spinner sits under the view id projectSpinner in the assign_filter layout.
        statusSpinner = dialog.findViewById(R.id.projectSpinner);
        fromDate = dialog.findViewById(R.id.fromDate);
        Button add = dialog.findViewById(R.id.btn_add);

        Button reset = dialog.findViewById(R.id.reset);
        // Reset clears every filter and the paging state, then loads page 1 through
        // GetAssignByMeRequest into a new list.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSearch = false;
                searchText = "";
                statusId = "";
                ShowFromDate = "";
                RequestFormDate = "";
                previousTotal = 0;
                loading = true;
                visibleThreshold = 5;
                firstVisibleItem = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                pageNumber = 1;
                listData = new ArrayList<AssignByMeData>();
                getAssignToMe();
                dialog.dismiss();
            }
        });

        // Close leaves the list as it is and only restores the fields saved at opening; searchText
        // needs no restore because it is read from the text box only on apply.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSearch = false;
                statusId = appliedStatusId;
                ShowFromDate = appliedShowFromDate;
                RequestFormDate = appliedRequestFormDate;
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(getActivity());
            }
        });
        // The dialog views are new on each call, so a kept date and keyword are written back into
        // them here.
        if(!"".equals(ShowFromDate)){
            fromDate.setText(ShowFromDate);
        }

        if(!"".equals(searchText)){
            search.setText(searchText);
        }

        fromDate.setOnClickListener( v-> {

            // The picker opens on the current date, whatever date was chosen before.
            final Calendar c = Calendar.getInstance();
                final int mYear = c.get(Calendar.YEAR); // current year
                final int mMonth = c.get(Calendar.MONTH); // current month
                final int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

            DatePickerDialog datePickerDialog = new DatePickerDialog(activity ,
                     new DatePickerDialog.OnDateSetListener() {

                         @Override
                         public void onDateSet(DatePicker view, int year,
                                               int monthOfYear, int dayOfMonth) {
                             // DatePicker months start at 0, hence the +1; day 7 of month index 2
                             // shows as 7-3-<year> and is sent as <year>-3-7, with no zero
                             // padding.
                             fromDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                             ShowFromDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                             RequestFormDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                         }
                     }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });


        // Apply reads the keyword, resets paging to page 1 with a new list and loads through
        // SearchAssignByMeRequest; actionSearch stays true, so later pages use the same task.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText = search.getText().toString();
                previousTotal = 0;
                loading = true;
                visibleThreshold = 5;
                firstVisibleItem = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                pageNumber = 1;
                listData = new ArrayList<AssignByMeData>();
                new SearchAssignByMeRequest()
                        .execute("https://www.api.example/apknew/rest/agents/client/"
                                + AppUtils.URL_GET_ASSIGN_BY_ME, String.valueOf(pageNumber));

                dialog.dismiss();

            }
        });

        // Every selection, including the one made by setSelection below, writes statusId; the
        // placeholder entry first in the list sets it to an empty status.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RemarkStatusData remarkStatusData = (RemarkStatusData) remarkStatusAdapter.getItem(i);
                statusId = remarkStatusData.getStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With cached choices the spinner is filled at once; the loop keeps the last entry whose
        // status equals statusId and falls back to index 0.
        if (filterStatusDataList != null && filterStatusDataList.size() > 0) {
            int selectedSpinnerPosition = 0;

            for (int i = 0; i < filterStatusDataList.size(); i++) {
                RemarkStatusData remarkStatusData = filterStatusDataList.get(i);
                if (statusId.equals(remarkStatusData.getStatus())) {
                    selectedSpinnerPosition = i;
                }
            }

            remarkStatusAdapter = new RemarkStatusAdapter(getActivity(),
                    filterStatusDataList);
            statusSpinner.setAdapter(remarkStatusAdapter);
            statusSpinner.setSelection(selectedSpinnerPosition);

        } else {
            // Without cached choices the spinner stays empty until GetRemarkStatus fills it in
            // onPostExecute.
            new GetRemarkStatus()
                    .execute("https://www.api.example/apknew/rest/agents/client/"
                            + AppUtils.URL_REMARK_STATUS_LIST);

        }

        dialog.show();

    }

    /**
     * Sends the current pageNumber through GetAssignByMeRequest, which also carries the current
     * filter fields; callers set pageNumber and listData first.
     */
    public void getAssignToMe(){
        new GetAssignByMeRequest()
                        .execute("https://www.api.example/apknew/rest/agents/client/"
                                + AppUtils.URL_GET_ASSIGN_BY_ME, String.valueOf(pageNumber));
    }

    /**
     * Fetches the status choices from Payload.filter_task_status, puts them after the placeholder
     * entry, and hands them to filterStatusDataList and the spinner of the latest dialog.
     */
    private class GetRemarkStatus extends AsyncTask<String, Void, ArrayList<RemarkStatusData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RemarkStatusData> doInBackground(String... params) {
            RemarkStatusData myAccountData;
            ArrayList<RemarkStatusData> listData = new ArrayList<>();
            // This entry is added before the request, so a successful result is never empty.
            myAccountData = new RemarkStatusData("", "Select status");
            listData.add(myAccountData);

            try {
                String base_url = params[0];

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));


                Log.i("json", nameValuePairs.toString());

                String json = ServerRequest.sendForm(base_url, nameValuePairs);

                JSONObject jsonObjectRes = new JSONObject(json);
                JSONObject payload = jsonObjectRes.getJSONObject("Payload");
                JSONArray jsonArray = payload.getJSONArray("filter_task_status");

                if (jsonArray.length() != 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String status = "";
                        String status_text = "";

                        // A task status without the status or status_name key gets an empty string
                        // in its place rather than failing the whole list.
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("status_name")) {
                            status_text = jsonObject.getString("status_name");
                        }
                        myAccountData = new RemarkStatusData(status, status_text);
                        listData.add(myAccountData);
                    }

                }
            } catch (Exception e) {
                // On any failure nothing is returned, so the list is fetched again on the next
                // opening.
                e.printStackTrace();
                return null;
            }
            return listData;
        }

        @Override
        protected void onPostExecute(ArrayList<RemarkStatusData> result) {
            // The cache is replaced on every result, so a null result leaves it empty.
            filterStatusDataList = new ArrayList<RemarkStatusData>();
            if (result != null) {
                filterStatusDataList.addAll(result);
                if (result.size() > 0) {
                    // statusSpinner is the spinner of the last dialog built; the same last-match
                    // loop as in showDialogFilter picks the entry for statusId.
                    if (statusSpinner != null) {
                        int selectedSpinnerPosition = 0;

                        for (int i = 0; i < filterStatusDataList.size(); i++) {
                            RemarkStatusData remarkStatusData = filterStatusDataList.get(i);
                            if (statusId.equals(remarkStatusData.getStatus())) {
                                selectedSpinnerPosition = i;
                            }
                        }

                        remarkStatusAdapter = new RemarkStatusAdapter(getActivity(),
                                result);
                        statusSpinner.setAdapter(remarkStatusAdapter);
                        statusSpinner.setSelection(selectedSpinnerPosition);
                    }
                }
            }
        }
    }



    /**
     * Loads one page with the filter fields, after apply in the dialog or on scrolling while
     * actionSearch is true.
     */
    private class SearchAssignByMeRequest extends AsyncTask<String, Void, String> {

        private List<AssignByMeData> targetList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list current at start is recorded so onPostExecute can tell whether refresh,
            // reset or apply replaced it while the request ran.
            targetList = listData;
             swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {
            String base_url = "";

            try {
                base_url = params[0];
                String pageNumber = params[1];

                Log.i("Page Number ", "Page Number : " + RequestFormDate);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // The filter fields are read here on the worker thread when the form is built, so
                // a change made after the task started still goes with it.
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("page_number", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("keyword", searchText));
                nameValuePairs.add(new BasicNameValuePair("status", statusId));
                nameValuePairs.add(new BasicNameValuePair("due_date", RequestFormDate));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("assigned_by_me", "Y"));
                Log.i("Json", nameValuePairs.toString());

                // A failed send gives an empty string, which the JSON parse in onPostExecute
                // rejects, leaving the list unchanged.
                return ServerRequest.sendForm(base_url, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // A response for a replaced list is dropped without touching the indicator, which the
            // newer request turns off.
            if (targetList != listData) {
                return;
            }
            // The indicator stops before parsing, so a malformed response still ends the refresh.
            swipeRefreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                String message = jsonObject.getString("Message");

                JSONArray jsonArrayTaskList = jsonObjectPayload.getJSONArray("user_tasks");
                // Rows are appended to listData, the same list as targetList here; any key missing
                // from a task gives an empty string.
                if(jsonArrayTaskList.length() != 0){
                    for (int i = 0; i < jsonArrayTaskList.length(); i++) {
                        JSONObject jsonObjectTasks = jsonArrayTaskList.getJSONObject(i);
                        String id = "";
                        String title = "";
                        String sdate = "";
                        String ddate = "";
                        String name = "";
                        String branch_name = "";
                        String status = "";
                        String status_text = "";
                        String description = "";
                        String file = "";

                        if(jsonObjectTasks.has("id")){
                            id =  jsonObjectTasks.getString("id");
                        }
                        if(jsonObjectTasks.has("title")){
                            title =  jsonObjectTasks.getString("title");
                        }
                        if(jsonObjectTasks.has("start_date")){
                            sdate =  jsonObjectTasks.getString("start_date");
                        }
                        if(jsonObjectTasks.has("due_date")){
                            ddate =  jsonObjectTasks.getString("due_date");
                        }
                        if(jsonObjectTasks.has("name")){
                            name =  jsonObjectTasks.getString("name");
                        }
                        if(jsonObjectTasks.has("branch_name")){
                            branch_name =  jsonObjectTasks.getString("branch_name");
                        }
                        if(jsonObjectTasks.has("status")){
                            status =  jsonObjectTasks.getString("status");
                        }
                        if(jsonObjectTasks.has("status_text")){
                            status_text =  jsonObjectTasks.getString("status_text");
                        }
                        if(jsonObjectTasks.has("description")){
                            description =  jsonObjectTasks.getString("description");
                        }

                        if(jsonObjectTasks.has("file")){
                            file =  jsonObjectTasks.getString("file");
                        }

                        listData.add(new AssignByMeData(id, title, sdate, ddate, name, branch_name, status, status_text, description, file));
                    }
                    if(listData.size() > 0){
                        messageReport.setText("");
                    }
                } else if(listData.size() == 0){
                messageReport.setText(message);
                }
                try {
                    if (listData != null) {
                        Log.i("Search update", "" + listData.size());
                        // listData goes to the adapter holding every page loaded since it was
                        // created.
                        assignByMeAdapter.updateData(listData);
                    } else {
                        Log.i("Search new", "" + listData.size());
                        assignByMeAdapter = new AssignByMeAdapter(getActivity(), listData);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(assignByMeAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads one page for the first view, for refresh and reset, and on scrolling while
     * actionSearch is false; it posts the same filter fields as SearchAssignByMeRequest, so
     * filters left set still apply.
     */
    private class GetAssignByMeRequest extends AsyncTask<String, Void, String> {

        private List<AssignByMeData> targetList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same replaced-list check as in SearchAssignByMeRequest: the list current now is
            // compared with listData when the response arrives.
            targetList = listData;
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String base_url = "";

            try {
                base_url = params[0];
                String pageNumber = params[1];

                Log.i ("Page Number ", "Page Number : "+pageNumber);

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("page_number", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("keyword",searchText));
                nameValuePairs.add(new BasicNameValuePair("status", statusId));
                nameValuePairs.add(new BasicNameValuePair("due_date", RequestFormDate));
                nameValuePairs.add(new BasicNameValuePair("assigned_by_me", "Y"));
                // As in the other task, a failed send returns an empty string and the parse that
                // follows leaves the list as it was.
                return ServerRequest.sendForm(base_url, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (targetList != listData) {
                return;
            }
            // Parsing matches SearchAssignByMeRequest: the indicator stops first, rows are
            // appended and a missing key gives an empty string.
            swipeRefreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                String message = jsonObject.getString("Message");

                JSONArray jsonArrayTaskList = jsonObjectPayload.getJSONArray("user_tasks");
                if(jsonArrayTaskList.length() != 0){
                    for (int i = 0; i < jsonArrayTaskList.length(); i++) {
                        JSONObject jsonObjectTasks = jsonArrayTaskList.getJSONObject(i);
                        String id = "";
                        String title = "";
                        String sdate = "";
                        String ddate = "";
                        String name = "";
                        String branch_name = "";
                        String status = "";
                        String status_text = "";
                        String description = "";
                        String file = "";

                        if(jsonObjectTasks.has("id")){
                            id =  jsonObjectTasks.getString("id");
                        }
                        if(jsonObjectTasks.has("title")){
                            title =  jsonObjectTasks.getString("title");
                        }
                        if(jsonObjectTasks.has("start_date")){
                            sdate =  jsonObjectTasks.getString("start_date");
                        }
                        if(jsonObjectTasks.has("due_date")){
                            ddate =  jsonObjectTasks.getString("due_date");
                        }
                        if(jsonObjectTasks.has("name")){
                            name =  jsonObjectTasks.getString("name");
                        }
                        if(jsonObjectTasks.has("branch_name")){
                            branch_name =  jsonObjectTasks.getString("branch_name");
                        }
                        if(jsonObjectTasks.has("status")){
                            status =  jsonObjectTasks.getString("status");
                        }
                        if(jsonObjectTasks.has("status_text")){
                            status_text =  jsonObjectTasks.getString("status_text");
                        }
                        if(jsonObjectTasks.has("description")){
                            description =  jsonObjectTasks.getString("description");
                        }
                        if(jsonObjectTasks.has("file")){
                            file =  jsonObjectTasks.getString("file");
                        }
                        listData.add(new AssignByMeData(id, title, sdate, ddate, name, branch_name, status, status_text, description, file));
                    }
                    if(listData.size() > 0){
                        messageReport.setText("");
                    }
                } else if(listData.size() == 0){
                    messageReport.setText(message);
                }
                try {

                    if(listData != null){
                        Log.i ("Search size 2 : ", ""+listData.size());
                        if (listData != null){
                            Log.i ("Search update", ""+listData.size());
                            // The accumulated listData is handed to the adapter.
                            assignByMeAdapter.updateData(listData);
                        } else {
                            Log.i ("Search new", ""+listData.size());
                            assignByMeAdapter = new AssignByMeAdapter(getActivity(), listData);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(assignByMeAdapter);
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
