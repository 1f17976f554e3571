/*
 * Holds one job entry as four text fields, each with a getter and setter and no validation, so an
 * unset field reads as null.
 */
package in.velbeno.Models;

/**
 * One job of the global application's work experience.
 */
public class WorkExperience {
    private String nameOfEmployer;
    private String designation;
    /**
     * The period is a single text value rather than start and end dates, so no ordering or overlap
     * check can be made here.
     */
    private String period;
    private String responsibility;

    public String getNameOfEmployer() {
        return nameOfEmployer;
    }

    public void setNameOfEmployer(String nameOfEmployer) {
        this.nameOfEmployer = nameOfEmployer;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }
}
