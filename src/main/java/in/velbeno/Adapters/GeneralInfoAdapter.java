/*
 * Shows the title of each GeneralInfoData entry as a list row and reports taps and long presses,
 * with the row's position, to a ClickListener. updateList swaps in a new list and redraws every
 * row. Each holder registers itself as both click and long-click handler on the whole row, and
 * calls into the listener set through setOnItemClickListener.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.GeneralInfoData;
import in.velbeno.R;

import java.util.List;

public class GeneralInfoAdapter extends RecyclerView.Adapter<GeneralInfoAdapter.MyViewHolder> {

    /**
     * Each instance of this adapter holds its own listener, which lives only as long as the adapter.
     */
    private ClickListener clickListener;
    Activity activity;
    private List<GeneralInfoData> countryList;

    /**
     * The new list replaces the old reference without copying it. notifyDataSetChanged then makes
     * every visible row bind again from the new list.
     */
    public void updateList(List<GeneralInfoData> listData) {
        countryList = listData;
        notifyDataSetChanged();
    }

    public GeneralInfoAdapter(Activity activity, List<GeneralInfoData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GeneralInfoData countryListData = countryList.get(position);
        // Any exception while setting the title, such as a null entry, is printed and the row
        // keeps the text its recycled view already had.
        try {
            holder.title.setText(countryListData.getTitle());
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_info_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView image;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            // Listeners go on the whole row, so a tap anywhere in it counts.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's place in the adapter data, or -1 (NO_POSITION) when
            // the item is no longer there.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false reports the long press as not consumed by this handler.
            clickListener.onItemLongClick(getAdapterPosition(), v);
            return false;
        }
    }
}
