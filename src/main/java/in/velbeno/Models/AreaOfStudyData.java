package in.velbeno.Models;

/**
 * One area of study of the reference list (table Areastudy).
 */
public class AreaOfStudyData {
    private String id;
    private String studyName;

    public AreaOfStudyData(String id, String studyName) {
        this.id = id;
        this.studyName = studyName;
    }

    @Override
    public String toString() {
        return studyName;
    }

    public String getStudyName() {
        return studyName;
    }
}
