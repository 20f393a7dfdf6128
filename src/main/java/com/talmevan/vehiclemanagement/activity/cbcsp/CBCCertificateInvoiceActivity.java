/*
 * Collects two photos, a certificate and a purchase invoice, uploads each one, and passes the
 * returned server paths to CBCCarInfoActivity along with the identity and residence data received
 * from the previous step. Tapping either image sets type (1 for the certificate, 2 for the
 * invoice), checks storage permissions on API 23 and above, and then captures a photo through
 * TakePhoto into a timestamped file. takeSuccess resizes and compresses the picture with FileUtil
 * and Luban, and upoadfile posts it. The shared type field decides whether the returned path goes
 * into hgz or fp. A broadcast with action Constant.CBCSubmit closes the screen; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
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

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 合格证和发票
 */
public class CBCCertificateInvoiceActivity extends BasePhotoActivity {
    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private Uri imageUri;
    private CropOptions cropOptions;
    ImageView img_hgz, img_fp, back;
    TextView mfxx_step_btn;
    String TAG = "CBCCertificateInvoice";
    View rootview;
    /**
     * Photo target: 1 means certificate and 2 means invoice. It is read only when the upload
     * response arrives, so the image tapped most recently receives the result.
     */
    int type = 1;
    //图片id 上传后返回的线上图片id
    String hgz = "";
    String fp = "";
    //上一步的资料 需要传出去
    String resident_img = "";/*    居住证*/
    String resident_address = "";
    String resident_no = "";
    String validate = "";

    String id_card_no = "";/*    身份证号码*/
    String id_card_front = "";
    String id_card_back = "";
    String fbc_id = "";/*    非表车id*/

    /**
     * Request code that onRequestPermissionsResult compares against, so only this storage request
     * leads on to capture.
     */
    int REQUEST_PERMISSIONS = 100;

