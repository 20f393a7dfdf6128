/*
 * Runs a timed, face-monitored exam for one test id. Questions are copied into a local database,
 * shown one at a time from it, and each answer is saved there as the user moves forward or back.
 * The current selection lives in currentanswer as a string of option digits 1–4 and is restored
 * from the stored user answer whenever a question is shown. The remaining seconds are saved on
 * every tick and the position is read back through UnifiedExamDataUtils, so a reopened exam
 * resumes where it stopped. Time-out or a confirmed submission grades the stored answers as a
 * percentage: a pass is reported to the server before the result screen opens, and a fail opens it
 * directly.
 */
package com.talmevan.vehiclemanagement.activity.Illegal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.alrato.face.widget.FaceRectView;
import com.dravero.kotlindemo.web.UrlUtils;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseFaceActivity;
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils;
import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.db.DB1Util;
import com.talmevan.vehiclemanagement.db.DBUtil;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.talmevan.vehiclemanagement.view.TitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedExamActivity extends BaseFaceActivity {
    String TAG = "UnifiedExamActivity";

    /**
     * Index of the shown question; the same index selects both the in-memory list entry and the
     * database row read by showquestion, onClick and the time-out.
     */
    int position=0;
    /**
     * Taken from the "deal_id" extra; it keys every database row and the saved progress for this
     * exam.
     */
    int test_id =0;//考试id
  /**
   * Starts from the intent extra, but initdata replaces it with the saved remaining time plus 5
   * when a saved time exists.
   */
  int   dtime =0;//   倒计时间，单位：秒
  /**
   * Compared in settestlog against a percentage from 0 to 100, not against raw points.
   */
  int   pass =0;// 及格分
  String title ="";
    /**
     * Countdown created in initdata and cancelled in onDestroy so its callbacks stop once the
     * activity is gone.
     */
    TimeCount time ;

    /***************************view**************************************/
    ImageView back;
    TextView tv_time,question_type;
    TextureView texture_preview;
    FaceRectView face_rect_view;
    TextView question_text;
    ImageView jk_img,img_a,img_b,img_c,img_d;
    TitleBar titlebar;
    TextView img_a_text,img_b_text,img_c_text,img_d_text;
    LinearLayout layout_a,layout_b,layout_c,layout_d,layout_last,layout_next;
    TextView tv_total,layout_next_tv,layout_last_tv;
    /***************************view**************************************/
    List<CompulsoryExaminationBean> allJKQuestion = new ArrayList<>();
    /**************************/

    String currentanswer = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // UnifiedExamDataUtils is initialised for this test id before anything reads the saved
        // time or position.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_exam);
        DiaLogUtils.getInstance().cancel();

        test_id= getIntent().getIntExtra("deal_id",0);
        dtime= getIntent().getIntExtra("dtime",0);
        pass= getIntent().getIntExtra("pass",0);
        title= getIntent().getStringExtra("title");
        UnifiedExamDataUtils.getInstance().initUnifiedExam(test_id);
        dtime_Total = dtime;

        allJKQuestion =  ContextUtil.getAllJKQuestionSimulate();
        LogUtils.d("总题数："+allJKQuestion.size());
        // Runs before initview so the database rows that showquestion reads by position already
        // exist.
        saveQuestion();
        initview();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        }
        texture_preview = findViewById(R.id.texture_preview);
        face_rect_view = findViewById(R.id.face_rect_view);
        initFace(texture_preview,face_rect_view);
        checkfacetime = new Date().getTime();
        // Every second, after a one-second delay, the timer compares the time since the last
        // successful recognition with pausetime. The check runs on a background Timer thread, so
        // the view change is posted to the UI thread. Example: with checkfacetime 6 s ago and
        // pausetime 5000, the masking layer is shown until discernSuccess resets the time.
        timercheck.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(new Date().getTime()-checkfacetime>pausetime){
                            ischeckfaceok = false;
                            layout_masking.setVisibility(View.VISIBLE);
                        }else{
                            layout_masking.setVisibility(View.GONE);
                        }
                    }
                });
            }
        },1000,1000);
    }

    /********************************************************************/
    boolean ischeckfaceok =true;
    /**
     * Milliseconds without a successful face recognition before the masking layer appears.
     */
    long pausetime = 5000;
    /**
     * Time of the last successful recognition in epoch milliseconds, set in onCreate and in
     * discernSuccess.
     */
    long checkfacetime = 0l;
    /**
     * Shown by the face timer when recognition lapses and hidden again once it succeeds.
     */
    LinearLayout layout_masking;//人脸未识别成功，遮挡层
    @Override
    public void onPreviewlistenter(byte[] nv21, Camera camera) {

    }
    /**
     * Periodic face-check timer; onDestroy cancels it and sets it to null.
     */
    Timer timercheck = new Timer();
    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_time = findViewById(R.id.tv_time);
        question_type = findViewById(R.id.question_type);
        texture_preview = findViewById(R.id.texture_preview);
        face_rect_view = (FaceRectView) findViewById(R.id.face_rect_view);
        question_text = findViewById(R.id.question_text);
        jk_img = findViewById(R.id.jk_img);
        img_a = findViewById(R.id.img_a);
        img_a_text = findViewById(R.id.img_a_text);
        img_b = findViewById(R.id.img_b);
        img_b_text= findViewById(R.id.img_b_text);

        img_c = findViewById(R.id.img_c);
        img_c_text= findViewById(R.id.img_c_text);
        img_d = findViewById(R.id.img_d);
        img_d_text= findViewById(R.id.img_d_text);

        layout_a = findViewById(R.id.layout_a);
        layout_b = findViewById(R.id.layout_b);
        layout_c = findViewById(R.id.layout_c);
        layout_d = findViewById(R.id.layout_d);

        layout_last = findViewById(R.id.layout_last);
        tv_total = findViewById(R.id.tv_total);
        layout_next= findViewById(R.id.layout_next);
        layout_next_tv = findViewById(R.id.layout_next_tv);
        layout_last_tv = findViewById(R.id.layout_last_tv);
        layout_masking = findViewById(R.id.layout_masking);
        titlebar = findViewById(R.id.titlebar);
    }

    /**
     * Previous, next and the masking layer all route to onClick. The masking layer has no case
     * there, so tapping it does nothing. Previous is detached again by showquestion whenever
     * position is 0.
     */
    @Override
    public void initListener() {
        layout_last.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        layout_masking.setOnClickListener(this);
        titlebar.setOnBackClickListenter(v -> finish());
    }
    /**
     * Copy of the countdown length first passed in the intent, before any saved time replaces
     * dtime.
     */
    int dtime_Total = 0;
    /**
     * Remaining seconds from the latest tick, also written to the saved progress.
     */
    long shengxia = 0l;
    /**
     * Resumes the exam state. A saved remaining time of 120 s gives dtime 125, shown as "02:05":
     * 125/60 = 2 minutes and 125%60 = 5 seconds, each zero-padded to two digits. The countdown
     * then runs dtime*1000 ms with one-second ticks.
     */
    @Override
    public void initdata() {
        long time_int = UnifiedExamDataUtils.getInstance().getExaminationTime();
        if(time_int>0){
            dtime = (int) time_int +5;
        }
        int f = dtime/60;
        int m = dtime%60;
        String f_str = "";
        if(f<10){
            f_str = "0"+f;
        }else{
            f_str = f+"";
        }
        String m_str = "";
        if(m<10){
            m_str = "0"+m;
        }else{
            m_str = m+"";
        }
        tv_time.setText(f_str+":"+m_str);
        time = new TimeCount(dtime * 1000, 1000);
        time.start();

        position = UnifiedExamDataUtils.getInstance().getExaminationPosition();
        LogUtils.d("当前题目索引："+position+"、、总题数："+allJKQuestion.size());
        // A saved position at or beyond the end of the list restarts from the first question
        // rather than reading past the rows.
        if(position>=allJKQuestion.size()){
            position = 0;
        }
        showquestion();
    }


    /***
     * 保存题目到本地数据库
     */
    private void saveQuestion() {

        for(CompulsoryExaminationBean item:allJKQuestion){
            boolean checkinsert = DBUtil.checkTYKS(this,test_id,item.getId());

            if(!checkinsert){
                DBUtil.insertTYKS(this,item,test_id);
            }

        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.layout_next:
                // The row at the current position is graded and saved first; then the user either
                // advances or, on the last question, gets the submit confirmation.
                CompulsoryExaminationBean compulsoryExaminationBean = DBUtil.getTYKS(this,test_id).get(position);
                // With no option chosen, a notice must be acknowledged before the empty answer is
                // saved and graded. The dialog has only that one button, so dismissing it any
                // other way leaves the user on the same question.
                if(TextUtils.isEmpty(currentanswer)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnifiedExamActivity.this);
                    builder.setTitle("该题目你未选择");
                    builder.setMessage("");
                    builder.setPositiveButton("我知道", new DialogInterface.OnClickListener() {
                        // 第一个按钮的监听
                        public void onClick(DialogInterface dialog, int which) {
                            submitOption(compulsoryExaminationBean);
                            if(position ==allJKQuestion.size()-1){
                                jiaojuan();
                            }else{
                                Log.e(TAG,"setUser_answer  currentanswer  "+currentanswer);
                                position++;
                                showquestion();
                            }
                        }
                    });
                    builder.show();
                }else{
                    submitOption(compulsoryExaminationBean);
                    if(position ==allJKQuestion.size()-1){
                        jiaojuan();
                    }else{
                        Log.e(TAG,"setUser_answer  currentanswer  "+currentanswer);
                        position++;
                        showquestion();
                    }
                }


                break;
            // Saves the current selection without grading it and steps back one question. This
            // case can only run when position is above 0, because showquestion removes the
            // listener at 0.
            case R.id.layout_last:
                CompulsoryExaminationBean m =DBUtil.getTYKS(this,test_id).get(position);
                m.setUser_answer(currentanswer);
                saveCurrentavser(m);
                Log.e(TAG,"setUser_answer  currentanswer  "+currentanswer);
                  position--;
                showquestion();

                break;
        }
    }

    /**
     * Grades currentanswer against answer_right, which also holds option digits, then stores it. A
     * one-character key is treated as single answer: an empty answer is wrong, otherwise the key
     * must contain the digit.
     */
    private void submitOption(CompulsoryExaminationBean m) {
        Log.e(TAG,"currentanswer  "+currentanswer);
        if(TextUtils.isEmpty(currentanswer)){
            currentanswer="";
        }
        if(m.getAnswer_right().length()==1){
            //单选题
            if(TextUtils.isEmpty(currentanswer)){
                //答错了
                tofail(m,position);
            }else{
                if(m.getAnswer_right().contains(""+currentanswer)){
                    //回答正确
                    tocorrect(position,m);
                }else{
                    //答错了
                    tofail(m,position);
                }
            }
        }else{
            //多选题
            boolean is_a = true;

            if(currentanswer.length()==m.getAnswer_right().length()){
                for(int i=0;i<currentanswer.length();i++){
                    if(!m.getAnswer_right().contains(""+currentanswer.charAt(i))){
                        is_a = false;
                    }
                }
                if(is_a){
                    tocorrect(position,m);
                }else{
                    //答错了
                    tofail(m,position);
                }
            }else{
                tofail(m,position);
            }
        }
        // The answer is stored whether it was right or wrong; the final score is recomputed from
        // these stored answers in getExamscore.
        m.setUser_answer(currentanswer);
        saveCurrentavser(m);
    }

    /**
     * An existing row is updated in both DBUtil and DB1Util. A missing row is inserted through
     * DBUtil only, with the whole bean carrying the new answer.
     */
    private void saveCurrentavser(CompulsoryExaminationBean m) {
        boolean checkinsert = DBUtil.checkTYKS(this,test_id,m.getId());
        if(checkinsert){
            DBUtil.updateTYKS(this,m.getId(),m.getUser_answer(),test_id);
            DB1Util.updateTYKS(this,m.getId(),m.getUser_answer(),test_id);
        }else{
            DBUtil.insertTYKS(this,m,test_id);
        }
    }

    /**
     * Redraws the whole screen for position: the "(n/total)" counter, the state of the previous
     * button, and the next label, which changes to submit on the last question. It then loads the
     * row for position from the database.
     */
    void showquestion(){
        tv_total.setText("("+(position+1)+"/"+allJKQuestion.size()+")");
        if(position==0){
            layout_last.setOnClickListener(null);
            layout_last.setBackgroundColor(getResources().getColor(R.color.col_248));
            layout_last_tv.setTextColor(getResources().getColor(R.color.col_153));
        }else{
            layout_last.setOnClickListener(this);
            layout_last.setBackgroundColor(getResources().getColor(R.color.white));
            layout_last_tv.setTextColor(getResources().getColor(R.color.black));
        }
        if(position==allJKQuestion.size()-1){
            layout_next_tv.setText("交卷");
        }else{
            layout_next_tv.setText("下一题");
        }
        // Question content and the earlier answer come from the database row, not from
        // allJKQuestion, so an answer saved before a restart is shown again.
        CompulsoryExaminationBean m= DBUtil.getTYKS(this,test_id).get(position);
        String text =  m.getQuestion_text();
        String question_img = m.getQuestion_img();
        String answer_a = m.getAnswer_a();
        String answer_b = m.getAnswer_b();
        String answer_c = m.getAnswer_c();
        String answer_d = m.getAnswer_d();
        String answer_right = m.getAnswer_right();
        m.getQuestion_read();
        String useranswer = m.getUser_answer();
        int score = m.getScore();
        // The stored answer becomes the working selection, so the next grading starts from it, not
        // from what was chosen on the previous question.
        currentanswer = useranswer;
        if(TextUtils.isEmpty( currentanswer)){
            currentanswer ="";
        }
        Log.e(TAG,"question_img  "+question_img);
        Log.e(TAG,"user_answer  "+useranswer);
        Log.e(TAG,"answer_right  "+answer_right);
        // The image path is relative and is prefixed with AppConfig.url before Glide loads it.
        if(TextUtils.isEmpty(question_img)){
            jk_img.setVisibility(View.GONE);
        }else{
            jk_img.setVisibility(View.VISIBLE);
            String img = AppConfig.url+question_img;
            Log.e(TAG,"question_img  "+img);
            Glide.with(this).load(img).into(jk_img);
        }
        // When A and B have no text they are labelled "correct" and "wrong", which suits a
        // true/false question. Options C and D are hidden below when their text is empty.
        if(TextUtils.isEmpty(answer_a)){
            answer_a="正确";
        }
        if(TextUtils.isEmpty(answer_b)){
            answer_b = "错误";
        }
        img_a_text.setText(answer_a);
        img_b_text.setText(answer_b);
        img_c_text.setText(answer_c);
        img_d_text.setText(answer_d);

        // Every option icon is reset to unselected before the stored answer re-highlights its
        // choices.
        img_a.setImageResource(R.drawable.icon_a);
        img_b.setImageResource(R.drawable.icon_b);
        img_c.setImageResource(R.drawable.icon_c);
        img_d.setImageResource(R.drawable.icon_d);

        if(TextUtils.isEmpty(answer_c)){
            layout_c.setVisibility(View.GONE);
        }else{
            layout_c.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(answer_d)){
            layout_d.setVisibility(View.GONE);
        }else{
            layout_d.setVisibility(View.VISIBLE);
        }
        try{

            // The label depends on the key length and on option C: one digit with C present is
            // single choice, one digit without C is true/false, and a longer key is multiple
            // choice. The score shown is the question's own value.
            if(answer_right.length()==1){
                //单选题
                if(!TextUtils.isEmpty(answer_c)){
                    //单选
                    question_type.setText("单选题("+score+"分)");
                }else{
                    question_type.setText("判断题("+score+"分)");
                    //判断

                }

            }else{
                //多选题
                question_type.setText("多选题("+score+"分)");
            }


            question_text.setText(text);

            img_a_text.setTextColor(Color.rgb(88,88,88));
            img_b_text.setTextColor(Color.rgb(88,88,88));
            img_c_text.setTextColor(Color.rgb(88,88,88));
            img_d_text.setTextColor(Color.rgb(88,88,88));
            // For single-answer questions, each option listener clears currentanswer before
            // calling click. Click then always takes its add branch, so tapping the chosen option
            // again keeps it selected instead of clearing it. Each listener captures this
            // question's bean, so it is re-attached every time a question is shown.
            layout_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //答案只有一个的话,单选，点击后清空currentanswer
                    if(m.getAnswer_right().length()==1){
                        currentanswer ="";
                    }
                    img_a_text.setTextColor(Color.rgb(21,71,254));
                    click(1,m,position);
                }
            });
            layout_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m.getAnswer_right().length()==1){
                        currentanswer ="";
                    }
                    img_b_text.setTextColor(Color.rgb(21,71,254));
                    click(2,m,position);
                }
            });
            layout_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m.getAnswer_right().length()==1){
                        currentanswer ="";
                    }
                    img_c_text.setTextColor(Color.rgb(21,71,254));
                    click(3,m,position);
                }
            });
            layout_d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m.getAnswer_right().length()==1){
                        currentanswer ="";
                    }
                    img_d_text.setTextColor(Color.rgb(21,71,254));
                    click(4,m,position);
                }
            });
            // Each digit contained in the stored answer highlights its option; "24" highlights B
            // and D.
            if(!TextUtils.isEmpty(useranswer)){
                if(useranswer.contains("1")){
                    img_a.setImageResource(R.drawable.icon_a_blue);
                    img_a_text.setTextColor(Color.rgb(21,71,254));
                }
                if(useranswer.contains("2")){
                    img_b.setImageResource(R.drawable.icon_b_blue);
                    img_b_text.setTextColor(Color.rgb(21,71,254));
                }
                if(useranswer.contains("3")){
                    img_c.setImageResource(R.drawable.icon_c_blue);
                    img_c_text.setTextColor(Color.rgb(21,71,254));
                }
                if(useranswer.contains("4")){
                    img_d.setImageResource(R.drawable.icon_d_blue);
                    img_d_text.setTextColor(Color.rgb(21,71,254));
                }

            }


        }catch(Exception  e){
            e.printStackTrace();
        }
    }

    /**
     *
     * @param choose 选的第几个
     * @param m 当前所选题目
     * @param position 当前所选位置
     */
    void click(int choose ,CompulsoryExaminationBean m,int position){
        Log.e(TAG,"click  currentanswer  "+currentanswer);
        Log.e(TAG,"click  choose  "+choose);
        if(TextUtils.isEmpty(currentanswer)){
            currentanswer ="";
        }
        //已选中，则移除
        if(currentanswer.contains(""+choose)){

            // A single digit 1–4 has no special meaning as a regular expression, so replaceAll
            // removes exactly that character.
            currentanswer = currentanswer.replaceAll(""+choose,"");
            if(m.getAnswer_right().length()==1){
                //单选
                img_a_text.setTextColor(Color.rgb(88,88,88));
                img_b_text.setTextColor(Color.rgb(88,88,88));
                img_c_text.setTextColor(Color.rgb(88,88,88));
                img_d_text.setTextColor(Color.rgb(88,88,88));
                img_a.setImageResource(R.drawable.icon_a);
                img_b.setImageResource(R.drawable.icon_b);
                img_c.setImageResource(R.drawable.icon_c);
                img_d.setImageResource(R.drawable.icon_d);
            }
            changeselect(choose,false);
        }else{
            //未选中则添加
            if(m.getAnswer_right().length()==1){
                //单选
                currentanswer = ""+choose;
                img_a_text.setTextColor(Color.rgb(88,88,88));
                img_b_text.setTextColor(Color.rgb(88,88,88));
                img_c_text.setTextColor(Color.rgb(88,88,88));
                img_d_text.setTextColor(Color.rgb(88,88,88));
                img_a.setImageResource(R.drawable.icon_a);
                img_b.setImageResource(R.drawable.icon_b);
                img_c.setImageResource(R.drawable.icon_c);
                img_d.setImageResource(R.drawable.icon_d);
            }else{
                currentanswer = currentanswer+choose;
            }
            changeselect(choose,true);
        }

    }

    /**
     * Sets one option's icon and text colour to selected blue or to unselected grey; values
     * outside 1–4 change nothing.
     */
    void changeselect(int finalChoose, boolean isselect) {
            switch (finalChoose) {
            case 1:
                if(isselect){
                    img_a.setImageResource(R.drawable.icon_a_blue);
                    img_a_text.setTextColor(Color.rgb(21,71,254));
                }else{
                    img_a.setImageResource(R.drawable.icon_a);
                    img_a_text.setTextColor(Color.rgb(88,88,88));
                }
                break;
            case 2:
                if(isselect){
                    img_b.setImageResource(R.drawable.icon_b_blue);
                    img_b_text.setTextColor(Color.rgb(21,71,254));
                }else{
                    img_b.setImageResource(R.drawable.icon_b);
                    img_b_text.setTextColor(Color.rgb(88,88,88));
                }
                break;
            case 3:
                if(isselect){
                    img_c.setImageResource(R.drawable.icon_c_blue);
                    img_c_text.setTextColor(Color.rgb(21,71,254));
                }else{
                    img_c.setImageResource(R.drawable.icon_c);
                    img_c_text.setTextColor(Color.rgb(88,88,88));
                }
                break;
            case 4:
                if(isselect){
                    img_d.setImageResource(R.drawable.icon_d_blue);
                    img_d_text.setTextColor(Color.rgb(21,71,254));
                }else{
                    img_d.setImageResource(R.drawable.icon_d);
                    img_d_text.setTextColor(Color.rgb(88,88,88));
                }
                break;
        }
    }
    /**
     * Called with the outcome of submitOption; only logging is done here, and the score comes from
     * getExamscore.
     */
    void tocorrect(int j,CompulsoryExaminationBean m){
        Log.e(TAG,"\u6b63\u786e\u6570\u91cf+1\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u539f\u6765\u603b\u5206  ");
        addright(m);
    }
       void addright(CompulsoryExaminationBean m){


        }
    void tofail(CompulsoryExaminationBean m,int j){
        //错误数量+1
        Log.e(TAG,"\u9519\u8bef\u6570\u91cf+1\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        addtowrong(m);
    }
       void addtowrong(CompulsoryExaminationBean m){

    }

    /**
     * Both timers are stopped before the activity is destroyed. Otherwise the face check would
     * keep posting work, and the countdown could submit the exam after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if(timercheck!=null){
            timercheck.cancel();
            timercheck = null;
        }
        if(time!=null){
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * Counts down the exam time in one-second steps, updating the clock and the saved remaining
     * time.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // When time runs out, the current selection is stored and the exam is graded from the
            // database just as if the user had confirmed submission.
            CompulsoryExaminationBean current = DBUtil.getTYKS(UnifiedExamActivity.this,test_id).get(position);
            current.setUser_answer(currentanswer);
            saveCurrentavser(current);
            settestlog();
        }
        /**
         * Saving the remaining seconds on each tick is what lets initdata resume the clock. 95000
         * ms left gives 95 s, shown as "01:35".
         */
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            shengxia =millisUntilFinished / 1000;
            UnifiedExamDataUtils.getInstance().saveExaminationTime(shengxia);
            long f = millisUntilFinished / 1000/60;
            long m = millisUntilFinished/1000%60;
            String f_str = "";
            if(f<10){
                f_str = "0"+f;
            }else{
                f_str = f+"";
            }
            String m_str = "";
            if(m<10){
                m_str = "0"+m;
            }else{
                m_str = m+"";
            }

            tv_time.setText(f_str+":"+m_str);
        }
    }

    /**
     * Submission always needs confirmation here; cancel leaves the user on the last question with
     * the answer already saved.
     */
    void jiaojuan(){

        AlertDialog.Builder builder = new AlertDialog.Builder(UnifiedExamActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定交卷吗？");
        builder.setPositiveButton("交卷", new DialogInterface.OnClickListener() {
            // 第一个按钮的监听
            public void onClick(DialogInterface dialog, int which) {
                settestlog();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();

    }

    /**
     * Converts the count of correct questions into a whole-number percentage: 37 of 50 gives
     * 37*100/50 = 74, so the multiply comes before the integer division. A fail clears the saved
     * progress and stored answers and opens the result screen at once. A pass must first be
     * accepted by the server.
     */
    void settestlog(){
        int score = getExamscore()*100/allJKQuestion.size();
        LogUtils.d("当前分数:"+score);
        if(score >=pass){
            LogUtils.d("-------------");
            passSubmit(score);
        }else{
            UnifiedExamDataUtils.getInstance().removeData();
            DBUtil.initUserAnswer(UnifiedExamActivity.this, test_id);
            Intent intent = new Intent();
            intent.putExtra("isPass",false);
            intent.putExtra("score",score);
            intent.setClass(UnifiedExamActivity.this, UnifiedExamResultActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Without a network connection it shows a toast and returns, so the exam stays open and
     * nothing is cleared. It posts only deal_id to the study-finish endpoint. An isErr of 0 clears
     * progress and answers and opens the result screen as passed. Any other value is passed by its
     * code to executeErrCode, and a request failure shows a retry toast.
     */
    public void  passSubmit(int score){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        try{
            showLoading2("交卷中");
        }catch(Exception e){
            e.printStackTrace();
        }
        String url = UrlUtils.Companion.getStudy_finish();
        Map<String, String> map = new HashMap<String, String>();
        DBUtil.getTYKS(this,test_id);
        map.put("deal_id",test_id+"");

        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj =new JSONObject(result);
                    int isErr = obj.getInt("isErr");
                    if(isErr==0){
                        showToast("交卷成功");
                        UnifiedExamDataUtils.getInstance().removeData();

                        DBUtil.initUserAnswer(UnifiedExamActivity.this, test_id);

                        Intent intent = new Intent();
                        intent.putExtra("isPass",true);
                        intent.putExtra("score",score);
                        intent.setClass(UnifiedExamActivity.this, UnifiedExamResultActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        String msg =obj.getString("msg");
                        String code = obj.getString("code");
                        executeErrCode(UnifiedExamActivity.this,code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Each successful recognition restarts the five-second window that the face-check timer
     * measures against.
     */
    @Override
    public void discernSuccess() {
        super.discernSuccess();
        ischeckfaceok = true;
        checkfacetime = new Date().getTime();
    }

    /**
     * 统计答对的题目数量
     */
    private int getExamscore() {
        // Scores the answers persisted in the database for this test_id, not the in-memory list
        // this local shadows. An answer counts only after submitOption, the previous button or the
        // time-out has saved it.
        List<CompulsoryExaminationBean> allJKQuestion = DBUtil.getTYKS(this,test_id);
        // The returned value counts correct questions; each question's own score value is not
        // used.
        int myscore =0;
        for(int m =0;m<allJKQuestion.size();m++){
            boolean is_right = true;
            CompulsoryExaminationBean putBackExaminationQuestion = allJKQuestion.get(m);
            String text = allJKQuestion.get(m).getQuestion_text();
            String useranswer = allJKQuestion.get(m).getUser_answer();

            Log.e(TAG,"  m  "+m);
            Log.e(TAG,"  text  "+text);
            Log.e(TAG,"  useranswer  "+useranswer);
            // Single answer: correct when the stored answer is non-empty and contained in the key.
            // A null answer becomes the text "null" in the contains test but is still rejected by
            // the empty check.
            if(putBackExaminationQuestion.getAnswer_right().length()==1){
                //单选题
                if(putBackExaminationQuestion.getAnswer_right().contains(""+useranswer)&&!TextUtils.isEmpty(useranswer)){
                    //回答正确
                    myscore++;
                }
            }else{
                //多选题


                if(useranswer==null)continue;

                // Multiple answer, with the same rule as submitOption: equal length, and every
                // chosen digit appears in the key; unanswered questions were skipped just above.
                if(useranswer.length()==putBackExaminationQuestion.getAnswer_right().length()) {
                    for (int i = 0; i < useranswer.length(); i++) {
                        if (!putBackExaminationQuestion.getAnswer_right().contains("" + useranswer.charAt(i))) {
                            is_right = false;
                        }
                    }
                    if (is_right) {
                        myscore++;
                    }
                }
            }
        }

        return myscore;
    }
}
