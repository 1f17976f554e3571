package in.velbeno.Adapters;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Models.KnowFromData;

/**
 * Shows caution fees or counsellors by name in a spinner.
 */
public class KnowFromAdapter extends NameSpinnerAdapter<KnowFromData> {

    public KnowFromAdapter(Context context, ArrayList<KnowFromData> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(KnowFromData item) {
        return item.getName();
    }
}
