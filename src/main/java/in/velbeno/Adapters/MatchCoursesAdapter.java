/*
 * Binds a list of CourseInfo records into rows of the home_row_item layout for a RecyclerView.
 * Taps on any of six views in a row go to a single Onclick listener, along with the row position.
 * The list passed to the constructor is kept by reference, so the row count follows its current
 * size. Callers tell the tapped views apart by the View argument. setListner may be called before
 * or after binding, because each click handler reads the field only when the tap happens.
 */
package in.velbeno.Adapters;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.CourseInfo;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Adapter
 */
public class MatchCoursesAdapter extends RecyclerView.Adapter<MatchCoursesAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, and getBasicItemCount reads its size on each call, so
     * changes to the caller's list show up after a notify call.
     */
    ArrayList<CourseInfo> data;
    Context context;
    Resources r;
    LayoutInflater inflater;
    Display display;
    int height;
    /**
     * May stay null, because every click handler checks it before calling, so taps made before
     * setListner is called do nothing.
     */
    Onclick listner;


    /**
     * The context given here is replaced by the parent's context in onCreateViewHolder, so Picasso
     * loads use whichever context was stored last.
     */
    public MatchCoursesAdapter(Context context, ArrayList<CourseInfo> list) {
        this.data = list;
        this.context = context;
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    private static final int TYPE_ITEM = 1;

    /**
     * Uses the position as the id, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Only one view type exists, and onCreateViewHolder throws for any other value, so adding a
     * type needs a matching branch there too.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        return data.size();
    }


    /**
     * Besides inflating the row, this refreshes the stored context, resources, inflater and screen
     * height from the parent on every call.
     */
    @SuppressLint("WrongConstant")
    @Override
    public MatchCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        height = display.getHeight();


        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.home_row_item, parent, false);

            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }


    /**
     * Fills one row from the record at position. Any exception is printed and binding stops at
     * that point, so views not yet set keep what the recycled holder last showed.
     */
    @Override
    public void onBindViewHolder(final MatchCoursesAdapter.ViewHolder viewHolder, final int position) {


        try {
            String appFeee = "";
            CourseInfo pi = data.get(position);
            if (pi != null) {
                viewHolder.titleTxt.setText(pi.title);
                // An empty URL cancels any pending Picasso load into this recycled ImageView and
                // clears it, so an image requested for an earlier row cannot land here.
                if (!pi.country_image.equals("")) {
                    Picasso.with(context).load(pi.country_image.trim()).into(viewHolder.iconImg);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.iconImg);
                    viewHolder.iconImg.setImageDrawable(null);
                }
                viewHolder.countryName.setText(pi.course_country);
                // The heart icon reflects is_like, showing fav_h when liked and fav otherwise.
                if (pi.is_like) {
                    viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                } else {
                    viewHolder.fav_btn.setImageResource(R.drawable.fav);
                }

                // The converted fee is shown in brackets only when it is non-null, non-blank and
                // not "0". For example, application_fee "100" with converted fee "7500" gives
                // "Application Fee: 100 ( 7500 )", while a converted fee of "0" gives just
                // "Application Fee: 100".
                String conFee = pi.converted_amount_application_fee;
                if (conFee != null) {
                    try {
                        if (!conFee.trim().equalsIgnoreCase("") && !conFee.trim().equalsIgnoreCase("0")) {
                            appFeee = " ( " + conFee + " )";

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                viewHolder.appFeeTxt.setText("Application Fee: " + pi.application_fee + appFeee);
                viewHolder.instituteTxt.setText(pi.institute_name);
                viewHolder.levelSpecializationTxt.setText(pi.subcategory_title);


                //click
                viewHolder.instituteTxt.setOnClickListener(v -> {
                    // Every click handler captures the position from this bind call, so a tap
                    // reports that index even if the list shifts before the row is rebound.
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.baseLay.setOnClickListener(v -> {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                });

                // The heart icon and favTextBtn both report to the same listener. is_like is not
                // changed here, so the icon updates only after the record changes and the row is
                // bound again.
                viewHolder.fav_btn.setOnClickListener(v -> {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.favTextBtn.setOnClickListener(v -> {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.applyBtn.setOnClickListener(v -> {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.imageLayout.setOnClickListener(view -> {
                    if (listner != null) {
                        listner.onclick(view, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //View Holder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView scholarTxt;
        ImageView iconImg;
        TextView titleTxt, instituteTxt;
        TextView appFeeTxt;
        LinearLayout status;
        TextView levelSpecializationTxt;
        TextView countryName;
        LinearLayout baseLay;
        ImageView fav_btn;
        Button applyBtn;
        Button favTextBtn;
        RelativeLayout imageLayout;


        public ViewHolder(View itemLayoutView) {

            // Child views are looked up once when the row is inflated and reused on every rebind.
            // An id missing from home_row_item leaves its field null, and binding then stops at
            // that field's first use.
            super(itemLayoutView);
            favTextBtn = (Button) itemLayoutView.findViewById(R.id.favTextBtn);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            appFeeTxt = (TextView) itemLayoutView.findViewById(R.id.appFeeTxt);
            scholarTxt = (TextView) itemLayoutView.findViewById(R.id.scholarTxt);
            instituteTxt = (TextView) itemLayoutView.findViewById(R.id.instituteTxt);
            countryName = (TextView) itemLayoutView.findViewById(R.id.countryName);
            levelSpecializationTxt = (TextView) itemLayoutView.findViewById(R.id.levelSpecializationTxt);
            applyBtn = (Button) itemLayoutView.findViewById(R.id.applyBtn);
            fav_btn = (ImageView) itemLayoutView.findViewById(R.id.fav_btn);
            status = (LinearLayout) itemLayoutView.findViewById(R.id.status);
            iconImg = (ImageView) itemLayoutView.findViewById(R.id.iconImg);
            baseLay = (LinearLayout) itemLayoutView.findViewById(R.id.baseLay);
            imageLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.imageLayout);

        }

    }

    //Interface
    public interface Onclick {
        /**
         * The View argument is the tapped child, which is the only way to tell the six clickable
         * views of a row apart.
         */
        public void onclick(View v, int position);

    }
}
