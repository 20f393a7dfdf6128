/*
 * Photo-picking fragment base built on TakePhotoFragment. It shares the initview sequence of the
 * other bases, a per-fragment non-cancelable LoadingProgress, toasts and "MainScreen" analytics
 * page tracking. The error handler reacts only to "APP0011", clearing the sign id through UserUtil
 * and calling exitClient on the given activity.
 */
package com.talmevan.vehiclemanagement.base;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhotoFragment;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.util.UserUtil;
import com.talmevan.vehiclemanagement.view.LoadingProgress;
import com.umeng.analytics.MobclickAgent;

public abstract class BasePhotoFragment extends TakePhotoFragment  implements View.OnClickListener{
    protected LoadingProgress mDialog;
    /**
     * 取消对话框显示
     */
    public void dismissProgressDialog() {
        // mDialog is nulled only when it was showing. A dialog that was created but is not showing
        // is kept, and showLoading2 reuses it.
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
      // Created lazily with getActivity() as both context and owner, so the fragment must be
      // attached when this first runs.
      if (mDialog == null) {
                mDialog = LoadingProgress.createDialog(getActivity());
                mDialog.setOwnerActivity(getActivity());//添加一个所有者
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
            }
            // Reached on every call, so a showing dialog simply gets its message replaced.
            mDialog.setMessage(message);
            // The isShowing check prevents a second show on an already visible dialog.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    /**
     * getActivity() is null once the fragment is detached, so this should be called only while
     * attached.
     */
    public void showToast(String result) {
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }

    /**
     * 后台异常处理
     *
     * @param act
     * @param code
     */
    public void executeErrCode(Activity act, String code) {
        // Any other code is ignored; unlike the other bases there is no login or face-capture
        // redirect here.
        if (code.equalsIgnoreCase("APP0011")) {
            UserUtil.setsignid(act, "");
            CloseActivityClass.exitClient(act);
        }


    }
}
