/*
 * Shows a notes text fetched from the server and, unless the launching Intent passes type 200, a
 * button that opens SubmitApplyActivity. initdata() starts the request and sets the button's
 * visibility. The POST callback fills tv_note when isErr is 0; otherwise it shows the server
 * message and passes its code to executeErrCode.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteActivity extends BaseActivity {
    
    ImageView back;
    TextView tv_note;
    Button btn_toapply;
    /**
     * Read from the "type" extra with a default of 0, so only an explicit 200 hides the button.
     */
    int type;//为200时只查看，不显示底部申请按钮
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_note = findViewById(R.id.tv_note);
        btn_toapply = findViewById(R.id.btn_toapply);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_toapply.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // When offline, loaddata() only shows a toast and returns. tv_note then keeps its layout
        // text, while the button still follows type.
        loaddata();
        type=getIntent().getIntExtra("type",0);
        if(type==200){
            btn_toapply.setVisibility(View.GONE);
        }else {
            btn_toapply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_toapply:
                Intent intent = new Intent();
                // Opens the submit form without an applybean extra, unlike the reapply path, and
                // finishes this screen.
                intent.setClass(NoteActivity.this, SubmitApplyActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The offline check returns before any dialog is shown. Otherwise a POST with no parameters is
     * sent under a loading dialog that every callback dismisses.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.POST(AppConfig.fullstudygetnotes, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int iserr = jsonObject.getInt("isErr");
                    if (iserr == 0) {
                        // data is shown in tv_note exactly as received, as plain text.
                        String content = jsonObject.getString("data");
                        tv_note.setText(content);
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code=jsonObject.getString("code");
                        executeErrCode(NoteActivity.this,code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing isErr, msg or code field ends here with a
                    // generic failure toast, and tv_note keeps its current text.
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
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
