/*
 * Backs a filterable list of study areas: each row shows an item's study name, and the list can be
 * filtered by a typed prefix. getCount, getItem and getView all read dataList. ListFilter copies
 * dataList into dataListAllItems on its first run, matches later prefixes against that copy, and
 * publishes each result back into dataList. updateData replaces dataList but leaves the copy in
 * place, so later filtering still searches the list that existed on the first run.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import in.velbeno.Models.AreaOfStudyData;
import in.velbeno.R;

import java.util.ArrayList;
import java.util.List;

public class AreaOfStudyAdapter extends ArrayAdapter {
    private List<AreaOfStudyData> dataList;
    private Context mContext;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();
    private List<AreaOfStudyData> dataListAllItems;

    public AreaOfStudyAdapter(Context context, int resource, List<AreaOfStudyData> storeDataLst) {
        super(context, resource, storeDataLst);
        // getCount and getItem are overridden to read this field rather than the superclass's own
        // storage, so each published filter result changes what the view shows.
        dataList = storeDataLst;
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AreaOfStudyData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(itemLayout, parent, false);
        }
        // The layout passed as resource must contain a TextView with id countryName; a recycled
        // view is reused as it is.
        TextView strName = (TextView) view.findViewById(R.id.countryName);
        strName.setText(getItem(position).getStudyName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public void updateData(List<AreaOfStudyData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Filter runs performFiltering on a worker thread; the copy is made only once, on the
            // first call.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>(dataList);
                }
            }
            // A null or empty prefix restores the full copied list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // The match is a case-insensitive prefix match: "eng" matches "Engineering" but
                // not "Software Engineering".
                String searchStr = prefix.toString().toLowerCase();
                ArrayList<AreaOfStudyData> matchValues = new ArrayList<>();
                for (AreaOfStudyData dataItem : dataListAllItems) {
                    if (dataItem.getStudyName().toLowerCase().startsWith(searchStr)) {
                        matchValues.add(dataItem);
                    }
                }
                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread. A count of 0 invalidates the list, but the empty
            // result still becomes dataList.
            if (results.values != null) {
                dataList = (ArrayList<AreaOfStudyData>) results.values;
            } else {
                dataList = null;
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
