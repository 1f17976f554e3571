/*
 * Reads reference rows into String arrays, from the local database through DbManager or from a
 * stored JSON reply. In every array, index 0 holds the id and index 1 the display name. bind and
 * selectedId turn those arrays into spinner positions and back, so the same list instance has to
 * be passed to both for the positions to line up.
 */
package in.velbeno.Utils;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.db.DbManager;

/**
 * The reference lists the splash screen stores (countries, education levels, grades, areas of study,
 * valid English exams) as {id, name} pairs, and spinners over them.
 */
public class ReferenceLists {

    public static List<String[]> countries() {
        return query("SELECT id, name FROM countries ORDER BY name");
    }

    public static List<String[]> educationLevels() {
        return query("SELECT id, title FROM education_levels");
    }

    /**
     * DISTINCT on both columns yields one row per grading system, as long as each category id
     * always carries the same name.
     */
    public static List<String[]> gradingSystems() {
        return query("SELECT DISTINCT grade_cat_id, grade_cat_name FROM grades");
    }

    public static List<String[]> grades(String gradingSystemId) {
        List<String[]> rows = new ArrayList<>();
        // Filters in Java rather than in SQL. Matching rows come back in the database's row order,
        // since the query has no ORDER BY.
        for (String[] row : query("SELECT grade_id, grade_name, grade_cat_id FROM grades")) {
            if (row[2].equals(gradingSystemId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static List<String[]> areasOfStudy() {
        return query("SELECT id, name FROM Areastudy ORDER BY name");
    }

    /** The exams of the stored Valid_Exams reply, Payload.exams[]{id,name}. */
    public static List<String[]> validExams(Context context) {
        List<String[]> rows = new ArrayList<>();
        try {
            // If the reply cannot be parsed, or a key is missing, the exception is printed and the
            // method returns the rows gathered before the failure, which may be none.
            JSONArray exams = new JSONObject(AppPreferences.getValidEnglishScore(context))
                    .getJSONObject("Payload").getJSONArray("exams");
            for (int i = 0; i < exams.length(); i++) {
                rows.add(new String[]{exams.getJSONObject(i).getString("id"), exams.getJSONObject(i).getString("name")});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /** Shows the names and selects the row of the id, if it is there. */
    public static void bind(Spinner spinner, List<String[]> rows, String selectedId) {
        List<String> names = new ArrayList<>();
        // Starting at 0 means an unknown or null id selects the first row. If ids repeat, the last
        // match wins.
        int selected = 0;
        for (int i = 0; i < rows.size(); i++) {
            names.add(rows.get(i)[1]);
            if (rows.get(i)[0].equals(selectedId)) {
                selected = i;
            }
        }
        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(selected);
    }

    /** The id of the selected row, or "" when the list is empty. */
    public static String selectedId(Spinner spinner, List<String[]> rows) {
        int position = spinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected, and the bounds check also
        // covers a list shorter than the spinner's adapter. Both cases give "".
        return position >= 0 && position < rows.size() ? rows.get(position)[0] : "";
    }

    private static List<String[]> query(String sql) {
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = DbManager.getInstance().getDetails(sql);
        try {
            while (cursor.moveToNext()) {
                // Each array is sized from the cursor, so it has as many entries as the SELECT has
                // columns: two for most lists, three for grades. A NULL column becomes a null
                // entry.
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even when reading fails partway.
            cursor.close();
        }
        return rows;
    }
}
