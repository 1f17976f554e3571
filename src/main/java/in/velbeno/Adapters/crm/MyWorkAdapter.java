/*
 * Binds each WorkData to a report row and decides per row, from the userType fixed at
 * construction, whether the name and branch lines show. Taps on a row reach a ClickListener set
 * afterwards. updateData swaps the list and redraws every row. Several lines join two values with
 * " || ", so, for example, the login line shows the login date, then the login time.
 */
package in.velbeno.Adapters.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Models.crm.WorkData;
import in.velbeno.R;
import in.velbeno.Utils.CRMUser;

/**
 * The work reports list: date, login and active time, meetings and breaks; the writer's name and
 * branch are shown to the roles that see other users' reports (as in the report's detail).
 */
public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.MyViewHolder> {
    Activity activity;
    private List<WorkData> list;
    /**
     * Compared by equals with the CRMUser.CRMUserType constants; a value equal to none of them
     * shows both name and branch.
     */
    private final String userType;
    private ClickListener clickListener;

    public MyWorkAdapter(Activity activity, List<WorkData> list, String userType) {
        this.activity = activity;
        this.list = list;
        this.userType = userType;
    }

    public void updateData(List<WorkData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date, name, branch, loginTime, activeTime, meeting, breaks;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            date = view.findViewById(R.id.date);
            name = view.findViewById(R.id.name);
            branch = view.findViewById(R.id.branch);
            loginTime = view.findViewById(R.id.loginTime);
            activeTime = view.findViewById(R.id.activeTime);
            meeting = view.findViewById(R.id.meeting);
            breaks = view.findViewById(R.id.breaks);
        }

        @Override
        public void onClick(View v) {
            // A tap is ignored while no listener is set. The position is read at tap time and is
            // -1 (NO_POSITION) while the row is being removed.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_work_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WorkData data = list.get(position);
        // Name and branch are both hidden for these four user types. The check is recomputed on
        // every bind although userType never changes.
        boolean ownOnly = CRMUser.CRMUserType.COUNSELLOR.equals(userType) || CRMUser.CRMUserType.PROCESSING_OFFICE.equals(userType)
                || CRMUser.CRMUserType.FRONT_OFFICE.equals(userType) || CRMUser.CRMUserType.MARKETING.equals(userType);
        // Visibility is set both ways on every bind, because a recycled row keeps whatever
        // visibility it had before.
        holder.name.setVisibility(ownOnly ? View.GONE : View.VISIBLE);
        // For example, a userType equal to BRANCH_OFFICE makes ownOnly false, so the name is
        // VISIBLE and the branch is GONE.
        holder.branch.setVisibility(ownOnly || CRMUser.CRMUserType.BRANCH_OFFICE.equals(userType) ? View.GONE : View.VISIBLE);
        holder.date.setText(data.getWork_report_date());
        holder.name.setText(data.getName());
        holder.branch.setText(data.getBranch_name());
        // String concatenation turns a null part into the text "null", so a missing login time
        // shows as the date followed by " || null".
        holder.loginTime.setText(data.getLogin_date() + " || " + data.getLogin_time());
        holder.activeTime.setText(data.getActive_time());
        holder.meeting.setText(data.getMeeting_total_time() + " || " + data.getMeeting_total_break());
        holder.breaks.setText(data.getBreak_total_time() + " || " + data.getBreak_total_break());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
