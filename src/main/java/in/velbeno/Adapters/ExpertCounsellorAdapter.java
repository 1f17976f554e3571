/*
 * Binds a list of ExpertCounsellorData to rows that each show getExpert_name(), and passes taps on
 * a row to a ClickListener set after construction. Each holder registers itself in its constructor
 * for both click and long click on the whole row. Each event hands the row's current adapter
 * position to the listener, and the caller maps that position back into its own list.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.ExpertCounsellorData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Lists the expert counsellors by name in the picker dialog; a tap or long press reports the row.
 */
public class ExpertCounsellorAdapter extends RecyclerView.Adapter<ExpertCounsellorAdapter.MyViewHolder> {
    Context context;
    /**
     * The adapter holds the caller's list by reference and reads it by index on each bind, so it
     * shows changes only after a notify call.
     */
    private ArrayList<ExpertCounsellorData> expertList;
    private ClickListener clickListener;

    public ExpertCounsellorAdapter(Context context, ArrayList<ExpertCounsellorData> expertList) {
        this.context = context;
        this.expertList = expertList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expert_counsellor_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(expertList.get(position).getExpert_name());
    }

    @Override
    public int getItemCount() {
        return expertList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = view.findViewById(R.id.name);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives the row's position at tap time, not at bind time. While
            // the row is being removed it is RecyclerView.NO_POSITION (-1).
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so the view also performs its
            // click when the finger lifts, and onItemClick follows onItemLongClick.
            return false;
        }
    }
}
