/*
 * Shows upcoming events in a RecyclerView: title, date, time, venue type, image, a
 * days/hours/minutes/seconds countdown, and register and join controls on each row. The countdown
 * values come as ready strings from each Events object, so a row changes only when the owner
 * replaces the list through updateEvent or updateList. Both of these swap the list reference and
 * redraw every row. Taps on a row and its buttons go to one Onclick listener with the tapped view
 * and the position.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.Events;
import in.velbeno.R;

import java.util.ArrayList;

public class UpcommingEventAdapter extends RecyclerView.Adapter<UpcommingEventAdapter.ViewHolder>
{
	Resources r;
	LayoutInflater inflater;
	Display display;
	int height;
	ArrayList<Events> data;
	Context context;
	/**
	 * Set by the constructor and replaceable through setListner; the bound click handlers call it
	 * directly.
	 */
	Onclick listner;
	private static final int TYPE_ITEM = 1;

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void updateEvent(ArrayList<Events> datas)
	{
		this.data=datas;
		notifyDataSetChanged();
	}

	public UpcommingEventAdapter(Context context, ArrayList<Events> datas,Onclick listener)
	{
		this.data = datas;
		this.context = context;
		this.listner=listener;
	}

	/**
	 * Swaps the list and redraws every row, in the same way as updateEvent.
	 */
	public void updateList(ArrayList<Events> updatedList, int position)
	{
		  this.data=updatedList;
		  notifyDataSetChanged();
	}
	public interface Onclick
	{
		public void onclick(View v, int position);
	}

	public void setListner(Onclick listner)
	{
		this.listner = listner;
	}
	@Override
	public UpcommingEventAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		context = viewGroup.getContext();
		r = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();

		if (i == TYPE_ITEM)
		{
			View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.event_row_item, viewGroup, false);
			return new ViewHolder(itemLayoutView);
		}
		else
		{
			throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
		}
	}
	
	@Override
	public void onBindViewHolder(final UpcommingEventAdapter.ViewHolder viewHolder, final int i)
	{
		// Any exception during binding is printed; views set before the failure keep their new
		// values.
		try
		{
			final Events data=this.data.get(i);
			if (data!=null)
			{
				viewHolder.titleTxt.setText(data.getEvent_name());
				viewHolder.date_txt.setText(data.getEvent_date());
				// The countdown parts arrive already formatted from the model; the adapter does no
				// time arithmetic.
				viewHolder.daysTV.setText(data.getDay());
				viewHolder.hrsTV.setText(data.getHr());
				viewHolder.minTV.setText(data.getMin());
				viewHolder.secTV.setText(data.getSecond());
				viewHolder.eventType.setText(data.getVenue_type());
				// Putting "" first means a null time makes equals return false instead of
				// throwing. An empty time clears the previous row's text.
				if (!"".equals(data.getTime()))
				{
					viewHolder.time.setText(data.getTime());
				}
				else
				{
					viewHolder.time.setText("");
				}
				// A null or empty image cancels any pending load into this view and clears it, so
				// a recycled row shows no stale picture.
				if (data.getEvent_image() != null && !data.getEvent_image().equals(""))
				{
					Picasso.with(context).load(data.getEvent_image()).into(viewHolder.logo);
				}
				else
				{
					Picasso.with(context).cancelRequest(viewHolder.logo);
					viewHolder.logo.setImageDrawable(null);
				}
				// Exactly one of the two panels is visible: once isEventStart is true, the started
				// panel replaces the countdown.
				if (data.isEventStart())
				{
					viewHolder.eventStartLL.setVisibility(View.VISIBLE);
					viewHolder.eventTimeLL.setVisibility(View.GONE);
				}else
				{
					viewHolder.eventTimeLL.setVisibility(View.VISIBLE);
					viewHolder.eventStartLL.setVisibility(View.GONE);
				}
				// Registered events hide the register button; both branches set visibility so
				// recycled rows do not carry over the state.
				if (data.isRegistered())
				{
					viewHolder.registerBtn.setVisibility(View.GONE);
				}else
				{
					viewHolder.registerBtn.setVisibility(View.VISIBLE);
				}
				// Six views share one handler shape, each passing the bound position i; the
				// listener tells them apart by the view.
				viewHolder.base_layout.setOnClickListener(v ->
						listner.onclick(v, i));
				viewHolder.registerBtn.setOnClickListener(v ->
						listner.onclick(v, i));
				viewHolder.participantUniversity.setOnClickListener(v ->
						listner.onclick(v, i));
				viewHolder.addCalenderBtn.setOnClickListener(v ->
						listner.onclick(v, i));
				viewHolder.eventStartJoinBtn.setOnClickListener(v ->
						listner.onclick(v, i));
				viewHolder.direction.setOnClickListener(v ->
						listner.onclick(v, i));
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getBasicItemCount()
	{
		return data.size();
	}
	
	public int getItemCount()
	{
		return getBasicItemCount();
	}
	/**
	 * Fades the given view from fully transparent to opaque over 500 ms by starting an
	 * AlphaAnimation on it.
	 */
	public void setFadeAnimation(View view)
	{
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		view.startAnimation(anim);
	}

	/**
	 * Ids equal positions, so they shift when the list changes.
	 */
	public long getItemId(int position)
	{
		return position;
	}
	
	public int getItemViewType(int position)
	{
		return TYPE_ITEM;
	}
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout linear_direction;
		TextView daysTV,hrsTV,minTV,secTV,eventType;
		LinearLayout addCalenderBtn,eventStartLL;
		ImageView logo;
		TextView titleTxt,date_txt,time,address_txt;
		Button registerBtn,viewInstitution,participantUniversity,agenda,direction;
		LinearLayout base_layout,eventTimeLL;
		Button eventStartJoinBtn;

		public ViewHolder(View itemLayoutView)
		{
			super(itemLayoutView);
			// These views are looked up once per inflated row; the event_image view is stored in
			// logo.
			daysTV=(TextView)itemLayoutView.findViewById(R.id.daysTV);
			hrsTV=(TextView)itemLayoutView.findViewById(R.id.hrsTV);
			minTV=(TextView)itemLayoutView.findViewById(R.id.minTV);
			secTV=(TextView)itemLayoutView.findViewById(R.id.secTV);
			eventType=(TextView)itemLayoutView.findViewById(R.id.eventType);
			addCalenderBtn=(LinearLayout)itemLayoutView.findViewById(R.id.addCalenderBtn);
			logo = (ImageView) itemLayoutView.findViewById(R.id.event_image);
			titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
			date_txt = (TextView) itemLayoutView.findViewById(R.id.date_txt);
			time = (TextView) itemLayoutView.findViewById(R.id.time);
			address_txt = (TextView) itemLayoutView.findViewById(R.id.address_txt);
			registerBtn = (Button) itemLayoutView.findViewById(R.id.registerBtn);
			viewInstitution = (Button) itemLayoutView.findViewById(R.id.viewInstitution);
			participantUniversity = (Button) itemLayoutView.findViewById(R.id.participantUniversity);
			agenda = (Button) itemLayoutView.findViewById(R.id.agenda);
			direction = (Button) itemLayoutView.findViewById(R.id.direction);
			base_layout = (LinearLayout) itemLayoutView.findViewById(R.id.base_layout);
			eventStartJoinBtn=(Button)itemLayoutView.findViewById(R.id.eventStartJoinBtn);
			eventTimeLL=(LinearLayout)itemLayoutView.findViewById(R.id.eventTimeLL);
			eventStartLL=(LinearLayout)itemLayoutView.findViewById(R.id.eventStartLL);
		}
	}

}
