package in.velbeno.Adapters;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import in.velbeno.Models.CourseInfo;

/**
 * The shortlisted course rows of the perfect-match shortlist: ShortListCourseAdapter with the click
 * listener and list swap its fragment uses.
 */
public class AsiaShortListedCourseAdapter extends ShortListCourseAdapter {

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public AsiaShortListedCourseAdapter(Context context, ArrayList<CourseInfo> data) {
        super(context, data);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        setListner((view, position) -> clickListener.onItemClick(position, view));
    }

    public void updateList(ArrayList<CourseInfo> list) {
        data = list;
        notifyDataSetChanged();
    }
}
