/*
 * Adapts a list of remark status records to a spinner: each row is the list-item layout with its
 * one text view set to the record's status name. The count, the item lookup and the row text all
 * read the list passed to the constructor.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.Models.crm.RemarkStatusData;
import in.velbeno.R;

/**
 * Shows task statuses by name in a spinner.
 */
public class RemarkStatusAdapter extends BaseAdapter {
    Context cx;
    /**
     * The caller's own list is stored, not a copy.
     */
    List<RemarkStatusData> list;
    LayoutInflater inflater;

    public RemarkStatusAdapter(Context cx, ArrayList<RemarkStatusData> list) {
        this.cx = cx;
        this.list = list;
        this.inflater = LayoutInflater.from(cx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the item at position 2 has id 2 whatever record sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.branch_list_item_row, null);
        TextView textView = convertView.findViewById(R.id.textView);
        textView.setText(list.get(position).getStatusName());
        return convertView;
    }
}
