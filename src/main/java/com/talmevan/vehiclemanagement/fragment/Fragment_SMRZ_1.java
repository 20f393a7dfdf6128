/*
 * Runs a real-name verification form: the user photographs an ID card front and back with the OCR
 * camera screen, and may add a residence permit photo through the TakePhoto capture flow. A front
 * image first gets an access token, then goes to the ID-card OCR endpoint; the recognized identity
 * fields are kept in fields, and the image is compressed with Luban and uploaded. Each upload
 * stores the returned server path in the slot picked by `step` and shows it in the matching
 * ImageView. Submitting checks those paths and the edited text, asks for confirmation, then posts
 * everything with the stored phone account.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BasePhotoFragment;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.FileUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Relies on BasePhotoFragment for getTakePhoto, the takeSuccess/takeFail/takeCancel callbacks,
 * showLoading2, dismissProgressDialog, showToast and executeErrCode; the fields below hold the OCR
 * results and upload paths that submit later sends.
 */
public class Fragment_SMRZ_1 extends BasePhotoFragment {


    protected static final String TAG = "Fragment_SMRZ_1";
    /**
     * Cached across onCreateView calls, so inflation and initview run only once per fragment
     * instance and the typed text and loaded images survive view re-creation.
     */
    View rootview;
    /**
     * Decides which slot an upload fills: 1 = ID front, 2 = ID back, 3 = residence permit photo.
     * It is read when the upload starts, so a later tap does not change where a pending result
     * lands.
     */
    int step = 1;
    /**
     * Captured in onCreate and used as the context for intents, file directories, network checks
     * and dialogs, and it is finished after a successful submit.
     */
    Activity activity;
    ImageView img_qmhz_1, img_qmhz_2;
    Button btn_submit;
    /**
     * name, id_card_no, sex, user_birthday and user_address are first filled from the OCR
     * response; jiaoyan then overwrites name, id_card_no and user_address from the edit boxes,
     * while sex keeps its OCR value.
     */
    String name = "";        //姓名
    String user_address = "";        //个人地址
    String user_birthday = "";        //个人出生日期
    String user_validity_start = "";        //身份证有限期
    String user_validity_end = "";        //身份证有限期
    String id_card_no = "";        //身份证号
    String sex = "";        //性别

    String ethnic = "";        //民族


    /**
     * Server paths set by upoadfile; jiaoyan refuses to continue while the front or back path is
     * empty, but the residence path may stay empty and is sent as is.
     */
    String id_card_back = "";        //身份证反面图片地址
    String id_card_front = "";        //身份证正面图片地址
    String id_zjzz_back = "";        //居住证图片
    String attorney_idcard_front_img = "";        //授权身份证 api_person_authorize_attorney_info返回的正面图片地址       （电子签章）
    String attorney_idcard_back_img = "";        //授权身份证 api_person_authorize_attorney_info返回的反面图片地址        （电子签章）
    String company_attorney = "";        //授权委托人姓名  （电子签章）
    String id_card_no_front_img = "";        //授权委托人身份证正面地址  （电子签章）
    String id_card_no_back_img = "";        //授权委托人身份证反面图片地址  （电子签章）

