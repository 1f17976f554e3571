package in.velbeno.Adapters;

import android.app.Activity;

import java.util.ArrayList;

import in.velbeno.Models.GridMenuData;

/**
 * The CRM dashboard grid: the same tiles as every home's dashboard menu.
 */
public class CRMDashboardMenuAdapter extends DashboardMenuAdapter {

    public CRMDashboardMenuAdapter(Activity activity, ArrayList<GridMenuData> list) {
        super(activity, list);
    }
}
