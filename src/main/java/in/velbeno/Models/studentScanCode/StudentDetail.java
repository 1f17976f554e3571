/*
 * Holds one student's profile as delivered in a scan-code response, and lets that profile move
 * between Android components. Gson fills the thirty String fields from the JSON keys named in each
 * @SerializedName, so every value stays text exactly as the server sent it, including dates, years
 * and budgets. The Parcel constructor and writeToParcel work as a pair: writeToParcel writes the
 * fields in one fixed order, and the constructor reads them back in that same order. CREATOR is
 * the entry point Android uses to rebuild an instance from a Parcel. The getters and setters
 * expose each field with no checks or conversion.
 */
package in.velbeno.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No public constructor is declared, so instances come either from Gson, which sets the private
 * fields by reflection, or from CREATOR when a Parcel is unpacked.
 */
public class StudentDetail implements Parcelable {

    @SerializedName("student_id")
    @Expose
    private String student_id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("profile_image")
    @Expose
    private String profile_image;

    @SerializedName("match_criteria")
    @Expose
    private String match_criteria;

    @SerializedName("title_budget_inr")
    @Expose
    private String title_budget_inr;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("date_of_birth")
    @Expose
    private String date_of_birth;

    @SerializedName("marital_status")
    @Expose
    private String marital_status;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("current_qualification_status")
    @Expose
    private String current_qualification_status;

    @SerializedName("course_name")
    @Expose
    private String course_name;

    @SerializedName("current_qualification_level")
    @Expose
    private String current_qualification_level;

    @SerializedName("country_of_last_level_of_education")
    @Expose
    private String country_of_last_level_of_education;

    @SerializedName("grades")
    @Expose
    private String grades;

    @SerializedName("level_of_interest")
    @Expose
    private String level_of_interest;

    @SerializedName("type_of_course")
    @Expose
    private String type_of_course;

    @SerializedName("year_of_start")
    @Expose
    private String year_of_start;

    @SerializedName("field_of_interest_for_study")
    @Expose
    private String field_of_interest_for_study;

    /**
     * Comes from its own separate JSON key and is not merged with field_of_interest_for_study.
     * Each is read, written and exposed on its own.
     */
    @SerializedName("field_of_interest_for_study2")
    @Expose
    private String field_of_interest_for_study2;

    @SerializedName("valid_scores")
    @Expose
    private String valid_scores;

    @SerializedName("country_of_interest")
    @Expose
    private String country_of_interest;

    @SerializedName("budget_preference")
    @Expose
    private String budget_preference;

    @SerializedName("interested")
    @Expose
    private String interested;

    @SerializedName("remark_added")
    @Expose
    private String remark_added;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * attending_event is the last field both read and written. A new field must be added at the
     * same position in the constructor and in writeToParcel, or every later value shifts.
     */
    @SerializedName("attending_event")
    @Expose
    private String attending_event;

    /**
     * Reads thirty strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so swapping two lines here, say name and email, would put each value in the
     * other's field without any error.
     */
    protected StudentDetail(Parcel in) {
        // A null written by writeString comes back as null from readString, so missing JSON values
        // survive the round trip as null rather than as empty strings.
        student_id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        profile_image = in.readString();
        match_criteria = in.readString();
        title_budget_inr = in.readString();
        gender = in.readString();
        date_of_birth = in.readString();
        marital_status = in.readString();
        city = in.readString();
        country = in.readString();
        current_qualification_status = in.readString();
        course_name = in.readString();
        current_qualification_level = in.readString();
        country_of_last_level_of_education = in.readString();
        grades = in.readString();
        level_of_interest = in.readString();
        type_of_course = in.readString();
        year_of_start = in.readString();
        field_of_interest_for_study = in.readString();
        field_of_interest_for_study2 = in.readString();
        valid_scores = in.readString();
        country_of_interest = in.readString();
        budget_preference = in.readString();
        interested = in.readString();
        remark_added = in.readString();
        remark = in.readString();
        attending_event = in.readString();
    }

