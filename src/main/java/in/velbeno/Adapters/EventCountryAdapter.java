/*
 * Lists selected countries, each with a delete icon. Tapping delete clears that country's
 * selection flag, reports its id with false to the Onclick callback, removes it from the shared
 * list, and redraws all rows. The list passed in is changed in place, so the caller's list shrinks
 * too.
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

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.Country;
import in.velbeno.R;

import java.util.ArrayList;

public class EventCountryAdapter extends
        RecyclerView.Adapter<EventCountryAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    ArrayList<Country> data;
    Context context;


    Display display;
    int height;
    /**
     * Must be set through setListner before a delete tap, since the click handler calls it
     * directly.
     */
    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public EventCountryAdapter(Context context, ArrayList<Country> data) {
        this.data = data;
        this.context = context;
    }

    Resources r;
    LayoutInflater inflater;

    // Create new views (invoked by the layout manager)
    @Override
    public EventCountryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_filter_country, parent, false);
            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }


    public interface Onclick {
        void addSelection(String countryId, boolean check);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.titleTxt.setText(data.get(position).getName());
        // The country object is captured at bind time and used by the click handler below.
        Country country = data.get(position);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the callback so the listener sees the object already
                // deselected.
                country.setIsselected(false);
                data.set(position, country);
                listner.addSelection(country.getId(), false);
                // Removes the row from the shared list. notifyDataSetChanged then rebinds every
                // row, so each remaining holder captures its new position. For example, deleting
                // position 1 of [A, B, C] leaves [A, C], and C is rebound at position 1.
                data.remove(position);
                notifyDataSetChanged();

            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change after each deletion.
        return position;
    }

    /**
     * Holds the name text and delete icon from item_filter_country.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            iv_delete = (ImageView) itemLayoutView
                    .findViewById(R.id.iv_delete);
        }
    }

}
