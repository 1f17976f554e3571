/*
 * Shows a list of MenuModel entries as cards, each with the menu name and an icon loaded by
 * Picasso. RecyclerView builds item_event_home_recycleview rows in onCreateViewHolder and fills
 * them in onBindViewHolder. A tap on a row's card goes to the IOnItemClickListener given at
 * construction, which may be null.
 */
package in.velbeno.Adapters.b2b;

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

public class B2BMenuAdapter extends RecyclerView.Adapter<B2BMenuAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so a caller that changes this list must then call a notify
     * method on the adapter.
     */
    private ArrayList<MenuModel> menuModels;
    private Context context;
    private IOnItemClickListener iOnItemClickListener;

    public B2BMenuAdapter(Context context, ArrayList<MenuModel> _menuModels, IOnItemClickListener _iOnItemClickListener){
        this.context = context;
        this.menuModels = _menuModels;
        this.iOnItemClickListener=_iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_home_recycleview, parent, false);
        ViewHolder vh1 = new ViewHolder(v1);
        return vh1;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final MenuModel menuModel =menuModels.get(i);
        viewHolder.textView.setText(menuModel.getMenuName());
        // Picasso loads the icon in the background into the row's image view and shows ic_error if
        // the load fails.
        Picasso.with(context).load(menuModel.getIcon()).error(R.drawable.ic_error).into(viewHolder.imageView);
        // Set again on every bind so a recycled card reports the item it now shows; the position
        // passed on is the one given at bind time.
        viewHolder.cv_viewParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if(iOnItemClickListener!=null){
                    iOnItemClickListener.onItemClick(v,menuModel,i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_viewParticipants;
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cv_viewParticipants=itemLayoutView.findViewById(R.id.cv_viewParticipants);
            textView=itemLayoutView.findViewById(R.id.textView);
            imageView=itemLayoutView.findViewById(R.id.imageView);
        }


    }

    public interface IOnItemClickListener{
        void onItemClick(View view, MenuModel menuModel, int position);
    }
}
