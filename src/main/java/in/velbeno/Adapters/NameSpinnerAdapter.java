/*
 * A generic BaseAdapter for spinners; a subclass fits it to a model type by supplying one row's
 * text in nameOf. The closed spinner and its open drop-down both go through row, which differs
 * between them only in the platform layout it inflates. Both platform layouts hold a TextView with
 * id text1.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A spinner over a list of items, each shown by its name; the list can be swapped for a new one.
 */
public abstract class NameSpinnerAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<T> list;

    protected NameSpinnerAdapter(Context context, ArrayList<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** The text a row shows for the item. */
    protected abstract String nameOf(T item);

    public void updateList(ArrayList<T> list) {
        // Swaps the reference without copying; notifyDataSetChanged then makes the spinner re-read
        // getCount and every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than an item and can point at a
        // different item after updateList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View row(int layout, int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and sets its text either way, so a reused row
        // never keeps an earlier item's name.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(nameOf(list.get(position)));
        return view;
    }
}
