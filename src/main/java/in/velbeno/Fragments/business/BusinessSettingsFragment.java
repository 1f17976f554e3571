package in.velbeno.Fragments.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.velbeno.Activities.BusinessAccountLoginActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Fragments.CRMSettingsFragment;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;

/**
 * Settings of the business user inside BusinessDashboardActivity: the CRM user's settings screen
 * (version, about, contact, notification switches, logout) with the business host and login.
 */
public class BusinessSettingsFragment extends CRMSettingsFragment {

    /** Static like the CRM screen's title: the last newInstance call wins. */
    static String frgTitle = "";

    public static BusinessSettingsFragment newInstance(String title) {
        frgTitle = title;
        return new BusinessSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crmsettings, container, false);
        Context context = getActivity();
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((BusinessDashboardActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setUpView(view);
        return view;
    }

    /** Confirming clears local tables and the stored login, then opens the business login. */
    @Override
    public void showLogoutAlert(final Activity ctx, String msg) {
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setPositiveButton("Yes", (dialog, id) -> {
                    deleteUserDataFromDb();
                    AppPreferences.Logout(ctx);
                    Intent intent = new Intent(ctx, BusinessAccountLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.dismiss())
                .create().show();
    }
}
