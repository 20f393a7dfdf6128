/*
 * Screen that shows note text loaded from the server, with an optional button that leads to the
 * application form. initdata starts the load from AppConfig.fullstudygetnotes, which sends no
 * parameters, and puts the returned data string in tv_note. Server errors toast msg and pass code
 * to executeErrCode. A "type" intent extra of 200 hides the apply button; any other value, or no
 * extra (default 0), shows it.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessNoteActivity extends BaseActivity {

    ImageView back;
    TextView tv_note;
    Button btn_toapply;

    /**
     * Value of the "type" extra; only 200 changes behavior.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_note);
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
        loaddata();
        // Read after loaddata, so the button visibility is still set when loaddata returns early
        // because there is no network.
        type = getIntent().getIntExtra("type", 0);
        if (type == 200) {
            btn_toapply.setVisibility(View.GONE);
        } else {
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
                // No "applybean" extra is passed, so FillintheActivity starts with a null
                // applybean and submits mfxx_id "0".
                Intent intent = new Intent();
                intent.setClass(BusinessNoteActivity.this, FillintheActivity.class);
                startActivity(intent);
                // This screen finishes, so backing out of the form does not return here.
                finish();
                break;
        }
    }

    void loaddata() {

        if (!BaseUtils.isNetWork(BusinessNoteActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");

        String url = AppConfig.fullstudygetnotes;
        Map<String, String> params = new HashMap<>();
        // The parameter map is empty, so the request sends no fields.
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("isErr") == 0) {
                        // A missing "data" key throws JSONException, which shows a failure message,
                        // and the note text stays unchanged.
                        String data = obj.getString("data");
                        tv_note.setText(data);
                    } else {
                        // A missing msg or code key throws JSONException and lands in the catch
                        // below. When msg is missing, the server code is never handled.
                        String msg = obj.getString("msg");
                        showToast(msg);
                        String code = obj.getString("code");
                        executeErrCode(BusinessNoteActivity.this, code);
                    }

                } catch (JSONException e) {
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
