/*
 * Shows event time slots as radio buttons and lets the user pick exactly one. lastCheckedPosition
 * holds the single selection, and each bind checks only the row at that position. A tap records
 * the new position, rebinds every row so the old one clears, then notifies the IClickListener
 * passed to the constructor. The selection lives only in this adapter and starts with nothing
 * picked.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.timeSlot.TimeSlotForEvent;
import in.velbeno.R;

import java.util.ArrayList;

public class TImeSlotAdapter extends RecyclerView.Adapter<TImeSlotAdapter.ViewHolder> {
    ArrayList<TimeSlotForEvent> participantUserList;
    Context context;
    IClickListener listener;


    public TImeSlotAdapter(Context context, ArrayList<TimeSlotForEvent> _participantUser, IClickListener _listener) {
        this.participantUserList = _participantUser;
        this.context = context;
        this.listener = _listener;
    }



    @Override
    public TImeSlotAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout
        View view = inflater.inflate(R.layout.item_time_slot, parent, false);

        // Return a new holder instance
        TImeSlotAdapter.ViewHolder viewHolder = new TImeSlotAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * -1 means no slot has been chosen. The value is a position, so it points at a different slot
     * if the list changes order or size.
     */
    private int lastCheckedPosition = -1;

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        try {
            final TimeSlotForEvent timeSlot = participantUserList.get(position);

            if (timeSlot != null) {

                viewHolder.radioButton.setText(timeSlot.getSlotName());
                // Set on every bind, so a recycled holder never keeps an old checked state.
                viewHolder.radioButton.setChecked(position == lastCheckedPosition);



                viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one slot can be checked: remember it and rebind the list
                        lastCheckedPosition = position;
                        // Rebinding every row is what unchecks the previously chosen button,
                        // because each bind compares its own row with the new position.
                        notifyDataSetChanged();

                        if (listener != null) {
                            // Called after the selection is stored, so the callback sees the new
                            // choice already recorded. A null listener is allowed.
                            listener.onRBSelected(v, position);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
    return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    public int getBasicItemCount() {
        return participantUserList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        LinearLayout ll_btnContainer;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);

            radioButton = (RadioButton) itemLayoutView.findViewById(R.id.radioButton);

        }
    }


    public interface IClickListener {
        void onRBSelected(View view, int position);
    }

}
