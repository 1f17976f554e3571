/*
 * Uses each RemarkData's send_receive_id as the RecyclerView view type: id MINE gets the sent
 * layout and any other id the received layout. RecyclerView then recycles each layout only for
 * rows of the same type. Binding fills the text, colours the status through
 * AppParser.parseTaskStatus, and fills the writer line only where the layout has one.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Models.crm.RemarkData;
import in.velbeno.R;
import in.velbeno.Utils.AppParser;

/**
 * A task's remarks as a conversation: the user's own (send_receive_id 1) on one side, the others'
 * (2) on the other with the writer's name and branch; each with its date and status.
 */
public class RemarkAdapter extends RecyclerView.Adapter<RemarkAdapter.MyViewHolder> {
    /**
     * The send_receive_id value that marks a sent remark; every other value, not only 2, is
     * treated as received.
     */
    private static final int MINE = 1;

    Context context;
    private List<RemarkData> list;

    public RemarkAdapter(Context context, List<RemarkData> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(List<RemarkData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView remark, createdBy, date, status;

        public MyViewHolder(View view) {
            super(view);
            remark = view.findViewById(R.id.remark);
            createdBy = view.findViewById(R.id.createdBy);
            date = view.findViewById(R.id.date);
            status = view.findViewById(R.id.status);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the raw id keeps a separate holder pool per value, so a sent-layout holder is
        // never bound to a received remark.
        return list.get(position).getSend_receive_id();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == MINE ? R.layout.remark_item_sent : R.layout.remark_item_received;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RemarkData data = list.get(position);
        holder.remark.setText(data.getRemarks());
        holder.date.setText(data.getAdd_date());
        holder.status.setText(data.getStatus_text());
        // The colour comes from getStatus() and the text from getStatus_text(), two separate
        // fields of the remark.
        holder.status.setTextColor(AppParser.parseTaskStatus(context, data.getStatus()));
        // findViewById returns null when the inflated layout has no such view, so the writer line
        // is filled only in layouts that include it.
        if (holder.createdBy != null) {
            // An empty branch shows the name alone. Otherwise, for example, created_by "Admin"
            // with branch "Main" shows "Admin (Main)".
            holder.createdBy.setText(data.getCreated_by_branch().isEmpty() ? data.getCreated_by()
                    : data.getCreated_by() + " (" + data.getCreated_by_branch() + ")");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
