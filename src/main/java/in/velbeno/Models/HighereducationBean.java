package in.velbeno.Models;

/**
 * An education level, shown by name in the education spinner.
 */
public class HighereducationBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
