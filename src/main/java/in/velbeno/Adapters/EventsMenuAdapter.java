/*
 * Shows menu entries as cards, each with a name and an icon loaded through Picasso, using an error
 * drawable when the load fails. A tap on a card passes the card view, its MenuModel and its
 * position to the click listener given to the constructor.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.MenuModel;
import in.velbeno.R;

import java.util.ArrayList;

public class EventsMenuAdapter extends RecyclerView.Adapter<EventsMenuAdapter.ViewHolder> {

    private ArrayList<MenuModel> menuModels;
    private Context context;
    private IOnItemClickListener iOnItemClickListener;

    public EventsMenuAdapter(Context context, ArrayList<MenuModel> _menuModels, IOnItemClickListener _iOnItemClickListener) {
        this.context = context;
        menuModels = _menuModels;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_event_home_recycleview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The model is captured once so the click handler gets the same object that was bound.
        final MenuModel model = menuModels.get(position);
        holder.textView.setText(model.getMenuName());
        // Any exception raised while starting the image load is printed and ignored, so the row
        // still gets its text and click handler.
        try {
            Picasso.with(context)
                    .load(model.getIcon())
                    .error(R.drawable.ic_error)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tap is ignored when no listener was given, and the callback gets the position
        // captured at bind time.
        holder.cv_viewParticipants.setOnClickListener(view -> {
            if (null != iOnItemClickListener)
                iOnItemClickListener.onItemClick(view, model, position);
        });

    }

    @Override
    public int getItemCount() {
        return menuModels.size();
    }

    public interface IOnItemClickListener {
        void onItemClick(View view, MenuModel item, int position);
    }

    /**
     * Caches the card, text and image views from item_event_home_recycleview once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_viewParticipants;
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cv_viewParticipants = itemLayoutView.findViewById(R.id.cv_viewParticipants);
            textView = itemLayoutView.findViewById(R.id.textView);
            imageView = itemLayoutView.findViewById(R.id.imageView);
        }
    }
}
