package in.velbeno.Models;

/**
 * A year of study, shown by name in the study year spinner.
 */
public class StudyYearData extends CourseModel {
}
