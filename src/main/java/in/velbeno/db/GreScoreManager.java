package in.velbeno.db;

import in.velbeno.Models.GreScore;

/**
 * The student's GRE result for the global application.
 */
public class GreScoreManager {

    static final String TABLE = "gbl_gre_score";

    public static void saveGreScore(GreScore score) {
        GblProfileManager.put(TABLE, "gre", score);
    }

    public static GreScore getGreScore() {
        return GblProfileManager.get(TABLE, "gre", GreScore.class);
    }
}
