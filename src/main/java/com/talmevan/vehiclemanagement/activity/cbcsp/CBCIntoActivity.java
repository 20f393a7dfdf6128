/*
 * Shows the status and details of one application identified by the "id" extra. initdata posts it
 * as fbc_id to AppConfig.feibiaogetinfo, Gson parses the reply into GetinfoBean, and loadView
 * fills the ButterKnife-bound views. The apply status string decides which of these are visible:
 * the apply button, the rejection explanation and the plate number. The apply button opens
 * CBCQrCode_Activity with id and area_id, adding type 200 for one status. bean is kept in a field
 * so the click handler can read the status after loading.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进度查询
 */
public class CBCIntoActivity extends BaseActivity {
    String TAG = "CBCIntoActivity";

    /**
     * id is read in initdata and area_id in onCreate. Both are forwarded when the apply button is
     * pressed.
     */
    String id, area_id;
    Unbinder unbinder;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_car_type)
    TextView tvCarType;
    @BindView(R.id.tv_cicun)
    TextView tvCicun;
    @BindView(R.id.tv_brand_type)
    TextView tvBrandType;
    @BindView(R.id.tv_car_way)
    TextView tvCarWay;
    @BindView(R.id.tv_car_code)
    TextView tvCarCode;
    @BindView(R.id.tv_car_color)
    TextView tvCarColor;
    @BindView(R.id.iv_sfz1)
    ImageView ivSfz1;
    @BindView(R.id.iv_sfz2)
    ImageView ivSfz2;
    @BindView(R.id.tv_card_id)
    TextView tvCardId;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_hege)
    ImageView tvHege;
    @BindView(R.id.iv_gouche)
    ImageView ivGouche;
    @BindView(R.id.ll_jzz)
    LinearLayout llJzz;
    @BindView(R.id.tv_jzz_num)
    TextView tvJzzNum;
    @BindView(R.id.tv_jzz_address)
    TextView tvJzzAddress;
    @BindView(R.id.iv_jzz)
    ImageView ivJzz;
    @BindView(R.id.iv_electronic)
    ImageView ivElectronic;
    @BindView(R.id.ll_car)
    LinearLayout llCar;
    @BindView(R.id.iv_car)
    ImageView ivCar;
    @BindView(R.id.iv_jia)
    ImageView ivJia;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.tv_car_elplain)
    TextView tvCarElplain;
    @BindView(R.id.btn_apply)
    Button btnApply;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    @BindView(R.id.tv_car_no)
    TextView tvCarNo;
    /**
     * Set in the load callback and read again in onViewClicked to check the status.
     */
    GetinfoBean bean;

    @Override
    public void initdata() {
        id = getIntent().getStringExtra("id");
        load();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbcinto);
        // Binding must come before initview so that the annotated view fields exist before
        // anything touches them.
        unbinder = ButterKnife.bind(this);
        area_id = getIntent().getStringExtra("area_id");
        initview();

    }

    @Override
    public void findviewWithId() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取信息
     */
    void load() {

        //检查网络
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaogetinfo;

        Map<String, String> map = new HashMap<>();
        map.put("fbc_id", id);

        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();

                Log.d(TAG, "详情" + s);
                // isErr of 0 means the data section is filled in. Otherwise msg and code describe
                // the error.
                bean = new Gson().fromJson(s, GetinfoBean.class);
                if (bean.getIsErr() == 0) {
                    loadView(bean.getData());
                } else {
                    showToast(bean.getMsg());
                    // Passes the activity and the server code to the base error handler after the
                    // message has been shown.
                    executeErrCode(CBCIntoActivity.this, bean.getCode());
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                dismissProgressDialog();
                showToast("加载失败");
                // On a request failure the apply button is hidden, so no QR step can start without
                // a loaded bean.
                btnApply.setVisibility(View.GONE);
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }

    private void loadView(GetinfoBean.DataBean data) {
        tvName.setText(StringVerifyUtils.isNullTo(data.getUser_name()));
        tvApply.setText(StringVerifyUtils.isNullTo(data.getApply()));
        tvTime.setText(StringVerifyUtils.isNullTo(data.getCreate_time()));
        tvCarType.setText(StringVerifyUtils.isNullTo(data.getType()));
        // The size field is derived from the vehicle type rather than read from the server.
        tvCicun.setText(toCicun(StringVerifyUtils.isNullTo(data.getType())));

        tvBrandType.setText(StringVerifyUtils.isNullTo(data.getBrand()));
        tvCarWay.setText(StringVerifyUtils.isNullTo(data.getService_type()));

        tvCarCode.setText(StringVerifyUtils.isNullTo(data.getVin_no()));
        tvCarColor.setText(StringVerifyUtils.isNullTo(data.getCar_color()));

        ImageLoader.getInstance().displayImage(AppConfig.url + data.getId_card_front(), ivSfz1);
        ImageLoader.getInstance().displayImage(AppConfig.url + data.getId_card_back(), ivSfz2);
        tvCardId.setText(StringVerifyUtils.isNullTo(data.getId_card_no()));
        tvAddress.setText(StringVerifyUtils.isNullTo(data.getId_card_address()));

        ImageLoader.getInstance().displayImage(AppConfig.url + data.getCertificate_img(), tvHege);
        ImageLoader.getInstance().displayImage(AppConfig.url + data.getInvoices_img(), ivGouche);
        // The residence-permit section is shown only when a resident image exists. Its number,
        // address and image are filled only in that case.
        if (TextUtils.isEmpty(data.getResident_img())) {
            llJzz.setVisibility(View.GONE);
        } else {
            llJzz.setVisibility(View.VISIBLE);
            tvJzzNum.setText(StringVerifyUtils.isNullTo(data.getResident_no()));
            tvJzzAddress.setText(StringVerifyUtils.isNullTo(data.getResident_address()));
            ImageLoader.getInstance().displayImage(AppConfig.url + data.getResident_img(), ivJzz);
        }
        ImageLoader.getInstance().displayImage(AppConfig.url + data.getSignature_img(), ivElectronic);

        // The car photo section and its image both depend on car_img being non-empty.
        if (!TextUtils.isEmpty(data.getCar_img())) {
            llCar.setVisibility(View.VISIBLE);
        } else {
            llCar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getCar_img())) {
            ImageLoader.getInstance().displayImage(AppConfig.url + data.getCar_img(), ivCar);
        }

        // The VIN image is loaded only when a path is present. Otherwise ivJia keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(data.getVin_img())) {
            ImageLoader.getInstance().displayImage(AppConfig.url + data.getVin_img(), ivJia);
        }


        String apply = data.getApply();

        // The branches are checked top to bottom and the first match wins. Review failed shows the
        // explanation and hides the button and plate. Approved hides the button. Pending review or
        // awaiting collection shows the button and hides the others. In production or completed
        // shows the plate. Awaiting payment hides the button. Any other status leaves visibility
        // as the layout set it.
        if (apply.equalsIgnoreCase("审核失败")) {
            //审核失败
            btnApply.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            llExplain.setVisibility(View.VISIBLE);
            tvCarElplain.setText(StringVerifyUtils.isNullTo(data.getExplain()));
        } else if (apply.equalsIgnoreCase("审核成功")) {
            //审核成功不显示按钮
            btnApply.setVisibility(View.GONE);
        } else if (apply.equalsIgnoreCase("待审核") || apply.equalsIgnoreCase("审核成功") || apply.equalsIgnoreCase("待取证")) {
            //待取证
            btnApply.setVisibility(View.VISIBLE);
            llExplain.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
        } else if (apply.equalsIgnoreCase("制证中") || apply.equalsIgnoreCase("已完成")) {
            //制证中
            llNo.setVisibility(View.VISIBLE);
            btnApply.setVisibility(View.GONE);
            tvCarNo.setText(StringVerifyUtils.isNullTo(data.getCar_no()));
            llExplain.setVisibility(View.GONE);
        } else if (apply.equalsIgnoreCase("待支付")) {
            //待支付
            btnApply.setVisibility(View.GONE);
        }


    }

    /**
     * Maps the vehicle type label (three-wheel, small, medium, micro, large) to a fixed dimension
     * string. Any other label, including an empty one, returns "".
     */
    private String toCicun(String type) {
        switch (type) {
            case "三轮":
                return "3200*1160*1400";
            case "小型":
                return "1720*650*1010";
            case "中型":
                return "1800*720*1120";
            case "微型":
                return "1640*590*1040";
            case "大型":
                return "1880*690*1150";
        }

        return "";
    }

    @Override
    protected void onDestroy() {
        // Unbinding releases the ButterKnife view references once the activity is destroyed.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.back, R.id.btn_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.setClass(this, CBCQrCode_Activity.class);
                intent.putExtra("id", id);
                intent.putExtra("area_id", area_id);
                // type 200 is added only when the status is awaiting collection (待取证). For other
                // statuses the QR screen gets no type extra.
                if (bean.getData().getApply().equalsIgnoreCase("待取证")) {
                    intent.putExtra("type", 200);
                }
                startActivity(intent);
                break;
        }
    }
}
