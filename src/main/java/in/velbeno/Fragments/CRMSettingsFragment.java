/*
 * Shows the CRM settings screen: app version, notification switches, about/contact rows and
 * logout. onCreateView logs an analytics screen view, sets the host action bar, then binds views
 * and listeners in setUpView. The master notification switch posts its state through
 * notification(). The three category switches share onCheckedChanged, which posts through
 * updateNotificationSetting. When the server answers with a Code other than 200, the affected
 * switch is flipped back. Logout clears local tables and preferences, then starts the login
 * activity in a fresh task.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.AboutUsActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMLoginActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The host must be a CRMHome (an AppCompatActivity), because restoreActionbar casts the attached
 * context to both types.
 */
public class CRMSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onAttach; used for the action bar casts, the package manager and starting activities.
     */
    private Context context;

    private Switch notificationSwt,swt_unica,swt_university,swt_agent;

    private ProgressDialog pDialog;
    private View pwd_line_view;
    /**
     * Static, so newInstance writes a value that every instance shares. The most recent
     * newInstance call decides the title that restoreActionbar shows.
     */
    static String frgTitle = "";
    private RelativeLayout about_us, contact_us,logout,notificationsRow;
    private TextView version;
    private LinearLayout notificationsContainer;
    /**
     * Expanded state of the notifications container; starts collapsed and is flipped on each tap
     * of the notifications row.
     */
    private boolean isNotificationsVisible = false;
    /**
     * Raised while notification() reverts the master switch so its listener returns early and
     * sends no second request.
     */
    private boolean isRevertingNotificationSwt = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the title in the static field rather than in fragment arguments, then returns a new
     * instance.
     */
    public static CRMSettingsFragment newInstance(String name) {
        frgTitle = name;

        return new CRMSettingsFragment();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_crmsettings, container, false);
        // Analytics runs inside try/catch so a failure there cannot stop the view from being
        // built.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params = new Bundle();
            params.putString("screen_name", "CRM Setting Fragment");
            params.putString("screen_class", "CRMSettingsFragment");
            mFirebaseAnalytics.logEvent("screen_view", params);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // The action bar is set before setUpView, so the title from newInstance is in place when
        // the layout is bound.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    private void restoreActionbar() {
        // The casts throw ClassCastException if the host is not an AppCompatActivity and a
        // CRMHome. getSupportActionBar must also be non-null.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((CRMHome) context).toggle.setDrawerIndicatorEnabled(true);
    }

    public void setUpView(View view) {

        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        contact_us = (RelativeLayout) view.findViewById(R.id.contact_lay);
        logout = (RelativeLayout) view.findViewById(R.id.logout);
        version = (TextView) view.findViewById(R.id.version);
        notificationSwt = (Switch) view.findViewById(R.id.notificationSwt);
        swt_unica = (Switch) view.findViewById(R.id.swt_unica);
        // The category switches all use this fragment as their listener, so onCheckedChanged tells
        // them apart by view id.
        swt_unica.setOnCheckedChangeListener(this);
        swt_university = (Switch) view.findViewById(R.id.swt_university);
        swt_university.setOnCheckedChangeListener(this);
        swt_agent = (Switch) view.findViewById(R.id.swt_agent);
        swt_agent.setOnCheckedChangeListener(this);
        pwd_line_view = (View) view.findViewById(R.id.pwd_line_view);
        notificationsRow = view.findViewById(R.id.notifications);
        notificationsRow.setOnClickListener(this);
        notificationsContainer = view.findViewById(R.id.notificationsContainer);
        logout.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        about_us.setOnClickListener(this);

        // The master switch has its own listener because it posts to a different endpoint with a
        // different body.
        notificationSwt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Returns early while a server-driven revert is running, so that revert is not
                // sent back to the server.
                if (isRevertingNotificationSwt) {
                    return;
                }
                String notificationStatus;

                if (isChecked) {
                    notificationStatus = "true";
                } else {
                    notificationStatus = "false";
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    notification(notificationStatus);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                    if (notificationSwt.isChecked()) {
                        notificationSwt.setChecked(false);
                    } else {
                        notificationSwt.setChecked(true);
                    }
                }
            }
        });

        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        // Neither a touch outside nor the back button can dismiss this dialog.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        getAppVersionName();

    }

    /**
     * Fills the version label with the installed package's versionName. If NameNotFoundException
     * is thrown, the label keeps its layout text.
     */
    private void getAppVersionName() {

        PackageManager manager = context.getPackageManager();
        PackageInfo infor = null;
        try {
            infor = manager.getPackageInfo(context.getPackageName(), 0);
            version.setText(infor.versionName);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String value = isChecked ? "true" : "false";
        // Maps each switch to the type sent to the server: swt_university sends "institute" rather
        // than "university". Ids outside the three cases are ignored.
        switch (buttonView.getId()){
            case R.id.swt_unica:
                updateNotificationSetting(value,"unica",buttonView);
                break;
            case R.id.swt_university:
                updateNotificationSetting(value,"institute",buttonView);
                break;
            case R.id.swt_agent:
                updateNotificationSetting(value,"agent",buttonView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.logout:
                // Only opens a confirmation dialog; logging out happens in its positive button.
                showLogoutAlert(getActivity(),getActivity().getResources().getString(R.string.logout_msg));

                break;
            case R.id.contact_lay:

                startActivity(new Intent(context, ContactUsActivity.class));

                break;
            case R.id.about_us:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;


            case R.id.notifications:


                // The compound assignment flips the field and tests the new value. From false, it
                // becomes true and the container is shown; the next tap makes it false and hides
                // the container.
                if (isNotificationsVisible ^= true)
                {
                    notificationsContainer.setVisibility(View.VISIBLE);
                } else {
                    notificationsContainer.setVisibility(View.GONE);

                }
                break;
        }
    }


    public void showLogoutAlert(final Activity ctx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String id1 = AppPreferences.getAgentID(getActivity());
                        // Local tables are cleared first, then preferences. The login activity
                        // starts last.
                        deleteUserDataFromDb();
                        AppPreferences.Logout(getActivity());
                        Intent intent =
                                new Intent(getActivity(), CRMLoginActivity.class);
                        // CLEAR_TASK with NEW_TASK removes the existing task, including CRMHome,
                        // so Back cannot return to the logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
// Create the AlertDialog object and show it
        builder.create().show();
    }


    /**
     * Deletes every row of five local tables between openDatabase and closeDatabase. If any call
     * throws, the rest of the sequence, including closeDatabase, is skipped and the stack trace is
     * printed.
     */
    public void deleteUserDataFromDb() {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().deletedAll("AgentInfo");
            DbManager.getInstance().deletedAll("CourceInfo");
            DbManager.getInstance().deletedAll("InstitutesInfo");
            DbManager.getInstance().deletedAll("glb_questionnaire_response");
            DbManager.getInstance().deletedAll("gbl_personal_info");
            DbManager.getInstance().closeDatabase();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the master switch state as a form-encoded body, for example "userid=7&status=true".
     * The response arrives asynchronously in OnResponse.
     */
    private void notification(String notificationStatus) {
        String jsonString = "";
        try {
            // If encoding throws, jsonString stays "" and the request is still sent with that
            // body.
            jsonString = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&status=" + URLEncoder.encode(notificationStatus, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        ServerConnector updateNotification = new ServerConnector(jsonString);
        updateNotification.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    // The response must be a JSON object with an integer "Code". A parse error
                    // goes to the catch, and the switch keeps its new position.
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("Code");
                    if (status != 200) {
                        String msg = obj.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        // Example: the user turns the switch on and the server returns Code 500.
                        // The message is toasted and the switch goes back to off while the flag is
                        // raised, so the listener returns early.
                        isRevertingNotificationSwt = true;
                        if (notificationSwt.isChecked()) {
                            notificationSwt.setChecked(false);
                        } else {
                            notificationSwt.setChecked(true);
                        }
                        isRevertingNotificationSwt = false;

                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // AppUtils.notification is the URL passed to the ServerConnector task; the listener above
        // handles its result.
        updateNotification.execute(AppUtils.notification);
    }

    /**
     * Shared by the three category switches. buttonView is the switch that changed, so a failed
     * request can revert exactly that switch.
     */
    private void updateNotificationSetting(String value, String type,final CompoundButton buttonView) {
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String jsonString = "";
            try {
                // Example body: "userid=7&notification_status=false&type=agent".
                jsonString = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                        + "&notification_status=" + URLEncoder.encode(value, "UTF-8")
                        + "&type=" + URLEncoder.encode(type, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ServerConnector downloadData = new ServerConnector(jsonString);
            downloadData.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnResponse(String result) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("Code");
                        // "Message" is read before the status check, so a response without it is
                        // handled by the catch even when Code is 200.
                        String msg = obj.getString("Message");
                        if (status != 200) {
                            // The listener is detached while reverting, so the reverted value is
                            // not sent to the server as a new request.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!buttonView.isChecked());
                            buttonView.setOnCheckedChangeListener(CRMSettingsFragment.this);
                            AppUtils.toast(getActivity(), msg);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Posts to the SetNotificationSetting endpoint; the reply comes back through
            // OnResponse above.
            downloadData.execute(AppUtils.SetNotificationSetting);
        } else {
            // Offline, no request is sent and the switch is flipped from its new position.
            AppUtils.toast(getActivity(), "No internet connection");
            buttonView.setChecked(!buttonView.isChecked());
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
