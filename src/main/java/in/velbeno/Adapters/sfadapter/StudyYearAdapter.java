/*
 * Plugs study-year records into the generic name-spinner adapter: the constructor hands over the
 * list, and nameOf labels each year with its name.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.NameSpinnerAdapter;
import in.velbeno.Models.StudyYearData;

/**
 * Shows years of study by name in a spinner.
 */
public class StudyYearAdapter extends NameSpinnerAdapter<StudyYearData> {

    public StudyYearAdapter(Context context, ArrayList<StudyYearData> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(StudyYearData item) {
        return item.getName();
    }
}
