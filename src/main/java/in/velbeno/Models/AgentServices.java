/*
 * Serializable pair of a service id and its name.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class AgentServices implements Serializable {
    public String service_id;
    public String service_name;
}
