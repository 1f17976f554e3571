/*
 * Hosts the course detail fragment for the course id in extra "courceID", with extra "isFav"
 * (default false) as its liked state, and acts as that fragment's way to message an institute.
 * sendMsgToInstitute opens a dialog for the text, and sendMessage posts it with the stored user
 * and agent ids and reports the server's reply.
 */
package in.velbeno.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

import in.velbeno.Fragments.CourseDetailFrgment;
import in.velbeno.Models.InstituteDetail;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.ISendMessageToInstitute;

/**
 * One course on its own screen (from an application or an institute's course list): hosts
 * CourseDetailFrgment for the "courceID" extra, with the "isFav" extra as the course's like.
 */
public class CourceDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cource_detail);
        ((TextView) findViewById(R.id.titleTV)).setText("Course Details");
        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());
        // After recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            // Only the course id and the liked flag are filled in; the fragment receives this
            // otherwise empty detail.
            InstituteDetail detail = new InstituteDetail();
            detail.courseid = getIntent().getStringExtra("courceID");
            detail.isCourseFav = getIntent().getBooleanExtra("isFav", false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CourseDetailFrgment.newInstance(detail))
                    .commit();
        }
    }

    @Override
    public void sendMsgToInstitute(String instituteId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        final EditText msgEdt = dialog.findViewById(R.id.msgEdt);
        dialog.findViewById(R.id.sendBtn).setOnClickListener(view -> {
            // An empty message keeps the dialog open with a hint; any non-empty text closes it,
            // even when it was not sent for lack of a connection.
            if (msgEdt.getText().toString().length() > 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    sendMessage(instituteId, msgEdt.getText().toString());
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(this, "Please enter your message.");
            }
        });
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void sendMessage(String instituteId, String message) {
        String params = "";
        try {
            // Every value is URL-encoded, so a message like "hi & bye" is sent as "hi+%26+bye" and
            // cannot break the parameter list; if encoding throws, params stays empty and the
            // request still goes out.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&institute_id=" + URLEncoder.encode(instituteId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("Code") == 200) {
                    AppUtils.openUtilityDialog(this, object.getString("Message"));
                } else {
                    AppUtils.toast(this, object.getString("Message"));
                }
                // The remaining count is stored after either outcome; if the reply lacks it,
                // getInt throws after the message was shown and the stored count is left as it
                // was.
                AppPreferences.setRemainingMessageCount(this, object.getInt("remaining_message_count"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.SendMessageToInstitute);
    }
}
