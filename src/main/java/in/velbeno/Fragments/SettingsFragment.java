/*
 * Builds the main settings screen for a HomeActivity host, taking its title from the static
 * frgTitle set by newInstance. Rows open the about, contact and change-password screens, expand
 * the notification group, or start logout. Logout asks for confirmation, clears five local tables
 * and the stored preferences, and restarts at ChooseUserTypeActivity in a fresh task, with no
 * server call. The master notification switch and three per-type switches post form-encoded data
 * through ServerConnector and flip back when the reply's Code is not 200, muting their own
 * listener while they do. Each resume logs the screen to analytics.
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
import in.velbeno.Activities.ChangePasswordActivity;
import in.velbeno.Activities.ChooseUserTypeActivity;
import in.velbeno.Activities.ContactUsActivity;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by every instance and read in onCreateView, so newInstance has to run before the view
     * is built.
     */
    static String frgTitle = "";
    private RelativeLayout about_us, contact_us, change_password, logout;
    private LinearLayout notificationsContainer;
    private TextView version;
    private Context context;
    private RelativeLayout notificationsRow;
    private ProgressDialog pDialog;
    private Switch swt_unica, swt_university, swt_agent, notificationSwt;
    private View pwd_line_view;
    /**
     * Toggled by each tap on the notifications row; starting false means the first tap shows the
     * group.
     */
    private boolean isNotificationsVisible = false;
    /**
     * Raised only around the revert in notification, so the master switch listener ignores that
     * change and sends no second request.
     */
    private boolean isRevertingSwitch = false;

    public static SettingsFragment newInstance(String title) {
        frgTitle = title;
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, which restoreActionbar casts to AppCompatActivity and HomeActivity
        // and which the intents and package lookup use.
        this.context = context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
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
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

    }

    /**
     * Finds the rows and switches, routes the per-type switches and rows to this fragment, gives
     * the master switch its own listener, and shows or hides the password row.
     */
    public void setUpView(View view) {
        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        contact_us = (RelativeLayout) view.findViewById(R.id.contact_lay);
        change_password = (RelativeLayout) view.findViewById(R.id.change_password);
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
        change_password.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        about_us.setOnClickListener(this);
        notificationSwt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isRevertingSwitch) {
                    return;
                }
                String isOn;
                // Sent to the server as the text "true" or "false".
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
        // social login users have no password to change
        if (AppPreferences.getIsSocialLogin(getActivity())) {
            change_password.setVisibility(View.GONE);
            pwd_line_view.setVisibility(View.GONE);

        } else {
            change_password.setVisibility(View.VISIBLE);
            pwd_line_view.setVisibility(View.VISIBLE);

        }
        // Configured so that Back and touches outside cannot dismiss it; this method does not show
        // it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        getAppVersionName();
    }

    /**
     * Writes this package's versionName into the version text; a failed lookup leaves the text as
     * it is.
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

            case R.id.change_password:
                // This row is reachable only for non-social logins, because setUpView hides it
                // otherwise.
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;

            case R.id.logout:
                // Logout needs confirmation, with the message taken from the logout_msg string
                // resource.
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

    public void showLogoutAlert(final Activity activity, String message) {


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Local tables are cleared first, then the stored preferences; no logout
                        // request goes to the server from this screen.
                        deleteUserDataFromDb();
                        AppPreferences.Logout(getActivity());
                        Intent intent = new Intent(getActivity(), ChooseUserTypeActivity.class);
                        // A new, cleared task means Back from ChooseUserTypeActivity cannot reach
                        // the settings or home screens.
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
     * Empties five tables between open and close; the first exception skips whatever remains and
     * is only printed.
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
     * Posts userid and status; for example, switching off sends "userid=<encoded
     * id>&status=false".
     */
    private void notification(String onOff) {
        String userData = "";
        try {
            userData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            userData += "&" + "status" + "=" + URLEncoder.encode(onOff, "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
            // After an encoding failure the body is empty, but the request is still executed.
            userData = "";
        }
        ServerConnector loginConnector = new ServerConnector(userData);
        loginConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // A reply that isn't JSON or lacks Code throws, is caught, and leaves the
                    // switch untouched; only a Code other than 200 triggers the revert.
                    if (code != 200) {
                        String msg = object.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        // Example: the switch goes off and the server answers with Code 500. After
                        // the toast, the flag is raised, setChecked(true) fires the listener,
                        // which returns at once, and the flag is cleared.
                        isRevertingSwitch = true;
                        if (notificationSwt.isChecked()) {
                            notificationSwt.setChecked(false);
                        } else {
                            notificationSwt.setChecked(true);
                        }
                        isRevertingSwitch = false;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        loginConnector.execute(AppUtils.notification);
    }


    /**
     * For example, turning swt_unica off sends "userid=<encoded
     * id>&notification_status=false&type=unica".
     */
    private void updateNotificationSetting(String IsOn, String type, final CompoundButton compoundButton) {
        // When offline, the request is skipped and the switch is flipped back at once.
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
                        // Reading Message before the code check means a reply without it throws
                        // and no revert happens.
                        String msg = object.getString("Message");
                        if (code != 200) {
                            // The listener is removed for the flip back so that onCheckedChanged
                            // does not post the reverted state, then set back to this fragment.
                            compoundButton.setOnCheckedChangeListener(null);
                            compoundButton.setChecked(!compoundButton.isChecked());
                            compoundButton.setOnCheckedChangeListener(SettingsFragment.this);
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
            // The listener stays attached here, so onCheckedChanged fires for this flip as well.
            compoundButton.setChecked(!compoundButton.isChecked());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the about, contact or change-password screen
        // logs "Settings" again.
        AppUtils.logScreenAnalytics(getActivity(), "Settings", "SettingFragments");
    }


}
