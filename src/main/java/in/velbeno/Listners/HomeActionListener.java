/*
 * Callback that asks its implementer to show the page with the given number.
 */
package in.velbeno.Listners;

public interface HomeActionListener {
    void displayPage(int page);
}
