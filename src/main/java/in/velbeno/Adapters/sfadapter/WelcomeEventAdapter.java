/*
 * Plugs event records into the generic name-spinner adapter: the constructor hands over the list,
 * and nameOf labels each event with its event name.
 */
package in.velbeno.Adapters.sfadapter;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.NameSpinnerAdapter;
import in.velbeno.Models.Events;

/**
 * Shows upcoming events by name in a spinner.
 */
public class WelcomeEventAdapter extends NameSpinnerAdapter<Events> {

    public WelcomeEventAdapter(Context context, ArrayList<Events> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(Events item) {
        return item.getEvent_name();
    }
}
