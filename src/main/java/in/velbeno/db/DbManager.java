/*
 * A SQLiteOpenHelper kept as a single instance. The application must call initializeInstance
 * before any getInstance call. The whole schema is created at version 1. Every instance method is
 * synchronized on the helper, so writes from different threads run one after another. openCount
 * counts openDatabase and closeDatabase pairs so that the connection closes only when the last
 * opener closes it. The other methods call getWritableDatabase directly and are not counted.
 */
package in.velbeno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local SQLite database: reference lists, liked courses and institutes, the global
 * profile. One instance, set up by the application; openDatabase and closeDatabase come in pairs.
 */
public class DbManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "velbeno.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Most table names come from the manager classes' constants, so those constants and these
     * statements must agree. The id/data tables hold JSON text keyed by id.
     * glb_questionnaire_response has no primary key, so replace never overwrites rows in it.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE countries (id TEXT PRIMARY KEY, name TEXT, currency TEXT, country_calling_code TEXT,"
                    + " minimum_value TEXT, image TEXT, maximum_value TEXT, iso_short_code TEXT)",
            "CREATE TABLE Areastudy (id TEXT PRIMARY KEY, name TEXT)",
            "CREATE TABLE CourceInfo (id TEXT PRIMARY KEY, title TEXT, institute_id TEXT, institute_name TEXT,"
                    + " is_eligible TEXT, is_like TEXT, course_fee TEXT, application_fee TEXT, course_country TEXT,"
                    + " scholarship TEXT, country_image TEXT, converted_amount_tution_fee TEXT,"
                    + " converted_amount_application_fee TEXT)",
            "CREATE TABLE InstitutesInfo (institute_id TEXT PRIMARY KEY, institute_name TEXT, institute_image TEXT,"
                    + " address TEXT, islike TEXT)",
            "CREATE TABLE AgentInfo (id TEXT PRIMARY KEY, name TEXT)",
            "CREATE TABLE glb_questionnaire_response (user_id TEXT, question TEXT, response INTEGER)",
            "CREATE TABLE gbl_personal_info (user_id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + EducationLevelManager.TABLE + " (id TEXT PRIMARY KEY, title TEXT)",
            "CREATE TABLE " + GradesDataManager.TABLE + " (grade_id TEXT PRIMARY KEY, grade_name TEXT,"
                    + " grade_cat_id TEXT, grade_cat_name TEXT)",
            "CREATE TABLE " + GblProfileManager.ADDRESS + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GblProfileManager.EMERGENCY_CONTACT + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GblProfileManager.FINANTIAL_SUPPORT + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GblProfileManager.QUES_MORE_DETAILS + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GblProfileManager.EDUCATION + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GblProfileManager.WORK_EXPERIENCE + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + ExamDataManager.TABLE + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + ToeflStyleScoreManager.TABLE + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GreScoreManager.TABLE + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + GmatScoreManager.TABLE + " (id TEXT PRIMARY KEY, data TEXT)",
            "CREATE TABLE " + SatScoreManager.TABLE + " (id TEXT PRIMARY KEY, data TEXT)",
    };

    private static DbManager instance;
    private int openCount;

    private DbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void initializeInstance(Context context) {
        // Keeps the application context so that no activity is held. A second call replaces the
        // instance.
        instance = new DbManager(context.getApplicationContext());
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DbManager is set up by the application");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so changes to SCHEMA never reach an
        // existing install by this path.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        // getWritableDatabase returns the helper's cached connection, so every opener shares one
        // connection.
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        // Extra close calls at a count of 0 are ignored. After close, the next getWritableDatabase
        // opens the connection again.
        if (openCount > 0 && --openCount == 0) {
            close();
        }
    }

    public synchronized void replace(String table, ContentValues values) {
        // CONFLICT_REPLACE deletes any row with the same primary key and then inserts, which makes
        // this an upsert.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void replaceList(String table, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes a batch all or nothing: if any insert throws, endTransaction rolls
        // back every row. An empty list commits nothing.
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delete(String table, String column, String value) {
        // The value is bound as an argument, while the column name is placed into the WHERE text
        // as given.
        getWritableDatabase().delete(table, column + "=?", new String[]{value});
    }

    public synchronized void deletedAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public synchronized Cursor getDetails(String sql) {
        // The caller must close the returned cursor. The SQL runs as given, with no bound
        // arguments.
        return getWritableDatabase().rawQuery(sql, null);
    }
}
