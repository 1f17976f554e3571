package in.velbeno.Adapters;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Models.CourseInfo;

/**
 * The shortlisted course rows of the other (featured) shortlist; the same rows as the perfect-match one.
 */
public class FeaturedShortListedCousesAdapter extends AsiaShortListedCourseAdapter {

    public FeaturedShortListedCousesAdapter(Context context, ArrayList<CourseInfo> data) {
        super(context, data);
    }
}
