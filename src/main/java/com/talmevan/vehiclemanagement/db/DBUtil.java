/*
 * Stores exam questions and the user's answers in the SQLite table tyks, keyed by a test number
 * joined with the saved login account. insertTYKS saves a question here and then passes the same
 * bean to DB1Util, so a copy also goes into tyks1. getTYKS, updateTYKS and checkTYKS read and
 * write only tyks. initUserAnswer reads one test with getTYKS and then clears each stored answer
 * through updateTYKS. Every method fetches the DatabaseHelper singleton again and keeps it in the
 * shared static fields.
 */
package com.talmevan.vehiclemanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

    private static String TAG = "DBUtil";
    static DatabaseHelper mDbHelper ;
    static SQLiteDatabase mDb ;

    /**
     * The main table; its mirror table tyks1 is handled only by DB1Util.
     */
    private static final String TIKStABLE="tyks";



    /**
     * Writes the question to tyks and then calls DB1Util.insertTYKS with the same bean and test
     * number, so each call adds one row to each table. Neither insert checks for an existing row,
     * so calling this twice for the same question leaves two rows in each table.
     */
    public static void insertTYKS(Context cont, CompulsoryExaminationBean tyks,int test_id) {
        mDbHelper = DatabaseHelper.getInstance(cont);
        mDb = mDbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        // Key example: test 5 with login account "u1" is stored as "5u1". The column is declared
        // int, so by SQLite type affinity a key that is not numeric is kept as text.
        initialValues.put("test_id", test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", ""));
        initialValues.put("id", tyks.getId());

        initialValues.put("question_text",tyks.getQuestion_text());
        initialValues.put("question_img",tyks.getQuestion_img());

        initialValues.put("answer_a",tyks.getAnswer_a());
        initialValues.put("answer_b",tyks.getAnswer_b());
        initialValues.put("answer_c",tyks.getAnswer_c());
        initialValues.put("answer_d",tyks.getAnswer_d());

        initialValues.put("answer_right",tyks.getAnswer_right());
        initialValues.put("question_read",tyks.getQuestion_read());
        initialValues.put("catelog_id",tyks.getCatelog_id());

        initialValues.put("score",tyks.getScore());
        initialValues.put("user_answer",tyks.getUser_answer());

        mDb.insert(TIKStABLE, null, initialValues);
        //同时保存一份到 tyks1 表
        DB1Util.insertTYKS(cont,tyks,test_id);
    }


    /**
     * Returns every question row of this test for the current login account, or an empty list. The
     * key must be rebuilt the same way insertTYKS builds it, or nothing will match.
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
        // The test key is passed as a bound argument, so the account text never becomes part of
        // the SQL string.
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
            // NULL numbers come back from the cursor as 0, and NULL text as null, in each bean.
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
     * Changes user_answer only in tyks. The copy in tyks1 is changed only through
     * DB1Util.updateTYKS. Every row with this question id and test key is updated, and none is
     * added if none exists.
     */
    public static void updateTYKS(Context context,int id,String user_answer,int test_id) {
        String t_id=test_id+ (String) SharedPreferencesUtil.getData( "loginaccount", "");
        mDbHelper = DatabaseHelper.getInstance(context);
        mDb = mDbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("user_answer", user_answer);

        mDb.update(TIKStABLE, args, " id=? and test_id=? ", new String[]{ id+  "" ,t_id+""});
    }
    /**
     * True when tyks holds at least one row for this test key and question id, which lets callers
     * skip an insert that would add a second row.
     */
    public static boolean checkTYKS(Context context,int test_id,int id) {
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

        boolean ry=false;
        if ( cursor.moveToNext() ) {
            ry=true;
        }
        cursor.close();
        return ry;
    }
    /**
     * Resets the test by setting each stored answer to the empty string, not to NULL. It makes one
     * update per row read, so a question stored twice is cleared twice, and it touches only tyks.
     * For an empty test nothing is updated.
     */
    public static void initUserAnswer(Context cont,int test_id){
        List<CompulsoryExaminationBean> tyks_jihe=getTYKS(cont ,test_id);
        for (CompulsoryExaminationBean tyks:tyks_jihe ){
            updateTYKS(cont,tyks.getId(),"",test_id);
        }
    }


}
