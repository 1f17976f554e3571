/*
 * Wraps one private SharedPreferences file. Each named setter and getter only fixes the key that
 * it passes to saveUserMiniData or getUserMiniData. Writes use apply, so a read in the same
 * process sees the new value at once, while the disk write happens later and reports no failure.
 * Some keys have only a setter in this class.
 */
package in.velbeno.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The student's mini profile as the profile screen loads and edits it, in its own preferences file:
 * education background, study wishes, English exams and scores. Lists are kept as JSON-array text.
 */
public class MiniProfilePrefence {

    private static final String FILE = "mini_profile";
    private static final String VALID_SCORE_STATUS = "valid_score_status";

    /**
     * Looked up on every call. The platform hands back the same shared instance for the same file
     * name within the process, so every method reads and writes one store.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveUserMiniData(Context c, String value, String key) {
        // Values are stored exactly as given, with no parsing or checks. The JSON-array fields are
        // plain strings at this level.
        prefs(c).edit().putString(key, value).apply();
    }

    public static String getUserMiniData(Context c, String key) {
        // Missing keys read as "", so a key that was never set cannot be told apart from one saved
        // as empty text.
        return prefs(c).getString(key, "");
    }

    public static void setValidScoreStatus(Context c, boolean valid) {
        // Stored as a boolean rather than a string, so this key must not be read through
        // getUserMiniData. SharedPreferences throws ClassCastException when a stored type does not
        // match the type requested.
        prefs(c).edit().putBoolean(VALID_SCORE_STATUS, valid).apply();
    }

    /** The English exam levels that the global application sends when it has no valid scores. */
    public static String getGlobalenglish_exam_level(Context c) {
        // Reads the same key as getenglish_exam_leveles, so the two getters always return the same
        // text.
        return getenglish_exam_leveles(c);
    }

    public static void seteducation_status(Context c, String value) {
        saveUserMiniData(c, value, "education_status");
    }

    public static String geteducation_status(Context c) {
        return getUserMiniData(c, "education_status");
    }

    public static void setstr_coursename(Context c, String value) {
        saveUserMiniData(c, value, "str_coursename");
    }

    public static String getstr_coursename(Context c) {
        return getUserMiniData(c, "str_coursename");
    }

    public static void setstr_institutename(Context c, String value) {
        saveUserMiniData(c, value, "str_institutename");
    }

    public static String getstr_institutename(Context c) {
        return getUserMiniData(c, "str_institutename");
    }

    public static void setselected_education(Context c, String value) {
        saveUserMiniData(c, value, "selected_education");
    }

    public static String getselected_education(Context c) {
        return getUserMiniData(c, "selected_education");
    }

    public static void setstr_country(Context c, String value) {
        saveUserMiniData(c, value, "str_country");
    }

    public static String getstr_country(Context c) {
        return getUserMiniData(c, "str_country");
    }

    public static void setselected_grade(Context c, String value) {
        saveUserMiniData(c, value, "selected_grade");
    }

    public static String getselected_grade(Context c) {
        return getUserMiniData(c, "selected_grade");
    }

    public static void setselected_subgrade(Context c, String value) {
        saveUserMiniData(c, value, "selected_subgrade");
    }

    public static String getselected_subgrade(Context c) {
        return getUserMiniData(c, "selected_subgrade");
    }

    /**
     * Keys are case-sensitive, and this one begins with a capital letter, unlike its neighbours.
     * Any other reader of the file must use it exactly as written.
     */
    public static void setInterestedEducation(Context c, String value) {
        saveUserMiniData(c, value, "InterestedEducation");
    }

    public static String getInterestedEducation(Context c) {
        return getUserMiniData(c, "InterestedEducation");
    }

    public static void setselected_coursetype(Context c, String value) {
        saveUserMiniData(c, value, "selected_coursetype");
    }

    public static void setselectedyear(Context c, String value) {
        saveUserMiniData(c, value, "selectedyear");
    }

    public static String getselectedyear(Context c) {
        return getUserMiniData(c, "selectedyear");
    }

    public static void setselected_areaofstudy(Context c, String value) {
        saveUserMiniData(c, value, "selected_areaofstudy");
    }

    public static String getselected_areaofstudy(Context c) {
        return getUserMiniData(c, "selected_areaofstudy");
    }

    public static void setselected_areaofstudyOption2(Context c, String value) {
        saveUserMiniData(c, value, "selected_areaofstudyOption2");
    }

    /**
     * The key text is used as it stands, and every reader of this value must spell it the same
     * way.
     */
    public static void setenglish_exam_leveles(Context c, String value) {
        saveUserMiniData(c, value, "english_exam_leveles");
    }

    public static String getenglish_exam_leveles(Context c) {
        return getUserMiniData(c, "english_exam_leveles");
    }

    public static void setqualified_exams(Context c, String value) {
        saveUserMiniData(c, value, "qualified_exams");
    }

    public static void setqualified_exam_scores(Context c, String value) {
        saveUserMiniData(c, value, "qualified_exam_scores");
    }

    public static String getqualified_exam_scores(Context c) {
        return getUserMiniData(c, "qualified_exam_scores");
    }

    /**
     * The scores, valid_scores and qualified_exam_scores keys are independent, so writing one
     * leaves the others as they were.
     */
    public static void setScores(Context c, String value) {
        saveUserMiniData(c, value, "scores");
    }

    public static void setvalid_scores(Context c, String value) {
        saveUserMiniData(c, value, "valid_scores");
    }

    /**
     * The plain and the INR budget are kept under separate keys. Nothing here converts one into
     * the other or keeps them in step.
     */
    public static void setselected_budget(Context c, String value) {
        saveUserMiniData(c, value, "selected_budget");
    }

    public static void setselected_inr_budget(Context c, String value) {
        saveUserMiniData(c, value, "selected_inr_budget");
    }

    public static void setselected_interested_countrys(Context c, String value) {
        saveUserMiniData(c, value, "selected_interested_countrys");
    }

    public static String getselected_interested_countrys(Context c) {
        return getUserMiniData(c, "selected_interested_countrys");
    }
}
