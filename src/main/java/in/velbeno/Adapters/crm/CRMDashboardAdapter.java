/*
 * Builds a dashboard of CRMDashboardData sections, each holding a nested horizontal list. Type 0
 * sections show tasks through AssignToMeAdapter, and type 1 sections show today's leads through
 * TodayLeadAdapter. getItemViewType passes the section type to onCreateViewHolder, which picks the
 * matching layout and holder; onBindViewHolder casts the holder back by that same type. Each bind
 * builds a fresh nested adapter and layout manager from the section's own list. updateDashboard
 * swaps the section list and redraws.
 */
package in.velbeno.Adapters.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.crm.AssignToMeData;
import in.velbeno.Models.crm.CRMDashboardData;
import in.velbeno.Models.crm.TodayLeadData;
import in.velbeno.R;

import java.util.ArrayList;

public class CRMDashboardAdapter extends RecyclerView.Adapter {

    AssignToMeAdapter assignToMeAdapter;
    /**
     * Overwritten on each bind of a type 1 section, so it holds the nested adapter from the most
     * recent such bind.
     */
    TodayLeadAdapter todayLeadAdapter;
    private ArrayList<CRMDashboardData> dataSet;

    Context mContext;
    int total_types;

    public CRMDashboardAdapter(ArrayList<CRMDashboardData> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        // Taken from the constructor's list only; updateDashboard leaves it unchanged.
        total_types = data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 gets today_task_type_view with a ReminderTypeViewHolder, and type 1 gets
        // today_lead_type_view with a TaskTypeViewHolder. The casts in onBindViewHolder rely on
        // this pairing.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_task_type_view, parent, false);
                return new ReminderTypeViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_lead_type_view, parent, false);
                return new TaskTypeViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and 1 map to themselves; any other value maps to -1.
        switch (dataSet.get(position).type) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        final CRMDashboardData object = dataSet.get(listPosition);
        if (object != null) {
            switch (object.type) {
                case 0:
                    ((ReminderTypeViewHolder) holder).txtType.setText(object.text);
                    ((ReminderTypeViewHolder) holder).listSize.setText(object.getTotalSubItem());
                    // The sub-item count is a string and must parse as a decimal integer, or
                    // Integer.parseInt throws NumberFormatException. For "3" the nested list shows
                    // and the empty message hides; for "0" it is the other way round. Each branch
                    // sets both views because the holder may be recycled from a section in the
                    // other state.
                    if (Integer.parseInt(object.getTotalSubItem()) > 0) {
                        ((ReminderTypeViewHolder) holder).todayTaskRecycler.setVisibility(View.VISIBLE);
                        ((ReminderTypeViewHolder) holder).emptyMessage.setVisibility(View.GONE);

                        // A new adapter on each bind ties the nested list to this section's own
                        // task list. The horizontal LinearLayoutManager makes the tasks scroll
                        // sideways.
                        AssignToMeAdapter assignToMeAdapter = new AssignToMeAdapter(mContext, object.getAssignToMeDataArrayList());
                        ((ReminderTypeViewHolder) holder).todayTaskRecycler.setAdapter(assignToMeAdapter);
                        ((ReminderTypeViewHolder) holder).todayTaskRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                        // Each AssignToMeAdapter keeps its own listener, so this registration
                        // applies to this card's adapter only.
                        assignToMeAdapter.setOnItemClickListener(new AssignToMeAdapter.ClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // The tapped position is resolved against this section's list,
                                // which is the same list the nested adapter displays.
                                AssignToMeData contentObject = object.getAssignToMeDataArrayList().get(position);
                            }

                            @Override
                            public void onItemLongClick(int position, View v) {

                            }
                        });
                    } else {
                        ((ReminderTypeViewHolder) holder).todayTaskRecycler.setVisibility(View.GONE);
                        ((ReminderTypeViewHolder) holder).emptyMessage.setVisibility(View.VISIBLE);
                    }

                    break;

                case 1:
                    ((TaskTypeViewHolder) holder).listSize.setText(object.getTotalSubItem());
                    // Same numeric rule as for type 0: "2" shows the lead list, and "0" shows the
                    // empty message.
                    if (Integer.parseInt(object.getTotalSubItem()) > 0) {
                        ((TaskTypeViewHolder) holder).todayLeadRecycler.setVisibility(View.VISIBLE);
                        ((TaskTypeViewHolder) holder).emptyMessage.setVisibility(View.GONE);

                        todayLeadAdapter = new TodayLeadAdapter(mContext, object.getTodayLeadDataArrayList());
                        ((TaskTypeViewHolder) holder).todayLeadRecycler.setAdapter(todayLeadAdapter);
                        ((TaskTypeViewHolder) holder).todayLeadRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                        // Taps in the nested lead list give positions in this section's lead list,
                        // which the handler resolves against that same list.
                        todayLeadAdapter.setOnItemClickListener(new TodayLeadAdapter.ClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                TodayLeadData contentObject = object.getTodayLeadDataArrayList().get(position);
                            }

                            @Override
                            public void onItemLongClick(int position, View v) {

                            }
                        });
                    } else {
                        ((TaskTypeViewHolder) holder).todayLeadRecycler.setVisibility(View.GONE);
                        ((TaskTypeViewHolder) holder).emptyMessage.setVisibility(View.VISIBLE);
                    }


                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Holder for type 1 sections. Unlike ReminderTypeViewHolder it has no title text, so only the
     * count is set on it.
     */
    public static class TaskTypeViewHolder extends RecyclerView.ViewHolder {

        RecyclerView todayLeadRecycler;
        TextView listSize;
        LinearLayout emptyMessage;

        public TaskTypeViewHolder(View itemView) {
            super(itemView);
            this.todayLeadRecycler = (RecyclerView) itemView.findViewById(R.id.todayLeadRecycler);
            this.listSize = (TextView) itemView.findViewById(R.id.listSize);
            this.emptyMessage = (LinearLayout) itemView.findViewById(R.id.emptyMessage);
        }
    }


    /**
     * Holder for type 0 sections, whose txtType shows the section's text field.
     */
    public static class ReminderTypeViewHolder extends RecyclerView.ViewHolder {

        RecyclerView todayTaskRecycler;
        TextView listSize, txtType;
        LinearLayout emptyMessage;

        public ReminderTypeViewHolder(View itemView) {
            super(itemView);
            this.todayTaskRecycler = (RecyclerView) itemView.findViewById(R.id.todayTaskRecycler);
            this.listSize = (TextView) itemView.findViewById(R.id.listSize);
            this.txtType = (TextView) itemView.findViewById(R.id.txtType);
            this.emptyMessage = (LinearLayout) itemView.findViewById(R.id.emptyMessage);
        }
    }

    public void updateDashboard(ArrayList<CRMDashboardData> list) {
        // Keeps the new list by reference and rebinds every section, which rebuilds each nested
        // adapter.
        this.dataSet = list;
        notifyDataSetChanged();
    }
}
