/*
 * Supplies BranchListData names to an AdapterView, showing each branch name in one of two row
 * layouts. The three-argument constructor can select the layout meant for a sheet; the
 * two-argument one always uses the default row layout.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.velbeno.Models.crm.BranchListData;
import in.velbeno.R;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryDPAdapter extends BaseAdapter {
    Context cx;
    List<BranchListData> list;
    LayoutInflater inflater;
    boolean callFromSheet = false;
    public SubCategoryDPAdapter(Context cx, ArrayList<BranchListData> list) {
        this.cx = cx;
        this.list = list;
        this.inflater = (LayoutInflater.from(cx));
    }

    public SubCategoryDPAdapter(Context cx, ArrayList<BranchListData> list, boolean callFromSheet) {
        this.cx = cx;
        this.list = list;
        this.inflater = (LayoutInflater.from(cx));
        this.callFromSheet = callFromSheet;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell branches apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. Both layouts must
        // contain a TextView with the id textView.
        View v;
        if (callFromSheet)
            v = inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);
        else
            v = inflater.inflate(R.layout.branch_list_item_row, null);
        BranchListData item = list.get(i);
        ((TextView) v.findViewById(R.id.textView)).setText(item.getBranch_name());
        return v;
    }
}
