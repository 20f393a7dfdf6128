/*
 * Shows a notice fetched from the server and lets the user continue to an identification screen.
 * onCreate reads the gbc extra and then calls initview; initdata triggers loaddata, which POSTs to
 * the notes endpoint with no parameters and puts the returned data text into tv_note. The apply
 * button reuses the incoming Intent, so every extra this screen arrived with travels on to the
 * next one, and then this screen closes.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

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

public class CBCNoteActivity extends BaseActivity {

    ImageView back;

    TextView tv_note;
    Button btn_toapply;
    boolean isGBC = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbcnote);
        isGBC = getIntent().getBooleanExtra("gbc",false);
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_toapply:
                // The company extra picks the target: true goes to the company identification
                // screen, while false or absent goes to the personal one. setClass only changes
                // the target of the received Intent and keeps its extras.
                if (getIntent().getBooleanExtra("company",false)){
                    startActivity(getIntent().setClass(this, CBCIdentificationCompanyActivity.class));
                }else {
                    startActivity(getIntent().setClass(this, CBCIdentificationActivity.class));
                }

                // Finishing here keeps this notice out of the back stack, so pressing back on the
                // identification screen skips it.
                finish();
                break;
            default:
                break;
        }
    }


    //初始化时加载
    void loaddata() {
        // Without a network connection no request is made and tv_note keeps its layout text; only
        // a toast is shown.
        if (BaseUtils.isNetWork(this)) {
            showLoading2("加载中");
            Xutils3Utils.POST(AppConfig.feibiaochegetnotes, new HashMap<String, String>(), new Xutils3CallBack() {
                @Override
                public void callback_onSuccess(String result) {
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        int isErr = jsonObject1.getInt("isErr");
                        // isErr 0 means success, and data holds the note text. Any other value
                        // shows msg and hands code to executeErrCode. A missing key throws
                        // JSONException, which lands in the catch below with a generic failure
                        // toast.
                        if (isErr == 0) {
                            String note = jsonObject1.getString("data");
                            tv_note.setText(note);
                        } else {
                            String msg = jsonObject1.getString("msg");
                            showToast(msg);
                            String code = jsonObject1.getString("code");
                            executeErrCode(CBCNoteActivity.this,code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("加载失败，请稍候再试");
                    }
                }

                @Override
                public void callback_onError(Throwable ex, boolean isOnCallback) {
                    // A network or server failure only shows a toast; the note stays unchanged and
                    // nothing retries the request.
                    showToast("加载失败，请稍候再试");
                    dismissProgressDialog();
                }

                @Override
                public void callback_onFinished() {
                    dismissProgressDialog();
                }
            });
        } else {
            showToast("请检查网络");
        }

    }
}