    String company_legal = "";        //法人姓名
    String company_no = "";        //企业统一社会信用代码
    String company_name = "";        //企业名称
    String company_address = "";        //营业执照地址
    String company_img = "";        //营业执照图片地址
    ImageView check_jjz;
    LinearLayout layout_jjz;
    /**
     * Prefilled from the OCR fields after a successful front upload; the user may edit them, and
     * jiaoyan reads them back as the values that are submitted.
     */
    EditText et_auditinfo_name, et_auditinfo_id_card_no, et_auditinfo_address, et_auditinfo_resident_no, et_auditinfo_resident_address;
    boolean isJZZ = false;
    ImageView img_jjz_1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
        // The step is restored only together with a saved file path; with no path saved it keeps
        // its default of 1, so a camera result after process re-creation still finds the file it
        // was written to.
        if (savedInstanceState != null && savedInstanceState.getString("filesfz1") != null) {
            filesfz1 = new File(savedInstanceState.getString("filesfz1"));
            step = savedInstanceState.getInt("step", step);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera screen writes to this path and onActivityResult reads the same File, so the
        // path must outlive fragment re-creation while the camera is open.
        if (filesfz1 != null) {
            outState.putString("filesfz1", filesfz1.getAbsolutePath());
        }
        outState.putInt("step", step);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and initialises the view; later calls reuse the same view and
        // only detach it from any old parent.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_smrz_1, container, false);
            initview();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        // Needs rootview already inflated, because every lookup runs against it rather than
        // against the activity.
        img_qmhz_1 = (ImageView) rootview.findViewById(R.id.img_qmhz_1);
        img_qmhz_2 = (ImageView) rootview.findViewById(R.id.img_qmhz_2);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        check_jjz = (ImageView) rootview.findViewById(R.id.check_jjz);
        layout_jjz = (LinearLayout) rootview.findViewById(R.id.layout_jjz);
        et_auditinfo_name = (EditText) rootview.findViewById(R.id.et_auditinfo_name);
        et_auditinfo_id_card_no = (EditText) rootview.findViewById(R.id.et_auditinfo_id_card_no);
        et_auditinfo_address = (EditText) rootview.findViewById(R.id.et_auditinfo_address);
        img_jjz_1 = (ImageView) rootview.findViewById(R.id.img_jjz_1);
        et_auditinfo_resident_no = (EditText) rootview.findViewById(R.id.et_auditinfo_resident_no);
        et_auditinfo_resident_address = (EditText) rootview.findViewById(R.id.et_auditinfo_resident_address);

    }

