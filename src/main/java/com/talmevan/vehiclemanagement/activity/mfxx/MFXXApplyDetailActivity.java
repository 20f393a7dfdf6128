/*
 * Shows the details of one submitted application. initdata() copies fields from the
 * MFXXApplyDetailBean in the launching Intent into text views, picks a status icon and result text
 * from its apply status, and centres a map on the application's coordinates with one marker. For a
 * failed application a reapply button appears. Pressing it either sends the bean straight back to
 * SubmitApplyActivity, or first asks the server for a face-check URL and opens the portrait
 * capture screen with it. The map view gets the activity's lifecycle calls, and the marker icon is
 * released on destroy.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXListBean;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectRepeatActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MFXXApplyDetailActivity extends BaseActivity {

    ImageView back;//返回
    TextView tv_applytime;//申请时间
    ImageView img_status;//申请进度图
    TextView tv_sldw;//受理单位
    TextView tv_name;//姓名
    TextView tv_phone;//联系方式
    TextView tv_idcardno;//证件号码
    TextView tv_cartype;//准驾车型
    TextView tv_applyresult;//申请结果
    TextView tv_failreason;//失败原因
    TextView tv_companyname;//公司名称
    TextView tv_companyaddr;//公司地址
    TextView tv_companyphone;//联系电话
    Button btn_toreapply;//重新申请
    /**
     * Divider and row that hold the fail reason; initdata() hides both and only the failed and
     * overdue branches show them again.
     */
    View layout_reject_line;
    LinearLayout layout_reject;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * Loaded once per activity instance and recycled in onDestroy, so it must not be used after
     * the activity is destroyed.
     */
    BitmapDescriptor mapLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location);
    MFXXListBean bean = null;
    /**
     * Set from the "applybean" Intent extra; initdata(), onClick and checkface all dereference it
     * with no null check, so the launching Intent must carry this extra.
     */
    MFXXApplyDetailBean applybean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfxxapply_detail);
        bean = (MFXXListBean) getIntent().getSerializableExtra("bean");
        applybean = (MFXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_applytime = findViewById(R.id.tv_applytime);
        img_status = findViewById(R.id.img_status);
        tv_sldw = findViewById(R.id.tv_sldw);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_idcardno = findViewById(R.id.tv_idcardno);
        tv_cartype = findViewById(R.id.tv_cartype);
        tv_applyresult = findViewById(R.id.tv_applyresult);
        tv_failreason = findViewById(R.id.tv_failreason);
        tv_companyname = findViewById(R.id.tv_companyname);
        tv_companyaddr = findViewById(R.id.tv_companyaddr);
        tv_companyphone = findViewById(R.id.tv_companyphone);
        btn_toreapply = findViewById(R.id.btn_toreapply);
        layout_reject_line = findViewById(R.id.layout_reject_line);
        layout_reject = findViewById(R.id.layout_reject);
        mMapView = findViewById(R.id.bmapView);
        // The map handle is taken once here and reused by initdata() to move the camera, clear
        // overlays and add the marker.
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_toreapply.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Every field except cartype goes through StringVerifyUtils.isNullTo before display; the
        // "" + prefix turns the result into a String for setText.
        tv_applytime.setText("" + StringVerifyUtils.isNullTo(applybean.getCreate_time()));
        // apply is compared with equalsIgnoreCase below, so it must be non-null; case is ignored,
        // e.g. "FAILED" and "failed" take the same branch.
        String apply = applybean.getApply();
        // The accepting-unit line shows the same company_name as the company section further down.
        tv_sldw.setText("" + StringVerifyUtils.isNullTo(applybean.getCompany_name()));
        tv_name.setText("" + StringVerifyUtils.isNullTo(applybean.getName()));
        tv_phone.setText("" + StringVerifyUtils.isNullTo(applybean.getContact_number()));
        tv_idcardno.setText("" + StringVerifyUtils.isNullTo(applybean.getId_card_no()));
        tv_cartype.setText("" + applybean.getCartype());
        tv_companyname.setText("" + StringVerifyUtils.isNullTo(applybean.getCompany_name()));
        tv_companyaddr.setText("" + StringVerifyUtils.isNullTo(applybean.getCompany_address()));
        tv_companyphone.setText("" + StringVerifyUtils.isNullTo(applybean.getCompanyphone()));
        // Reject section and reapply button start hidden. A status matching no branch keeps them
        // hidden and leaves the status icon and result text as the layout set them.
        layout_reject_line.setVisibility(View.GONE);
        layout_reject.setVisibility(View.GONE);
        btn_toreapply.setVisibility(View.GONE);
        // unaudited and reviewing lead to the same pending icon and text.
        if (apply.equalsIgnoreCase("unaudited")) {//待审核
            img_status.setImageResource(R.drawable.icon_mfxxlist_dsh);
            tv_applyresult.setText("等待审核");
        } else if (apply.equalsIgnoreCase("passed")) {//审核通过
            img_status.setImageResource(R.drawable.icon_mfxxlist_wxx);
            tv_applyresult.setText("审核通过");
        } else if (apply.equalsIgnoreCase("reviewing")) {//审批中，待审核
            img_status.setImageResource(R.drawable.icon_mfxxlist_dsh);
            tv_applyresult.setText("等待审核");
        } else if (apply.equalsIgnoreCase("failed")) {//未通过，可以重新申请
            img_status.setImageResource(R.drawable.icon_mfxxlist_wtg);
            tv_applyresult.setText("审核失败");
            tv_failreason.setText("" + StringVerifyUtils.isNullTo(applybean.getCheck_explain()));
            layout_reject_line.setVisibility(View.VISIBLE);
            layout_reject.setVisibility(View.VISIBLE);
            btn_toreapply.setVisibility(View.VISIBLE);
        } else if (apply.equalsIgnoreCase("overdue")) {//已失效
            img_status.setImageResource(R.drawable.icon_mfxxlist_ysx);
            tv_applyresult.setText("已失效");
            tv_failreason.setText("" + StringVerifyUtils.isNullTo(applybean.getCheck_explain()));
            layout_reject_line.setVisibility(View.VISIBLE);
            layout_reject.setVisibility(View.VISIBLE);
        } else if (apply.equalsIgnoreCase("ending")) {//已完成
            img_status.setImageResource(R.drawable.icon_mfxxlist_ywc);
            tv_applyresult.setText("已完成");
            tv_failreason.setText("" + StringVerifyUtils.isNullTo(applybean.getCheck_explain()));
            layout_reject_line.setVisibility(View.GONE);
            layout_reject.setVisibility(View.GONE);
        }

        try {//地图显示申请中的位置
            String lat = applybean.getLat();
            // Longitude is parsed before latitude. A null or non-numeric value in either throws,
            // and the catch below leaves the map at its default view with no marker.
            double lng = Double.parseDouble(applybean.getLng());
            double dlat = Double.parseDouble(lat);
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng latLng = new LatLng(dlat, lng);
            // Zoom level 18 gives a close view centred on the single point.
            builder.target(latLng).zoom(18.0f);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Clearing before adding keeps exactly one marker on the map even if initdata() runs
            // again.
            mBaiduMap.clear();
            // zIndex 10 draws the marker above overlays with a lower index, and draggable(false)
            // keeps it fixed at the application's position.
            OverlayOptions overlayOptions = new MarkerOptions()//构建坐标点
                    .position(latLng)//经纬度
                    .icon(mapLocationIcon)//图标
                    .zIndex(10)
                    .draggable(false);
            //在地图上添加坐标点
            mBaiduMap.addOverlay(overlayOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_toreapply:
                // Applications with check_type "com.alrato.face" must pass a new face check before
                // reapplying. Others go straight back to the submit form with the old application
                // data.
                if (applybean.getCheck_type().equalsIgnoreCase("com.alrato.face")) {
                    checkface();
                } else {
                    // The old bean is handed on as "applybean", and finish() takes this detail
                    // screen off the back stack.
                    Intent intent = new Intent();
                    intent.putExtra("applybean", applybean);
                    intent.setClass(MFXXApplyDetailActivity.this, SubmitApplyActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

        }
    }

    /**
     * The map view needs the activity lifecycle passed on to it; onResume, onPause and onDestroy
     * each forward their call after the superclass runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The icon is recycled last, after the map view that drew the marker has been destroyed.
        mapLocationIcon.recycle();
    }


    /**
     * Asks the server for a face-check URL before a reapply. When offline it only shows a toast;
     * otherwise it shows a loading dialog and sends a POST with no parameters.
     */
    void checkface() {//检测face
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.POST(AppConfig.truenamechkface, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // The dialog is dismissed in onSuccess, onError and onFinished, so it closes
                // whichever path the request takes.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isErr 0 means success. Any other value shows msg to the user and passes code
                    // to executeErrCode, and the user stays on this screen.
                    int iserr = jsonObject.getInt("isErr");
                    if (iserr == 0) {
                        // On success, data holds the URL passed to PortraitCollectRepeatActivity
                        // together with the bean and fromtype Constant.FromMFXXApply; this screen
                        // then finishes.
                        String faceurl = jsonObject.getString("data");
                        Intent intent=new Intent();
                        intent.putExtra("applybean", applybean);
                        intent.putExtra("faceurl",faceurl);
                        intent.putExtra("fromtype", Constant.FromMFXXApply);
                        intent.setClass(MFXXApplyDetailActivity.this, PortraitCollectRepeatActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        String code=jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(MFXXApplyDetailActivity.this,code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and shown as a load failure; the dialog is already
                    // dismissed and the user stays on this screen.
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // A network or server failure leaves the user here with a generic retry toast.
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
