/*
 * Lists meeting reports as rows with an image, a name and a count. Taps on a row's base layout go
 * to an Onclick listener along with the row position. The MeetingInfo list is held by reference.
 * Before any row is bound, the context from the parent view group replaces the one given to the
 * constructor.
 */
package in.velbeno.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.MeetingInfo;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Adapter
 */
public class MeetingReportAdapter extends RecyclerView.Adapter<MeetingReportAdapter.ViewHolder> {

    private ArrayList<MeetingInfo> data;
    private Context context;
    /**
     * Optional, and a tap does nothing while it is null.
     */
    private Onclick listner;


    public MeetingReportAdapter(Context context, ArrayList<MeetingInfo> list) {
        this.data = list;
        this.context = context;
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    /**
     * The only view type, and getItemViewType returns it for every position.
     */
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
        return data.size();
    }


    @SuppressLint("WrongConstant")
    @Override
    public MeetingReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        //Inflating recycle view item layout
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.meeting_report_row_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }


    /**
     * Any exception, such as one from a null profileImage, is printed and leaves the rest of the
     * row as the recycled holder had it.
     */
    @Override
    public void onBindViewHolder(final MeetingReportAdapter.ViewHolder viewHolder, final int position) {

        try {
            MeetingInfo pi = data.get(position);
            if (pi != null) {
                // An empty URL cancels a pending load for this recycled view and clears the image,
                // so a previous row's picture is not left behind.
                if (!pi.profileImage.equals("")) {
                    Picasso.with(context).load(pi.profileImage.trim()).into(viewHolder.iconImg);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.iconImg);
                    viewHolder.iconImg.setImageResource(0);
                }

                viewHolder.reportCountTxt.setText(pi.reportCount);
                viewHolder.reportNameTxt.setText(pi.reportName);

                // The listener field is read when the tap happens, so setListner can be called
                // after rows are already bound.
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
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




    //View Holder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView reportCountTxt;
        ImageView iconImg;
        TextView reportNameTxt;
        LinearLayout status;
        LinearLayout baseLay;


        /**
         * Views are looked up once per inflated row and reused on each rebind.
         */
        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            reportNameTxt = (TextView) itemLayoutView.findViewById(R.id.reportNameTxt);
            reportCountTxt = (TextView) itemLayoutView.findViewById(R.id.reportCountTxt);
            iconImg = (ImageView) itemLayoutView.findViewById(R.id.iconImg);
            baseLay = (LinearLayout) itemLayoutView.findViewById(R.id.baseLay);

        }

    }

    //Interface
    public interface Onclick {
        public void onclick(View view, int position);

    }
}
