/*
 * Holds one lead as thirty-nine private fields, which outside code reaches through the setters and
 * getters. Every value except application_count is text, kept as given with no parsing or checks,
 * and reads as null until it is set. Several ids come paired with a display text (budget,
 * counsellor, caution fee, country, education level, interested country), and each half has its
 * own setter. The two halves of a pair stay consistent only when a caller sets both.
 */
package in.velbeno.Models.school;

/**
 * A student lead of the school, as the lead list reads it from the server.
 */
public class StudentLeadDataModel {

    /**
     * For example, calling setBudget_id with a new id leaves budget_title holding the old budget's
     * text until setBudget_title is also called.
     */
    private String budget_id;
    private String counsellorid;
    private String counsellorname;
    /**
     * The enquiry message is free text kept as given; its length and content are not checked here.
     */
    private String enquiryMesg;
    private String cautionFeeId;
    /**
     * id and student_id are separate fields with separate accessors. Setting one never changes the
     * other, so callers must pick the one they mean.
     */
    private String id;
    /**
     * The name is held three ways: fname, lname and student_name. Nothing here builds student_name
     * from the two parts or splits it back, so a name change must update all three to keep them in
     * step.
     */
    private String fname;
    private String lname;
    private String student_id;
    private String unica_student_code;
    private String student_name;
    private String email;
    /**
     * Email and mobile number are stored as text without format checks.
     */
    private String mobileNumber;
    /**
     * The residential address is spread over five text fields, from street details to zip code,
     * each set on its own. The zip code stays text, so leading zeros are kept.
     */
    private String residential_address;
    private String residential_street_number;
    private String residential_city;
    private String residential_state;
    private String residential_zip_code;
    /**
     * The date of birth and the later dates (add_date, forward_date) are text with no enforced
     * format. Ordering leads or checking ages needs parsing by the caller.
     */
    private String date_of_birth;
    /**
     * The country of residence comes as id, name and image, and setting the id leaves the name and
     * image as they were.
     */
    private String country_id;
    private String country_name;
    private String country_image;
    private String interested_year;
    private String apply_education_level_id;
    private String apply_education_level_title;
    /**
     * interested_country and interested_country_title are kept apart from the residence country
     * fields above; this class does not relate the two.
     */
    private String interested_country;
    private String interested_country_title;
    private String budget_title;
    private String profile_image;
    private String add_date;
    /**
     * forwarded and forward_date are set separately. A lead can therefore hold a forwarded value
     * with no forward date, or the other way round, unless the caller sets both.
     */
    private String forwarded;
    private String gender;
    /**
     * There are two choices of interest, each with its own title and its parent's title. The
     * option2 fields are independent of the first pair, and any of the four may be null if it was
     * never set.
     */
    private String interested_category_title;
    private String interested_category_title_parent;
    private String interested_category_title_option2;
    private String interested_category_title_option2_parent;
    private String cautionFee;
    private String forward_date;
    /**
     * This is the only int field: unlike the text fields it starts at 0 rather than null. A lead
     * whose count was never set reads as having no applications.
     */
    private int application_count;

    public String getBudget_id() {
        return budget_id;
    }

    public void setBudget_id(String budget_id) {
        this.budget_id = budget_id;
    }

    public String getCounsellorid() {
        return counsellorid;
    }

    public void setCounsellorid(String counsellorid) {
        this.counsellorid = counsellorid;
    }

    public String getCounsellorname() {
        return counsellorname;
    }

    public void setCounsellorname(String counsellorname) {
        this.counsellorname = counsellorname;
    }

    public String getEnquiryMesg() {
        return enquiryMesg;
    }

    public void setEnquiryMesg(String enquiryMesg) {
        this.enquiryMesg = enquiryMesg;
    }

    public String getCautionFeeId() {
        return cautionFeeId;
    }

    public void setCautionFeeId(String cautionFeeId) {
        this.cautionFeeId = cautionFeeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getUnica_student_code() {
        return unica_student_code;
    }

    public void setUnica_student_code(String unica_student_code) {
        this.unica_student_code = unica_student_code;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setResidential_address(String residential_address) {
        this.residential_address = residential_address;
    }

    public void setResidential_street_number(String residential_street_number) {
        this.residential_street_number = residential_street_number;
    }

    public String getResidential_city() {
        return residential_city;
    }

    public void setResidential_city(String residential_city) {
        this.residential_city = residential_city;
    }

    public void setResidential_state(String residential_state) {
        this.residential_state = residential_state;
    }

    public void setResidential_zip_code(String residential_zip_code) {
        this.residential_zip_code = residential_zip_code;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getCountry_id() {
        return country_id;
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

    public String getCountry_image() {
        return country_image;
    }

    public void setCountry_image(String country_image) {
        this.country_image = country_image;
    }

    public String getInterested_year() {
        return interested_year;
    }

    public void setInterested_year(String interested_year) {
        this.interested_year = interested_year;
    }

    public String getApply_education_level_id() {
        return apply_education_level_id;
    }

    public void setApply_education_level_id(String apply_education_level_id) {
        this.apply_education_level_id = apply_education_level_id;
    }

    public String getApply_education_level_title() {
        return apply_education_level_title;
    }

    public void setApply_education_level_title(String apply_education_level_title) {
        this.apply_education_level_title = apply_education_level_title;
    }

    public String getInterested_country() {
        return interested_country;
    }

    public void setInterested_country(String interested_country) {
        this.interested_country = interested_country;
    }

    public String getInterested_country_title() {
        return interested_country_title;
    }

    public void setInterested_country_title(String interested_country_title) {
        this.interested_country_title = interested_country_title;
    }

    public String getBudget_title() {
        return budget_title;
    }

    public void setBudget_title(String budget_title) {
        this.budget_title = budget_title;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getForwarded() {
        return forwarded;
    }

    public void setForwarded(String forwarded) {
        this.forwarded = forwarded;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInterested_category_title() {
        return interested_category_title;
    }

    public void setInterested_category_title(String interested_category_title) {
        this.interested_category_title = interested_category_title;
    }

    public String getInterested_category_title_parent() {
        return interested_category_title_parent;
    }

    public void setInterested_category_title_parent(String interested_category_title_parent) {
        this.interested_category_title_parent = interested_category_title_parent;
    }

    public String getInterested_category_title_option2() {
        return interested_category_title_option2;
    }

    public void setInterested_category_title_option2(String interested_category_title_option2) {
        this.interested_category_title_option2 = interested_category_title_option2;
    }

    public String getInterested_category_title_option2_parent() {
        return interested_category_title_option2_parent;
    }

    public void setInterested_category_title_option2_parent(String interested_category_title_option2_parent) {
        this.interested_category_title_option2_parent = interested_category_title_option2_parent;
    }

    public String getCautionFee() {
        return cautionFee;
    }

    public void setCautionFee(String cautionFee) {
        this.cautionFee = cautionFee;
    }

    public String getForward_date() {
        return forward_date;
    }

    public void setForward_date(String forward_date) {
        this.forward_date = forward_date;
    }

    public int getApplication_count() {
        return application_count;
    }

    public void setApplication_count(int application_count) {
        this.application_count = application_count;
    }
}
