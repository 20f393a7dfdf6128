/*
 * Collects a handwritten signature, saves it as a PNG, uploads it, and then submits an application
 * that pairs the returned image path with the vehicle and residence details passed in through the
 * Intent. A tap on the agree button asks for storage permissions on API 23 and above, or calls
 * saveqm directly on older systems. saveqm writes the image and hands the file to upoadfile, whose
 * success callback calls submit. The Intent fields, signature_img and the agree button's enabled
 * state are shared across these steps, and submit must only run after signature_img has been
 * filled by a successful upload.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CBCSignatureActivity extends BaseActivity {

    String TAG = "CBCSignatureActivity";
    ImageView back;
    Button btn_agreenotice;
    TextView tv_clearsign;
    HandWriteView view;
    /**
     * Stays empty until an upload response with isErr 0 supplies data.path; submit sends it as
     * signature_img.
     */
    String signature_img = "";
    /**
     * Each of these is overwritten in onCreate by the Intent extra of the same name (vin from
     * "vin"), which is null when the caller did not supply it.
     */
    String brand = "";
    String service_type = "";
    String type = "";
    String car_version = "";
    String vin = "";
    String car_color = "";
    String resident_img = "";
    String resident_address = "";
    String resident_no = "";
    String validate = "";
    String fbc_id = "";
    String certificate_img = "";
    String invoices_img = "";
    String car_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbcsignature);
        resident_img = getIntent().getStringExtra("resident_img");
        resident_address = getIntent().getStringExtra("resident_address");
        resident_no = getIntent().getStringExtra("resident_no");
        validate = getIntent().getStringExtra("validate");
        fbc_id = getIntent().getStringExtra("fbc_id");
        certificate_img = getIntent().getStringExtra("certificate_img");
        invoices_img = getIntent().getStringExtra("invoices_img");
        car_type = getIntent().getStringExtra("car_type");

        type = getIntent().getStringExtra("type");
        service_type = getIntent().getStringExtra("service_type");
        brand = getIntent().getStringExtra("brand");
        car_version = getIntent().getStringExtra("car_version");
        vin = getIntent().getStringExtra("vin");
        car_color = getIntent().getStringExtra("car_color");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        view = (HandWriteView) findViewById(R.id.view);
        btn_agreenotice = (Button) findViewById(R.id.btn_agreenotice);
        tv_clearsign = (TextView) findViewById(R.id.tv_clearsign);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_agreenotice.setOnClickListener(this);
        tv_clearsign.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_agreenotice://签名
                // This value is only logged; saveqm checks isSign again before it saves anything.
                boolean issign = view.isSign();
                Log.e(TAG, "issign  " + issign);
                // Storage permissions are requested at runtime only from API 23 on; in that case
                // saveqm runs from onRequestPermissionsResult instead of here.
                if (Build.VERSION.SDK_INT >= 23) {
                    //做动态权限申请
                    requestPermissions();
                } else {
                    saveqm();
                }
                break;
            case R.id.tv_clearsign://清除签名
                view.clear();
                break;

        }
    }


    /**
     * A single fixed file under ContextUtil.picturePath in the "clgl" folder, so each save
     * replaces the previous signature image.
     */
    public static String path = ContextUtil.picturePath + File.separator + "clgl" + File.separator + "blxszqm.png";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int REQUEST_PERMISSIONS = 100;

    // 动态权限申请方法
    private void requestPermissions() {
        // Both branches ask for the write and read storage permissions together under
        // REQUEST_PERMISSIONS.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions were requested in one call, so two results are expected; an empty
        // array, as Android delivers when the request is interrupted, fails this check and nothing
        // happens.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2) {
            // If either permission is denied the signature is neither saved nor uploaded, and no
            // message is shown.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveqm();//保存签名执行上传
            }
        }
    }

    /**
     * 保存签名
     */
    void saveqm() {
        boolean issign = view.isSign();
        // An empty pad shows a toast and leaves the button enabled, because nothing has disabled
        // it yet.
        if (issign) {
            try {
                File file = new File(path);
                // Deleting first means the new drawing never mixes with an earlier file at the
                // same path.
                if (file.exists()) {
                    file.delete();
                }
                // mkdirs creates the whole missing chain, so createNewFile below does not fail for
                // lack of a folder.
                if (!file.getParentFile().exists()) {
                    System.out.println("父文件夹不存在，创建之");
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    System.out.println("文件已存在");
                } // 判断文件是否存在

                file.createNewFile(); // 创建文件
                // The pad renders the drawing into the file at path, and only after that is the
                // same path handed to the upload.
                view.save(path, true, 10, false);
                upoadfile(path);
            } catch (IOException e) {
                e.printStackTrace();
                showToast("签名保存失败");
            }
        } else {
            Toast.makeText(CBCSignatureActivity.this, "您没有签名", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传图片
     *
     * @param path
     */
    void upoadfile(String path) {
        // Without a network the upload is never started, so the button is not disabled and stays
        // usable.
        if (!BaseUtils.isNetWork(CBCSignatureActivity.this)) {
            showToast("请检查网络");
            return;
        }
        // Disabled while the upload runs so repeated taps cannot start a second upload; the upload's
        // error or finished callback, or the submit's finish, enables it again.
        btn_agreenotice.setEnabled(false);
        showLoading2("加载中");
        String url = AppConfig.truenametruename_upload;
        Map<String, String> mapa = new HashMap<String, String>();
        // 上传文件方法
        Xutils3Utils.POSTFile(path, url, mapa, new Xutils3CallBack() {
            // Set only when the upload succeeds and submit takes over; callback_onFinished then
            // leaves the dialog and button to submit's callbacks.
            boolean submitting;

            @Override
            public void callback_onSuccess(String s) {
                // The upload dialog is closed here, and submit opens its own dialog right after.
                dismissProgressDialog();
                Log.e(TAG, "返回  " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int isErr = object.getInt("isErr");
                    if (isErr == 0) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        signature_img = jsonObject.getString("path");
                        submitting = true;
                        submit();
                    } else {
                        String msg = object.getString("msg");
                        showToast(msg);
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
                btn_agreenotice.setEnabled(true);
            }

            @Override
            public void callback_onFinished() {
                if (!submitting) {
                    dismissProgressDialog();
                    btn_agreenotice.setEnabled(true);
                }
            }

        });
    }

    /**
     * 提交
     */
    void submit() {
        // This check runs after the upload has disabled the button, so this path enables it again
        // itself.
        if (!BaseUtils.isNetWork(CBCSignatureActivity.this)) {
            showToast("请检查网络");
            dismissProgressDialog();
            btn_agreenotice.setEnabled(true);
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaocheapply;
        // Every Intent field is sent even when it is null; vin goes out under the key "vin_no".
        Map<String, String> mapa = new HashMap<String, String>();
        mapa.put("signature_img", signature_img);
        mapa.put("brand", brand);
        mapa.put("service_type", service_type);
        mapa.put("type", type);
        mapa.put("car_version", car_version);
        mapa.put("vin_no", vin);
        mapa.put("car_color", car_color);
        mapa.put("resident_img", resident_img);
        mapa.put("resident_address", resident_address);
        mapa.put("resident_no", resident_no);
        mapa.put("validate", validate);
        mapa.put("car_type", car_type);
        mapa.put("fbc_id", fbc_id);
        mapa.put("certificate_img", certificate_img);
        mapa.put("invoices_img", invoices_img);
        // is_company is always "0" here, even when the enterprise fields below are added.
        mapa.put("is_company", "0");

        /**
         * 企业用户
         */
        int isOperating = (Integer) SharedPreferencesUtil.getData("isOperating", 0);
        // For an enterprise account (isOperating 1) the company details stored in
        // SharedPreferences are added; for any other value the request carries only the personal
        // fields.
        if (isOperating == 1) {
            String company_no = (String) SharedPreferencesUtil.getData("Company_no", "");
            String corporate_name = (String) SharedPreferencesUtil.getData("Corporate_name", "");
            String company_address = (String) SharedPreferencesUtil.getData("Company_address", "");
            String company_img = (String) SharedPreferencesUtil.getData("Company_img", "");
            mapa.put("company_no", company_no);
            mapa.put("corporate_name", corporate_name);
            mapa.put("company_address", company_address);
            mapa.put("company_img", company_img);
        }

        Log.d(TAG, "居住证提交"+resident_img+"//"+resident_no+"///"+resident_address+"///"+vin+"///"+fbc_id);
        Xutils3Utils.POST(url, mapa, new Xutils3CallBack() {

            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG, "s  " + s);
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    int isErr = object.getInt("isErr");
                    // On success a Constant.CBCSubmit broadcast goes out before finish, so any
                    // registered receivers learn of the new submission.
                    if (isErr == 0) {
                        showToast("提交成功");
                        Intent intent = new Intent();
                        intent.setAction(Constant.CBCSubmit);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        String msg = object.getString("msg");
                        showToast(msg);
                        // If "code" is missing, getString throws after msg has been shown, and the
                        // catch below adds a second toast.
                        String code = object.getString("code");
                        executeErrCode(CBCSignatureActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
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
                btn_agreenotice.setEnabled(true);
            }

        });
    }
}
