/*
 * Collects and submits a free-study application. Identity details (name, ID number, address and ID
 * card photo paths) are read from SharedPreferences and shown read-only. The user types a phone
 * number and a permitted vehicle class, picks an accept point in SelectAcceptPointActivity
 * (request 100) and draws a signature in SubmitApplySignatureActivity (request 200).
 * onActivityResult stores what those screens return in fields. The submit click then validates the
 * form in a fixed order before submitinfo() posts every field to AppConfig.fullscorestudyapply. On
 * success the screen returns result code 200 to its caller and closes.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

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
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXApplyDetailBean;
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

/**
 * Form state lives in plain instance strings. area_id, company_id and company_name stay empty and
 * electronic_signature stays null until onActivityResult fills them. contact_number, cartype and
 * mfxx_id are only set inside the submit click.
 */
public class SubmitApplyActivity extends BaseActivity {
    String TAG = "SubmitApplyActivity";
    String area_id = "";//*必填* 受理点id
    String company_id = "";
    String company_name = "";
    String name = "";//*必填* 姓名
    String id_card_no = "";//   *必填* 身份证号
    String address = "";
    String id_card_front = "";//     *必填* 身份证正面照片
    String id_card_back = "";//   *必填* 身份证反面照片
    String cartype;//      *必填* 准驾车型
    /**
     * Set on each submit click: taken from applybean when one was passed in, otherwise "0".
     */
    String mfxx_id;

    String contact_number;
    /**
     * Server path of the uploaded signature image, as returned by the signature screen. The submit
     * check treats null or empty as not signed.
     */
    String electronic_signature;//     *必填* 电子签名
    /**
     * Optional detail passed under the extra "applybean". When present it prefills phone and car
     * type and supplies mfxx_id.
     */
    MFXXApplyDetailBean applybean = null;

    ImageView img_id_card_no_front_img;
    ImageView back;
    Button btn_submit;
    EditText et_phone;
    EditText et_allowcartype;
    LinearLayout layout_selectsld;

