/*
 * Keeps each profile section as Gson JSON in the data column of its own table, in three row
 * shapes. Personal info is keyed by user_id. Address, contact, finance and details rows are keyed
 * by a text id. Lists are stored one row per item, with the zero-padded position as the id.
 * Questionnaire answers get one row per question. Writes go through DbManager's synchronized
 * methods, while reads query getReadableDatabase directly and return null, or an empty collection,
 * when nothing is stored.
 */
package in.velbeno.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.velbeno.Models.Address;
import in.velbeno.Models.Education;
import in.velbeno.Models.EmergencyContact;
import in.velbeno.Models.FinantialSupport;
import in.velbeno.Models.GblPersonalInfo;
import in.velbeno.Models.WorkExperience;

/**
 * Keeps the global application that the student fills in, until GlobalProfileFutureUpdateService
 * sends it. Each record is stored as JSON text under its key.
 */
public class GblProfileManager {

    static final String PERSONAL_INFO = "gbl_personal_info";
    static final String QUESTIONNAIRE = "glb_questionnaire_response";
    static final String ADDRESS = "gbl_address";
    static final String EMERGENCY_CONTACT = "gbl_emergency_contact";
    static final String FINANTIAL_SUPPORT = "gbl_finantial_support";
    static final String QUES_MORE_DETAILS = "gbl_ques_more_details";
    static final String EDUCATION = "gbl_education";
    static final String WORK_EXPERIENCE = "gbl_work_experience";

    /**
     * A single Gson instance is shared by all methods. Gson is safe to use from several threads.
     */
    private static final Gson GSON = new Gson();

    public static void savePersonalInfo(String userId, GblPersonalInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("data", GSON.toJson(info));
        DbManager.getInstance().replace(PERSONAL_INFO, values);
    }

    public static GblPersonalInfo getPersonalInfo(String userId) {
        return read(PERSONAL_INFO, "user_id", userId, GblPersonalInfo.class);
    }

    public static void saveAddress(String userId, String type, Address address) {
        // The key joins the user and the address type, for example "42:home", so each user keeps
        // one address per type.
        put(ADDRESS, userId + ":" + type, address);
    }

    public static Address getAddress(String userId, String type) {
        return get(ADDRESS, userId + ":" + type, Address.class);
    }

    public static void saveEmergencyContact(String userId, EmergencyContact contact) {
        put(EMERGENCY_CONTACT, userId, contact);
    }

    public static EmergencyContact getEmergencyContact(String userId) {
        return get(EMERGENCY_CONTACT, userId, EmergencyContact.class);
    }

    /** The yes (1) / no (0) answers by question id. */
    public static void saveQuestionoirResponse(String userId, HashMap<String, Integer> answers) {
        // The existing answers are deleted first because this table has no primary key, so
        // replacing alone would leave duplicate rows. The delete and the inserts are separate
        // steps, not one transaction.
        DbManager.getInstance().delete(QUESTIONNAIRE, "user_id", userId);
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (String question : answers.keySet()) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("question", question);
            values.put("response", answers.get(question));
            rows.add(values);
        }
        DbManager.getInstance().replaceList(QUESTIONNAIRE, rows);
    }

    public static HashMap<String, Integer> getQuestionoirResponse(String userId) {
        HashMap<String, Integer> answers = new HashMap<>();
        // Rows come back in no set order. If a question were stored twice, the row read last would
        // win in the map.
        Cursor cursor = DbManager.getInstance().getReadableDatabase().query(QUESTIONNAIRE,
                new String[]{"question", "response"}, "user_id=?", new String[]{userId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                answers.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return answers;
    }

    public static void saveQuesMoreDetails(String userId, String details) {
        put(QUES_MORE_DETAILS, userId, details);
    }

    public static String getQuesMoreDetails(String userId) {
        // The string is stored as a JSON string literal, so abc is saved as "abc" with the quotes
        // and comes back unchanged through Gson.
        return get(QUES_MORE_DETAILS, userId, String.class);
    }

    public static void saveFinantialSupport(String userId, FinantialSupport support) {
        put(FINANTIAL_SUPPORT, userId, support);
    }

    public static FinantialSupport getFinantialSupport(String userId) {
        return get(FINANTIAL_SUPPORT, userId, FinantialSupport.class);
    }

    /**
     * Education and work-experience lists are not keyed by user, so the device holds one list of
     * each.
     */
    public static void saveEducationInfo(List<Education> educations) {
        putList(EDUCATION, educations);
    }

    public static List<Education> getEducationInfo() {
        return getList(EDUCATION, Education.class);
    }

    public static void saveWorkExperience(List<WorkExperience> experiences) {
        putList(WORK_EXPERIENCE, experiences);
    }

    public static List<WorkExperience> getWorkExperience() {
        return getList(WORK_EXPERIENCE, WorkExperience.class);
    }

    static void put(String table, String id, Object value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", GSON.toJson(value));
        DbManager.getInstance().replace(table, values);
    }

    static <T> T get(String table, String id, Class<T> type) {
        return read(table, "id", id, type);
    }

    /** Replaces the whole list; the rows keep their order by position. */
    static void putList(String table, List<?> list) {
        // Clearing the table first means a shorter list fully replaces a longer one: saving three
        // items and then two leaves two rows.
        DbManager.getInstance().deletedAll(table);
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            // Zero-padding makes text order match list order: 2 becomes "0002" and 10 becomes
            // "0010". Past 9999 the order breaks, because "10000" sorts before "9999".
            values.put("id", String.format("%04d", i));
            values.put("data", GSON.toJson(list.get(i)));
            rows.add(values);
        }
        DbManager.getInstance().replaceList(table, rows);
    }

    static <T> List<T> getList(String table, Class<T> type) {
        List<T> list = new ArrayList<>();
        Cursor cursor = DbManager.getInstance().getReadableDatabase().query(table, new String[]{"data"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T read(String table, String column, String key, Class<T> type) {
        Cursor cursor = DbManager.getInstance().getReadableDatabase().query(table, new String[]{"data"},
                column + "=?", new String[]{key}, null, null, null);
        try {
            // Only the first matching row is read. When no row matches, the result is null.
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), type) : null;
        } finally {
            cursor.close();
        }
    }
}
