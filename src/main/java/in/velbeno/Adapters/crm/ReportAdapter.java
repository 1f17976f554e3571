/*
 * Binds a list of work-report entries to a RecyclerView, one report_item card per entry. Each card
 * shows the entry's name, its from and to times joined by " || ", and its meeting reason. The view
 * holder looks up its three text views once, so each bind only sets their text. updateData swaps
 * in a new list and redraws every row.
 */
package in.velbeno.Adapters.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import in.velbeno.Models.crm.ReportData;
import in.velbeno.R;

/**
 * The activities of a work report: name, "from || to" time and the meeting's reason.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {
    Activity activity;
    private ArrayList<ReportData> list;

    public ReportAdapter(Activity activity, ArrayList<ReportData> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than merging into it, then refreshes all rows; the
     * caller's list is used directly.
     */
    public void updateData(ArrayList<ReportData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, reason;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            reason = view.findViewById(R.id.reason);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReportData data = list.get(position);
        holder.name.setText(data.getName());
        // For example, a from time of 10:00 and a to time of 11:30 display as "10:00 || 11:30".
        holder.time.setText(data.getFrom_time() + " || " + data.getTo_time());
        holder.reason.setText(data.getMeeting_reason());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
