/*
 * Every string starts as "" and bannerList starts as an empty list, so fields that were never set
 * read as empty rather than null. A setter given null still stores null. The countdown parts are
 * only stored here: nothing in this class works them out or updates them, so they keep the value
 * they had when set.
 */
package in.velbeno.Models;

import java.util.ArrayList;

/**
 * An event of the event lists: what the list request returns, with the countdown to its start split into day, hour, minute and second.
 */
public class Events {

    private String event_id = "";
    private String event_name = "";
    private String event_location = "";
    private String event_date = "";
    private String event_image = "";
    /**
     * Longitude and latitude are kept as text and must be parsed before any numeric use.
     */
    private String longitude = "";
    private String latitude = "";
    private String cityId = "";
    private String description = "";
    private String time = "";
    private String bannerStringObj = "";
    /**
     * Day, hour, minute and second of the countdown are separate strings that callers set. Reading
     * them later gives the values from the moment they were set, not from the current time.
     */
    private String day = "";
    private String hr = "";
    private String min = "";
    private String second = "";
    private String venue_type = "";
    private String event_start_time = "";
    private String venue = "";
    private String event_end_time = "";
    /**
     * Never null at construction, so a loop over the banners works before setBannerList runs.
     */
    private ArrayList<BannerModel> bannerList = new ArrayList<>();
    /**
     * Both flags are false until set. eventStart is stored as given and is not worked out from the
     * start time.
     */
    private boolean registered;
    private boolean eventStart;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBannerStringObj() {
        return bannerStringObj;
    }

    public void setBannerStringObj(String bannerStringObj) {
        this.bannerStringObj = bannerStringObj;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getVenue_type() {
        return venue_type;
    }

    public void setVenue_type(String venue_type) {
        this.venue_type = venue_type;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    /**
     * Keeps the list the caller passes, not a copy, so later changes to that list show up here.
     * Passing null replaces the empty default.
     */
    public void setBannerList(ArrayList<BannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isEventStart() {
        return eventStart;
    }

    public void setEventStart(boolean eventStart) {
        this.eventStart = eventStart;
    }
}
