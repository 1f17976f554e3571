/*
 * Fetches the user's unica code from the server and stores it in preferences. The request body
 * carries the stored user id and agent id, URL-encoded. It is sent only when a connection is
 * reported, and the code is saved only when the reply's Status is true.
 */
package in.velbeno.services;

import android.app.IntentService;
import android.content.Intent;

import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.application.MySingleton;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GetUnicaCodeService extends IntentService {

    public GetUnicaCodeService() {
        super(GetUnicaCodeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AppUtils.isConnectingToInternet(MySingleton.getContext()))
            getMyUnicaCode();
    }

    private void getMyUnicaCode() {

        String rawData = "";
        try {
            // An encoding failure leaves rawData empty, and the request is still sent with that
            // body.
            rawData =
                    "userid=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8")+"&"+
                            AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(MySingleton.getContext()), "UTF-8") ;

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(rawData);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {

                    // converting response to json object
                    JSONObject job = new JSONObject(data);
                    // Payload is read before Status is checked, so a reply without a Payload
                    // object throws here even when Status is false. The exception is caught and
                    // nothing is stored.
                    JSONObject jsonObject = job.getJSONObject("Payload");
                    boolean status = job.getBoolean("Status");
                    if (status) {
                        String unicaCode = jsonObject.getString("unica_code");
                        AppPreferences.setUniqueCode(MySingleton.getContext(), unicaCode);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.Student_Unica_Code);
    }

}
