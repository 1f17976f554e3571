/*
 * Builds a two-page tab screen inside HomeActivity: a ViewPager holding an upcoming-events page
 * and a my-events page, linked to a TabLayout. It also resets the action bar to a plain titled bar
 * with the drawer icon. Page changes are forwarded to a static TabListener. The filter menu item
 * opens EventFilterActivity with the last city and country filters. When that screen returns, the
 * filters are kept in this fragment and the result is passed on to whichever page is showing.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import in.velbeno.Activities.EventFilterActivity;
import in.velbeno.Adapters.ViewPagerAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.R;

/**
 * The student's events screen (menu action 11): the upcoming events and the student's own events in two
 * tabs. It reports the selected tab to the listener EventFragment sets, and opens the event filter for
 * the tab on screen, whose list receives the filter screen's result (58).
 */
public class EventTabFragment extends Fragment {

    public interface TabListener {
        void onTabSelected(int tab);
    }

    /**
     * Static, so one listener is shared by every instance and outlives any single fragment; it
     * stays null until setListener is called.
     */
    private static TabListener listener;
    /**
     * Also static: newInstance writes it and restoreActionbar reads it, so the title from the most
     * recent newInstance call wins.
     */
    static String frgTitle = "";

    private Context context;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Both start empty and are replaced by whatever the filter screen returns, then sent back to
     * that screen the next time it opens.
     */
    private String cityFilter = "";
    private ArrayList<String> countryFilter = new ArrayList<>();

    public static EventTabFragment newInstance(String title) {
        EventTabFragment fragment = new EventTabFragment();
        frgTitle = title;
        return fragment;
    }

    public static void setListener(TabListener tabListener) {
        listener = tabListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for restoreActionbar, which casts it to AppCompatActivity and HomeActivity, so the
        // host must be a HomeActivity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_tab, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(UpcommingEventFragment.newInstance(), "UPCOMING EVENTS");
        adapter.addFrag(EventFragment.newInstance(), "MY EVENTS");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fires only when the page changes, not for the first page shown at start.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
        restoreActionbar();
        return view;
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this call, onCreateOptionsMenu is never invoked and the filter item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            Intent intent = new Intent(getActivity(), EventFilterActivity.class);
            intent.putExtra("cityFilter", cityFilter);
            intent.putStringArrayListExtra("countryFilter", countryFilter);
            startActivityForResult(intent, 58);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Keeps the chosen filters for the next opening and hands the result to the list on screen. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 58 && data != null) {
            cityFilter = data.getStringExtra("cityFilter");
            countryFilter = data.getStringArrayListExtra("countryFilter");
            // The page at the current tab receives the same request code, result and data, so its
            // own handler can apply the filters; the other page is not told.
            Fragment page = (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
