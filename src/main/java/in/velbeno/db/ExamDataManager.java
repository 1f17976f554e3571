package in.velbeno.db;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The exams the student has taken, by exam name, for the global application.
 */
public class ExamDataManager {

    static final String TABLE = "gbl_taken_exams";

    public static void saveTakenExams(Set<String> exams) {
        GblProfileManager.putList(TABLE, new ArrayList<>(exams));
    }

    public static Set<String> getTakenExams() {
        List<String> exams = GblProfileManager.getList(TABLE, String.class);
        return new LinkedHashSet<>(exams);
    }
}
