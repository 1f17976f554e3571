/*
 * Supplies BranchListData items to an AdapterView as single text rows, each showing a branch name.
 * The three-argument constructor can pick the sheet variant of the row layout; the two-argument
 * one keeps the default row.
 */
package in.velbeno.Adapters.crm;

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

public class BranchListAdapter extends BaseAdapter {
    Context cx;
    List<BranchListData> list;
    LayoutInflater inflater;
    boolean callFromSheet=false;

    public BranchListAdapter(Context cx, ArrayList<BranchListData> list) {
        this.cx=cx;
        this.list=list;
        this.inflater=LayoutInflater.from(cx);
    }

    public BranchListAdapter(Context cx, ArrayList<BranchListData> list, boolean callFromSheet) {
        this.cx=cx;
        this.list=list;
        this.inflater=LayoutInflater.from(cx);
        this.callFromSheet = callFromSheet;
    }

    @Override
    public int getCount() {
        return  list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, with the layout chosen by callFromSheet, instead of
        // reusing convertView. Both layouts need a TextView with id textView.
        if(callFromSheet){
            convertView=inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);

        }else {
            convertView=inflater.inflate(R.layout.branch_list_item_row, null);
        }

        BranchListData data=list.get(position);
        TextView textView=convertView.findViewById(R.id.textView);
        textView.setText(data.getBranch_name());
        return convertView;
    }
}
