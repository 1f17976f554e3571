package in.velbeno.Models;

/**
 * One language requirement of a course: the test (title) and the score asked (value).
 */
public class EnglishLanguageData {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
