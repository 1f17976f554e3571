/*
 * Shows a checkable list of agent services, one institute_row_item row per entry with the service
 * name and a checkbox. Toggling a checkbox writes the new state into that entry's isSelected flag,
 * and binding sets the checkbox back from that flag. The selection therefore lives in the data
 * list rather than in the recycled views. The list is held by reference, so the caller can read
 * the selections from its own list.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.AgentService;
import in.velbeno.R;

import java.util.ArrayList;

public class AgentServiceAdapter extends RecyclerView.Adapter<AgentServiceAdapter.ViewHolder> {

    LayoutInflater inflater;
    ArrayList<AgentService> data;
    Context context;
    Display display;
    Resources resources;
    CourceAdapter.Onclick listner;
    int height;
    private static final int TYPE_ITEM = 1;

    public void setListner(CourceAdapter.Onclick listner) {
        this.listner = listner;
    }

    public AgentServiceAdapter(Context context, ArrayList<AgentService> data) {

        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.institute_row_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
       viewHolder.titleTxt.setText(data.get(position).service);

        // The new listener is attached before setChecked below, so setting the state fires this
        // row's listener and writes the same value back. Done the other way round, the listener
        // left from the holder's previous position would fire and change that other entry. The
        // position is captured at bind time.
        viewHolder.selection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AgentService agent = data.get(position);
            if (isChecked) {
                agent.isSelected = true;
                // The flag is already changed on the shared object; the set puts the same object
                // back at its index.
                data.set(position, agent);
            } else {
                agent.isSelected = false;
                data.set(position, agent);
            }

        });
        // Restores the checkbox from the model, since a recycled holder still shows the last row's
        // state.
        if (data.get(position).isSelected) {
            viewHolder.selection.setChecked(true);
        } else
            viewHolder.selection.setChecked(false);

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
        // Ids are just positions, so an entry's id changes when items are inserted or removed
        // before it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox selection;

        TextView titleTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = itemLayoutView.findViewById(R.id.checkbox);
        }

    }

    public interface Onclick {
        void onclick(View v, int position);
    }

}
