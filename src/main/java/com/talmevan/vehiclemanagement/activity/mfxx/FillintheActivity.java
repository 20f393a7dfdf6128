/*
 * Form for submitting an application. Name, ID number, ID card image paths and address come from
 * SharedPreferencesUtil; the user types a phone number and cartype, picks an acceptance point and
 * draws an electronic signature. The acceptance point and signature come from child activities,
 * and onActivityResult stores their results in fields. The submit button validates the inputs in a
 * fixed order and only then calls submitinfo, which posts every field to
 * AppConfig.fullscorestudyapply. An optional "applybean" extra prefills the phone and cartype and
 * supplies the existing mfxx_id; without it "0" is sent. On success the screen sets result 200 and
 * finishes.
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

public class FillintheActivity extends BaseActivity {

    ImageView back;
    LinearLayout layout_selectsld;
    ImageView img_id_card_no_front_img;
    TextView tv_acceptpoint;

    TextView tv_name;
    EditText et_phone;
    TextView tv_idcard;
    EditText et_allowcartype;
    Button btn_submit;

    ImageView iv_signatu;


    String TAG = "FillintheActivity";
    /**
     * The acceptance-point values stay empty until SelectAcceptPointActivity returns, and an empty
     * company_id blocks submission.
     */
    String area_id = "";
    String company_id = "";
    String company_name = "";
    String name = "";
    String id_card_no = "";


    String address = "";
    String id_card_front = "";
    String id_card_back = "";

    /**
     * Filled from the inputs each time submit is pressed and read by submitinfo, so submitinfo
     * depends on onClick setting them first.
     */
    String contact_number;
    String cartype;

    String mfxx_id;
    /**
     * Value returned by the signature screen. It is null until then, which the submit check treats
     * as empty.
     */
    String electronic_signature;

    /**
     * Set only when the caller passes an "applybean" extra; without the extra it stays null.
     */
    MFXXApplyDetailBean applybean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillin_the);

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
        // Request code 200 pairs this launch with the signature branch of onActivityResult.
        iv_signatu.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(FillintheActivity.this, SubmitApplySignatureActivity.class);
            startActivityForResult(intent, 200);
        });
    }

    @Override
    public void initdata() {

        id_card_back = (String) SharedPreferencesUtil.getData("id_card_back", "");
        address = (String) SharedPreferencesUtil.getData("address", "");
        id_card_front = (String) SharedPreferencesUtil.getData("id_card_front", "");
        name = (String) SharedPreferencesUtil.getData("name", "");
        id_card_no = (String) SharedPreferencesUtil.getData("id_card_no", "");

        Log.d(TAG, "身份证图片url" + (AppConfig.url + id_card_front));
        // The image address is the stored path appended to AppConfig.url; the signature image is
        // built the same way.
        ImageLoader.getInstance().displayImage(AppConfig.url + id_card_front, img_id_card_no_front_img);

        tv_name.setText("" + name);
        tv_idcard.setText("" + id_card_no);

        if (applybean != null) {
            // String concatenation turns a null getter value into the literal text "null" in the
            // field.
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
                Intent intent = new Intent();
                intent.setClass(this, SelectAcceptPointActivity.class);
                // Request code 100 matches the acceptance-point branch of onActivityResult, which
                // also requires result code 100.
                startActivityForResult(intent, 100);
                break;

            case R.id.btn_submit:
                contact_number = et_phone.getText().toString().trim();
                cartype = et_allowcartype.getText().toString().trim();

                // Checks run in this order, and the first failure toasts and stops: phone present,
                // phone format, acceptance point chosen, cartype present, cartype format,
                // signature present.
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

                Log.d(TAG, "准驾车型数量 " + cartype.length());
                if (!verifyCarType(cartype)) {
                    return;
                }

                // mfxx_id is set here, before the signature check, and submitinfo reads it later.
                if (applybean == null) {
                    mfxx_id = "0";
                } else {
                    mfxx_id = applybean.getMfxx_id();
                }

                if (TextUtils.isEmpty(electronic_signature)) {
                    showToast("请签电子签名");
                    return;
                }

                submitinfo();
                break;
        }
    }

    /**
     * Accepts 1 to 4 characters. It checks the first character with isCarNo and, depending on the
     * length, only the last character: length 2 needs the last character to pass isNum, length 3
     * to pass isCarNo, and length 4 to pass isNum. For "C1D" only 'C' and 'D' are checked, and for
     * "A1B2" only 'A' and '2'. Five or more characters fail with the at-most-four message.
     */
    private boolean verifyCarType(String cartype) {
        if (TextUtils.isEmpty(cartype)) {
            showToast("准驾车型不能为空");
            return false;
        }
        if (cartype.length() == 0 || cartype.length() > 4) {
            showToast("准驾车型最多输4位");
            return false;
        }
        if (!StringVerifyUtils.isCarNo("" + cartype.charAt(0))) {
            showToast("准驾车型请输入有误");
            return false;
        }

        if (cartype.length() == 2 && !StringVerifyUtils.isNum(cartype.charAt(1) + "")) {
            showToast("准驾车型请输入有误");
            return false;
        }

        if (cartype.length() == 3 && !StringVerifyUtils.isCarNo(cartype.charAt(2) + "")) {
            showToast("准驾车型请输入有误");
            return false;
        }

        if (cartype.length() == 4 && !StringVerifyUtils.isNum(cartype.charAt(3) + "")) {
            showToast("准驾车型请输入有误");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The acceptance-point result is applied only with result code 100 and a non-null intent.
        // area_id is only sent with the form, while company_name is both shown and sent.
        if (requestCode == 100 && resultCode == 100 && null != data) {
            area_id = data.getStringExtra("area_id");
            company_id = data.getStringExtra("company_id");
            company_name = data.getStringExtra("company");
            tv_acceptpoint.setText("" + company_name);

            Log.e(TAG, "接收   " + area_id);
            Log.e(TAG, "接收   " + company_id);
            Log.e(TAG, "接收   " + company_name);
        }
        // The signature value is displayed by prefixing AppConfig.url and is sent unchanged as
        // electronic_signature.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            electronic_signature = data.getStringExtra("signature");
            ImagerUtils.getInstance().loadImage(this, AppConfig.url + electronic_signature, iv_signatu);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void submitinfo() {

        if (!BaseUtils.isNetWork(FillintheActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");

        String url = AppConfig.fullscorestudyapply;
        Map<String, String> params = new HashMap<>();
        // All twelve fields go in one POST. The identity fields are sent exactly as initdata read
        // them from SharedPreferencesUtil.
        params.put("mfxx_id", "" + mfxx_id);
        params.put("name", name);
        params.put("contact_number", contact_number);
        params.put("area_id", area_id);
        params.put("id_card_no", id_card_no);
        params.put("address", address);
        params.put("id_card_front", id_card_front);
        params.put("id_card_back", id_card_back);
        params.put("cartype", cartype);
        params.put("electronic_signature", electronic_signature);
        params.put("company_id", company_id);
        params.put("company_name", company_name);

        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("isErr") == 0) {
                        showToast("报名成功，请等待系统审核");
                        // Result code 200 tells a screen that started this one for a result that
                        // the application went through.
                        setResult(200);
                        finish();
                    } else {
                        String msg = obj.getString("msg");
                        showToast(msg);
                        String code = obj.getString("code");
                        executeErrCode(FillintheActivity.this, code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing isErr, msg or code, shows the generic failure
                    // toast.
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
