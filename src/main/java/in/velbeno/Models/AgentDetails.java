/*
 * Serializable holder for an agent's consultancy, contact, service, address, logo, rating and
 * liked fields, so an instance can travel inside a Bundle or Intent.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class AgentDetails implements Serializable {
    public String agentId;
    public String agent_consultancy_name;
    public String agent_name;
    public String agent_service;
    public String agent_email;
    public String agent_mobile;
    public String agent_number;
    public String address;
    public boolean islike;
    public String agent_logo;
    /**
     * Starts as the text "not mentioned", so it is never null unless something assigns null.
     */
    public String EstablishedYear = "not mentioned";
    public String agent_rating;
}
