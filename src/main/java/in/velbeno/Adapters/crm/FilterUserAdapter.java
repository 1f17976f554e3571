/*
 * Supplies FilterUserData items to an AdapterView as single text rows showing each filter user
 * name. It reuses the branch list row layouts. The three-argument constructor can pick the sheet
 * variant, and the two-argument one keeps the default row.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.velbeno.Models.crm.FilterUserData;
import in.velbeno.R;

import java.util.ArrayList;
import java.util.List;

public class FilterUserAdapter extends BaseAdapter {
    Context cx;
    List<FilterUserData> list;
    LayoutInflater inflater;
    boolean callFromSheet=false;

    public FilterUserAdapter(Context cx, ArrayList<FilterUserData> list) {
        this.cx=cx;
        this.list=list;
        this.inflater=LayoutInflater.from(cx);
    }

    public FilterUserAdapter(Context cx, ArrayList<FilterUserData> list, boolean callFromSheet) {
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
        // Every item reports id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from the layout chosen by callFromSheet rather than
        // reusing convertView. Either layout must contain a TextView with id textView.
        if(callFromSheet){
            convertView=inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);

        }else {
            convertView=inflater.inflate(R.layout.branch_list_item_row, null);
        }

        FilterUserData data=list.get(position);
        TextView textView=convertView.findViewById(R.id.textView);
        textView.setText(data.getFilter_user_name());
        return convertView;
    }
}
