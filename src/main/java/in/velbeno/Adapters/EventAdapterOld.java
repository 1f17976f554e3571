/*
 * Binds event records into RecyclerView rows using a single layout. Each row shows the name, date,
 * time and location. The registration state sets the register button's label and opacity, and
 * whether the agenda and directions buttons are visible. Taps on five controls go to one Onclick
 * callback with the tapped view and the row position. updateEvent and updateList both replace the
 * list and redraw all rows.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.EventsOld;
import in.velbeno.R;

import java.util.ArrayList;

public class EventAdapterOld extends RecyclerView.Adapter<EventAdapterOld.ViewHolder> {

    /**
     * The only view type; any other value makes onCreateViewHolder throw.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Held by reference; the update methods swap it and then call notifyDataSetChanged.
     */
    ArrayList<EventsOld> data;
    Context context;
    Resources r;
    LayoutInflater inflater;
    Display display;
    int height;
    Onclick listner;

    /**
     * Identical to updateList: replaces the list reference and rebinds every row.
     */
    public void updateEvent(ArrayList<EventsOld> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventAdapterOld(Context context, ArrayList<EventsOld> data, Onclick listner) {
        this.data = data;
        this.context = context;
        this.listner = listner;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventAdapterOld.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Context, resources, inflater, display and height are refreshed from the parent each time
        // a holder is created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.event_row_item_old, parent, false);
            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    public void updateList(ArrayList<EventsOld> list) {
        data = list;
        notifyDataSetChanged();
    }


    public interface Onclick {
        void onclick(View view, int pos);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // Any exception while binding, such as an index out of range, is printed and
            // swallowed, so that row may show partly stale views.
            final EventsOld e = data.get(position);
            if (e != null) {
                viewHolder.titleTxt.setText(e.getEvent_name());
                viewHolder.date_txt.setText(e.getEvent_date());
                // An empty time clears the time view, so a recycled holder shows no stale
                // time.
                if(!"".equals(e.getTime())){
                    viewHolder.time.setText(e.getTime());
                } else {
                    viewHolder.time.setText("");
                }
                // The location always overwrites the address field, so recycled holders never keep
                // an earlier address.
                viewHolder.address_txt.setText(e.getEvent_location());
                // Registered rows keep the register button but relabel it and dim it to half
                // opacity, and also show agenda and directions. Unregistered rows hide those two
                // and restore full opacity. Every property is set in both branches so recycled
                // holders are fully reset.
                if (e.isRegistered()) {
                    viewHolder.registerBtn.setVisibility(View.VISIBLE);
                    viewHolder.agenda.setVisibility(View.VISIBLE);
                    viewHolder.direction.setVisibility(View.VISIBLE);
                    viewHolder.registerBtn.setText("Registered");
                    viewHolder.registerBtn.setAlpha(0.5f);
                } else {
                    viewHolder.agenda.setVisibility(View.GONE);
                    viewHolder.direction.setVisibility(View.GONE);
                    viewHolder.registerBtn.setVisibility(View.VISIBLE);
                    viewHolder.registerBtn.setText("Register");
                    viewHolder.registerBtn.setAlpha(1f);
                }
                // Five controls share the callback, and each passes its own view plus the position
                // captured at bind time.
                viewHolder.base_layout.setOnClickListener(view -> listner.onclick(viewHolder.base_layout,position));
                viewHolder.registerBtn.setOnClickListener(view -> listner.onclick(viewHolder.registerBtn,position));
                viewHolder.direction.setOnClickListener(view -> listner.onclick(viewHolder.direction,position));
                viewHolder.viewInstitution.setOnClickListener(view -> listner.onclick(viewHolder.viewInstitution,position));
                viewHolder.agenda.setOnClickListener(view -> listner.onclick(viewHolder.agenda,position));

            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Caches the child views of event_row_item_old once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, date_txt, time;
        ImageView logo;
        LinearLayout linear_direction;
        Button registerBtn, viewInstitution, agenda, direction;
        TextView address_txt;
        LinearLayout base_layout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The image view is looked up by the id logo in this layout.
            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            date_txt = (TextView) itemLayoutView.findViewById(R.id.date_txt);
            time = (TextView) itemLayoutView.findViewById(R.id.time);
            address_txt = (TextView) itemLayoutView.findViewById(R.id.address_txt);
            registerBtn = (Button) itemLayoutView.findViewById(R.id.registerBtn);
            viewInstitution = (Button) itemLayoutView.findViewById(R.id.viewInstitution);
            agenda = (Button) itemLayoutView.findViewById(R.id.agenda);
             direction = (Button) itemLayoutView.findViewById(R.id.direction);
            base_layout = (LinearLayout) itemLayoutView.findViewById(R.id.base_layout);
        }
    }

}
