/*
 * Shows shortlisted CourseInfo items as rows with a title, a country flag, the fee, the institute,
 * a favourite icon, an eligibility badge and an apply button. There is only one view type, so
 * onCreateViewHolder inflates item_shortlist_course for every row. onBindViewHolder fills the
 * views straight from the model's public fields and routes all four tappable views to one Onclick
 * callback. The callback gets the tapped view and the position, so the caller tells title, row,
 * favourite and apply taps apart by the view. Exceptions during binding are printed and swallowed.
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

import in.velbeno.Models.CourseInfo;
import in.velbeno.R;

import java.util.ArrayList;

public class ShortListCourseAdapter extends RecyclerView.Adapter<ShortListCourseAdapter.ViewHolder> {

    /**
     * The only view type. getItemViewType returns it for every position, so the switch in
     * onCreateViewHolder always takes its first case.
     */
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    ArrayList<CourseInfo> data;
    Context context;
    /**
     * Shared by all four tap targets; taps are ignored while it is null.
     */
    Onclick listner;
    Display display;
    int height;
    Resources r;


    public ShortListCourseAdapter(Context context, ArrayList<CourseInfo> data) {
        this.data = data;
        this.context = context;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }



    @Override
    public ShortListCourseAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {

        // Rebinds the context field to the parent's context, which the binding code then hands to
        // Picasso.
        context = parent.getContext();
        r = this.context.getResources();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        height = display.getHeight();

        switch (viewType) {
            case TYPE_ITEM:
                // Create a new view.
                View itemLayoutView = LayoutInflater.from(context)
                        .inflate(R.layout.item_shortlist_course,
                                parent,
                                false);

                ViewHolder viewHolder = new ViewHolder(itemLayoutView);
                return viewHolder;
            default:
                // Reached only if getItemViewType returns something other than TYPE_ITEM.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        try {
            // A null entry is skipped, so the holder keeps showing whatever it last held.
            final CourseInfo courseInfo = data.get(position);
            if (courseInfo != null) {

                viewHolder.titleTxt.setText(courseInfo.title);
                // A null country_image throws and is caught below, which leaves the remaining
                // fields of the row unbound. An empty one skips the load and clears the flag left
                // by a recycled holder.
                if (!courseInfo.country_image.equals("")) {
                    Picasso.with(context).load(courseInfo.country_image.trim()).into(viewHolder.iconImg);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.iconImg);
                    viewHolder.iconImg.setImageDrawable(null);
                }
                viewHolder.countryName.setText(courseInfo.course_country);

                // The favourite icon only reflects is_like. Changing it is left to the callback
                // followed by a rebind.
                if (courseInfo.is_like) {
                    viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                } else {
                    viewHolder.fav_btn.setImageResource(R.drawable.fav);
                }

                if (courseInfo.is_eligible) {
                    viewHolder.status.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the badge's space, so rows line up whether or not the course
                    // is eligible.
                    viewHolder.status.setVisibility(View.INVISIBLE);
                }

                String appFeeLocal = courseInfo.converted_amount_application_fee;

                String appliationFee = "";

                // The converted fee is appended only when it is neither blank nor "0". For
                // example, application_fee "100" with converted "7,000" gives "Application Fee:
                // 100 ( 7,000 )", while a converted value of "0" gives "Application Fee: 100". A
                // null converted value throws and stops the bind here.
                if (!appFeeLocal.trim().equalsIgnoreCase("") && !appFeeLocal.trim().equalsIgnoreCase("0")) {
                    appliationFee = " ( " + appFeeLocal + " )";
                }
                viewHolder.appFeeTxt.setText("Application Fee: " + courseInfo.application_fee + appliationFee);

                viewHolder.instituteTxt.setText(courseInfo.institute_name);
                // An applied course gets a disabled button, so the apply tap cannot reach the
                // callback. The else branch re-enables the button for holders recycled from an
                // applied row.
                if (courseInfo.applied) {
                    viewHolder.applyBtn.setText("Applied");
                    viewHolder.applyBtn.setEnabled(false);
                    viewHolder.applyBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                } else {
                    viewHolder.applyBtn.setText("Apply");
                    viewHolder.applyBtn.setBackgroundResource(R.drawable.btn_sel_apply);
                    viewHolder.applyBtn.setEnabled(true);
                }

                // Each of the four listeners captures the bind-time position, not the position at
                // tap time.
                viewHolder.instituteTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
                viewHolder.fav_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
                viewHolder.applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position){
        // Ids equal positions.
        return position;
    }

    @Override public int getItemViewType(int position)
    {
        return TYPE_ITEM;
    }


    /**
     * Views are looked up once per inflated row; the generic findViewById infers each view's type
     * from the field it is assigned to.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt,appFeeTxt,instituteTxt,countryName;
        Button applyBtn;
        ImageView iconImg,fav_btn;
        LinearLayout status,baseLay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt =  itemLayoutView.findViewById(R.id.titleTxt);
            appFeeTxt =  itemLayoutView.findViewById(R.id.appFeeTxt);
            instituteTxt =  itemLayoutView.findViewById(R.id.instituteTxt);
            countryName =  itemLayoutView.findViewById(R.id.countryName);
            applyBtn =  itemLayoutView.findViewById(R.id.applyBtn);
            fav_btn =  itemLayoutView.findViewById(R.id.fav_btn);
            status = itemLayoutView.findViewById(R.id.status);
            iconImg = itemLayoutView.findViewById(R.id.iconImg);
            baseLay = itemLayoutView.findViewById(R.id.baseLay);
        }
    }

}
