/*
 * Each row carries both its category id and name and its grade id and name, so a flat list of
 * grades can be grouped by gradeCatId without a separate category list. All four fields read null
 * until set.
 */
package in.velbeno.Models;

/**
 * One division of a grade category from the reference list.
 */
public class Grade {
    private String gradeCatId;
    private String gradeCatName;
    private String gradeId;
    private String gradeName;

    public String getGradeCatId() {
        return gradeCatId;
    }

    public void setGradeCatId(String gradeCatId) {
        this.gradeCatId = gradeCatId;
    }

    public String getGradeCatName() {
        return gradeCatName;
    }

    public void setGradeCatName(String gradeCatName) {
        this.gradeCatName = gradeCatName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
