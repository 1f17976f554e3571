/*
 * Builds the school user's settings screen, whose action bar title comes from the static frgTitle
 * set by newInstance and whose host must be a SchoolHome, since restoreActionbar casts to it. Rows
 * open the about and contact screens, expand the notification group, or start logout. Logout asks
 * for confirmation, sends a server logout request, clears five local tables and the stored
 * preferences, and restarts at the login screen in a fresh task. The master notification switch
 * and three per-type switches each post form-encoded data through ServerConnector. Each flips back
 * when the reply's Code is not 200, muting its own listener while it does.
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

import in.velbeno.Activities.AboutUsActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.Activities.school.SchoolHome;
import in.velbeno.Activities.school.SchoolLoginActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SchoolSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so every instance shares one title; newInstance must set it before the view is
     * created, because restoreActionbar reads it in onCreateView.
     */
    static String frgTitle = "";
    private RelativeLayout about_us, contact_us, logout;
    private LinearLayout notificationsContainer;
    private TextView version;
    private Context context;
    private RelativeLayout notificationsRow;
    private ProgressDialog pDialog;
    private Switch swt_unica, swt_university, swt_agent, notificationSwt;
    private View pwd_line_view;
    /**
     * Starts false, so the first tap on the notifications row shows notificationsContainer and the
     * next tap hides it again.
     */
    private boolean isNotificationsVisible = false;
    /**
     * True only while notification flips the master switch back after a failed reply, so the
     * switch listener returns early instead of sending the reverted value to the server.
     */
    private boolean isRevertingNotification = false;

    /**
     * The title is set as a side effect rather than stored in the fragment's arguments, so a
     * recreated fragment shows whichever title was set last.
     */
    public static SchoolSettingFragment newInstance(String title) {
        frgTitle = title;
        SchoolSettingFragment fragment = new SchoolSettingFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, kept for intents and package lookups; restoreActionbar casts it to
        // AppCompatActivity and SchoolHome.
        this.context = context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_setting, container, false);
        restoreActionbar();
        setUpView(view);
        return view;
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((SchoolHome) context).toggle.setDrawerIndicatorEnabled(true);

    }

    /**
     * Looks up each row and switch in the inflated layout. The per-type switches and the clickable
     * rows report to this fragment, while the master switch gets its own anonymous listener.
     */
    public void setUpView(View view) {
        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        contact_us = (RelativeLayout) view.findViewById(R.id.contact_lay);
        logout = (RelativeLayout) view.findViewById(R.id.logout);
        version = (TextView) view.findViewById(R.id.version);
        notificationSwt = (Switch) view.findViewById(R.id.notificationSwt);
        swt_unica = (Switch) view.findViewById(R.id.swt_unica);
        swt_unica.setOnCheckedChangeListener(this);

        swt_university = (Switch) view.findViewById(R.id.swt_university);
        swt_university.setOnCheckedChangeListener(this);
        swt_agent = (Switch) view.findViewById(R.id.swt_agent);
        swt_agent.setOnCheckedChangeListener(this);
        pwd_line_view = view.findViewById(R.id.pwd_line_view);
        notificationsRow = (RelativeLayout) view.findViewById(R.id.notifications);
        notificationsRow.setOnClickListener(this);
        notificationsContainer = (LinearLayout) view.findViewById(R.id.notificationsContainer);
        logout.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        about_us.setOnClickListener(this);
        notificationSwt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isRevertingNotification) {
                    return;
                }
                String isOn;
                // The switch state goes to the server as the text "true" or "false".
                if (isChecked) {
                    isOn = "true";
                } else {
                    isOn = "false";

                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    notification(isOn);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                    // revert the switch since the change could not be sent
                    if (notificationSwt.isChecked()) {
                        notificationSwt.setChecked(false);
                    } else {
                        notificationSwt.setChecked(true);
                    }
                }
            }
        });

        // The dialog is only configured here, so that neither Back nor a touch outside it can
        // dismiss it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        getAppVersionName();
    }

    /**
     * Shows this package's versionName in the version text; if the package lookup fails, the text
     * keeps its layout value.
     */
    private void getAppVersionName() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            String versionname = info.versionName;
            version.setText(versionname);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String IsOn;
        if (isChecked) {
            IsOn = "true";
        } else {
            IsOn = "false";
        }
        switch (compoundButton.getId()) {
            case R.id.swt_agent:
                updateNotificationSetting(IsOn, "agent", compoundButton);


                break;
            case R.id.swt_unica:
                updateNotificationSetting(IsOn, "unica", compoundButton);

                break;
            case R.id.swt_university:
                updateNotificationSetting(IsOn, "institute", compoundButton);

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            case R.id.contact_lay:
                startActivity(new Intent(context, ContactUsActivity.class));
                break;

            case R.id.logout:
                // Logout always goes through a confirmation dialog that shows the logout_msg
                // string resource.
                String msg = getActivity().getResources().getString(R.string.logout_msg);

                showLogoutAlert(getActivity(), msg);

                break;

            case R.id.notifications:
                isNotificationsVisible = !isNotificationsVisible;
                if (isNotificationsVisible) {
                    notificationsContainer.setVisibility(View.VISIBLE);

                } else {
                    notificationsContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only Yes acts; No just dismisses the dialog.
     */
    public void showLogoutAlert(final Activity activity, String message) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppPreferences.getAgentID(getActivity());
                        // logout reads the stored ID, user type and school ID while it builds its
                        // request, so it runs before AppPreferences.Logout.
                        logout();
                        deleteUserDataFromDb();
                        AppPreferences.Logout(getActivity());
                        Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
                        // Clearing the task drops the home screens from the back stack, so Back
                        // from the login screen cannot return to them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Opens the shared database, empties five tables and closes it. An exception stops the
     * remaining deletions and is only printed, so the logout flow carries on regardless.
     */
    public void deleteUserDataFromDb() {
        try {
            DbManager db = DbManager.getInstance();
            db.openDatabase();
            DbManager.getInstance().deletedAll("AgentInfo");
            DbManager.getInstance().deletedAll("CourceInfo");
            DbManager.getInstance().deletedAll("InstitutesInfo");
            DbManager.getInstance().deletedAll("glb_questionnaire_response");
            DbManager.getInstance().deletedAll("gbl_personal_info");
            db.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Posts the master switch state; for example, turning it on sends "userid=<encoded
     * id>&status=true".
     */
    private void notification(String onOff) {
        String userData = "";
        try {
            userData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            userData += "&" + "status" + "=" + URLEncoder.encode(onOff, "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
            // If encoding fails, the request still goes out, but with an empty body.
            userData = "";
        }
        ServerConnector loginConnector = new ServerConnector(userData);
        loginConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // Only a Code other than 200 changes anything. A reply that isn't JSON or
                    // lacks Code throws, is caught, and leaves the switch as the user set it.
                    if (code != 200) {
                        String msg = object.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        // Example: the user turns the switch on and the server answers with Code
                        // 400. The message is toasted and the flag raised; setChecked(false) then
                        // fires the listener, which returns at once, and the flag is lowered.
                        isRevertingNotification = true;
                        if (notificationSwt.isChecked()) {
                            notificationSwt.setChecked(false);
                        } else {
                            notificationSwt.setChecked(true);
                        }
                        isRevertingNotification = false;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        loginConnector.execute(AppUtils.notification);
    }


    /**
     * For example, turning swt_agent on sends "userid=<encoded
     * id>&notification_status=true&type=agent".
     */
    private void updateNotificationSetting(String IsOn, String type, final CompoundButton compoundButton) {
        // When offline, nothing is sent and the switch is flipped back straight away.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String userData = "";

            try {
                userData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
                userData += "&" + "notification_status" + "=" + URLEncoder.encode(IsOn, "UTF-8");
                userData += "&" + "type" + "=" + URLEncoder.encode(type, "UTF-8");
            } catch (Exception e) {

                e.printStackTrace();
                userData = "";
            }
            ServerConnector loginConnector = new ServerConnector(userData);
            loginConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("Code");
                        // Message is read before the code check, so a reply without it throws, is
                        // caught, and the switch keeps the user's value.
                        String msg = object.getString("Message");
                        if (code != 200) {
                            // Detaching the listener while flipping back stops onCheckedChanged
                            // from sending the reverted value as a new request; the listener is
                            // reattached to this fragment afterwards.
                            compoundButton.setOnCheckedChangeListener(null);
                            compoundButton.setChecked(!compoundButton.isChecked());
                            compoundButton.setOnCheckedChangeListener(SchoolSettingFragment.this);
                            AppUtils.toast(getActivity(), msg);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            loginConnector.execute(AppUtils.SetNotificationSetting);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
            // This flip keeps the listener attached, so onCheckedChanged runs again with the
            // reverted state.
            compoundButton.setChecked(!compoundButton.isChecked());
        }
    }

    /**
     * Sends the stored user ID, user type and school ID, with keys and values URL-encoded, only
     * when connected. When offline nothing is sent, and the caller still clears local data.
     */
    private void logout() {
        String userData = "";
        if (AppUtils.isConnectingToInternet(getActivity())) {
            try {

                userData += URLEncoder.encode("login_user_id", "UTF-8") + "="
                        + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8");
                userData += "&" + URLEncoder.encode("login_user_type", "UTF-8") + "="
                        + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

                userData += "&" + URLEncoder.encode("login_school_id", "UTF-8") + "="
                        + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8");
            } catch (Exception e) {

                e.printStackTrace();
                userData = "";
            }
            ServerConnector loginConnector = new ServerConnector(userData);
            loginConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Code and Message are read but not acted on, so the server's answer has
                        // no effect on the local logout.
                        object.getInt("Code");
                        object.getString("Message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            loginConnector.execute(AppUtils.URL_SCHOOL_LOGOUT);

        }

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


}
