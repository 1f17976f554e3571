/*
 * Lays out a fixed set of dashboard tiles from parallel arrays of titles and drawable ids. Each
 * bind sizes the tile as a square from the screen width, sets its label and icon, and forwards
 * taps with the position to the Onclick listener. The bind casts the context to an Activity to
 * read the display metrics.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.R;

public class DashBoaredAdapter extends RecyclerView.Adapter<DashBoaredAdapter.ViewHolder> {

    /**
     * **** Declair DataMemeber ***
     */

    String data[];
    Context context;
    /**
     * Parallel to data: images[i] is the drawable for data[i], so it must hold at least as many
     * entries as data.
     */
    int images[];
    LayoutInflater inflater;
    Onclick listner;

    public static interface Onclick {
        public void onclick(View V, int pos);
    }


    public DashBoaredAdapter(Context context, String data[], int[] image) {
        this.data = data;
        this.context = context;
        this.images = image;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is cast to Activity during bind, so the list must live in an
        // Activity.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.dashboared_row_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // Worked example: widthPixels 1080 gives 1080*33/100 = 356 by integer division, minus 18
        // and 20, for a 318 px tile.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // square tile sized to roughly a third of the screen width
        int width = displaymetrics.widthPixels*33/100-18 - 20;
        // Width and height get the same value so the tile is square; requestLayout makes the new
        // size take effect on a recycled view.
        viewHolder.catagory_layout.getLayoutParams().width = width ;
        viewHolder.catagory_layout.getLayoutParams().height = width;
        viewHolder.catagory_layout.requestLayout();

        viewHolder.title.setText(data[position]);
        viewHolder.icon.setImageResource(images[position]);



        // The lambda captures this bind's position and calls listner when the tile is tapped.
        viewHolder.catagory_layout.setOnClickListener(
                v ->  listner.onclick(v, position )
        );
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public int getBasicItemCount() {
        // The item count comes only from the titles array.
        return data.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        LinearLayout catagory_layout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            title = itemLayoutView.findViewById(R.id.title);
            icon = itemLayoutView.findViewById(R.id.icon);
            catagory_layout  = itemLayoutView.findViewById(R.id.catagory_layout);

        }
    }

}
