package in.velbeno.interfaces;

import android.view.View;

/**
 * Click on an item of a list, with its position.
 */
public interface IOnItemClickListener {
    void onClick(View view, int position);
}
