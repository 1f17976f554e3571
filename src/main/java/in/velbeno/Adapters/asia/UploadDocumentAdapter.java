/*
 * Binds document records to rows, each showing the document's name and an icon that marks it as
 * uploaded or still pending. Taps are reported to the listener as a position plus the tapped view,
 * so the caller can tell the title, the icon and the row apart. updateList swaps in a new list and
 * redraws every row.
 */
package in.velbeno.Adapters.asia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.CountryOfStudyData;
import in.velbeno.Models.UploadDocumentData;
import in.velbeno.R;

import java.util.HashMap;
import java.util.List;

/**
 * Lists documents by name with an upload or tick icon. The title, the icon and the whole row all
 * forward to the ClickListener set on this instance.
 */
public class UploadDocumentAdapter extends RecyclerView.Adapter<UploadDocumentAdapter.MyViewHolder> {

    HashMap<String, String> user;
    ProgressDialog progressDialog;
    Activity activity;
    CountryOfStudyData notificationData;
    String action = "";
    CountryOfStudyListener notificationAdapterListener;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount; it is the caller's list
     * object, not a copy.
     */
    private List<UploadDocumentData> countryList;

    private ClickListener clickListener;

    /**
     * Replaces the reference and rebinds all visible rows, so an item whose isUploaded value
     * changed shows the matching icon after this call.
     */
    public void updateList(List<UploadDocumentData> listData) {
        this.countryList = listData;
        notifyDataSetChanged();
    }

    public UploadDocumentAdapter(Activity activity, List<UploadDocumentData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
        this.user = user;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        UploadDocumentData data = countryList.get(position);
        // Any exception while binding is printed and swallowed, so one bad record leaves its row
        // partly filled instead of stopping the list.
        try {
            holder.titleTxt.setText(data.getDocumentName());

            // The title and icon listeners report the position captured at bind time, while the
            // row-level onClick reports getAdapterPosition at tap time. All three need
            // setOnItemClickListener to have run first.
            holder.titleTxt.setOnClickListener(view -> {
                clickListener.onItemClick(position, view);
            });
            holder.uploadDoc.setOnClickListener(view -> {
                clickListener.onItemClick(position, view);
            });

            // Both branches set an image, so a recycled row never keeps the previous document's
            // icon.
            if(data.isUploaded()){
                holder.uploadDoc.setImageResource(R.drawable.tick);
            } else {
                holder.uploadDoc.setImageResource(R.drawable.upload_arrow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_document_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleTxt;
        ImageView uploadDoc;
        CardView mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTxt = (TextView) view.findViewById(R.id.titleTxt);

            uploadDoc = (ImageView) view.findViewById(R.id.uploadDoc);
            mainCardLayout = (CardView) view.findViewById(R.id.mainCardLayout);


        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Here position is the index into the list last passed to the constructor or updateList, and v
     * is the view that was tapped.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public interface CountryOfStudyListener {
        void updateListItem();
    }
}
