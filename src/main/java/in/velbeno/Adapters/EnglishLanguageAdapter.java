/*
 * Lists English language entries as title and value rows, one row type per entry. updateList swaps
 * in a new list and redraws every row, and a failure while binding one row is printed and leaves
 * that row as it was.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.EnglishLanguageData;
import in.velbeno.R;

import java.util.ArrayList;

public class EnglishLanguageAdapter extends RecyclerView.Adapter<EnglishLanguageAdapter.ViewHolder> {

    //=========View Type================//
    private static final int TYPE_ITEM = 1;
    /**
     * Held by reference; either the constructor or updateList sets it, and the caller owns the
     * list.
     */
    ArrayList<EnglishLanguageData> englishLanguages;
    Context context;
    LayoutInflater inflater;
    Resources r;
    Display display;
    int height;

    /**
     * Replaces the list reference rather than copying it, then asks for a full redraw because no
     * finer change information is known.
     */
    public void updateList(ArrayList<EnglishLanguageData> englishLanguages) {
        this.englishLanguages = englishLanguages;
        notifyDataSetChanged();

    }

    public EnglishLanguageAdapter(Context context, ArrayList<EnglishLanguageData> englishLanguages) {
        this.context = context;
        this.englishLanguages = englishLanguages;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's context on every call.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(context).inflate(R.layout.english_language_item_row, parent, false);
            return new ViewHolder(view);
        }
        // Only TYPE_ITEM is supported, and getItemViewType returns it for every position.
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception, such as an index that is out of range, is printed and the row keeps its
        // earlier text; a null entry is skipped in the same way.
        try {
            final EnglishLanguageData data = englishLanguages.get(position);
            if (data != null) {
                viewHolder.titleTxt.setText(data.getTitle());
                viewHolder.financialVal.setText(data.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getBasicItemCount() {
        return englishLanguages.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, financialVal;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.title);
            financialVal = itemLayoutView.findViewById(R.id.value);
        }

    }

    /**
     * The id is the position, so ids shift whenever the list is replaced or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
