/*
 * One education entry made of nine strings. They have no defaults and read null until set, and the
 * setters store any value without checking it.
 */
package in.velbeno.Models;

/**
 * One education of the global application.
 */
public class Education {
    private String educationLevel;
    /**
     * Start and completion years are plain text, and nothing here checks that the completion year
     * comes after the start year.
     */
    private String startYear;
    private String completionYear;
    private String countryOfEducation;
    private String instituteAddress;
    private String instituteName;
    private String programmeName;
    private String primaryLanguageOfInstitute;
    /**
     * The grade is free text; nothing in this class ties it to a grade record.
     */
    private String grade;

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getCompletionYear() {
        return completionYear;
    }

    public void setCompletionYear(String completionYear) {
        this.completionYear = completionYear;
    }

    public String getCountryOfEducation() {
        return countryOfEducation;
    }

    public void setCountryOfEducation(String countryOfEducation) {
        this.countryOfEducation = countryOfEducation;
    }

    public String getInstituteAddress() {
        return instituteAddress;
    }

    public void setInstituteAddress(String instituteAddress) {
        this.instituteAddress = instituteAddress;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public String getPrimaryLanguageOfInstitute() {
        return primaryLanguageOfInstitute;
    }

    public void setPrimaryLanguageOfInstitute(String primaryLanguageOfInstitute) {
        this.primaryLanguageOfInstitute = primaryLanguageOfInstitute;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
