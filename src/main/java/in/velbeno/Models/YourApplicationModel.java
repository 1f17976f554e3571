/*
 * Holds one application as an int id plus twenty-six text fields, each with a setter. The ""
 * defaults cover only keys that never reach a setter: calling a setter with null replaces the
 * empty string with null. Callers that pass missing values on therefore still need a null check.
 * The fields have no access modifier, so code in the same package can also change them directly.
 */
package in.velbeno.Models;

/**
 * One application in the business and school application lists. Every text field starts as "" so
 * that a key the server leaves out reads as empty.
 */
public class YourApplicationModel {

    /**
     * The id is a primitive int, so unlike the text fields it starts as 0. An id that was never
     * set can't be told apart from one the server sent as 0.
     */
    int id;
    /**
     * Ids such as this one, institute_course_id and institute_id are text, so compare them with
     * equals, not ==.
     */
    String student_id = "";
    String institute_course_id = "";
    String student_name = "";
    String course_name = "";
    String institute_name = "";
    String course_level = "";
    String course_category = "";
    String course_subcategory = "";
    String course_description = "";
    String course_duration = "";
    /**
     * Money and time values stay plain text as received; nothing here parses amounts or units.
     * Sorting or summing them needs parsing by the caller.
     */
    String course_living_cost = "";
    String course_application_fee = "";
    String course_tution_fee = "";
    String course_processing_time = "";
    String country_id = "";
    /**
     * add_date and intakedate are text dates with no enforced format, so ordering applications by
     * them means parsing them first.
     */
    String add_date = "";
    String country_name = "";
    String country_image = "";
    /**
     * Status is free text; this class has no list of allowed values and checks none.
     */
    String status = "";
    /**
     * The case worker's name and mobile number are separate fields, and setting one leaves the
     * other unchanged.
     */
    String case_worker_name = "";
    String intakedate = "";
    String case_worker_mobile_number = "";
    String profile_image = "";
    String institute_id = "";
    String branch_name = "";
    String counselor_name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getInstitute_course_id() {
        return institute_course_id;
    }

    public void setInstitute_course_id(String institute_course_id) {
        this.institute_course_id = institute_course_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getInstitute_name() {
        return institute_name;
    }

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    public void setCourse_level(String course_level) {
        this.course_level = course_level;
    }

    public void setCourse_category(String course_category) {
        this.course_category = course_category;
    }

    public void setCourse_subcategory(String course_subcategory) {
        this.course_subcategory = course_subcategory;
    }

    public void setCourse_description(String course_description) {
        this.course_description = course_description;
    }

    public void setCourse_duration(String course_duration) {
        this.course_duration = course_duration;
    }

    public void setCourse_living_cost(String course_living_cost) {
        this.course_living_cost = course_living_cost;
    }

    public void setCourse_application_fee(String course_application_fee) {
        this.course_application_fee = course_application_fee;
    }

    public void setCourse_tution_fee(String course_tution_fee) {
        this.course_tution_fee = course_tution_fee;
    }

    public void setCourse_processing_time(String course_processing_time) {
        this.course_processing_time = course_processing_time;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_image() {
        return country_image;
    }

    public void setCountry_image(String country_image) {
        this.country_image = country_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCase_worker_name() {
        return case_worker_name;
    }

    public void setCase_worker_name(String case_worker_name) {
        this.case_worker_name = case_worker_name;
    }

    public String getIntakedate() {
        return intakedate;
    }

    public void setIntakedate(String intakedate) {
        this.intakedate = intakedate;
    }

    public void setCase_worker_mobile_number(String case_worker_mobile_number) {
        this.case_worker_mobile_number = case_worker_mobile_number;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getCounselor_name() {
        return counselor_name;
    }

    public void setCounselor_name(String counselor_name) {
        this.counselor_name = counselor_name;
    }
}
