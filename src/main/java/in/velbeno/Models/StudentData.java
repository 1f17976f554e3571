/*
 * Holds one search result as twenty text fields, each filled through a setter, with getters for
 * some of them. The fields have no access modifier, so other classes of in.velbeno.Models can also
 * read and change them directly, bypassing the accessors. Nothing is parsed or validated: ids,
 * dates and the year all stay text, and any field that is not set stays null.
 */
package in.velbeno.Models;

/**
 * One student found by a counsellor's search, with the keys of the search reply.
 */
public class StudentData {

    /**
     * The student key is text, so comparisons with other ids must use equals rather than ==.
     */
    String student_id;
    /**
     * First and last name are stored apart. A caller that shows a full name joins them itself, and
     * either part may be null.
     */
    String firstname;
    String lastname;
    String mobileNumber;
    String email;
    String gender;
    /**
     * The birth date is kept as the reply's text; no date type or format is enforced here.
     */
    String date_of_birth;
    String unica_student_code;
    String residential_city;
    /**
     * The country id and the country name are separate fields, and setting one leaves the other
     * unchanged. A caller that changes the country must set both.
     */
    String country_id;
    String country_name;
    String interested_year;
    /**
     * Each id and name pair below (education level, parent category, category) likewise has two
     * independent setters. The id and its name stay consistent only if the caller sets both.
     */
    String apply_education_level_id;
    String apply_education_level_name;
    /**
     * The interested countries arrive as one text value rather than a list, and this class does
     * not split it.
     */
    String interested_country_names;
    String interested_parent_category_id;
    String interested_parent_category_name;
    String interested_category_id;
    String interested_category_name;
    /**
     * The image reference is kept as text; null here means no image was set.
     */
    String image;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public void setUnica_student_code(String unica_student_code) {
        this.unica_student_code = unica_student_code;
    }

    public String getResidential_city() {
        return residential_city;
    }

    public void setResidential_city(String residential_city) {
        this.residential_city = residential_city;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getInterested_year() {
        return interested_year;
    }

    public void setInterested_year(String interested_year) {
        this.interested_year = interested_year;
    }

    public void setApply_education_level_id(String apply_education_level_id) {
        this.apply_education_level_id = apply_education_level_id;
    }

    public void setApply_education_level_name(String apply_education_level_name) {
        this.apply_education_level_name = apply_education_level_name;
    }

    public String getInterested_country_names() {
        return interested_country_names;
    }

    public void setInterested_country_names(String interested_country_names) {
        this.interested_country_names = interested_country_names;
    }

    public void setInterested_parent_category_id(String interested_parent_category_id) {
        this.interested_parent_category_id = interested_parent_category_id;
    }

    public void setInterested_parent_category_name(String interested_parent_category_name) {
        this.interested_parent_category_name = interested_parent_category_name;
    }

    public void setInterested_category_id(String interested_category_id) {
        this.interested_category_id = interested_category_id;
    }

    public String getInterested_category_name() {
        return interested_category_name;
    }

    public void setInterested_category_name(String interested_category_name) {
        this.interested_category_name = interested_category_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
