/*
 * Stores exam questions and the user's chosen answers in the SQLite table tyks1, keyed by a test
 * number joined with the saved login account. Each method gets the shared DatabaseHelper
 * singleton, opens the database and runs one insert, query or update. insertTYKS writes one row
 * per question, and getTYKS reads every row of one test back into CompulsoryExaminationBean
 * objects. updateTYKS overwrites only the stored answer of one question, and checkTYKS reports
 * whether that question row exists. All four methods must build the key the same way, or their
 * rows will not match.
 */
package com.talmevan.vehiclemanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class DB1Util  {


    private static String TAG = "DBUtil";
    /**
     * Static handles shared by all methods of this class. Each call reassigns them, and because
     * the helper is a singleton the same open database comes back each time, so nothing here
     * closes it.
     */
    static DatabaseHelper mDbHelper ;
    static SQLiteDatabase mDb ;

    /**
     * Holds the same columns as the tyks table that DBUtil uses; DatabaseHelper creates both.
     */
    private static final String TIKStABLE="tyks1";

    /**
     * Adds a new row on every call, even if the same test and question id are already stored,
     * because the primary key is the autoincrement increaseid column and not the question id. Call
     * checkTYKS first to avoid a second row.
     */
    public static void insertTYKS(Context cont, CompulsoryExaminationBean _tyks,int test_id) {
        mDbHelper = DatabaseHelper.getInstance(cont);
        mDb = mDbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        // The stored key is the decimal test number followed by the login account string, so test
        // 3 with account "u1" is saved as "3u1"; with no saved account the key is just "3".
        initialValues.put("test_id", test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", ""));
        initialValues.put("id", _tyks.getId());

        initialValues.put("question_text",_tyks.getQuestion_text());
        initialValues.put("question_img",_tyks.getQuestion_img());

        initialValues.put("answer_a",_tyks.getAnswer_a());
        initialValues.put("answer_b",_tyks.getAnswer_b());
        initialValues.put("answer_c",_tyks.getAnswer_c());
        initialValues.put("answer_d",_tyks.getAnswer_d());

        initialValues.put("answer_right",_tyks.getAnswer_right());
        initialValues.put("question_read",_tyks.getQuestion_read());
        initialValues.put("catelog_id", _tyks.getCatelog_id());

        initialValues.put("score", _tyks.getScore());
        initialValues.put("user_answer", _tyks.getUser_answer());

        mDb.insert(TIKStABLE, null, initialValues);
    }


    /**
     * Returns one bean per row whose key matches, or an empty list if none match. The key is
     * rebuilt exactly as insertTYKS builds it, so rows saved under a different login account are
     * not returned.
     */
    public static List<CompulsoryExaminationBean> getTYKS(Context context, int test_id) {
        mDbHelper = DatabaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
        String t_id=test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", "");
        List<CompulsoryExaminationBean> ret = new ArrayList<CompulsoryExaminationBean>();

        String[] columns = new String[] {
                "id",
                "question_text",
                "question_img",

                "answer_a",
                "answer_b",
                "answer_c",
                "answer_d",
                "answer_right",

                "question_read",
                "catelog_id",
                "score",
                "user_answer"
        };
        // No ORDER BY is given, so the list order is whatever order SQLite returns the rows in.
        Cursor cursor = mDb.query(TIKStABLE, columns, "  test_id=? ",
                new String[]{t_id + ""}, null,
                null, null);
        while (cursor.moveToNext()) {
            int id=cursor.getInt(cursor.getColumnIndex("id"));

            String question_text =cursor.getString(cursor.getColumnIndex("question_text"));
            String question_img = cursor.getString(cursor.getColumnIndex("question_img"));

            String answer_a = cursor.getString(cursor.getColumnIndex("answer_a"));
            String answer_b = cursor.getString(cursor.getColumnIndex("answer_b"));
            String answer_c = cursor.getString(cursor.getColumnIndex("answer_c"));
            String answer_d = cursor.getString(cursor.getColumnIndex("answer_d"));

            String answer_right = cursor.getString(cursor.getColumnIndex("answer_right"));

            String question_read =cursor.getString(cursor.getColumnIndex("question_read"));
            String user_answer =cursor.getString(cursor.getColumnIndex("user_answer"));
            // For a NULL column the Android cursor returns 0 from getInt and null from getString,
            // so missing numbers read back as 0.
            int catelog_id=cursor.getInt(cursor.getColumnIndex("catelog_id"));
            int score=cursor.getInt(cursor.getColumnIndex("score"));

            CompulsoryExaminationBean tyks=new CompulsoryExaminationBean();
            tyks.setUser_answer(user_answer);
            tyks.setId(id);

            tyks.setQuestion_text(question_text);
            tyks.setQuestion_img(question_img);
            tyks.setAnswer_a(answer_a);
            tyks.setAnswer_b(answer_b);
            tyks.setAnswer_c(answer_c);
            tyks.setAnswer_d(answer_d);
            tyks.setAnswer_right(answer_right);
            tyks.setQuestion_read(question_read);
            tyks.setCatelog_id(catelog_id);
            tyks.setScore(score);
            ret.add(tyks);
        }
        cursor.close();
        return ret;
    }


    /**
     * Sets user_answer on every row matching both the question id and the rebuilt test key,
     * including any duplicate rows. If nothing matches, the update changes no rows and raises no
     * error. The answer is first written to the debug log.
     */
    public static void updateTYKS(Context context, int id, String user_answer,int test_id) {
        LogUtils.d("保存用户选项："+user_answer);
        String t_id=test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", "");
        mDbHelper = DatabaseHelper.getInstance(context);
        mDb = mDbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("user_answer", user_answer);

        mDb.update(TIKStABLE, args, " id=? and test_id=? ", new String[]{id + "",t_id+ ""});
    }

    /**
     * Returns true when at least one row exists for this test key and question id. Only the first
     * row is looked at, even though all twelve columns are requested.
     */
    public static boolean checkTYKS(Context context, int test_id,int id) {
        String t_id=test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", "");
        mDbHelper = DatabaseHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
        String[] columns = new String[] {
                "id",
                "question_text",
                "question_img",

                "answer_a",
                "answer_b",
                "answer_c",
                "answer_d",
                "answer_right",

                "question_read",
                "catelog_id",
                "score",
                "user_answer"
        };
        Cursor cursor = mDb.query(TIKStABLE, columns, "  test_id=? and  id=? " ,
                new String[]{t_id + "", id + ""}, null,
                null, null);

        boolean ret=false;
        if ( cursor.moveToNext() ) {
            ret=true;

        }
        cursor.close();
        return ret ;
    }


}
