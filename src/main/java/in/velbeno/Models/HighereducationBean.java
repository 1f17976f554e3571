package in.velbeno.Models;

/**
 * An education level, shown by name in the education spinner.
 */
public class HighereducationBean extends CourseModel {
}
