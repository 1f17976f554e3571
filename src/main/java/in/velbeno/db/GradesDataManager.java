/*
 * Turns each Grade into one ContentValues row holding its id, name, category id and category name,
 * then passes every row for the grades table to DbManager.replaceList.
 */
package in.velbeno.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.Models.Grade;

/**
 * Stores the grades (a category and its divisions) that the splash screen loads.
 */
public class GradesDataManager {

    static final String TABLE = "grades";

    public static void saveGrades(List<Grade> grades) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (Grade grade : grades) {
            ContentValues values = new ContentValues();
            values.put("grade_id", grade.getGradeId());
            values.put("grade_name", grade.getGradeName());
            values.put("grade_cat_id", grade.getGradeCatId());
            values.put("grade_cat_name", grade.getGradeCatName());
            rows.add(values);
        }
        // The rows are all built first, so the whole list reaches the database in a single
        // replaceList call rather than one call per grade.
        DbManager.getInstance().replaceList(TABLE, rows);
    }
}
