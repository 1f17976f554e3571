/*
 * Shows one logo per accreditation entry in a recycler list. Picasso loads each image from its
 * trimmed URL, and a placeholder appears if the load fails. Entries without an image get a cleared
 * view.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.AccardianData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The logos of a course's accreditation organisations.
 */
public class AccardianAdapter extends RecyclerView.Adapter<AccardianAdapter.ViewHolder> {

    /**
     * Replaced as a whole by updateList, and the size comes from it directly.
     */
    ArrayList<AccardianData> accardianDataList;
    Context context;

    public AccardianAdapter(Context context, ArrayList<AccardianData> accardianDataList) {
        this.context = context;
        this.accardianDataList = accardianDataList;
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void updateList(ArrayList<AccardianData> accardianDataList) {
        this.accardianDataList = accardianDataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accardian_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            AccardianData data = accardianDataList.get(position);
            // For a null entry or a blank URL, any pending load is cancelled and the image
            // cleared. Otherwise a recycled holder could show the previous row's logo, or receive
            // it late.
            if (data != null && data.getImage() != null && !data.getImage().trim().isEmpty()) {
                // Trimmed, so URLs with surrounding spaces still load.
                Picasso.with(context).load(data.getImage().trim()).error(R.drawable.placeholder_image).into(viewHolder.logo);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.logo);
                viewHolder.logo.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return accardianDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo = itemLayoutView.findViewById(R.id.logo);
        }
    }
}
