/*
 * Shows each EventPart of the given list as a row: its name goes in the title text and its type
 * field in the text view with id countryTxt.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.EventPart;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The participants of an event in the detail screens: each row shows the name and the country.
 */
public class ParticipatingAdapter extends RecyclerView.Adapter<ParticipatingAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference and never replaced here, so a caller that changes the list must call a
     * notify method itself before the rows reflect it.
     */
    private final ArrayList<EventPart> data;

    public ParticipatingAdapter(Context context, ArrayList<EventPart> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.participating_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTxt.setText(data.get(position).name);
        // The type field fills countryTxt; both texts come from the same list entry at this
        // position.
        holder.countryTxt.setText(data.get(position).type);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, countryTxt;

        ViewHolder(View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            countryTxt = itemView.findViewById(R.id.countryTxt);
        }
    }
}
