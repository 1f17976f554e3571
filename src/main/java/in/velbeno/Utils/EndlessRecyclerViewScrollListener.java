package in.velbeno.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The endless scroll listener of the Listners package under the name CourcesFragment imports, with the
 * hook it overrides.
 */
public abstract class EndlessRecyclerViewScrollListener extends in.velbeno.Listners.EndlessRecyclerViewScrollListener {

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }

    public void onLastPageCall(int page) {
    }
}
