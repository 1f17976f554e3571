package in.velbeno.Models;

import java.io.Serializable;

/**
 * One piece of marketing material of an institute: its title and the link to the prospectus.
 */
public class MarketingData implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
