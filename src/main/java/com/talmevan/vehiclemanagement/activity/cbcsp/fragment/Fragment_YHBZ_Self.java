/*
 * Shows the stored user name and phone number, and after the user confirms, posts a request that
 * sets the current record (the "doingcbcid" id read from SharedPreferencesUtil) to in-person
 * collection (自取). The submit button opens a confirmation dialog. Only the dialog's positive
 * button calls setmailtype, which checks the network, shows a loading dialog and posts the form. A
 * response with isErr 0 closes the hosting activity. Any other isErr passes the server's code to
 * executeErrCode and toasts its msg.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_YHBZ_Self extends BaseFragment {

    /**
     * Host activity, captured in onCreate. It is the context for the dialog, the network check and
     * executeErrCode.
     */
    Activity activity;

    TextView tv_name;
    TextView et_phone;
    Button btn_submit;
    /**
     * The inflated layout is kept across view recreation, so views and listeners are wired only
     * once.
     */
    View rootview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls reuse rootview.
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fragment_yhbz_self, container, false);
            initview();
        }
        // A reused rootview can still be attached to the container from the previous view cycle.
        // Android refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("您确定设置领取方式为自取吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setmailtype();
                    }
                });
                // A null listener only dismisses the dialog, so cancelling sends nothing.
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }


    protected static final String TAG = "Fragment_YHBZ_Self";

    @Override
    public void findviewWithId() {
        tv_name = (TextView) rootview.findViewById(R.id.tv_name);
        et_phone = (TextView) rootview.findViewById(R.id.et_phone);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String name = (String) SharedPreferencesUtil.getData("name", "");
        String phone = (String) SharedPreferencesUtil.getData("phone", "");

        tv_name.setText(name);
        et_phone.setText(phone);
    }

    void setmailtype() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");

        String url = AppConfig.feibiaochesetmailtype;
        Map<String, String> params = new HashMap<>();
        String cbcid = (String) SharedPreferencesUtil.getData("doingcbcid", "");
        // The mail recipient, address and company fields are sent empty; only receive_method and
        // id carry values.
        params.put("mail_phone", "");
        params.put("mail_name", "");
        params.put("mail_address", "");
        params.put("receive_method", "自取");
        params.put("id", "" + cbcid);
        params.put("company_id", "");

        // dismissProgressDialog is called from every callback below, so the loading dialog is
        // cleared whichever one fires.
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("isErr") == 0) {
                        // Success finishes the whole host activity, not just this fragment.
                        getActivity().finish();
                    } else {
                        String code = obj.getString("code");
                        String msg = obj.getString("msg");
                        executeErrCode(activity, code);
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // A reply that isn't valid JSON, or that lacks isErr, code or msg, only prints
                    // the stack trace, and the user gets no message.
                    e.printStackTrace();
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
