/*
 * Serializable name and value string pair accessed through public fields.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class Timeline implements Serializable {
    public String name;
    public String value;
}
