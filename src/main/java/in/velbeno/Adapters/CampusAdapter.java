package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.CampusData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The campuses of an institute or course: name and description.
 */
public class CampusAdapter extends RecyclerView.Adapter<CampusAdapter.ViewHolder> {

    ArrayList<CampusData> agentses;
    Context context;

    public CampusAdapter(Context context, ArrayList<CampusData> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    public void updateList(ArrayList<CampusData> agentses) {
        this.agentses = agentses;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campus_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            CampusData data = agentses.get(position);
            if (data != null) {
                viewHolder.titleTxt.setText(data.getTitle());
                viewHolder.infoTxt.setText(data.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return agentses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, infoTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.title);
            infoTxt = itemLayoutView.findViewById(R.id.info);
        }
    }
}
