package in.velbeno.Models;

/**
 * A document of the global application: a file still to upload or an uploaded one.
 */
public class DocumentModel {
    private String id;
    private String name;
    private String url;

    public DocumentModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /** The server's id of an uploaded document; null for a file still to upload. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
