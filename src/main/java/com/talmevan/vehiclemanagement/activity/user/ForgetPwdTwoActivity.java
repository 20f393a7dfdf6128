/*
 * Second step of the password reset. Using the phone number passed from the first step, the user
 * enters a new password twice. Once both entries match, the password is posted with the phone as
 * the account. A zero isErr reply closes the screen; otherwise the server message is shown and the
 * reply code goes to executeErrCode.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdTwoActivity extends BaseActivity {
    ImageView back;
    EditText et_pwd, et_pwd2;
    Button btn_forgetpwd;
    /**
     * Starts empty, but onCreate replaces it with the "phone" extra; getStringExtra gives null
     * when that extra is absent.
     */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_two);
        phone = getIntent().getStringExtra("phone");
        initview();
    }

    @Override
    public void initdata() {

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_forgetpwd.setOnClickListener(this);
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        btn_forgetpwd = findViewById(R.id.btn_forgetpwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_forgetpwd:
                String pwd = et_pwd.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                // Checks stop at the first empty or mismatched field and move focus to it. Inputs
                // are trimmed, so only the inner text has to match.
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入新密码");
                    et_pwd.requestFocus();
                } else if (TextUtils.isEmpty(pwd2)) {
                    showToast("请确认新密码");
                    et_pwd2.requestFocus();
                } else if (!pwd.equals(pwd2 + "")) {
                    showToast("两次密码不一致");
                    et_pwd2.requestFocus();
                } else {
                    // The phone from the intent is the account whose password is reset; no old
                    // password is asked for here.
                    forgetpwd(phone,pwd);
                }
                break;
        }
    }

    /**
     * 忘记密码
     */
    void forgetpwd(String account,String password) {
        // Without a network nothing is sent and only a toast is shown.
        if (BaseUtils.isNetWork(this)) {
            showLoading2("加载中");
            String url = AppConfig.forgetpwd;

            // The trimmed password is sent under both password and chkpwd, so those two fields
            // always carry the same value.
            Map<String, String> param = new HashMap<>();
            param.put("account", account);
            param.put("password", password);
            param.put("chkpwd", password);

            Xutils3Utils.POST(url, param, new Xutils3CallBack() {
                @Override
                public void callback_onError(Throwable ex, boolean isOnCallback) {
                    showToast("加载失败，请稍候再试");
                    dismissProgressDialog();
                }

                @Override
                public void callback_onSuccess(String result) {
                    // Dismissal happens in the error, success and finished callbacks, so the
                    // loading dialog closes on every path.
                    dismissProgressDialog();

                    try {
                        JSONObject obj = new JSONObject(result);
                        // A missing or non-integer isErr throws JSONException and leads to the
                        // generic failure toast. So does a missing code, after the message toast
                        // has already been shown.
                        int isErr = obj.getInt("isErr");
                        if (isErr == 0) {
                            showToast("密码修改成功");
                            finish();
                        } else {
                            String msg = obj.getString("msg");
                            showToast(msg);

                            String code = obj.getString("code");
                            executeErrCode(ForgetPwdTwoActivity.this, code);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("加载失败，请稍候再试");
                    }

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

}
