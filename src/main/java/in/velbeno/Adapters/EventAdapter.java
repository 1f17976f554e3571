/*
 * Binds event records into RecyclerView rows that all use a single layout. Each row shows the
 * name, date, time, a days/hours/minutes/seconds countdown, the venue type and an image loaded
 * with Picasso. A start flag picks between a started panel and a countdown panel. Taps on six
 * controls all go to the one Onclick callback with the tapped view and the row position, so the
 * caller tells them apart by the view. updateEvent and updateList both swap in a new list and
 * redraw every row.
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

import com.squareup.picasso.Picasso;

import in.velbeno.Models.Events;
import in.velbeno.R;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * The only view type: getItemViewType always returns it, and onCreateViewHolder throws for any
     * other value.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Held by reference, not copied, so the adapter shows whatever list was passed in last.
     */
    ArrayList<Events> data;
    Context context;
    Resources r;
    LayoutInflater inflater;
    Display display;
    int height;
    /**
     * Set by the constructor or setListner; every click lambda in onBindViewHolder calls it.
     */
    Onclick listner;

    /**
     * Same effect as updateList: replaces the list reference and asks RecyclerView to rebind all
     * rows.
     */
    public void updateEvent(ArrayList<Events> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventAdapter(Context context, ArrayList<Events> data, Onclick listner) {
        this.data = data;
        this.context = context;
        this.listner = listner;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The constructor's context is replaced by the parent's context on every holder creation,
        // and the Picasso calls during binding use that context. The resources, inflater, display
        // and height are also recomputed each time.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.event_row_item, parent, false);
            // The inflated row is attached to parent's layout params but not added to parent,
            // which RecyclerView needs so it can add the row itself.
            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    public void updateList(ArrayList<Events> list) {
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
        // A failure while binding one row is printed and swallowed. The row then keeps whatever
        // the recycled holder showed from the step that failed onward.
        try {
            final Events e = data.get(position);
            if (e != null) {
                viewHolder.titleTxt.setText(e.getEvent_name());
                viewHolder.date_txt.setText(e.getEvent_date());
                // An empty time clears the time view, so a recycled holder shows no earlier text.
                if(!"".equals(e.getTime())){
                    viewHolder.time.setText(e.getTime());
                } else {
                    viewHolder.time.setText("");
                }

                viewHolder.daysTV.setText(e.getDay());
                viewHolder.hrsTV.setText(e.getHr());
                viewHolder.minTV.setText(e.getMin());
                viewHolder.secTV.setText(e.getSecond());
                viewHolder.eventType.setText(e.getVenue_type());

                // Exactly one of the two panels is visible: the started panel when the event has
                // begun, and the countdown panel otherwise.
                if (e.isEventStart()) {
                    viewHolder.eventStartLL.setVisibility(View.VISIBLE);
                    viewHolder.eventTimeLL.setVisibility(View.GONE);
                } else {
                    viewHolder.eventTimeLL.setVisibility(View.VISIBLE);
                    viewHolder.eventStartLL.setVisibility(View.GONE);
                }
                // The image loads only for a non-empty URL. Otherwise any pending load is cancelled
                // and the ImageView is cleared.
                if (!e.getEvent_image().equals("")) {
                    Picasso.with(context).load(e.getEvent_image()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                // The register button is hidden once the event is registered and shown again for
                // unregistered rows. Both branches are needed because holders are recycled.
                if (e.isRegistered()) {
                    viewHolder.registerBtn.setVisibility(View.GONE);
                } else {
                    viewHolder.registerBtn.setVisibility(View.VISIBLE);
                }
                // Each lambda captures the position at bind time and passes its own view, so the
                // callback can compare the view against known controls to tell which one was
                // tapped.
                viewHolder.base_layout.setOnClickListener(view -> listner.onclick(viewHolder.base_layout,position));
                viewHolder.registerBtn.setOnClickListener(view -> listner.onclick(viewHolder.registerBtn,position));
                viewHolder.participantUniversity.setOnClickListener(view -> listner.onclick(viewHolder.participantUniversity,position));
                viewHolder.addCalenderBtn.setOnClickListener(view -> listner.onclick(viewHolder.addCalenderBtn,position));
                viewHolder.eventStartJoinBtn.setOnClickListener(view -> listner.onclick(viewHolder.eventStartJoinBtn,position));
                viewHolder.direction.setOnClickListener(view -> listner.onclick(viewHolder.direction,position));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * The number of rows equals the list size, with no header or footer rows added.
     */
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
     * Looks up the row's child views once per holder, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, date_txt, time,daysTV,hrsTV,minTV,secTV,eventType;
        ImageView logo;
        LinearLayout linear_direction,eventStartLL,eventTimeLL;
        LinearLayout addCalenderBtn;
        Button registerBtn, viewInstitution, agenda, direction,participantUniversity,eventStartJoinBtn;
        TextView address_txt;
        LinearLayout base_layout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            daysTV=itemLayoutView.findViewById(R.id.daysTV);
            hrsTV=itemLayoutView.findViewById(R.id.hrsTV);
            minTV=itemLayoutView.findViewById(R.id.minTV);
            secTV=itemLayoutView.findViewById(R.id.secTV);
            eventType=itemLayoutView.findViewById(R.id.eventType);
            addCalenderBtn=itemLayoutView.findViewById(R.id.addCalenderBtn);
            // The image view has the id event_image in this layout.
            logo = (ImageView) itemLayoutView.findViewById(R.id.event_image);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            date_txt = (TextView) itemLayoutView.findViewById(R.id.date_txt);
            time = (TextView) itemLayoutView.findViewById(R.id.time);
            address_txt = (TextView) itemLayoutView.findViewById(R.id.address_txt);
            registerBtn = (Button) itemLayoutView.findViewById(R.id.registerBtn);
            viewInstitution = (Button) itemLayoutView.findViewById(R.id.viewInstitution);
            agenda = (Button) itemLayoutView.findViewById(R.id.agenda);
             direction = (Button) itemLayoutView.findViewById(R.id.direction);
            base_layout = (LinearLayout) itemLayoutView.findViewById(R.id.base_layout);
            participantUniversity=itemLayoutView.findViewById(R.id.participantUniversity);
            eventStartJoinBtn=itemLayoutView.findViewById(R.id.eventStartJoinBtn);
            eventTimeLL=itemLayoutView.findViewById(R.id.eventTimeLL);
            eventStartLL=itemLayoutView.findViewById(R.id.eventStartLL);
        }
    }

}
