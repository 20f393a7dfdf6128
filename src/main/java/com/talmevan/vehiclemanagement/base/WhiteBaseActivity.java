/*
 * Activity base on WhiteDrawColorModeActivity that follows BaseActivity's lifecycle: no title bar,
 * registration in CloseActivityClass.activityList from onCreate to onDestroy, analytics pause and
 * resume, and the same initview order. Its LoadingProgress is per instance rather than static, can
 * be closed with back, and ignores outside touches. It does not touch DialogSettings.style or
 * WaitDialog.
 */
package com.talmevan.vehiclemanagement.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.view.LoadingProgress;
import com.umeng.analytics.MobclickAgent;

public abstract class WhiteBaseActivity extends WhiteDrawColorModeActivity implements View.OnClickListener {


    protected LoadingProgress mDialog;

    /**
     * 取消对话框显示
     */
    public void dismissProgressDialog() {
        // mDialog is nulled only when it was showing. A hidden dialog, such as one closed with
        // back, stays and is reused.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }


    public void initview() {
        findviewWithId();
        initListener();
        initdata();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //添加activity到集合中便于管理
        CloseActivityClass.activityList.add(this);
        // The requestWindowFeature call must come before content is set, so it runs before super
        // and before the subclass's setContentView.
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Removing the activity keeps the list from holding destroyed activities.
        CloseActivityClass.activityList.remove(this);
        super.onDestroy();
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

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    public void showLoading2(String message) {
        // Calling dismiss first means a visible dialog is thrown away and a new one built. Only a
        // dialog already closed with back survives to be reused with the new message.
        dismissProgressDialog();
        if (mDialog == null) {
            mDialog = LoadingProgress.createDialog(this);
            mDialog.setOwnerActivity(this);//添加一个所有者
            // Back closes the dialog but leaves mDialog set; the next showLoading2 shows it again.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 不同线程中弹出
     *
     * @param result
     */
    public void showToast(final String result) {
        // runOnUiThread makes this callable from background threads.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(WhiteBaseActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }
}
