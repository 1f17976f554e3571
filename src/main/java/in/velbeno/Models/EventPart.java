/*
 * Serializable pair of a name string and a type string.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class EventPart implements Serializable {
    public String name;
    public String type;
}
