/*
 * Captures a handwritten signature, saves it as a PNG and uploads it to
 * AppConfig.truenametruename_upload. The path returned by that upload is then posted as
 * electronic_signature with application fields taken from intent string extras. Control runs from
 * a submit click, through the storage permission request on API 23 and above, to saveqm, then
 * upoadfile, then submitinfo. The upload callback writes electronic_signature and submitinfo reads
 * it. On success the screen sets result code 200 and finishes.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

import android.Manifest;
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

public class SYSubmitApplySignatureActivity extends BaseActivity {
    ImageView back;
    String TAG = "SYSubmitApplySignature";
    /**
     * One fixed file under ContextUtil.picturePath is reused, so each save overwrites the previous
     * signature image.
     */
    public static String path = ContextUtil.picturePath + File.separator + "clgl"
            + File.separator + "blxszqm.png";
    TextView tv_clearsign;
    HandWriteView view;
    Button btn_submit;
    /**
     * Starts empty and is replaced by data.path from a successful upload before submitinfo reads
     * it.
     */
    String electronic_signature = "";//电子签名
    String syxx_id = "";//驾校id
    String name = "";//姓名
    String contact_number = "";//手机号码
    String area_id = "";//受理点 areaid

    String id_card_no = "";//身份证号
    String address = "";//地址
    String id_card_front = "";//身份证正面
    String id_card_back = "";//身份证反面
    String cartype = "";//车型
    String company_id = "";//受理点id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_apply_signature);

        // getStringExtra returns null for any missing extra, replacing the "" defaults. Those
        // nulls reach the posted map unchanged. The class arrives under "cartype" but is posted as
        // "car_type".
        syxx_id = getIntent().getStringExtra("syxx_id");
        name = getIntent().getStringExtra("name");
        contact_number = getIntent().getStringExtra("contact_number");
        area_id = getIntent().getStringExtra("area_id");

        id_card_no = getIntent().getStringExtra("id_card_no");
        address = getIntent().getStringExtra("address");
        id_card_front = getIntent().getStringExtra("id_card_front");
        id_card_back = getIntent().getStringExtra("id_card_back");
        cartype = getIntent().getStringExtra("cartype");
        company_id = getIntent().getStringExtra("company_id");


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
                //提交
                boolean sign = view.isSign();
                Log.e(TAG, "issign  " + sign);
                // From API 23, saving waits for the runtime permission result. Earlier versions
                // save at once.
                if (Build.VERSION.SDK_INT >= 23) {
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

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    int REQUEST_PERMISSIONS = 100;

    //请求存储权限
    private void requestPermissions() {
        // Both permissions are requested on every submit; saving goes on in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saving proceeds only when exactly two results come back and both are granted. Any denial
        // ends the flow without a message.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveqm();
            }
        }
    }

    void saveqm() {
        // With an empty pad the user gets a toast and nothing is written or uploaded.
        if (view.isSign()) {

            try {
                File file = new File(path);
                // Removes the old image, then creates the parent folders when they are absent and
                // an empty file, before HandWriteView writes the PNG to the same path.
                if (file.exists()) {
                    file.delete();
                }

                if (!file.getParentFile().exists()) {
                    System.out.println("父文件夹不存在，创建之");
                    file.getParentFile().mkdirs();
                }
                // Right after the delete this check only logs and never changes the flow.
                if (file.exists()) {
                    System.out.println("文件已存在");
                }
                file.createNewFile();
                view.save(path, true, 10, false);
                // The upload starts only after view.save returns, so it sends the freshly written
                // file.
                upoadfile(path);
            } catch (IOException e) {
                // An IOException from createNewFile or the save stops the flow before any upload.
                e.printStackTrace();
                showToast("签名保存失败");
            }

        } else {
            Toast.makeText(this, "您没有签名", Toast.LENGTH_SHORT).show();
        }
    }

    //上传图片
    void upoadfile(String filepath) {

        // With no network the method returns before opening the dialog, so saveqm leaves no dialog
        // to close.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenametruename_upload;
        // The parameter map is empty; only the file is sent.
        Map<String, String> map = new HashMap<>();
        Xutils3Utils.POSTFile(filepath, url, map, new Xutils3CallBack() {
            // A field of this callback object, set only on a successful upload.
            boolean submitting;

            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        // A missing data object or path key throws JSONException, which is shown
                        // as an upload failure and skips the submit.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        electronic_signature = jsonObject1.getString("path");
                        //submit
                        submitting = true;
                        submitinfo();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SYSubmitApplySignatureActivity.this, code);//fragment中替换成getactivity()即可
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("上传失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                // The submit's own callbacks close its dialog.
                if (!submitting) {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Posts the same eleven keys as SYSubmitApplyActivity.submitinfo, with the uploaded path as
     * electronic_signature. Its network check can fail after an upload has succeeded, and then it
     * returns with only a toast.
     */
    void submitinfo() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.approvingsy_apply;
        Map<String, String> map = new HashMap<>();
        // A null syxx_id extra goes out as the text "null" because of the concatenation.
        map.put("syxx_id", "" + syxx_id);
        map.put("name", name);
        map.put("contact_number", contact_number);
        map.put("area_id", area_id);

        map.put("id_card_no", id_card_no);//身份证号码
        map.put("address", address);
        map.put("id_card_front", id_card_front);
        map.put("id_card_back", id_card_back);
        map.put("car_type", cartype);
        map.put("electronic_signature", electronic_signature);
        map.put("company_id", company_id);

        Log.e(TAG, "syxx_id  " + syxx_id);
        Log.e(TAG, "name  " + name);
        Log.e(TAG, "contact_number  " + contact_number);
        Log.e(TAG, "area_id  " + area_id);

        Log.e(TAG, "id_card_no  " + id_card_no);
        Log.e(TAG, "address  " + address);
        Log.e(TAG, "id_card_front  " + id_card_front);
        Log.e(TAG, "id_card_back  " + id_card_back);
        Log.e(TAG, "car_type  " + cartype);

        Log.e(TAG, "electronic_signature  " + electronic_signature);
        Log.e(TAG, "company_id  " + company_id);
        // Each callback dismisses the dialog that submitinfo opened.
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {

                        showToast("报名成功，请等待系统审核");
                        // Result code 200 is returned without a data Intent.
                        setResult(200);

                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SYSubmitApplySignatureActivity.this, code);//fragment中替换成getactivity()即可
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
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
