package in.velbeno.db;

import in.velbeno.Models.SatScore;

/**
 * The student's SAT result for the global application.
 */
public class SatScoreManager {

    static final String TABLE = "gbl_sat_score";

    public static void saveSatScore(SatScore score) {
        GblProfileManager.put(TABLE, "sat", score);
    }

    public static SatScore getSatScore() {
        return GblProfileManager.get(TABLE, "sat", SatScore.class);
    }
}