    ImageView iv_signatu;
    TextView tv_acceptpoint;
    TextView tv_name;
    TextView tv_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_apply);
        // getSerializableExtra gives null when the caller passes no such extra. applybean must be
        // set before initdata() reads it to prefill the form.
        applybean = (MFXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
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
        // The signature image itself is the tap target. The uploaded path comes back in
        // onActivityResult under request code 200.
        iv_signatu.setOnClickListener(v -> {
            //签字
            Intent it = new Intent();
            it.setClass(this, SubmitApplySignatureActivity.class);
            startActivityForResult(it, 200);
        });
    }

    @Override
    public void initdata() {
        // Identity values are read with an empty-string default, are not editable on this screen
        // and are sent to the server unchanged.
        id_card_back = (String) SharedPreferencesUtil.getData("id_card_back", "");
        address = (String) SharedPreferencesUtil.getData("address", "");
        id_card_front = (String) SharedPreferencesUtil.getData("id_card_front", "");
        name = (String) SharedPreferencesUtil.getData("name", "");
        id_card_no = (String) SharedPreferencesUtil.getData("id_card_no", "");
        Log.d(TAG, "身份证图片url" + AppConfig.url + id_card_front);
        // The stored front photo value is used as a path appended to AppConfig.url.
        ImageLoader.getInstance().displayImage(AppConfig.url + id_card_front, img_id_card_no_front_img);
        tv_name.setText("" + name);
        tv_idcard.setText("" + id_card_no);
        if (applybean != null) {
            // The "" + prefix turns a null getter result into the visible text "null" rather than
            // throwing.
            et_phone.setText("" + applybean.getContact_number());
            et_allowcartype.setText("" + applybean.getCartype());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_selectsld:
                Intent it = new Intent();
                it.setClass(this, SelectAcceptPointActivity.class);
                startActivityForResult(it, 100);
                break;
            // Checks stop at the first failure with a toast, in this order: phone empty, phone
            // format, accept point chosen, car type empty, car type pattern, signature present. So
            // a missing signature is only reported once everything else passes.
            case R.id.btn_submit:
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
                // The accept point counts as chosen by company_id, not by area_id.
                if (TextUtils.isEmpty(company_id)) {
                    showToast("请选择受理点");
                    return;
                }
                if (TextUtils.isEmpty(cartype)) {
                    showToast("请输入准驾车型");
                    et_allowcartype.requestFocus();
                    return;
                }
                Log.d(TAG, "准驾车型数量 " + cartype.length());
                boolean iscarType = verifyCarType(cartype);
                if (!iscarType) {
                    return;
                }
                // "" is not used as a fallback; mfxx_id is "0" without a bean. If the bean's
                // getter returns null, submitinfo sends the text "null".
                if (applybean == null) {
                    mfxx_id = "0";
                } else {
                    mfxx_id = applybean.getMfxx_id();
                }
                if (TextUtils.isEmpty(electronic_signature)) {
                    showToast("请签电子签名");
                    return;
                }
                // 提交申请
                submitinfo();

                break;
        }
    }

    /**
     * 准驾车型验证
     *
     * @param cartype 页面上输入的车型
     * @return 是否有效
     */
    private boolean verifyCarType(String cartype) {
        if (TextUtils.isEmpty(cartype)) {
            showToast("准驾车型不能为空");
            return false;
        } else {
            // Characters are checked by position depending on length. The first character always
            // goes through isCarNo, and after that only the last one: index 1 via isNum for length
            // 2, index 2 via isCarNo for length 3, index 3 via isNum for length 4. For "A1B", 'A'
            // and 'B' are checked and '1' is not.
            int length = cartype.length();
            if (length == 0) {
                showToast("准驾车型最多输4位");
                return false;
            }
            // Example: "A1B2C" has length 5 and is rejected here before any character is examined.
            if (length > 4) {//就只能输入4个
                showToast("准驾车型最多输4位");
                return false;
            }
            boolean first = StringVerifyUtils.isCarNo("" + cartype.charAt(0));
            if (!first) {
                showToast("准驾车型请输入有误");
                return false;
            }
            if (length == 2) {
                boolean two = StringVerifyUtils.isNum("" + cartype.charAt(1));
                if (!two) {
                    showToast("准驾车型请输入有误");
                    return false;
                }
            }
            if (length == 3) {
                boolean two = StringVerifyUtils.isCarNo("" + cartype.charAt(2));
                if (!two) {
                    showToast("准驾车型请输入有误");
                    return false;
                }
            }
            if (length == 4) {
                boolean two = StringVerifyUtils.isNum("" + cartype.charAt(3));
                if (!two) {
                    showToast("准驾车型请输入有误");
                    return false;
                }
            }
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The accept point screen answers with result code 100, not RESULT_OK. Backing out leaves
        // any earlier selection and its label untouched.
        if (requestCode == 100) {
            if (resultCode == 100) {
                if (data != null) {
                    area_id = data.getStringExtra("area_id");
                    company_id = data.getStringExtra("company_id");
                    // The name arrives under the extra key "company", not "company_name".
                    company_name = data.getStringExtra("company");
                    tv_acceptpoint.setText("" + company_name);
                    Log.e(TAG, "接收   " + area_id);
                    Log.e(TAG, "接收   " + company_id);
                    Log.e(TAG, "接收   " + company_name);
                }
            }
        }
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // The value is a server-side path. It is kept for submission and displayed by
                // prefixing AppConfig.url.
                electronic_signature = data.getStringExtra("signature");
                ImagerUtils.getInstance().loadImage(this, AppConfig.url + electronic_signature, iv_signatu);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns early with a toast when there is no network, so no dialog is shown. The response
     * JSON must contain isErr; any other value than 0 shows msg and passes code to executeErrCode,
     * leaving the form open for another try.
     */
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
        map.put("electronic_signature", electronic_signature);
        map.put("company_id", company_id);
        map.put("company_name", company_name);
        // dismissProgressDialog is called from all three callbacks, so whichever arrives first
        // closes the dialog.
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        showToast("报名成功，请等待系统审核");
                        // The caller receives 200 here, not RESULT_OK.
                        setResult(200);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SubmitApplyActivity.this, code);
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
