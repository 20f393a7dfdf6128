/*
 * Collects an application from the user and posts it to AppConfig.approvingsy_apply. Name, ID
 * number, address and both ID card image paths come from SharedPreferences. The phone number and
 * driving class are typed in. The accept point comes back from SelectAcceptPointActivity (request
 * 100) and the signature path from SubmitApplySignatureActivity (request 200). onActivityResult
 * stores those returned values in fields that btn_submit validation and submitinfo later read. On
 * a successful post the screen sets result code 200 and finishes.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.SelectAcceptPointActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SubmitApplySignatureActivity;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXApplyDetailBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CheckUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SYSubmitApplyActivity extends BaseActivity {
    ImageView back;
    String TAG = "SYSubmitApplyActivity";

    LinearLayout layout_selectsld;//选择受理点
    ImageView img_id_card_no_front_img;//身份证正面
    TextView tv_acceptpoint;//受理点
    TextView tv_name;//姓名
    TextView tv_idcard;//身份证号码

    EditText et_phone;
    EditText et_allowcartype;//可准驾车型
    Button btn_submit;//提交
    /**
     * Filled only from the accept-point result in onActivityResult; while company_id is still
     * empty, submit stops with a toast.
     */
    String area_id = "";
    String company_id = "";

    /**
     * Identity fields loaded in initdata and sent unchanged with the application.
     */
    String name = "";
    String contact_number;
    String id_card_no = "";
    String address = "";
    String id_card_front = "";
    String id_card_back = "";
    String cartype;
    /**
     * Optional "applybean" extra; when present its syxx_id is posted, otherwise "0" is posted.
     */
    SYXXApplyDetailBean applybean = null;
    ImageView iv_signatu;
    /**
     * Null until the signature screen returns RESULT_OK for request 200; holds a path relative to
     * AppConfig.url and has no check before submit.
     */
    String electronic_signature;//电子签名
    /**
     * Recomputed on every submit from applybean, so the initial "0" matters only as a default.
     */
    String syxx_id = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysubmit_apply);
        // getSerializableExtra returns null when the extra is absent, which the submit branch
        // handles by sending syxx_id "0".
        applybean = (SYXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        layout_selectsld = (LinearLayout) findViewById(R.id.layout_selectsld);
        img_id_card_no_front_img = (ImageView) findViewById(R.id.img_id_card_no_front_img);
        tv_acceptpoint = (TextView) findViewById(R.id.tv_acceptpoint);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        et_allowcartype = (EditText) findViewById(R.id.et_allowcartype);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_signatu = (ImageView) findViewById(R.id.iv_signatu);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        layout_selectsld.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Request code 200 is matched in onActivityResult together with RESULT_OK.
        iv_signatu.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, SubmitApplySignatureActivity.class);
            startActivityForResult(intent, 200);
        });
    }

    @Override
    public void initdata() {
        // Each key defaults to "", and the cast assumes the stored values are strings.
        id_card_back = (String) SharedPreferencesUtil.getData("id_card_back", "");
        address = (String) SharedPreferencesUtil.getData("address", "");
        id_card_front = (String) SharedPreferencesUtil.getData("id_card_front", "");
        name = (String) SharedPreferencesUtil.getData("name", "");
        id_card_no = (String) SharedPreferencesUtil.getData("id_card_no", "");

        // The stored front image path is relative, so AppConfig.url is prefixed; with an empty
        // path only the base URL is requested.
        ImageLoader.getInstance().displayImage(AppConfig.url + id_card_front, img_id_card_no_front_img);
        tv_name.setText("" + name);
        tv_idcard.setText("" + id_card_no);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_selectsld:
                //选择受理点
                Intent intent = new Intent();
                intent.setClass(this, SelectAcceptPointActivity.class);
                // The returned values are read only when the result code is also 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_submit:
                //提交
                contact_number = et_phone.getText().toString().trim();
                cartype = et_allowcartype.getText().toString().trim();
                if (TextUtils.isEmpty(contact_number)) {
                    showToast("请输入您的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (!CheckUtil.isMobileNO(contact_number)) {
                    showToast("请输入正确的的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(company_id)) {
                    showToast("请选择受理点");
                    return;
                }
                if (TextUtils.isEmpty(cartype)) {
                    showToast("请输入准驾车型");
                    et_allowcartype.requestFocus();
                    return;
                }
                // verifyCarType repeats the empty check and then applies the length and
                // per-position rules.
                if (!verifyCarType(cartype)) return;
                if (null == applybean) {
                    syxx_id = "0";
                } else {
                    syxx_id = applybean.getSyxx_id();
                }
                submitinfo();
                break;
        }
    }

    /**
     * 验证准驾车型是否有误
     */
    private boolean verifyCarType(String cartype) {
        // Checks by position: length 1 checks only char 0 with isCarNo. Length 2 adds isNum on
        // char 1. Length 3 adds isCarNo on char 2, with char 1 left unchecked. Length 4 adds isNum
        // on char 3, with chars 1 and 2 unchecked. Five or more characters are rejected.
        if (TextUtils.isEmpty(cartype)) {
            showToast("准驾车型不能为空");
            return false;
        } else if (cartype.length() == 0 || cartype.length() > 4) {
            showToast("准驾车型最多输4位");
            return false;
        }
        if (!StringVerifyUtils.isCarNo(cartype.charAt(0) + ""))//只用验证第一位汉字
        {
            showToast("准驾车型请输入有误");
            return false;
        }
        if (cartype.length() == 2 && !StringVerifyUtils.isNum(cartype.charAt(1) + ""))//2位第二位验证是否是数字
        {
            showToast("准驾车型请输入有误");
            return false;
        }
        if (cartype.length() == 3 && !StringVerifyUtils.isCarNo(cartype.charAt(2) + ""))//3位第3位验证是否是汉字
        {
            showToast("准驾车型请输入有误");
            return false;
        }
        if (cartype.length() == 4 && !StringVerifyUtils.isNum(cartype.charAt(3) + ""))//4位时候第四位验证是否是数字
        {
            showToast("准驾车型请输入有误");
            return false;
        }

        return true;
    }

    /**
     * Builds the eleven-field form from the current field values and posts it. With no network it
     * only shows a toast and returns before the loading dialog opens.
     */
    void submitinfo() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.approvingsy_apply;
        Map<String, String> map = new HashMap<>();
        // Concatenation with "" makes a null syxx_id from applybean go out as the text "null".
        map.put("syxx_id", "" + syxx_id);
        map.put("name", name);
        map.put("contact_number", contact_number);
        map.put("area_id", area_id);

        map.put("id_card_no", id_card_no);//身份证号码
        map.put("address", address);
        map.put("id_card_front", id_card_front);
        map.put("id_card_back", id_card_back);
        map.put("car_type", cartype);
        // Can still be null here if no signature was returned.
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
        // Every callback path dismisses the loading dialog, so a success or error followed by
        // onFinished dismisses it twice.
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isErr 0 means success. Otherwise the server's msg is shown and its code is
                    // passed to executeErrCode. A missing key throws JSONException, which is
                    // printed and shown to the user as a load failure.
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
                        // The server's code is handed to BaseActivity's executeErrCode after its
                        // msg has been shown.
                        executeErrCode(SYSubmitApplyActivity.this, code);//fragment中替换成getactivity()即可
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data Intent is ignored, which leaves any earlier selection in place. The company
        // name is only shown, while area_id and company_id are what get posted.
        if (requestCode == 100 && resultCode == 100) {
            if (null != data) {
                area_id = data.getStringExtra("area_id");
                company_id = data.getStringExtra("company_id");
                String company = data.getStringExtra("company");
                tv_acceptpoint.setText("" + company);
                Log.e(TAG, "接收   " + area_id);
                Log.e(TAG, "接收   " + company_id);
                Log.e(TAG, "接收   " + company);
            }

        }
        // Stores the returned relative signature path and shows it in iv_signatu from
        // AppConfig.url plus that path.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            electronic_signature = data.getStringExtra("signature");
            ImagerUtils.getInstance().loadImage(SYSubmitApplyActivity.this, AppConfig.url + electronic_signature, iv_signatu);
        }

        // The superclass is called after both request codes have been handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
