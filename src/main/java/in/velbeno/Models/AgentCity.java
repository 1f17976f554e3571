/*
 * Plain holder for a city's id, name and selection flag.
 */
package in.velbeno.Models;

public class AgentCity {
    public String id;
    public String name;
    public boolean isSelected;
}
