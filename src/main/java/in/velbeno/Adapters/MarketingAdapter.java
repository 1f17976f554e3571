/*
 * Binds each MarketingData to a row with its title and a download control. The control's click
 * handler is set on every bind, replacing the one left from the row's previous item, so a recycled
 * row opens its current item's link.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.MarketingData;
import in.velbeno.R;

import java.util.ArrayList;

/**
 * The marketing material (prospectuses) of an institute: each row shows the title; its download button
 * opens the document's link.
 */
public class MarketingAdapter extends RecyclerView.Adapter<MarketingAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MarketingData> data;

    public MarketingAdapter(Context context, ArrayList<MarketingData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.marketing_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MarketingData item = data.get(position);
        holder.titleTxt.setText(item.getTitle());
        // The lambda captures item, the entry bound at this moment. The link is parsed only when
        // tapped, and ACTION_VIEW leaves it to whichever installed app handles that URI, such as a
        // browser.
        holder.downloadBtn.setOnClickListener(v ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        View downloadBtn;

        ViewHolder(View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            downloadBtn = itemView.findViewById(R.id.downloadBtn);
        }
    }
}
