/*
 * An office record that is filled only by its constructor and has no setters. Coordinates are kept
 * as text, as they were given.
 */
package in.velbeno.Models;

/**
 * One office of the agent, as the reach-us branch list gives it.
 */
public class BranchData {
    private String id;
    private String branch_type;
    private String name;
    private String phone_number;
    private String address;
    private String longitude;
    private String latitude;

    /**
     * Takes longitude before latitude, so callers must pass the two coordinates in that order.
     */
    public BranchData(String id, String branch_type, String name, String phone_number, String address, String longitude,
                      String latitude) {
        this.id = id;
        this.branch_type = branch_type;
        this.name = name;
        this.phone_number = phone_number;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getBranch_type() {
        return branch_type;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returned as text, so any use on a map first has to parse it into a number.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
