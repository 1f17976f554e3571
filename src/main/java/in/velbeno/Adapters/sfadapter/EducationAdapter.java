/*
 * Plugs education-level records into the generic name-spinner adapter: the constructor hands over
 * the list, and nameOf gives each level's display text from its name.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.NameSpinnerAdapter;
import in.velbeno.Models.HighereducationBean;

/**
 * Shows education levels by name in a spinner.
 */
public class EducationAdapter extends NameSpinnerAdapter<HighereducationBean> {

    public EducationAdapter(Context context, ArrayList<HighereducationBean> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(HighereducationBean item) {
        return item.getName();
    }
}
