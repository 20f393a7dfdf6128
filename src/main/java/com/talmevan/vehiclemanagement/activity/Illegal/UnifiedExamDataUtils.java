/*
 * Keeps one user's progress through a unified exam in shared preferences: the question list, a
 * time counter, the current position, the score and an added-question id. One lazily created
 * instance holds preference keys that initUnifiedExam builds from the logged-in account and exam
 * type. It must therefore be called before any save or get, and again whenever the account or type
 * changes. Reads of time and position fall back to zero, and removeData resets all five entries.
 */
package com.talmevan.vehiclemanagement.activity.Illegal;

import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UnifiedExamDataUtils {
    /**
     * These two are public statics that initUnifiedExam overwrites, so any reader sees the keys of
     * the most recently initialised exam.
     */
    public static String examscore = "examscore";
    public static String examAddQuestionID = "examAddQuestionID";
    String KEY_EXAMINATION = "";
    String loginaccount = "";
    String KEY_EXAMINATION_TIME = "";
    String KEY_EXAMINATION_POSITION = "";

    private UnifiedExamDataUtils() {
    }

    public static UnifiedExamDataUtils getInstance() {
        return UnifiedSington.INSTANCE;
    }

    /**
     * Account and type are joined with no separator; for account u1 and type 2 the keys become
     * u12examination, u12position, u12time, u12examscore and u12examAddQuestionID.
     */
    public void initUnifiedExam(int unifiedType) {
        loginaccount = (String) SharedPreferencesUtil.getData("loginaccount", "");
        KEY_EXAMINATION = loginaccount + unifiedType + "examination";
        KEY_EXAMINATION_POSITION = loginaccount + unifiedType + "position";
        KEY_EXAMINATION_TIME = loginaccount + unifiedType + "time";
        examscore = loginaccount + unifiedType + "examscore";
        examAddQuestionID = loginaccount + unifiedType + "examAddQuestionID";
    }

    public void saveExaminationBean(List<CompulsoryExaminationBean> allbeantmp) {
        SharedPreferencesUtil.putListData(KEY_EXAMINATION, allbeantmp);
    }

    public List<CompulsoryExaminationBean> getExaminationBean() {
        return SharedPreferencesUtil.getListData(KEY_EXAMINATION, CompulsoryExaminationBean.class);
    }

    public void saveExaminationTime(long klockedCount) {
        SharedPreferencesUtil.putData(KEY_EXAMINATION_TIME, klockedCount);
    }

    public long getExaminationTime() {
        // The cast expects the value to have been stored as a Long, as saveExaminationTime does;
        // the 0L default keeps that type when nothing is saved.
        Long klockedCount = (Long) SharedPreferencesUtil.getData(KEY_EXAMINATION_TIME, 0L);
        if (klockedCount == null) {
            return 0;
        } else {
            return klockedCount;
        }
    }

    public void saveExaminationPosition(int position) {
        SharedPreferencesUtil.putData(KEY_EXAMINATION_POSITION, position);
    }

    public int getExaminationPosition() {
        Integer position = (Integer) SharedPreferencesUtil.getData(KEY_EXAMINATION_POSITION, 0);
        if (position == null) {
            return 0;
        } else {
            return position;
        }
    }

    public void removeData() {
        List<CompulsoryExaminationBean> allList = new ArrayList<>();
        // The list is reset to one empty bean rather than to an empty list.
        allList.add(new CompulsoryExaminationBean());//重置
        SharedPreferencesUtil.putListData(KEY_EXAMINATION, allList);
        SharedPreferencesUtil.putData(KEY_EXAMINATION_TIME, 0L);
        SharedPreferencesUtil.putData(KEY_EXAMINATION_POSITION, 0);
        SharedPreferencesUtil.putData(examscore, 0);
        SharedPreferencesUtil.putData(examAddQuestionID, "");
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures it is created only once.
     */
    private static class UnifiedSington {
        private static final UnifiedExamDataUtils INSTANCE = new UnifiedExamDataUtils();
    }
}