    /**
     * The same receiver instance must be passed to both registerReceiver and unregisterReceiver,
     * which is why it is held in a field.
     */
    CBCSubmit cBCSubmit = new CBCSubmit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbccertificate_invoice);
        // Registered at creation so that a later screen can close this one by sending
        // Constant.CBCSubmit. onDestroy undoes the registration.
        registerReceiver(cBCSubmit, new IntentFilter(Constant.CBCSubmit));
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_cbccertificate_invoice, null);

        // These earlier-step values are not shown on this screen. They are only copied forward
        // when the next button is pressed.
        resident_img = getIntent().getStringExtra("resident_img");
        resident_address = getIntent().getStringExtra("resident_address");
        resident_no = getIntent().getStringExtra("resident_no");
        validate = getIntent().getStringExtra("validate");

        id_card_no = getIntent().getStringExtra("id_card_no");/*    身份证号码*/
        id_card_front = getIntent().getStringExtra("id_card_front");
        id_card_back = getIntent().getStringExtra("id_card_back");
        fbc_id = getIntent().getStringExtra("fbc_id");/*    非表车id*/

        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        img_hgz = findViewById(R.id.img_hgz);
        img_fp = findViewById(R.id.img_fp);
        mfxx_step_btn = findViewById(R.id.mfxx_step_btn);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        img_hgz.setOnClickListener(this);
        img_fp.setOnClickListener(this);
        mfxx_step_btn.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        initTakePhoto();
        // If the launching intent already carries certificate_img or invoices_img, those paths
        // count as uploaded, so the next button passes validation without retaking. The stored
        // values are relative, and AppConfig.url is prefixed for display.
        hgz = getIntent().getStringExtra("certificate_img");
        fp = getIntent().getStringExtra("invoices_img");
        if (!TextUtils.isEmpty(hgz)) {
            ImageLoader.getInstance().displayImage(AppConfig.url + hgz, img_hgz);
        }
        if (!TextUtils.isEmpty(fp)) {
            ImageLoader.getInstance().displayImage(AppConfig.url + fp, img_fp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_fp:
                // type is set before the permission check because the photo, and later the upload
                // callback, arrive asynchronously and read type at that point.
                type = 2;
                // Below API 23 the storage permissions are granted at install time, so capture
                // opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //申请SDK卡读取文件的权限
                    requestPermissions();
                } else {
                    openbuttom();
                }
                break;
            case R.id.img_hgz:
                type = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    //申请SDK卡读取文件的权限
                    requestPermissions();
                } else {
                    openbuttom();
                }

                break;
            case R.id.mfxx_step_btn:
                // Both paths must be non-empty, and a null extra counts as empty. The certificate
                // is checked first, so with both missing only the certificate message appears.
                if (TextUtils.isEmpty(hgz)) {
                    showToast("请上传合格证照片");
                    return;
                }
                if (TextUtils.isEmpty(fp)) {
                    showToast("请上传购车发票");
                    return;
                }


                // Reuses the launching intent, so every extra it arrived with is carried on, and
                // the puts below overwrite the keys they share.
                Intent intent = getIntent();


                getIntent().getBooleanExtra("gbc", false);

                intent.putExtra("resident_img", resident_img);
                intent.putExtra("resident_address", resident_address);
                intent.putExtra("resident_no", resident_no);
                intent.putExtra("validate", validate);
                intent.putExtra("id_card_no", id_card_no);
                intent.putExtra("id_card_front", id_card_front);
                intent.putExtra("id_card_back", id_card_back);
                intent.putExtra("fbc_id", fbc_id);
                intent.putExtra("certificate_img", hgz);
                intent.putExtra("invoices_img", fp);

                // The same intent is redirected to the next screen. This activity stays underneath
                // until the CBCSubmit broadcast finishes it.
                intent.setClass(CBCCertificateInvoiceActivity.this, CBCCarInfoActivity.class);
                startActivity(intent);

                break;
        }
    }

    //请求权限
    private void requestPermissions() {
        //判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(CBCCertificateInvoiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CBCCertificateInvoiceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // If both are already granted, capture starts at once. Otherwise the system dialog
            // appears and onRequestPermissionsResult continues the flow.
            openbuttom();
        } else {
            //如果没有获得权限，申请权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    //请求权限回掉
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Capture opens only when both permissions are granted, in the order requested. If
            // either is denied nothing happens, and the user has to tap the image again.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openbuttom();
            }
        }
    }

    //拍照
    void openbuttom() {
        String state = Environment.getExternalStorageState();  //获取内存卡的状态
        // Capture needs mounted external storage. Without it a toast is shown and no photo is
        // taken.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
            Toast.makeText(CBCCertificateInvoiceActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each capture gets a new file named by the current millisecond, so earlier shots are not
        // overwritten.
        imageUri = getImageCropUri();

        takePhoto.onPickFromCapture(imageUri);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path is used, and the file there is rotated in place before resizing.
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        try {
            File file = FileUtil.getimage(iconPath, 800, 600);
            file = FileUtil.sizeCompress(file);
            // A null result from the resize steps leads to the same retake prompt as an exception.
            if (file != null) {
                List<File> fileList = new ArrayList<>();
                fileList.add(file);

                Log.e(TAG, "鲁班压缩前  " + file.length());
                Luban.with(this)
                        .load(fileList)                                  // 传人要压缩的图片列表
                        .ignoreBy(100)                                   // 忽略不压缩图片的大小
                        .setTargetDir(FileUtil.getPath())                        // 设置压缩后文件存储位置
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIF files are excluded from compression.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                try {
                                    // The output name is the MD5 of the source path written in
                                    // base 32 with .jpg added. The same source path therefore
                                    // always maps to the same file name in the target directory.
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                return "";


                            }
                        })
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                Log.e(TAG, "鲁班压缩--->  " + file.length());
                                // Upload starts only after Luban reports success, and it uses the
                                // compressed file's absolute path.
                                upoadfile(file.getAbsolutePath());
                            }


                            @Override
                            public void onError(Throwable e) {
                                showToast("请重新上传图片");
                            }
                        }).launch();
            } else {
                showToast("请重新上传图片");
            }

        } catch (Exception e) {
            showToast("请重新上传图片");
            e.printStackTrace();
        }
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

    /**
     * Sets up the TakePhoto helper supplied by BasePhotoActivity and enables its compression,
     * capped at 50 * 1024 = 51200 bytes and 800 pixels, before any capture is requested.
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true); //是否需要压缩
    }

    private Uri getImageCropUri() {
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    /**
     * 上传文件
     */
    void upoadfile(String iconPath) {

        //检查网络
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        // The loading dialog appears only after the network check passes. The success, error and
        // finished callbacks all dismiss it.
        showLoading2("加载中");
        HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.POSTFile(iconPath, AppConfig.truenametruename_upload, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // isErr of 0 means success, with the relative image path at data.path; any
                    // other value carries a msg and a code.
                    if (jsonObject.getInt("isErr") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String img = jsonObject1.getString("path");
                        //填充需要的
                        if (type == 1) {
                            hgz = img;
                            ImageLoader.getInstance().displayImage(AppConfig.url + img, img_hgz);
                        } else {
                            fp = img;
                            ImageLoader.getInstance().displayImage(AppConfig.url + img, img_fp);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        // Hands the server code to the base class handler after the message has
                        // been shown.
                        executeErrCode(code);
                    }
                } catch (JSONException e) {
                    // JSON 解析器在解析给定字符串时遇到错误。
                    e.printStackTrace();
                }

            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("上传失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }


    /**
     * Any broadcast matching the registered action closes this screen. The intent contents are
     * ignored.
     */
    class CBCSubmit extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        // Unregisters before super so the receiver registered in onCreate is released while the
        // activity is still valid.
        unregisterReceiver(cBCSubmit);
        super.onDestroy();
    }
}
