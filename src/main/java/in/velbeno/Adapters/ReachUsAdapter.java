/*
 * Binds each CountryOfStudyData to a card showing the country name and an image that Picasso loads
 * from getImage(). Taps on the card go to the ReachUsItemListener given at construction.
 * updateList swaps the whole list and redraws every row. The Activity serves only as Picasso's
 * context.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import in.velbeno.Models.CountryOfStudyData;
import in.velbeno.R;

/**
 * The countries of the reach-us list, as country cards; a card tap goes to the listener.
 */
public class ReachUsAdapter extends RecyclerView.Adapter<ReachUsAdapter.MyViewHolder> {

    public interface ReachUsItemListener {
        void onItemClick(int position, View v);
    }

    private final Activity activity;
    private ArrayList<CountryOfStudyData> countryList;
    /**
     * Final and supplied to the constructor, so card taps are reported from the first bind on.
     */
    private final ReachUsItemListener listener;

    public ReachUsAdapter(Activity activity, ArrayList<CountryOfStudyData> countryList, ReachUsItemListener listener) {
        this.activity = activity;
        this.countryList = countryList;
        this.listener = listener;
    }

    public void updateList(ArrayList<CountryOfStudyData> listData) {
        this.countryList = listData;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_to_study_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CountryOfStudyData data = countryList.get(position);
        holder.countryName.setText(data.getCountry_name());
        if (!"".equals(data.getImage())) {
            // Picasso ties the request to holder.image, so a later load into the same view
            // replaces an earlier one that is still pending. trim() strips spaces around the URL
            // first.
            Picasso.with(activity).load(data.getImage().trim()).into(holder.image);
        } else {
            // Matters for recycled cards: cancelling the pending load and clearing the drawable
            // keeps a card from showing, or later receiving, the previous country's image.
            Picasso.with(activity).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        // Reads getAdapterPosition() at tap time instead of capturing position, so the reported
        // index stays right if rows move after binding. It is -1 (NO_POSITION) while the row is
        // being removed.
        holder.mainCardLayout.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView countryName;
        ImageView image;
        CardView mainCardLayout;

        MyViewHolder(View view) {
            super(view);
            countryName = view.findViewById(R.id.titleTxt);
            image = view.findViewById(R.id.iconImg);
            mainCardLayout = view.findViewById(R.id.mainCardLayout);
        }
    }
}
