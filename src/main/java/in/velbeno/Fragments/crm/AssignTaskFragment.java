/*
 * Shows the CRM tasks as two tabs and offers a button that opens the task form. onAttach stores
 * the host context before onCreateView runs. onCreateView casts that context to AppCompatActivity
 * to set the title from the static crmtitle, and to CRMHome to turn on its drawer indicator, so
 * the host must be both. The pager's adapter builds AssignToMeFragment for page 0 and
 * AssignByMeFragment for page 1. The TabLayout takes its two titles from the same adapter through
 * setupWithViewPager.
 */
package in.velbeno.Fragments.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.TaskActivity;
import in.velbeno.R;

/**
 * The CRM tasks screen (route 103): the tasks assigned to the user and the tasks the user assigned,
 * as two tabs, and a button that opens a new task's form.
 */
public class AssignTaskFragment extends Fragment {

    /**
     * Static, so every instance shares one title, and the most recent newInstance call decides it.
     */
    private static String crmtitle;
    private Context context;

    public AssignTaskFragment() {
    }

    public static AssignTaskFragment newInstance(String title) {
        crmtitle = title;
        return new AssignTaskFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the casts in onCreateView and the Intent in the button's click handler.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign_task, container, false);
        // The action bar is used without a null check, so the host must supply one.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(crmtitle);
        ((CRMHome) context).toggle.setDrawerIndicatorEnabled(true);

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages live inside this fragment.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Creates a new page instance. FragmentPagerAdapter calls this only for positions
                // whose fragment it does not already hold.
                return position == 0 ? new AssignToMeFragment() : new AssignByMeFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Assigned To Me" : "Assigned By Me";
            }
        });
        ((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);

        FloatingActionButton addTask = view.findViewById(R.id.addTask);
        // Each tap starts TaskActivity with no extras.
        addTask.setOnClickListener(v -> startActivity(new Intent(context, TaskActivity.class)));
        return view;
    }
}
