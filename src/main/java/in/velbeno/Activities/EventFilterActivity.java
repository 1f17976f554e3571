/*
 * Shows a two-tab filter screen, city and participating country, in a ViewPager. Filters passed in
 * by the caller go to the fragments, which send selections back through the two listener fields.
 * Apply asks both fragments to run their selection and returns the values with result code 58. The
 * clear menu item empties both filters and returns the same code.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.velbeno.Adapters.ViewPagerAdapter;
import in.velbeno.Fragments.filter.EventCityFragment;
import in.velbeno.Fragments.filter.EventCountryFragment;
import in.velbeno.R;

import java.util.ArrayList;

public class EventFilterActivity extends AppCompatActivity {


    ViewPagerAdapter adapter;
    private EventCityFragment eventCityFragment;
    private EventCountryFragment eventCountryFragment;
    public ViewPager viewPager;
    private Button applyButton;
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    /**
     * Written by listner1 when the city fragment reports a choice; getPreviousFilters can also set
     * it to null.
     */
    private String cityFilter = "";
    EventCityFragment.ApplyFilter listner1 = new EventCityFragment.ApplyFilter() {
        @Override
        public void apply(String value) {
            cityFilter = value;
        }
    };
    /**
     * listner2 replaces this reference with the list the country fragment reports.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    EventCountryFragment.ApplyFilter listner2 = new EventCountryFragment.ApplyFilter() {
        @Override
        public void apply(ArrayList<String> value) {
            countryFilter = value;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setTitle("Filter by");


        setUpView();
    }

    public void setUpView() {
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        applyButton = (Button) findViewById(R.id.applyBtn);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    /**
     * getPreviousFilters must run before the fragments are built, or setListner would pass them
     * the defaults. Tab order is city, then country.
     */
    private void setupViewPager(ViewPager viewPager) {
        getPreviousFilters();
        eventCityFragment = new EventCityFragment();
        eventCityFragment.setListner(listner1, cityFilter);

        eventCountryFragment = new EventCountryFragment();
        eventCountryFragment.setListner(listner2, countryFilter);


        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(eventCityFragment, "CITY");
        adapter.addFrag(eventCountryFragment, "PARTICIPATING COUNTRY");
        viewPager.setAdapter(adapter);

        applyButton = (Button) findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCityFragment != null) {
                    // The result is built from cityFilter and countryFilter right after these
                    // calls, so any value a fragment sends to its listener during them is
                    // included.
                    eventCityFragment.excuteSelection();
                }
                if (eventCountryFragment != null) {
                    eventCountryFragment.excuteSelection();
                }
                Intent intent = new Intent();
                intent.putExtra("cityFilter", cityFilter);
                intent.putStringArrayListExtra("countryFilter", countryFilter);
                // The caller must check for 58, not RESULT_OK, which is -1 on Android.
                setResult(58, intent);
                finish();
            }
        });
    }

    public void getPreviousFilters() {
        if (getIntent() != null) {
            // A missing city extra leaves the field null, replacing its default; a missing
            // country extra keeps the empty list.
            cityFilter = getIntent().getStringExtra("cityFilter");
            ArrayList<String> previousCountries = getIntent().getStringArrayListExtra("countryFilter");
            if (previousCountries != null) {
                countryFilter = previousCountries;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds itmes to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Empties both filters and the fragments' selections, then closes with the same result
            // code and extras as Apply.
            case R.id.clear: {
                if (eventCityFragment != null) {
                    cityFilter = "";
                    eventCityFragment.clearSelection();
                }

                if (eventCountryFragment != null) {
                    countryFilter.clear();
                    eventCountryFragment.clearSelection();
                }

                Intent intent = new Intent();
                intent.putExtra("cityFilter", cityFilter);
                intent.putStringArrayListExtra("countryFilter", countryFilter);
                setResult(58, intent);
                finish();
                Toast.makeText(EventFilterActivity.this, "All filters cleared", Toast.LENGTH_SHORT).show();

            }
            // Returning true marks the menu item as handled.
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
