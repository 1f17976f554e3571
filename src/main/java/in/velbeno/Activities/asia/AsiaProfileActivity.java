/*
 * Shows the signed-in student's stored name, email and photo, and fetches from the server how
 * complete the profile is, filling a progress bar and a percentage label. The edit button opens
 * YourProfileActivity in edit mode. Because everything is refreshed in onResume, changes made
 * there show on return.
 */
package in.velbeno.Activities.asia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.net.URLEncoder;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

/**
 * The student's profile overview, opened from the drawer header: photo, name, email and how complete
 * the profile is, with the way to edit it.
 */
public class AsiaProfileActivity extends AppCompatActivity {
    ProgressBar profileProgress;
    TextView profilePercentageText;
    ImageView profileImage;
    TextView name;
    TextView email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asia_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Profile");
        toolbar.setNavigationOnClickListener(v -> finish());
        profileImage = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        profileProgress = findViewById(R.id.profileProgress);
        profilePercentageText = findViewById(R.id.profilePercentageText);
        Button editProfile = findViewById(R.id.editProfile);

        editProfile.setOnClickListener(v -> {
            Intent in = new Intent(this, YourProfileActivity.class);
            in.putExtra("isEdit", true);
            in.putExtra("title", "Your Profile");
            startActivity(in);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        name.setText(AppPreferences.getName(this));
        email.setText(AppPreferences.getEmail(this));
        // An empty stored image means no photo, so the layout's own image stays. NO_CACHE makes
        // Picasso fetch the photo again instead of using a cached copy, so a newly uploaded photo
        // at the same address shows.
        if (!AppPreferences.getImage(this).equals("")) {
            Picasso.with(this).load(AppPreferences.getImage(this)).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder).into(profileImage);
        }
        // Without a connection the stored details still show; only the percentage is skipped.
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
            return;
        }
        String data = "";
        try {
            // If encoding throws, data stays empty and the request is still sent.
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(result -> {
            try {
                L.e("Profile Percentage : " + result);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("Code") == 200) {
                    // The percentage comes from completed_percentage_id; a value of 75 sets the
                    // bar to 75 and the label to "75%".
                    int percentage = jsonObject.getJSONObject("Payload").getInt("completed_percentage_id");
                    profileProgress.setProgress(percentage);
                    profilePercentageText.setText(percentage + "%");
                } else {
                    AppUtils.toast(this, jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.GetProfilePercentage);
    }
}
