/*
 * Collects identity details for an application: ID-card front and back photos, a resident-permit
 * photo, and an optional operating company. Values saved in SharedPreferences prefill the form.
 * Tapping an ID-card image opens the OCR camera screen, whose photo is compressed with Luban and
 * uploaded. A front-side upload then fetches an access token and runs ID-card recognition to fill
 * in name, ID number and address. The shared field type decides which slot an upload reply fills,
 * and initCompany fills items1, allBean and companyBean, which the company dialog reads. The next
 * button forwards the collected server paths in the launching Intent, and a CBCSubmit broadcast
 * closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.CompanyBean;
import com.talmevan.vehiclemanagement.base.BasePhotoActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.FileUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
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
 * The base class supplies the photo helper (getTakePhoto, takeSuccess), the loading dialog and
 * showToast; onClick handles taps from every view registered in initListener.
 */
public class CBCIdentificationActivity extends BasePhotoActivity {
    ImageView back,img_sfz_2,img_sfz_1,img_jjz_1,check_jjz,check_or_operating;
    TextView et_name,et_id_card_no,et_address,et_auditinfo_resident_no,cbc_step_btn,et_auditinfo_resident_address,chooseCompany,tvqy;
    LinearLayout layout_jjz,ll_jzz,ll_company_selcet;
    View rootview;
    String TAG = "CBCIdentificationActivity";
    /**
     * Which picker is active: 1 is the ID front, 2 the ID back, 3 the resident image. It is
     * written into the saved-instance Bundle so a photo result after the activity is recreated
     * still lands in the right slot.
     */
    int type = 1;
    /**
     * Target file the OCR camera writes into; it is recreated with a random name on each ID-card
     * tap and read again in onActivityResult, so it must survive recreation (see
     * onSaveInstanceState).
     */
    File filesfz1 = null;
    /**
     * Server-relative image paths and recognised text; empty means not yet provided, and the path
     * fields are forwarded as Intent extras when the user moves on.
     */
    String id_card_front = "",id_card_back = "",resident_front = "",resident_no = "",resident_address = "", name = "",id_card_no = "",address = "";
    private TakePhoto takePhoto;
    private Uri imageUri;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    /**
     * Set to 1 in initCompany only when a stored company number exists; the company list and the
     * dialog are then reduced to that one company.
     */
    int isOperating = 0;//是否营运车辆，0否
    private static final int REQUEST_CODE_CAMERA = 102;
    CompanyBean companyBean;
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired on the
     * same instance.
     */
    CBCSubmit cBCSubmit=new CBCSubmit();
    /**
     * Parsed company list in server order; dialog index k maps to allBean.get(k) only while
     * isOperating is 0.
     */
    List<CompanyBean> allBean = new ArrayList<>();
    String company_name;
    String company_no;
  /**
   * State of the operating-vehicle checkbox, 1 when checked: it makes a company choice required on
   * the next button and is stored under "isOperating" for later screens.
   */
  int   isStyle = 0;
   /**
    * Request code matched in onRequestPermissionsResult to resume opening the resident-image
    * capture.
    */
   int REQUEST_PERMISSIONS = 100;
   /**
    * Labels for the company dialog; it stays null until the company list request succeeds.
    */
   private String[] items1;
   /**
    * Filled by getbaidutoken and read by checkidcard, which is only called after the token has
    * been stored.
    */
   String baiduaccess_token = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is restored before the layout is built so a pending camera result still
        // finds its output file and picker type.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("filesfz1");
            if (savedPath != null) {
                filesfz1 = new File(savedPath);
            }
            type = savedInstanceState.getInt("type", type);
        }
        // Any broadcast with the Constant.CBCSubmit action finishes this screen through the inner
        // receiver.
        registerReceiver(cBCSubmit, new IntentFilter(Constant.CBCSubmit));
        setContentView(R.layout.activity_cbcidentification);
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_cbcidentification, null);
        initview();
    }
    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        img_sfz_2 = (ImageView) findViewById(R.id.img_sfz_2);
        img_sfz_1 = (ImageView) findViewById(R.id.img_sfz_1);
        et_name = (TextView) findViewById(R.id.et_name);
        et_id_card_no = (TextView) findViewById(R.id.et_id_card_no);
        et_address = (TextView) findViewById(R.id.et_address);
        layout_jjz = (LinearLayout) findViewById(R.id.layout_jjz);
        img_jjz_1 = (ImageView) findViewById(R.id.img_jjz_1);
        et_auditinfo_resident_no = (TextView) findViewById(R.id.et_auditinfo_resident_no);
        cbc_step_btn = (TextView) findViewById(R.id.cbc_step_btn);
        et_auditinfo_resident_address = (TextView) findViewById(R.id.et_auditinfo_resident_address);
        ll_jzz = (LinearLayout) findViewById(R.id.ll_jzz);
        chooseCompany = (TextView) findViewById(R.id.choose_company);
        ll_company_selcet = (LinearLayout) findViewById(R.id.ll_company_selcet);
        check_or_operating = (ImageView) findViewById(R.id.check_or_operating);
        tvqy = (TextView) findViewById(R.id.tv_qy);
    }
    @Override
    public void initListener() {
        // Every tap goes to onClick below; initdata may later remove the ID-card image listeners
        // again when the stored status locks them.
        back.setOnClickListener(this);
        cbc_step_btn.setOnClickListener(this);
        chooseCompany.setOnClickListener(this);
        check_or_operating.setOnClickListener(this);
        img_sfz_1.setOnClickListener(this);
        img_sfz_2.setOnClickListener(this);
        img_jjz_1.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // initTakePhoto runs first so takePhoto exists before any resident-image capture, and
        // initCompany starts its request asynchronously while the form is filled.
        initTakePhoto();
        initCompany();
        // These values come from SharedPreferences, presumably stored by an earlier step; an
        // absent key yields the "" default, so the fields start empty.
        String name = (String) SharedPreferencesUtil.getData("name", "");
        id_card_no = (String) SharedPreferencesUtil.getData("id_card_no", "");
        id_card_front = (String) SharedPreferencesUtil.getData("id_card_front", "");
        id_card_back = (String) SharedPreferencesUtil.getData("id_card_back", "");
        String name1 = (String) SharedPreferencesUtil.getData("phone", "");//手机号码
       String address = (String) SharedPreferencesUtil.getData("address", "");
        resident_no = (String) SharedPreferencesUtil.getData("resident_no", "");
        resident_address = (String) SharedPreferencesUtil.getData("resident_address", "");
        String resident_img = (String) SharedPreferencesUtil.getData("resident_img", "");
        resident_front = resident_img;
        et_name.setText(name);
        et_id_card_no.setText(id_card_no);
        et_address.setText(address);
        // Stored image paths are relative to the server, so AppConfig.url is prefixed; an empty
        // path leaves the layout's placeholder image.
        if (!TextUtils.isEmpty(id_card_front)) {
            ImageLoader.getInstance().displayImage(AppConfig.url + id_card_front, img_sfz_1);
        }
        if (!TextUtils.isEmpty(id_card_back)) {
            ImageLoader.getInstance().displayImage(AppConfig.url + id_card_back, img_sfz_2);
        }
        if (!TextUtils.isEmpty(resident_img)) {
            ImageLoader.getInstance().displayImage(AppConfig.url + resident_img, img_jjz_1);
        }
        et_auditinfo_resident_address.setText(resident_address);
        et_auditinfo_resident_no.setText(resident_no);
        // With no stored resident address the resident section is hidden, even when a resident
        // number or image exists.
        if (TextUtils.isEmpty(resident_address)) {
            ll_jzz.setVisibility(View.GONE);
        }
        // Status "未审核" locks the name, ID number and address fields and removes the ID-card tap
        // handlers; the resident image stays tappable.
        String type = (String) SharedPreferencesUtil.getData("status", "");
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("未审核")) {
            et_name.setEnabled(false);
            et_id_card_no.setEnabled(false);
            et_address.setEnabled(false);
            img_sfz_1.setOnClickListener(null);
            img_sfz_2.setOnClickListener(null);
        }
    }

    //获取运营公司信息
    private void initCompany() {
        // The literal string "null" is treated the same as an empty value. For example, "null"
        // leaves isOperating at 0 and requests the full list, while "A01" sets both flags to 1 and
        // sends company_no as a filter.
        company_no = (String) SharedPreferencesUtil.getData("company_nos", "");
        Log.e(TAG, "company_no 1" + company_no);
        if (!company_no.equals("null") && company_no.length() != 0){
            // Starting with isStyle 1 marks the vehicle as operating, so the next button will
            // require a company name.
            isStyle = 1;
            isOperating = 1;
            Log.e(TAG, "company_no 2" + (company_no == "null"));
            Log.e(TAG, "company_no 3" + (company_no == ""));
            Log.e(TAG, "company_no 4" + (company_no.isEmpty()));
        }
        String url = AppConfig.get_company_list;
        Map<String, String> map = new HashMap<>();
        // The filter is added only for a stored company number; otherwise the map is empty and all
        // companies are requested.
        if (isOperating == 1){
            Log.e(TAG, "");
            map.put("company_no", company_no);
        }
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {

            @Override
            public void callback_onSuccess(String s) {
                JSONObject json;
                try {
                    Log.e(TAG, "s =====" + s);
                    json = new JSONObject(s);
                    // Only isErr 0 is handled; any other value or a network error leaves allBean
                    // empty and items1 unchanged.
                    int i = json.getInt("isErr");
                    Log.e(TAG, "isErr =" + i);
                    if (i == 0) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Gson maps each element of the data array to a CompanyBean through the
                        // TypeToken, keeping the server order.
                        allBean = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CompanyBean>>() {
                        }.getType());//解析
                        // companyBean ends on the last entry.
                        items1 = new String[allBean.size()];
                        // Builds items1 in the same order as allBean so the dialog's which index
                        // selects the matching bean.
                        for (int k = 0; k<allBean.size(); k++){
                            companyBean = allBean.get(k);
                            company_name = companyBean.getCompany_name();
                            Log.e(TAG, "营运公司列表 =" + company_name);
                            items1[k] = company_name;
                        }
                        // With a stored company, the labels shrink to a single entry, the text is
                        // filled in so the next button passes its check, and the company details
                        // are written straight to preferences without any user choice.
                        if (isOperating == 1){
                            company_name = companyBean.getCompany_name();
                            items1 = new String[]{
                                    companyBean.getCompany_name(),
                            };
                            chooseCompany.setText(company_name);
                            SharedPreferencesUtil.putData("isOperating", isOperating);
                            SharedPreferencesUtil.putData("Company_no", companyBean.getCompany_no());
                            SharedPreferencesUtil.putData("Corporate_name", companyBean.getCompany_name());
                            SharedPreferencesUtil.putData("Company_address", companyBean.getCompany_address());
                            SharedPreferencesUtil.putData("Company_img", companyBean.getCompany_img());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored here, so the company dialog keeps whatever labels it
            // had before.
            @Override
            public void callback_onError(Throwable throwable, boolean b) {

            }

            @Override
            public void callback_onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case is keyed by view id; ids with no case, such as the name field, do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cbc_step_btn:
                // The company is only required while the operating checkbox is on; the check is on
                // the displayed text, not on stored preferences.
                if ((isStyle == 1) && (chooseCompany.getText().toString().trim().isEmpty())){
                    showToast("请选择营运企业");
                }else {
                    // isStyle is stored under the key "isOperating", so later screens see the
                    // checkbox state rather than the initCompany flag.
                    SharedPreferencesUtil.putData("isOperating", isStyle);
                    getIntent().getBooleanExtra("gbc", false);
                    // The launching Intent is reused, so extras supplied by the caller, such as
                    // fbc_id, travel on to the next screen alongside the image paths.
                    Intent intent = getIntent();
                    intent.putExtra("resident_img", resident_front);
                    intent.putExtra("resident_address", resident_address);
                    intent.putExtra("resident_no", resident_no);
                    intent.putExtra("id_card_no", id_card_no);
                    intent.putExtra("id_card_front", id_card_front);
                    intent.putExtra("id_card_back", id_card_back);
                    // A missing or empty fbc_id is sent as "0".
                    if (TextUtils.isEmpty(intent.getStringExtra("fbc_id")))
                        intent.putExtra("fbc_id", "0");
                    // setClass retargets the reused Intent from this activity to the next step.
                    intent.setClass(this, CBCCertificateInvoiceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_sfz_1:
                // type is set before the camera opens so the later upload reply is filed as the
                // front image.
                type = 1;
                // A fresh random name under the app's internal files directory avoids reusing an
                // earlier photo; the camera writes to outputFilePath and returns contentType in
                // its result.
                filesfz1 = new File(getFilesDir(), UUID.randomUUID().toString() + "pic.jpg");
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath", filesfz1.getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.img_sfz_2:
                type = 2;
                // Same flow as the front side with type 2 and contentType IDCardBack; no
                // recognition runs for the back.
                filesfz1 = new File(getFilesDir(), UUID.randomUUID().toString() + "pic.jpg");
                Intent intent1 = new Intent(this, CameraActivity.class);
                intent1.putExtra("outputFilePath", filesfz1.getAbsolutePath());
                intent1.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent1, REQUEST_CODE_CAMERA);
                break;

            case R.id.check_jjz:
                // Toggles the resident section and swaps the checkbox icon to match its
                // visibility.
                if (layout_jjz.getVisibility() == View.VISIBLE) {
                    layout_jjz.setVisibility(View.GONE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_selectno);
                } else {
                    layout_jjz.setVisibility(View.VISIBLE);
                    check_jjz.setImageResource(R.drawable.icon_jjz_select);
                }
                break;
            case R.id.img_jjz_1:
                // The resident image uses the TakePhoto capture rather than the OCR camera; on
                // Android M and later storage permissions are checked first.
                type = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions();
                } else {
                    openbuttom();
                }
                break;

            // Shows items1 as a single-choice list; each pick writes the chosen company's details
            // to preferences and closes the dialog.
            case R.id.choose_company:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择营运公司");
                // -1 means no entry is preselected.
                builder.setSingleChoiceItems(items1, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items1, which holds one entry when isOperating is 1.
                        String company = items1[which];
                        chooseCompany.setText(company + "");
                        // With a stored company, items1 has a single label, so companyBean is
                        // used; otherwise the bean at the same index in allBean matches the label.
                        CompanyBean picked = isOperating == 1 ? companyBean : allBean.get(which);
                        SharedPreferencesUtil.putData("Company_no", picked.getCompany_no());
                        SharedPreferencesUtil.putData("Corporate_name", picked.getCompany_name());
                        SharedPreferencesUtil.putData("Company_address", picked.getCompany_address());
                        SharedPreferencesUtil.putData("Company_img", picked.getCompany_img());
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.check_or_operating:
                // Checking shows the company row and a red hint that operating vehicles must name
                // a company; unchecking hides it and marks the field optional.
                if (isStyle == 0){
                    check_or_operating.setImageResource(R.drawable.icon_jjz_select);
                    isStyle = 1;
                    ll_company_selcet.setVisibility(View.VISIBLE);
                    tvqy.setText(Html.fromHtml("营运企业&nbsp;&nbsp;&nbsp;<font color=\"#cc0000\">(营运车辆必填,非营运车辆可不填)</font>"));
                } else{
                    check_or_operating.setImageResource(R.drawable.icon_jjz_selectno);
                    ll_company_selcet.setVisibility(View.GONE);
                    isStyle = 0;
                    tvqy.setText(Html.fromHtml("营运企业 (选填)"));
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 from request 200 is passed on to this screen's caller, and this screen
        // closes.
        if (requestCode==200 && resultCode == 200){
            setResult(200);
            finish();
        }
        // Request 567 only logs the returned province, city and district; nothing is stored.
        if (requestCode==567 && resultCode == 567){
            if (data!=null){
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String district = data.getStringExtra("district");
                Log.e(TAG,"province "+province);
                Log.e(TAG,"city "+city);
                Log.e(TAG,"district "+district);
            }
        }
        // The camera has already written its photo into filesfz1; the returned contentType selects
        // the branch, while the slot the upload fills comes from type.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                filesfz1.getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        final List<File> files = new ArrayList<File>();
                        files.add(filesfz1);
                        Log.e(TAG, "鲁班压缩前  " + filesfz1.length());
                        // Luban leaves files under 100 KB uncompressed (ignoreBy), writes output
                        // to FileUtil.getPath(), skips GIFs and empty paths, and hands the result
                        // to upoadfile; a compression error shows the retry toast.
                        Luban.with(this)
                                .load(files)
                                .ignoreBy(100)
                                .setTargetDir(FileUtil.getPath())
                                .setFocusAlpha(false)
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        // The output name is the MD5 of the source path in base 32
                                        // plus ".jpg", so the same source path always maps to the
                                        // same compressed file name.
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
                                }).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //上传文件
                                upoadfile(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("请重新上传图片");
                            }
                        }).launch();
                    } else if ("IDCardBack".equals(contentType)) {
                        // Identical pipeline to the front-side branch; the upload reply is filed
                        // by type, which is 2 for this tap.
                        final List<File> files = new ArrayList<File>();
                        files.add(filesfz1);
                        Log.e(TAG, "鲁班压缩前  " + filesfz1.length());
                        Luban.with(this)
                                .load(files)
                                .ignoreBy(100)
                                .setTargetDir(FileUtil.getPath())
                                .setFocusAlpha(false)
                                .filter(new CompressionPredicate() {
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
                                }).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //上传文件
                                upoadfile(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("请重新上传图片");
                            }
                        }).launch();
                    }
                }
            }
        }
        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both storage permissions must already be granted to capture at once; otherwise both are
     * requested and capture resumes from onRequestPermissionsResult.
     */
    private void requestPermissions() {
        int flag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int flag1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (flag == PackageManager.PERMISSION_GRANTED && flag1 == PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Capture opens only when the request code matches and exactly two results are both granted;
     * any denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        }

    }

    /**
     * Stops with a toast when external storage is not mounted; otherwise it asks TakePhoto to
     * capture into a new temporary file.
     */
    void openbuttom() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        imageUri = getImageCropUri();
        takePhoto.onPickFromCapture(imageUri);
    }

    /**
     * Reached after the resident-image capture, where type is 3, so the upload reply fills
     * resident_front.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        Log.e(TAG, "iconPath  " + iconPath);
        try {
            // The photo goes through FileUtil.getimage with 800 and 600 and then sizeCompress; a
            // null file or any exception shows the retry toast and nothing is uploaded.
            File file = FileUtil.sizeCompress(FileUtil.getimage(iconPath, 800, 600));
            if (file != null){
                final List<File> files = new ArrayList<File>();
                files.add(file);
                Log.e(TAG, "鲁班压缩前  " + file.length());
                // Same Luban pipeline as the camera results: files under 100 KB are left as they
                // are, and the renamed output is uploaded.
                Luban.with(this)
                        .load(files)
                        .ignoreBy(100)
                        .setTargetDir(FileUtil.getPath())
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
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
                        }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //上传文件
                        upoadfile(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("请重新上传图片");
                    }
                }).launch();
            }else {
                showToast("请重新上传图片");
            }

        }catch (Exception e){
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
     * Configures the shared TakePhoto instance once; the compress settings apply to every later
     * capture.
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        // Limits are 50 * 1024 = 51200 bytes and 800 pixels on the longer side.
        int maxSize = 50 * 1024;
        int width = 800;
        CompressConfig config = compressConfig = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width).create();
        takePhoto.onEnableCompress(config, true);
    }

    private Uri getImageCropUri() {
        // The temporary name uses the current time in milliseconds, and missing parent folders are
        // created before the URI is handed to TakePhoto.
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    void upoadfile(final String iconPath) {
        // Copies type at call time, because the user can tap another picker before the upload
        // replies.
        final int uploadType = type;
        // Without a network the upload is dropped with a toast and no spinner is shown.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenametruename_upload;
        HashMap<String, String> params = new HashMap<>();
        // Posts only the file with empty extra parameters; the reply's data.path is a
        // server-relative path that is later prefixed with AppConfig.url.
        Xutils3Utils.POSTFile(iconPath, url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String path = jsonObject1.getString("path");
                        // type was set when the picker opened (1 front, 2 back, 3 resident image).
                        // A reply is filed under the picker that was open when the upload started.
                        if (uploadType == 1) {
                            // The stored path replaces the previous one, and the image view
                            // reloads it from the server rather than from the local file.
                            id_card_front = path;
                            ImageLoader.getInstance().displayImage(AppConfig.url + id_card_front, img_sfz_1);
                            // Recognition reads the local compressed file, not the uploaded copy,
                            // and runs only for the front side.
                            getbaidutoken(new File(iconPath));
                        } else if (uploadType == 2) {
                            id_card_back = path;
                            ImageLoader.getInstance().displayImage(AppConfig.url + id_card_back, img_sfz_2);
                        } else if (uploadType == 3) {
                            resident_front = path;
                            ImageLoader.getInstance().displayImage(AppConfig.url + resident_front, img_jjz_1);
                        }
                    } else {
                        // On isErr other than 0 the server message is shown and its code is passed
                        // to executeErrCode.
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败，请稍候再试");
                }
            }

            // The loading dialog is dismissed in the error and finished callbacks as well as on
            // success.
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
     * Gets an access token with the client_credentials grant; on success the token is stored in
     * baiduaccess_token and checkidcard runs on the same file. A failed request only logs the
     * error and closes the spinner.
     */
    void getbaidutoken(final File imagefile) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        RequestParams requestParams = new RequestParams(AppConfig.baiduurl + "/oauth/2.0/token");
        requestParams.addBodyParameter("grant_type", "client_credentials");
        requestParams.addBodyParameter("client_id", "YOUR_BAIDU_API_KEY");
        requestParams.addBodyParameter("client_secret", "YOUR_BAIDU_SECRET_KEY");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "GetBaiduToken    ");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply without access_token throws here, so recognition is skipped and a
                    // toast is shown.
                    baiduaccess_token = jsonObject.getString("access_token");
                    checkidcard(imagefile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "s onError   " + b);
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "s onCancelled  ");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 40 and returns Base64 with the DEFAULT flag, which
     * wraps lines.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = null;
        bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    /**
     * Decodes the local image, encodes it as Base64 and posts it with the token to the ID-card
     * recognition endpoint for the front side; the reply either fills the three text fields or
     * clears the front image.
     */
    void checkidcard(File imagefile) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
        String image = Bitmap2StrByBase64(bitmap);
        StringBuilder sb = new StringBuilder("");
        try {
            // The token is URL-encoded into the query string and is also sent unencoded as a body
            // field.
            sb.append("access_token=" + URLEncoder.encode(baiduaccess_token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams(AppConfig.baiduurl + "/rest/2.0/ocr/v1/idcard?" + sb.toString());
        requestParams.addBodyParameter("access_token", baiduaccess_token);
        requestParams.addBodyParameter("detect_direction", "false");
        requestParams.addBodyParameter("id_card_side", "front");
        requestParams.addBodyParameter("image", image);
        requestParams.addBodyParameter("detect_risk", "false");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "BaiduIDCard    " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply carrying error_code counts as a failed recognition: the front path
                    // is cleared, the placeholder image is restored and the three fields are
                    // emptied, so the user has to retake the front photo.
                    if (jsonObject.has("error_code")) {
                        showToast("身份证识别失败，请重新上传身份证正面照片");
                        id_card_front = "";
                        img_sfz_1.setImageResource(R.drawable.img_sfz_zm);
                        et_name.setText("");
                        et_id_card_no.setText("");
                        et_address.setText("");

                    } else {
                        // Reads the words value under the keys for name (姓名), ID number (公民身份号码)
                        // and address (住址); if any key is absent a JSONException is thrown and the
                        // catch below applies the same reset as a failed recognition.
                        JSONObject words_result = jsonObject.getJSONObject("words_result");
                        JSONObject name_ = words_result.getJSONObject("姓名");
                        name = name_.getString("words");
                        JSONObject id_card_no_ = words_result.getJSONObject("公民身份号码");
                        id_card_no = id_card_no_.getString("words");
                        JSONObject address_ = words_result.getJSONObject("住址");
                        address = address_.getString("words");
                        Log.e(TAG, "name  " + name);
                        Log.e(TAG, "id_card_no  " + id_card_no);
                        Log.e(TAG, "address  " + address);
                        et_name.setText(name);
                        et_id_card_no.setText(id_card_no);
                        et_address.setText(address);

                    }
                } catch (JSONException e) {
                    // Same reset as the error_code branch, so the front image and the recognised
                    // fields are always cleared together.
                    e.printStackTrace();
                    showToast("身份证识别失败，请重新上传身份证正面照片");
                    id_card_front = "";
                    img_sfz_1.setImageResource(R.drawable.img_sfz_zm);
                    et_name.setText("");
                    et_id_card_no.setText("");
                    et_address.setText("");

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "s onError   " + b);
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "s onCancelled  ");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                dismissProgressDialog();
            }
        });
    }


    /**
     * Saves the camera output path and picker type, which onCreate restores, so a photo result
     * that arrives after the activity is recreated still finds its file and slot.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (filesfz1 != null) {
            outState.putString("filesfz1", filesfz1.getAbsolutePath());
        }
        outState.putInt("type", type);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; this is the only place the receiver is
        // unregistered.
        unregisterReceiver(cBCSubmit);
        super.onDestroy();
    }

    //收到提交广播后关闭页面
    class CBCSubmit extends BroadcastReceiver {

        /**
         * Any CBCSubmit broadcast finishes this screen, whatever its extras.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

                finish();

        }
    }


}
