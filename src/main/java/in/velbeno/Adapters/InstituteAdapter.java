/*
 * Lists the names of selected InstituteInfo entries, each with a delete icon. Tapping the icon
 * marks the entry unselected, reports its id with false to the Onclick listener, removes it from
 * the list and redraws. The list is the caller's own reference, so removals also shrink the
 * caller's list. onCreateViewHolder accepts only TYPE_ITEM and throws on anything else.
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

import in.velbeno.Models.InstituteInfo;
import in.velbeno.R;

import java.util.ArrayList;

public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    Display display;
    int height;
    ArrayList<InstituteInfo> data;
    Resources r;
    Context context;
    InstituteAdapter.Onclick listner;

    public InstituteAdapter(Context context, ArrayList<InstituteInfo> data) {
        this.data = data;
        this.context = context;
    }

    public void setListner(InstituteAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // From here on, the parent's context replaces the one given to the constructor.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        View view = null;
        ViewHolder vh = null;

        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_filter_country, parent, false);
                vh = new ViewHolder(view);

                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {

        final InstituteInfo beans = data.get(pos);


        viewHolder.titleTxt.setText(beans.name);
        try {
            final InstituteInfo in = data.get(pos);

            // The handler captures the bind-time position. notifyDataSetChanged rebinds every row
            // after a removal, so the captured positions are renewed. Example with [A, B, C]:
            // deleting B at position 1 clears B's flag, stores B back at 1, reports B's id,
            // removes index 1 to leave [A, C], then rebinds C at position 1.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    in.isSelected = false;
                    data.set(pos, in);
                    // The listener is told before the removal, so during the call the list still
                    // holds the entry.
                    listner.addSelection(in.id, false);
                    data.remove(pos);
                    notifyDataSetChanged();
                }
            });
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

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            iv_delete = (ImageView) itemLayoutView.findViewById(R.id.iv_delete);


        }


    }


    public interface Onclick {
        void addSelection(String id, boolean isSelected);
    }


}
