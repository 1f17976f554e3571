/*
 * Lists AssignByMeData tasks with title, assigner name, start and due dates, a colored status and
 * a download control for each task's document. RecyclerView creates holders from assign_by_me_item
 * and binds them by position. Row taps go from the holder to the ClickListener set with
 * setOnItemClickListener. updateData swaps the whole list and redraws it.
 */
package in.velbeno.Adapters.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.AssignByMeData;
import in.velbeno.R;
import in.velbeno.Utils.AppParser;
import in.velbeno.Utils.AppUtils;

import java.util.List;

public class AssignByMeAdapter extends RecyclerView.Adapter<AssignByMeAdapter.MyViewHolder> {
    Activity activity;
    private List<AssignByMeData> assignToMeList;
    /**
     * Each instance keeps its own listener, so setting it on one adapter leaves every other
     * AssignByMeAdapter's listener as it is.
     */
    private ClickListener clickListener;

    public AssignByMeAdapter(Activity activity, List<AssignByMeData> assignToMeList) {
        this.activity = activity;
        this.assignToMeList = assignToMeList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title, assignBy, startDate, endDate, status;
        public LinearLayout downloadll;

        public Button addRemarkBtn;
        public ImageView downloadFileBtn;

        public MyViewHolder(View view) {
            super(view);
            // The holder handles its own row clicks and long clicks, so these listeners are
            // attached once per holder rather than on every bind.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            title = (TextView) view.findViewById(R.id.title);
            assignBy = (TextView) view.findViewById(R.id.assignBy);
            startDate = (TextView) view.findViewById(R.id.startDate);
            endDate = (TextView) view.findViewById(R.id.endDate);
            status = (TextView) view.findViewById(R.id.status);
            downloadll = (LinearLayout) view.findViewById(R.id.downloadll);
            downloadFileBtn = (ImageView) view.findViewById(R.id.downloadFileBtn);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the item's current position and can be
            // RecyclerView.NO_POSITION while a data change is pending; it is passed on as is. A
            // listener must be set before the first tap, since it is called without a null check.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, and this holder never calls the
            // listener's onItemLongClick.
            return false;
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AssignByMeData assignToMeData = assignToMeList.get(position);
        holder.title.setText(assignToMeData.getTitle());
        holder.assignBy.setText(assignToMeData.getName());
        holder.startDate.setText(assignToMeData.getStart_date());
        holder.endDate.setText(assignToMeData.getDue_date());
        holder.status.setText(assignToMeData.getStatus_text());
        // The label comes from the status text field, while the color comes from
        // AppParser.parseTaskStatus applied to the separate status value.
        holder.status.setTextColor(AppParser.parseTaskStatus(activity, assignToMeData.getStatus()));

        // Reassigned on every bind so a recycled row's button downloads the document of the item
        // it now shows.
        holder.downloadFileBtn.setOnClickListener(view -> AppUtils.downloadFile(activity, assignToMeData.getDoc_url()));
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state. An empty URL hides the download row, and a null URL shows it, since
        // "".equalsIgnoreCase(null) is false.
        if (!"".equalsIgnoreCase(assignToMeData.getDoc_url()))
            holder.downloadll.setVisibility(View.VISIBLE);
        else holder.downloadll.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return assignToMeList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assign_by_me_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateData(List<AssignByMeData> list) {
        // Keeps the new list by reference and rebinds every row, with no per-item change
        // animations.
        this.assignToMeList = list;
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
