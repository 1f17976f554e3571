/*
 * Shows universities as cards in a RecyclerView: name, a location line, national ranking, logo, up
 * to two ranking badges taken from the features list, and a row of action buttons. A tap on the
 * card or on any of its buttons goes to the single Onclick listener with the tapped view and the
 * bound position, so the listener tells actions apart by the view. updateList swaps the backing
 * list and redraws every row; count and bind read that list directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.FeaturedListData;
import in.velbeno.Models.UniversityDetails;
import in.velbeno.R;

import java.util.ArrayList;

public class UniversityParticipantsAdapter extends RecyclerView.Adapter<UniversityParticipantsAdapter.ViewHolder>
{
	Resources r;
	LayoutInflater inflater;
	Display display;
	int height;
	ArrayList<UniversityDetails> data;
	Context context;
	private static final int TYPE_ITEM = 1;
	/**
	 * Receives the taps from every row; taps are ignored while it is null.
	 */
	Onclick listner;

	/**
	 * Replaces the list reference rather than copying it, then redraws every row.
	 */
	public void updateList(ArrayList<UniversityDetails> datas)
	{
		this.data=datas;
		notifyDataSetChanged();
	}

	public UniversityParticipantsAdapter(Context context, ArrayList<UniversityDetails> datas)
	{
		this.data = datas;
		this.context = context;
	}

	/**
	 * Callback for all row taps; the view argument is the card or the button that was tapped.
	 */
	public interface Onclick
	{
		public void onclick(View v, int position);
	}

	public void setListner(Onclick listner)
	{
		this.listner = listner;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		context = viewGroup.getContext();
		r = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();

		if (i == TYPE_ITEM)
		{
			View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.university_participants_item_row, viewGroup, false);
			return new ViewHolder(itemLayoutView);
		}
		else
		{
			throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
		}

	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i)
	{
		// Any exception during binding is printed; views set before the failure keep their new
		// values and the rest keep the recycled row's old ones.
		try
		{
			final UniversityDetails university=data.get(i);
			if (university!=null)
			{
				viewHolder.titleTxt.setText(university.getName());
				// Only the country part is trimmed, so "Pune", "MH" and " India " give "Pune, MH,
				// India".
				viewHolder.subtitle.setText(university.getCity()+", "+university.getState()+", "+university.getCountry_name().trim());
				viewHolder.nationalRanking.setText("National Ranking : "+university.getRanking_national());
				// A join_session of "0", in any letter case, hides the join button; any other
				// value shows it, labelled with getJoin_session_btn_name.
				if (university.getJoin_session().equalsIgnoreCase("0"))
				{
					viewHolder.joinSessionBtn.setVisibility(View.GONE);
				}else
				{
					viewHolder.joinSessionBtn.setVisibility(View.VISIBLE);
					viewHolder.joinText.setText(university.getJoin_session_btn_name());
				}
				// Both branches set enabled state and alpha, so a recycled card never keeps a
				// previous row's dimmed 0.3 look.
				if (university.isDisabled_social_btn())
				{
					viewHolder.emailBtn.setEnabled(false);
					viewHolder.emailBtn.setAlpha(0.3f);
					viewHolder.joinWhatsAppBtn.setEnabled(false);
					viewHolder.joinWhatsAppBtn.setAlpha(0.3f);
				}
				else
				{
					viewHolder.emailBtn.setEnabled(true);
					viewHolder.emailBtn.setAlpha(1.0f);
					viewHolder.joinWhatsAppBtn.setEnabled(true);
					viewHolder.joinWhatsAppBtn.setAlpha(1.0f);
				}
				// An empty image string cancels any pending Picasso load for this ImageView and
				// clears it, so a recycled card neither shows an old logo nor has one arrive late.
				if (!university.getInstitute_image().equals(""))
				{
					Picasso.with(context).load(university.getInstitute_image()).into(viewHolder.logo);
				}
				else
				{
					Picasso.with(context).cancelRequest(viewHolder.logo);
					viewHolder.logo.setImageDrawable(null);
				}
				// All five handlers pass the same bound position i; only the view differs between
				// them.
				viewHolder.baseLay.setOnClickListener(v -> {
					if (listner != null)
					{
						listner.onclick(v, i);
					}
				});
				viewHolder.joinWhatsAppBtn.setOnClickListener(v -> {
					if (listner != null)
					{
						listner.onclick(v, i);
					}
				});
				viewHolder.emailBtn.setOnClickListener(v -> {
					if (listner != null)
					{
						listner.onclick(v, i);
					}
				});
				viewHolder.documentBtn.setOnClickListener(v -> {
					if (listner != null)
					{
						listner.onclick(v, i);
					}
				});
				viewHolder.joinSessionBtn.setOnClickListener(v -> {
					if (listner != null)
					{
						listner.onclick(v, i);
					}
				});
				// The first feature fills the first ranking slot and the second feature fills the
				// other; any further features are not shown.
				ArrayList<FeaturedListData> reknkingArray=university.getFeatures();
				if (reknkingArray!=null && reknkingArray.size()>0)
				{
					Picasso.with(context).load(reknkingArray.get(0).getImage()).into(viewHolder.theRankingImg);
					viewHolder.theRankingTxt.setText(reknkingArray.get(0).getLable()+" : "+reknkingArray.get(0).getValue());
					// With exactly one feature the second slot is cleared, and its pending load is
					// cancelled so an earlier image cannot arrive late.
					if (reknkingArray.size()>1)
					{
						Picasso.with(context).load(reknkingArray.get(1).getImage()).into(viewHolder.qsRankingImg);
						viewHolder.qsRankingTxt.setText(reknkingArray.get(1).getLable()+" : "+reknkingArray.get(1).getValue());
					}
					else
					{
						Picasso.with(context).cancelRequest(viewHolder.qsRankingImg);
						viewHolder.qsRankingImg.setImageDrawable(null);
						viewHolder.qsRankingTxt.setText("");
					}
				}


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

	public long getItemId(int position)
	{
		// Ids equal positions, so they shift when the list changes.
		return position;
	}

	public int getItemViewType(int position)
	{
		return TYPE_ITEM;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
    	/**
    	 * These views are looked up once per inflated row, so binding does not search the view
    	 * tree again.
    	 */
    	LinearLayout joinWhatsAppBtn,emailBtn,documentBtn,joinSessionBtn;
    	TextView joinText;
		ImageView logo,theRankingImg,qsRankingImg;
		TextView titleTxt,subtitle,theRankingTxt,qsRankingTxt,nationalRanking,cityAndCountry;
    	ImageView likeimg;
    	CardView baseLay;
		public ViewHolder(View itemLayoutView)
		{
			super(itemLayoutView);
			joinWhatsAppBtn=(LinearLayout)itemLayoutView.findViewById(R.id.joinWhatsAppBtn);
			emailBtn=(LinearLayout)itemLayoutView.findViewById(R.id.emailBtn);
			documentBtn=(LinearLayout)itemLayoutView.findViewById(R.id.documentBtn);
			joinSessionBtn=(LinearLayout)itemLayoutView.findViewById(R.id.joinSessionBtn);
			joinText=(TextView)itemLayoutView.findViewById(R.id.joinText);
			logo=(ImageView) itemLayoutView.findViewById(R.id.logo);
			theRankingImg=(ImageView) itemLayoutView.findViewById(R.id.theRankingImg);
			qsRankingImg=(ImageView) itemLayoutView.findViewById(R.id.qsRankingImg);
			titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
			subtitle = (TextView) itemLayoutView.findViewById(R.id.subtitle);
			theRankingTxt = (TextView) itemLayoutView.findViewById(R.id.theRankingTxt);
			qsRankingTxt=(TextView)itemLayoutView.findViewById(R.id.qsRankingTxt);
			nationalRanking = (TextView) itemLayoutView.findViewById(R.id.nationalRanking);
			cityAndCountry = (TextView) itemLayoutView.findViewById(R.id.cityAndCountry);
			baseLay=(CardView)itemLayoutView.findViewById(R.id.baseLay);
		}
	}
}
