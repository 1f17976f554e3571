/*
 * Mutable bean for one course search result: course and category, institute, country, fees and
 * cost of living, scholarship, fast track and three rankings, each ranking with a matching image
 * field, plus a dollar image with its own URL and display flag. Every field except
 * dollar_image_display is a String. Getters return exactly what the setters stored, with no
 * parsing or validation. Unlike most models here it does not implement Serializable, so it cannot
 * be put into a Bundle as a Serializable.
 */
package in.velbeno.Models;

public class ERPSearchCoursesModel
{
    /**
     * Every String field starts as null and stays null until its setter is called.
     */
    String id;
    String course_category;



    /**
     * Reached only through getDoller_url and setDoller_url, which keep this spelling.
     */
    String doller_url;
    /**
     * Kept as a separate String from tuition_fee; neither value is derived from the other.
     */
    String tuition_fee_breakup;
    /**
     * The only boolean field; it is false until setDollar_image_display is called, and nothing in
     * this class reads it.
     */
    boolean dollar_image_display;

    String institution_type;

    /**
     * Pairs with ranking_qs_image, in the same way the national and times-higher rankings pair
     * with their image fields below.
     */
    String ranking_qs;
    String ranking_qs_image;
    String title;
    String dollar_image;

    public String getTuition_fee_breakup() {
        return tuition_fee_breakup;
    }

    public void setTuition_fee_breakup(String tuition_fee_breakup) {
        this.tuition_fee_breakup = tuition_fee_breakup;
    }

    public String getFlat_scholarship_amount() {
        return flat_scholarship_amount;
    }

    public void setFlat_scholarship_amount(String flat_scholarship_amount) {
        this.flat_scholarship_amount = flat_scholarship_amount;
    }

    /**
     * Stored separately from scholarship_amount and scholarship_offer; none of them is computed
     * from another.
     */
    String flat_scholarship_amount;

    public String getDoller_url() {
        return doller_url;
    }

    public void setDoller_url(String doller_url) {
        this.doller_url = doller_url;
    }

    public String getInstitution_type() {
        return institution_type;
    }

    public void setInstitution_type(String institution_type) {
        this.institution_type = institution_type;
    }

    public String getCourse_category() {
        return course_category;
    }

    public void setCourse_category(String course_category) {
        this.course_category = course_category;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    String course_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    /**
     * Its setter appears further down; the pair works the same wherever it sits in the class.
     */
    public String getCountry_name() {
        return country_name;
    }
    /**
     * These four fields are declared in the middle of the accessors, but placement in the class
     * changes nothing about how they are used.
     */
    String institute_id;
    String country_id;
    String country_name;
    String country_image;

    public String getInstitute_logo() {
        return institute_logo;
    }
    public boolean isDollar_image_display() {
        return dollar_image_display;
    }

    public void setDollar_image_display(boolean dollar_image_display) {
        this.dollar_image_display = dollar_image_display;
    }

    public void setInstitute_logo(String institute_logo) {
        this.institute_logo = institute_logo;
    }

    /**
     * Read and written only through getInstitute_logo and setInstitute_logo.
     */
    String institute_logo;


    public String getRanking_qs_image() {
        return ranking_qs_image;
    }

    public void setRanking_qs_image(String ranking_qs_image) {
        this.ranking_qs_image = ranking_qs_image;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstitute_name() {
        return institute_name;
    }

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    String institute_name;
    /**
     * Held as a String, so any year text is kept exactly as set, with no numeric check.
     */
    String establish_year;

    public String getEstablish_year() {
        return establish_year;
    }

    public void setEstablish_year(String establish_year) {
        this.establish_year = establish_year;
    }

    public String getFunding_type() {
        return funding_type;
    }

    public void setFunding_type(String funding_type) {
        this.funding_type = funding_type;
    }

    /**
     * Free text like the other fields; no list of allowed values is enforced here.
     */
    String funding_type;
    String course_sub_category;


    public String getCourse_sub_category() {
        return course_sub_category;
    }

    public void setCourse_sub_category(String course_sub_category) {
        this.course_sub_category = course_sub_category;
    }

    public String getAnnual_cost_of_living() {
        return annual_cost_of_living;
    }

    public void setAnnual_cost_of_living(String annual_cost_of_living) {
        this.annual_cost_of_living = annual_cost_of_living;
    }
    /**
     * A String rather than a number, so callers must parse it before doing arithmetic.
     */
    String annual_cost_of_living;

    public String getTuition_fee() {
        return tuition_fee;
    }

    public void setTuition_fee(String tuition_fee) {
        this.tuition_fee = tuition_fee;
    }

    /**
     * Also a String; any currency text or formatting stays exactly as set.
     */
    String tuition_fee;

    public String getScholarship_offer() {
        return scholarship_offer;
    }

    public void setScholarship_offer(String scholarship_offer) {
        this.scholarship_offer = scholarship_offer;
    }

    /**
     * Stored independently of scholarship_amount, so the two can disagree.
     */
    String scholarship_offer;

    public String getScholarship_amount() {
        return scholarship_amount;
    }

    public void setScholarship_amount(String scholarship_amount) {
        this.scholarship_amount = scholarship_amount;
    }

    /**
     * Holds whatever text was set; null until setScholarship_amount runs.
     */
    String scholarship_amount;

    public String getFast_track() {
        return fast_track;
    }

    public void setFast_track(String fast_track) {
        this.fast_track = fast_track;
    }

    public String getFast_track_image() {
        return fast_track_image;
    }

    public void setFast_track_image(String fast_track_image) {
        this.fast_track_image = fast_track_image;
    }

    /**
     * Pairs with fast_track_image, following the same value-and-image pattern as the ranking
     * fields.
     */
    String fast_track;
    String fast_track_image;
    /**
     * Each ranking value has an image field next to it; the two are set independently and are
     * never checked against each other.
     */
    String ranking_national;
    String ranking_national_image;
    String ranking_times_higher;
    String ranking_times_higher_image;


    public String getRanking_national() {
        return ranking_national;
    }

    public void setRanking_national(String ranking_national) {
        this.ranking_national = ranking_national;
    }

    public String getRanking_national_image() {
        return ranking_national_image;
    }

    public void setRanking_national_image(String ranking_national_image) {
        this.ranking_national_image = ranking_national_image;
    }

    public String getRanking_times_higher() {
        return ranking_times_higher;
    }

    public void setRanking_times_higher(String ranking_times_higher) {
        this.ranking_times_higher = ranking_times_higher;
    }

    public String getRanking_times_higher_image() {
        return ranking_times_higher_image;
    }

    public void setRanking_times_higher_image(String ranking_times_higher_image) {
        this.ranking_times_higher_image = ranking_times_higher_image;
    }

    public String getRanking_qs() {
        return ranking_qs;
    }

    public void setRanking_qs(String ranking_qs) {
        this.ranking_qs = ranking_qs;
    }


    /**
     * Returns the image value alone; whether it is displayed is kept separately in
     * dollar_image_display.
     */
    public String getDollar_image() {
        return dollar_image;
    }

    public void setDollar_image(String dollar_image) {
        this.dollar_image = dollar_image;
    }
}
