/*
 * Collects the vehicle details for an electric-vehicle registration step, checks them, and hands
 * them to CBCSignatureActivity along with the identity and document values this screen received.
 * onCreate copies the incoming extras into fields before initview runs, and initdata fills the
 * form and asks the server for a config flag. That flag, stored in data, decides whether submit
 * first looks the entered model up in a remote catalogue (isMtcToWeb) or goes straight to start.
 * The vehicle shape comes back from CBCSelectTypeActivity under request code 888. A
 * Constant.CBCSubmit broadcast closes the screen; its receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravero.kotlindemo.web.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.LSBZType;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CheckUtil;
import com.talmevan.vehiclemanagement.util.PickerUtils;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CBCCarInfoActivity extends BaseActivity {

    String TAG = "CBCCarInfoActivity";
    /**
     * These nine values are read from the launching intent in onCreate and passed on unchanged by
     * start; getStringExtra returns null for a missing key, so they can be null despite the
     * empty-string initializers.
     */
    String resident_img = "", resident_address = "", resident_no = "", validate = "", id_card_front = "", id_card_back = "",
            fbc_id = "", certificate_img = "", invoices_img = "";
    ImageView back;
    NiceSpinner spinner_service_type;
    Button btn_next;
    EditText et_car_brand, et_vin_no, et_car_color, et_car_version;
    TextView to_selectcartype, showcartype, et_car_type;
    /**
     * Raw config value from getGxbConfig; it stays null until that request succeeds with isErr 0.
     * submit takes the remote check only when it equals "1", and the "1".equals form keeps a null
     * value from throwing.
     */
    private String data;
    /**
     * Numeric form of the chosen car type, set in submit: 2 for 二轮车, 3 for anything else.
     */
    private int new_car_type;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbccar_info);
        // cBCSubmit is a field initializer, so it already exists here; the matching
        // unregisterReceiver is in onDestroy.
        registerReceiver(cBCSubmit, new IntentFilter(Constant.CBCSubmit));
        resident_img = getIntent().getStringExtra("resident_img");
        resident_address = getIntent().getStringExtra("resident_address");
        resident_no = getIntent().getStringExtra("resident_no");
        validate = getIntent().getStringExtra("validate");
        id_card_front = getIntent().getStringExtra("id_card_front");
        id_card_back = getIntent().getStringExtra("id_card_back");
        fbc_id = getIntent().getStringExtra("fbc_id");
        certificate_img = getIntent().getStringExtra("certificate_img");
        invoices_img = getIntent().getStringExtra("invoices_img");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        spinner_service_type = findViewById(R.id.spinner_service_type);
        btn_next = findViewById(R.id.btn_next);
        et_car_brand = findViewById(R.id.et_car_brand);
        et_vin_no = findViewById(R.id.et_vin_no);
        et_car_color = findViewById(R.id.et_car_color);
        to_selectcartype = findViewById(R.id.to_selectcartype);
        showcartype = findViewById(R.id.showcartype);
        et_car_version = findViewById(R.id.et_car_version);
        et_car_type = findViewById(R.id.et_car_type);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        to_selectcartype.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        et_car_type.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The spinner offers two service types (new or used car), and the selected text is what
        // gets forwarded as service_type.
        List<String> allmailtype = new ArrayList<>();
        allmailtype.add("新车");
        allmailtype.add("二手车");
        spinner_service_type.attachDataSource(allmailtype);
        spinner_service_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                service_type = allmailtype.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Set directly so service_type holds the first option even if the listener never reports a
        // selection.
        service_type = allmailtype.get(0);
        spinner_service_type.setSelectedIndex(0);
        // type is only prefilled from the intent or later replaced by the selection result; submit
        // rejects it when null or empty.
        type = getIntent().getStringExtra("type");
        brand = getIntent().getStringExtra("brand");
        vin = getIntent().getStringExtra("vin_no");
        car_version = getIntent().getStringExtra("car_version");
        car_color = getIntent().getStringExtra("car_color");
        // Each prefill value passes through StringVerifyUtils.isNullTo before display, since the
        // extras may be absent.
        et_car_brand.setText(StringVerifyUtils.isNullTo(brand));
        et_vin_no.setText(StringVerifyUtils.isNullTo(vin));
        et_car_version.setText(StringVerifyUtils.isNullTo(car_version));
        et_car_color.setText(StringVerifyUtils.isNullTo(car_color));
        // Fired last and asynchronously; if the user presses next before it returns, data is still
        // null and submit goes straight to start.
        getGxbConfig();
    }

    //查询工信部接口配置
    public void getGxbConfig() {
        // Without a network the request is skipped, which leaves data null and disables the
        // catalogue check.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Map<String, String> params = new HashMap<>();
        Xutils3Utils.POST(AppConfig.get_gxbConfig, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.d(TAG, "工信部接口状态:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing isErr or data key throws JSONException, which is only printed, so
                    // data keeps its previous value.
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        data = jsonObject.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // The loading dialog is dismissed on the success, error and finished paths.
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_selectcartype:
                getdata();
                break;
            case R.id.btn_next:
                submit();
                break;
            case R.id.et_car_type:
                // The picker offers exactly two choices and writes the pick into et_car_type,
                // which submit reads back as car_type.
                PickerUtils.Companion.getInstance().selectSubject(this, Arrays.asList("二轮车", "三轮车"), new PickerUtils.PickerListenter() {
                    @Override
                    public void selelctResult(String result) {
                        et_car_type.setText(result);
                    }
                });
                break;
        }
    }

    void type() {
    }

    /**
     * Initialized from the intent in initdata and overwritten from the inputs in submit; each is
     * also forwarded by start.
     */
    String service_type = "", type = "", car_version = "", brand = "", vin = "", car_color = "";

    private String car_type = "";

    void submit() {
        // Inputs are re-read on every press, so edits since the last attempt count; the VIN is
        // upper-cased before checking and forwarding.
        brand = et_car_brand.getText().toString().trim();
        car_version = et_car_version.getText().toString().trim();
        vin = et_vin_no.getText().toString().trim().toUpperCase();
        car_color = et_car_color.getText().toString().trim();
        car_type = et_car_type.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast, so only one problem
        // is reported per press.
        if (TextUtils.isEmpty(type)) {
            showToast("请选择车辆外形");
            return;
        }
        if (TextUtils.isEmpty(brand)) {
            showToast("请输入车辆品牌");
            return;
        }
        if (TextUtils.isEmpty(car_version)) {
            showToast("请输入车辆型号");
            return;
        }
        if (TextUtils.isEmpty(car_type)) {
            showToast("请选择车辆类型");
            return;
        }
        if (TextUtils.isEmpty(vin)) {
            showToast("请输入车辆识别代码(车架号)");
            return;
        }
        // Beyond being non-empty, the VIN must pass CheckUtil.isNumberEnglish.
        if (!CheckUtil.isNumberEnglish(vin)) {
            showToast("请输入正确的车辆识别代码(车架号)");
            return;
        }
        if (TextUtils.isEmpty(car_color)) {
            showToast("请输入车身颜色");
            return;
        }
        // A 17-character VIN starting with L is rejected outright; a 16-character one starting
        // with L passes this check. Upper-casing means a typed lowercase l is caught too.
        if (vin.length() == 17 && vin.startsWith("L")) {
            showToast("您的车辆不属于超标电动车");
            return;
        }

        // Only the exact text 二轮车 gives 2; 三轮车, or any other text in the field, gives 3.
        if (car_type.equals("二轮车")) {
            new_car_type = 2;
        } else {
            new_car_type = 3;
        }

        // With config "1" the model must first clear the catalogue lookup; otherwise the screen
        // proceeds directly.
        if ("1".equals(data)) {
            isMtcToWeb();
        } else {
            start();
        }

    }

    void start() {
        // Reuses this screen's own launching intent, so every extra it arrived with is carried
        // forward and same-named keys are overwritten. The VIN goes out under "vin", while it was
        // read in as "vin_no".
        Intent intent = getIntent();
        intent.putExtra("type", type);
        intent.putExtra("service_type", service_type);
        intent.putExtra("brand", brand);
        intent.putExtra("car_version", car_version);
        intent.putExtra("vin", vin);
        intent.putExtra("car_color", car_color);
        intent.putExtra("car_type", car_type);
        intent.putExtra("new_car_type", new_car_type);
        intent.putExtra("resident_img", resident_img);
        intent.putExtra("resident_address", resident_address);
        intent.putExtra("resident_no", resident_no);
        intent.putExtra("validate", validate);
        intent.putExtra("id_card_front", id_card_front);
        intent.putExtra("id_card_back", id_card_back);
        intent.putExtra("fbc_id", fbc_id);
        intent.putExtra("certificate_img", certificate_img);
        intent.putExtra("invoices_img", invoices_img);
        // setClass retargets the reused intent at the signature screen.
        intent.setClass(this, CBCSignatureActivity.class);
        startActivity(intent);
    }

    void isMtcToWeb() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        // Form-encoded query of the catalogue by the entered model (querylb cp, querydata
        // car_version), asking only for the first page of 10 results.
        RequestParams params = new RequestParams(UrlUtils.Companion.getCar_type());
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addBodyParameter("querylb", "cp");
        params.addBodyParameter("querydata", car_version);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("pageNum", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e(TAG, "请求接口返回信息 =   " + jsonObject);
                    JSONArray cpList = jsonObject.getJSONArray("cpList");
                    Log.e(TAG, "cpList长度" + cpList.length());
                    // An empty cpList means the model is not in the catalogue and the flow
                    // continues; any match blocks it with the same message as the VIN-prefix
                    // check.
                    if (cpList.length() == 0) {
                        start();
                    } else {
                        showToast("您的车辆不属于超标电动车");

                    }
                } catch (JSONException e) {
                    // On a malformed reply the error is only printed, and the user stays on this
                    // screen without feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // String.valueOf keeps a null exception message from breaking the log line.
                Log.e(TAG, "onError   " + b + String.valueOf(throwable.getMessage()));
                dismissProgressDialog();
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "onCancelled  " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取车辆类型
     */
    void getdata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Map<String, String> params = new HashMap<>();
        // Fetches the list of vehicle shapes and opens CBCSelectTypeActivity with it; the result
        // arrives in onActivityResult.
        Xutils3Utils.POST(AppConfig.feibiaocheebctype, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "s =" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int isErr = jsonObject.getInt("isErr");
                    if (isErr == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // Gson deserializes the data array into a list of LSBZType through the
                        // TypeToken.
                        List<LSBZType> allLSBZType = gson.fromJson(data.toString(), new TypeToken<List<LSBZType>>() {
                        }.getType());

                        // This loop only logs each entry's ebc_mpic.
                        for (int i = 0; i < allLSBZType.size(); i++) {
                            String ebc_mpic = allLSBZType.get(i).getEbc_mpic();

                            Log.e(TAG, "ebc_mpic  = " + ebc_mpic);
                        }
                        Intent intent = new Intent();
                        // Gson builds an ArrayList for a List target, and that list is what
                        // travels as the Serializable extra.
                        intent.putExtra("allLSBZType", (Serializable) allLSBZType);
                        intent.setClass(CBCCarInfoActivity.this, CBCSelectTypeActivity.class);
                        startActivityForResult(intent, 888);
                    } else {
                        // Non-zero isErr: code goes to executeErrCode and the server's msg is
                        // shown; no selection screen opens.
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        executeErrCode(CBCCarInfoActivity.this, code);
                        showToast(msg);
                    }
                } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 888; a cancelled or differently coded
        // result is ignored.
        if (requestCode == 888 && resultCode == 888) {
            if (data != null) {
                // id defaults to 0 when absent and is only logged.
                int id = data.getIntExtra("id", 0);
                String ebc_size = data.getStringExtra("ebc_size");
                String name = data.getStringExtra("name");
                Log.e(TAG, "id " + id);
                Log.e(TAG, "ebc_size " + ebc_size);
                Log.e(TAG, "name " + name);
                // The chosen name becomes type, which satisfies the first check in submit, and
                // ebc_size is shown beside it.
                type = name;
                to_selectcartype.setText(name);
                showcartype.setText(ebc_size);
            }
        }
        // super runs for every result, including ignored ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this screen whenever a Constant.CBCSubmit broadcast arrives while it is registered.
     */
    class CBCSubmit extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Created at construction time, so it is ready before onCreate registers it.
     */
    CBCSubmit cBCSubmit = new CBCSubmit();

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreate, before the base class tears
        // down.
        unregisterReceiver(cBCSubmit);
        super.onDestroy();
    }
}
