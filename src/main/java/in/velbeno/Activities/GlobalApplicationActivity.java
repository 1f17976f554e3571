package in.velbeno.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import in.velbeno.Adapters.GlobalProfileAdapter;
import in.velbeno.R;
import in.velbeno.Utils.CustomViewPager;

/**
 * The global application: four steps (personal details, support, education and work, exams) that
 * store what the student enters in the local database; the last step hands it to
 * GlobalProfileFutureUpdateService. Started for a result by the course list's apply path.
 */
public class GlobalApplicationActivity extends AppCompatActivity {

    public interface onChange {
        void onChange(int pos);
    }

    private CustomViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_application);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Global Application: Step-1");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        viewpager = findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new GlobalProfileAdapter(getSupportFragmentManager(), pos -> viewpager.setCurrentItem(pos)));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setTitle("Global Application: Step-" + (position + 1));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (viewpager.getCurrentItem() > 0) {
            viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }
}
