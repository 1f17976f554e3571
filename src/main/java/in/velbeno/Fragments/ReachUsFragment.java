/*
 * Shows a paged list of countries fetched from the server, together with a header of tappable
 * phone numbers and a WhatsApp button. getList posts the user, agent and page number, then parses
 * the reply: contact numbers go into fields, and each country is appended to the list the adapter
 * shares. The scroll listener and the reply handler coordinate paging through pageNumber, loading
 * and previousTotal. Tapping a country re-parses its stored branch JSON. One branch opens
 * ReachUsActivity directly, and any other count opens a dialog to pick a branch first. onAttach
 * must run before onCreateView, because restoreActionbar casts the stored activity.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Activities.asia.ReachUsActivity;
import in.velbeno.Adapters.ReachUsAdapter;
import in.velbeno.Adapters.asia.BranchesAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Models.CountryOfStudyData;
import in.velbeno.Models.GRBranchData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReachUsFragment extends Fragment implements ReachUsAdapter.ReachUsItemListener {

    /**
     * Host activity saved in onAttach; restoreActionbar casts it to HomeActivity, so any other
     * host fails with ClassCastException.
     */
    private Activity context;
    /**
     * Static, so every instance shares it and the title from the latest newInstance call wins.
     */
    static String frgTitle = "";
    ReachUsAdapter countryToStudyAdapter;
    RecyclerView recyclerView;
    ArrayList<CountryOfStudyData> countryOfStudyDataArrayList;
    ProgressBar progress_bar;
    TextView errorMessage;
    /**
     * Item count recorded when the last page arrived; while loading is true, the listener waits
     * for the count to rise above this before it allows another request.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * How many items may still lie below the visible window before the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed on every scroll. Example: 20 items, 8 on screen, first visible 7 gives 20 - 8 = 12
     * <= 7 + 5, so the end condition holds.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    int pageNumber = 1;
    LinearLayoutManager linearLayoutManager;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    /**
     * Kept in a field so the branch click listener can dismiss the dialog it belongs to.
     */
    Dialog referdialog = null;
    BranchesAdapter branchesAdapter;
    LinearLayout whatsAppCounsellorBtn;
    /**
     * Agent WhatsApp number with '+' removed, passed to ReachUsActivity as "w_number".
     */
    String whatsappNumber = "";
    ViewGroup transitionsContainer;

    TextView otherTitleText;
    LinearLayout phoneLay;
    TextView branchContact;

    String otherTitle = "";
    String othercallNumber = "";
    /**
     * Used by the WhatsApp button; it stays "" until a reply carries a usable value, and while it
     * is "" a tap only shows a toast.
     */
    String otherWhatsapNumber = "";

    /**
     * Stores the title in the static field rather than in fragment arguments.
     */
    public static ReachUsFragment newInstance(String title) {
        ReachUsFragment fragment = new ReachUsFragment();
        frgTitle = title;
        return fragment;
    }

    /**
     * Rebuilt on each country tap and handed to the branch dialog's adapter.
     */
    ArrayList<GRBranchData> branchList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reach_us, container, false);
        // Relies on context, which onAttach has already set by the time the view is created.
        restoreActionbar();
        transitionsContainer = (ViewGroup) view.findViewById(R.id.transitions_container);
        progress_bar = (ProgressBar) transitionsContainer.findViewById(R.id.progress_bar);
        otherTitleText = (TextView) transitionsContainer.findViewById(R.id.otherTitleText);
        phoneLay = (LinearLayout) transitionsContainer.findViewById(R.id.phoneLay);
        branchContact = (TextView) transitionsContainer.findViewById(R.id.branchContact);
        whatsAppCounsellorBtn = (LinearLayout) transitionsContainer.findViewById(R.id.whatsAppCounsellorBtn);
        errorMessage = (TextView) transitionsContainer.findViewById(R.id.errorMessage);
        recyclerView = (RecyclerView) transitionsContainer.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list instance that getList later appends to, so new pages
        // extend what is shown.
        countryOfStudyDataArrayList = new ArrayList<>();
        countryToStudyAdapter = new ReachUsAdapter(getActivity(), countryOfStudyDataArrayList, this);
        recyclerView.setAdapter(countryToStudyAdapter);

        whatsAppCounsellorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number counts as missing only when it is the empty string.
                if(!"".equals(otherWhatsapNumber)) {
                    openWhatsApp();
                }else {
                    Toast.makeText(getActivity(),"Whatsapp number not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // An empty page adds no items, so loading stays true and paging stops for the rest
                // of this view.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading
                        && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    Log.i("Previous total : ", "" + previousTotal);
                    // In this branch the page advances and loading is set, but no request is sent.
                    if (actionSearch) {
                        pageNumber = pageNumber + 1;
                        loading = true;
                    } else {
                        // While offline no page is requested, so the next scroll tries again.
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            pageNumber = pageNumber + 1;
                            // pageNumber is advanced before the request so getList asks for the
                            // next page; a failed reply steps it back.
                            getAcceptedList();
                            loading = true;
                        }
                    }
                }
            }
        });

        // First request, for page 1.
        getAcceptedList();

        return view;
    }

    /**
     * The package counts as installed when PackageManager can return its info;
     * NameNotFoundException means it is absent.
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

    private void openWhatsApp() {
        String jid = "";
        if (whatsappInstalledOrNot("com.whatsapp")) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            jid = PhoneNumberUtils.stripSeparators(otherWhatsapNumber) + "@s.whatsapp.net";
            intent.putExtra("jid", jid);
            startActivity(intent);

        }else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Shows frgTitle as a plain title, turns off the custom view and the up arrow, and hides the
     * host drawer's toggle indicator.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);
        setHasOptionsMenu(true);
    }

    /**
     * While offline this only shows a toast; pageNumber is left unchanged here.
     */
    public void getAcceptedList() {
        if (AppUtils.isConnectingToInternet(getActivity()))
            getList(String.valueOf(pageNumber));
        else
            Toast.makeText(getActivity(), "No network connection.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides any earlier error and shows the progress bar; the finally block in the reply handler
     * hides the bar again whatever the outcome.
     */
    private void getList(String pagenumber) {
        errorMessage.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        String POST_PARAMS = "";
        try {
            // Each value is URL-encoded as a form field; if any step throws, the assignment is
            // skipped and the request goes out with an empty body.
            POST_PARAMS = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pagenumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(POST_PARAMS);
        // The listener is attached before execute so the reply cannot arrive without a handler.
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void onDowmloadCompleted(String response) {
                try {
                    L.e(response);
                    JSONObject jOBJ = new JSONObject(response.toString());
                    String responseCode = "";
                    // A reply without "Code" throws here and falls through to the catch, which
                    // counts it as a failed page.
                    responseCode = jOBJ.getString("Code");

                    if ("200".equalsIgnoreCase(responseCode)) {
                        if (jOBJ.has("Payload")) {
                            JSONObject payLoad = jOBJ.getJSONObject("Payload");

                            if(payLoad.has("app_agent_whatsup")){
                                String app_agent_whatsup = payLoad.getString("app_agent_whatsup");

                                // Both "" and the text "null" are ignored, so a number from an
                                // earlier page is kept; otherwise "+1234" is stored as "1234".
                                if(!"".equals(app_agent_whatsup) && !"null".equals(app_agent_whatsup)){
                                    whatsappNumber = app_agent_whatsup.replace("+","");
                                }
                            }
                            if(payLoad.has("app_other_country_toll_free_number")){
                                othercallNumber = payLoad.getString("app_other_country_toll_free_number");
                            }
                            if(payLoad.has("app_other_country_whatsup")){
                                String app_other_country_whatsup = payLoad.getString("app_other_country_whatsup");
                                if(!"".equals(app_other_country_whatsup) && !"null".equals(app_other_country_whatsup)){
                                    otherWhatsapNumber = app_other_country_whatsup.replace("+","");
                                }
                            }
                            if(payLoad.has("app_other_country_header_text")){
                                otherTitle = payLoad.getString("app_other_country_header_text");
                            }

                            JSONArray jsonArray = null;
                            if (payLoad.has("countries")) {
                                jsonArray = payLoad.getJSONArray("countries");
                                int length = jsonArray.length();

                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < length; i++) {

                                        ArrayList<GRBranchData> branchDataAarry = new ArrayList<GRBranchData>();

                                        JSONObject jobject = jsonArray.getJSONObject(i);
                                        String country_id = "";
                                        String short_name = "";
                                        String link_url = "";
                                        String country_image = "";
                                        // Defaults to an empty array text so onItemClick can
                                        // always parse it; a country without branches then opens
                                        // an empty dialog.
                                        String branchJson = "[]";

                                        if (jobject.has("country_id")) {
                                            country_id = jobject.getString("country_id");
                                        }
                                        if (jobject.has("short_name")) {
                                            short_name = jobject.getString("short_name");
                                        }
                                        if (jobject.has("link_url")) {
                                            link_url = jobject.getString("link_url");
                                        }
                                        if (jobject.has("country_image")) {
                                            country_image = jobject.getString("country_image");
                                        }
                                        if (jobject.has("branches")) {
                                            JSONArray bJsonArray = jobject.getJSONArray("branches");
                                            // The branch array is kept as text inside the country
                                            // item and parsed again on tap.
                                            branchJson = bJsonArray.toString();

                                            int blength = bJsonArray.length();
                                            if (bJsonArray.length() > 0) {

                                                for (int ci = 0; ci < blength; ci++) {
                                                    JSONObject bJsonArrayObject = bJsonArray.getJSONObject(ci);
                                                    GRBranchData  grBranchData = GRBranchData.toObject(bJsonArrayObject);
                                                    branchDataAarry.add(grBranchData);
                                                }
                                            }
                                        }

                                        // Appended to the shared list, so items from page after
                                        // page accumulate.
                                        countryOfStudyDataArrayList.add(new CountryOfStudyData(country_id, short_name, link_url, country_image, branchJson));
                                    }
                                    try {
                                        if(countryToStudyAdapter!=null)
                                            countryToStudyAdapter.updateList(countryOfStudyDataArrayList);
                                        // Runs on every non-empty page, so the header text is
                                        // reset and its slide-in animation replays.
                                        handlePhoneNumber(otherTitle, othercallNumber, branchContact);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty country array shows the server message only on the
                                    // first page; on later pages it simply marks the end of the
                                    // list.
                                    if (pageNumber <= 1) {
                                        errorMessage.setVisibility(View.VISIBLE);
                                        errorMessage.setText(jOBJ.getString("Message"));
                                    }
                                }
                            } else {
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(jOBJ.getString("Message"));
                            }
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(jOBJ.getString("Message"));
                        }
                    } else {
                        // A non-200 code shows the message only on page 1; later pages fail
                        // silently.
                        if (pageNumber <= 1) {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(jOBJ.getString("Message"));
                        }
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                    // Undoes the page advance and clears loading so the next scroll asks for the
                    // same page again. Example: a failure on page 3 sets pageNumber back to 2, and
                    // the next trigger requests 3 again. On page 1 nothing is rolled back.
                    if (pageNumber > 1) {
                        pageNumber = pageNumber - 1;
                        loading = false;
                    }
                } finally {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        });
        serverConnector.execute(AppUtils.ReachUs);
    }

    @Override
    public void onItemClick(int position, View v) {
        // Only taps on the card body are handled; other views reported by the adapter are ignored.
        if (v.getId() == R.id.mainCardLayout) {
            CountryOfStudyData mCountryOfStudyData = countryOfStudyDataArrayList.get(position);
            try {
                branchList = new ArrayList<>();
                JSONArray branchJsonArray = new JSONArray(mCountryOfStudyData.getBranchJson());
                ArrayList<GRBranchData> tempBranchData = GRBranchData.toArrayListFromJsonArray(branchJsonArray);
                branchList = tempBranchData;

                // Exactly one branch skips the dialog and opens that branch at index 0; zero or
                // several branches go through the dialog.
                if(branchList!=null && branchList.size()==1){
                    Intent gr = new Intent(getActivity(), ReachUsActivity.class);
                    gr.putExtra("title", mCountryOfStudyData.getCountry_name());
                    gr.putExtra("w_number", whatsappNumber);
                    gr.putExtra("json", mCountryOfStudyData.getBranchJson());
                    gr.putExtra("selectedIndex", 0);
                    startActivity(gr);
                } else {
                    showReachUsDialog(mCountryOfStudyData.getCountry_name(),whatsappNumber,mCountryOfStudyData.getBranchJson());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the text on "/" if it contains one and on "," otherwise, trimming spaces around the
     * separator, and makes each piece tap-to-dial. For example, "111 / 222" gives "111" and "222".
     */
    private void makeTagLinks(final String inputString, TextView textView) {
        if(inputString==null || textView==null){
            return;
        }
        final SpannableString ss = new SpannableString(inputString);
        String[] phoneNumberArray;
        if (checkCharExists(inputString,"/")){
            phoneNumberArray = inputString.split("\\s*/\\s*");
        }else {
            phoneNumberArray = inputString.split("\\s*,\\s*");
        }
        int prevIndex = 0;
        int endText = 0;
        for (String phoneNumber : phoneNumberArray) {
            // Each span starts where its number is found after the previous one, so separators of
            // any length keep the spans on their numbers. For "111, 222" the spans cover 0–3 and 5–8.
            prevIndex = inputString.indexOf(phoneNumber, prevIndex);
            endText = prevIndex + phoneNumber.length();
            // A piece of length zero, such as one from a leading separator, gets no span.
            if (prevIndex < endText) {
                ss.setSpan(new MyClickableSpan(phoneNumber), prevIndex, endText, 0);
            }
            // The next search starts after this number.
            prevIndex = endText;
        }
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * True when search occurs anywhere in s.
     */
    public boolean checkCharExists(String s, String search) {
        return s.indexOf(search) != -1;
    }

    /**
     * In the shown call, textView is branchContact, so makeTagLinks replaces the plain text set
     * just above with the spannable version. A null number returns early and leaves the plain text
     * in place.
     */
    public void handlePhoneNumber(String title, String phoneNumber, TextView textView){
        otherTitleText.setText(title);
        branchContact.setText(phoneNumber);
        makeTagLinks(phoneNumber, textView);

        // Animates the layout change of the container on API 19 and above, where
        // TransitionManager.beginDelayedTransition is available.
        if (Build.VERSION.SDK_INT >= 19) {
            TransitionManager.beginDelayedTransition(transitionsContainer);
        }
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bottum_to_up);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The phone panel becomes visible as the slide-up starts, so it is never shown
                // before the animation begins.
                phoneLay.setVisibility(View.VISIBLE);
            }

            /**
             * <p>Notifies the end of the animation. This callback is not invoked
             * for animations with repeat count set to INFINITE.</p>
             *
             * @param animation The animation which reached its end.
             */
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            /**
             * <p>Notifies the start of the next loop of the animation.</p>
             *
             * @param animation The animation which was repeated.
             */
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        phoneLay.startAnimation(bottomUp);
    }

    /**
     * Holds one number and opens the dialer prefilled with it; ACTION_DIAL does not place the call
     * itself.
     */
    private class MyClickableSpan extends ClickableSpan {

        private final String mText;

        private MyClickableSpan(final String text) {
            this.mText = text;
        }

        @Override
        public void onClick(final View widget) {
            // An empty number does nothing instead of opening a dialer with a bare "tel:".
            if("".equals(mText)){
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" +  mText));
            startActivity(intent);
        }

        /**
         * Skipping super also keeps the number in the TextView's own colour rather than the link
         * colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // no super call here
            ds.setUnderlineText(false); // this remove the underline
        }
    }

    /**
     * The dialog lists branchList, which onItemClick has just parsed. A tap opens ReachUsActivity
     * with the tapped position as "selectedIndex", along with the same title, number and branch
     * JSON, and then closes the dialog.
     */
    public void showReachUsDialog(final String title, final String waNumber, final String branchJson) {
        referdialog = new Dialog(getActivity());
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.branches_layouts);
        recyclerView = (RecyclerView) referdialog.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        branchesAdapter = new BranchesAdapter(getActivity(), branchList);
        recyclerView.setAdapter(branchesAdapter);
        branchesAdapter.setOnItemClickListener(new BranchesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try{
                    Intent gr = new Intent(getActivity(), ReachUsActivity.class);
                    gr.putExtra("title", title);
                    gr.putExtra("w_number", waNumber);
                    gr.putExtra("json", branchJson);
                    gr.putExtra("selectedIndex", position);
                    startActivity(gr);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Dismissed even if starting the activity threw, so the dialog never stays open
                // after a tap.
                referdialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
        referdialog.show();
    }

    /**
     * Logs the screen view each time the fragment resumes, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logScreenAnalytics(getActivity(), "Reach Us Fragment", "Reach Us Fragment");
    }
}
