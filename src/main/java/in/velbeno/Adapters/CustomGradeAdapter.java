/*
 * Shows a flat list of grade entries in which header items act as section titles and the remaining
 * items are indented, selectable rows. Each bind restyles the single TextView completely: colours,
 * left padding and click handling all depend on the item's header flag. A tap on a non-header row
 * goes to the Onclick listener with the bound position. The parent's context replaces the
 * constructor's in onCreateViewHolder and is used for colour lookups.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.R;

import java.util.ArrayList;

public class CustomGradeAdapter extends RecyclerView.Adapter<CustomGradeAdapter.ViewHolder> {

    /**
     * Mixed list of header and selectable items, held by reference; the order of the items is the
     * order shown on screen.
     */
    ArrayList<GblEducationAdapter.MyCustomGradeModel> data;
    Context context;
    LayoutInflater inflater;
    Onclick listener;
    private static final int TYPE_ITEM = 1;
    Resources r;
    Display display;
    int height;

    public static interface Onclick {
        void onclick(View v, int position);
    }

    public CustomGradeAdapter(Context context, ArrayList<GblEducationAdapter.MyCustomGradeModel> data) {
        this.data = data;
        this.context = context;
    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Colour lookups in onBindViewHolder use this context, taken from the parent when a holder
        // is created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();  // deprecated


        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.item_grade_list, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            default:
                throw new RuntimeException("There is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            GblEducationAdapter.MyCustomGradeModel item = data.get(position);
            if (item != null) {
                viewHolder.tv_itemName.setText(item.getTitle());
                // Headers get the tinted background, blue text and 8 px left padding, while other
                // rows get white with 20 px, so entries sit indented under their header;
                // setPadding takes pixels and resets the other three sides to 0.
                if (item.getIsHeader()) {
                    viewHolder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.grade_text_bg_color));
                    viewHolder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.tv_itemName.setPadding(8, 0, 0, 0);
                    // Clearing the listener matters because a holder that last showed a selectable
                    // row would otherwise stay clickable as a header.
                    viewHolder.tv_itemName.setOnClickListener(null);
                } else {
                    viewHolder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.grade_text_color));
                    viewHolder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    viewHolder.tv_itemName.setPadding(20, 0, 0, 0);

                    viewHolder.tv_itemName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position captured at this bind; the listener must be set
                            // before rows can be tapped, since it is called without a null check.
                            listener.onclick(v, position);
                        }
                    });

                }
            }
        } catch (Exception e) {
            // A failure while styling one row is printed and that row keeps its recycled look.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_itemName;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_itemName = itemLayoutView.findViewById(R.id.tv_itemName);
        }
    }
}
