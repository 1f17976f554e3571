package in.velbeno.Adapters;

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

/**
 * Binds GridMenuData into asia_dashboard_row_item tiles. Each tile loads two images: the coloured
 * photo into the icon and the plain photo into the background.
 */
public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.MyViewHolder> {

    // contains the reference of the Activity from witch it will call
    Activity activity;
    private List<GridMenuData> countryList;
    /**
     * The listener set on this instance receives clicks from this instance's rows, and it is
     * held for as long as the adapter is.
     */
    private ClickListener clickListener;

    /**
     * Updates the given list of countries.
     *
     * @param listData New data set
     */
    public void updateList(List<GridMenuData> listData) {
        // Keeps the given list reference, not a copy, and redraws every row.
        countryList = listData;
        notifyDataSetChanged();
    }

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private TextView countryName;
        private ImageView countryPhoto, bg_Image;
        private CardView dashboardCard;
        private RelativeLayout main_background;

        public MyViewHolder(View view) {
            super(view);
            // The whole row is the click target. Child views with their own listeners take taps
            // before it.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);



            main_background = itemView.findViewById(R.id.main_background);
            countryName = itemView.findViewById(R.id.title);
            countryPhoto = itemView.findViewById(R.id.icon);
            bg_Image =  itemView.findViewById(R.id.bg_Image);

            dashboardCard =  itemView.findViewById(R.id.dashboardCard);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a data change is still
            // pending layout. The listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so onItemClick also fires when the
            // finger lifts.
            return false;
        }
    }

    /**
     * Adapter constructor
     *
     * @param activity    Activity hosting the list
     * @param countryList List of countries to be bind to the recycler view
     */
    public DashboardMenuAdapter(Activity activity, List<GridMenuData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // This lookup sits outside the try, so a bad position throws. Failures inside the try are
        // only printed.
        GridMenuData gridMenuData = countryList.get(position);
        try {
            holder.countryName.setText(gridMenuData.getName());
            L.e(gridMenuData.getPhoto());
            // NO_CACHE makes Picasso skip its disk cache and load through the network on every
            // bind. A failed load shows profile_placeholder.
            Picasso.with(activity).load(gridMenuData.getColored_photo()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(holder.countryPhoto);
            Picasso.with(activity).load(gridMenuData.getPhoto()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(holder.bg_Image);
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
        return new MyViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.asia_dashboard_row_item, parent, false));
    }

    /**
     * The interface of item click listener
     */
    public interface ClickListener {
        public void onItemClick(int position, View v);
        public void onItemLongClick(int position, View v);
    }

    /**
     * Setting the item click listener to the variable
     *
     * @param clickListener listener for this instance
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
