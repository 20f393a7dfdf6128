/*
 * Shows a phone/password login form, prefilled from the values saved on the last successful login,
 * and keeps the login button inert until both trimmed fields are non-empty. A tap on the button
 * validates the phone number and posts account, password and a device description to the login
 * URL. On success the reply's data fields are written to SharedPreferences, where other screens
 * such as the profile screen read them, and MainActivity replaces this screen. Location, storage,
 * phone-state and camera permissions are requested at creation if any of them is missing, and the
 * register and forgot-password links open their own screens.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.throwerror.SystemUtil;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CheckUtil;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.UserUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc	: 登录界面
 */

public class LoginActivity extends BaseActivity {
    String TAG = "LoginActivity";
    EditText et_phone;
    EditText et_pwd;
    Button btn_login;
    TextView tv_register;
    TextView tv_forgetpwd;

    private static final int ACTION_REQUEST_PERMISSIONS = 100;
    private static final int ACTION_REQUEST_PERMISSIONS_UPDATE = 101;
    /**
     * Checked as a group: if even one of these is missing, the whole array is requested again,
     * including the ones already granted.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The permission check runs before initview, from the base class, sets up the form;
        // logging in does not wait for the permission answer.
        quanxian();
        initview();
    }

    @Override
    public void findviewWithId() {
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forgetpwd = findViewById(R.id.tv_forgetpwd);
    }

    @Override
    public void initListener() {
        tv_register.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        //判定手机号是否有输入
        //如果有，就判定密码是否有输入
        //如果有，就将登录按钮设为可点击
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    // Detaching the listener, rather than disabling the view, is what makes a tap
                    // do nothing while a field is empty.
                    btn_login.setOnClickListener(null);
                    btn_login.setBackgroundResource(R.drawable.corners_205_bg_round20);
                } else {
                    btn_login.setOnClickListener(LoginActivity.this);
                    btn_login.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
                }
            }
        });
        //判定手机号是否有输入
        //如果有，就判定密码是否有输入
        //如果有，就将登录按钮设为可点击
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    btn_login.setOnClickListener(null);
                    btn_login.setBackgroundResource(R.drawable.corners_205_bg_round20);
                } else {
                    btn_login.setOnClickListener(LoginActivity.this);
                    btn_login.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
                }
            }
        });

    }

    @Override
    public void initdata() {
        // These keys are written by login() only after a successful reply, so on a first launch
        // both come back as "" and the button starts out inert.
        String account=(String) SharedPreferencesUtil.getData("loginaccount","");
        String password=(String) SharedPreferencesUtil.getData("loginpassword","");
        et_phone.setText(StringVerifyUtils.isNullTo(account));
        et_pwd.setText(StringVerifyUtils.isNullTo(password));

        // Re-applies the button rule to the prefilled values, so the button state does not depend
        // on whether the text watchers ran for the setText calls above.
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            btn_login.setOnClickListener(null);
            btn_login.setBackgroundResource(R.drawable.corners_205_bg_round20);
        }else{
            btn_login.setOnClickListener(LoginActivity.this);
            btn_login.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button only has a listener when both fields are non-empty, yet the checks are
            // repeated here with a format check added; each failure shows a toast, focuses the
            // offending field and returns without calling login.
            case R.id.btn_login:
                String reg_phone = et_phone.getText().toString().trim();
                String reg_pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(reg_phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }if (!CheckUtil.isMobileNO(reg_phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(reg_pwd)) {
                    showToast("请输入密码");
                    et_pwd.requestFocus();
                    return;
                }
                login(reg_phone, reg_pwd);
                break;
            case R.id.tv_register:
                Intent intent=new Intent();
                intent.setClass(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpwd:
                Intent intent1=new Intent();
                intent1.setClass(this,ForgetPwdOneActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Builds the request, shows a loading dialog and posts asynchronously; phone and pwd are final
     * because the callback stores them after a successful reply.
     */
    void login(final String phone, final String pwd) {
        try {
            UserUtil.getVersionName(ContextUtil.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback device string: if any SystemUtil call throws, the request carries just
        // "Android"; otherwise it becomes Android_brand_model_version.
        String equipment = "Android";
        try {
            String top = SystemUtil.getSystemVersion();
            equipment = "Android" + "_" + SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked before showLoading2, so no loading dialog is opened when there is no network.
        if (!BaseUtils.isNetWork(LoginActivity.this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String loginurl= AppConfig.loginurl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", pwd);
        params.put("equipment", equipment);
        Xutils3Utils.POST(loginurl, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG,"login response received");
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An isErr of 0 means success, and any other value goes to the msg/code
                    // branch. A missing isErr, data, type, loginkey or face throws JSONException,
                    // which ends in the failure toast with nothing saved, because all of them are
                    // read before the first putData.
                    int iserr = jsonObject.getInt("isErr");
                    if(iserr == 0){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String type = jsonObject1.getString("type");
                        String loginkey = jsonObject1.getString("loginkey");
                        String com_alrato_face = jsonObject1.getString("face");
                        // isOperating becomes 1 only for a company account whose data includes
                        // company_type. A company account without that field leaves any earlier
                        // isOperating value in place, and every other type sets it to 0.
                        if (type.equals("company")){
                            if (jsonObject1.has("company_type")){
                                String company_type = jsonObject1.getString("company_type");
                                SharedPreferencesUtil.putData("company_type",company_type);
                                SharedPreferencesUtil.putData("isOperating",1);
                                Log.e(TAG,"company_type ="+company_type);
                            }
                        } else {
                            SharedPreferencesUtil.putData("isOperating",0);
                        }
                        if (jsonObject1.has("company_img")){
                            String company_img = jsonObject1.getString("company_img");
                            SharedPreferencesUtil.putData("company_img",company_img);
                        }
                        if (jsonObject1.has("status")){
                            String status = jsonObject1.getString("status");
                            SharedPreferencesUtil.putData("status",status);
                        }

                        // create_time and phone default to "" and are written unconditionally, so
                        // a reply without them clears the values left by a previous login; the
                        // keys guarded by has() keep their old values instead.
                        String time = "";
                        if (jsonObject1.has("create_time")){
                            time = jsonObject1.getString("create_time");
                        }
                        String userPhone = "";
                        if (jsonObject1.has("phone")){
                            userPhone = jsonObject1.getString("phone");
                        }
                        if (jsonObject1.has("user_id")){
                            String user_id=jsonObject1.getString("user_id");
                            SharedPreferencesUtil.putData("user_id",user_id);
                        }
                        if (jsonObject1.has("name")){
                            String name=jsonObject1.getString("name");
                            SharedPreferencesUtil.putData("name",name);
                        }
                        if (jsonObject1.has("company_address")){
                            String company_address=jsonObject1.getString("company_address");
                            SharedPreferencesUtil.putData("company_address",company_address);
                        }

                        if (jsonObject1.has("company_no")){
                            String company_no=jsonObject1.getString("company_no");
                            // Stored under the key company_nos, not company_no, so readers must
                            // use that key.
                            SharedPreferencesUtil.putData("company_nos",company_no);
                            Log.e(TAG,"company_no=="+company_no);
                        }

                        // loginaccount and loginpassword feed the prefill in initdata;
                        // com.alrato.face, name, phone and create_time are the values the profile
                        // screen displays.
                        SharedPreferencesUtil.putData("loginaccount",phone);
                        SharedPreferencesUtil.putData("loginpassword",pwd);
                        SharedPreferencesUtil.putData("type",type);
                        SharedPreferencesUtil.putData("loginkey",loginkey);
                        SharedPreferencesUtil.putData("com.alrato.face",com_alrato_face);
                        SharedPreferencesUtil.putData("account",phone);
                        SharedPreferencesUtil.putData("create_time",time);
                        SharedPreferencesUtil.putData("phone",userPhone);

                        showToast("登录成功");

                        Intent intent=new Intent();
                        intent.setClass(LoginActivity.this,MainActivity.class);
                        startActivity(intent);

                        // Finishing here removes the login screen, so pressing back from
                        // MainActivity does not return to it.
                        finish();
                    }else{
                        // Failure reply: msg is shown as a toast, then code is passed to the base
                        // class's executeErrCode. If code is missing, the JSONException path adds
                        // the generic failure toast and executeErrCode is skipped.
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(LoginActivity.this,code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean isOnCallback) {
                // A network or server error shows a toast and cancels the DiaLogUtils dialog;
                // callback_onFinished cancels it again.
                showToast("加载失败，请稍候再试");
                DiaLogUtils.getInstance().cancel();
            }

            @Override
            public void callback_onFinished() {
                DiaLogUtils.getInstance().cancel();
            }
        });
    }
    private boolean checkPermissions(String[] permissions) {
        // A null or empty array counts as all granted. The loop uses &= so every permission is
        // checked with no early exit, and a single denial makes the result false.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        return allGranted;
    }
    private void quanxian() {
        // 申请权限
        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            // Sent with code 101, which onRequestPermissionsResult handles below.
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS_UPDATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both request codes run the same test: the toast appears if any entry in grantResults is
        // not PERMISSION_GRANTED. An empty grantResults leaves obtained true and shows nothing,
        // and in every case the screen stays usable.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean obtained = true;
            for (int grant : grantResults) {
                obtained &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (!obtained) {
                Toast.makeText(this, "未获得权限", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == ACTION_REQUEST_PERMISSIONS_UPDATE) {
            boolean obtained = true;
            for (int grant : grantResults) {
                obtained &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (!obtained) {
                Toast.makeText(this, "未获得权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
