/*
 * Serializable course summary with institute, country image, tuition and application fees in
 * stated and converted form, scholarship text, and applied, liked and eligible flags.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class CourseInfo  implements Serializable {
    public String institute_name;
    public String id;
    public String converted_amount_tution_fee;
    public String title;
    public String course_fee;
    public String country_image;
    public String application_fee;
    public String converted_amount_application_fee;
    public String scholarship;
    public String course_country;
    public boolean applied;
    public boolean is_like;
    public String subcategory_title;
    public String institute_id;
    public boolean is_eligible;
}
