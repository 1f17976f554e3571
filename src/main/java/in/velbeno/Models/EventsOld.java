package in.velbeno.Models;

import java.util.ArrayList;

/**
 * An event of the legacy event list; a non-empty mobile_url is the event's own web page.
 */
public class EventsOld {

    private String event_id = "";
    private String event_name = "";
    private String event_location = "";
    private String event_date = "";
    private String event_image = "";
    private String longitude = "";
    private String latitude = "";
    private String cityId = "";
    private String description = "";
    private String time = "";
    private String bannerStringObj = "";
    private String mobile_url = "";
    private ArrayList<BannerModel> bannerList = new ArrayList<>();
    private boolean registered;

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

    public String getMobile_url() {
        return mobile_url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public void setBannerList(ArrayList<BannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
