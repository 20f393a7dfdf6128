/*
 * Gives screens a shared lifecycle. onCreate hides the title bar, registers the activity and
 * resets the dialog style before calling super, and onDestroy undoes the registration and closes
 * dialogs. Subclasses call initview after setContentView, which runs view lookup, then listeners,
 * then data. Two loading indicators exist: showLoading2 uses the library WaitDialog, and
 * showLoading2_NoCancel uses the static LoadingProgress. dismissProgressDialog closes only the
 * WaitDialog. executeErrCode turns server error codes into a redirect to login or face capture.
 */
package com.talmevan.vehiclemanagement.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.WaitDialog;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.view.LoadingProgress;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for screens built through initview(). Each instance is registered in
 * CloseActivityClass.activityList until it is destroyed and reports pause and resume to analytics.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so one LoadingProgress is shared by every subclass instance. Its owner is whichever
     * activity first created it in showLoading2_NoCancel; the owner's onDestroy dismisses and
     * clears it.
     */
    public static LoadingProgress mDialog;

    /**
     * 取消对话框显示
     */
    public void dismissProgressDialog() {
        // Any exception from the dialog library is printed and swallowed, so dismissing when
        // nothing is showing cannot crash the caller.
        try {
            WaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: views must be bound before listeners attach to them and before initdata
     * writes into them.
     */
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
        // DialogSettings.style is a static library setting, so each BaseActivity creation resets
        // it for the whole app.
        DialogSettings.style = 0;

        // The requestWindowFeature call above must come before any content is set, which is why it
        // runs before super and before the subclass calls setContentView.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Closes the WaitDialog first. The shared LoadingProgress is handled separately below.
        dismissProgressDialog();
        // Only the owner tears down the shared dialog. If activity A created it and B is
        // destroyed, B leaves it alone and A still controls it.
        if (mDialog != null && mDialog.getOwnerActivity() == this) {
            mDialog.dismiss();
            mDialog = null;
        }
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
        // Analytics session tracking is paired with onResume, so every BaseActivity is timed
        // without subclass code.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    public void showLoading2(String message) {
        try {
            WaitDialog.show(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closing the WaitDialog first keeps both indicators from showing at once. If another activity
     * already created mDialog, it is reused with its original owner and only the message changes.
     */
    public void showLoading2_NoCancel(String message) {
        dismissProgressDialog();
        if (mDialog == null) {
            mDialog = LoadingProgress.createDialog(this);
            mDialog.setOwnerActivity(this);//添加一个所有者
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(message);
        // The isShowing check lets repeated calls just update the message without calling show
        // again.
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
        // Posting through runOnUiThread lets background threads call this. On the UI thread the
        // Runnable runs immediately.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BaseActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    /**
     * 不同线程中弹出(长toast)
     *
     * @param result
     */
    public void showToastLong(final String result) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BaseActivity.this, result, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 后台异常处理
     *
     * @param act
     * @param code
     */
    public void executeErrCode(Activity act, String code) {
        // code must be non-null, and matching ignores case, so "nologin" also triggers.
        if (code.equalsIgnoreCase("NOLOGIN")) {


            //把存在key全部清空
            SharedPreferencesUtil.removeAll();

            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // The login screen is started from this activity, but act is the one finished, and it
            // need not be this.
            startActivity(intent);
            act.finish();
        }

        // NOFACE opens face capture but, unlike NOLOGIN, neither clears preferences nor finishes
        // act.
        if (code.equalsIgnoreCase("NOFACE")) {//没有人脸信息
            Intent intent = new Intent();
            intent.setClass(act, PortraitCollectActivity.class);
            startActivity(intent);
        }
    }

}
