package in.velbeno.Models;

/**
 * A help desk of an event: the speed-dial entry with this id opens its url.
 */
public class HelpDeskData {

    private final int id;
    private final String title;
    private final String url;

    public HelpDeskData(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
