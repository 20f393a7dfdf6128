/*
 * Plays a training video taken from the launching intent, resuming at the study_time seconds it
 * was given, while face recognition set up by initFace keeps confirming that someone is watching.
 * discernSuccess refreshes a timestamp. A one-second timer on the UI thread pauses the video once
 * that timestamp is more than 15 s old and resumes it otherwise, while copying the player position
 * into current_study_time and the status labels. A ten-second timer posts that time to the study
 * endpoint while the face check holds and the video is unfinished. Completion posts a final time
 * and shows a popup. onPause/onResume save and restore play state, and onDestroy posts the time,
 * releases the player and stops both timers.
 */
package com.talmevan.vehiclemanagement.activity.Illegal;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.alrato.face.widget.FaceRectView;
import com.dravero.kotlindemo.web.UrlUtils;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean;
import com.talmevan.vehiclemanagement.base.BaseFaceActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * Its flags and study time are read and written from the UI thread, the two java.util.Timer
 * threads and the player callbacks, with no locking.
 */
public class WatchIIIegalVideoActivity extends BaseFaceActivity {
    String TAG = "WatchMFXXVideoActivity";
    PopupWindow mPopupWindow;

    DemoQSVideoView videoview;

    TextView tv_checkstatus;
    TextView tv_time;
    /**
     * Seconds watched. It starts at the resumed value and is then overwritten every second from
     * the player position, so it is what each report sends.
     */
    long current_study_time = 0;
    VideoBean bean = null;
    /**
     * Seconds already studied, from the intent, defaulting to 0. It is used once, as the starting
     * seek point.
     */
    long study_time = 0;

    boolean FaceStart = false;
    /**
     * Starts true so that playback and the periodic reports run during the first 15 s, before any
     * face has been recognised.
     */
    boolean ischeckfaceok = true;
    /**
     * Grace window in milliseconds: playback stops if no recognition succeeds for longer than
     * this.
     */
    long pausetime = 15 * 1000;
    /**
     * Millisecond time of the last successful recognition, or of activity start until one occurs.
     */
    long checkfacetime = 0;
    Timer timercheck = new Timer();


    Timer timer = new Timer();
    View rootview;
    /**
     * Set once playback finishes. It stops the periodic reports and the auto-resume, and keeps
     * onDestroy from posting a second report.
     */
    boolean currentstudycomplete = false;

