/*
 * Callback that passes a scan result string to its implementer.
 */
package in.velbeno.Listners;

public interface ScanListener {
    void showScannedUser(String result);
}
