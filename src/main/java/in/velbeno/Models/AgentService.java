/*
 * Plain holder that pairs a service id and name with a selection flag.
 */
package in.velbeno.Models;

public class AgentService {
    public String id;
    public String service;
    public boolean isSelected;
}
