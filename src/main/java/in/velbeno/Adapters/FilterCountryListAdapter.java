package in.velbeno.Adapters;

import android.content.Context;

import in.velbeno.Adapters.crm.BranchListAdapter;
import in.velbeno.Models.crm.BranchListData;

import java.util.ArrayList;

/**
 * A filter spinner of countries: rows of BranchListData, id and name, shown as the branch list shows them.
 */
public class FilterCountryListAdapter extends BranchListAdapter {

    public FilterCountryListAdapter(Context cx, ArrayList<BranchListData> list) {
        super(cx, list);
    }
}
