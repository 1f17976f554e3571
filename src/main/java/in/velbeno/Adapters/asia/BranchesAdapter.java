/*
 * Shows one row per branch record with its office name and reports taps by position. Taps on the
 * inner layout and on the holder's itemView both reach the listener. updateList swaps the whole
 * list and redraws every row.
 */
package in.velbeno.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.GRBranchData;
import in.velbeno.R;

import java.util.List;

/**
 * Lists branch office names. Clicks go to the ClickListener of this instance, set
 * through setOnItemClickListener.
 */
public class BranchesAdapter extends RecyclerView.Adapter<BranchesAdapter.MyViewHolder> {


    Activity activity;
    private List<GRBranchData> countryList;

    private ClickListener clickListener;

    /**
     * Replaces the reference rather than merging, and notifyDataSetChanged then rebinds every
     * visible row without item animations.
     */
    public void updateList(List<GRBranchData> listData) {
        this.countryList = listData;
        notifyDataSetChanged();
    }

    public BranchesAdapter(Activity activity, List<GRBranchData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        GRBranchData data = countryList.get(position);
        // Binding errors are printed and swallowed, so a bad record leaves its row partly filled
        // instead of stopping the list.
        try {
            holder.name.setText(data.getOffice_name());

            // This path reports the position captured when the row was bound, while a tap on
            // itemView outside this layout reports getAdapterPosition at tap time. Both paths need
            // setOnItemClickListener to have been called first.
            holder.mainCardLayout.setOnClickListener(view -> {
                clickListener.onItemClick(position, view);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.branches_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name;
        ImageView image;
        LinearLayout mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = (TextView) view.findViewById(R.id.name);

            image = (ImageView) view.findViewById(R.id.image);
            mainCardLayout = (LinearLayout) view.findViewById(R.id.mainLay);


        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback for row taps; position is the adapter index of the tapped branch.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
