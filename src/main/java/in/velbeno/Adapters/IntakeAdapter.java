/*
 * A RecyclerView adapter that shows each Intake's intake_note in its own row. The caller may
 * replace the whole list with updateList, which redraws every row.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.Intake;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The intakes of a course, one note per row.
 */
public class IntakeAdapter extends RecyclerView.Adapter<IntakeAdapter.ViewHolder> {

    ArrayList<Intake> intakes;
    Context context;

    public IntakeAdapter(Context context, ArrayList<Intake> intakes) {
        this.context = context;
        this.intakes = intakes;
    }

    public void updateList(ArrayList<Intake> intakes) {
        // Keeps the new list by reference instead of copying it. notifyDataSetChanged makes every
        // visible row rebind from the new list, and getItemCount then reports its size.
        this.intakes = intakes;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intake_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Intake data = intakes.get(position);
        // A null entry leaves the row untouched, so a recycled row keeps the note of whatever
        // intake it showed before.
        if (data != null) {
            viewHolder.noteTxt.setText(data.intake_note);
        }
    }

    @Override
    public int getItemCount() {
        return intakes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView noteTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            noteTxt = itemLayoutView.findViewById(R.id.noteTxt);
        }
    }
}
