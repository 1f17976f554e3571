package in.velbeno.Models;

/**
 * An id and a name for a spinner row: a caution fee or a counsellor.
 */
public class KnowFromData extends CourseModel {
}
