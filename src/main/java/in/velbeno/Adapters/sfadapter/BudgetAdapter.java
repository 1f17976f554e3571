/*
 * Plugs budget records into the generic name-spinner adapter: the constructor hands over the list,
 * and nameOf supplies each budget's shown text, its title.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.NameSpinnerAdapter;
import in.velbeno.Models.Budget;

/**
 * Shows budget ranges by title in a spinner.
 */
public class BudgetAdapter extends NameSpinnerAdapter<Budget> {

    public BudgetAdapter(Context context, ArrayList<Budget> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(Budget item) {
        return item.getTitle_budget();
    }
}
