/*
 * Shows the signed-in user's course applications in a list and lets them phone or message their
 * assigned agent. onCreateView binds the views and wires one adapter to the shared statusList.
 * Once the activity exists, onActivityCreated fetches the status list from the server when online.
 * The response callback refills that list, shows the section or the server message, and stores the
 * agent's phone and messaging numbers. The four contact buttons read those numbers, so they show a
 * "not available" toast until a response has supplied them.
 */
package in.velbeno.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Activities.CourceDetailActivity;
import in.velbeno.Adapters.MyApplicationAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Models.ApplicationStatus;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplicationFragment extends Fragment {


    /**
     * Static, so every instance shares it: each newInstance call overwrites the title that
     * restoreActionbar shows on any instance created earlier.
     */
    static String frgtitle ="";
    private MyApplicationAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView nodata;
    LinearLayout df;
    LinearLayout errorMessage;
    private ProgressBar progress;
    private RecyclerView recyclerView;
    private Context context;
    CardView callNow,whatsAppCounsellor1,callCounsellor,whatsAppCounsellor;
    TextView or;
    /**
     * The adapter holds this same list object, so the response callback fills it in place and then
     * only needs notifyDataSetChanged, never a new adapter.
     */
    private ArrayList<ApplicationStatus> statusList=new ArrayList<>();
    public static MyApplicationFragment newInstance(String frgtitl) {
        MyApplicationFragment fragment = new MyApplicationFragment();
        frgtitle=frgtitl;
        return fragment;
    }

    /**
     * Both stay empty until a response supplies a usable value; an empty value makes the contact
     * buttons show a toast instead of launching anything.
     */
    String agent_phone_number = "", agent_whatsapp_number = "";

    public MyApplicationFragment() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so setUpView, the click listener and restoreActionbar can use the host before and
        // outside the view being attached.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_application, container, false);
        restoreActionbar();
        setUpView(view);
        return view;
    }

    /**
     * Must run before ApplicationStatus, because the response callback writes to progress, nodata,
     * errorMessage, df and adapter, which are only assigned here.
     */
    public void setUpView(View view) {
        callNow = view.findViewById(R.id.callNow);
        whatsAppCounsellor1 = view.findViewById(R.id.whatsAppCounsellor1);
        df = view.findViewById(R.id.df);
        or = view.findViewById(R.id.or);
        callCounsellor = view.findViewById(R.id.callCounsellor);
        whatsAppCounsellor = view.findViewById(R.id.whatsAppCounsellor);

        nodata=(TextView)view.findViewById(R.id.nodata);
       errorMessage=(LinearLayout)view.findViewById(R.id.errorMessage);
        progress=(ProgressBar) view.findViewById(R.id.progress);

        recyclerView=(RecyclerView)view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new MyApplicationAdapter(context,statusList,listener);
        recyclerView.setAdapter(adapter);


        // ACTION_DIAL only opens the dialer with the number filled in and places no call; the
        // catch keeps a failed launch, such as having no dialer app, from crashing the fragment.
        callNow.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Only checks that a number was received; openWhatsApp then decides between opening a chat
        // and sending the user to the store.
        whatsAppCounsellor1.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            } else {
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });
        // Behaves the same as callNow, so both buttons always dial the same agent number.
        callCounsellor.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        whatsAppCounsellor.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            } else {
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no connection nothing is requested, so the list stays empty and the progress bar
        // keeps its layout state.
        if(AppUtils.isConnectingToInternet(getActivity())) {
            ApplicationStatus();
        }else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }



    /**
     * Casts the stored context to AppCompatActivity and then to HomeActivity, so the host must be
     * a HomeActivity; unlike the reach-us screen, it turns the drawer indicator on.
     */
    private void restoreActionbar() {
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * The position indexes statusList directly, which is valid because the adapter renders that
     * same list in order.
     */
    private MyApplicationAdapter.Onclick listener = new MyApplicationAdapter.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            if(view.getId()==R.id.item_rLayout){
                // Guards against a click arriving while the list is cleared or empty; isFav is
                // always sent as true from this screen.
                if(statusList!=null && statusList.size()>0) {
                    Intent intent = new Intent(context, CourceDetailActivity.class);
                    intent.putExtra("courceID", statusList.get(postion).course_id);
                    intent.putExtra("country", statusList.get(postion).country_name);
                    intent.putExtra("logo", statusList.get(postion).country_image);
                    intent.putExtra("isFav",true);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * ServerConnector API request
     *  REQUEST:
     *         user_id, agent id
     *
     * */

    private void ApplicationStatus(){
        // Resets the screen before each request, so an earlier error message does not stay visible
        // while loading.
        progress.setVisibility(View.VISIBLE);
        nodata.setText("");
        errorMessage.setVisibility(View.GONE);

        String params = "";

        // If reading or encoding the stored ids throws, params stays "" and the request is still
        // sent, without ids.
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+"&"+
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector=new ServerConnector(params);
        serverConnector.setDataDowmloadListner(data -> {
            try {
                L.e("Response : "+data);

                JSONObject jsonObject=new JSONObject(data);
                int code=jsonObject.getInt("Code");
                // Payload is read before Code is checked, so a response without Payload goes
                // straight to the catch; only the progress bar is hidden and no message is shown.
                JSONObject payload=jsonObject.getJSONObject("Payload");
                if(code==200){
                    // Cleared only on a 200 response, so an error response keeps whatever list was
                    // shown before.
                    statusList.clear();

                    JSONArray statusArray=payload.getJSONArray("Status");
                    if(statusArray!=null && statusArray.length()>0){
                        for (int i=0;i<statusArray.length();i++){
                            // Each field falls back to "" when its key is missing, so a partial
                            // item still appears instead of failing the whole response.
                            String id=statusArray.getJSONObject(i).has("id")?statusArray.getJSONObject(i).getString("id"):"";
                            String course_id=statusArray.getJSONObject(i).has("course_id")?statusArray.getJSONObject(i).getString("course_id"):"";
                            String course_name=statusArray.getJSONObject(i).has("course_name")?statusArray.getJSONObject(i).getString("course_name"):"";
                            String course_university=statusArray.getJSONObject(i).has("course_university")?statusArray.getJSONObject(i).getString("course_university"):"";
                            String status=statusArray.getJSONObject(i).has("status")?statusArray.getJSONObject(i).getString("status"):"";
                            String country_name=statusArray.getJSONObject(i).has("country_name")?statusArray.getJSONObject(i).getString("country_name"):"";
                            String country_image=statusArray.getJSONObject(i).has("country_image")?statusArray.getJSONObject(i).getString("country_image"):"";

                            ApplicationStatus applicationStatus=new ApplicationStatus();
                            applicationStatus.id=id;
                            applicationStatus.course_id=course_id;
                            applicationStatus.course_name=course_name;
                            applicationStatus.course_university=course_university;
                            applicationStatus.status=status;
                            applicationStatus.country_name=country_name;
                            applicationStatus.country_image=country_image;

                            statusList.add(applicationStatus);
                        }
                        // df is shown only when at least one application was received.
                        df.setVisibility(View.VISIBLE);

                    }else {
                        df.setVisibility(View.GONE);
                    }
                    if (payload.has("app_agent_mobile")) {
                        String agnt = payload.getString("app_agent_mobile");
                        // A missing, empty or literal "null" value leaves any earlier number
                        // unchanged, so a response without a number does not erase one received
                        // before.
                        if (!"".equals(agnt) && !"null".equals(agnt)) {
                            agent_phone_number = agnt;
                        }
                    }
                    if (payload.has("app_agent_whatsup")) {
                        String agntWhatsapp = payload.getString("app_agent_whatsup");
                        if (!"".equals(agntWhatsapp) && !"null".equals(agntWhatsapp)) {
                            // The plus sign is removed here and separators later in openWhatsApp;
                            // for example "+44 20 7946" becomes "44 20 7946", then "44207946".
                            agent_whatsapp_number = agntWhatsapp.replace("+", "");
                        }
                    }
                    // A 200 response with no items still shows the server's Message text in the
                    // error area.
                    if(statusList.size()==0){
                        String msg=jsonObject.getString("Message");
                        errorMessage.setVisibility(View.VISIBLE);
                        nodata.setText(msg);
                    }
                    adapter.notifyDataSetChanged();

                }else {
                    errorMessage.setVisibility(View.VISIBLE);
                    String msg=jsonObject.getString("Message");
                    nodata.setText(msg);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs on success, error code and exception alike, so the spinner never stays
                // visible after a response.
                progress.setVisibility(View.GONE);
            }
        });
        // The request goes to the applicationStatus endpoint and the result arrives in the
        // listener set above.
        serverConnector.execute(AppUtils.applicationStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen from another one counts again.
        AppUtils.logScreenAnalytics(getActivity(),"Applications","MyApplicationsFragment");
    }

    /**
     * When the com.whatsapp package is installed, it opens its conversation screen directly
     * through an explicit component; otherwise it shows a toast and opens the store listing.
     */
    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {

            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);

        } else {
            // A market: URI needs a store app to handle it; nothing here catches a failed launch.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only thing turned into false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