    /**
     * The flags argument i is not needed, because every field is a plain String. The write order
     * below is the contract that the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(student_id);
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeString(address);
        parcel.writeString(profile_image);
        parcel.writeString(match_criteria);
        parcel.writeString(title_budget_inr);
        parcel.writeString(gender);
        parcel.writeString(date_of_birth);
        parcel.writeString(marital_status);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(current_qualification_status);
        parcel.writeString(course_name);
        parcel.writeString(current_qualification_level);
        parcel.writeString(country_of_last_level_of_education);
        parcel.writeString(grades);
        parcel.writeString(level_of_interest);
        parcel.writeString(type_of_course);
        parcel.writeString(year_of_start);
        parcel.writeString(field_of_interest_for_study);
        parcel.writeString(field_of_interest_for_study2);
        parcel.writeString(valid_scores);
        parcel.writeString(country_of_interest);
        parcel.writeString(budget_preference);
        parcel.writeString(interested);
        parcel.writeString(remark_added);
        parcel.writeString(remark);
        parcel.writeString(attending_event);
    }

    /**
     * Zero says the Parcel holds no file descriptors, which fits because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, for example when
     * StudentScanCodePayload calls readParcelable, so it must stay public, static and final.
     */
    public static final Creator<StudentDetail> CREATOR = new Creator<StudentDetail>() {
        @Override
        public StudentDetail createFromParcel(Parcel in) {
            return new StudentDetail(in);
        }

        @Override
        public StudentDetail[] newArray(int size) {
            return new StudentDetail[size];
        }
    };

    /**
     * Getters return the stored String as it is. Budget, date and year values are never parsed
     * here, so callers must handle null and any text format themselves.
     */
    public String getTitle_budget_inr() {
        return title_budget_inr;
    }

    /**
     * Setters change only this in-memory object; a copy already written into a Parcel keeps the
     * value it had at write time.
     */
    public void setTitle_budget_inr(String title_budget_inr) {
        this.title_budget_inr = title_budget_inr;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getField_of_interest_for_study2() {
        return field_of_interest_for_study2;
    }

    public void setField_of_interest_for_study2(String field_of_interest_for_study2) {
        this.field_of_interest_for_study2 = field_of_interest_for_study2;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMatch_criteria() {
        return match_criteria;
    }

    public void setMatch_criteria(String match_criteria) {
        this.match_criteria = match_criteria;
    }

    public String getGender() {
        return gender;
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

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrent_qualification_status() {
        return current_qualification_status;
    }

    public void setCurrent_qualification_status(String current_qualification_status) {
        this.current_qualification_status = current_qualification_status;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCurrent_qualification_level() {
        return current_qualification_level;
    }

    public void setCurrent_qualification_level(String current_qualification_level) {
        this.current_qualification_level = current_qualification_level;
    }

    public String getCountry_of_last_level_of_education() {
        return country_of_last_level_of_education;
    }

    public void setCountry_of_last_level_of_education(String country_of_last_level_of_education) {
        this.country_of_last_level_of_education = country_of_last_level_of_education;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getLevel_of_interest() {
        return level_of_interest;
    }

    public void setLevel_of_interest(String level_of_interest) {
        this.level_of_interest = level_of_interest;
    }

    public String getType_of_course() {
        return type_of_course;
    }

    public void setType_of_course(String type_of_course) {
        this.type_of_course = type_of_course;
    }

    public String getYear_of_start() {
        return year_of_start;
    }

    public void setYear_of_start(String year_of_start) {
        this.year_of_start = year_of_start;
    }

    public String getField_of_interest_for_study() {
        return field_of_interest_for_study;
    }

    public void setField_of_interest_for_study(String field_of_interest_for_study) {
        this.field_of_interest_for_study = field_of_interest_for_study;
    }

    public String getValid_scores() {
        return valid_scores;
    }

    public void setValid_scores(String valid_scores) {
        this.valid_scores = valid_scores;
    }

    public String getCountry_of_interest() {
        return country_of_interest;
    }

    public void setCountry_of_interest(String country_of_interest) {
        this.country_of_interest = country_of_interest;
    }

    public String getBudget_preference() {
        return budget_preference;
    }

    public void setBudget_preference(String budget_preference) {
        this.budget_preference = budget_preference;
    }

    /**
     * remark_added and remark are independent fields, and nothing here links them, so setting one
     * leaves the other unchanged.
     */
    public String getRemark_added() {
        return remark_added;
    }

    public void setRemark_added(String remark_added) {
        this.remark_added = remark_added;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * interested stays text with no boolean conversion, so a caller testing it must compare
     * against the server's exact string.
     */
    public String getInterested() {
        return interested;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getAttending_event() {
        return attending_event;
    }

    /**
     * attending_event is also kept as raw text, and setting it here does not reach a Parcel that
     * was written earlier.
     */
    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }
}
