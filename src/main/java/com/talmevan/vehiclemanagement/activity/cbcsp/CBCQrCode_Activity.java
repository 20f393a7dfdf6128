/*
 * Shows a QR code that staff scan for a vehicle record, and lets the user pick an acceptance
 * branch. onCreate reads the id, area_id and type extras. initdata turns id into the QR payload.
 * area_id is only used when the branch text is tapped: it is POSTed, and the returned list opens
 * SelectBranchActivity. Type 200 switches the title and hint to the scan-to-collect-plate wording;
 * any other type keeps the layout's own text.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Des3;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBCQrCode_Activity extends BaseActivity {
    String TAG = "CBCQrCode_Activity";
    ImageView back;
    ImageView img_qrcode;
    TextView tv_contact_kf;
    TextView tv_tip1;
    TextView tv_branch;

    TextView tv_title, tv_hint;

    /**
     * Starts empty but is replaced by the id extra, which is null when that extra is missing.
     */
    String id = "";
    String area_id;
    int type = 0;

    Bitmap mBitmap = null;

    /**
     * Type value that switches the title and hint in initdata; it is compared by value with the
     * type extra.
     */
    int DAI_QU_ZHENG = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbc_qr_code);
        // Extras are read before initview(), so any setup run there already sees id, area_id and
        // type.
        id = getIntent().getStringExtra("id");
        area_id = getIntent().getStringExtra("area_id");
        type = getIntent().getIntExtra("type", 0);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        tv_contact_kf = (TextView) findViewById(R.id.tv_contact_kf);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_branch = (TextView) findViewById(R.id.tv_branch);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_contact_kf.setOnClickListener(this);
        tv_branch.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        if (type == DAI_QU_ZHENG) {
            tv_title.setText("扫码领牌");
            tv_hint.setText("将二维码交于工作人员扫码领牌");
        }
        // Html.fromHtml renders the font tag, so the list of required documents appears in the
        // accent color inside the tip.
        tv_tip1.setText(Html.fromHtml("1.请带齐相关资料（<font color=\"#27D7CD\">身份证以及超标车的合格证,购车发票</font>），骑车前往就近受理点进行超标车审核查验。"));
        // String concatenation turns a null id into the text null instead of throwing.
        String idstr = "" + id;
        try {
            // If Des3 encoding throws, the exception is only printed and the unencoded id goes
            // into the code.
            idstr = Des3.encode(idstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fbc_id| prefix is added after encoding, so the scanned text starts with a readable
        // tag followed by the encoded id. CBCScanGetFlapperActivity builds its code without this
        // prefix.
        idstr = "fbc_id|" + idstr;
        Log.e(TAG, "idstr  " + idstr);

        // Renders a 600 by 600 pixel bitmap with no logo in the middle; the bitmap is kept in
        // mBitmap.
        mBitmap = CodeUtils.createImage(idstr, 600, 600, null);
        img_qrcode.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.tv_branch://选择网点
                loadBranch();
                break;
            case R.id.tv_contact_kf:
                Intent intent = new Intent();
                intent.setClass(this, ContactCustomerServiceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void loadBranch() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaoWangdian;
        Map<String, String> params = new HashMap<String, String>();
        // area_id comes unchanged from the launching Intent and is sent as the only parameter.
        params.put("area_id", area_id);
        Log.d(TAG, "非标车id：" + area_id);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                try {
                    // The dialog is dismissed before parsing, so it also closes on an error
                    // response or bad JSON; callback_onFinished does nothing here.
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // Gson builds the list from the data array. The cast to Serializable below
                        // relies on Gson producing an ArrayList for a List type.
                        List<AcceptPointBean> pointBeans = gson.fromJson(data.toString(),
                                new TypeToken<List<AcceptPointBean>>() {
                                }.getType());
                        if (pointBeans.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("allbean", (Serializable) pointBeans);
                            intent.setClass(CBCQrCode_Activity.this, SelectBranchActivity.class);
                            // Request code 100 tags the branch choice when its result comes back
                            // to this activity.
                            startActivityForResult(intent, 100);
                        } else {
                            // An empty array shows a toast and opens nothing.
                            showToast("该区域下暂无网点");
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(CBCQrCode_Activity.this, code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                dismissProgressDialog();
                showToast("加载失败，请稍候再试");
            }

            @Override
            public void callback_onFinished() {

            }
        });
    }

}
