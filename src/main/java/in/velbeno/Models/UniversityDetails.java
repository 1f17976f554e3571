/*
 * Holds one institute-and-event record as a large set of public String fields, two lists (features
 * and marketing), a join-session URL and a social-button flag, with a getter and setter for each.
 * Because every field is public, code can read or write them directly and skip the accessors,
 * which add no checks or conversions. Dates, times, coordinates, counts and on/off values such as
 * enabled are all plain strings, so callers parse or compare them themselves. The two lists start
 * empty but can be replaced, including with null, through their setters or fields.
 */
package in.velbeno.Models;

import java.util.ArrayList;

public class UniversityDetails {

    /**
     * Boolean accessor in JavaBeans is-style, so its property is disabled_social_btn; the field
     * starts false when nothing sets it.
     */
    public boolean isDisabled_social_btn() {
        return disabled_social_btn;
    }

    public void setDisabled_social_btn(boolean disabled_social_btn) {
        this.disabled_social_btn = disabled_social_btn;
    }

    /**
     * join_session_url is a separate field from join_session, join_session_btn_name and
     * join_session_info; no code here keeps them consistent.
     */
    public String getJoin_session_url() {
        return join_session_url;
    }

    public void setJoin_session_url(String join_session_url) {
        this.join_session_url = join_session_url;
    }

    /**
     * Returns the live list, not a copy, so adding to or clearing the result changes this object's
     * marketing entries.
     */
    public ArrayList<MarketingData> getMarketing() {
        return marketing;
    }

    /**
     * Replaces the list reference outright; passing null leaves getMarketing returning null
     * instead of the initial empty list.
     */
    public void setMarketing(ArrayList<MarketingData> marketing) {
        this.marketing = marketing;
    }

    /**
     * Identifier, contact and video-call fields; ids such as event_id and institute_id are
     * strings, so comparisons must use equals, not ==.
     */
    public String id,agent_id,event_id,institute_id,country_id,mobile_number,moderator_name,moderator_email,whatsapp_number,email,zoom_link,zoom_username,zoom_password;
    /**
     * Audit fields (added_by, updated_by, add_date, update_date) and event scheduling and location
     * fields, all unparsed strings.
     */
    public String added_by_id,added_by_type,updated_by_id,updated_by_type,add_date,update_date,name,scheduled_date,latitude,longitude,place,google_address,time,venue,venue_type;
    /**
     * help_desk_count is a string kept alongside ten fixed help_desk_url fields; nothing here ties
     * the count to how many URLs are set.
     */
    public String description,enabled,publish_status, event_logo,event_thumb_banner,event_banner,help_desk_count,help_desk_url_1,help_desk_url_2,help_desk_url_3,help_desk_url_4
            ,help_desk_url_5,help_desk_url_6,help_desk_url_7,help_desk_url_8,help_desk_url_9,help_desk_url_10,about,why,mobile;
    /**
     * Institute profile fields plus the join-session display texts; ranking_national is stored as
     * text, not a number.
     */
    public String address,founded,state,city,institute_image,country_name,join_session_btn_name,join_session_info,join_session,ranking_national;
    /**
     * Starts as an empty list so getFeatures returns non-null until setFeatures or a direct
     * assignment puts null here.
     */
    public ArrayList<FeaturedListData> features = new ArrayList<>();
    /**
     * Same initial empty list as features, with the same replace-by-setter behaviour.
     */
    public ArrayList<MarketingData> marketing = new ArrayList<>();
    public String join_session_url;
/**
 * Defaults to false; it is the only boolean field in the class.
 */
public boolean disabled_social_btn;


    /**
     * Returned as the raw string; a caller sorting by rank has to convert it, for example "12" to
     * 12.
     */
    public String getRanking_national() {
        return ranking_national;
    }

    public void setRanking_national(String ranking_national) {
        this.ranking_national = ranking_national;
    }

    /**
     * join_session holds its own string apart from join_session_url; a value here says nothing
     * about whether the URL is set.
     */
    public String getJoin_session() {
        return join_session;
    }

    public void setJoin_session(String join_session) {
        this.join_session = join_session;
    }

    public String getJoin_session_btn_name() {
        return join_session_btn_name;
    }

    public void setJoin_session_btn_name(String join_session_btn_name) {
        this.join_session_btn_name = join_session_btn_name;
    }

    public String getJoin_session_info() {
        return join_session_info;
    }

    public void setJoin_session_info(String join_session_info) {
        this.join_session_info = join_session_info;
    }


    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * id is a String here, unlike the int ids of the other model classes in this package.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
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

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getModerator_name() {
        return moderator_name;
    }

    public void setModerator_name(String moderator_name) {
        this.moderator_name = moderator_name;
    }

    public String getModerator_email() {
        return moderator_email;
    }

    public void setModerator_email(String moderator_email) {
        this.moderator_email = moderator_email;
    }

    public String getWhatsapp_number() {
        return whatsapp_number;
    }

