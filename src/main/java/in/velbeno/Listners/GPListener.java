/*
 * Callback with two hooks: save takes a position, next takes nothing.
 */
package in.velbeno.Listners;

public interface GPListener {
    public void save(int pos);
    public void next();
}
