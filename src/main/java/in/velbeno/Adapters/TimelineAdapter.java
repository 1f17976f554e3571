/*
 * Shows a list of Timeline entries in a RecyclerView, one timeline_row_item row per entry, with
 * the entry's name and value in two text views. The list given to the constructor is read directly
 * on every count and bind, so edits to it appear once the owner notifies the adapter. Every
 * position reports the single view type TYPE_ITEM, which is the only type onCreateViewHolder
 * inflates.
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

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.Timeline;
import in.velbeno.R;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder>
{
	Resources r;
	LayoutInflater inflater;
	Display display;
	int height;
	ArrayList<Timeline> timelines;
	Context context;
	/**
	 * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
	 * throws for any other value.
	 */
	private static final int TYPE_ITEM = 1;

	
	public TimelineAdapter(Context context, ArrayList<Timeline> timelines)
	{
		this.context = context;
		this.timelines = timelines;
	}
	
	@Override
	public TimelineAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		// The stored context is replaced with the parent's context each time a holder is created.
		context = viewGroup.getContext();
		r = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();

		if (i == TYPE_ITEM)
		{
			View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.timeline_row_item, viewGroup, false);
			return new ViewHolder(itemLayoutView);
		}
		else
		{
			throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
		}

	}
	
	@Override
	public void onBindViewHolder(final TimelineAdapter.ViewHolder viewHolder, final int i)
	{
		// Any exception while binding, such as an index outside the list, is printed, and the row
		// keeps what it showed before.
		try
		{
			final Timeline data=timelines.get(i);
			// A null entry leaves the recycled row's old text in place.
			if (data!=null)
			{
				viewHolder.titleTxt.setText(data.name);
				viewHolder.approx.setText(data.value);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getBasicItemCount()
	{
		return timelines.size();
	}
	
	public int getItemCount()
	{
		return getBasicItemCount();
	}
	
	public long getItemId(int position)
	{
		// Ids equal positions, so an item's id changes when items before it are added or removed.
		return position;
	}
	
	public int getItemViewType(int position)
	{
		return TYPE_ITEM;
	}
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleTxt, approx;
		public ViewHolder(View itemLayoutView)
		{
			super(itemLayoutView);

			titleTxt = (TextView) itemLayoutView.findViewById(R.id.nameTxt);
			approx=(TextView) itemLayoutView.findViewById(R.id.valueTxt);

		}
	}
}
