/*
 * Lists the logged-in student's notifications in a RecyclerView. Pages are fetched from the
 * StudentNotificationList endpoint through ServerConnector and appended to one list that the
 * adapter displays. Each onResume with a connection clears that list, swaps in a fresh
 * endless-scroll listener and loads page 1; later pages load when that listener asks. Tapping an
 * unread row posts to StudentNotificationRead, and on success the row is flipped to read and a
 * local broadcast is sent. The host must be an AppCompatActivity that is a HomeActivity, since the
 * action bar and drawer toggle are cast from it.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import in.velbeno.Adapters.ERPNotificationAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.ERPNotificationModel;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

/**
 * The student's notifications (menu action 16 and the home bell), paged like the business and school
 * users' ERPNotificationActivity. A tap marks the notification read and tells the home screen's badge.
 */
public class NotificationsFragment extends Fragment {
    /**
     * Static, so every instance shares it: the title from the most recent newInstance call is what
     * restoreActionbar shows.
     */
    static String frgTitle = "";
    private Context context;
    private RecyclerView rv_notifications;
    private ProgressBar progress_bar;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener listener;
    private ERPNotificationAdapter adapter;
    /**
     * The adapter holds this same list, so a change here followed by notifyDataSetChanged is how
     * the screen updates.
     */
    private final ArrayList<ERPNotificationModel> notificationModelArrayList = new ArrayList<>();

    public static NotificationsFragment newInstance(String title) {
        NotificationsFragment fragment = new NotificationsFragment();
        frgTitle = title;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_noData = view.findViewById(R.id.tv_noData);
        rv_notifications = view.findViewById(R.id.rv_notifications);
        mLayoutManager = new LinearLayoutManager(context);
        rv_notifications.setLayoutManager(mLayoutManager);
        adapter = new ERPNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        // position indexes notificationModelArrayList, the same list the adapter shows.
        adapter.setListner((v, position) -> readNotification(notificationModelArrayList.get(position)));
        restoreActionbar();
        return view;
    }

    /**
     * Shows the static title, hides any custom action-bar view and the up arrow, and turns the
     * drawer indicator back on. It runs on each onCreateView.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isConnectingToInternet(context)) {
            // Clearing before loading page 1 keeps a resume from appending copies of rows already
            // shown.
            notificationModelArrayList.clear();
            adapter.notifyDataSetChanged();
            // Removing the old listener before adding the new one leaves a single scroll listener
            // attached, so one scroll does not start two page loads.
            if (listener != null) {
                rv_notifications.removeOnScrollListener(listener);
            }
            listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    getNotificationList(page);
                }
            };
            rv_notifications.addOnScrollListener(listener);
            getNotificationList(1);
        } else {
            // Offline, the list keeps whatever it showed before.
            AppUtils.toast(context, "No internet connection");
        }
    }

    private void getNotificationList(int pageNumber) {
        progress_bar.setVisibility(View.VISIBLE);
        String postData = "";
        try {
            // The body is form-encoded, for example user_id=42&<agent key>=7&pageNumber=2. UTF-8
            // is a charset Java always supports, so the catch is not expected to run.
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8") + "&" +
                    "pageNumber=" + pageNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(output -> {
            // The reply can arrive after the fragment has left its activity. Returning early in
            // that case avoids touching views or a stale context.
            if (!isAdded()) {
                return;
            }
            progress_bar.setVisibility(View.GONE);
            try {
                L.e(output);
                JSONObject json = new JSONObject(output);
                // A page with no items adds nothing. The no-data text shows only if the whole list
                // is still empty after this page.
                if (json.getInt("Code") == 200) {
                    JSONArray notifications = json.getJSONObject("Payload").getJSONArray("notifications");
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject item = notifications.getJSONObject(i);
                        ERPNotificationModel model = new ERPNotificationModel();
                        model.setId(item.getString("id"));
                        model.setTitle(item.getString("title"));
                        model.setMessage(item.getString("message"));
                        model.setSender_name(item.getString("sender_name"));
                        model.setAdd_date(item.getString("add_date"));
                        model.setUser_read_status(item.getString("user_read_status"));
                        notificationModelArrayList.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    tv_noData.setVisibility(notificationModelArrayList.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (pageNumber <= 1) {
                    AppUtils.toast(context, json.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.StudentNotificationList);
    }

    private void readNotification(ERPNotificationModel notificationModel) {
        // Only rows whose status is exactly "N" are sent. Read rows, or a null status, do nothing
        // on tap.
        if (!"N".equals(notificationModel.getUser_read_status())) {
            return;
        }
        String postData = "";
        try {
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&" +
                    "notification_id=" + URLEncoder.encode(notificationModel.getId(), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(output -> {
            try {
                JSONObject json = new JSONObject(output);
                if (json.getInt("Code") == 200) {
                    // The model is changed in place and the whole list refreshed. The broadcast
                    // action string must match the action a receiver registers for.
                    notificationModel.setUser_read_status("Y");
                    adapter.notifyDataSetChanged();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("unread_notification_count_receiver"));
                } else {
                    AppUtils.toast(context, json.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.StudentNotificationRead);
    }
}
