/*
 * Shows a list of agent reviews in a RecyclerView, one review_row_item row per review with the
 * reviewer's name, message text, round profile picture and a rating bar. onCreateViewHolder
 * inflates the row, and the ViewHolder finds its child views once. onBindViewHolder then fills
 * those views from the review at that position, loading the picture with Picasso. The list is kept
 * by reference, so once the adapter is notified it reflects later changes made to that list.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Models.AgentReview;
import in.velbeno.R;

import java.util.ArrayList;

public class AgentReviewAdapter extends RecyclerView.Adapter<AgentReviewAdapter.ViewHolder> {

    LayoutInflater inflater;
    ArrayList<AgentReview> reviews;
    Context context;
    Display display;
    Resources resources;
    int height;
    private static final int TYPE_ITEM = 1;
    public  AgentReviewAdapter(Context context, ArrayList<AgentReview> agentReviews) {

        this.context = context;
        this.reviews = agentReviews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The stored context is replaced by the parent's, and onBindViewHolder later passes it to
        // Picasso.
        context = parent.getContext();
        resources  = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        // getItemViewType returns TYPE_ITEM for every position, so any other view type reaching
        // here throws.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.review_row_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // Declared outside the try so the separate rating step below can still read it.
        AgentReview review = null;
        try {
            review = reviews.get(position);
            // A null entry returns early, leaving the recycled row showing whatever it was bound
            // to before.
            if (review == null) {
                return;
            }

            viewHolder.titleTxt.setText(review.user_name);
            viewHolder.discriptionTxt.setText(review.review_message);

            // A non-empty image address is trimmed and loaded, falling back to the placeholder on
            // error. An empty one first cancels any pending Picasso load into this recycled view,
            // so an older request cannot replace the placeholder later.
            if (!review.user_image.equals("")) {


                Picasso.with(context)
                        .load(review.user_image.trim())
                        .error(R.drawable.profile_placeholder)
                        .into(viewHolder.logo);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.logo);
                viewHolder.logo.setImageResource(R.drawable.profile_placeholder);
            }


        } catch (Exception e) {
            // Any failure above is printed, and the rating is then left as it was.
            e.printStackTrace();
            return;
        }

// The rating is set in its own try, so a failure here is ignored without a trace.
try {
    viewHolder.user_rating.setRating(review.rating);
}catch (Exception e){

}


    }
    public int getBasicItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a review's id changes when items are inserted or removed
        // before it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * Caches the picture, name, message and rating views of one inflated row, so binding needs no
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView logo;

        TextView titleTxt;
        TextView discriptionTxt;
        RatingBar user_rating;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            logo = (CircleImageView) itemLayoutView.findViewById(R.id.profile_image);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            discriptionTxt = (TextView) itemLayoutView.findViewById(R.id.discriptionTxt);

            user_rating = (RatingBar) itemLayoutView.findViewById(R.id.user_rating);
        }

    }
}
