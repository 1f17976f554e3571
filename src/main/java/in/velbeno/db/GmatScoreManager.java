/*
 * Saves and reads one GMAT score through GblProfileManager, always under the fixed key "gmat" in
 * the gbl_gmat_score table.
 */
package in.velbeno.db;

import in.velbeno.Models.GmatScore;

/**
 * The student's GMAT result for the global application.
 */
public class GmatScoreManager {

    static final String TABLE = "gbl_gmat_score";

    public static void saveGmatScore(GmatScore score) {
        GblProfileManager.put(TABLE, "gmat", score);
    }

    public static GmatScore getGmatScore() {
        return GblProfileManager.get(TABLE, "gmat", GmatScore.class);
    }
}
