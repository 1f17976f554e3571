/*
 * Sends one notification's action status to the server as a form-encoded body. The notification id
 * and status come from the started intent and the user id from stored preferences. As an
 * IntentService it handles each start request on a worker thread, one at a time. The reply is
 * parsed for its Message and Code fields, and parse failures are only printed.
 */
package in.velbeno.services;

import android.app.IntentService;
import android.content.Intent;

import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AcceptRejectService extends IntentService {


    public AcceptRejectService() {
        super(AcceptRejectService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra becomes an empty string, and a null or empty id or status skips the
        // request entirely.
        String notificationId = intent.hasExtra("notification_id") ? intent.getStringExtra("notification_id") : "";
        String notificationStatus = intent.hasExtra("action_status")? intent.getStringExtra("action_status") : "";
        if (notificationId != null && !notificationId.isEmpty() && notificationStatus != null && !notificationStatus.isEmpty())
            acceptRejectNotification(notificationId, notificationStatus);
    }

    private void acceptRejectNotification(String id, String status) {

        String rawData = "";
        // If encoding throws, rawData stays empty and that empty body is still sent.
        try {
            rawData = "userid=" + URLEncoder.encode(AppPreferences.getID(AcceptRejectService.this), "UTF-8")
                    +"&notification_id="+URLEncoder.encode(id, "UTF-8")
                    +"&action_status="+URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(rawData);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    JSONObject job = new JSONObject(data);
                    int code = 0;
                    String msg = "";
                    msg = job.getString("Message");
                    code = job.getInt("Code");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloader.execute(AppUtils.UpdateNotificationWithId);
    }

}
