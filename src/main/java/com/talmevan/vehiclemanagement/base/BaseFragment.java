/*
 * Fragment counterpart of BaseActivity. It offers the same view lookup, listener and data sequence
 * through initview, WaitDialog loading helpers, short toasts, server error-code routing and a
 * getter for the stored login key. Analytics page tracking uses the fixed page name "MainScreen"
 * for every subclass, so all fragments report under one page. dismissProgressDialog and
 * showLoading2 act only on WaitDialog.
 */
package com.talmevan.vehiclemanagement.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v2.WaitDialog;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.view.LoadingProgress;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected LoadingProgress mDialog;

    /**
     * 取消对话框显示
     */
    public void dismissProgressDialog() {
        try {
            WaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Subclasses must call this themselves once their views exist; nothing in this class invokes
     * it.
     */
    public void initview() {
        findviewWithId();
        initListener();
        initdata();
    }

    /**
     * 查找控件id
     */
    public abstract void findviewWithId();


    /**
     * 添加控件相关事件
     */
    public abstract void initListener();

    public abstract void initdata();

    public void showLoading2(String message) {
        try {
            // getContext() is null when the fragment is detached; any exception from the show call
            // is printed and swallowed.
            WaitDialog.show(getContext(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports the same page name, so analytics cannot tell these fragments
        // apart.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    public void showToast(String result) {
        ToastUtils.showShort(result);
    }

    /**
     * 后台异常处理
     *
     * @param act
     * @param code
     */
    public void executeErrCode(Activity act, String code) {
        // Both checks run; each code matches only one. The intents are started from the fragment
        // with act as the context.
        if (code.equalsIgnoreCase("NOFACE")) {
            Intent intent = new Intent();
            intent.setClass(act, PortraitCollectActivity.class);
            startActivity(intent);
        }
        if (code.equalsIgnoreCase("NOLOGIN")) {
            // Unlike BaseActivity, NOLOGIN here calls exitClient on act instead of clearing stored
            // preferences, and does not finish act.
            CloseActivityClass.exitClient(act);
            Intent intent = new Intent();
            intent.setClass(act, LoginActivity.class);
            startActivity(intent);
        }
    }

    public String getloginkey() {
        // Passes "" as the default value, and the cast assumes the stored value is a String.
        String loginkey = (String) SharedPreferencesUtil.getData(
                "loginkey", "");
        return loginkey;
    }

}
