/*
 * Plays a sequence of study videos while a camera face check gates both playback and the counted
 * study time. A once-a-second timer on the UI thread pauses the video once no face success has
 * been recorded for longer than pausetime, restarts it otherwise, and advances the on-screen
 * seconds counter only while ischeckfaceok holds. A second timer reports ten-second chunks of time
 * to the server every ten seconds. A complete or overtime reply stops those reports and shows a
 * popup whose button closes the screen. When a video ends, the next one is fetched with the
 * finished video's id, swapped into bean and started through initdata, which also posts a study
 * log.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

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

public class WatchSYXXVideoActivity extends BaseFaceActivity {

    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private View previewView;
    private FaceRectView faceRectView;
    private static final float SIMILAR_THRESHOLD = 0.5F;
    private int afCode = -1;
    private ConcurrentHashMap<Integer, Integer> requestFeatureStatusMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Integer> livenessMap = new ConcurrentHashMap<>();
    private CompositeDisposable getFeatureDelayedDisposables = new CompositeDisposable();

    VideoView videoview;
    String TAG = "WatchSYXXVideoActivity";
    PopupWindow mPopupWindow;
    View rootview;
    TextView tv_checkstatus;
    TextView tv_time;

    /**
     * Seconds counted during this activity only. It starts at zero and is never reset when the
     * next video loads, and it is the value approvingsetstudylog sends, so the log for the first
     * video sends 0.
     */
    long current_study_time = 0;
    /**
     * Video being shown. loadnextvideo replaces it with the parsed next item, so getPath,
     * getVideo_id, getThum and getTitle read the current video.
     */
    VideoBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_syxxvideo);
        // The window's decor view is only used as the anchor view for the popups'
        // showAtLocation calls.
        rootview = getWindow().getDecorView();
        bean = (VideoBean) getIntent().getSerializableExtra("bean");
        // Seeded from the launching intent, defaulting to 0 seconds when the extra is absent.
        study_time = getIntent().getLongExtra("study_time", 0);
        initview();
        // Every 10 s, starting 10 s after creation, reports time only while the face check passes
        // and the server has not yet answered complete or overtime. This task runs on the Timer's
        // thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ischeckfaceok && !currentstudycomplete) {
                    approvingaddtime();
                }
            }
        }, 10 * 1000, 10 * 1000);

        // Starting the clock at creation gives the user pausetime (15 s) to be recognised before
        // the first pause.
        checkfacetime = new Date().getTime();
        Log.e(TAG, "study_time  " + study_time);
        tv_time.setText(transtime(study_time));
        // Each one-second tick is posted to the UI thread because it touches the VideoView and the
        // TextViews.
        timercheck.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long now = new Date().getTime();
                        // Example: with checkfacetime at t and pausetime 15000, a tick at t+15001
                        // ms clears ischeckfaceok and pauses the video. Only discernSuccess sets
                        // the flag back.
                        if ((now - checkfacetime) > pausetime) {
                            ischeckfaceok = false;
                            Log.e(TAG, "now  " + now + "   checkfacetime  " + checkfacetime);
                            Log.e(TAG, "now - checkfacetime  " + (now - checkfacetime));
                            videoview.pause();
                            videoview.isPlaying();
                        } else {
                            Log.e(TAG, " videoview.isPlaying()    " + videoview.isPlaying());
                            // While the face check passes, this restarts an unfinished video within
                            // a second of any pause, including one made through the MediaController.
                            if (!videoview.isPlaying() && !videofinished) {
                                videoview.start();
                            }
                        }

                        // study_time grows by one per tick, so both counters are in seconds. They
                        // count only ticks where the check is passing, and a tick that has just
                        // cleared the flag counts nothing.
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

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // Immersive mode with a hidden navigation bar is applied only on API 19 and above, where
        // SYSTEM_UI_FLAG_IMMERSIVE exists.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().setAttributes(params);
        }

        // The preview and face-rectangle views are handed to the base class, whose recognition
        // successes arrive through discernSuccess.
        previewView = findViewById(R.id.texture_preview);
        faceRectView = findViewById(R.id.face_rect_view);
        initFace(previewView,faceRectView);

    }

    @Override
    public void findviewWithId() {
        videoview = (VideoView) findViewById(R.id.videoview);
        tv_checkstatus = (TextView) findViewById(R.id.tv_checkstatus);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The back control simply finishes the activity. The timers are stopped in onDestroy.
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPreviewlistenter(byte[] nv21, Camera camera) {
    }

    boolean FaceStart = false;

    @Override
    public void initdata() {
        // Runs again for each next video. Resetting videofinished lets the one-second tick resume
        // auto-restarting playback, and a new study log is posted each time.
        String videoUrl2 = bean.getPath();
        Log.e(TAG, "videoUrl2  " + videoUrl2);
        Log.e(TAG, "videoUrl2  " + videoUrl2);
        Log.e(TAG, "videoUrl2  " + videoUrl2);
        Uri uri = Uri.parse(videoUrl2);
        videoview.setMediaController(new MediaController(this));
        videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoview.setVideoURI(uri);
        videofinished = false;
        videoview.start();

        approvingsetstudylog();
    }


    /**
     * Starts true so playback and counting begin before any face is recognised. The grace period
     * comes from checkfacetime being set in onCreate.
     */
    boolean ischeckfaceok = true;
    long pausetime = 15 * 1000;//15秒检测不到人脸就暂停视频

    /**
     * Each recognition success restores the flag and refreshes checkfacetime, so a paused video
     * restarts on the next tick, within about a second.
     */
    @Override
    public void discernSuccess() {
        super.discernSuccess();
        ischeckfaceok = true;
        checkfacetime = new Date().getTime();
    }

    /**
     * Marks the video finished first, which stops the tick from restarting it, then requests the
     * next video.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            videofinished = true;
            loadnextvideo();
        }
    }

    boolean videofinished = false;

    long checkfacetime = 0;

    Timer timercheck = new Timer();
    Timer timer = new Timer();

    /**
     * 上报学习时长
     */
    void approvingaddtime() {
        // dtime is "10|" followed by the current local time formatted as yyyy-MM-dd HH:mm:ss,
        // where 10 matches the report period in seconds. Without a network the chunk is skipped
        // and not retried.
        if (BaseUtils.isNetWork(WatchSYXXVideoActivity.this)) {
            final String url = AppConfig.approvingaddtime;
            Map<String, String> params = new HashMap<String, String>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String starttime = simpleDateFormat.format(new Date());
            String dtime = 10 + "|" + starttime;
            String syxx_id = (String) SharedPreferencesUtil.getData("syxx_id", "");
            params.put("dtime", "" + dtime);
            params.put("syxx_id", syxx_id);
            Xutils3Utils.POST(url, params, new Xutils3CallBack() {
                @Override
                public void callback_onSuccess(String result) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        int isErr = json.getInt("isErr");
                        if (isErr == 0) {
                            JSONObject data = json.getJSONObject("data");
                            String status = data.getString("status");
                            // Either final status sets currentstudycomplete, which ends further
                            // reports from the 10 s timer. Any other status value changes nothing.
                            if (status.equalsIgnoreCase("complete")) {
                                currentstudycomplete = true;
                                pop_complete();
                            } else if (status.equalsIgnoreCase("overtime")) {
                                currentstudycomplete = true;
                                popovertime();
                            }
                        } else {
                            // On a server error the message is shown and the code is passed to the
                            // base class's executeErrCode.
                            String msg = json.getString("msg");
                            String code = json.getString("code");
                            WatchSYXXVideoActivity.this.showToast(msg);
                            WatchSYXXVideoActivity.this.executeErrCode(WatchSYXXVideoActivity.this, code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callback_onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void callback_onFinished() {

                }
            });
        }
    }

    /**
     * Dismisses the held popup without clearing the field, so the next popup simply replaces it.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Shows a full-screen overlay with a translucent dark background, anchored at the decor view.
     * Its OK button dismisses the overlay and finishes the activity.
     */
    private void popovertime() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing())
            return;
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_overtime, null);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);// 取得焦点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView btn_ok = (TextView) inflate.findViewById(R.id.pop_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dissmisspopwindow();
                finish();
            }

        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Same overlay as popovertime but with the completion layout. Both share mPopupWindow, so
     * showing one closes the other.
     */
    private void pop_complete() {
        dissmisspopwindow();
        if (mPopupWindow != null && mPopupWindow.isShowing())
            return;
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_complete_sy, null);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);// 取得焦点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView btn_ok = (TextView) inflate.findViewById(R.id.pop_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dissmisspopwindow();
                finish();
            }

        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {

        // Cancelling the timers stops further ticks and reports from being scheduled after the
        // activity is destroyed. Nulling the fields makes a repeated pass skip the cancel.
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

    /**
     * 获取下一个视频
     */
    void loadnextvideo() {
        // Sends the finished video's id with syxx_id, and the reply's first array element becomes
        // the new bean. Without a network only a toast appears, and the video stays finished and
        // stopped.
        if (BaseUtils.isNetWork(WatchSYXXVideoActivity.this)) {
            showLoading2("加载中");
            final String url = AppConfig.approvingnextvideo;
            String id = bean.getVideo_id();
            String syxx_id = (String) SharedPreferencesUtil.getData("syxx_id", "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            params.put("syxx_id", syxx_id);
            Xutils3Utils.POST(url, params, new Xutils3CallBack() {
                @Override
                public void callback_onSuccess(String result) {
                    dismissProgressDialog();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        int isErr = json.getInt("isErr");
                        if (isErr == 0) {
                            JSONArray data = json.getJSONArray("data");
                            // An empty list means there is no further video, so the activity
                            // closes.
                            if (data.length() > 0) {
                                JSONObject jsonObject = data.getJSONObject(0);
                                Gson gson = new Gson();
                                bean = gson.fromJson(jsonObject.toString(), new TypeToken<VideoBean>() {
                                }.getType());
                                // initdata starts the new video and posts a study log carrying the
                                // seconds counted so far.
                                initdata();
                            } else {
                                showToast("没有下一个视频");
                                finish();
                            }
                        } else {
                            String msg = json.getString("msg");
                            showToast(msg);

                            String code = json.getString("code");
                            executeErrCode(WatchSYXXVideoActivity.this, code);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callback_onError(Throwable ex, boolean isOnCallback) {
                    // On failure the finished video stays stopped, since videofinished remains
                    // true.
                    showToast("加载失败，请稍候再试");
                    dismissProgressDialog();
                    ex.printStackTrace();
                }

                @Override
                public void callback_onFinished() {
                    dismissProgressDialog();
                }
            });
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * Splits a second count into zero-padded hh:mm:ss. For example, 3725 gives 1 hour with 125 s
     * left, then 2 minutes and 5 s, so "01:02:05". Hours of 100 or more print all their digits, as
     * in 360000 giving "100:00:00".
     */
    public String transtime(long study_time) {
        long hour = study_time / 3600;//转换小时数
        study_time = study_time % 3600;//剩余秒数
        long minute = study_time / 60;//转换分钟
        study_time = study_time % 60;//剩余秒数
        String hleng = "";
        String mleng = "";
        String sleng = "";
        if (hour < 10) {
            hleng = "0" + hour;
        } else {
            hleng = hour + "";
        }

        if (minute < 10) {
            mleng = "0" + minute;
        } else {
            mleng = minute + "";
        }

        if (study_time < 10) {
            sleng = "0" + study_time;
        } else {
            sleng = study_time + "";
        }

        return hleng + ":" + mleng + ":" + sleng;
    }

    /**
     * Set once the server reports complete or overtime and never cleared, so reporting does not
     * resume even after a next video loads.
     */
    boolean currentstudycomplete = false;

    /**
     * Total seconds shown in tv_time, seeded from the intent and advanced by the one-second tick.
     */
    long study_time = 0;

    /**
     * 提交学习记录
     */
    void approvingsetstudylog() {
        // Posts the current video's thumbnail and title together with current_study_time, and the
        // face parameter is sent empty. Only an error reply is acted on.
        if (BaseUtils.isNetWork(WatchSYXXVideoActivity.this)) {
            showLoading2("加载中");
            final String url = AppConfig.approvingsetstudylog;
            String syxx_id = (String) SharedPreferencesUtil.getData("syxx_id", "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("syxx_id", syxx_id);
            params.put("video_thum", bean.getThum());
            params.put("video_title", bean.getTitle());
            params.put("face", "");
            params.put("study_time", "" + current_study_time);
            Xutils3Utils.POST(url, params, new Xutils3CallBack() {
                @Override
                public void callback_onSuccess(String result) {
                    dismissProgressDialog();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        int isErr = json.getInt("isErr");
                        if (isErr != 0) {
                            String msg = json.getString("msg");
                            showToast(msg);

                            String code = json.getString("code");
                            executeErrCode(WatchSYXXVideoActivity.this, code);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callback_onError(Throwable ex, boolean isOnCallback) {
                    showToast("加载失败，请稍候再试");
                    dismissProgressDialog();
                    ex.printStackTrace();
                }

                @Override
                public void callback_onFinished() {
                    dismissProgressDialog();
                }
            });
        } else {
            showToast("请检查网络");
        }
    }

}
