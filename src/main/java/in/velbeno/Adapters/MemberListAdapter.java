/*
 * Shows a list of MemberData as rows with a name, an info line and a round photo. Callers can swap
 * the whole list through updateList. No click handling is set up, so binding only fills views.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Models.MemberData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * Adapter
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MyView> {

        Context context;
        private ArrayList<MemberData> list;

        /**
         * Replaces the list reference and redraws every row with notifyDataSetChanged, so no
         * per-item change animations run.
         */
        public void updateList(ArrayList<MemberData> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public MemberListAdapter(Context context, ArrayList<MemberData> horizontalList) {
            this.context = context;
            this.list = horizontalList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.member_list_row_item, parent, false);

            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(final MyView holder, final int position) {

            final MemberData data = list.get(position);
            holder.textView.setText(data.getName());
            holder.designation.setText(data.getInfo());
            // A null or empty photo URL cancels any pending load on the recycled view and shows
            // the placeholder. A URL that fails to load also ends on profile_placeholder through
            // Picasso's error drawable.
            if(data.getNew_photo() !=null && !data.getNew_photo().equalsIgnoreCase("")){
                Picasso.with(context).load(data.getNew_photo()).error(R.drawable.profile_placeholder).into(holder.image);
            } else {
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.profile_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyView extends RecyclerView.ViewHolder {

        TextView textView,designation;
        CircleImageView image;
        public MyView(View view) {
            super(view);

           textView = (TextView) view.findViewById(R.id.name);
            designation  = (TextView) view.findViewById(R.id.designation);
           image = view.findViewById(R.id.image);
        }
    }
}