    @Override
    public void initListener() {
        // All five clickable views share this fragment as their listener, so onClick tells them
        // apart by view id.
        img_qmhz_1.setOnClickListener(this);
        img_qmhz_2.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        check_jjz.setOnClickListener(this);
        img_jjz_1.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // TakePhoto must be set up here before openbuttom calls takePhoto.onPickFromCapture for
        // the residence photo.
        initTakePhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_qmhz_1:
                // step is set before the camera starts, so the upload triggered from the result
                // writes id_card_front; a new random file name per tap keeps each capture apart.
                step = 1;
                filesfz1 = new File(activity.getFilesDir(), UUID.randomUUID().toString() + "pic.jpg");
                Intent intent1 = new Intent(activity, CameraActivity.class);
                intent1.putExtra("outputFilePath", filesfz1.getAbsolutePath());
                // The contentType extra tells the camera screen which side to capture, and the
                // same extra comes back in the result to pick the processing branch.
                intent1.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent1, REQUEST_CODE_CAMERA);
                break;
            case R.id.img_qmhz_2:
                step = 2;
                filesfz1 = new File(activity.getFilesDir(), UUID.randomUUID().toString() + "pic.jpg");
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("outputFilePath", filesfz1.getAbsolutePath());
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.btn_submit:
                jiaoyan();
                break;
            case R.id.check_jjz:
                // Toggles the residence section and its check icon; this visibility is also what
                // jiaoyan uses to decide whether residence fields are checked.
                if (layout_jjz.getVisibility() == View.VISIBLE) {
                    layout_jjz.setVisibility(View.GONE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_selectno);
                } else {
                    layout_jjz.setVisibility(View.VISIBLE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_select);
                }
                break;
            case R.id.img_jjz_1:
                // Runtime permissions exist from API 23, so only those versions go through the
                // permission request before capture.
                step = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions();
                } else {
                    openbuttom();
                }
                break;
        }
    }

    private static final int REQUEST_CODE_CAMERA = 102;


    /**
     * Output target of the camera screen, shared by onClick, the saved instance state and
     * onActivityResult.
     */
    File filesfz1 = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the camera request code are handled here; every result, this one
        // included, still reaches super at the end.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String contentType = data.getStringExtra("contentType");
                filesfz1.getAbsolutePath();
                Log.e(TAG, "拍照返回类型 =" + contentType);

                // A front result goes through token, OCR and then upload; a back result skips OCR
                // and is compressed and uploaded directly; any other or empty type is ignored.
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        // Forces the front slot so checkidcard's step == 1 branch and the later
                        // upload both target the front, even if another tap changed step
                        // meanwhile.
                        step = 1;
                        getbaidutoken(filesfz1);
                    } else if ("IDCardBack".equals(contentType)) {

                        final List<File> files = new ArrayList<>();
                        files.add(filesfz1);
                        Log.e(TAG, "鲁班压缩前  " + filesfz1.length());
                        FileUtil.getScreenShots(ContextUtil.getInstance());
                        // Luban leaves files under the 100 KB threshold uncompressed and writes
                        // the rest to FileUtil.getPath().
                        Luban.with(activity)
                                .load(files)                     //传人要压缩的图片列表
                                .ignoreBy(100)                                  //忽略不压缩图片的大小
                                .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                                .setFocusAlpha(false)                           //设置压缩算法
                                .filter(new CompressionPredicate() {        //设置当前的图片不进行压缩
                                    @Override
                                    public boolean apply(String path) {
                                        // Returns true only for non-empty paths that do not end in
                                        // .gif, so GIFs and empty paths skip compression.
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // Names the output after the MD5 of the source path in base 32, so
                                // the same input path always gives the same output name; if MD5 is
                                // unavailable it returns an empty string.
                                try {
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    BigInteger bi = new BigInteger(1, md.digest());
                                    return bi.toString(32) + ".jpg";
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
                                        // The compressed file is uploaded; upoadfile reads step
                                        // when it starts, which here is 2 from the back-side
                                        // branch.
                                        upoadfile(file.getAbsolutePath(), "LuBan onSuccess");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A compression failure only shows a toast; the back slot
                                        // keeps its previous value.
                                        showToast("请重新上传图片");
                                    }
                                }).launch();


                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 1.存储
     */
    private void requestPermissions() {
        // If either storage permission is missing, both are requested together; with both already
        // granted the capture opens at once.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {
            openbuttom();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult; its value 100 differs from
     * REQUEST_CODE_CAMERA (102).
     */
    int REQUEST_PERMISSIONS = 100;

    //权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {


            // The capture opens only when exactly two results come back and both are granted; a
            // denial ends the flow without a message.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    ) {
                openbuttom();
            }
        }
    }

    private Uri imageUri;

    void openbuttom() {
        // The capture target comes from getImageCropUri under ContextUtil.picturePath, so the
        // method stops with a toast when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        imageUri = getImageCropUri();
        // TakePhoto reports the outcome through takeSuccess, takeFail or takeCancel on this
        // fragment.
        takePhoto.onPickFromCapture(imageUri);
    }


    TakePhoto takePhoto;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path of the captured image is passed to ImagerUtils.rotateSaveImg before
        // the file is read.
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        Log.e(TAG, "takeSuccess   iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        File files = new File(iconPath);
        Log.e(TAG, "iconPath  " + files.length());
        Log.e(TAG, "iconPath  " + files.length());
        try {
            // FileUtil.getimage gets 800 and 600 as its bounds and FileUtil.sizeCompress the
            // result; a null file or any exception leads to a retry toast.
            files = FileUtil.sizeCompress(FileUtil.getimage(iconPath, 800f, 600f));
            if (files != null) {

                Log.e(TAG, "iconPath  " + files.length());
                // step 1 would go through OCR first; coming from the residence tap step is 3, so
                // the file is uploaded directly into id_zjzz_back.
                if (step == 1) {
                    getbaidutoken(files);
                } else {
                    upoadfile(files.getAbsolutePath(), "//上传图片");
                }
            } else {
                showToast("请重新上传图片");
            }
        } catch (Exception e) {
            showToast("请重新上传图片");
            e.printStackTrace();
        }

    }

    /**
     * Filled by getbaidutoken and read by checkidcard as the access_token query parameter; every
     * front capture requests a new token.
     */
    String baiduaccess_token = "";

    //获取百度token
    void getbaidutoken(final File file) {
        // Uses a client_credentials grant; the access_token in the response is stored, then the
        // same file goes to checkidcard. A reply without access_token throws JSONException, so
        // only a toast is shown and OCR never runs.
        if (BaseUtils.isNetWork(activity)) {
            showLoading2("加载中");
            String url = AppConfig.baiduurl + "/oauth/2.0/token";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("grant_type", "client_credentials");
            params.addBodyParameter("client_id", "YOUR_BAIDU_API_KEY");
            params.addBodyParameter("client_secret", "YOUR_BAIDU_SECRET_KEY");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissProgressDialog();
                    Log.e(TAG, "GetBaiduToken");
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        baiduaccess_token = jsonObject.getString("access_token");
                        // The token field must be set before this call, because checkidcard reads
                        // it rather than taking it as an argument.
                        checkidcard(file);
                    } catch (JSONException e) {
                        showToast("加载失败，请稍候再试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.e(TAG, "s onError   " + b);
                    dismissProgressDialog();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.e(TAG, "s onCancelled  ");
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "s onFinished  ");
                    dismissProgressDialog();
                }
            });

        } else {
            showToast("请检查网络");
        }
    }

    void checkidcard(final File file) {
        if (BaseUtils.isNetWork(activity)) {
            showLoading2("加载中");
            // The image is decoded, re-encoded as JPEG at quality 40 and sent as a Base64 form
            // field.
            String image = Bitmap2StrByBase64(BitmapFactory.decodeFile(file.getAbsolutePath()));
            String url = AppConfig.baiduurl + "/rest/2.0/ocr/v1/idcard";
            RequestParams params = new RequestParams(url);
            params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            params.addQueryStringParameter("access_token", baiduaccess_token);
            params.addBodyParameter("detect_direction", "false");
            params.addBodyParameter("id_card_side", "front");
            params.addBodyParameter("image", image);
            params.addBodyParameter("detect_risk", "false");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissProgressDialog();

                    Log.e(TAG, "BaiduIDCard +onSuccess   " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.e(TAG, "识别身份证后的返回的信息 =   " + jsonObject);


                        // An error_code key marks failed recognition; the message names the front
                        // or back side according to step.
                        if (jsonObject.has("error_code")) {
                            if (step == 1) {
                                showToast("身份证识别错误，请重新上传身份证正面照片");
                                Log.e(TAG, "error_code身份证识别错误，请重新上传身份证正面照片 =   ");
                            } else {
                                showToast("身份证识别错误，请重新上传身份证反面照片");
                                Log.e(TAG, "error_code身份证识别错误，请重新上传身份证反面照片 =   ");
                            }
                        } else {
                            // words_result is keyed by the Chinese field labels, each with a words
                            // value; a missing label throws JSONException and ends in the catch
                            // block's front-side retry toast.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("words_result");
                            // Only the front step stores the fields and uploads; for other steps a
                            // successful recognition does nothing more.
                            if (step == 1) {

                                name = jsonObject1.getJSONObject("姓名").getString("words");
                                id_card_no = jsonObject1.getJSONObject("公民身份号码").getString("words");
                                sex = jsonObject1.getJSONObject("性别").getString("words");

                                user_birthday = jsonObject1.getJSONObject("出生").getString("words");
                                user_address = jsonObject1.getJSONObject("住址").getString("words");
                                //压缩后上传
                                final List<File> files = new ArrayList<>();
                                files.add(file);
                                Log.e(TAG, "鲁班压缩前  " + file.length());
                                FileUtil.getScreenShots(ContextUtil.getInstance());
                                // Same Luban settings as the back-side branch; the upload's
                                // success then prefills the edit boxes with the fields stored just
                                // above.
                                Luban.with(activity)
                                        .load(files)                     //传人要压缩的图片列表
                                        .ignoreBy(100)                                  //忽略不压缩图片的大小
                                        .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                                        .setFocusAlpha(false)                           //设置压缩算法
                                        .filter(new CompressionPredicate() {        //设置当前的图片不进行压缩
                                            @Override
                                            public boolean apply(String path) {
                                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                            }
                                        })
                                        .setRenameListener(new OnRenameListener() {
                                            @Override
                                            public String rename(String filePath) {
                                                try {
                                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                                    md.update(filePath.getBytes());
                                                    BigInteger bi = new BigInteger(1, md.digest());
                                                    return bi.toString(32) + ".jpg";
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
                                                upoadfile(file.getAbsolutePath(), "LuBan正+onSuccess");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                showToast("请重新上传图片");
                                            }
                                        }).launch();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Catch  =" + e.getMessage().toString());
                        showToast("身份证识别错误，请重新上传身份证正面照片");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors only log and close the loading dialog; the user gets no toast
                    // here.
                    Log.e(TAG, "s onError   " + b + throwable.getMessage());
                    dismissProgressDialog();
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.e(TAG, "s onCancelled  " + e.toString());
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "s onFinished  ");
                    dismissProgressDialog();

                }
            });
        } else {
            showToast("请检查网络");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(activity, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Compression is limited to 50 * 1024 = 51200 bytes and 800 pixels and turned on with true as
     * the second argument.
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();

        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();

        compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(compressConfig, true);
    }


    private Uri getImageCropUri() {

        // A millisecond timestamp names the file under a temp folder; missing parent folders are
        // created first.
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    /**
     * Bitmap转换成Base64
     *
     * @param bitmap                    需要转换的Bitmap
     * @return The Base64 string
     */
    public String Bitmap2StrByBase64(Bitmap bitmap) {
        // Quality is 40, not 100; Base64.DEFAULT wraps the output with line breaks.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 拍照上传前校验
     */
    void jiaoyan() {


        // Checks run in a fixed order: the stored front path and OCR name, then the back path,
        // then the edit-box values that replace the stored fields, then the address rule; the
        // first failure shows a toast and stops.
        if (TextUtils.isEmpty(id_card_front)) {
            showToast("请上传身份证正面照片");
            return;
        }
        // The name is checked here before the boxes are read, so it reflects whether front
        // recognition stored a name.
        if (TextUtils.isEmpty(name)) {
            showToast("请上传身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(id_card_back)) {
            showToast("请上传身份证反面照片");
            return;
        }

        name = et_auditinfo_name.getText().toString().trim();
        id_card_no = et_auditinfo_id_card_no.getText().toString().trim();
        user_address = et_auditinfo_address.getText().toString().trim();
        jzzNum = et_auditinfo_resident_no.getText().toString().trim();
        jzzAddres = et_auditinfo_resident_address.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            et_auditinfo_name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(id_card_no)) {
            showToast("请输入身份证号码");
            et_auditinfo_id_card_no.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(user_address)) {
            showToast("请输入住址");
            et_auditinfo_address.requestFocus();
            return;
        }
        // Both characters are required: an address such as 广东省深圳市南山区 passes, while 北京市朝阳区 fails
        // because it lacks 省.
        if (!user_address.contains("省") || !user_address.contains("市")) {
            showToast("住址需包含省、市");
            et_auditinfo_address.requestFocus();
            return;
        }
        // Residence fields are checked only while the section is visible; either check returning
        // true stops with a toast. When hidden, the box values are still read above and sent.
        if (layout_jjz.getVisibility() == View.VISIBLE) {
            if (StringVerifyUtils.isLetterDigit(jzzNum)) {
                showToast("请输入正确的居住证编号");
                return;
            } else if (StringVerifyUtils.isAddress(jzzAddres)) {
                showToast("请输入正确的居住证地址");
                return;
            }
        }
        // Submission needs a network and a positive answer in the dialog; the negative button only
        // closes it.
        if (BaseUtils.isNetWork(activity)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            //    设置Title的内容
            builder.setTitle("提示");
            //    设置Content来显示一个信息
            builder.setMessage("请确认身份信息无误");
            //    设置一个PositiveButton
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            });
            builder.setNegativeButton("取消", null);

            builder.show();


        } else {
            showToast("请检查网络");
        }


    }

    /**
     * 提交
     */
    void submit() {
        // Sends method=personal with the identity fields, upload paths and residence data; phone
        // is read from shared preferences under account, defaulting to an empty string.
        String url_idcard = AppConfig.truenametrue_apply;
        Map<String, String> map = new HashMap<>();
        String mobile = (String) SharedPreferencesUtil.getData("account", "");
        map.put("method", "personal");
        map.put("name", name);         //姓名
        map.put("gender", sex);         //性别
        map.put("address", user_address);         //个人地址
        map.put("id_card_no", id_card_no);         //身份证号码
        map.put("id_card_back", id_card_back);         //身份证反面
        map.put("id_card_front", id_card_front);         //身份证正面
        map.put("resident_no", jzzNum);         //居住证件号码
        map.put("resident_img", id_zjzz_back);         //居住证
        map.put("resident_address", jzzAddres);         //居住证地址
        map.put("phone", mobile);
        Xutils3Utils.POST(url_idcard, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String string) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // isErr 0 shows the server message and finishes the activity; any other value
                    // shows the message and passes code to executeErrCode.
                    if (jsonObject.getInt("isErr") == 0) {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        activity.finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(activity, code);
                    }
                } catch (JSONException e) {
                    showToast("加载失败，请稍候再试");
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
     * The step is captured when the upload starts, so the result lands in the slot chosen then;
     * state is only logged. The file is posted with an empty parameter map.
     */
    void upoadfile(final String iconPath, String state) {
        Log.e(TAG, "跳转起点 =" + state);
        final int uploadStep = step;
        if (BaseUtils.isNetWork(activity)) {
            showLoading2("加载中");
            String url_image = AppConfig.truenametruename_upload;
            Map<String, String> map = new HashMap<>();
            Xutils3Utils.POSTFile(iconPath, url_image, map, new Xutils3CallBack() {
                @Override
                public void callback_onSuccess(String string) {
                    dismissProgressDialog();
                    Log.e(TAG, "返回  " + string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // On isErr 0 the returned data.path is stored in the captured slot and
                        // displayed from AppConfig.url + path; step 1 also fills the three edit
                        // boxes from the OCR fields.
                        if (jsonObject.getInt("isErr") == 0) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String path = jsonObject1.getString("path");
                            if (uploadStep == 1) {
                                id_card_front = path;
                                Log.e(TAG, "name  " + name);
                                Log.e(TAG, "id_card_no  " + id_card_no);
                                Log.e(TAG, "sex  " + sex);
                                Log.e(TAG, "user_birthday  " + user_birthday);
                                Log.e(TAG, "user_address  " + user_address);
                                et_auditinfo_name.setText("" + name);
                                et_auditinfo_id_card_no.setText("" + id_card_no);
                                et_auditinfo_address.setText("" + user_address);

                                ImageLoader.getInstance().displayImage(AppConfig.url + path, img_qmhz_1);

                            } else if (uploadStep == 2) {
                                id_card_back = path;
                                Log.d(TAG, "图片路径" + AppConfig.url + path);
                                ImageLoader.getInstance().displayImage(AppConfig.url + path, img_qmhz_2);
                            } else if (uploadStep == 3) {
                                id_zjzz_back = path;
                                ImageLoader.getInstance().displayImage(AppConfig.url + path, img_jjz_1);

                            }
                        } else {
                            // Server errors show the message and hand the code to executeErrCode;
                            // the slot keeps its previous value.
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            String code = jsonObject.getString("code");
                            executeErrCode(activity, code);
                        }
                    } catch (JSONException e) {
                        showToast("上传失败，请稍候再试");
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
        } else {
            showToast("请检查网络");
        }
    }


    /**
     * Set only in jiaoyan from the residence boxes and sent by submit, which is reached only after
     * jiaoyan has assigned them.
     */
    String jzzNum, jzzAddres;
}
