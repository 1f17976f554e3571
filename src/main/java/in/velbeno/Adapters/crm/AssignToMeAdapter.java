/*
 * Lists AssignToMeData tasks with title, assigner name, start and due dates, a colored status and
 * a document download control. CRMDashboardAdapter also places one inside each task dashboard card
 * as a horizontal list. Holders come from assign_to_me_item and are filled by position. Row taps
 * pass through the holder to the ClickListener set with setOnItemClickListener, and updateData
 * replaces the list and redraws all rows.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.crm.AssignToMeData;
import in.velbeno.R;
import in.velbeno.Utils.AppParser;
import in.velbeno.Utils.AppUtils;

import java.util.List;

public class AssignToMeAdapter extends RecyclerView.Adapter<AssignToMeAdapter.MyViewHolder> {
    /**
     * Any Context is accepted here; it is used for the status color lookup and for starting
     * downloads.
     */
    Context activity;
    private List<AssignToMeData> assignToMeList;
    /**
     * Each instance keeps its own listener, so setting it on one adapter, including a nested
     * dashboard one, leaves every other AssignToMeAdapter's listener as it is.
     */
    private ClickListener clickListener;

    public void updateData(List<AssignToMeData> listData) {
        // Keeps the caller's list by reference; notifyDataSetChanged then rebinds every visible
        // row.
        this.assignToMeList = listData;
        notifyDataSetChanged();
    }

    public AssignToMeAdapter(Context activity, List<AssignToMeData> assignToMeList) {
        this.activity = activity;
        this.assignToMeList = assignToMeList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title, assignBy, startDate, endDate, status;
        public Button addRemarkBtn;
        public ImageView downloadFileBtn;
        public LinearLayout downloadll;

        public MyViewHolder(View view) {
            super(view);
            // Registered once per holder, so a recycled holder keeps the same handlers and only
            // its bound data changes.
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
            // Passes the live adapter position, which can be RecyclerView.NO_POSITION during a
            // pending update. A listener has to be set before the first tap, because it is called
            // without a null check.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is left unconsumed, and onItemLongClick is not called from this
            // holder.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AssignToMeData assignToMeData = assignToMeList.get(position);
        holder.title.setText(assignToMeData.getTitle());
        holder.assignBy.setText(assignToMeData.getName());
        holder.startDate.setText(assignToMeData.getStart_date());
        holder.endDate.setText(assignToMeData.getDue_date());
        holder.status.setText(assignToMeData.getStatus_text());
        // The color is looked up from the raw status value, separately from the status label text
        // set above.
        holder.status.setTextColor(AppParser.parseTaskStatus(activity, assignToMeData.getStatus()));

        // Rebound each time so the click downloads the URL of the item now shown in this recycled
        // row.
        holder.downloadFileBtn.setOnClickListener(view -> AppUtils.downloadFile(activity, assignToMeData.getDoc_url()));
        // Both branches are needed because the holder may come from a row in the other state. ""
        // hides the download row, while null shows it, because "".equalsIgnoreCase(null) returns
        // false.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assign_to_me_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
