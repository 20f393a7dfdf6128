/*
 * Shows a user's existing face photo and lets them replace it, then confirms the new one with the
 * server and moves on to the matching apply-submit screen. onCreate reads the current photo path
 * and an origin type from the Intent, and the origin picks which apply bean is kept. Tapping the
 * photo opens PreviewActivity; the returned path goes through onActivityResult into upoadfile,
 * which stores the server path in netpath. The submit button works in two stages: the first tap
 * only switches the screen into capture mode, and later taps call setface. setface refuses to run
 * until netpath has been filled by a successful upload.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.PreviewActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SubmitApplyActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.syxx.SYSubmitApplyActivity;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXApplyDetailBean;
import com.talmevan.vehiclemanagement.base.BasePhotoActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.FileUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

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

public class PortraitCollectRepeatActivity extends BasePhotoActivity {
    String TAG = "PortraitCollectRepeat";
    ImageView back, img_upface;
    Button btn_submitface;
    TextView portrait_collect_tv, portrait_collect_tv2;
    MFXXApplyDetailBean applybean = null;
    /**
     * Only one of applybean and applybeansy is filled, chosen by fromtype; setface reads the same
     * one back when it forwards to the next screen.
     */
    SYXXApplyDetailBean applybeansy = null;
    String faceurl = "", fromtype = "";
    /**
     * Server-side path of the newly uploaded photo; it stays empty until upoadfile gets isErr 0,
     * and setface checks it before confirming.
     */
    String netpath = "";
    /**
     * False until the first tap on the submit button, so that first tap only changes the screen;
     * each later tap sends setface.
     */
    boolean cansubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_collect_repeat);
        faceurl = getIntent().getStringExtra("faceurl");
        fromtype = getIntent().getStringExtra("fromtype");
        // fromtype is compared without regard to case, and a value matching neither constant
        // leaves both beans null.
        if (fromtype.equalsIgnoreCase(Constant.FromMFXXApply)) {
            applybean = (MFXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
        } else if (fromtype.equalsIgnoreCase(Constant.FromSYXXApply)) {
            applybeansy = (SYXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
        }
        initview();
        // Both Universal Image Loader caches are cleared before the display, so the photo at this
        // URL is loaded again rather than taken from an earlier cached copy of the same address.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        Log.d(TAG, "上传前url" + faceurl);
        // faceurl is relative, and AppConfig.url is put in front of it; the upload callback builds
        // the server copy's URL the same way.
        ImageLoader.getInstance().displayImage(AppConfig.url + faceurl, img_upface);
    }

    public void findviewWithId() {
        back = findViewById(R.id.back);
        img_upface = findViewById(R.id.img_upface);
        portrait_collect_tv = findViewById(R.id.portrait_collect_tv);
        portrait_collect_tv2 = findViewById(R.id.portrait_collect_tv2);
        btn_submitface = findViewById(R.id.btn_submitface);

    }

    public void initListener() {
        back.setOnClickListener(this);
        img_upface.setOnClickListener(this);
        btn_submitface.setOnClickListener(this);

    }

    public void initdata() {
        initTakePhoto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_upface:
                // The result comes back through onActivityResult under PORTRAIT, which reuses the
                // value 100 of REQUEST_PERMISSIONS; this causes no clash because permission
                // results arrive in a separate callback.
                startActivityForResult(new Intent(this, PreviewActivity.class), PORTRAIT);
                break;
            case R.id.btn_submitface:
                if (!cansubmit) {
                    // Capture mode: the hint text changes, the second hint is hidden, the button
                    // becomes a confirm button, and the old photo is swapped for a placeholder
                    // image.
                    cansubmit = true;
                    portrait_collect_tv.setText("请将手机靠人脸保持水平拍摄");
                    portrait_collect_tv2.setVisibility(View.GONE);
                    btn_submitface.setText("确认");
                    btn_submitface.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
                    img_upface.setImageResource(R.drawable.up_userpic);
                } else {
                    setface();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Both grants must be present and granted, in the order they were asked for below; a
            // refusal does nothing, so the camera is not opened.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openbuttom();
            }
        }
    }

    private void requestPermissions() {
        int checkWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If either storage permission is missing, both are requested, and the camera is opened
        // later from onRequestPermissionsResult instead of here.
        if (checkWriteStorage != PackageManager.PERMISSION_GRANTED || checkRead != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            return;
        }
        openbuttom();
    }

    void openbuttom() {
        String state = Environment.getExternalStorageState();
        // Capture needs mounted external storage, because the photo is written to a file under
        // ContextUtil.picturePath.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        imageUri = getImageCropUri();
        // takePhoto is set in initTakePhoto, so that method must have run before this call.
        takePhoto.onPickFromCapture(imageUri);
    }

    private CompressConfig compressConfig;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String iconPath = result.getImage().getOriginalPath();
        // The original file path is given to rotateSaveImg before it is read for compression.
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        Log.e(TAG, "takeSuccess   iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        try {
            // Neither branch uploads anything: a non-null compression result shows the
            // no-face-detected message, and a null result or any exception asks the user to upload
            // again.
            Object mapResult = FileUtil.sizeCompress(FileUtil.getimage(iconPath));
            if (mapResult != null) {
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
     * 鲁班压缩
     */
    private void yasuo(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        // Luban skips files under 100 KB (the ignoreBy value is in kilobytes), writes its output
        // into FileUtil.getPath(), and drops the alpha channel.
        Luban.with(this)
                .load(files)
                .ignoreBy(100)
                .setTargetDir(FileUtil.getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only paths that are not empty and do not end in .gif, in any letter
                        // case, are compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            // The output name is the MD5 of the source path written in base 32
                            // plus .jpg, so compressing the same source path twice produces the
                            // same file name.
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                            messageDigest.update(filePath.getBytes());
                            return new BigInteger(1, messageDigest.digest()).toString(32) + ".jpg";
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
                        Log.e(TAG, "鲁班压缩--->  " + file.length());
                        // The compressed copy, not the original, is what gets uploaded.
                        upoadfile(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("请重新上传图片");
                    }
                }).launch();
    }

    void upoadfile(String aurl) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        // The file is posted with an empty parameter map; this code reads only isErr, data.path,
        // msg and code from the JSON reply.
        String url = AppConfig.truenametruename_upload;
        showLoading2("加载中");
        Xutils3Utils.POSTFile(aurl, url, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("isErr");
                    if (code == 0) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // A successful upload is the only place netpath gets set, and the photo is
                        // then reloaded from the server copy.
                        netpath = object.getString("path");
                        ImageLoader.getInstance().displayImage(AppConfig.url + netpath, img_upface);
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        // On a server error the message is shown and the response's code string
                        // goes to executeErrCode; netpath keeps its earlier value.
                        String status = jsonObject.getString("code");
                        executeErrCode(status);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, so the user gets no message.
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
                // The dialog is dismissed in the success, error and finished callbacks, so it
                // closes whichever path runs.
                dismissProgressDialog();
            }
        });
    }

    void setface() {
        // Guard order: with no uploaded path the user is asked to upload first, before
        // connectivity is even checked.
        if (TextUtils.isEmpty(netpath)) {
            showToast("请先上传人像");
            return;
        }
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        String url = AppConfig.truenamesetchkface;
        showLoading2("加载中");
        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "上传url" + netpath);
        // Only the server path from the upload is sent, not the local file.
        map.put("path", netpath);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {

            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("isErr");
                    if (code == 0) {
                        showToast("人像设置成功");
                        // The next screen depends on fromtype, and the bean read in onCreate is
                        // passed on under the same "applybean" key.
                        if (fromtype.equalsIgnoreCase(Constant.FromMFXXApply)) {
                            Intent intent = new Intent();
                            intent.putExtra("applybean", applybean);
                            intent.setClass(PortraitCollectRepeatActivity.this, SubmitApplyActivity.class);
                            startActivity(intent);
                        } else if (fromtype.equalsIgnoreCase(Constant.FromSYXXApply)) {
                            Intent intent = new Intent();
                            intent.putExtra("applybean", applybeansy);
                            intent.setClass(PortraitCollectRepeatActivity.this, SYSubmitApplyActivity.class);
                            startActivity(intent);
                        }
                        // The activity closes after any success, even when fromtype matches
                        // neither origin and no screen is opened.
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String status = jsonObject.getString("code");
                        executeErrCode(status);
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
        Toast.makeText(this, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private void initTakePhoto() {
        takePhoto = getTakePhoto();
        // Crops to a 1:1 square without TakePhoto's own crop screen; cropOptions is kept here, and
        // this class does not read it again.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        // Captured photos are limited to 50 * 1024 = 51200 bytes and 800 pixels on the longest
        // side.
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    private Uri getImageCropUri() {
        // Each capture gets a new file under temp, named by the current time, for example
        // temp/12345.jpg, and missing folders are created first.
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    final int PORTRAIT = 100;
    int REQUEST_PERMISSIONS = 100;

    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled preview neither changes the photo nor uploads.
        if (resultCode == -1) {
            if (requestCode == PORTRAIT) {
                // The preview is expected to return a local file path under "path"; it is shown at
                // once and uploaded uncompressed.
                String path = data.getStringExtra("path");
                LogUtils.d("人脸路径" + path);
                ImagerUtils.getInstance().loadImage(this, path, img_upface);
                upoadfile(path);
            }
        }
    }
}
