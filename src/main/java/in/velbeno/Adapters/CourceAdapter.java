/*
 * Binds a list of CourseInfo records to course rows inflated from home_row_item. Each row gets its
 * title, country, institute, subcategory and application fee text, a favourite icon, and the
 * country image loaded with Picasso. Six clickable parts of a row report to one Onclick listener
 * with the clicked view and the bound position, so the receiver tells actions apart by which view
 * arrives. Only one view type exists. onCreateViewHolder swaps in the parent's context, which
 * later binds pass to Picasso. An exception during a bind is printed and the rest of that row's
 * binding is skipped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.CourseInfo;
import in.velbeno.R;

import java.util.ArrayList;

public class CourceAdapter extends RecyclerView.Adapter<CourceAdapter.ViewHolder> {

    /**
     * **** Declair DataMemeber ***
     */

    ArrayList<CourseInfo> data;
    Context context;
    LayoutInflater inflater;
    /**
     * Optional: every row handler checks it for null, so rows bind normally and clicks are simply
     * dropped until setListner is called.
     */
    Onclick listner;
    /**
     * The only value getItemViewType returns; onCreateViewHolder throws for any other type.
     */
    private static final int TYPE_ITEM = 1;
    Resources r;

    Display display;
    int height;
    /**
     * Called with the view that was tapped and the position captured when its row was last bound.
     */
    public static interface Onclick {
        public void onclick(View V, int pos);
    }

    public CourceAdapter(Context context, ArrayList<CourseInfo> data) {
        this.data = data;
        this.context = context;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, and onBindViewHolder hands this
        // one to Picasso.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();  // deprecated


        switch (viewType) {
            case TYPE_ITEM:
                // attachToRoot is false because RecyclerView attaches the row itself; passing
                // parent still lets the layout's own params resolve.
                View view = LayoutInflater.from(context).inflate(R.layout.home_row_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            default:
                // Reached only if getItemViewType stops returning TYPE_ITEM, which it always
                // returns as written.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Catches any failure while filling the row, for example a null country_image reaching
        // equals, so one bad record is printed instead of crashing the list.
        try {

                final CourseInfo courseInfo = data.get(position);
                // A null entry skips all binding, so the recycled holder keeps whatever text,
                // image and listeners it had from its previous row.
                if (courseInfo != null) {

                    viewHolder.titleTxt.setText(courseInfo.title);
                    // An empty country_image skips the load and clears iconImg, so it never shows
                    // the image from the holder's previous row.
                    if (!courseInfo.country_image.equals("")) {

                        // Picasso loads asynchronously and cancels any earlier request still
                        // pending on the same ImageView, so a fast-scrolled holder ends with this
                        // row's image.
                        Picasso.with(context).load(courseInfo.country_image.trim()).into(viewHolder.iconImg);


                    } else {
                        Picasso.with(context).cancelRequest(viewHolder.iconImg);
                        viewHolder.iconImg.setImageDrawable(null);
                    }
                    viewHolder.countryName.setText(courseInfo.course_country);
                    // is_like picks the filled fav_h drawable versus the plain fav drawable on
                    // every bind, so a recycled holder never keeps the wrong state.
                    if (courseInfo.is_like) {
                        viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                    } else {
                        viewHolder.fav_btn.setImageResource(R.drawable.fav);
                    }
                    // The converted fee becomes a bracketed suffix: "3700 INR" gives " ( 3700 INR
                    // )", while "", blank or "0" gives an empty suffix.
                    String convert = courseInfo.converted_amount_application_fee;
                    if (convert !=null)
                    {
                        try
                        {
                            if (convert.trim().equalsIgnoreCase("") || convert.trim().equalsIgnoreCase("0"))
                            {
                                convert="";
                            }
                            else
                            {
                                convert=" ( "+convert+" )";
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // A null convert adds nothing; with application_fee "50 USD" and convert " (
                    // 3700 INR )" the text is "Application Fee: 50 USD ( 3700 INR )", and a null
                    // application_fee prints as "null".
                    viewHolder.appFeeTxt.setText("Application Fee: "+courseInfo.application_fee + "" + (convert == null ? "" : convert));
                    viewHolder.instituteTxt.setText(courseInfo.institute_name);
                    viewHolder.levelSpecializationTxt.setText(courseInfo.subcategory_title);
                    final String isScholarship = courseInfo.scholarship;


                    // clicksListner
                    viewHolder.instituteTxt.setOnClickListener(new View.OnClickListener() {

                        // Each handler reports the position passed to this bind; all six handlers
                        // are replaced on every bind, so a recycled holder reports its current
                        // row.
                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });

                    // The whole row layout reports to the same callback as the other controls;
                    // only the view argument differs.
                    viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });


                    // The favourite image and favourite text button each report separately, with
                    // their own view.
                    viewHolder.fav_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });
                    viewHolder.favTextBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });
                    viewHolder.applyBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });


                    viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });
                }

            }
            catch (Exception e) {
            // Printing here leaves any views set before the failure showing their new values and
            // the rest showing the recycled ones.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts items straight from data, which is the caller's list held by reference, so
        // changes to it need a notify call before they show.
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        return data.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds only set values and never search
     * the tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, appFeeTxt, scholarTxt, instituteTxt, countryName, levelSpecializationTxt;
        ImageView iconImg, fav_btn;
        LinearLayout status,baseLay;
        Button applyBtn,favTextBtn;
        RelativeLayout imageLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            appFeeTxt = itemLayoutView.findViewById(R.id.appFeeTxt);
            scholarTxt = itemLayoutView.findViewById(R.id.scholarTxt);
            instituteTxt = itemLayoutView.findViewById(R.id.instituteTxt);
            countryName = itemLayoutView.findViewById(R.id.countryName);
            applyBtn = itemLayoutView.findViewById(R.id.applyBtn);

            fav_btn = itemLayoutView.findViewById(R.id.fav_btn);
            levelSpecializationTxt = itemLayoutView.findViewById(R.id.levelSpecializationTxt);
            status = itemLayoutView.findViewById(R.id.status);

            iconImg = itemLayoutView.findViewById(R.id.iconImg);
            baseLay = itemLayoutView.findViewById(R.id.baseLay);
            favTextBtn = itemLayoutView.findViewById(R.id.favTextBtn);
            imageLayout=itemLayoutView.findViewById(R.id.imageLayout);
        }
    }

}
