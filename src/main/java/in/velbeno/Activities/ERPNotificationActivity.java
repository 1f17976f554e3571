/*
 * Shows a paged list of notifications fetched from the server and lets the user accept or reject
 * one, or open its application. The "from" extra picks the variant: "school" changes the request
 * fields, the endpoint and the detail extras. onResume clears the list and requests page 1, and
 * later pages come from the endless scroll listener calling getNotificationList. Each successful
 * page is parsed into ERPNotificationModel objects and appended to notificationModelArrayList,
 * which the adapter displays. The row click listener reads that same list by position, so clicks
 * must index the list the adapter is showing.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Adapters.ERPNotificationAdapter;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Listners.HomeActionListener;
import in.velbeno.Models.ERPNotificationModel;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.SpacesItemDecoration;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ERPNotificationActivity extends AppCompatActivity {
    private Context context;
    private HomeActionListener homeActionListener;
    private static String frgtitle = "";
    private LinearLayoutManager mLayoutManager;
    private RecyclerView rv_notifications;
    private EndlessRecyclerViewScrollListener listener;
    private ERPNotificationAdapter adapter;
    private ProgressBar progress_bar;
    private TextView tv_noData;
    /**
     * Sent verbatim as action_status by acceptRejectNotification; the reject constant is sent the
     * same way.
     */
    private final String ACCEPT_NOTI_STATUS = "accept";
    private final String REJECT_NOTI_STATUS = "reject";
    private ArrayList<ERPNotificationModel> notificationModelArrayList = new ArrayList<>();

    public ERPNotificationActivity() {
    }

    /**
     * Compared case-insensitively with "school"; any other value selects the agent request fields
     * and endpoint.
     */
    String comeFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erpnotification);

        Intent intent = getIntent();
        if (intent != null) {
            comeFrom = intent.getStringExtra("from");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        toolbar.setTitle("Notifications");

        progress_bar = findViewById(R.id.progress_bar);
        tv_noData = findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(context);
        rv_notifications = findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
        adapter = new ERPNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        adapter.setListner(listner);
        // Clears the list and attaches a fresh scroll listener before any data exists; the actual
        // first load happens in onResume.
        resetRecyclerState();
        setListener(mLayoutManager);
    }

    /**
     * Detaches any earlier listener first, so only one paging listener is ever attached. Each new
     * instance starts its own paging, and onLoadMore fetches the page it reports only when a
     * connection is available.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {
            rv_notifications.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(ERPNotificationActivity.this)) {
                    getNotificationList(page);
                } else {
                    AppUtils.toast(ERPNotificationActivity.this, "No internet connection");
                }
            }
        };
        rv_notifications.addOnScrollListener(listener);
        return listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from scratch: the list is emptied and the listener replaced before
        // page 1 is requested, so returning from a detail screen does not duplicate rows.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            resetRecyclerState();
            getNotificationList(1);
        } else {
            AppUtils.toast(ERPNotificationActivity.this, "No internet connection");
        }
    }

    /**
     * Used both at creation and on every resume; the null checks only matter if it runs before the
     * list or adapter exists.
     */
    private void resetRecyclerState() {
        if (notificationModelArrayList != null) {
            notificationModelArrayList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    private void getNotificationList(int pageNumber) {
        progress_bar.setVisibility(View.VISIBLE);
        String postData = "";
        try {
            // The school variant sends login_school_id and login_user_type, and the other branch
            // sends login_agent_id and login_user_type_db. Both send the page number as a string.
            // If encoding throws, postData stays empty and the request is still sent.
            if (comeFrom.equalsIgnoreCase("school")) {
                postData = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                        "login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(this), "UTF-8") + "&" +
                        "login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&" +
                        "pageNumber=" + URLEncoder.encode("" + pageNumber, "UTF-8");
            } else {
                postData = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                        "login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(this), "UTF-8") + "&" +
                        "login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&" +
                        "pageNumber=" + URLEncoder.encode("" + pageNumber, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    // Hidden before parsing, so the spinner also disappears when the reply is not
                    // valid JSON and the catch block takes over.
                    progress_bar.setVisibility(View.GONE);
                    L.e(output);
                    JSONObject json = new JSONObject(output);
                    int code = json.getInt("Code");
                    if (code == 200) {
                        JSONObject obj = json.getJSONObject("Payload");
                        JSONArray notifications_arr = obj.getJSONArray("notifications");
                        int len = notifications_arr.length();
                        // Rows are appended, not replaced, so pages accumulate: after page 1
                        // returns 10 items and page 2 returns 10, the list holds 20.
                        if (len > 0) {

                            tv_noData.setText("");
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = notifications_arr.getJSONObject(i);
                                ERPNotificationModel notificationModel = new ERPNotificationModel();
                                // Each field is optional; a missing key leaves that model field
                                // unset. Every field except id is passed through checkNullString.
                                if (jsonObject.has("id")) {
                                    notificationModel.setId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("application_id")) {
                                    notificationModel.setApplication_id(checkNullString(jsonObject.getString("application_id")));
                                }
                                if (jsonObject.has("title")) {
                                    notificationModel.setTitle(checkNullString(jsonObject.getString("title")));
                                }
                                if (jsonObject.has("message")) {
                                    notificationModel.setMessage(checkNullString(jsonObject.getString("message")));
                                }
                                if (jsonObject.has("student_id")) {
                                    notificationModel.setStudent_id(checkNullString(jsonObject.getString("student_id")));
                                }
                                if (jsonObject.has("sender_id")) {
                                    notificationModel.setSender_id(checkNullString(jsonObject.getString("sender_id")));
                                }
                                if (jsonObject.has("sender_type")) {
                                    notificationModel.setSender_type(checkNullString(jsonObject.getString("sender_type")));
                                }
                                if (jsonObject.has("receiver_id")) {
                                    notificationModel.setReceiver_id(checkNullString(jsonObject.getString("receiver_id")));
                                }
                                if (jsonObject.has("receiver_type")) {
                                    notificationModel.setReceiver_type(checkNullString(jsonObject.getString("receiver_type")));
                                }
                                if (jsonObject.has("sender_name")) {
                                    notificationModel.setSender_name(checkNullString(jsonObject.getString("sender_name")));
                                }
                                if (jsonObject.has("add_date")) {
                                    notificationModel.setAdd_date(checkNullString(jsonObject.getString("add_date")));
                                }
                                if (jsonObject.has("user_read_status")) {
                                    notificationModel.setUser_read_status(checkNullString(jsonObject.getString("user_read_status")));
                                }
                                notificationModelArrayList.add(notificationModel);
                            }

                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Judged on the whole list, not this page: an empty later page keeps the
                        // earlier rows and hides the empty-state text.
                        if (notificationModelArrayList.size() < 1) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText("No Record Found");
                        } else {
                            tv_noData.setVisibility(View.GONE);
                            tv_noData.setText("");
                        }

                    } else {
                        String message = json.getString("Message");
                        // Only a failed first page shows the server message; failures on later
                        // pages are ignored without a toast.
                        if (pageNumber <= 1) {
                            AppUtils.toast(ERPNotificationActivity.this, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        connector.execute((comeFrom.equalsIgnoreCase("school") ? AppUtils.URL_SCHOOL_NOTIFICATION_LIST : AppUtils.URL_ERP_GET_NOTIFICATION));
    }

    /**
     * org.json's getString turns a JSON null into the text "null", so it is mapped to an empty
     * string along with a real null: "null" gives "", and "12" gives "12".
     */
    private String checkNullString(String string) {
        if (string != null && !string.equals("null")) {
            return string;
        }
        return "";
    }

    /**
     * position indexes notificationModelArrayList directly. Accept and Reject cast the clicked
     * view to TextView, so those ids must belong to TextViews.
     */
    private ERPNotificationAdapter.Onclick listner = (view, position) -> {
        ERPNotificationModel notificationModel = notificationModelArrayList.get(position);
        switch (view.getId()) {
            case R.id.tvAccept:
                acceptRejectNotification(notificationModel, ACCEPT_NOTI_STATUS, (TextView) view);
                break;
            case R.id.tvReject:
                acceptRejectNotification(notificationModel, REJECT_NOTI_STATUS, (TextView) view);
                break;
            case R.id.cardView_notification:
                int applicationId;
                try {
                    // An application_id that checkNullString emptied parses as "", which throws
                    // here and also breaks out without navigation.
                    applicationId = Integer.parseInt(notificationModel.getApplication_id());
                } catch (NumberFormatException e) {
                    break;
                }
                if (comeFrom.equalsIgnoreCase("school")) {
                    Intent intent = new Intent(getApplicationContext(), ConnectNowCaseWorkerActivity.class);
                    // application_id must be a decimal integer string; any other value opens
                    // nothing.
                    intent.putExtra("application_id", applicationId);
                    intent.putExtra("from", comeFrom);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ConnectNowCaseWorkerActivity.class);
                    intent.putExtra("application_id", applicationId);
                    intent.putExtra("from", comeFrom);
                    startActivity(intent);
                }
                break;
        }
    };

    /**
     * Posts userid, notification_id, the agent id under AppUtils.Key.KEY_AGENT_ID and the action.
     * Unlike the list request, it uses AppPreferences.getAgentID, and it sends the same fields for
     * both variants.
     */
    private void acceptRejectNotification(ERPNotificationModel notificationModel, String action_status, TextView tvAcept) {
        progress_bar.setVisibility(View.VISIBLE);
        String postData = "";
        try {
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    "notification_id=" + URLEncoder.encode(notificationModel.getId(), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") + "&" +
                    "action_status=" + URLEncoder.encode(action_status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                        progress_bar.setVisibility(View.GONE);
                        JSONObject json = new JSONObject(output);
                    int code = json.getInt("Code");
                    // A 200 reply only redraws the existing rows, because no model field is
                    // changed here. Any other code shows the server message whatever page is
                    // loaded.
                    if (code == 200) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        String message = json.getString("Message");
                        AppUtils.toast(ERPNotificationActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Always posted to the single update endpoint, whichever variant the screen was opened
        // with.
        connector.execute(AppUtils.UpdateNotificationWithId);
    }
}
