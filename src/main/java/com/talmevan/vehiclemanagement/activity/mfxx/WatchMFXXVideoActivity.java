/*
 * Plays a series of study videos while the camera checks the viewer's face, and counts and reports
 * study time only while a face check has passed recently. A successful recognition from the base
 * class refreshes a shared timestamp. A one-second UI tick pauses the video and stops counting
 * once that timestamp is more than fifteen seconds old; otherwise it resumes playback and advances
 * the shown time. A separate ten-second timer reports each interval to the server, whose reply can
 * end the session with a popup. When a video ends, the next one is fetched into the bean and
 * restarted through initdata, which also posts a check-in for it.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrato.face.widget.FaceRectView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean;
import com.talmevan.vehiclemanagement.activity.practiceTest.InClassPracticeActivity;
import com.talmevan.vehiclemanagement.base.BaseFaceActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchMFXXVideoActivity extends BaseFaceActivity {


    /**
     * The video now playing. loadnextvideo replaces it with the first item the server returns, so
     * later reads of its path and id refer to the new video.
     */
    VideoBean bean = null;
    String TAG = "WatchMFXXVideoActivity";
    TextView tv_checkstatus;
    TextView tv_time;
    View rootview;
    VideoView videoview;
    /**
     * Seconds shown in tv_time. It starts from the intent extra and gains one per passing
     * one-second tick. current_study_time starts equal to it, advances in step, and is the value
     * fullstudysetstudylog sends.
     */
    long study_time = 0;
    long current_study_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_mfxxvideo);
        rootview = findViewById(android.R.id.content);
        bean = (VideoBean) getIntent().getSerializableExtra("bean");
        study_time = getIntent().getLongExtra("study_time", 0);
        current_study_time = study_time;
        initview();

        // Reports study time every 10 seconds, the first time after 10 seconds. This runs on the
        // Timer's own thread, not the UI thread. No report is sent while the face check has lapsed
        // or after the server has ended the session.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ischeckfaceok && currentstudycomplete==false) {
                    fullstudyaddtime();
                }
            }
        }, 10000, 10000);

        // Seeding the timestamp with the start time gives a pausetime grace period before the
        // first recognition must arrive. ischeckfaceok also starts true, so counting begins at
        // once.
        checkfacetime = new Date().getTime();
        Log.e(TAG, "study_time  " + study_time);
        tv_time.setText(transtime(study_time));
        timercheck.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long now = new Date().getTime();
                        // Staleness is checked before counting. On the tick where the last
                        // recognition becomes older than pausetime, the flag drops and that second
                        // is not added. Example: last success at t ms, a tick at t+15001 ms pauses
                        // the video and counts nothing.
                        if (now - checkfacetime > pausetime) {
                            ischeckfaceok = false;
                            Log.e(TAG, "now  " + now + "   checkfacetime  " + checkfacetime);
                            Log.e(TAG, "now - checkfacetime  " + (now - checkfacetime));
                            videoview.pause();
                            videoview.isPlaying();
                        } else {
                            Log.e(TAG, " videoview.isPlaying()    " + videoview.isPlaying());
                            // Playback resumes only while the face is fresh and the current video
                            // has not ended. Without the videofinished test, a completed video
                            // would be started again each second while the next one is still
                            // loading.
                            if (!videoview.isPlaying() && !videofinished) {
                                videoview.start();
                            }
                        }

                        // Each tick with a passing check adds exactly one to both counters, so
                        // they count ticks rather than measured wall-clock time. The status shows
                        // the pass text in the accent color, or the fail text with both labels in
                        // red.
                        if (ischeckfaceok) {
                            tv_checkstatus.setText("检测通过");
                            study_time++;
                            tv_time.setText(transtime(study_time));
                            current_study_time++;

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
        }, 1000, 1000);

        // Keeps the screen on during playback. From API 19 it also hides the navigation bar in
        // sticky immersive mode, so the bar hides again after a swipe reveals it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(lp);
        }
        // Both views must be found before initFace receives them.
        previewView = findViewById(R.id.texture_preview);
        faceRectView = findViewById(R.id.face_rect_view);
        //初始化相机和人脸
        initFace(previewView, faceRectView);


    }

    @Override
    public void findviewWithId() {
        videoview = findViewById(R.id.videoview);
        tv_checkstatus = findViewById(R.id.tv_checkstatus);
        tv_time = findViewById(R.id.tv_time);

        findViewById(R.id.ll_back).setOnClickListener(v -> {
            finish();
        });


    }

    /**
     * Starts playback from the bean's path. It runs on first setup and again from loadnextvideo
     * after the bean is replaced. videofinished is cleared before start so the one-second tick may
     * resume this video, and each start also posts a check-in.
     */
    @Override
    public void initdata() {
        String videoUrl = bean.getPath();
        Log.e(TAG, "videoUrl2  " + videoUrl);
        Log.e(TAG, "videoUrl2  " + videoUrl);
        Log.e(TAG, "videoUrl2  " + videoUrl);
        Uri uri = Uri.parse(videoUrl);
        videoview.setMediaController(new MediaController(this));
        videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoview.setVideoURI(uri);
        videofinished = false;
        videoview.start();
        //打卡
        fullstudysetstudylog();

    }

    /**
     * Marks the video finished before asking for the next one, so the one-second tick stops
     * resuming it while the request is in flight.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            videofinished = true;
            //加载下一个视频
            loadnextvideo();
        }
    }

    boolean videofinished = false;


    //==================================================人脸================================================
    private int afCode = -1;
    private static final float SIMILAR_THRESHOLD = 0.5f;

    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private View previewView;
    private FaceRectView faceRectView;
    private ConcurrentHashMap<Integer, Integer> requestFeatureStatusMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Integer> livenessMap = new ConcurrentHashMap<>();
    private CompositeDisposable getFeatureDelayedDisposables = new CompositeDisposable();
    boolean isShowDialog = true;


    byte[] nv21;

    boolean FaceStart = false;

    /**
     * Refreshing checkfacetime restarts the pausetime window that the one-second tick tests.
     * Setting ischeckfaceok lets counting and ten-second reporting resume.
     */
    @Override
    public void discernSuccess() {
        super.discernSuccess();
        ischeckfaceok = true;
        checkfacetime = new Date().getTime();

    }


    /**
     * Shared by the UI tick, the report timer and the recognition callback. pausetime is in
     * milliseconds and checkfacetime is an epoch-millisecond time. Nothing in this class resets
     * currentstudycomplete once it is true.
     */
    boolean ischeckfaceok = true;
    long pausetime = 1000 * 15;
    long checkfacetime = 0;
    Timer timercheck = new Timer();
    Timer timer = new Timer();
    boolean currentstudycomplete = false;

    /**
     * Both timers are cancelled so their threads stop firing, updating views and sending reports
     * after the activity is gone. Nulling the fields makes a repeated call skip the cancel.
     */
    @Override
    protected void onDestroy() {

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
    public void onPreviewlistenter(byte[] nv21, Camera camera) {
        this.nv21 = nv21;

    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {


    }


    //==================================================人脸================================================


    //==============================================================接口请求=========================================

    //每10秒上报学习时长
    void fullstudyaddtime() {
        // Offline intervals are skipped, not queued, so those ten seconds are never reported.
        if (!BaseUtils.isNetWork(this))
            return;

        String url = AppConfig.fullstudyaddtime;
        Map<String, String> params = new HashMap<>();


        String simple_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // dtime is "10|" followed by the local send time in yyyy-MM-dd HH:mm:ss; the 10 matches
        // the timer period.
        String dtime = "10" + "|" + simple_time;
        String mfxx_id = (String) SharedPreferencesUtil.getData("mfxx_id", "");

        params.put("dtime", dtime + "");
        params.put("mfxx_id", mfxx_id);

        Log.d(TAG, "设置学习记录" + dtime);

        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                try {

                    Log.d(TAG, "写入学习时长json:" + s);
                    JSONObject jsonObject = new JSONObject(s);

                    // An isErr of 0 means success with a data.status value. Any other value shows
                    // msg and passes code to executeErrCode. A missing key throws JSONException,
                    // which is only logged.
                    if (jsonObject.getInt("isErr") == 0) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        String status = data.getString("status");
                        //study:学习状态
                        //overtime：缺卡
                        //complete:学习时间达到，直接跳转课内练习
                        if (status.equalsIgnoreCase("study")) {

                        } else if (status.equalsIgnoreCase("overtime")) {//学习时间未达到要求，退出学习
                            // Setting currentstudycomplete stops the ten-second timer from
                            // reporting again. A study status needs no action.
                            currentstudycomplete = true;
                            popovertime();
                        } else if (status.equalsIgnoreCase("complete")) {//学习时间达到要求，跳转课内练习

                            currentstudycomplete = true;
                            pop_complete();
                        }
                        if (currentstudycomplete) {

                        }


                    } else {
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(WatchMFXXVideoActivity.this, code);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                // Failures are only logged; the interval is not retried.
                Log.e(TAG, "写入学习时长" + throwable.getMessage());
                throwable.printStackTrace();

            }

            @Override
            public void callback_onFinished() {
            }
        });
    }

    PopupWindow mPopupWindow;

    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses any existing popup, then shows a full-screen popup whose button closes this
     * activity.
     */
    private void popovertime() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_overtime, null);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView tv_ok = inflate.findViewById(R.id.pop_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                finish();
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Same popup flow as popovertime, but the button opens InClassPracticeActivity and finishes
     * this one, so going back skips this screen.
     */
    private void pop_complete() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_complete, null);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView tv_ok = inflate.findViewById(R.id.pop_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                Intent intent = new Intent();
                intent.setClass(WatchMFXXVideoActivity.this, InClassPracticeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    //切换视频
    void loadnextvideo() {
        // Offline, only a toast appears. videofinished stays true, so the tick will not restart
        // the ended video.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.fullstudynextvideo;
        String id = bean.getVideo_id();
        String mfxx_id = (String) SharedPreferencesUtil.getData("mfxx_id", "");
        Map<String, String> params = new HashMap<>();
        // The server chooses the next video from the current id, and only the first array element
        // is used. An empty array shows a toast and closes the activity.
        params.put("id", id);
        params.put("mfxx_id", mfxx_id);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.getInt("isErr") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            JSONObject jo = jsonArray.getJSONObject(0);
                            // Replacing the bean before initdata makes the new path and id the
                            // ones that are played and checked in.
                            bean = new Gson().fromJson(jo.toString(), new TypeToken<VideoBean>() {}.getType());
                            initdata();
                        } else {
                            showToast("没有下一个视频");
                            finish();
                        }

                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(WatchMFXXVideoActivity.this, code);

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

    /**
     * Splits a count of seconds into zero-padded hh:mm:ss. Example: 3725 gives hours 1, minutes
     * (3725 % 3600) / 60 = 2 and seconds 125 % 60 = 5, so 01:02:05. Hours do not wrap, so 100
     * hours or more give three hour digits.
     */
    public String transtime(long study_time) {
        long hours = study_time / 3600;
        long minutes = (study_time % 3600) / 60;
        long seconds = (study_time % 3600) % 60;

        String hour = hours < 10 ? "0" + hours : "" + hours;
        String minute = minutes < 10 ? "0" + minutes : "" + minutes;
        String second = seconds < 10 ? "0" + seconds : "" + seconds;

        return hour + ":" + minute + ":" + second;
    }

    //视频打卡
    void fullstudysetstudylog() {
        // Check-in for the video now starting, sent from initdata. Its study_time field carries
        // current_study_time as a decimal string. A success reply needs no action; error replies
        // get the same msg and code handling as the other requests.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.fullstudysetstudylog;
        String video_id = bean.getVideo_id();
        String mfxx_id = (String) SharedPreferencesUtil.getData("mfxx_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("mfxx_id", mfxx_id);
        params.put("video_thum", bean.getThum());
        params.put("video_title", bean.getTitle());
        params.put("face", "");
        params.put("study_time", "" + current_study_time);

        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("isErr") == 0) {

                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(WatchMFXXVideoActivity.this, code);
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

}
