/*
 * First step of a password reset by SMS: the user enters a phone number, requests a code through
 * SMSSDK, then submits that code. Both requests answer asynchronously through one EventHandler,
 * which moves each event onto the main thread and branches on the event and the result. A
 * delivered code starts a 60-second countdown that disables the request text. An accepted code
 * opens ForgetPwdTwoActivity with the phone number and closes this screen. The handler is
 * unregistered and the timer cancelled in onDestroy.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.talmevan.vehiclemanagement.util.CheckUtil;

/**
 * 忘记密码 一
 */
public class ForgetPwdOneActivity extends BaseActivity {
    String TAG = "ForgetPwdOneActivity";
    ImageView back;
    EditText et_phone, et_yzm;
    TextView tv_getcode;
    Button btn_forgetone;
    /**
     * Created and registered in initdata and unregistered in onDestroy; request and submit results
     * both come back through it.
     */
    EventHandler eventHandler = null;
    /**
     * Holds the most recent countdown so onDestroy can cancel it; it is null until a code has been
     * delivered.
     */
    CountDownTimer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_one);
        initview();
    }

    /**
     * Registers the handler with SMSSDK. Both onClick branches depend on it for their results, so
     * it must be registered before either button is used.
     */
    @Override
    public void initdata() {
        //创建EventHandler对象
        eventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // The event, result and payload are packed into a Message and handled by a Handler
                // on the main looper, so the toasts, view changes and activity starts below run on
                // the main thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                new Handler(Looper.getMainLooper(), new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        int event = msg.arg1;
                        int result = msg.arg2;
                        Object data = msg.obj;
                        Log.e(TAG, "event  " + event);
                        Log.e(TAG, "result  " + result);
                        Log.e(TAG, "data  " + data.toString());
                        // This first block only logs; the actions follow in the second block.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            Log.e(TAG, "回调完成  ");
                            //提交验证码成功
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                Log.e(TAG, "提交验证码成功  ");
                                //获取验证码成功
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                Log.e(TAG, "获取验证码成功  ");
                                //返回支持发送验证码的国家列表
                            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                                Log.e(TAG, "返回支持发送验证码的国家列表  ");
                            }
                        }

                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // The countdown runs for 60 * 1000 ms and ticks every 1000 ms.
                                // Each tick writes the whole seconds left, so 45500 ms left shows
                                // "45S".
                                showToast("验证码获取成功");
                                //设置验证码倒计时为60秒
                                timer = new CountDownTimer(60 * 1000, 1000) {
                                    //每隔一秒回调一次
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Clearing the listener on every tick stops the text from
                                        // requesting another code while the countdown runs.
                                        // onFinish restores this activity as the listener and puts
                                        // back the original label.
                                        tv_getcode.setOnClickListener(null);
                                        tv_getcode.setText(millisUntilFinished / 1000 + "S");
                                    }

                                    @Override
                                    public void onFinish() {
                                        tv_getcode.setOnClickListener(ForgetPwdOneActivity.this);
                                        tv_getcode.setText("获取验证码");
                                    }
                                }.start();
                            } else {//异常信息
                                ((Throwable) data).printStackTrace();
                                // On failure the payload is cast to Throwable for its stack trace,
                                // and no new timer is started.
                                showToast("验证码获取失败，请稍候再试");
                            }
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // The phone is read again from the field at this moment and passed
                                // on as the "phone" extra, which ForgetPwdTwoActivity uses as the
                                // account.
                                String phone = et_phone.getText().toString().trim();
                                Intent intent = new Intent();
                                intent.putExtra("phone", phone);
                                intent.setClass(ForgetPwdOneActivity.this, ForgetPwdTwoActivity.class);
                                startActivity(intent);
                                // Finishing removes this step, so pressing back on the second step
                                // does not return here.
                                finish();
                            } else {
                                ((Throwable) data).printStackTrace();
                                showToast("验证码错误");
                                et_yzm.requestFocus();
                            }
                        }
                        return false;

                    }

                }).sendMessage(msg);
            }
        };
        //注册EventHandler
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        btn_forgetone.setOnClickListener(this);
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        et_phone = findViewById(R.id.et_phone);
        et_yzm = findViewById(R.id.et_yzm);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_forgetone = findViewById(R.id.btn_forgetone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_getcode:
                //发送验证码
                String phone = et_phone.getText().toString().trim();
                // A code is requested only for a non-empty number that CheckUtil.isMobileNO
                // accepts. The request passes "86" as the country code argument, along with a send
                // handler that only logs.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                } else if (!CheckUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                } else {
                    //发送验证码
                    SMSSDK.getVerificationCode("86", phone, null, new OnSendMessageHandler() {
                        @Override
                        public boolean onSendMessage(String s, String s1) {
                            Log.e(TAG, "OnSendMessageHandler    " + s);
                            Log.e(TAG, "OnSendMessageHandler    " + s1);
                            return false;
                        }
                    });
                }
                break;
            case R.id.btn_forgetone:
                //校验验证码
                String phone2 = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                } else if (!CheckUtil.isMobileNO(phone2)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                } else {
                    String yzm = et_yzm.getText().toString().trim();
                    // The code is checked only after the same phone checks pass. Submission
                    // returns no result here; the result arrives later in the handler as
                    // EVENT_SUBMIT_VERIFICATION_CODE.
                    if (TextUtils.isEmpty(yzm)) {
                        showToast("请输入验证码");
                        et_yzm.requestFocus();
                    } else {
                        SMSSDK.submitVerificationCode("86", phone2, yzm);
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps later SMSSDK events from reaching this finished screen, and
        // cancelling the timer stops ticks from touching its views.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (timer != null) {
            timer.cancel();
        }

    }
}
