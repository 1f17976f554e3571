/*
 * Fetches the counsellors assigned to the logged-in user from the server and lets the user phone
 * one or open a WhatsApp chat with one. onCreate wires the two cards and starts GetCounsellors,
 * whose onPostExecute fills expertList on the main thread. Each card acts on the single counsellor
 * directly when the list has one entry, opens a picker dialog when it has more, and shows a toast
 * when it is empty. Picking in the dialog stores that counsellor's id in expert_id and starts the
 * fetch again, so the next request also carries expert_id.
 */
package in.velbeno.Activities.business;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.ExpertCounsellorAdapter;
import in.velbeno.Models.ExpertCounsellorData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.log.L;
import in.velbeno.route.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAnExpertActivity extends AppCompatActivity {

    CardView chatNow, callCounsellor;
    ExpertCounsellorAdapter expertCounsellorAdapter;
    RecyclerView recyclerView;
    /**
     * Holds the most recent picker dialog; a new one is built on each showReachUsDialog call and
     * is dismissed after an item click.
     */
    Dialog referdialog = null;

    /**
     * Stays empty until a fetch returns a non-empty experts array, so clicks made before that only
     * show the "No Counselor Assign" toast.
     */
    ArrayList<ExpertCounsellorData> expertList = new ArrayList<>();
    /**
     * Empty means the request leaves out the expert_id field; it is set only by an item click in
     * the picker dialog.
     */
    String expert_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_an_expert);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Connect to an Expert");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        chatNow = (CardView) findViewById(R.id.chatNow);
        callCounsellor = (CardView) findViewById(R.id.callCounsellor);
        // Branches on the list size: with 3 counsellors it opens the picker in mode 2 (WhatsApp);
        // with 1 it uses that entry's mobile number directly.
        chatNow.setOnClickListener(view -> {
            if (expertList.size() > 0) {
                if (expertList.size() == 1) {
                    String agent_whatsapp_number = expertList.get(0).getExpert_mobile();
                    if (!"".equals(agent_whatsapp_number)){
                        openWhatsApp(agent_whatsapp_number);
                    } else {
                        Toast.makeText(this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showReachUsDialog(2);
                }
            } else {
                Toast.makeText(ContactAnExpertActivity.this, "No Counselor Assign", Toast.LENGTH_SHORT).show();
            }
        });

        // The try catches exceptions from startActivity, such as ActivityNotFoundException when no
        // app handles ACTION_DIAL, and prints them.
        callCounsellor.setOnClickListener(view -> {
            try {
                if (expertList.size() > 0) {
                    if (expertList.size() == 1) {
                        String expert_phone = expertList.get(0).getExpert_phone();
                        if (!"".equals(expert_phone)) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL with a tel: URI only opens the dialer with the number
                            // filled in, so it needs no call permission.
                            callIntent.setData(Uri.parse("tel:" + expert_phone));
                            startActivity(callIntent);
                        } else {
                            Toast.makeText(ContactAnExpertActivity.this, "Phone number is not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showReachUsDialog(1);
                    }
                } else {
                    Toast.makeText(ContactAnExpertActivity.this, "No Counselor Assign", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        // Runs asynchronously; until onPostExecute finishes, expertList is empty and both cards
        // report that no counsellor is assigned.
        new GetCounsellors().execute(AppUtils.URL_ERP_GET_EXPERT_COUNSELLORS);

    }

    /**
     * val selects the action for a picked row: 1 opens the dialer and 2 opens WhatsApp. Any other
     * value only stores nothing, refetches and closes the dialog.
     */
    public void showReachUsDialog(int val) {
        referdialog = new Dialog(ContactAnExpertActivity.this);
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.counsellor_layout_to_connect);

        recyclerView = referdialog.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContactAnExpertActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list object current at this moment; a later fetch assigns a new
        // list to expertList, and this adapter keeps the old one.
        expertCounsellorAdapter = new ExpertCounsellorAdapter(ContactAnExpertActivity.this, expertList);
        recyclerView.setAdapter(expertCounsellorAdapter);

        expertCounsellorAdapter.setOnItemClickListener(new ExpertCounsellorAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    ExpertCounsellorData expertCounsellorData = expertList.get(position);
                    if (val == 1) {
                        String expert_phone = expertCounsellorData.getExpert_phone();
                        // The id is recorded even when the phone number is empty, so the refetch
                        // below still sends it.
                        expert_id = expertCounsellorData.getExpert_id();
                        if (!"".equals(expert_phone)) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + expert_phone));
                            startActivity(callIntent);
                        } else {
                            Toast.makeText(ContactAnExpertActivity.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                        }
                    } else if (val == 2) {
                        String agent_whatsapp_number = expertCounsellorData.getExpert_mobile();
                        expert_id = expertCounsellorData.getExpert_id();
                        if (!"".equals(agent_whatsapp_number)) {
                            openWhatsApp(agent_whatsapp_number);
                        } else {
                            Toast.makeText(ContactAnExpertActivity.this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                        }
                    }


                    // Refetches with the chosen expert_id included; this is skipped if anything
                    // above throws, because control jumps to the catch.
                    new GetCounsellors().execute(AppUtils.URL_ERP_GET_EXPERT_COUNSELLORS);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the dialog closes even when the lookup or
                // startActivity fails.
                referdialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {


            }
        });

        referdialog.show();
    }

    private void openWhatsApp(String agent_whatsapp_number) {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }
    /**
     * Uses getPackageInfo only as an existence check: it returns normally when the package is
     * found and throws NameNotFoundException otherwise.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute runs on the main thread, so
     * expertList is replaced on the same thread as the click handlers.
     */
    private class GetCounsellors extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {

            // Stays empty if the request throws. Parsing "" in onPostExecute then fails, the error
            // is caught, and expertList is left unchanged.
            String response = "";
            try {

                String url = strings[0];

                // The capacity of 2 is only a starting size; the list grows to hold three or four
                // pairs.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("login_agent_id", AppPreferences.getLoginAgentID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("login_user_id", AppPreferences.getID(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("login_user_type_db", AppPreferences.getUserType(getApplicationContext())));
                // Reads the field from the worker thread; it is empty on the first fetch from
                // onCreate.
                if (!"".equals(expert_id)) {
                    nameValuePairs.add(new BasicNameValuePair("expert_id", expert_id));
                }
                L.e("Request : " + nameValuePairs.toString());
                response = ServerRequest.sendForm(url, nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects a body shaped as {"Payload":{"experts":[...]}}; a missing key throws and
                // is caught below, leaving the list unchanged.
                JSONObject jsonObjectResp = new JSONObject(result);
                JSONObject jsonObject = jsonObjectResp.getJSONObject("Payload");
                JSONArray jsonArray = jsonObject.getJSONArray("experts");
                // An empty experts array keeps whatever list was loaded before.
                if (jsonArray.length() > 0) {
                    // Assigned before the loop, so if an entry fails to parse, expertList keeps
                    // the entries read up to that point.
                    expertList = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject counsellorObject = jsonArray.getJSONObject(i);
                        // This local shadows the field, so parsing never changes the selected
                        // expert_id.
                        String expert_id = "";
                        if (counsellorObject.has("expert_id")) {
                            expert_id = counsellorObject.getString("expert_id");
                        }
                        String expert_name = "";
                        if (counsellorObject.has("expert_name")) {
                            expert_name = counsellorObject.getString("expert_name");
                        }
                        String expert_phone = "";
                        if (counsellorObject.has("expert_phone")) {
                            expert_phone = counsellorObject.getString("expert_phone");
                            // The literal text "null" is treated the same as a missing number, so
                            // the click handlers see "" and show their "not available" toast.
                            if ("".equals(expert_phone) || "null".equals(expert_phone)) {
                                expert_phone = "";
                            }
                        }
                        String expert_mobile = "";
                        if (counsellorObject.has("expert_mobile")) {
                            expert_mobile = counsellorObject.getString("expert_mobile");
                            if ("".equals(expert_mobile) || "null".equals(expert_mobile)) {
                                expert_mobile = "";
                            } else {
                                // A leading plus is dropped, e.g. "+12 345" becomes "12 345".
                                // Spaces stay until openWhatsApp strips separators.
                                expert_mobile = expert_mobile.replace("+","");
                            }
                        }

                        ExpertCounsellorData leftArrowData = new ExpertCounsellorData();
                        leftArrowData.setExpert_id(expert_id);
                        leftArrowData.setExpert_name(expert_name);
                        leftArrowData.setExpert_phone(expert_phone);
                        leftArrowData.setExpert_mobile(expert_mobile);
                        expertList.add(leftArrowData);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
