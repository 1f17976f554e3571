/*
 * Lists cities with a checkbox each. Checking or unchecking a box writes the new state into that
 * city's isSelected and reports the city id and state to the Onclick callback. Binding restores
 * each box from isSelected, so a selection survives scrolling and recycling.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.AgentCity;
import in.velbeno.R;

import java.util.ArrayList;

public class EventCityAdapter extends
        RecyclerView.Adapter<EventCityAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    ArrayList<AgentCity> data;
    Context context;


    Display display;
    int height;
    /**
     * Must be set through setListner before any checkbox changes, because the change handler calls
     * it directly. The constructor does not set it.
     */
    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public EventCityAdapter(Context context, ArrayList<AgentCity> data) {
        this.data = data;
        this.context = context;
    }

    Resources r;
    LayoutInflater inflater;

    // Create new views (invoked by the layout manager)
    @Override
    public EventCityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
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
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.institute_row_item, parent, false);
            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }


    public interface Onclick {
        void addSelection(String cityId, boolean check);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The name field is read directly from the shared list at this position.
        viewHolder.titleTxt.setText(data.get(position).name);
        // The listener is attached before setChecked below, and this order matters. When a
        // recycled box changes state, the new listener fires for this row with this row's own
        // state. If the listener were attached afterwards, the old one would fire and overwrite
        // the previous row's selection. As a result, binding can call addSelection with the row's
        // current state.
        viewHolder.selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item is read at click time from the position captured at bind time.
                AgentCity ac = data.get(position);
                if (isChecked) {
                    ac.isSelected = true;
                    // The same object is stored back at its position, so the list keeps the
                    // updated flag.
                    data.set(position,ac);
                    listner.addSelection(ac.id, true);
                } else {
                    ac.isSelected = false;
                    data.set(position,ac);
                    listner.addSelection(ac.id, false);
                }
            }
        });
        // This restores the box from the model; the listener above fires only if the recycled
        // box's state differs.
        if (data.get(position).isSelected) {
            viewHolder.selection.setChecked(true);
        } else {
            viewHolder.selection.setChecked(false);
        }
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
        return position;
    }

    /**
     * Holds the name text and checkbox from institute_row_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = (CheckBox) itemLayoutView
                    .findViewById(R.id.checkbox);
        }
    }

}
