package in.velbeno.Models;

/**
 * An id and a name: a course type, or an area of study.
 */
public class CourseModel {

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
