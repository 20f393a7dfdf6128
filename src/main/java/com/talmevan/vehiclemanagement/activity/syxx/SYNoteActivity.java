/*
 * Shows a notes text fetched from the server and can lead on to the apply-submission screen.
 * initdata starts the asynchronous POST, then reads the "type" extra to decide whether the apply
 * button is shown. The response JSON decides the outcome. When isErr is 0, "data" fills the note
 * view. Otherwise "msg" is toasted and "code" is handed to executeErrCode. The loading dialog is
 * dismissed in the success, error and finished callbacks, so it clears whichever path the request
 * takes.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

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

public class SYNoteActivity extends BaseActivity {

    ImageView back;
    TextView tv_note;
    Button btn_toapply;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synote);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_note = (TextView) findViewById(R.id.tv_note);
        btn_toapply = (Button) findViewById(R.id.btn_toapply);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_toapply.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The request runs asynchronously, so the button visibility below is set right away,
        // before any response arrives.
        loaddata();
        // A missing extra reads as 0, which falls into the visible branch. Only exactly 200 hides
        // the button.
        type = getIntent().getIntExtra("type", 0);
        if (type == 200) {
            btn_toapply.setVisibility(View.GONE);
        } else {
            btn_toapply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_toapply:
                Intent intent = new Intent();
                intent.setClass(this, SYSubmitApplyActivity.class);
                startActivity(intent);
                // This screen closes after starting the apply screen, so pressing back there does
                // not return here.
                finish();
                break;
        }
    }

    void loaddata() {
        // Without a network the method stops with a toast before any dialog is shown, and the note
        // view keeps its layout text.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");

        // An empty map, so the request sends no parameters.
        HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.POST(AppConfig.approvinggetnotes, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // getInt throws if "isErr" is absent or not numeric, which lands in the catch
                    // block with the generic failure toast.
                    int isErr = object.getInt("isErr");
                    if (isErr == 0) {
                        String data = object.getString("data");
                        tv_note.setText(data);
                    } else {
                        String message = object.getString("msg");
                        showToast(message);
                        // Read after the message toast, so a response with "msg" but no "code"
                        // shows the message and then also the failure toast from the catch block.
                        String code = object.getString("code");
                        executeErrCode(SYNoteActivity.this, code);
                    }
                } catch (JSONException e) {
                    // Parse failures show a failure message. The dialog was already dismissed at
                    // the top of this callback.
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable e, boolean isOnCallback) {
                // Transport failures only toast. The note view is left unchanged and there is no
                // retry.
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
