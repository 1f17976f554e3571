package in.velbeno.Models;

/**
 * A document of the global application: a picked file or an uploaded one.
 */
public class DocumentModel {
    private String name;
    private String url;

    public DocumentModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
