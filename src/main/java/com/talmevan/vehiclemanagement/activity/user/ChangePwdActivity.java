/*
 * Lets a signed-in user change the password. The screen reads the old password and the new one
 * typed twice, checks them on the device, and posts the old and new values to the server. On a
 * zero isErr reply the screen closes; otherwise it shows the server message and hands the reply
 * code to executeErrCode. An underlined text opens ForgetPwdOneActivity, which starts the
 * reset-by-SMS flow.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
    /**
     * Views are bound in findviewWithId, and initdata and initListener dereference them, so
     * binding must come first.
     */
    ImageView back;
    TextView tv_confirm;
    EditText et_oldpwd, et_newpwd, et_newpwd2;
    TextView tv_forgetpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initview();
    }

    @Override
    public void initdata() {
        //设置下划线
        tv_forgetpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_confirm = findViewById(R.id.tv_confirm);
        et_oldpwd = findViewById(R.id.et_oldpwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd2 = findViewById(R.id.et_newpwd2);
        tv_forgetpwd = findViewById(R.id.tv_forgetpwd);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen and confirm runs submit. The underlined text opens the first
        // reset step without closing this screen, so returning from that step lands here again.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                submit();
                break;
            case R.id.tv_forgetpwd:
                Intent intent = new Intent();
                intent.setClass(ChangePwdActivity.this,ForgetPwdOneActivity.class);
                startActivity(intent);
                break;
        }
    }

    void submit() {
        // Input is trimmed, so leading and trailing spaces are dropped before the checks and
        // before sending; for example " abc" and "abc " both become "abc" and count as matching.
        String oldpwd = et_oldpwd.getText().toString().trim();
        String newpwd = et_newpwd.getText().toString().trim();
        String newpwd2 = et_newpwd2.getText().toString().trim();
        // Checks run in order and stop at the first failure, moving focus to the field that needs
        // fixing. A request is made only when all three fields are filled and the two new values
        // are equal.
        if (TextUtils.isEmpty(oldpwd)) {
            showToast("请输入原密码");
            et_oldpwd.requestFocus();
        } else if (TextUtils.isEmpty(newpwd)) {
            showToast("请输入新密码");
            et_newpwd.requestFocus();
        } else if (TextUtils.isEmpty(newpwd2)) {
            showToast("请再次输入新密码");
            et_newpwd2.requestFocus();
        } else if (!newpwd.equals(newpwd2)) {
            showToast("两次密码不一致");
            et_newpwd2.requestFocus();
        } else {
            // Without a network nothing is sent and no loading dialog is opened.
            if (BaseUtils.isNetWork(this)) {
                showLoading2("加载中");
                String url = AppConfig.indexchkpwd;

                Map<String, String> param = new HashMap<>();
                param.put("oldpwd", oldpwd);
                param.put("newpwd", newpwd);
                Xutils3Utils.POST(url, param, new Xutils3CallBack() {
                    @Override
                    public void callback_onError(Throwable ex, boolean isOnCallback) {
                        showToast("加载失败，请稍候再试");
                        dismissProgressDialog();
                    }

                    @Override
                    public void callback_onSuccess(String result) {
                        // The dialog is dismissed in the error, success and finished callbacks, so
                        // it closes whichever path runs.
                        dismissProgressDialog();

                        try {
                            JSONObject obj = new JSONObject(result);
                            // A reply without an integer isErr throws JSONException and ends in
                            // the generic failure toast.
                            int isErr = obj.getInt("isErr");
                            if (isErr == 0) {
                                showToast("密码修改成功");
                                finish();
                            } else {
                                String msg = obj.getString("msg");
                                showToast(msg);

                                // If msg is present but code is not, getString throws after the
                                // message toast, and the catch adds the generic failure toast.
                                String code = obj.getString("code");
                                executeErrCode(ChangePwdActivity.this, code);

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
}
