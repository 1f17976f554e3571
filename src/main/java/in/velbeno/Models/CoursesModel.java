/*
 * Serializable course entry holding id, name, university, country, logo and a liked flag, each
 * read and written through its own accessor pair with no checks.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class CoursesModel implements Serializable {

    String course_id;
    /**
     * Starts as an empty string, so getLogo returns "" rather than null when no logo was set.
     */
    String logo ="";

    /**
     * Getter for the liked flag; it returns false until setIslike stores true.
     */
    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    /**
     * The field is declared below its accessors, but Java field order does not affect them.
     */
    boolean islike;
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Like course_id, course_name and course_university, this stays null until its setter runs.
     */
    String course_country;

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_country() {
        return course_country;
    }

    public void setCourse_country(String course_country) {
        this.course_country = course_country;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_university() {
        return course_university;
    }

    public void setCourse_university(String course_university) {
        this.course_university = course_university;
    }

    String course_name;
    String course_university;

}
