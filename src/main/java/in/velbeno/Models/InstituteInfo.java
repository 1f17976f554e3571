/*
 * Serializable institute summary with public fields and a selection flag that is false by default.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class InstituteInfo implements Serializable {
    public String id;
    public String name;
    public String city;
    public String mobile;
    public String state;
    public String country;
    public String about_institute;
    public String establish_year;
    public String important_facts;
    public String institute_image;

    public boolean isSelected = false;

    /**
     * Returns just the name, which is null if unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
