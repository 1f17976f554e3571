/*
 * Shows GeneralMData institute entries as cards with institute name, course, booth number, country
 * and a logo loaded with Picasso, and reports card taps to an Onclick listener. There is a single
 * view type. onCreateViewHolder refreshes the context, resources, inflater and display height
 * fields from the parent every time it runs. onBindViewHolder fills a card from the entry at its
 * position. updateList replaces the list and redraws all cards.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.GeneralMData;
import in.velbeno.R;

import java.util.ArrayList;

public class GeneralMAdapter extends RecyclerView.Adapter<GeneralMAdapter.ViewHolder> {
    /**
     * This is the only view type: getItemViewType always returns it, so the switch in
     * onCreateViewHolder never reaches its throwing default.
     */
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    Display display;
    int height;
    ArrayList<GeneralMData> data;
    Resources r;
    Context context;
    Onclick listner;

    public GeneralMAdapter(Context context, ArrayList<GeneralMData> data) {
        this.data = data;
        this.context = context;
    }


    public void updateList(ArrayList<GeneralMData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListner(GeneralMAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The constructor's context is replaced with the parent's, and inflation and Picasso use
        // this one from now on.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        View view = null;
        ViewHolder vh = null;

        // Any view type other than TYPE_ITEM throws a RuntimeException naming the value.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.general_match_item_row, parent, false);
                vh = new ViewHolder(view);

                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {

            // The whole bind is wrapped, so an exception, for example from trim or equals on a
            // null field, is printed and the card keeps whatever its recycled views showed.
            final GeneralMData beans = data.get(position);
            if (beans != null) {

                viewHolder.titleTxt.setText(beans.getInstitute_name());
                viewHolder.subtitle.setText(beans.getCourse_name().trim());
                // An empty booth number shows "Booth No - Waiting...". A value such as "12" shows
                // "Booth No - 12".
                if ("".equals(beans.getBooth_no())) {
                    viewHolder.table_no.setText("Booth No - Waiting...");
                } else {
                    viewHolder.table_no.setText("Booth No - " + beans.getBooth_no());
                }

                viewHolder.cityAndCountry.setText(beans.getCountry_name());

                // The logo is loaded only for a non-empty image URL. Otherwise any pending load is
                // cancelled and the image is cleared.
                if (!beans.getInstitute_image().equals("")) {
                    Picasso.with(context).load(beans.getInstitute_image()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                // A fresh handler is set on every bind and captures that bind's position. The null
                // check runs at tap time, so a listener set after binding still receives taps.
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * The id is simply the position, so it follows the slot rather than the entry.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, likeimg;
        TextView titleTxt, table_no, subtitle, cityAndCountry;
        CardView calllay, baseLay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            subtitle = (TextView) itemLayoutView.findViewById(R.id.subtitle);
            table_no = (TextView) itemLayoutView.findViewById(R.id.table_no);
            cityAndCountry = (TextView) itemLayoutView.findViewById(R.id.cityAndCountry);
            baseLay = (CardView) itemLayoutView.findViewById(R.id.baseLay);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
