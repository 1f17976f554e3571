/*
 * Shows study destinations as cards, each with a country name and an icon loaded through Picasso.
 * Tapping a card opens WebviewActivity with the country name and its link. updateList replaces the
 * list and redraws all rows. Card taps are handled inside onBindViewHolder, so the holder's own
 * click and long-click callbacks take no action.
 */
package in.velbeno.Adapters.asia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Models.CountryOfStudyData;
import in.velbeno.R;

import java.util.HashMap;
import java.util.List;

public class CountryToStudyAdapter extends RecyclerView.Adapter<CountryToStudyAdapter.MyViewHolder> {

    HashMap<String, String> user;
    ProgressDialog progressDialog;
    Activity activity;
    CountryOfStudyData notificationData;
    String action = "";
    CountryOfStudyListener notificationAdapterListener;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount; it is the caller's list
     * object, not a copy.
     */
    private List<CountryOfStudyData> countryList;

    private static ClickListener clickListener;

    /**
     * Replaces the reference, and notifyDataSetChanged then rebinds every visible row.
     */
    public void updateList(List<CountryOfStudyData> listData) {
        this.countryList = listData;
        notifyDataSetChanged();
    }

    public CountryToStudyAdapter(Activity activity, List<CountryOfStudyData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
        this.user = user;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CountryOfStudyData data = countryList.get(position);
        // Any exception while binding is printed and swallowed, so one bad record leaves its card
        // partly filled instead of stopping the list.
        try {
            holder.countryName.setText(data.getCountry_name());

            // A null or empty image URL clears the icon; a non-empty one is trimmed before
            // loading, so spaces around the stored URL do not reach Picasso.
            if(data.getImage() != null && !data.getImage().equals("")){
                Picasso.with(activity).load(data.getImage().trim()).into(holder.image);
            } else {
                // Cancelling the pending request and clearing the drawable keeps a recycled card
                // from showing, or later receiving, the previous country's icon.
                Picasso.with(activity).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

            // The lambda captures this row's data object, so the tap opens the page for the
            // country bound here rather than looking it up by position.
            holder.mainCardLayout.setOnClickListener(view -> {
                WebviewActivity.openPage(activity,data.getCountry_name(), data.getLink());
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
                .inflate(R.layout.country_to_study_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView countryName;
        ImageView image;
        CardView mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            countryName = (TextView) view.findViewById(R.id.titleTxt);

            image = (ImageView) view.findViewById(R.id.iconImg);
            mainCardLayout = (CardView) view.findViewById(R.id.mainCardLayout);


        }

        /**
         * Left empty because card taps are handled by the mainCardLayout listener set in
         * onBindViewHolder.
         */
        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        // The listener is kept in a static field, so every instance of this adapter shares one
        // listener and the latest call replaces it.
        CountryToStudyAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public interface CountryOfStudyListener {
        void updateListItem();
    }
}
