/*
 * Serializable course entry with public fields, where eligibility is a real boolean that defaults
 * to false.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class InstituteCourse implements Serializable {
    public String course_id;
    public String course_name;
    public String approx_fee;

    public boolean is_eligible;

    public String application_fee;

}
