/*
 * Binds each campus's title and info text into a recycler row. The list is swapped whole by
 * updateList, which redraws every row.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.CampusData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The campuses of an institute or course: name and description.
 */
public class CampusAdapter extends RecyclerView.Adapter<CampusAdapter.ViewHolder> {

    /**
     * Replaced as a whole by updateList, and the row count comes from it directly.
     */
    ArrayList<CampusData> campuses;
    Context context;

    public CampusAdapter(Context context, ArrayList<CampusData> campuses) {
        this.context = context;
        this.campuses = campuses;
    }

    public void updateList(ArrayList<CampusData> campuses) {
        this.campuses = campuses;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campus_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            CampusData data = campuses.get(position);
            // A null entry skips binding, so the row keeps whatever text its holder last showed.
            if (data != null) {
                viewHolder.titleTxt.setText(data.getTitle());
                viewHolder.infoTxt.setText(data.getInfo());
            }
        } catch (Exception e) {
            // Binding errors are logged and the row is left as it was, instead of stopping the
            // list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return campuses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, infoTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.title);
            infoTxt = itemLayoutView.findViewById(R.id.info);
        }
    }
}
