/*
 * Shows score rows in a list view, with a header row first whenever there is at least one entry.
 * Each later row shows the entry one index earlier: its name, two scores, a selection marker and a
 * background from the shared color list. A tap on a row is passed to the callback as the data
 * index, not the list position. Every call to getView inflates a new view, and convertView is
 * never reused.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velbeno.Models.EnglishScores;
import in.velbeno.R;
import in.velbeno.Utils.AppUtils;

import java.util.ArrayList;

public class EnglishScoreAdapter extends BaseAdapter {

    private Activity activity;

    onClick listner;

    public void setListner(onClick listner) {
        this.listner = listner;
    }

    private ArrayList<EnglishScores> data;

    /**
     * Static, so it is shared by every instance, and each constructor call replaces it with an
     * inflater from its own activity.
     */
    private static LayoutInflater inflater = null;

    public EnglishScoreAdapter(Activity a, ArrayList<EnglishScores> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The extra row is the header, added only when there is data. Three entries give 4 rows
        // (header plus 3), and an empty list gives 0 rows, so no header shows alone.
        if(data.size()>0){
            return data.size()+1;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry, so callers must index data themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onClick {
        void onClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vprod;
        if (position == 0) {
            vprod = inflater.inflate(R.layout.header_lay, null);
        } else {
            // Row positions are shifted by one for the header, so position 1 reads data index 0.
            EnglishScores e = data.get(position - 1);
            vprod = inflater.inflate(R.layout.tabitem, null);

            TextView name = (TextView) vprod.findViewById(R.id.name);
            TextView score1 = (TextView) vprod.findViewById(R.id.score1);
            TextView score2 = (TextView) vprod.findViewById(R.id.score2);
            View selector=(View)vprod.findViewById(R.id.selector);
            LinearLayout mainLay = (LinearLayout) vprod.findViewById(R.id.mainlay);
            if (e != null) {
                name.setText(e.getName());
                score1.setText(e.getScore1());
                score2.setText(e.getScore2());
            }
            // The marker shows only for a non-null selected entry, and is GONE in every other
            // case.
            if (e != null && e.isSelected()) {
                selector.setVisibility(View.VISIBLE);
            } else {
                selector.setVisibility(View.GONE);
            }

            // position - 1 is passed, so the callback gets an index it can use on data directly;
            // without a listener the tap does nothing.
            mainLay.setOnClickListener(v -> {
                if (listner != null)
                    listner.onClick(position - 1);
            });
            // The color is picked by list position, not data index, and only while the list has
            // that index. With five colors, rows 1 to 4 are colored and later rows keep the
            // layout's background.
            if (position < AppUtils.colorcodes.size()) {
                mainLay.setBackgroundColor(AppUtils.colorcodes.get(position));
            }
        }
        return vprod;
    }

}
