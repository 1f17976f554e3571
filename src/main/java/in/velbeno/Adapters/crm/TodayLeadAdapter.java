/*
 * Binds today's lead follow-up records to a RecyclerView of today_lead_item cards and reports taps
 * on a card to an optional listener. Each holder looks up its five text views once and registers
 * itself as the card's click handler; onBindViewHolder fills the views from the record at that
 * position. The listener is supplied after construction through setOnItemClickListener, and
 * updateData swaps in a whole new list and refreshes every row.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Models.crm.TodayLeadData;
import in.velbeno.R;

/**
 * Today's lead follow-ups on the CRM dashboard, one card each: student, lead type, counsellor and
 * branch, follow-up date, time and mode.
 */
public class TodayLeadAdapter extends RecyclerView.Adapter<TodayLeadAdapter.MyViewHolder> {
    Context context;
    private List<TodayLeadData> list;
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private ClickListener clickListener;

    public TodayLeadAdapter(Context context, List<TodayLeadData> list) {
        this.context = context;
        this.list = list;
    }

    public void updateData(List<TodayLeadData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView studentName, leadType, name, followupDate, followupMode;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            studentName = view.findViewById(R.id.studentName);
            leadType = view.findViewById(R.id.leadType);
            name = view.findViewById(R.id.name);
            followupDate = view.findViewById(R.id.followupDate);
            followupMode = view.findViewById(R.id.followupMode);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is passed on as it is, including RecyclerView.NO_POSITION (-1)
            // when the holder has no current position.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.today_lead_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TodayLeadData data = list.get(position);
        holder.studentName.setText(data.getStudent_name());
        holder.leadType.setText(data.getLead_type_text());
        // The counsellor name appears alone when the branch name is empty, otherwise as "name,
        // branch"; for example, name A and branch B show as "A, B".
        holder.name.setText(data.getBranch_name().isEmpty() ? data.getName() : data.getName() + ", " + data.getBranch_name());
        // Date and time share one line, separated by a single space.
        holder.followupDate.setText(data.getFollowup_date() + " " + data.getFollowup_time());
        holder.followupMode.setText(data.getFollowup_mode());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only onItemClick is called by this adapter, but implementers must still provide
     * onItemLongClick.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
