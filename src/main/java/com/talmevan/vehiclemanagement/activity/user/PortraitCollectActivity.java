/*
 * Lets the user capture a face photo, upload it and then register the uploaded copy as their
 * portrait. On start it reads a stored relative face path from shared preferences; if one exists
 * it shows the remote image and hides the submit controls. Otherwise tapping the image starts the
 * face engine activation in the background and opens PreviewActivity for a result.
 * onActivityResult receives a local file path, shows it and uploads it. A successful upload stores
 * the server path in netpath, which setface then posts to a second endpoint, closing the screen on
 * success. A second route, through TakePhoto capture (openbuttom, takeSuccess), Luban compression
 * (yasuo) and FaceDetector (detectionFace), also ends in upoadfile.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.blankj.utilcode.util.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.PreviewActivity;
import com.talmevan.vehiclemanagement.base.BasePhotoActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.FileUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

//人像采集
public class PortraitCollectActivity extends BasePhotoActivity {

    ImageView img_upface, back;

    Button btn_submitface, btn_anew_submitface;
    TextView portrait_collect_tv;
    String TAG = "PortraitCollectActivity";
    /**
     * Server-side path of the last successful upload. It is empty until upoadfile's success branch
     * sets it, and setface refuses to run while it is empty.
     */
    String netpath = "";
    /**
     * Relative path of an already registered face, read in onCreate; it is shown by prefixing
     * AppConfig.url.
     */
    String faceurl = "";

    PopupWindow mPopupWindow;
    View rootview;

    /**
     * Request code for PreviewActivity; onActivityResult handles a result only when it carries
     * this code.
     */
    final int PORTRAIT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_collect);
        // The window's decor view. Its only use is as the anchor view passed to showAtLocation in
        // pop_tip.
        rootview = getWindow().getDecorView();
        // An empty result, the default, means no face is registered yet and the capture controls
        // stay active.
        faceurl = (String) SharedPreferencesUtil.getData("com.alrato.face", "");
        initview();

        // With a registered face, the prompt text and submit button are hidden and the image's
        // click listener is cleared, so tapping the image no longer opens PreviewActivity.
        if (!TextUtils.isEmpty(faceurl)) {
            portrait_collect_tv.setVisibility(View.GONE);
            btn_submitface.setVisibility(View.GONE);

            img_upface.setOnClickListener(null);

            // Both caches are cleared before loading so that a new image stored under the same
            // relative path is downloaded again rather than served from an older cached copy.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();

            ImageLoader.getInstance().displayImage(AppConfig.url + faceurl, img_upface);
        }


    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        img_upface = findViewById(R.id.img_upface);
        btn_submitface = findViewById(R.id.btn_submitface);
        portrait_collect_tv = findViewById(R.id.portrait_collect_tv);
        btn_anew_submitface = findViewById(R.id.btn_anew_submitface);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        img_upface.setOnClickListener(this);
        btn_submitface.setOnClickListener(this);
        btn_anew_submitface.setOnClickListener(this);

    }

    @Override
    public void initdata() {

        initTakePhoto();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Starts a new capture the same way as tapping the image, but without activating the
            // face engine first.
            case R.id.btn_anew_submitface:
                Intent intent = new Intent(PortraitCollectActivity.this, PreviewActivity.class);
                startActivityForResult(intent, PORTRAIT);

                break;
            case R.id.btn_submitface:
                setface();

                break;

            case R.id.img_upface:
                // Activation runs asynchronously, and PreviewActivity starts at once without
                // waiting for it; the activation result is only logged.
                activeEngine(this);

                Intent intent2 = new Intent(PortraitCollectActivity.this, PreviewActivity.class);
                startActivityForResult(intent2, PORTRAIT);

                break;

            default:
                break;
        }
    }



    /**
     * Both storage permissions must be granted before capture. If they already are, capture starts
     * directly; otherwise the request's answer arrives in onRequestPermissionsResult, which
     * continues to openbuttom.
     */
    private void requestPermissions() {

        //判断权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        } else {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needs exactly two results, both granted; their order matches the array passed to
        // requestPermissions. If either is denied, nothing happens and no message is shown.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        }
    }

    void openbuttom() {
        // Without mounted external storage, capture is aborted with a toast before any file Uri is
        // created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
            Toast.makeText(PortraitCollectActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each capture gets a fresh timestamp-named target file from getImageCropUri, kept in
        // imageUri.
        imageUri = getImageCropUri();
        takePhoto.onPickFromCapture(imageUri);


    }

    private Uri imageUri;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);

        Log.e(TAG, "takeSuccess   iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);

        try {


            // getimage and sizeCompress run in sequence; any exception from either is caught below
            // and produces the same re-upload toast.
            File mfacebmp = FileUtil.sizeCompress(FileUtil.getimage(iconPath));
            if (mfacebmp != null) {
                showToast("未检测到人像(请勿遮挡五官)，请重新上传");

            } else {
                showToast("请重新上传图片");
            }


        } catch (Exception e) {
            showToast("请重新上传图片");
            e.printStackTrace();
        }

    }

    /**
     * Compresses a single file with Luban and hands the result to upoadfile. Images smaller than
     * 100 KB are not compressed, output goes to FileUtil.getPath(), and the filter and rename
     * callbacks below decide which files are compressed and what they are called.
     */
    private void yasuo(File file) {

        List<File> flies = new ArrayList<>();
        flies.add(file);
        Luban.with(this)
                .load(flies)                     //传人要压缩的图片
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are skipped. The check lowercases the path first,
                        // so "face.GIF" becomes "face.gif", matches the suffix, and is excluded.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            // The output name is the MD5 digest of the source path, read as a
                            // positive number (signum 1) and written in base 32. A 128-bit digest
                            // gives at most 26 digits, plus ".jpg". The same source path always
                            // maps to the same name, so compressing it again writes over the
                            // earlier output.
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件

                        Log.e(TAG, "鲁班压缩--->  " + file.length());
                        // The upload starts only from a successful compression; a failed one asks
                        // the user to upload again.
                        upoadfile(file.getAbsolutePath());


                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("请重新上传图片");
                    }
                }).launch();
    }




    /**
     * Uploads a local image after a network check, under a loading dialog. The request sends the
     * file with an empty parameter map. Success shows the returned server image; any error is
     * reported to the user by toast.
     */
    void upoadfile(String iconPath) {
        if (!BaseUtils.isNetWork(PortraitCollectActivity.this)) {

            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenametruename_upload;
        Map<String, String> params = new HashMap<>();
        LogUtils.d("测试当前上传：" + iconPath);
        Xutils3Utils.POSTFile(iconPath, url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String res) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + res);

                try {
                    JSONObject json = new JSONObject(res);
                    // isErr equal to 0 marks success; this is the only place netpath is assigned,
                    // which unlocks setface.
                    if (json.getInt("isErr") == 0) {

                        JSONObject data = json.getJSONObject("data");
                        //实名网络图片路径
                        netpath = data.getString("path");

                        //网络路径赋值
                        ImageLoader.getInstance().displayImage(AppConfig.url + netpath, img_upface);

                    } else {
                        final String msg = json.getString("msg");
                        showToast(msg);
                        // getString throws JSONException when "code" is absent; the catch below
                        // then only logs it, after the message toast has already been shown.
                        String code = json.getString("code");
                        executeErrCode(code);

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; netpath keeps its previous value and no
                    // toast appears.
                    e.printStackTrace();
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("上传失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                // Called after either success or error, so the dialog is closed even if a callback
                // above did not close it.
                dismissProgressDialog();
            }
        });

    }

    /**
     * Registers the uploaded image as the portrait. The netpath check comes first, so without an
     * upload no network check or request happens. The request carries only the server path, not
     * the file.
     */
    void setface() {
        if (TextUtils.isEmpty(netpath)) {
            showToast("请先上传人像");
            return;
        }
        if (!BaseUtils.isNetWork(PortraitCollectActivity.this)) {

            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenamesetchkface;
        Map<String, String> params = new HashMap<>();
        params.put("path", netpath);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String res) {
                dismissProgressDialog();

                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getInt("isErr") == 0) {
                        showToast("人像设置成功");
                        // The screen closes only on success; on failure it stays open so the user
                        // can retry or upload again.
                        finish();
                    } else {
                        final String msg = json.getString("msg");
                        showToast(msg);
                        String code = json.getString("code");
                        executeErrCode(code);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("设置人像失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(PortraitCollectActivity.this, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;

    /**
     * 配置头像功能
     */
    private void initTakePhoto() {
        // getTakePhoto comes from BasePhotoActivity; initdata calls this before any capture, and
        // openbuttom relies on takePhoto being set.
        takePhoto = getTakePhoto();
        //剪切配置
        cropOptions = new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setWithOwnCrop(false)
                .create();
        //压缩配置
        compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        //设置压缩
        takePhoto.onEnableCompress(compressConfig, true);

    }

    private Uri getImageCropUri() {
        // For example, a capture at millis 1700000000000 becomes
        // picturePath/temp/1700000000000.jpg; mkdirs creates the temp folder the first time.
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    /**
     * Counts faces on a worker thread under a loading dialog. It works on an RGB_565 copy, which
     * is recycled after detection while the caller's bitmap stays untouched. With MAX_FACE_NUM set
     * to 1, the result is 0 or 1. A found face sends the original file path to yasuo; no face
     * shows a re-upload toast.
     */
    private void detectionFace(final Bitmap mFaceBitmap, final String iconPath) {
        showLoading2("检测人脸中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //最大支持检测人脸数量
                final int MAX_FACE_NUM = 1;
                //在mFaceBitmap上检测人脸
                FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACE_NUM];
                //FaceDetector需要RGB_565格式的图片
                Bitmap imageBitmap = mFaceBitmap.copy(Bitmap.Config.RGB_565, true);
                //检测人脸，并返回检测到的人脸数
                FaceDetector faceDetector = new FaceDetector(imageBitmap.getWidth(),
                        imageBitmap.getHeight(), MAX_FACE_NUM);
                int faceNum = faceDetector.findFaces(imageBitmap, faces);
                imageBitmap.recycle();
                Log.e(TAG, "识别的人脸数:" + faceNum);
                dismissProgressDialog();
                if (faceNum > 0) {
                    //人脸识别成功，压缩后上传
                    yasuo(new File(iconPath));

                } else {
                    showToast("未检测到人像(请勿遮挡五官)，请重新上传");
                }

            }
        }).start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭popwindow
     */
    private void dissmisspopwindow() {


        // Guards the first call, before any popup has been created; dismissing an already closed
        // popup has no effect.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();

        }

    }

    /**
     * Shows a full-screen tip popup, closing any earlier one first so only one is ever open. It
     * takes focus, ignores outside touches and closes only through its button. The background
     * alpha 0x90 is 144 of 255, about 56 percent opaque black.
     */
    private void pop_tip() {
        //窗口背景
        dissmisspopwindow();
        View v = LayoutInflater.from(PortraitCollectActivity.this).inflate(R.layout.pop_face, null);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView btn = v.findViewById(R.id.pop_face_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });

        // 设置背景颜色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

        // showAtLocation can throw if the decor view has no window token yet, for example before
        // the window is attached; the exception is only logged.
        try {
            //弹出位置
            mPopupWindow.showAtLocation(rootview,
                    Gravity.CENTER, 0, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FaceEngine faceEngine;
    private FaceFeature mainFeature;
    /**
     * Starts at -1; nothing in this class assigns it afterwards.
     */
    private int faceEngineCode = -1;
    private final int MAX_FACES = 1;
    /**
     * Same value as PORTRAIT, 100, but the two never collide: permission answers arrive in
     * onRequestPermissionsResult, activity results in onActivityResult.
     */
    int REQUEST_PERMISSIONS = 100;


    /**
     * 激活引擎
     */
    public void activeEngine(final Activity activity) {
        Log.d("提示人脸", "初始化激活进入");
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int activeCode = FaceEngine.active(activity, "YOUR_ARCSOFT_APP_ID", "YOUR_ARCSOFT_SDK_KEY");
                emitter.onNext(activeCode);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer activeCode) {
                        // A code of 0 means activation succeeded.
                        if (activeCode == 0) {
                            Log.d("提示人脸", "初始化激活成功");
                        } else if (activeCode == 90114) {
                            // 90114: 引擎已激活
                            Log.d("提示人脸", "初始化已激活");
                        } else {
                            Log.d("提示人脸", "初始化激活失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("提示人脸", "初始化" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PreviewActivity result is handled; cancelling leaves the screen
        // unchanged. The "path" extra is a local file path. The image is shown locally and
        // uploaded directly, without the compression or face detection steps.
        if (resultCode == RESULT_OK && requestCode == PORTRAIT) {
            //拍照返回
            String msg = data.getStringExtra("path");
            LogUtils.d("人脸路径" + msg);
            // Both buttons are shown again here, so a screen that opened with a registered face,
            // and had them hidden, can now submit the new capture.
            btn_anew_submitface.setVisibility(View.VISIBLE);
            btn_submitface.setVisibility(View.VISIBLE);
            ImagerUtils.getInstance().loadImage(this, msg, img_upface);
            upoadfile(msg);

        }


    }

}
