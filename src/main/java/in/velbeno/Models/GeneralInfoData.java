package in.velbeno.Models;

/**
 * One general-information link of the student's side menu reply: a title, its page and an icon.
 */
public class GeneralInfoData {
    private String title;
    private String url;
    private String icon;

    public GeneralInfoData(String title, String url, String icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
