/*
 * Shows the tasks assigned to the signed-in user as an endlessly scrolling list, fetched page by
 * page from a form-post endpoint, with a dialog that filters by keyword, status and due date. Both
 * task requests append parsed rows to the shared listData and pass it to the adapter. Refresh,
 * reset and applying a filter each swap in a new empty list and start again from page 1, and a
 * request whose list has been swapped out discards its response. A separate request loads the
 * status choices, which are cached for the dialog's spinner. Tapping a row opens
 * TaskRemarkActivity, and its result updates that row's status in place.
 */
package in.velbeno.Fragments.crm;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.velbeno.Activities.crm.TaskRemarkActivity;
import in.velbeno.Adapters.crm.AssignToMeAdapter;
import in.velbeno.Adapters.crm.RemarkStatusAdapter;
import in.velbeno.Models.crm.AssignToMeData;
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

public class AssignToMeFragment extends Fragment {
    /**
     * Rows shown by the adapter. The list is replaced by a new empty one on refresh, reset or
     * filter apply, and that replacement is what marks any in-flight task request as stale.
     */
    List<AssignToMeData> listData;
    LinearLayoutManager llm;
    RecyclerView recyclerView;
    AssignToMeAdapter assignToMeAdapter;
    /**
     * Endless-scroll state: previousTotal is the item count after the last page arrived, loading
     * is true while a page is awaited, and visibleThreshold is how close to the end the user must
     * scroll before the next page is requested.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem,visibleItemCount,totalItemCount;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton fab;

    Spinner memberSpinner,statusSpinner;
    TextView fromDate;
    EditText search;
    Button btnRefresh;

    /**
     * Sent as page_number; starts at 1 and goes up by one for each load triggered by scrolling.
     */
    int pageNumber = 1;
    /**
     * statusId is the status filter sent with every task request; an empty string means no status
     * filter and matches the placeholder entry in the status list.
     */
    String statusId = "",memberId = "";
    RemarkStatusAdapter remarkStatusAdapter;
    int memberIndex = 1;
    /**
     * Set when the filter dialog opens and cleared by close, reset or swipe refresh. While it is
     * true, a scroll-triggered load uses SearchAssignToMeRequest instead of getAssignToMe.
     */
    boolean actionSearch = false;
    /**
     * requestFromDate is the due_date filter in year-month-day form for the server, showFromDate
     * is the same date in day-month-year form for display, and searchText is the keyword filter;
     * an empty string means unset.
     */
    String requestFromDate = "",showFromDate = "",searchText = "";
    /**
     * Cached status choices with the placeholder at index 0; null until the first GetRemarkStatus
     * finishes.
     */
    ArrayList<RemarkStatusData> filterStatusDataList;
    TextView messageReport;
    /**
     * Index of the row opened in TaskRemarkActivity, used by onActivityResult to write back the
     * new status.
     */
    int selectedPosition = 0;
    public AssignToMeFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_assign_to_me, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        messageReport = rootView.findViewById(R.id.messageReport);
        fab = rootView.findViewById(R.id.fab);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh clears the paging state and the list, then reloads page 1. The
                        // filter fields are not cleared here, and both task requests still send
                        // them.
                        actionSearch = false;
                        previousTotal = 0;
                        loading = true;
                        visibleThreshold = 5;
                        firstVisibleItem = 0;
                        visibleItemCount = 0;
                        totalItemCount = 0;
                        pageNumber = 1;
                        listData = new ArrayList<>();
                        // The indicator is switched off here, but the onPreExecute of the request
                        // started next switches it back on until that response is handled.
                        swipeRefreshLayout.setRefreshing(false);
                        getAssignToMe();

                    }
                }
        );

        recyclerView = rootView.findViewById(R.id.recyclerView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFilter(getActivity());
            }
        });

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        listData = new ArrayList<>();
        assignToMeAdapter = new AssignToMeAdapter(getActivity(),listData);
        recyclerView.setAdapter(assignToMeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = llm.getItemCount();
                firstVisibleItem = llm.findFirstVisibleItemPosition();

                // Once a requested page has grown the item count past previousTotal, loading is
                // cleared and the new count remembered. If a page comes back empty the count never
                // grows, so loading stays true and no further page is requested until the paging
                // state is reset.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                             }
                }
                // True when at most visibleThreshold items remain after the last visible one.
                // Example: with 20 items and 8 visible starting at position 7, 20 - 8 = 12 <= 7 +
                // 5 = 12, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount)<= (firstVisibleItem + visibleThreshold)) {
                  Log.i("Previous total : ",""+previousTotal);
                  // Both request classes post the same filter fields, so the current filters apply
                  // to the next page either way.
                  if (actionSearch) {

                      pageNumber = pageNumber + 1;
                      new SearchAssignToMeRequest().execute("https://api.backend.example/apknew/rest/agents/portal/"+AppUtils.URL_GET_ASSIGN_TO_ME,String.valueOf(pageNumber));
                      // Set right after starting the request, so no second page request fires
                      // before this page's rows arrive.
                      loading = true;

                  }else {

                      pageNumber = pageNumber + 1;
                      getAssignToMe();
                      loading = true;
                  }


                }
            }
        });

        assignToMeAdapter.setOnItemClickListener(new AssignToMeAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores any position outside the current listData before reading the row.
                if (position < 0 || position >= listData.size()) return;
                AssignToMeData assignToMeData = listData.get(position);
                selectedPosition = position;

                Intent intent = new Intent(getActivity(), TaskRemarkActivity.class);

                intent.putExtra("task_id",assignToMeData.getId());
                intent.putExtra("title",assignToMeData.getTitle());
                intent.putExtra("description",assignToMeData.getDescription());
                intent.putExtra("startdate",assignToMeData.getStart_date());
                intent.putExtra("duedate",assignToMeData.getDue_date());
                intent.putExtra("currentStatusText",assignToMeData.getStatus_text());
                intent.putExtra("currentStatus",assignToMeData.getStatus());

                // Request code 2 is matched in onActivityResult to write back the row's new
                // status.
                startActivityForResult(intent,2);
            }

            @Override
            public void onItemLongClick(int position, View v) { }
        });

        // The first page and the status list are requested in parallel when the view is created.
        // Paging starts again from page 1 each time the view is built.
        pageNumber = 1;
        previousTotal = 0;
        loading = true;
        getAssignToMe();
        new GetRemarkStatus().execute("https://api.backend.example/apknew/rest/agents/portal/"+AppUtils.URL_REMARK_STATUS_LIST);


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is updated only when both status extras are present and non-empty; the row at
        // selectedPosition, recorded when it was tapped, is changed in place and the adapter
        // refreshed.
        if (requestCode == 2 && data != null) {
            String currentStatus = data.getStringExtra("status");
            String currentStatusText = data.getStringExtra("status_text");
           if (currentStatus != null && currentStatusText != null && !"".equals(currentStatus) && !"".equals(currentStatusText)) {
               listData.get(selectedPosition).setStatus(currentStatus);
               listData.get(selectedPosition).setStatus_text(currentStatusText);
               assignToMeAdapter.updateData(listData);
           }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the non-cancelable filter dialog. The status spinner and the date picker write
     * statusId, requestFromDate and showFromDate as soon as they change, so the values in force on
     * opening are captured for the close button to restore. searchText is only written on apply,
     * so it needs no copy.
     */
    public void showDialogFilter(final Activity activity) {
        actionSearch = true;
        final String appliedStatusId = statusId;
        final String appliedRequestFromDate = requestFromDate;
        final String appliedShowFromDate = showFromDate;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.assign_filter);
        ImageView close = dialog.findViewById(R.id.close);
        search = dialog.findViewById(R.id.search);
        statusSpinner  = dialog.findViewById(R.id.projectSpinner);
        fromDate  = dialog.findViewById(R.id.fromDate);

        Button btn_add = dialog.findViewById(R.id.btn_add);
        Button reset = dialog.findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears every filter and the paging state and swaps in a new list, so any
                // in-flight response is dropped. It then reloads page 1 with no filters.
                actionSearch = false;
                searchText = "";
                statusId = "";
                showFromDate = "";
                requestFromDate = "";

                previousTotal = 0;
                loading = true;
                visibleThreshold = 5;
                firstVisibleItem = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                pageNumber = 1;
                listData = new ArrayList<>();

                getAssignToMe();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without applying undoes changes made in the dialog by restoring the
                // captured filter values; the list is not reloaded.
                actionSearch = false;
                statusId = appliedStatusId;
                requestFromDate = appliedRequestFromDate;
                showFromDate = appliedShowFromDate;
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(getActivity());
            }
        });
        // Prefills the dialog with the current date and keyword filters, so reopening it shows
        // what is applied.
        if (!"".equals(showFromDate)) {
            fromDate.setText(showFromDate);
        }
        if (!"".equals(searchText)) {
            search.setText(searchText);
        }
        fromDate.setOnClickListener(v -> {

            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            // The picker always opens on today's date, not on the date already chosen.
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // DatePickerDialog months are zero-based, hence the +1, and no zero
                        // padding is added. Example: day 5 with monthOfYear 2 displays "5-3-"
                        // followed by the year and sends the year followed by "-3-5".
                        fromDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" +year);
                        showFromDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" +year;
                        requestFromDate = year + "-" + (monthOfYear + 1) + "-" +dayOfMonth;

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying reads the keyword, resets paging and the list, and requests page 1 with
                // the status and date the dialog has already written.
                searchText = search.getText().toString();
                 previousTotal = 0;
                 loading = true;
                 visibleThreshold = 5;
                 firstVisibleItem = 0;
                 visibleItemCount = 0;
                 totalItemCount = 0;
                 pageNumber = 1;
                 listData = new ArrayList<>();
                 new SearchAssignToMeRequest().execute("https://api.backend.example/apknew/rest/agents/portal/"+AppUtils.URL_GET_ASSIGN_TO_ME,String.valueOf(pageNumber));
                dialog.dismiss();
            }
        });

        // Fires on any selection, including the programmatic preselection below and the one made
        // after GetRemarkStatus binds the adapter. Picking the placeholder at index 0 sets
        // statusId to an empty string, which clears the status filter.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RemarkStatusData clientData = (RemarkStatusData) remarkStatusAdapter.getItem(position);
                statusId = clientData.getStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A size above 1 means the cache holds real statuses besides the placeholder. Otherwise
        // the list is fetched again, and GetRemarkStatus binds it to this spinner when it returns.
        if (filterStatusDataList!=null && filterStatusDataList.size()>1) {
            int selectedPosition = 0;
        // Finds the entry whose status equals the current filter; with an empty statusId that is
        // the placeholder at index 0. With no match the spinner stays at 0, and if several entries
        // match, the last one wins.
        for (int i =0; i< filterStatusDataList.size(); i++) {
            RemarkStatusData data = filterStatusDataList.get(i);
            if (statusId.equals(data.getStatus())) {
                selectedPosition = i;
            }
        }
            remarkStatusAdapter = new RemarkStatusAdapter(getActivity(), filterStatusDataList);
            statusSpinner.setAdapter(remarkStatusAdapter);
            // Preselect the current status filter
            statusSpinner.setSelection(selectedPosition);
        } else {
            new GetRemarkStatus().execute("https://api.backend.example/apknew/rest/agents/portal/"+AppUtils.URL_REMARK_STATUS_LIST);
        }

        dialog.show();
    }

    /**
     * Starts a plain task request for the current pageNumber; callers set pageNumber and replace
     * the list beforehand when starting over.
     */
    public void getAssignToMe() {
        new GetAssignToMeRequest().execute("https://api.backend.example/apknew/rest/agents/portal/"+AppUtils.URL_GET_ASSIGN_TO_ME,String.valueOf(pageNumber));
    }

    /**
     * Fetches one page of tasks and appends the parsed rows to listData on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetAssignToMeRequest extends AsyncTask<String, Void, String> {
        /**
         * Captures the list in use when the task is created; onPostExecute compares it with
         * listData to drop a response that arrives after the list was replaced.
         */
        private final List<AssignToMeData> requestList = listData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(String... arg0) {
            // Stays an empty string when the request throws, which makes the JSON parse in
            // onPostExecute fail so the list is left unchanged.
            String jsonResult = "";
            try {
                String URL = arg0[0];
                String pageValue = arg0[1];
                 Log.i("Page Number ","Page Number : "+pageValue);

                List<NameValuePair> formparams = new ArrayList<NameValuePair>(2);
                formparams.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                formparams.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                formparams.add(new BasicNameValuePair("page_number", String.valueOf(pageValue)));
                formparams.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                //Filter params
                formparams.add(new BasicNameValuePair("keyword", searchText));
                // Filter values are read from the fields when the background work runs, not when
                // the task was started.
                formparams.add(new BasicNameValuePair("status", statusId));
                formparams.add(new BasicNameValuePair("due_date", requestFromDate));

                formparams.add(new BasicNameValuePair("assigned_by_me",""));

                jsonResult = ServerRequest.sendForm(URL, formparams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String rawData) {
            // A stale response returns before touching the refresh indicator, leaving the
            // indicator to the newer request.
            if (requestList != listData) return;
            swipeRefreshLayout.setRefreshing(false);
            try {
                // Expects a top-level Message string and a Payload object holding a user_tasks
                // array; a missing piece or unparsable text skips the whole update.
                JSONObject mainObject = new JSONObject(rawData);
                JSONObject jsonObject = mainObject.getJSONObject("Payload");
                String message = mainObject.getString("Message");
                JSONArray listArray = jsonObject.getJSONArray("user_tasks");
                if (listArray.length() != 0) {
                    for (int i = 0, count = listArray.length(); i < count; i++) {
                        JSONObject obj = listArray.getJSONObject(i);
                        // Missing keys become empty strings, so a partial task object still yields
                        // a row; the server's name and branch_name fill the assigned-by fields.
                        String id = obj.has("id") ? obj.getString("id") : "";
                        String title = obj.has("title") ? obj.getString("title"):"";
                        String start_date = obj.has("start_date") ? obj.getString("start_date"):"";
                        String due_date = obj.has("due_date") ? obj.getString("due_date"):"";
                        String given_by_name = obj.has("name") ? obj.getString("name"):"";
                        String given_by_branch_name = obj.has("branch_name") ? obj.getString("branch_name"):"";
                        String status = obj.has("status") ? obj.getString("status"):"";
                        String statusText = obj.has("status_text") ? obj.getString("status_text"):"";
                        String description = obj.has("description") ? obj.getString("description"):"";
                        String fileName = obj.has("file") ? obj.getString("file"):"";
                        listData.add(new AssignToMeData(id, title, start_date, due_date, given_by_name, given_by_branch_name, status,statusText,description,fileName));

                    }
                    if (listData.size()>0) {
                        messageReport.setText("");
                    }

                } else {
                    // The server message is shown only when an empty page arrives while nothing is
                    // listed, so an empty later page leaves the existing rows and text as they
                    // were.
                    if (listData.size()==0) {
                        messageReport.setText(message);
                    }
                }
                try {
                    if (listData != null) {
                        Log.i("Search size 2 : ",""+listData.size());
                        if (listData!=null) {
                            Log.i("Search update",""+listData.size());
                            // Passes the current listData, since the list object may have been
                            // replaced since the adapter was constructed.
                            assignToMeAdapter.updateData(listData);
                        } else {
                            Log.i("Search new",""+listData.size());
                            assignToMeAdapter = new AssignToMeAdapter(getActivity(),listData);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(assignToMeAdapter);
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

    /**
     * Loads the selectable statuses for the filter spinner.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetRemarkStatus extends AsyncTask<String, Void, ArrayList<RemarkStatusData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();}

        @Override
        protected ArrayList<RemarkStatusData> doInBackground(String... params) {
            ArrayList<RemarkStatusData> data = new ArrayList<RemarkStatusData>();
            // The placeholder with an empty status always comes first, so the result is never null
            // or empty, even when the request or the parse fails.
            data.add(new RemarkStatusData("","Select status"));
            try {
                String SERVICE_URL = params[0];
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                Log.i("json",nameValuePairs.toString());
                String jsonResponse = ServerRequest.sendForm(SERVICE_URL,nameValuePairs);

                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONObject payload = jsonObject.getJSONObject("Payload");
                // Reads Payload.filter_task_status; entries missing status or status_name get an
                // empty string.
                JSONArray miniData = payload.getJSONArray("filter_task_status");

                if (miniData.length()!=0) {
                    for (int i= 0,countLength=miniData.length();i<countLength;i++){
                        JSONObject jsonValue = miniData.getJSONObject(i);
                        String status = jsonValue.has("status")?jsonValue.getString("status"):"";
                        String status_name = jsonValue.has("status_name")?jsonValue.getString("status_name"):"";
                        data.add(new RemarkStatusData(status,status_name));
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<RemarkStatusData> result) {
            // Cached even when it holds only the placeholder; later dialog openings then fetch
            // again.
            filterStatusDataList = new ArrayList<>();
            // The spinner is bound only once the dialog has been opened, since statusSpinner is
            // first assigned in showDialogFilter; the spinner bound may belong to a dialog already
            // dismissed.
            filterStatusDataList.addAll(result);
            if (result != null && result.size()>0 && statusSpinner!=null) {
                int selectedPosition = 0;
                for (int i =0; i< filterStatusDataList.size(); i++) {
                    RemarkStatusData data = filterStatusDataList.get(i);
                    if (statusId.equals(data.getStatus())) {
                        selectedPosition = i;
                    }
                }
                remarkStatusAdapter = new RemarkStatusAdapter(getActivity(), result);
                statusSpinner.setAdapter(remarkStatusAdapter);
                // Preselect the current status filter
                statusSpinner.setSelection(selectedPosition);
            }

        }
    }

    /**
     * Posts the same form fields and parses the response the same way as GetAssignToMeRequest, and
     * also logs the form; it is started for filtered loads.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchAssignToMeRequest extends AsyncTask<String, Void, String> {
        /**
         * Applies the same staleness guard as GetAssignToMeRequest: the response is dropped when
         * listData has been replaced since this task was created.
         */
        private final List<AssignToMeData> requestList = listData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(String... arg0) {
            String jsonResult = "";
            try {
                String URL = arg0[0];
                String pageValue = arg0[1];
                Log.i("Page Number ","Page Number : "+pageValue);

                List<NameValuePair> formparams = new ArrayList<NameValuePair>(2);
                formparams.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                formparams.add(new BasicNameValuePair("page_number", String.valueOf(pageValue)));
                formparams.add(new BasicNameValuePair("keyword", searchText));
                formparams.add(new BasicNameValuePair("status", statusId));
                formparams.add(new BasicNameValuePair("due_date", requestFromDate));
                formparams.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                formparams.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                formparams.add(new BasicNameValuePair("assigned_by_me",""));
                Log.i("Json",formparams.toString());

                jsonResult = ServerRequest.sendForm(URL, formparams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String rawData) {
            if (requestList != listData) return;
            swipeRefreshLayout.setRefreshing(false);
            try {
                // If the request failed, rawData is an empty string, so parsing throws and nothing
                // is appended.
                JSONObject mainObject = new JSONObject(rawData);
                JSONObject jsonObject = mainObject.getJSONObject("Payload");
                String message = mainObject.getString("Message");
                JSONArray listArray = jsonObject.getJSONArray("user_tasks");
                if (listArray.length() != 0) {
                    for (int i = 0, count = listArray.length(); i < count; i++) {
                        JSONObject obj = listArray.getJSONObject(i);
                        String id = obj.has("id") ? obj.getString("id") : "";
                        String title = obj.has("title") ? obj.getString("title"):"";
                        String start_date = obj.has("start_date") ? obj.getString("start_date"):"";
                        String due_date = obj.has("due_date") ? obj.getString("due_date"):"";
                        String given_by_name = obj.has("name") ? obj.getString("name"):"";
                        String given_by_branch_name = obj.has("branch_name") ? obj.getString("branch_name"):"";
                        String status = obj.has("status") ? obj.getString("status"):"";
                        String statusText = obj.has("status_text") ? obj.getString("status_text"):"";
                        String description = obj.has("description") ? obj.getString("description"):"";
                        String fileName = obj.has("file") ? obj.getString("file"):"";
                        listData.add(new AssignToMeData(id, title, start_date, due_date, given_by_name, given_by_branch_name, status,statusText,description,fileName));

                    }
                    if (listData.size()>0) {
                        messageReport.setText("");
                    }

                } else {
                    if (listData.size()==0) {
                        messageReport.setText(message);
                    }
                }
                try {
                    Log.i("Search size 2 : ",""+listData.size());
                    if (listData!=null) {
                        Log.i("Search update",""+listData.size());
                        assignToMeAdapter.updateData(listData);
                    } else {
                        Log.i("Search new",""+listData.size());
                        assignToMeAdapter = new AssignToMeAdapter(getActivity(),listData);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(assignToMeAdapter);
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
