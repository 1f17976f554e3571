/*
 * Shows the student's referral code stored in AppPreferences and offers a share button that sends
 * it as plain text through the system chooser. It also sets the host's action bar title to the one
 * given to newInstance and re-enables the drawer indicator, so the host must be a HomeActivity.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;

/**
 * Refer a friend (menu action 6): shows the student's unique code, which HomeActivity fetches at start,
 * and shares it.
 */
public class ReferFragment extends Fragment {
    /**
     * Static and shared by all instances, so the title from the last newInstance call wins.
     */
    static String frgTitle = "";
    private Context context;

    public static ReferFragment newInstance(String title) {
        ReferFragment fragment = new ReferFragment();
        frgTitle = title;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        TextView referCode = view.findViewById(R.id.referCode);
        Button shareBtn = view.findViewById(R.id.shareBtn);
        String code = AppPreferences.getUniqueCode(context);
        referCode.setText(code);
        shareBtn.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The code is read once when the view is made. The message reads like "Join me on <app
            // name> with my code <code>".
            share.putExtra(Intent.EXTRA_TEXT, "Join me on " + getString(R.string.app_name) + " with my code " + code);
            startActivity(Intent.createChooser(share, "Refer a friend"));
        });
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        return view;
    }
}
