/*
 * Lists application statuses as rows showing the course name, the university and the status text.
 * Each row's background drawable is chosen from the status wording. Taps on a row's layout go to
 * the Onclick listener passed to the constructor, which setListner can replace.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.ApplicationStatus;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Adapter
 */
public class MyApplicationAdapter extends RecyclerView.Adapter<MyApplicationAdapter.ViewHolder> {

    ArrayList<ApplicationStatus> applicationStatuses;
    Context context;
    Resources r;
    LayoutInflater inflater;
    Display display;
    int height;
    /**
     * The row click handler calls this field with no null check, so it must be set before any row
     * is tapped.
     */
    Onclick listner;


    /**
     * The list is stored by reference, so later changes to it show after a notify call.
     */
    public MyApplicationAdapter(Context context, ArrayList<ApplicationStatus> list, final Onclick listner) {
        this.context = context;
        applicationStatuses=list;
        this.listner = listner;
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    private static final int TYPE_ITEM = 1;

    @Override
    public long getItemId(int position) {
        return position;
    }


    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        return applicationStatuses.size();
    }


    @SuppressLint("WrongConstant")
    @Override
    public MyApplicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        height = display.getHeight();


        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.app_status_row, parent, false);

            return new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }


    /**
     * Any exception while binding is printed, and views later in the row keep their previous
     * values.
     */
    @Override
    public void onBindViewHolder(final MyApplicationAdapter.ViewHolder viewHolder, final int position) {

        try {
            ApplicationStatus pi = applicationStatuses.get(position);
            if (pi != null) {
                viewHolder.titleTxt.setText(pi.course_name);
                viewHolder.subtitle.setText(pi.course_university);
                viewHolder.statusTxt.setText(pi.status);

                //background colour depends on the status text
                if(pi.status != null && pi.status.contains("Rejected")){
                    // The checks are case-sensitive substring tests, taken in order: "Rejected" is
                    // tested first, then "submit", and anything else, including null, gets
                    // status_accept. For example, "Application Rejected" gets status_reject and
                    // "submitted" gets status_submit, but "Submitted" falls through to
                    // status_accept.
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_reject));
                }
                else if(pi.status != null && pi.status.contains("submit")){
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_submit));
                }else{
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_accept));
                }


                //click
                viewHolder.item_rLayout.setOnClickListener(v -> listner.onclick(v,position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //View Holder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt,subtitle,statusTxt;
        LinearLayout bg_status;
        RelativeLayout item_rLayout;


        public ViewHolder(View itemLayoutView) {
            // Views are found once per inflated row. bg_status carries the coloured background and
            // item_rLayout is the tap target.
            super(itemLayoutView);
            titleTxt=(TextView)itemLayoutView.findViewById(R.id.titleTxt);
            subtitle=(TextView)itemLayoutView.findViewById(R.id.subtitle);
            statusTxt=(TextView)itemLayoutView.findViewById(R.id.statusTxt);
            bg_status=(LinearLayout) itemLayoutView.findViewById(R.id.bg_status);
            item_rLayout=(RelativeLayout)itemLayoutView.findViewById(R.id.item_rLayout);

        }

    }

    //Interface
    public interface Onclick {
        public void onclick(View view, int position);

    }
}
