/*
 * Shows the details of one application, using values taken from the launching intent: the student
 * name as the toolbar title, the course, university and country texts, the student image, and a
 * two-tab pager. onCreate reads every extra first, because setupViewPager builds both tab
 * fragments from course_id, student_id, application_id and comefrom. Tapping the university name
 * opens InstituteDetailActivity with the institute, course and country values. A screen-view
 * analytics event is logged when the screen opens.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Fragments.business.ApplicationCourseDetailsFragment;
import in.velbeno.Fragments.business.ApplicationStudentDetailsFragment;
import in.velbeno.R;

import java.util.ArrayList;
import java.util.List;

public class YourApplicationDetailActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled from intent extras in onCreate; each stays null when its extra is missing.
     */
    String title,image,course_name,university_name,country_name,course_id,student_id,institute_id;
    TextView course_nameTV,university_nameTv,country_nameTv;
    de.hdodenhof.circleimageview.CircleImageView iv_studentImage;
    private FirebaseAnalytics mFirebaseAnalytics;
    int application_id;
    /**
     * Starts as "", but getStringExtra("from") returns null when the extra is absent, and the
     * catch below resets it to "" only when an exception is thrown.
     */
    String comefrom="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_application_detail);

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Your Application details Fragment");
            b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "TaskFragment");

        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("student_name");
            image = intent.getStringExtra("image");
            course_name = intent.getStringExtra("course_name");
            university_name = intent.getStringExtra("university_name");
            country_name = intent.getStringExtra("country_name");
            course_id = intent.getStringExtra("course_id");
            student_id = intent.getStringExtra("student_id");
            institute_id = intent.getStringExtra("institute_id");
            // Defaults to 0 when the intent has no application_id extra.
            application_id = intent.getIntExtra("application_id",0);
            try {
                comefrom = intent.getStringExtra("from");
            } catch (Exception e) {
                e.printStackTrace();
                comefrom = "";
            }
        }

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Your Application details Activity");
            b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "YourApplicationDetailsAActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing student_name extra leaves title null.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        course_nameTV = findViewById(R.id.course_nameTV);
        course_nameTV.setText(course_name);

        university_nameTv = findViewById(R.id.university_nameTv);
        university_nameTv.setText(university_name);

        country_nameTv = findViewById(R.id.country_nameTv);
        country_nameTv.setText(country_name);

        iv_studentImage = findViewById(R.id.iv_studentImage);
        if(image != null) {
            if(!image.trim().isEmpty()) {
                String img = image.replace("http:", "https:");
                Picasso.with(YourApplicationDetailActivity.this).load(img).placeholder(R.drawable.ic_user_placeholder).into(iv_studentImage);
            }
        }

        // The student image extra is passed on under the "logo" key, and isFav is always sent as
        // false.
        university_nameTv.setOnClickListener(view -> {
            Intent i =  new Intent(this, InstituteDetailActivity.class);
            i.putExtra("instituteID",institute_id);
            i.putExtra("instituteName",university_name);
            i.putExtra("country",country_name);
            i.putExtra("courceID",course_id);
            i.putExtra("logo",image);
            i.putExtra("isFav",false);
            startActivity(i);
        });

        // Setup TabLayout and ViewPager
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The adapter has to be attached before setupWithViewPager, because the tabs take their
        // titles from the adapter's getPageTitle.
        setupViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of the addFragment calls sets the tab order: position 0 is course details and
     * position 1 is student details.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ApplicationCourseDetailsFragment.newInstance(course_id, comefrom), "Course Details");
        adapter.addFragment(ApplicationStudentDetailsFragment.newInstance(student_id, application_id, comefrom), "Students Details");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pairs each fragment with a tab title in two parallel lists, so index i in both lists
     * describes the same page. Nothing calls notifyDataSetChanged, so pages must be added before
     * the adapter is attached to the pager.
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

        /**
         * Appends to both lists together so their indexes stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
