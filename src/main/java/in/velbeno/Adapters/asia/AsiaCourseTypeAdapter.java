/*
 * Fits NameSpinnerAdapter to CourseModel, so each spinner row and drop-down entry shows the course
 * type's getName(); updateList and all other behaviour are inherited.
 */
package in.velbeno.Adapters.asia;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.NameSpinnerAdapter;
import in.velbeno.Models.CourseModel;

/**
 * Shows course types by name in a spinner.
 */
public class AsiaCourseTypeAdapter extends NameSpinnerAdapter<CourseModel> {

    public AsiaCourseTypeAdapter(Context context, ArrayList<CourseModel> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(CourseModel item) {
        return item.getName();
    }
}
