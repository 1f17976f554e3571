/*
 * Lists InstituteCourse rows with the course name and a fee line. Tapping a row opens a course
 * detail screen and passes the course id as the "courceID" extra. The screen depends on
 * courseType, which is fixed at construction: CrmCourseDetailActivity when it equals "crm"
 * ignoring case, and CourceDetailActivity otherwise. onCreateViewHolder accepts only TYPE_ITEM and
 * throws on any other type.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Activities.CourceDetailActivity;
import in.velbeno.Activities.CrmCourseDetailActivity;
import in.velbeno.Models.InstituteCourse;
import in.velbeno.R;

import java.util.ArrayList;

public class InstituteCoursesAdapter extends RecyclerView.Adapter<InstituteCoursesAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    Display display;
    int height;
    /**
     * This value picks which detail screen a tap opens. The constructor overwrites the initial
     * value.
     */
    String courseType = "";
    Resources r;
    ArrayList<InstituteCourse> courses;
    Context context;
    Onclick listner;

    public InstituteCoursesAdapter(Context context, ArrayList<InstituteCourse> aData, String courseType) {
        this.context = context;
        this.courses = aData;
        this.courseType = courseType;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The parent's context replaces the constructor's, and row taps later start activities
        // from it.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        View view = null;
        ViewHolder vh = null;

        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.courses_row_item, parent, false);
                vh = new ViewHolder(view);

                break;

            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            final InstituteCourse bean = courses.get(position);
            if (bean != null) {
                viewHolder.titleTxt.setText(bean.course_name);
                // approxFee starts as the raw value. A non-blank fee becomes " (Approx 500)" for
                // "500", giving "Application Fee: 100 (Approx 500)". A blank fee is appended
                // unchanged, which gives "Application Fee: 100" for an empty value.
                String approxFee = bean.approx_fee;
                if (!bean.approx_fee.trim().equalsIgnoreCase("")) {
                    approxFee = " (Approx " + bean.approx_fee + ")";
                }
                viewHolder.subtitle.setText("Application Fee: " + bean.application_fee + approxFee);
            }

            // The handler is rebuilt on each bind and captures that bind's course. The try covers
            // only the binding, not the later tap.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // equalsIgnoreCase lets "CRM" or "Crm" match as well. Any other value opens
                    // the general detail screen.
                    if (courseType.equalsIgnoreCase("crm")) {
                        Intent detailIntent = new Intent(context, CrmCourseDetailActivity.class);
                        // The key is spelled "courceID", so whatever reads this extra has to use
                        // that exact string.
                        detailIntent.putExtra("courceID", bean.course_id);
                        context.startActivity(detailIntent);
                    } else {
                        Intent detailIntent = new Intent(context, CourceDetailActivity.class);
                        detailIntent.putExtra("courceID", bean.course_id);
                        context.startActivity(detailIntent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getBasicItemCount() {
        return this.courses.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, subtitle;
        ImageView imgArrow;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            subtitle = (TextView) itemLayoutView.findViewById(R.id.subtitle);
            imgArrow = (ImageView) itemLayoutView.findViewById(R.id.arrow);

        }


    }


    public interface Onclick {
        void onclick(View view, int pos);
    }
}
