/*
 * Collects the images and fields for a company certification step, then forwards them to
 * CBCCertificateInvoiceActivity. The two ID card sides are shot through the OCR camera screen. A
 * third image is shot through TakePhoto after storage permissions are granted. Every shot is
 * shrunk with Luban and posted to the upload endpoint, and the returned server path is stored in
 * the slot chosen by the type field. A front-side upload also fetches a Baidu OAuth token and runs
 * ID card OCR, which fills the name, number and address fields. The state needed by
 * onActivityResult after recreation is saved and restored, and a Constant.CBCSubmit broadcast
 * closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZBean;
import com.talmevan.vehiclemanagement.base.BasePhotoActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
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
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class CBCIdentificationCompanyActivity extends BasePhotoActivity {
    /**
     * Request code for CameraActivity; onActivityResult handles a result only when it comes back
     * with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    String TAG="CBCIdentificationActivity";
    ImageView back;
    TextView cbc_step_btn;
    ImageView img_sfz_2;
    ImageView img_sfz_1;
    TextView et_name;
    TextView et_id_card_no;
    ImageView check_jjz;
    TextView et_address;
    LinearLayout layout_jjz;
    ImageView img_jjz_1;
    TextView et_auditinfo_resident_no;
    View rootview;
    /**
     * Selects the slot for the next upload: 1 is the card front, 2 is the back and 3 is the
     * img_jjz_1 image. onClick sets it before each capture, and it is saved across recreation.
     */
    int type=1;
    /**
     * Output file handed to CameraActivity and read again in onActivityResult, so it has to
     * survive the activity being recreated while the camera is in front.
     */
    File filesfz1=null;
    /**
     * The image slots hold server-relative paths. They are prefixed with AppConfig.url for display
     * and forwarded as extras on the next step.
     */
    String id_card_front="";
    String id_card_back="";
    String resident_front="";
    String resident_no="";
    String resident_address="";
    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private Uri imageUri;
    int REQUEST_PERMISSIONS=100;
    /**
     * Filled by getbaidutoken and sent by checkidcard, which runs only from the token's success
     * callback.
     */
    String baiduaccess_token="";
    TextView et_auditinfo_resident_address;
    LinearLayout ll_jzz;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls have to stay paired.
     */
    CBCSubmit cBCSubmit=new CBCSubmit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture file and the slot type saved in onSaveInstanceState. Without this,
        // a camera result arriving after recreation would find filesfz1 null and type reset to 1.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("filesfz1");
            if (savedPath != null) {
                filesfz1 = new File(savedPath);
            }
            type = savedInstanceState.getInt("type", type);
        }
        // Listens for the submit broadcast for this activity's whole lifetime, so a later step can
        // close this screen.
        registerReceiver(cBCSubmit, new IntentFilter(Constant.CBCSubmit));
        setContentView(R.layout.activity_cbcidentification_company);
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_cbcidentification_company, null);
        initview();
    }

    @Override
    public void findviewWithId() {
         back=(ImageView) this.findViewById(R.id.back);
         img_sfz_2=(ImageView) this.findViewById(R.id.img_sfz_2);
         img_sfz_1=(ImageView) this.findViewById(R.id.img_sfz_1);
         et_name=(TextView) this.findViewById(R.id.et_name);
         et_id_card_no=(TextView) this.findViewById(R.id.et_id_card_no);
         et_address=(TextView) this.findViewById(R.id.et_address);
        layout_jjz=(LinearLayout)this.findViewById(R.id.layout_jjz);
          img_jjz_1=(ImageView) this.findViewById(R.id.img_jjz_1);
          et_auditinfo_resident_no=(TextView) this.findViewById(R.id.et_auditinfo_resident_no);
          cbc_step_btn=(TextView)this.findViewById(R.id.cbc_step_btn);
        et_auditinfo_resident_address=(TextView) this.findViewById(R.id.et_auditinfo_resident_address);
        ll_jzz=(LinearLayout) this.findViewById(R.id.ll_jzz);
    }

    @Override
    public void initListener() {
        // Every click is routed to onClick, which dispatches on the view id.
        back.setOnClickListener(this);
        cbc_step_btn.setOnClickListener(this);
        img_sfz_1.setOnClickListener(this);
        img_sfz_2.setOnClickListener(this);
        img_jjz_1.setOnClickListener(this);
    }

    @Override
    public void initdata() {

         // takePhoto must exist before openbuttom can run, so it is built first.
         initTakePhoto();
        // Cached values are read with an empty-string default. id_card_no and the three image
        // slots are seeded here, so "next" forwards earlier data even when nothing is retaken.
        String name=(String)SharedPreferencesUtil.getData("name","");
        id_card_no=(String)SharedPreferencesUtil.getData("id_card_no","");
        id_card_front=(String)SharedPreferencesUtil.getData("id_card_front","");
        id_card_back=(String)SharedPreferencesUtil.getData("id_card_back","");
        String phone=(String)SharedPreferencesUtil.getData("phone","");
        String address=(String)SharedPreferencesUtil.getData("address","");
        resident_no=(String)SharedPreferencesUtil.getData("resident_no","");
        resident_address=(String)SharedPreferencesUtil.getData("resident_address","");
        String resident_img=(String)SharedPreferencesUtil.getData("resident_img","");
        // The img_jjz_1 slot starts from the stored resident_img. A type 3 upload later overwrites
        // resident_front, not company_img.
        resident_front=resident_img;
        // The company name and company number come from the "bean" extra of the launching intent,
        // not from preferences.
        SMRZBean bean=(SMRZBean)getIntent().getSerializableExtra("bean");
        String company_img=(String)SharedPreferencesUtil.getData("company_img","");
        String company_address=(String)SharedPreferencesUtil.getData("company_address","");

        et_name.setText(StringVerifyUtils.isNullTo(bean.getName()));
        // Both number fields show the company number, and both address fields show the cached
        // company_address.
        et_id_card_no.setText(StringVerifyUtils.isNullTo(bean.getCompany_no()));
        et_address.setText(StringVerifyUtils.isNullTo(company_address));
        et_auditinfo_resident_no.setText(StringVerifyUtils.isNullTo(bean.getCompany_no()));
        et_auditinfo_resident_address.setText(StringVerifyUtils.isNullTo(company_address));
        // Each image is loaded only when its stored path is non-empty. Otherwise the layout's
        // placeholder stays.
        if(!TextUtils.isEmpty(id_card_front)){
            ImageLoader.getInstance().displayImage(AppConfig.url+id_card_front,img_sfz_1);
        }
        if(!TextUtils.isEmpty(id_card_back)){
            ImageLoader.getInstance().displayImage(AppConfig.url+id_card_back,img_sfz_2);
        }
        if(!TextUtils.isEmpty(company_img)){
            ImageLoader.getInstance().displayImage(AppConfig.url+company_img,img_jjz_1);
        }

        // The ll_jzz block is hidden when no resident_address was cached.
        if(TextUtils.isEmpty(resident_address)){
            ll_jzz.setVisibility(View.GONE);
        }

        String status=(String)SharedPreferencesUtil.getData("status","");
        // When status equals "未审核" (case-insensitive), the three text fields are disabled and the
        // click listeners on the two ID images are removed. img_jjz_1 stays clickable.
        if(!TextUtils.isEmpty(status))
        if(status.equalsIgnoreCase("未审核")){
            et_name.setEnabled(false);
            et_id_card_no.setEnabled(false);
            et_address.setEnabled(false);
            img_sfz_1.setOnClickListener(null);
            img_sfz_2.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Toggles layout_jjz and swaps the check icon to match its new visibility.
            case R.id.check_jjz:
                if(layout_jjz.getVisibility()==View.VISIBLE){
                    layout_jjz.setVisibility(View.GONE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_selectno);
                }else {
                    layout_jjz.setVisibility(View.VISIBLE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_select);
                }
                break;
            case R.id.img_sfz_1:
                // type is set before launching so the later upload lands in the front slot. Each
                // capture gets a fresh random file name in the app's files directory, so an
                // earlier capture is never overwritten.
                type=1;
                filesfz1=new File(getFilesDir(),UUID.randomUUID().toString()+"pic.jpg");
                Intent intent = new Intent(CBCIdentificationCompanyActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        filesfz1.getAbsolutePath());
                // CameraActivity returns this contentType, and onActivityResult branches on it to
                // tell front from back.
                intent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.img_sfz_2:
                type=2;
                filesfz1=new File(getFilesDir(),UUID.randomUUID().toString()+"pic.jpg");
                Intent intent2 = new Intent(CBCIdentificationCompanyActivity.this, CameraActivity.class);
                intent2.putExtra("outputFilePath",
                        filesfz1.getAbsolutePath());
                intent2.putExtra("contentType",
                        "IDCardBack");
                startActivityForResult(intent2, REQUEST_CODE_CAMERA);
                break;
            case R.id.img_jjz_1:
                // This slot uses TakePhoto, not CameraActivity. From API 23 the storage
                // permissions are checked first, and capture starts only once both are granted.
                type=3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions();
                } else {
                    openbuttom();
                }
                break;
            case R.id.cbc_step_btn:
                // Reuses the incoming intent so its extras, such as bean and fbc_id, travel on to
                // the next screen along with the collected fields.
                Intent intent1=getIntent();
                intent1.putExtra("resident_img",resident_front);
                intent1.putExtra("resident_address",resident_address);
                intent1.putExtra("resident_no",resident_no);
                intent1.putExtra("id_card_no",id_card_no);
                intent1.putExtra("id_card_front",id_card_front);
                intent1.putExtra("id_card_back",id_card_back);
                // fbc_id becomes "0" when it is missing or empty, so the next screen always
                // receives a value.
                if(TextUtils.isEmpty(intent1.getStringExtra("fbc_id"))){
                    intent1.putExtra("fbc_id","0");
                }
                intent1.setClass(CBCIdentificationCompanyActivity.this,CBCCertificateInvoiceActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 200 on request 200 is passed on to this screen's caller, and the screen closes.
        if(requestCode==200&&resultCode==200){
          setResult(200);
          this.finish();
        }
        // The area-picker result is only logged; province, city and district are not stored.
        if(requestCode==567&&resultCode==567){
            if(data!=null){
                String province=data.getStringExtra("province");
                String city=data.getStringExtra("city");
                String district=data.getStringExtra("district");

                Log.e(TAG,"province "+province);
                Log.e(TAG,"city "+city);
                Log.e(TAG,"district "+district);
            }

        }
        // Both checks must pass. A cancelled camera or a null data intent leaves every slot
        // unchanged.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String contentType = data.getStringExtra("contentType");

                // The photo is read from filesfz1, the path passed in the launch intent, not from
                // anything inside data.
                String filePath = filesfz1.getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        List<File> files=new ArrayList<>();
                         files.add(filesfz1);
                        Log.e(TAG,"鲁班压缩前  "+filesfz1.length());
                        // Luban skips compressing files under the ignoreBy threshold and writes
                        // its output to FileUtil.getPath(). Each output reaches upoadfile through
                        // onSuccess, and the upload slot is whatever type holds at that moment.
                        Luban.with(this)
                                .load(files)                     //传人要压缩的图片列表
                                .ignoreBy(100)                                  //忽略不压缩图片的大小
                                .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                                .setFocusAlpha(false)                            //设置是否保留透明通道
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        // Empty paths and GIF files are filtered out, so only
                                        // still images are compressed.
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })                                  //设置压缩过滤器
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        try {
                                            MessageDigest md = MessageDigest.getInstance("MD5");
                                            md.update(filePath.getBytes());
                                            // Names the output after the MD5 of the source path.
                                            // The same input path always gives the same name, so
                                            // compressing again replaces the earlier output.
                                            // signum 1 keeps the 128-bit digest positive, and in
                                            // base 32 it needs at most 26 digits.
                                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                        return "";
                                    }
                                })                                  //文件命名
                                .setCompressListener(new OnCompressListener() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                      upoadfile(file.getAbsolutePath());

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A compression failure only shows a toast. The slot and
                                        // its preview keep their old values.
                                        showToast("请重新上传图片");
                                    }
                                })      //设置压缩回调监听
                                .launch();
                    } else if ("IDCardBack".equals(contentType)) {

                        // Same pipeline as the front side. Only a type 1 upload goes on to OCR, so
                        // the back image is just stored.
                        List<File> files=new ArrayList<>();
                        files.add(filesfz1);
                        Log.e(TAG,"鲁班压缩前  "+filesfz1.length());
                        Luban.with(this)
                                .load(files)                     //传人要压缩的图片列表
                                .ignoreBy(100)                                  //忽略不压缩图片的大小
                                .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                                .setFocusAlpha(false)                            //设置是否保留透明通道
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })                                  //设置压缩过滤器
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        try {
                                            MessageDigest md = MessageDigest.getInstance("MD5");
                                            md.update(filePath.getBytes());
                                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                        return "";
                                    }
                                })                                  //文件命名
                                .setCompressListener(new OnCompressListener() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        upoadfile(file.getAbsolutePath());

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showToast("请重新上传图片");
                                    }
                                })      //设置压缩回调监听
                                .launch();
                    }
                }
            }

        }


        // Runs after the branches above for every request code, so the base class also sees each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Starts capture at once when both storage permissions are already granted. Otherwise it asks
     * for both, and onRequestPermissionsResult continues the flow.
     */
    private void requestPermissions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capture starts only when both requested permissions come back granted. A denial does
        // nothing and shows no message.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openbuttom();

            }
        }
    }

    void openbuttom(){
        // Capture needs mounted external storage for the target file. If none is mounted, a toast
        // is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageUri = getImageCropUri();
            takePhoto.onPickFromCapture(imageUri);
        } else {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The raw capture has its orientation fixed, is scaled and size-compressed by FileUtil,
        // and then goes through Luban before upload.
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        Log.e(TAG,"iconPath  "+iconPath);
        try {
            File fileimg1= FileUtil.sizeCompress(FileUtil.getimage(iconPath,800.0f,600.0f));
            // A null result from the FileUtil steps, or any exception thrown while preparing, ends
            // in the same retry toast with no upload.
            if(fileimg1!=null){
                List<File> files=new ArrayList<>();
                files.add(fileimg1);
                Log.e(TAG,"鲁班压缩前  "+fileimg1.length());
                Luban.with(this)
                        .load(files)                     //传人要压缩的图片列表
                        .ignoreBy(100)                                  //忽略不压缩图片的大小
                        .setTargetDir(FileUtil.getPath())                        //设置压缩后文件存储位置
                        .setFocusAlpha(false)                            //设置是否保留透明通道
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })                                  //设置压缩过滤器
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                try {
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                return "";
                            }
                        })                                  //文件命名
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                upoadfile(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("请重新上传图片");
                            }
                        })      //设置压缩回调监听
                        .launch();
            }else {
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
    private void initTakePhoto() {
        // Output of each capture is capped at 50 * 1024 = 51200 bytes and 800 pixels. cropOptions
        // asks for a 1:1 aspect and does not use TakePhoto's own crop.
        takePhoto = getTakePhoto();
        cropOptions = new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setWithOwnCrop(false)
                .create();

        compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(compressConfig, true);
    }
    private Uri getImageCropUri() {
        // Each temp file is named from the current time in milliseconds under a temp folder. The
        // folder is created on first use, since the capture can't write into a missing directory.
        File file = new File(ContextUtil.picturePath, "/temp/"+System.currentTimeMillis()+".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }


    /**
     * Posts one local file to the upload endpoint and stores the returned server path in the slot
     * chosen by type. A type 1 upload then starts OCR on the same local file.
     */
    void upoadfile(final String iconPath){
        // type is captured at call time, so a response arriving after another image was tapped
        // still lands in the slot it was started for.
        final int uploadType=type;
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        // The progress dialog is dismissed in the success, error and finished callbacks, so it
        // closes whichever path runs.
        Xutils3Utils.POSTFile(iconPath, AppConfig.truenametruename_upload, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG,"返回  "+s);
            try {
                JSONObject object=new JSONObject(s);
                int isErr=object.getInt("isErr");
                if(isErr==0){
                    JSONObject jsonObject=object.getJSONObject("data");
                    // getString throws if data or path is missing. The catch below shows a toast,
                    // and the slot stays unchanged.
                    String path=jsonObject.getString("path");
                    if(uploadType==1){
                        id_card_front=path;
                        ImageLoader.getInstance().displayImage(AppConfig.url+path,img_sfz_1);
                        // OCR reads the local compressed file, not the uploaded copy.
                        getbaidutoken(new File(iconPath));
                    }else if(uploadType==2){
                        id_card_back=path;
                        ImageLoader.getInstance().displayImage(AppConfig.url+path,img_sfz_2);
                    }
                    else if(uploadType==3){
                        resident_front=path;
                        ImageLoader.getInstance().displayImage(AppConfig.url+path,img_jjz_1);
                    }
                }else {
                    // When isErr is nonzero, the server's msg is shown and its code is handed to
                    // executeErrCode. If either key is missing, getString throws and the catch
                    // shows the generic failure toast.
                    String msg=object.getString("msg");
                    showToast(msg);
                    String code=object.getString("code");
                    executeErrCode(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("上传失败，请稍候再试");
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
   * Asks Baidu OAuth for a token with the client_credentials grant, then chains checkidcard on
   * success. A network error or cancellation only closes the dialog, so OCR is skipped without a
   * message.
   */
  void getbaidutoken(final File imagefile){
      if(!BaseUtils.isNetWork(this)){
          showToast("请检查网络");
          return;
      }
      showLoading2("加载中");
     RequestParams params = new RequestParams(AppConfig.baiduurl + "/oauth/2.0/token");
      params.addBodyParameter("grant_type", "client_credentials");
      params.addBodyParameter("client_id", "YOUR_BAIDU_CLIENT_ID");
      params.addBodyParameter("client_secret", "YOUR_BAIDU_CLIENT_SECRET");
      org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
          @Override
          public void onSuccess(String s) {
              dismissProgressDialog();
              Log.e(TAG,"GetBaiduToken");
              try {
                  JSONObject object=new JSONObject(s);
                  // getString throws if the response has no access_token. OCR then never runs and
                  // a toast is shown.
                  baiduaccess_token=object.getString("access_token");
                  checkidcard(imagefile);
              } catch (JSONException e) {
                  e.printStackTrace();
                  showToast("加载失败，请稍候再试");
              }
          }

          @Override
          public void onError(Throwable throwable, boolean b) {
              Log.e(TAG,"s onError   "+b);
              dismissProgressDialog();
          }

          @Override
          public void onCancelled(Callback.CancelledException e) {
              Log.e(TAG,"s onCancelled  ");
              dismissProgressDialog();
          }

          @Override
          public void onFinished() {
              Log.e(TAG,"s onFinished  ");
              dismissProgressDialog();
          }
      });

  }
    /**
     * Encodes the bitmap as a JPEG at quality 40 and returns it in Base64. Base64.DEFAULT breaks
     * the output into lines.
     */
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    /**
     * Sends the decoded image to Baidu's ID card OCR as the front side and fills the name, number
     * and address fields from the reply.
     */
    void checkidcard(File imagefile){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        // The image file is decoded into a bitmap and then encoded to Base64 for the image body
        // field.
        Bitmap bitmap= BitmapFactory.decodeFile(imagefile.getAbsolutePath());
        String image =Bitmap2StrByBase64(bitmap);
        StringBuilder param=new StringBuilder();
        try {
            // The token goes both in the URL-encoded query string and in the body. UTF-8 is always
            // supported in Java, so the catch is not expected to run.
            param.append("access_token"+"="+URLEncoder.encode(baiduaccess_token,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(AppConfig.baiduurl + "/rest/2.0/ocr/v1/idcard?"+param.toString());
        params.addBodyParameter("access_token",baiduaccess_token);
        params.addBodyParameter("detect_direction", "false");
        params.addBodyParameter("id_card_side", "front");
        params.addBodyParameter("image", image);
        params.addBodyParameter("detect_risk", "false");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG,"BaiduIDCard    "+s);
                try {
                    JSONObject object=new JSONObject(s);
                    // A reply that carries error_code counts as failed recognition. The front slot
                    // is cleared and its placeholder restored, so "next" forwards no front image
                    // until the user retakes it.
                    if(object.has("error_code")){
                        showToast("身份证识别失败，请重新上传身份证正面照片");
                        id_card_front="";
                        img_sfz_1.setImageResource(R.drawable.img_sfz_zm);
                        et_name.setText("");
                        et_id_card_no.setText("");
                        et_address.setText("");
                    }else {
                        // The fields are read from words_result under the keys "姓名", "公民身份号码" and
                        // "住址", each from its "words" value. If any key is missing, the catch
                        // below runs the same reset as an error reply.
                        JSONObject jsonObject=object.getJSONObject("words_result");
                        name=jsonObject.getJSONObject("姓名").getString("words");
                        id_card_no=jsonObject.getJSONObject("公民身份号码").getString("words");
                        address=jsonObject.getJSONObject("住址").getString("words");
                        Log.e(TAG,"name  "+name);
                        Log.e(TAG,"id_card_no  "+id_card_no);
                        Log.e(TAG,"address  "+address);
                        et_name.setText(name);
                        et_id_card_no.setText(id_card_no);
                        et_address.setText(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("身份证识别失败，请重新上传身份证正面照片");
                    id_card_front="";
                    img_sfz_1.setImageResource(R.drawable.img_sfz_zm);
                    et_name.setText("");
                    et_id_card_no.setText("");
                    et_address.setText("");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG,"s onError   "+b);
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG,"s onCancelled  ");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG,"s onFinished  ");
                dismissProgressDialog();
            }
        });
    }
    /**
     * Filled by OCR. id_card_no is also seeded in initdata and forwarded when the user goes to the
     * next step.
     */
    String name="";
    String id_card_no="";
    String address="";


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture file and the slot type so onCreate can restore them if the system
        // recreates this screen while the camera is open.
        if (filesfz1 != null) {
            outState.putString("filesfz1", filesfz1.getAbsolutePath());
        }
        outState.putInt("type", type);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(cBCSubmit);
        super.onDestroy();
    }
    /**
     * Finishes this screen whenever the Constant.CBCSubmit broadcast arrives, whatever the intent
     * carries.
     */
    class  CBCSubmit extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            CBCIdentificationCompanyActivity.this.finish();
        }
    }
}
