package in.velbeno.Models;

/**
 * A year of study, shown by name in the study year spinner.
 */
public class StudyYearData {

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
