/*
 * Captures a handwritten signature on a HandWriteView, saves it as a PNG at a fixed path and
 * uploads it to AppConfig.truenametruename_upload. The server's returned path goes back to the
 * caller as the "signature" extra with RESULT_OK. Below Android M the submit click calls saveqm()
 * directly. On M and later it reaches saveqm() only through onRequestPermissionsResult, once both
 * storage permissions are granted. saveqm() then calls upoadfile(), and the clear button only
 * wipes the drawing view.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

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
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitApplySignatureActivity extends BaseActivity {
    String TAG = "SubmitApplySignature";
    ImageView back;
    HandWriteView view;
    /**
     * Static and fixed, so every signature is written to the same file under
     * ContextUtil.picturePath/clgl, which saveqm() deletes and recreates each time.
     */
    public static String path = ContextUtil.picturePath + File.separator + "clgl"
            + File.separator + "blxszqm.png";
    Button btn_submit;
    TextView tv_clearsign;

    String mfxx_id = "";
    String name = "";
    String contact_number = "";
    String area_id = "";//*必填* 受理点id
    String id_card_no = "";//   *必填* 身份证号
    String address = "";
    String id_card_front = "";//     *必填* 身份证正面照片
    String id_card_back = "";//   *必填* 身份证反面照片
    String cartype = "";
    String company_id = "";
    String company_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_apply_signature);


        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        view = (HandWriteView) findViewById(R.id.view);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_clearsign = (TextView) findViewById(R.id.tv_clearsign);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_clearsign.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // Only logs the signed state. The real isSign() check happens in saveqm(), after
                // the permission branch.
                Log.e(TAG, "issign  " + view.isSign());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions();
                } else {
                    saveqm();
                }
                break;
            case R.id.tv_clearsign:
                view.clear();
                break;
        }
    }

    private void requestPermissions() {
        // Both permissions are requested on every submit; saving goes on in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    /**
     * Declared below its use, but as an instance field it is set at construction, so
     * requestPermissions() already sends 100.
     */
    int REQUEST_PERMISSIONS = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saving needs exactly two results, both granted. A denial, or a cancelled request with
        // empty results, does nothing and shows no message; pressing submit asks again.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveqm();
        }
    }

    void saveqm() {
        // An untouched pad only shows a toast and writes no file.
        if (view.isSign()) {
            try {
                File file = new File(path);
                // The old file is removed so createNewFile() starts fresh. Without the parent
                // folder, createNewFile() would throw IOException and end in the catch below.
                if (file.exists()) {
                    file.delete();
                }
                if (!file.getParentFile().exists()) {
                    System.out.println("父文件夹不存在，创建之");
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    System.out.println("文件已存在");
                }
                file.createNewFile();
                view.save(path, true, 10, false);
                // The upload only starts after a successful save. An IOException is logged and shown.
                upoadfile(path);

            } catch (IOException e) {
                e.printStackTrace();
                showToast("签名保存失败");
            }

        } else {
            Toast.makeText(this, "您没有签名", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file at path with an empty parameter map and no network means only a toast. If
     * isErr is 0, the response's data.path is returned to SubmitApplyActivity, which handles it
     * under request code 200. Otherwise msg is shown, code goes to executeErrCode and this screen
     * stays open for a retry.
     */
    void upoadfile(String path) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenametruename_upload;
        Map<String, String> mapparams = new HashMap<>();
        Xutils3Utils.POSTFile(path, url, mapparams, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // This local path shadows the parameter: it is the server-side path, not
                        // the local file.
                        String path = data.getString("path");
                        // The launching intent is reused as the result, so any extras the caller
                        // put in travel back alongside "signature".
                        Intent it = getIntent();
                        it = it.putExtra("signature", path);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SubmitApplySignatureActivity.this, code);
                    }
                } catch (JSONException e) {
                    // Reached on a non-JSON body or when isErr, data, path, msg or code is absent.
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

    void submitinfo() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.fullscorestudyapply;
        Map<String, String> map = new HashMap<>();

        map.put("mfxx_id", "" + mfxx_id);
        map.put("name", name);
        map.put("contact_number", contact_number);
        map.put("area_id", area_id);
        map.put("id_card_no", id_card_no);
        map.put("address", address);
        map.put("id_card_front", id_card_front);
        map.put("id_card_back", id_card_back);
        map.put("cartype", cartype);
        map.put("company_id", company_id);
        map.put("company_name", company_name);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        showToast("报名成功，请等待系统审核");
                        setResult(200);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SubmitApplySignatureActivity.this, code);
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
            }
        });
    }
}
