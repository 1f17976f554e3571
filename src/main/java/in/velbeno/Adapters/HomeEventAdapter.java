/*
 * Pages through Events, inflating one view per event that shows its name, date with venue, and
 * buttons that depend on registration. The two buttons and the details area all call the
 * constructor's listener with the page position. updateEvents swaps the list and asks for a
 * refresh. instantiateItem adds the inflated view to the container and returns it as the page key,
 * isViewFromObject matches by identity, and destroyItem removes that same view.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import in.velbeno.Models.Events;
import in.velbeno.R;

import java.util.ArrayList;

public class HomeEventAdapter extends PagerAdapter {

    Context context;
    ArrayList<Events> pager;
    OnEventClickListener onEventClickListener;

    public HomeEventAdapter(Context context, ArrayList<Events> pager, OnEventClickListener onEventClickListener) {
        this.context = context;
        this.pager = pager;
        this.onEventClickListener = onEventClickListener;
    }

    public void updateEvents(ArrayList<Events> pager) {
        this.pager = pager;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pager.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.home_event_view, container, false);

        TextView title = (TextView) view.findViewById(R.id.eventtitle);
        title.setText(pager.get(position).getEvent_name());

        TextView tvDate= (TextView) view.findViewById(R.id.event_date);
        LinearLayout llEventDetails = (LinearLayout) view.findViewById(R.id.eventdetailBtn);
        // The date text and the venue are joined with ", ".
        tvDate.setText(pager.get(position).getEvent_date()+ ", " + pager.get(position).getVenue());
        Button participatingUni= (Button) view.findViewById(R.id.participatingUniversityBtn);
        Button register = (Button) view.findViewById(R.id.registerBtn);
        // A registered event shows the participating-universities button and hides register, and
        // an unregistered one does the reverse. GONE leaves no space for the hidden button.
        if(pager.get(position).isRegistered()){
            participatingUni.setVisibility(View.VISIBLE);
            register.setVisibility(View.GONE);
        }else{
            participatingUni.setVisibility(View.GONE);
            register.setVisibility(View.VISIBLE);
        }


        // All three handlers call the same method with the same position, so only the passed view
        // tells them apart.
        participatingUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEventClickListener.onEventClick(view, position);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEventClickListener.onEventClick(view, position);
            }
        });

        llEventDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventClickListener.onEventClick(v, position);
            }
        });

        // The view has to be added before it is returned, because destroyItem removes this exact
        // object and isViewFromObject compares against it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged after updateEvents rebuild pages already
        // instantiated, so they show the current event list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the view itself, so identity is enough.
        return view == o;
    }

    public interface OnEventClickListener {
        public void onEventClick(View view, int position);
    }
}
