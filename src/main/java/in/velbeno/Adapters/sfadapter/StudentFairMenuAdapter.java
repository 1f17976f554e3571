/*
 * Shows menu entries as RecyclerView cards, each with the entry's name and an icon loaded by
 * Picasso. onCreateViewHolder inflates a card, the ViewHolder looks up its three views, and
 * onBindViewHolder fills them and wires the card's tap. A tap passes the MenuModel and its
 * bind-time position to the listener given to the constructor. If that listener is null, taps do
 * nothing.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Models.MenuModel;
import in.velbeno.R;

import java.util.ArrayList;

public class StudentFairMenuAdapter extends RecyclerView.Adapter<StudentFairMenuAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MenuModel> menuModels;
    private IOnItemClickListener iOnItemClickListener;

    public StudentFairMenuAdapter(Context context, ArrayList<MenuModel> _menuModels, IOnItemClickListener _iOnItemClickListener) {
        this.context = context;
        menuModels = _menuModels;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_home_recycleview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final MenuModel menuModel = menuModels.get(position);
        viewHolder.textView.setText(menuModel.getMenuName());
        // Picasso loads the icon in the background into this row's ImageView and shows ic_error if
        // the load fails.
        Picasso.with(context).load(menuModel.getIcon()).error(R.drawable.ic_error).into(viewHolder.imageView);
        viewHolder.cv_viewParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a null listener passed to the constructor.
                if (iOnItemClickListener != null) {
                    iOnItemClickListener.onItemClick(view, menuModel, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, as its size is read directly.
        return menuModels.size();
    }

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

    /**
     * This nested type is separate from the app's own IOnItemClickListener; it also hands over the
     * tapped MenuModel, so the receiver does not need to look it up by position.
     */
    public interface IOnItemClickListener {
        void onItemClick(View view, MenuModel menuModel, int position);
    }

}