    public void setWhatsapp_number(String whatsapp_number) {
        this.whatsapp_number = whatsapp_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZoom_link() {
        return zoom_link;
    }

    public void setZoom_link(String zoom_link) {
        this.zoom_link = zoom_link;
    }

    public String getZoom_username() {
        return zoom_username;
    }

    public void setZoom_username(String zoom_username) {
        this.zoom_username = zoom_username;
    }

    public String getZoom_password() {
        return zoom_password;
    }

    public void setZoom_password(String zoom_password) {
        this.zoom_password = zoom_password;
    }

    public String getAdded_by_id() {
        return added_by_id;
    }

    public void setAdded_by_id(String added_by_id) {
        this.added_by_id = added_by_id;
    }

    public String getAdded_by_type() {
        return added_by_type;
    }

    public void setAdded_by_type(String added_by_type) {
        this.added_by_type = added_by_type;
    }

    public String getUpdated_by_id() {
        return updated_by_id;
    }

    public void setUpdated_by_id(String updated_by_id) {
        this.updated_by_id = updated_by_id;
    }

    public String getUpdated_by_type() {
        return updated_by_type;
    }

    public void setUpdated_by_type(String updated_by_type) {
        this.updated_by_type = updated_by_type;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * scheduled_date and time are separate strings; combining them into a date-time is left to
     * callers.
     */
    public String getScheduled_date() {
        return scheduled_date;
    }

    public void setScheduled_date(String scheduled_date) {
        this.scheduled_date = scheduled_date;
    }

    /**
     * Latitude comes back as text; map code has to parse it, and a null or non-numeric value fails
     * there, not here.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getGoogle_address() {
        return google_address;
    }

    public void setGoogle_address(String google_address) {
        this.google_address = google_address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getVenue_type() {
        return venue_type;
    }

    public void setVenue_type(String venue_type) {
        this.venue_type = venue_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * enabled is a string, not a boolean, so checks must compare its text, e.g. with equals.
     */
    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(String publish_status) {
        this.publish_status = publish_status;
    }

    public String getEvent_logo() {
        return event_logo;
    }

    public void setEvent_logo(String event_logo) {
        this.event_logo = event_logo;
    }

    public String getEvent_thumb_banner() {
        return event_thumb_banner;
    }

    public void setEvent_thumb_banner(String event_thumb_banner) {
        this.event_thumb_banner = event_thumb_banner;
    }

    public String getEvent_banner() {
        return event_banner;
    }

    public void setEvent_banner(String event_banner) {
        this.event_banner = event_banner;
    }

    /**
     * Returned as text; turning it into a loop bound over help_desk_url_1 to help_desk_url_10
     * takes an integer parse, and values above 10 have no matching field.
     */
    public String getHelp_desk_count() {
        return help_desk_count;
    }

    public void setHelp_desk_count(String help_desk_count) {
        this.help_desk_count = help_desk_count;
    }

    /**
     * Each of the ten help-desk URLs has its own accessor pair; there is no indexed getter, so
     * code selecting one by number has to branch over all ten.
     */
    public String getHelp_desk_url_1() {
        return help_desk_url_1;
    }

    public void setHelp_desk_url_1(String help_desk_url_1) {
        this.help_desk_url_1 = help_desk_url_1;
    }

    public String getHelp_desk_url_2() {
        return help_desk_url_2;
    }

    public void setHelp_desk_url_2(String help_desk_url_2) {
        this.help_desk_url_2 = help_desk_url_2;
    }

    public String getHelp_desk_url_3() {
        return help_desk_url_3;
    }

    public void setHelp_desk_url_3(String help_desk_url_3) {
        this.help_desk_url_3 = help_desk_url_3;
    }

    public String getHelp_desk_url_4() {
        return help_desk_url_4;
    }

    public void setHelp_desk_url_4(String help_desk_url_4) {
        this.help_desk_url_4 = help_desk_url_4;
    }

    public String getHelp_desk_url_5() {
        return help_desk_url_5;
    }

    public void setHelp_desk_url_5(String help_desk_url_5) {
        this.help_desk_url_5 = help_desk_url_5;
    }

    public String getHelp_desk_url_6() {
        return help_desk_url_6;
    }

    public void setHelp_desk_url_6(String help_desk_url_6) {
        this.help_desk_url_6 = help_desk_url_6;
    }

    public String getHelp_desk_url_7() {
        return help_desk_url_7;
    }

    public void setHelp_desk_url_7(String help_desk_url_7) {
        this.help_desk_url_7 = help_desk_url_7;
    }

    public String getHelp_desk_url_8() {
        return help_desk_url_8;
    }

    public void setHelp_desk_url_8(String help_desk_url_8) {
        this.help_desk_url_8 = help_desk_url_8;
    }

    public String getHelp_desk_url_9() {
        return help_desk_url_9;
    }

    public void setHelp_desk_url_9(String help_desk_url_9) {
        this.help_desk_url_9 = help_desk_url_9;
    }

    /**
     * Last of the help-desk URLs; adding an eleventh means a new field plus accessors here.
     */
    public String getHelp_desk_url_10() {
        return help_desk_url_10;
    }

    public void setHelp_desk_url_10(String help_desk_url_10) {
        this.help_desk_url_10 = help_desk_url_10;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getWhy() {
        return why;
    }

    public void setWhy(String why) {
        this.why = why;
    }

    /**
     * mobile is a separate field from mobile_number and whatsapp_number; setting one leaves the
     * others unchanged.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFounded() {
        return founded;
    }

    public void setFounded(String founded) {
        this.founded = founded;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInstitute_image() {
        return institute_image;
    }

    public void setInstitute_image(String institute_image) {
        this.institute_image = institute_image;
    }

    /**
     * Returns the live features list, not a copy, so changes to the result show up in this object.
     */
    public ArrayList<FeaturedListData> getFeatures() {
        return features;
    }

    /**
     * Stores the given reference as is; the old list is dropped and null is accepted.
     */
    public void setFeatures(ArrayList<FeaturedListData> features) {
        this.features = features;
    }

}
