/*
 * Shows dashboard tiles from a list of GridMenuData. Each tile has a title, an icon loaded from
 * the coloured photo and a background loaded from the plain photo through Picasso. Taps and long
 * presses on a tile go to the single ClickListener with the tile's adapter position. updateList
 * swaps in a whole new list and rebinds every tile.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.velbeno.Models.GridMenuData;
import in.velbeno.R;
import in.velbeno.log.L;

import java.util.List;

public class SchoolDashboardAdapter extends RecyclerView.Adapter<SchoolDashboardAdapter.MyViewHolder> {
    /**
     * This belongs to this adapter instance, and the last setter wins. It is not
     * null-checked, so it must be set before any tile is tapped.
     */
    private ClickListener clickListener;

    /**
     * Held by reference, not copied, and read directly by getItemCount, so it must not be null.
     */
    private List<GridMenuData> countryList;
    Activity activity;

    public void updateList(List<GridMenuData> listData) {
        countryList = listData;
        notifyDataSetChanged();
    }

    public SchoolDashboardAdapter(Activity activity,List<GridMenuData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GridMenuData album = countryList.get(position);
        // An exception anywhere in this block, a null entry included, is only logged and leaves
        // the tile partly filled.
        try {
            holder.countryName.setText(album.getName());
            L.e(album.getPhoto());
            Picasso.with(activity).
                    load(album.getColored_photo())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(holder.countryPhoto);
            Picasso.with(activity).load(album.getPhoto()).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder).into(holder.bg_Image);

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
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_dashboard_item_row, parent, false);

        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(ClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView countryName;
        private ImageView countryPhoto;
        private ImageView bg_Image;
        private RelativeLayout main_background;
        private CardView dashboardCard;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            main_background = view.findViewById(R.id.main_background);
            countryName = view.findViewById(R.id.title);
            countryPhoto = view.findViewById(R.id.icon);
            bg_Image = view.findViewById(R.id.bg_Image);
            dashboardCard = view.findViewById(R.id.dashboardCard);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so lifting the finger afterwards
            // also fires onClick and onItemClick for the same tile.
            return false;
        }
    }
}
