/*
 * Registers a new account from a phone number and password, but only after the phone is confirmed
 * with an SMS verification code through SMSSDK. initdata registers an EventHandler whose callbacks
 * are handed to the main looper. There, a successful code request starts a 60-second resend
 * countdown and a confirmed code leads to register. onClick drives the flow: the code label
 * requests a code, and the register button either submits the typed code or, when the phone
 * already equals verifyokphone, posts straight to the server. onDestroy unregisters the handler
 * and cancels any countdown.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.throwerror.SystemUtil;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CheckUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    String TAG = "RegisterActivity";
    ImageView back;
    EditText et_phone;
    EditText et_yzm;
    EditText et_pwd;
    TextView tv_getcode;
    Button btn_register;
    /**
     * Kept as a field so onDestroy unregisters the same instance that initdata registered.
     */
    EventHandler eventHandler = null;
    /**
     * Null until a code request succeeds, and onDestroy cancels it only when set.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Trimmed phone number whose code SMSSDK last confirmed, empty until then. A later register
     * click with a phone that equals it (ignoring case) skips code submission, so changing the
     * phone field forces a fresh verification.
     */
    String verifyokphone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        et_phone = findViewById(R.id.et_phone);
        et_yzm = findViewById(R.id.et_yzm);
        et_pwd = findViewById(R.id.et_pwd);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_register = findViewById(R.id.btn_register);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // Both watchers apply the same rule. The register button gets this activity as its
        // listener and the active background only while the trimmed phone and password are both
        // non-empty. The code field plays no part in this check.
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
                    btn_register.setOnClickListener(null);
                    btn_register.setBackgroundResource(R.drawable.corners_205_bg_round20);
                } else {
                    btn_register.setOnClickListener(RegisterActivity.this);
                    btn_register.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
                }
            }
        });
        // Mirrors the phone watcher, so editing either field re-evaluates the button state.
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
                    btn_register.setOnClickListener(null);
                    btn_register.setBackgroundResource(R.drawable.corners_205_bg_round20);
                } else {
                    btn_register.setOnClickListener(RegisterActivity.this);
                    btn_register.setBackgroundResource(R.drawable.corners_45_218_198_bg_round20);
                }
            }
        });
    }


    @Override
    public void initdata() {
        // SMSSDK calls afterEvent with an event type, a result code and a payload. These are
        // packed into a Message (arg1, arg2, obj) and handled by a Handler on the main looper,
        // where the toasts, focus requests and label updates below run.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int eventType, final int result, Object data) {
                Message msg = new Message();
                msg.arg1 = eventType;
                msg.arg2 = result;
                msg.obj = data;
                new Handler(Looper.getMainLooper(), new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // Reads back the three values packed into arg1, arg2 and obj above.
                        int event = msg.arg1;
                        int result = msg.arg2;
                        Object data = msg.obj;
                        Log.e(TAG, "event  " + event);
                        Log.e(TAG, "result  " + result);
                        // This first block only logs. The exception is RESULT_ERROR: it treats data
                        // as a Throwable and, for a failed code request, shows a failure toast. A
                        // wrong code is reported by the event-specific branch below.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //回调完成
                            Log.e(TAG, "回调完成  ");
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                //提交验证码成功
                                Log.e(TAG, "提交验证码成功  ");

                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                //获取验证码成功
                                Log.e(TAG, "获取验证码成功  ");

                            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                                //返回支持发送验证码的国家列表
                                Log.e(TAG, "返回支持发送验证码的国家列表  ");

                            }
                        } else if (result == SMSSDK.RESULT_ERROR) {
                            Log.e(TAG, "错误信息  " + ((Throwable) data));
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                showToast("验证码获取失败，请稍候再试");
                            }
                        }


                        // Second pass, by event. A successful code request starts the resend
                        // countdown. A failed one only prints the payload as a Throwable, since
                        // the toast for that case was already shown above.
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                //获取验证码成功
                                showToast("验证码获取成功");
                                // Counts down 60000 ms in 1000 ms ticks. Each tick detaches the
                                // click listener and shows whole seconds left, e.g. l = 42500
                                // gives "42S". onFinish restores the listener and the label, so a
                                // new code can be requested only after the minute ends.
                                countDownTimer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        tv_getcode.setOnClickListener(null);
                                        tv_getcode.setText(l / 1000 + "S");
                                    }

                                    @Override
                                    public void onFinish() {
                                        tv_getcode.setOnClickListener(RegisterActivity.this);
                                        tv_getcode.setText("获取验证码");

                                    }
                                };
                                countDownTimer.start();

                            } else {
                                ((Throwable) data).printStackTrace();
                            }
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // A confirmed code stores the trimmed phone in verifyokphone before
                            // the password is checked. If the password is empty, the user can type
                            // it and press register again without resubmitting the code.
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                //提交验证码成功
                                verifyokphone = et_phone.getText().toString().trim();
                                String password = et_pwd.getText().toString().trim();
                                if (TextUtils.isEmpty(password)) {
                                    showToast("请输入密码");
                                    et_pwd.requestFocus();
                                } else {
                                    register(verifyokphone, password);
                                }

                            } else {
                                //验证码错误
                                ((Throwable) data).printStackTrace();
                                // A rejected code leaves verifyokphone unchanged and sends focus
                                // back to the code field.
                                showToast("验证码错误");
                                et_yzm.requestFocus();
                            }
                        }
                        // Returning false means this callback did not consume the message, so the
                        // Handler goes on to its own handleMessage, which by default does nothing.
                        return false;
                    }
                }).sendMessage(msg);
            }
        };
        //注册监听
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The phone must be non-empty and pass CheckUtil.isMobileNO before a code is
            // requested. The outcome arrives later through eventHandler, not here.
            case R.id.tv_getcode:
                String mobile = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (!CheckUtil.isMobileNO(mobile)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                // The send handler only logs its two string arguments and returns false.
                SMSSDK.getVerificationCode("86", mobile, null, new OnSendMessageHandler() {
                    @Override
                    public boolean onSendMessage(String s, String s1) {
                        Log.e(TAG, "OnSendMessageHandler    " + s);
                        Log.e(TAG, "OnSendMessageHandler    " + s1);
                        return false;
                    }
                });
                break;
            // Checks phone, then format, then password. The code field is checked only when this
            // phone has not been verified yet.
            case R.id.btn_register:
                String phone = et_phone.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (!CheckUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    et_pwd.requestFocus();
                    return;
                }
                // verifyokphone starts empty and phone is non-empty here, so the first attempt
                // never matches and always goes through code submission. Registration then
                // continues in eventHandler.
                if (verifyokphone.equalsIgnoreCase(phone)) {
                    register(phone, password);
                } else {
                    String code = et_yzm.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        et_yzm.requestFocus();
                        return;
                    }
                    SMSSDK.submitVerificationCode("86", phone, code);
                }
                break;
        }
    }

    /**
     * Posts account, password and a device description to AppConfig.registered. equipment stays
     * "Android" unless all three SystemUtil calls succeed, in which case it becomes
     * "Android_<brand>_<model>_<version>". The network check runs before showLoading2, so no
     * dialog appears when offline. The password is sent both as password and as chkpwd.
     */
    void register(String username, String password) {
        String equipment="Android";
        try {
            /**获取版本号*/
            String Version =   SystemUtil.getSystemVersion();
            /**获取设备品牌*/
            String manufacturer =  SystemUtil.getDeviceBrand();
            /**获取设备型号*/
            String model =SystemUtil.getSystemModel();
            equipment = "Android_"+manufacturer+"_"+model +"_"+Version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.registered;
        Map<String, String> parmar = new HashMap<String, String>();
        parmar.put("account", username);
        parmar.put("password", password);
        parmar.put("equipment", equipment);
        parmar.put("chkpwd", password);
        Xutils3Utils.POST(url, parmar, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // The dialog is dismissed in each of the three callbacks. A response that fails to
                // parse as JSON prints a stack trace and shows a failure toast.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int iserr = jsonObject.getInt("isErr");
                    // isErr 0 shows success and closes the screen. Any other value reads msg and
                    // code; a missing key throws JSONException into the catch below.
                    if (iserr == 0) {
                        showToast( "注册成功");
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast( msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(RegisterActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast( "加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Transport failure: shows the generic failure toast.
                showToast( "加载失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler and stops a running countdown, so neither updates views after
        // the activity is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
