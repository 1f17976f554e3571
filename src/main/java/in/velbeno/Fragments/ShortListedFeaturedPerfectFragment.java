/*
 * Shows a shortlist screen with up to two course tabs and two buttons for reaching an agent by
 * phone or WhatsApp. When the view is created, the agent's phone and WhatsApp numbers are read
 * from the JSON passed to newInstance. If the device is online, it then requests the partner
 * configuration from the server. The reply goes to parseJson, which sets the tab flags and titles;
 * only after that does setupViewPager read them to decide which child pages to add, and the action
 * bar title is set last. Selecting a tab asks the visible child page to refresh, and every resume
 * logs a screen_view analytics event.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShortListedFeaturedPerfectFragment extends Fragment implements View.OnClickListener {

    /**
     * Fallback title, read only when the fragment has no arguments; it holds whatever the most
     * recent newInstance call passed.
     */
    static String frgTitle = "";
    CardView callNow,whatsAppCounsellor;
    FeaturedShortListedFragment featuredShortListedFragment;
    AsiaShortListedCourseFragment asiaShortListedCourseFragment;
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView message;
    CoordinatorLayout coordinatorLayout;

    /**
     * Filled by parseJson from the course_tabs block; both flags start false, so without a valid
     * reply setupViewPager adds no page and the pager stays empty.
     */
    boolean is_match_title = false;
    boolean is_featured_title = false;
    String match_title = "";
    String featured_title = "";
    /**
     * An empty string means "not available": onClick checks against "" before dialing or opening
     * WhatsApp, and parseJsonForNumber only overwrites these with non-empty values.
     */
    String agent_phone_number = "";
    String agent_whatsapp_number = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Fallback for the data argument, used by onCreateView only when getArguments() is null.
     */
    static String json = "";

    public ShortListedFeaturedPerfectFragment() {
        // Required empty public constructor
    }

    /**
     * Title and data are stored in the arguments, so each instance, including one recreated
     * through the empty constructor, reads its own values. The static fields keep the latest ones.
     */
    public static ShortListedFeaturedPerfectFragment newInstance(String title,String data) {
        ShortListedFeaturedPerfectFragment fragment = new ShortListedFeaturedPerfectFragment();
        frgTitle = title;
        json = data;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_short_listed_featured_perfect, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.coordinateLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        message = (TextView) view.findViewById(R.id.message);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page type is checked, since the order depends on which pages
                // setupViewPager added. instantiateItem returns the fragment
                // already added for that position rather than a new one.
                Object page = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (page instanceof AsiaShortListedCourseFragment) {
                    asiaShortListedCourseFragment = (AsiaShortListedCourseFragment) page;
                    asiaShortListedCourseFragment.callFromParent();
                } else if (page instanceof FeaturedShortListedFragment) {
                    featuredShortListedFragment = (FeaturedShortListedFragment) page;
                    featuredShortListedFragment.callFromParent();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        callNow = view.findViewById(R.id.callNow);
        whatsAppCounsellor = view.findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        // The agent numbers come from the JSON handed to newInstance, not from the configuration
        // reply requested below.
        parseJsonForNumber(getArguments() != null ? getArguments().getString("data", json) : json);
        // When offline no request is sent, so the tabs are never built and restoreActionbar is not
        // called from here.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAgentDetails();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Changes the numbers only for a Code of "200" (compared as text, case ignored) with a Payload
     * object. Empty values and the literal text "null" are skipped, so the earlier value,
     * initially "", is kept. A null or non-JSON string throws inside the try, is printed, and
     * leaves both numbers unchanged.
     */
    public void parseJsonForNumber(String resultStr) {

        try {
            JSONObject rootObj = new JSONObject(resultStr);
            String code = rootObj.getString("Code");
            if ("200".equalsIgnoreCase(code)) {
                if (rootObj.has("Payload")) {
                    JSONObject objPayload = rootObj.getJSONObject("Payload");

                        // The same local is reused for the WhatsApp value below.
                        String app_agent_mobile;
                        if (objPayload.has("app_agent_mobile")) {
                            app_agent_mobile = objPayload.getString("app_agent_mobile");
                            if (!"".equals(app_agent_mobile) && !"null".equals(app_agent_mobile)) {
                                agent_phone_number = app_agent_mobile;
                            }
                        }
                        if (objPayload.has("app_agent_whatsup")) {
                            app_agent_mobile = objPayload.getString("app_agent_whatsup");
                            if (!"".equals(app_agent_mobile) && !"null".equals(app_agent_mobile)) {
                                // Only the plus sign is removed here, e.g. "+1 555 0100" becomes
                                // "1 555 0100"; openWhatsApp later strips the separators, giving
                                // "15550100".
                                agent_whatsapp_number = app_agent_mobile.replace("+", "");
                            }
                        }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Precondition: the host is an AppCompatActivity with a support action bar and is a
     * HomeActivity, as the casts require. It is called inside the server callback's try block, so
     * an exception here is printed and not rethrown.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Pages are added in a fixed order, match page first and featured page second. With both flags
     * true the match tab is at position 0; with only one flag true, that page takes position 0.
     * Each call replaces the pager's adapter with a new one.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (is_match_title) {
            adapter.addFragment(AsiaShortListedCourseFragment.newInstance(), match_title);
        }
        if (is_featured_title) {
            adapter.addFragment(FeaturedShortListedFragment.newInstance(), featured_title);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is involved.
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }



    /**
     * Returns true only when the package manager finds a package with this name;
     * NameNotFoundException is the "not installed" signal.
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
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
        if (isWhatsappInstalled) {

            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            // When the package is missing, the user sees a toast and is sent to the store page for
            // it through a market: URI.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Keeps pages and titles in two parallel lists, so index i of one matches index i of the
     * other; addFragment appends to both together to keep that rule. FragmentPagerAdapter calls
     * getItem only for positions that have no fragment yet in the child fragment manager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Hides the message and the tabs first, so both stay hidden unless the reply has Code 200 and
     * a course_tabs block with is_display_tabs. When that value is true, the tabs show and each
     * flag or title present in the reply is copied; absent keys keep their previous values. When
     * it is false, the server's message text is shown instead. Any exception, such as a missing
     * "Message" or a non-JSON reply, is printed and stops parsing at that point.
     */
    public void parseJson(String resultStr) {
        try {
            message.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            L.e("Agent Details : " + resultStr);

            JSONObject jsonObject = new JSONObject(resultStr);

            int status = jsonObject.getInt("Code");

            if (status == 200) {
                jsonObject.getString("Message");

                //get Payload key and check
                if (jsonObject.has("Payload")) {
                    JSONObject payloadJsonObject = jsonObject.getJSONObject("Payload");

                    //get course_tabs key and check
                    if (payloadJsonObject.has("course_tabs")) {
                        JSONObject courseTabs = payloadJsonObject.getJSONObject("course_tabs");
                        if (courseTabs.has("is_display_tabs")) {
                            if (courseTabs.getBoolean("is_display_tabs")) {
                                message.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                if (courseTabs.has("is_match_title"))
                                    is_match_title = courseTabs.getBoolean("is_match_title");
                                if (courseTabs.has("is_featured_title"))
                                    is_featured_title = courseTabs.getBoolean("is_featured_title");

                                if (courseTabs.has("match_title"))
                                    match_title = courseTabs.getString("match_title");
                                if (courseTabs.has("featured_title"))
                                    featured_title = courseTabs.getString("featured_title");

                            } else {
                                message.setVisibility(View.VISIBLE);
                                message.setText(courseTabs.getString("message"));
                                tabLayout.setVisibility(View.GONE);
                            }

                        }

                    }//course_tabs
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a URL-encoded query from the stored user id and agent id and sends it as a GET, e.g.
     * ids "42" and "7" give "user_id=42&" followed by the agent-id key and "=7". In the listener
     * the order matters: setupViewPager reads the flags parseJson sets, and setupWithViewPager
     * takes its tab titles from the new adapter.
     */
    private void GetAgentDetails() {
        String result = "";
        String agentID = "";
        String userID = "";
        userID = AppPreferences.getID(getActivity());
        agentID = AppPreferences.getAgentID(getActivity());
        try {
            result = result + "user_id" + "=" + URLEncoder.encode(userID, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(agentID, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(result);
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    parseJson(data);
                    setupViewPager(viewPager);
                    // Keeps up to four pages on each side alive; with at most two pages, both stay
                    // in memory, so switching tabs does not recreate them.
                    viewPager.setOffscreenPageLimit(4);
                    tabLayout.setupWithViewPager(viewPager);
                    restoreActionbar();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute("https://www.agentportal.example/apknew/rest/agents/partner/configurations.php");
    }

    @Override
    public void onResume() {
        super.onResume();
        //Log Event
        try{
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", "ShortListed Courses");
            bundle.putString("screen_class", "ShortListedCoursesFragment");
            mFirebaseAnalytics.logEvent("screen_view", bundle);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
