/*
 * Shows one task's details and its remark thread, and lets the user post a new remark along with a
 * chosen status. onCreate reads the task fields from the launching Intent and fills the header
 * views. It then starts two background requests: one loads the existing remarks into the
 * RecyclerView, the other loads the status choices into the spinner. Tapping the add button checks
 * the spinner choice and the remark text, then sends both; the returned remark is appended to the
 * shared list, and its status replaces the header status. On back or up, the status from the last
 * successful post goes back to the caller with result code 2.
 */
package in.velbeno.Activities.crm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.crm.RemarkAdapter;
import in.velbeno.Adapters.crm.RemarkStatusAdapter;
import in.velbeno.Models.crm.RemarkData;
import in.velbeno.Models.crm.RemarkStatusData;
import in.velbeno.R;
import in.velbeno.Utils.AppParser;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.route.ServerRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick routes only the add-remark button to
 * submitForm.
 */
public class TaskRemarkActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvStatus, tvstatus, title, description, startDate, duedate;
    Spinner statusSpinner;
    EditText editTextRemark;
    ImageView addRemarkBtn;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    RemarkAdapter remarkAdapter;
    LinearLayout msgRemark;
    ProgressBar progress_bar_remark;

    /**
     * These are copied from the launching Intent in onCreate; getStringExtra gives null for any
     * missing extra, which replaces the empty default.
     */
    String taskId = "", currentStatus = "" , currentStatusText = "";
    /**
     * The adapter is built on this list, and both request tasks replace or append to it before
     * calling updateList, so the adapter and the field stay paired.
     */
    List<RemarkData> remarkDataList = new ArrayList<>();
    RemarkStatusAdapter remarkStatusAdapter;
    /**
     * Holds the status code of the spinner item last selected; empty means no real status was
     * picked, and validateStatus rejects it.
     */
    String statusid = "";
    boolean statusToggle = false, remarkToggle = false;

    String titleText = "", descriptionText = "", startDateText = "" , dueDateText = "";
    int itemPosition = 0;

    /**
     * Filled only from a successful add-remark response; they stay empty if nothing was posted,
     * and the caller receives them as the "status" and "status_text" extras.
     */
    String changedStatus = "",changedStatusText="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_remark);

        Intent intent = getIntent();
        if (intent != null){
            taskId = intent.getStringExtra("task_id");

            titleText = intent.getStringExtra("title");
            descriptionText = intent.getStringExtra("description");
            startDateText = intent.getStringExtra("startdate");
            dueDateText = intent.getStringExtra("duedate");

            descriptionText = intent.getStringExtra("description");

            currentStatus = intent.getStringExtra("currentStatus");
            currentStatusText = intent.getStringExtra("currentStatusText");

            currentStatusText = intent.getStringExtra("currentStatusText");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        getSupportActionBar().setTitle("Add Remark");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        statusSpinner = findViewById(R.id.statusSpinner);
        editTextRemark = findViewById(R.id.editTextRemark);
        progressBar = findViewById(R.id.progressBar);
        addRemarkBtn = findViewById(R.id.addRemarkBtn);
        recyclerView = findViewById(R.id.recyclerView);
        tvStatus = findViewById(R.id.tvStatus);
        tvstatus = findViewById(R.id.status);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        startDate = findViewById(R.id.startDate);
        duedate = findViewById(R.id.duedate);
        msgRemark = findViewById(R.id.msgRemark);
        progress_bar_remark = findViewById(R.id.progress_bar_remark);

        addRemarkBtn.setOnClickListener(this);
        // The listener casts through remarkStatusAdapter, which GetRemarkStatus creates just
        // before it sets the spinner's adapter, so no selection can arrive before that field
        // exists.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                RemarkStatusData s = (RemarkStatusData) remarkStatusAdapter.getItem(position);
                // The first entry is the "Select status" placeholder with an empty code, so
                // selecting it clears statusid back to empty.
                statusid = s.getStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // setting data
        title.setText(titleText);
        // The description is rendered as HTML markup, not shown as raw text.
        description.setText(Html.fromHtml(descriptionText));
        tvstatus.setText(currentStatusText);
        startDate.setText(startDateText);
        duedate.setText(dueDateText);
        // parseTaskStatus maps the status code to a colour int, which colours the status label;
        // AddRemarkRequest repeats this with the new status after a post.
        tvstatus.setTextColor(AppParser.parseTaskStatus(TaskRemarkActivity.this, currentStatus));

        remarkAdapter = new RemarkAdapter(this, remarkDataList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end anchors the list to the bottom, so the newest remarks show first
        // on screen, like a chat thread.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(remarkAdapter);

        // Both requests start together and run independently, so remarks and status choices can
        // arrive in either order.
        new GetTaskRemarkRequest().execute("https://www.crm-portal.example/apknew/rest/agents/agency/" + AppUtils.URL_TASK_REMARK, taskId);

        new GetRemarkStatus().execute("https://www.crm-portal.example/apknew/rest/agents/agency/" + AppUtils.URL_REMARK_STATUS_LIST);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns the same result as onBackPressed, so the caller sees the changed
        // status whichever way the user leaves.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("status", changedStatus);
            intent.putExtra("status_text", changedStatusText);
            // Result code 2 is sent even when no remark was posted; in that case both extras are
            // empty strings.
            setResult(2, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addRemarkBtn) {
            submitForm();
        }
    }

    private boolean validateStatus() {
        // An empty code comes from the placeholder entry, or from a server entry that has no
        // "status" field.
        if ("".equalsIgnoreCase(statusid)) {
            tvStatus.setError("Please select a status");
            requestFocus(tvStatus);
            statusToggle = false;
            return false;
        } else {
            tvStatus.setError(null);
            statusToggle = true;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The status is checked before the remark, so only the first failing field shows an error on a
     * given tap.
     */
    private void submitForm() {
        try {
            // validate your fields here.

            if (!validateStatus()) {
                return;
            }
            if (!validateRemark()) {
                return;
            }
            Log.i("Member", statusid);
            Log.i("Remark",editTextRemark.getText().toString().trim());
            // The trimmed remark and the current statusid are passed as task parameters, which
            // fixes their values at the moment of the tap.
            new AddRemarkRequest().execute("https://www.crm-portal.example/apknew/rest/agents/agency/" + AppUtils.URL_ADD_REMARK, taskId, statusid, editTextRemark.getText().toString().trim());


        } catch (Exception e) {
            // Any exception here is only logged, so the tap then does nothing visible.
            e.printStackTrace();
        }
    }

    private boolean validateRemark() {
        // Text made only of spaces counts as empty after trim.
        if (editTextRemark.getText().toString().trim().isEmpty()) {
            editTextRemark.setError("Please enter a title");
            requestFocus(editTextRemark);
            remarkToggle = false;
            return false;
        } else {
            editTextRemark.setError(null);
            remarkToggle = true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns the status from the last successful post to the caller, replacing the default
        // back behaviour so the result is set before finish.
        Intent intent = new Intent();
        intent.putExtra("status", changedStatus);
        intent.putExtra("status_text", changedStatusText);
        setResult(2, intent);
        finish();
    }

    /**
     * Loads the task's remark thread: a spinner shows while the request runs, and onPostExecute
     * fills the list or shows the empty-thread message.
     */
    private class GetTaskRemarkRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar_remark.setVisibility(View.VISIBLE);
            msgRemark.setVisibility(View.GONE);
            // The list is made visible up front; it is hidden again only if the server returns an
            // empty remark array.
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseText = "";
            try {
                String link = params[0];
                String task_id = params[1];
                // Only the first page is requested; no code here asks for later pages.
                int page_number = 1;

                // The constructor argument is only an initial capacity; the list grows to hold all
                // five pairs.
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("page_number", String.valueOf(page_number)));
                nameValuePairs.add(new BasicNameValuePair("task_id", task_id));

                // Any network failure leaves responseText empty, which makes the JSON parse in
                // onPostExecute throw and land in its catch block.
                responseText = ServerRequest.sendForm(link, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A missing "Payload" object or "user_task_remarks" array also throws, so the old
                // list and views stay as they were.
                JSONObject responseObject = new JSONObject(result);
                JSONObject payloadObject = responseObject.getJSONObject("Payload");
                JSONArray remarkList = payloadObject.getJSONArray("user_task_remarks");

                if (remarkList.length() != 0) {
                    RemarkData remarkData;
                    // A new list replaces the one the adapter was built with; updateList hands it
                    // over, and later appends from AddRemarkRequest go into this same list.
                    remarkDataList = new ArrayList<>();
                    for (int i = 0, s = remarkList.length(); i < s; i++) {
                        JSONObject remarkObject = remarkList.getJSONObject(i);
                        String id = "";
                        String add_date = "";
                        String remarks = "";
                        String created_by = "";
                        String created_by_id = "";
                        String created_by_branch = "";
                        String status = "";
                        String status_text = "";
                        // A remark with no creator id keeps the default of 1, the same value as
                        // the user's own remarks.
                        int send_receive_id = 1;

                        if (remarkObject.has("created_by_id")) {
                            created_by_id = remarkObject.getString("created_by_id");
                            // The ids are compared ignoring case: 1 marks a remark by the current
                            // user and 2 a remark by someone else, which RemarkAdapter receives as
                            // send_receive_id.
                            if (AppPreferences.getID(getApplicationContext()).equalsIgnoreCase(created_by_id)) {
                                send_receive_id = 1;
                            } else {
                                send_receive_id = 2;
                            }

                            Log.i("TaskRemark", "Member Id : " + created_by_id + " send_receive_id : " + send_receive_id);
                            Log.i("TaskRemark", "User Id : " + created_by_id);
                        }
                        if (remarkObject.has("id")) {
                            id = remarkObject.getString("id");
                        }
                        if (remarkObject.has("add_date")) {
                            add_date = remarkObject.getString("add_date");

                            // The server date "yyyy-MM-dd HH:mm:ss" is reparsed and shown as "EEE,
                            // d MMM yyyy", which drops the time. A date in any other form throws,
                            // which aborts the loop so none of the remarks are shown.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date myDate = dateFormat.parse(add_date);

                            dateFormat.applyPattern("EEE, d MMM yyyy");
                            add_date = dateFormat.format(myDate);
                        }
                        if (remarkObject.has("remarks")) {
                            remarks = remarkObject.getString("remarks");
                        }
                        if (remarkObject.has("created_by")) {
                            created_by = remarkObject.getString("created_by");
                        }
                        if (remarkObject.has("created_by_branch")) {
                            created_by_branch = remarkObject.getString("created_by_branch");
                        }
                        if (remarkObject.has("status")) {
                            status = remarkObject.getString("status");
                        }
                        if (remarkObject.has("status_text")) {
                            status_text = remarkObject.getString("status_text");
                        }

                        remarkData = new RemarkData(id, add_date, remarks, created_by, created_by_id, created_by_branch, status, status_text,send_receive_id);
                        remarkDataList.add(remarkData);
                    }
                    // The adapter gets the list only after every entry has parsed; a failure
                    // partway leaves the adapter with its previous list.
                    remarkAdapter.updateList(remarkDataList);
                } else {
                    msgRemark.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The spinner is hidden on every path, including after a parse failure.
            progress_bar_remark.setVisibility(View.GONE);

        }
    }

    /**
     * Posts one remark with its status and, on success, appends the returned remark to the thread
     * and updates the header status.
     */
    private class AddRemarkRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Hiding the add button while the request runs stops a second tap from sending a
            // duplicate remark.
            addRemarkBtn.setVisibility(View.GONE);

            progress_bar_remark.setVisibility(View.VISIBLE);
            msgRemark.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String responseText = "";
            try {
                String link = params[0];
                // params holds the link, task id, status code and remark text, in the order
                // submitForm passes them.
                String task_id = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getApplicationContext())));

                nameValuePairs.add(new BasicNameValuePair("task_id", task_id));
                // statusid and the remark text are taken when the button is tapped and passed in as
                // params, not read when the request runs.
                nameValuePairs.add(new BasicNameValuePair("status", params[2]));
                nameValuePairs.add(new BasicNameValuePair("remarks", params[3]));

                responseText = ServerRequest.sendForm(link, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The button is restored before any parsing, so it comes back even if the response
                // cannot be read.
                progressBar.setVisibility(View.GONE);
                addRemarkBtn.setVisibility(View.VISIBLE);

                // An empty result means the request failed; the thread is left unchanged.
                if (!"".equalsIgnoreCase(result)) {
                    JSONObject responseObject = new JSONObject(result);

                    JSONObject payloadObject = responseObject.getJSONObject("Payload");
                    // Unlike the thread request, the server returns a single "user_task_remark"
                    // object here rather than an array.
                    JSONObject remarkObject = payloadObject.getJSONObject("user_task_remark");

                    String id = "";
                    String add_date = "";
                    String remarks = "";
                    String created_by = "";
                    String created_by_id = "";
                    String created_by_branch = "";
                    String status = "";
                    String status_text = "";
                    int  send_receive_id = 1;

                    if (remarkObject.has("created_by_id")) {
                        created_by_id = remarkObject.getString("created_by_id");
                        // The same rule as the thread request: 1 marks the current user's own
                        // remark and 2 anyone else's.
                        if (AppPreferences.getID(getApplicationContext()).equalsIgnoreCase(created_by_id)) {
                            send_receive_id = 1;
                        } else {
                            send_receive_id = 2;
                        }
                    }
                    if (remarkObject.has("id")) {
                        id = remarkObject.getString("id");
                    }
                    if (remarkObject.has("add_date")) {
                        add_date = remarkObject.getString("add_date");

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        // A date that does not parse throws to the catch below, which shows the
                        // "Unable to add remark" toast, even though the server may have saved the
                        // remark.
                        Date myDate = dateFormat.parse(add_date);

                        dateFormat.applyPattern("EEE, d MMM yyyy");
                        add_date = dateFormat.format(myDate);
                    }
                    if (remarkObject.has("remarks")) {
                        remarks = remarkObject.getString("remarks");
                    }
                    if (remarkObject.has("created_by")) {
                        created_by = remarkObject.getString("created_by");
                    }
                    if (remarkObject.has("created_by_branch")) {
                        created_by_branch = remarkObject.getString("created_by_branch");
                    }
                    if (remarkObject.has("status")) {
                        status = remarkObject.getString("status");
                        // The server's status, not the spinner choice, becomes the status returned
                        // to the caller.
                        changedStatus = status;

                        Log.i("Status", "Status : " + status);
                        tvstatus.setTextColor(AppParser.parseTaskStatus(getApplicationContext(), status));
                    }
                    if (remarkObject.has("status_text")) {
                        status_text = remarkObject.getString("status_text");
                        changedStatusText = status_text ;
                        tvstatus.setText(status_text);
                    }

                    RemarkData remarkData = new RemarkData(id, add_date, remarks, created_by,created_by_id, created_by_branch, status, status_text,send_receive_id);
                    // The remark is appended to whichever list the adapter holds now: the one
                    // loaded by GetTaskRemarkRequest, or the first empty list if the thread was
                    // empty.
                    remarkDataList.add(remarkData);

                    // The input is cleared only after a successful parse, so a failed post keeps
                    // the typed text for another try.
                    remarkAdapter.updateList(remarkDataList);
                    editTextRemark.setText("");
                    // Scroll to the last element in the list
                    recyclerView.scrollToPosition(remarkAdapter.getItemCount() - 1);

                    progress_bar_remark.setVisibility(View.GONE);
                    msgRemark.setVisibility(View.GONE);
                    // The list is shown again in case it was hidden because the thread was empty
                    // before this post.
                    recyclerView.setVisibility(View.VISIBLE);

                } else {
                    progress_bar_remark.setVisibility(View.GONE);
                    // The empty message returns only if the thread still has no remarks; an
                    // existing thread stays visible.
                    if (remarkDataList.isEmpty()) {
                        msgRemark.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

                // The keyboard is hidden whether the post succeeded or returned empty.
                AppUtils.hideSoftKeyboard(TaskRemarkActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
                // On any parse error the spinner is hidden and a toast is shown; the typed remark
                // and the list are left unchanged.
                progress_bar_remark.setVisibility(View.GONE);
                Toast.makeText(TaskRemarkActivity.this, "Unable to add remark", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the spinner's choices: a placeholder entry first, then one entry per status the
     * server returns.
     */
    private class GetRemarkStatus extends AsyncTask<String, Void, ArrayList<RemarkStatusData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<RemarkStatusData> doInBackground(String... params) {
            ArrayList<RemarkStatusData> remarkStatusDataList = new ArrayList<>();
            // The placeholder has an empty code, so choosing it fails validateStatus; the real
            // statuses follow from index 1.
            remarkStatusDataList.add(new RemarkStatusData("", "Select status"));

            try {
                String link = params[0];

                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_id", AppPreferences.getID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getApplicationContext())));

                Log.i("json", nameValuePairs.toString());

                // A failed request or bad JSON is caught below and the list is returned with only
                // the placeholder.
                String responseText = ServerRequest.sendForm(link, nameValuePairs);

                JSONObject responseObject = new JSONObject(responseText);
                JSONObject payloadObject = responseObject.getJSONObject("Payload");
                JSONArray TaskStatusArray = payloadObject.getJSONArray("filter_task_status");

                if (TaskStatusArray.length() != 0) {

                    RemarkStatusData remarkStatusData;

                    for (int i = 0, s = TaskStatusArray.length(); i < s; i++) {

                        JSONObject dataObject = TaskStatusArray.getJSONObject(i);

                        String schemeId = "";
                        String schemeName = "";

                        // A missing "status" gives an empty code, and validateStatus treats that
                        // entry like the placeholder.
                        if (dataObject.has("status")) {
                            schemeId = dataObject.getString("status");
                        }
                        if (dataObject.has("status_name")) {
                            schemeName = dataObject.getString("status_name");
                        }

                        remarkStatusData = new RemarkStatusData(schemeId, schemeName);
                        remarkStatusDataList.add(remarkStatusData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return remarkStatusDataList;
        }

        @Override
        protected void onPostExecute(ArrayList<RemarkStatusData> postExecuteList) {
            // The list always holds at least the placeholder, so after a failure the spinner
            // offers only "Select status".
            if (postExecuteList != null && postExecuteList.size() > 0) {
                // The adapter field is assigned before the spinner gets its adapter, so the
                // selection listener can read items through it.
                remarkStatusAdapter = new RemarkStatusAdapter(getApplicationContext(), postExecuteList);
                statusSpinner.setAdapter(remarkStatusAdapter);
            } else {
                Toast.makeText(TaskRemarkActivity.this, "Unable to get Category", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