    LinearLayout touch_outside;
    /**
     * Latest camera preview frame handed in by onPreviewlistenter.
     */
    byte[] nv21;
    private View previewView;
    private FaceRectView faceRectView;
    private static final float SIMILAR_THRESHOLD = 0.5f;
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private int afCode = -1;
    private ConcurrentHashMap<Integer, Integer> requestFeatureStatusMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Integer> livenessMap = new ConcurrentHashMap<>();
    private CompositeDisposable getFeatureDelayedDisposables = new CompositeDisposable();
    boolean isShowDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_iiiegavideo);
        // The window's decor view is used only as the anchor view passed to showAtLocation.
        rootview = getWindow().getDecorView();


        bean = (VideoBean) getIntent().getSerializableExtra("bean");

        study_time = getIntent().getLongExtra("study_time", 0);
        current_study_time = study_time;
        initview();
        // The task first runs 10 s after creation and then every 10 s on the Timer's own thread.
        // It skips the report whenever the face check has failed or the video is complete.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ischeckfaceok) {
                    if (!currentstudycomplete)
                        fullstudyaddtime(false);
                }
            }
        }, 10 * 1000, 10 * 1000);//10s报一次

        // Starts the 15 s window from creation, so a viewer has that long for a first match.
        checkfacetime = new Date().getTime();
        // transtime expects seconds
        tv_time.setText(transtime(current_study_time));
        // Runs every second on the UI thread because it touches the player and views. Example:
        // last success at 0 ms and now 15 001 ms gives a difference of 15 001, which is above 15
        // 000, so the check fails and the video pauses; at exactly 15 000 it still passes.
        timercheck.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long now = new Date().getTime();
                        if (now - checkfacetime > pausetime) {
                            ischeckfaceok = false;
                            Log.e(TAG, "now  " + now + "   checkfacetime  " + checkfacetime);
                            Log.e(TAG, "now - checkfacetime  " + (now - checkfacetime));
                            videoview.pause();
                        } else {
                            Log.e(TAG, " videoview.isPlaying()    " + videoview.isPlaying());
                            // Restarts playback within about a second of a renewed match, but not
                            // while the activity is paused, after completion, or if it is already
                            // playing.
                            if (!isPause && !currentstudycomplete && !videoview.isPlaying())
                                videoview.play();
                        }
                        // Position is in milliseconds and integer division truncates, so 83 500 ms
                        // becomes 83 s.
                        int position = videoview.getPosition();
                        current_study_time = position / 1000;
                        LogUtils.d("当前播放时长::" + current_study_time);

                        if (ischeckfaceok) {
                            tv_checkstatus.setText("检测通过");
                            // The raw millisecond position goes to getGapTime here, unlike the
                            // seconds that transtime received at start.
                            tv_time.setText(StringVerifyUtils.getGapTime(position));
                            tv_checkstatus.setTextColor(getResources().getColor(R.color.col_31_216_174));
                            tv_time.setTextColor(getResources().getColor(R.color.col_31_216_174));
                        } else {
                            tv_checkstatus.setText("检测有误");
                            tv_checkstatus.setTextColor(getResources().getColor(R.color.red));
                            tv_time.setTextColor(getResources().getColor(R.color.red));
                        }

                    }
                });

            }
        }, 1000, 1000);//1s报一次
        // Keeps the screen on during playback. On API 19 and above it also hides the navigation
        // bar in sticky immersive mode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        }
        previewView = findViewById(R.id.texture_preview);
        faceRectView = findViewById(R.id.face_rect_view);
        // The preview and overlay views are handed to initFace. The later overrides,
        // discernSuccess and onPreviewlistenter, are what this class receives back.
        initFace(previewView, faceRectView);
    }

    @Override
    public void findviewWithId() {
        videoview = (DemoQSVideoView) findViewById(R.id.videoview);

        tv_checkstatus = (TextView) findViewById(R.id.tv_checkstatus);

        tv_time = (TextView) findViewById(R.id.tv_time);

        touch_outside = findViewById(R.id.touch_outside);
        // Back only finishes the activity. The unfinished-time report happens in onDestroy.
        findViewById(R.id.ll_back).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initListener() {

        // Setting a click listener makes the view clickable, so it consumes taps; the touch
        // listener returns false so that default touch handling still runs.
        touch_outside.setOnClickListener(v -> {
        });
        touch_outside.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    public void initdata() {
        // The bean's path is the playback URL handed to setUp.
        String videoUrl2 = bean.getPath();
        Log.e(TAG, "videoUrl2  " + videoUrl2);

        Log.e(TAG, "videoUrl2  " + videoUrl2);
        Log.e(TAG, "videoUrl2  " + videoUrl2);
        Uri.parse(videoUrl2);

        videoview.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int what, Integer ... extra) {

            }

            @Override
            public void onStatus(int status) {
                // 5: playback completed
                if (status == 5) {
                    // Marks the video complete before reporting, so the timers and onDestroy stop
                    // posting. The report is sent with isComplet true.
                    LogUtils.d("播放完成-----");
                    currentstudycomplete = true;
                    fullstudyaddtime(true);
                    videoview.pause();
                }
            }


            @Override
            public void onMode(int mode) {

            }

        });

        // setUp must come before seekTo and play. study_time is cast to int and then multiplied,
        // giving milliseconds: 120 s seeks to 120 000.
        videoview.setUp(videoUrl2);

        videoview.seekTo((int) study_time * 1000);
        videoview.play();
        Log.e(TAG, "study_time  " + study_time);

    }

    @Override
    public void onPreviewlistenter(byte[] nv21, Camera camera) {
        this.nv21 = nv21;
    }

    /**
     * Posts watched seconds with the bean's video and deal ids, and returns silently when there is
     * no network. A completion report adds 2: 598 s is sent as "600". When isErr is 0, only a
     * completion report opens the completion popup; otherwise the server message is toasted and
     * its code passed to executeErrCode. Transport errors are only logged.
     */
    void fullstudyaddtime(Boolean isComplet) {
        if (!BaseUtils.isNetWork(this)) {
            return;
        }
        String url = UrlUtils.Companion.getSub_study();
        Map<String, String> map = new HashMap<>();
        LogUtils.d("提交时长:"+current_study_time);
        if(isComplet){
            // Adds 2 seconds only for the completion report.
            map.put("study_time", (current_study_time+2) + "");
        }else{
            map.put("study_time", current_study_time + "");
        }
        map.put("video_id", bean.getVideo_id());
        map.put("deal_id", bean.getDeal_id());

        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                try {
                    Log.d(TAG, "写入学习时长json:" + result);
                    JSONObject myJsonObject = new JSONObject(result);
                    if (myJsonObject.getInt("isErr") == 0) {
                        LogUtils.d("提交时间成功");
                        if(isComplet){
                            pop_complete() ;
                        }
                    } else {
                        String msg = myJsonObject.getString("msg");
                        String code = myJsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(WatchIIIegalVideoActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                Log.e(TAG, "写入学习时长" + throwable.getMessage());
                throwable.printStackTrace();

            }

            @Override
            public void callback_onFinished() {

            }
        });
    }

    /**
     * Dismisses without clearing the reference, so later isShowing checks see a closed window.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Full-screen, dimmed popup whose OK button closes it and finishes the activity. Because
     * dissmisspopwindow runs first, any earlier popup is closed and replaced.
     */
    private void popovertime() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(WatchIIIegalVideoActivity.this).inflate(R.layout.pop_overtime, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);//获得焦点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView pop_ok = view.findViewById(R.id.pop_ok);
        pop_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                dissmisspopwindow();
                finish();
            }
        });
        // Semi-transparent black backdrop behind the popup's content.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

    }

    /**
     * Same popup mechanics as popovertime with the pop_complete_iii layout. It is opened after the
     * completion report succeeds.
     */
    private void pop_complete() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(WatchIIIegalVideoActivity.this).inflate(R.layout.pop_complete_iii, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);//获得焦点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView pop_ok = view.findViewById(R.id.pop_ok);
        pop_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                dissmisspopwindow();
                finish();
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

    }

    /**
     * Formats seconds as HH:MM:SS with each part padded to two digits, e.g. 3725 gives hour 1, min
     * 2, sec 5, so "01:02:05". Hours of 100 or more print in full.
     */
    public String transtime(long time) {
        long hour = time / 3600;
        long min = (time % 3600) / 60;
        long sec = (time % 3600) % 60;
        String h, m, s;
        if (hour < 10) {
            h = "0" + hour;
        } else {
            h = "" + hour;
        }

        if (min < 10) {
            m = "0" + min;
        } else {
            m = "" + min;
        }

        if (sec < 10) {
            s = "0" + sec;
        } else {
            s = "" + sec;
        }
        return h + ":" + m + ":" + s;
    }


    /**
     * Posts a study log (stored mfxx_id, thumbnail, title, an empty face field and current
     * seconds) behind a loading dialog. The dialog is dismissed on success, error and finish, and
     * a success needs no further action.
     */
    void fullstudysetstudylog() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }

        showLoading2("加载中");
        String url = AppConfig.fullstudysetstudylog;

        bean.getVideo_id();

        // Falls back to an empty id when none has been stored.
        String mfxx_id = (String) SharedPreferencesUtil.getData("mfxx_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("mfxx_id", mfxx_id);
        map.put("video_thum", bean.getThum());
        map.put("video_title", bean.getTitle());
        map.put("face", "");
        map.put("study_time", current_study_time + "");

        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject myJsonObject = new JSONObject(result);
                    if (myJsonObject.getInt("isErr") == 0) {

                    } else {
                        String msg = myJsonObject.getString("msg");
                        showToast(msg);
                        String code = myJsonObject.getString("code");
                        executeErrCode(WatchIIIegalVideoActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void discernSuccess() {
        super.discernSuccess();
        ischeckfaceok = true;
        checkfacetime = new Date().getTime();
    }

    @Override
    protected void onDestroy() {
        if (!currentstudycomplete) {
            LogUtils.d("提交时长---:" + current_study_time);
            fullstudyaddtime(false);
        }
        if(videoview.isSystemFloatMode()){
            videoview.quitWindowFloat();
        }
        videoview.release();
        handler.removeCallbacks(runnable);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timercheck != null) {
            timercheck.cancel();
            timercheck = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtils.d("正在执行------------");
        isPause = false;
        if(playFlag){
            videoview.play();
        }
        handler.removeCallbacks(runnable);
        if(position>0){
            videoview.seekTo(position);
            position = 0;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        if(videoview.isSystemFloatMode()){
            super.onPause();
            return;
        }
        playFlag = videoview.isPlaying();
        LogUtils.d("是否播放-----------;"+playFlag);
        videoview.pause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * playFlag records whether the video was playing at the last onPause; position is a
     * millisecond seek target applied once in onResume.
     */
    private boolean playFlag;
    private int position;
    /**
     * Applies the same completion steps as status 5 to a MediaPlayer completion event.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtils.d("播放完成-----");
            currentstudycomplete = true;
            fullstudyaddtime(true);
            videoview.pause();
        }
    }
    private Handler handler = new Handler();
    private boolean isPause = false;
    /**
     * Pauses the video on the UI thread. onResume and onDestroy remove it from the handler so it
     * cannot fire afterwards.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("执行当前方法-----");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoview.pause();
                }
            });
        }
    };
}
