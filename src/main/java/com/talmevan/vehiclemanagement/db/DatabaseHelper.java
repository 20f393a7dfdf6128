/*
 * Opens the jwxx.db SQLite database and defines the two tables, tyks and tyks1, that DBUtil and
 * DB1Util share. Both tables have the same fourteen columns. Callers reach it only through the
 * synchronized getInstance, so the whole app uses one helper and one underlying connection.
 */
package com.talmevan.vehiclemanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    static String TAG ="DatabaseHelper";

    public static final String DATABASE_NAME = "jwxx.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * file is opened.
     */
    private static final int DATABASE_VERSION = 4;

    public DatabaseHelper(Context paramContext) {
        super(paramContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static DatabaseHelper mInstance = null;

    /**
     * The Context passed on the first call is the one kept for the life of the process; later
     * Contexts are ignored. Synchronization stops two threads from each building a helper.
     */
    public static synchronized DatabaseHelper getInstance(Context paramContext) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(paramContext);
        }
        return mInstance;
    }

    /**
     * Runs once, when the database file does not exist yet. The increaseid primary key lets many
     * rows share the same test_id and id.
     */
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {


        paramSQLiteDatabase.execSQL("create table IF NOT EXISTS tyks ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,test_id int, id  int, question_text   varchar(500) ,question_img varchar(500) ,answer_a varchar(500) ,answer_b varchar(500) ,answer_c varchar(500) ,answer_d varchar(500),answer_right varchar(500),question_read varchar(500),catelog_id int ,score  int ,user_answer varchar(500) ) ");

        paramSQLiteDatabase.execSQL("create table IF NOT EXISTS tyks1 ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,test_id int, id  int, question_text   varchar(500) ,question_img varchar(500) ,answer_a varchar(500) ,answer_b varchar(500) ,answer_c varchar(500) ,answer_d varchar(500),answer_right varchar(500),question_read varchar(500),catelog_id int ,score  int ,user_answer varchar(500) ) ");
    }

    /**
     * Ignores the old and new version numbers and only creates any table that is missing. Existing
     * tables, their columns and their rows are left as they are, so a changed column list here
     * would not reach an older database.
     */
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        paramSQLiteDatabase.execSQL("create table IF NOT EXISTS tyks ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,test_id int, id  int, question_text   varchar(500) ,question_img varchar(500) ,answer_a varchar(500) ,answer_b varchar(500) ,answer_c varchar(500) ,answer_d varchar(500),answer_right varchar(500),question_read varchar(500),catelog_id int ,score  int ,user_answer varchar(500) ) ");
        paramSQLiteDatabase.execSQL("create table IF NOT EXISTS tyks1 ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,test_id int, id  int, question_text   varchar(500) ,question_img varchar(500) ,answer_a varchar(500) ,answer_b varchar(500) ,answer_c varchar(500) ,answer_d varchar(500),answer_right varchar(500),question_read varchar(500),catelog_id int ,score  int ,user_answer varchar(500) ) ");



    }
}
