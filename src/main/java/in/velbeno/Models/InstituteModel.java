/*
 * Serializable institute entry holding an id, name, image, address and like flag in
 * package-private fields reached through accessors.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class InstituteModel implements Serializable{
    String institute_id;
    String institute_name;
    String institute_image;

    public String getInstitute_id() {
        return institute_id;
    }

    /**
     * The getter for the like flag is named islike; it returns false until setIslike is called.
     */
    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    boolean islike;

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public String getInstitute_name() {
        return institute_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Declared among the methods, but an ordinary field like the rest, and null until setAddress
     * is called.
     */
    String address;

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    public String getInstitute_image() {
        return institute_image;
    }

    public void setInstitute_image(String institute_image) {
        this.institute_image = institute_image;
    }
}
