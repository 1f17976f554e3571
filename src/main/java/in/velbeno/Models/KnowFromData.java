package in.velbeno.Models;

/**
 * An id and a name for a spinner row: a caution fee or a counsellor.
 */
public class KnowFromData {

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
