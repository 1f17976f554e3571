/*
 * Turns EducationLevel objects into id/title rows and upserts them in one transaction. Stored
 * levels that are missing from the list are kept.
 */
package in.velbeno.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.Models.EducationLevel;

/**
 * Stores the education levels that the splash screen loads.
 */
public class EducationLevelManager {

    /**
     * Package-private so that DbManager's schema creates the table under the same name.
     */
    static final String TABLE = "education_levels";

    public static void saveEducationLavel(List<EducationLevel> levels) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (EducationLevel level : levels) {
            ContentValues values = new ContentValues();
            values.put("id", level.getId());
            values.put("title", level.getTitle());
            rows.add(values);
        }
        DbManager.getInstance().replaceList(TABLE, rows);
    }
}
