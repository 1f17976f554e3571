package in.velbeno.Models;

import java.io.Serializable;

/**
 * One campus of an institute or course: its name (title) and description (info).
 */
public class CampusData implements Serializable {
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
