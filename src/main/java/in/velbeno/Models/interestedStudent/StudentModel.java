/*
 * Maps one student JSON object through Gson: each @SerializedName gives the JSON key, and @Expose
 * keeps the field when a Gson builder excludes unannotated fields. Most fields are Strings with
 * plain accessors. The two category-title fields arrive as String arrays, but their getters return
 * only the first element, turning null, the text "null" or "-1" into an empty string.
 */
package in.velbeno.Models.interestedStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentModel {

	@SerializedName("phone")
	@Expose
	private String phone;

	/**
	 * Kept as an array to match the JSON; callers see only element 0 through the getter.
	 */
	@SerializedName("interested_category_option2_title")
	@Expose
	private String[] interested_category_option2_title;

	@SerializedName("student_id")
	@Expose
	private String student_id;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("profile_image")
	@Expose
	private String profile_image;

	@SerializedName("interested_category_title")
	@Expose
	private String[] interested_category_title;

	@SerializedName("email")
	@Expose
	private String email;

	@SerializedName("current_qualification_status")
	@Expose
	private String current_qualification_status;

	@SerializedName("current_qualification_level")
	@Expose
	private String current_qualification_level;

	@SerializedName("address")
	@Expose
	private String address;

	@SerializedName("match_criteria")
	@Expose
	private String match_criteria;

	@SerializedName("remark")
	@Expose
	private String remark;

	@SerializedName("unica_code")
	@Expose
	private String unica_code;

	public String getUnica_code() {
		return unica_code;
	}

	public void setUnica_code(String unica_code) {
		this.unica_code = unica_code;
	}

	/**
	 * Returns "" when the array is null or empty: indexing throws, the exception is caught and
	 * printed, and first keeps its initial "". Example: {"Science","Arts"} gives "Science", {"-1"}
	 * gives "", and null gives "" after a printed stack trace.
	 */
	public String getInterested_category_title() {
		String first = "";
		try {
			first = interested_category_title[0];
			// The null check must come first because equalsIgnoreCase would not flag a null
			// element; the text comparisons ignore case, so "NULL" is also blanked.
			if (interested_category_title[0] == null || "null".equalsIgnoreCase(first) || "-1".equalsIgnoreCase(first)) {
				first = "";
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return first;
	}

	/**
	 * Keeps the whole array even though the getter only exposes its first element.
	 */
	public void setInterested_category_title(String[] interested_category_title) {
		this.interested_category_title = interested_category_title;
	}

	/**
	 * Applies the same first-element rule as getInterested_category_title to the option2 array,
	 * including the printed stack trace on a null or empty array.
	 */
	public String getInterested_category_option2_title() {
		String first = "";
		try {
			first = interested_category_option2_title[0];
			if (interested_category_option2_title[0] == null || "null".equalsIgnoreCase(first) || "-1".equalsIgnoreCase(first)) {
				first = "";
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return first;
	}

	public void setInterested_category_option2_title(String[] interested_category_option2_title) {
		this.interested_category_option2_title = interested_category_option2_title;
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

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getCurrent_qualification_status() {
		return current_qualification_status;
	}

	public void setCurrent_qualification_status(String current_qualification_status) {
		this.current_qualification_status = current_qualification_status;
	}

	public String getCurrent_qualification_level() {
		return current_qualification_level;
	}

	public void setCurrent_qualification_level(String current_qualification_level) {
		this.current_qualification_level = current_qualification_level;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
