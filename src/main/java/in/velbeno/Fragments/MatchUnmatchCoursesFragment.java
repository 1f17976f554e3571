/*
 * Shows a course screen whose tabs come from a server configuration. When the view is created and
 * a connection is available, it requests the partner configuration using the stored user and agent
 * IDs. The response callback parses it, builds a pager with up to two child pages (a match page
 * and a courses page), links the tab strip to it and resets the action bar. Which pages exist, and
 * in what order, depends on flags that parseJson reads into instance fields, so setupViewPager
 * must run after parseJson. Selecting a tab calls callFromParent on the page being shown.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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

public class MatchUnmatchCoursesFragment extends Fragment {

    /**
     * Static, so each newInstance call overwrites the title for every instance; restoreActionbar
     * puts this value on the action bar.
     */
    static String frgTitle="";
    /**
     * Set in onAttach, which runs before onCreateView, so the toast and restoreActionbar can use
     * it.
     */
    private Context context;


    public static MatchUnmatchCoursesFragment newInstance(String title) {
        frgTitle=title;
        return new MatchUnmatchCoursesFragment();
    }


    static String jsonResponse = "{}";

    public static MatchUnmatchCoursesFragment newInstance(String title, String jsonResponseArgs) {
        frgTitle=title;
        jsonResponse = jsonResponseArgs;
        return new MatchUnmatchCoursesFragment();
    }

    MatchCoursesFragment matchCoursesFragment;
    CourcesFragment courcesFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    CoordinatorLayout coordinatorLayout;
    private TextView message;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_unmatch_courses, container, false);
        mFirebaseAnalytics =FirebaseAnalytics.getInstance(getActivity());
        coordinatorLayout = view.findViewById(R.id.coordinateLayout);
        viewPager = view.findViewById(R.id.viewpager);
        message = view.findViewById(R.id.message);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Returns the page that is already added rather than a new one. The page type
                // is checked, since the tab order depends on which flags are true.
                Object page = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                // The found page is kept in the matching field, so these fields hold the most
                // recently selected page of each type.
                if(page instanceof MatchCoursesFragment){
                    matchCoursesFragment = (MatchCoursesFragment) page;
                    matchCoursesFragment.callFromParent();
                }else if(page instanceof CourcesFragment){
                    courcesFragment = (CourcesFragment) page;
                    courcesFragment.callFromParent();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Without a connection the pager never gets an adapter and no tabs are built.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAgentDetails();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    private void restoreActionbar() {

        // Requires the host to be an AppCompatActivity with a support action bar, and also a
        // HomeActivity; otherwise the cast throws, and the download callback catches it before any
        // redirect.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }



    /**
     * These default to false and change only when the response has is_display_tabs set to true;
     * with both false the adapter has no pages.
     */
    boolean is_match_title = false;
    boolean is_featured_title = false;
    String match_title = "",featured_title="";
    /**
     * Pages are added in a fixed order, match then featured, so indices shift: with both flags
     * true the featured page is index 1, but with only is_featured_title true it is index 0.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (is_match_title){
            adapter.addFragment(MatchCoursesFragment.newInstance(), match_title);
        }

        if (is_featured_title){
            adapter.addFragment(CourcesFragment.newInstance(), featured_title);
        }
        viewPager.setAdapter(adapter);

    }

    /**
     * Holds fragments and titles in two parallel lists, so entry i of each belongs to the same
     * page; addFragment does not notify the pager, so all pages are added before setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment rather than creating a new one;
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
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


    // Reads the tab configuration; tab flags and titles are only taken when tabs are displayed
    public void parseJson(String jsonString) {
        

        try {
            // Both views start hidden, so a non-200 code, a missing key or a parse exception
            // leaves neither the message nor the tabs shown.
            message.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            L.e("Agent Details : " + jsonString);
            JSONObject jObj = new JSONObject(jsonString);

            int code = jObj.getInt("Code");

            if (code == 200) {
                String symbole = jObj.getString("Message");

                if (jObj.has("Payload")) {
                    JSONObject PayloadObj = jObj.getJSONObject("Payload");

                    if (PayloadObj.has("course_tabs")) {

                        JSONObject dataObj = PayloadObj.getJSONObject("course_tabs");

                        if (dataObj.has("is_display_tabs")) {
                            if (dataObj.getBoolean("is_display_tabs")) {
                                message.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);

                                if (dataObj.has("is_match_title")) {

                                    is_match_title = dataObj.getBoolean("is_match_title");
                                }

                                if (dataObj.has("is_featured_title")) {

                                    is_featured_title = dataObj.getBoolean("is_featured_title");
                                }

                                if (dataObj.has("match_title")) {

                                    match_title = dataObj.getString("match_title");
                                }

                                if (dataObj.has("featured_title")) {

                                    featured_title = dataObj.getString("featured_title");
                                }
                            } else {
                                // When tabs are turned off, the server's message text is shown in
                                // their place.
                                message.setVisibility(View.VISIBLE);

                                message.setText(dataObj.getString("message"));
                                tabLayout.setVisibility(View.GONE);
                            }
                        }
                    }


                }


            }

        } catch (Exception e) {
            // A JSON failure is only printed; fields read before the failure keep their new
            // values.
            e.printStackTrace();
        }

    }

    public void goToPerfectMatch() {
        // Index 0 is the Perfect Match tab.
        viewPager.setCurrentItem(0);

    }

    private void GetAgentDetails() {

        // Stays empty if encoding throws, because the assignment happens only after both values
        // are encoded.
        String postParameters = "";
        try {
            // Builds a URL-encoded form string such as user_id=12&agentkey=7, where the second key
            // name comes from AppUtils.Key.KEY_AGENT_ID.
            postParameters = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(postParameters);
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(new ServerConnector.DataDowmloadListener() {
            @Override
            public void onDownloadComplete(String response) {



                try {

                    // parseJson must run first, since setupViewPager reads the flags and titles it
                    // sets.
                    parseJson(response);
                    setupViewPager(viewPager);
                    // Keeps up to two pages on each side of the current one alive, which covers
                    // both possible pages, so switching tabs does not destroy either.
                    viewPager.setOffscreenPageLimit(2);
                    // Creates one tab per adapter page, labelled by getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);
                    restoreActionbar();
                    // The screen jumps to the second page only when the stored redirection flag is
                    // 1; the flag is reset to 0 first, so the jump happens once.
                    if (AppUtils.getSearchCourseTabRediretion(getActivity())!=1){
                        return;
                    }

                    AppUtils.setSearchCourseTabRediretion(getActivity(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                try {
                    // Index 1 is the featured page only when both flags are true; any failure here
                    // is ignored.
                    viewPager.setCurrentItem(1);
                } catch (Exception ex) {

                }



            }
        });
        serverConnector.execute(new String[]{"https://www.agents-portal.example/apknew/rest/agents/partner/configurations.php"});
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a screen view each time the fragment resumes; mFirebaseAnalytics is set in
        // onCreateView, which runs before onResume.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Search Courses");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,"SearchCourseFragment");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
