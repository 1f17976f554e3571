/*
 * Callback through which a message string reaches its implementer.
 */
package in.velbeno.Listners;

public interface ViewInstitutionListener {
    void showMessage(String message);
}
