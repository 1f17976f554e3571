package in.velbeno.db;

import in.velbeno.Models.ToeflStyleScore;

/**
 * The results of the exams scored like TOEFL, by exam name, for the global application.
 */
public class ToeflStyleScoreManager {

    static final String TABLE = "gbl_toefl_style_score";

    public static void saveToeflStyleScore(ToeflStyleScore score) {
        GblProfileManager.put(TABLE, score.getExamName(), score);
    }

    public static ToeflStyleScore getToeflStyleScore(String examName) {
        return GblProfileManager.get(TABLE, examName, ToeflStyleScore.class);
    }
}
