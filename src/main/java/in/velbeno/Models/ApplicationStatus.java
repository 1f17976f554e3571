/*
 * Serializable record that links an application id and status to a course, its university and its
 * country.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class ApplicationStatus implements Serializable{
    public String id;
    public String status;
    public String country_image;
    public String country_name;
    public String course_name;
    public String course_id;
    public String course_university;
}
