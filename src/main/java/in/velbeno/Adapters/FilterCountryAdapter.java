/*
 * A BaseAdapter over a list of Country whose rows reuse the branch-list row layout and show
 * getName() in its textView. Each item's id is simply its position.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import in.velbeno.Models.Country;
import in.velbeno.R;

/**
 * Drop-down of the countries in the course filter, one name a row.
 */
public class FilterCountryAdapter extends BaseAdapter {
    private final ArrayList<Country> list;
    private final LayoutInflater inflater;

    public FilterCountryAdapter(Context cx, ArrayList<Country> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(cx);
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered, so a new row is inflated only when none is
        // free. The text is set either way, because a reused row still shows an earlier country.
        View v = convertView != null ? convertView : inflater.inflate(R.layout.branch_list_item_row, parent, false);
        ((TextView) v.findViewById(R.id.textView)).setText(list.get(i).getName());
        return v;
    }
}
