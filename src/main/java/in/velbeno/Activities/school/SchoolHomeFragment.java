/*
 * Shows the school home page: it sets the action bar title from its argument and builds a
 * two-column grid of dashboard tiles from the saved menu. It then registers with SchoolHome to
 * receive fresh tiles. Tile taps either open a URL or ask the activity to display a route.
 */
package in.velbeno.Activities.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Models.GridMenuData;
import in.velbeno.R;
import in.velbeno.Utils.AppUtils;

/**
 * The school home page: the dashboard grid of the side-menu reply in a SchoolDashboardAdapter. A tile
 * of type "W" opens its page in the app, "EW" in the browser, any other its route on SchoolHome.
 */
public class SchoolHomeFragment extends Fragment {

    /**
     * The title travels in the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static SchoolHomeFragment newInstance(String title) {
        SchoolHomeFragment fragment = new SchoolHomeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_home, container, false);
        SchoolHome home = (SchoolHome) getActivity();
        home.getSupportActionBar().setTitle(getArguments().getString("title"));
        // Restores the drawer icon, which other pages may have swapped for the up arrow.
        home.toggle.setDrawerIndicatorEnabled(true);
        // Read from preferences, so the grid shows the last saved tiles before, or without, a new
        // menu reply.
        ArrayList<GridMenuData> gridMenuList = AppUtils.getGridMenuFromSharedPrefs(home);
        RecyclerView recyclerView = view.findViewById(R.id.dash_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(home, 2));
        SchoolDashboardAdapter adapter = new SchoolDashboardAdapter(home, gridMenuList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SchoolDashboardAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                GridMenuData item = gridMenuList.get(position);
                if ("W".equalsIgnoreCase(item.getType())) {
                    if (!"".equals(item.getUrl())) WebviewActivity.openPage(home, item.getName(), item.getUrl());
                } else if ("EW".equalsIgnoreCase(item.getType())) {
                    if (!"".equals(item.getUrl())) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                } else {
                    home.displayPage(item.getId());
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        // Refills the same list object the click handler reads, so tapped positions stay in line
        // with the tiles shown. Each new home fragment replaces the previously registered
        // listener.
        home.setUpdateMenuListenser(list -> {
            gridMenuList.clear();
            gridMenuList.addAll(list);
            adapter.updateList(gridMenuList);
        });
        return view;
    }
}
