package in.velbeno.Models;

/**
 * One banner of an event: the image shown and the page its tap opens.
 */
public class BannerModel {

    private String banner_url = "";
    private String link_url = "";

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
