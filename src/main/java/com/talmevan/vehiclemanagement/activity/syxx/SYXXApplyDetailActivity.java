/*
 * Shows one application passed in through the launching Intent. It fills text fields from the
 * application and marks its status with an icon and a result text. It also centres a map on the
 * application's coordinates with a single marker. onCreate reads the "bean" and "applybean" extras
 * before calling initview(), so view setup can rely on them being set. A failed application shows
 * a reapply button: depending on its check type, that button either posts a face-check request and
 * forwards the returned URL to the portrait capture screen, or opens the submit screen directly.
 * The map view follows the activity's resume, pause and destroy callbacks.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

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
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXListBean;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectRepeatActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SYXXApplyDetailActivity extends BaseActivity {

    ImageView back;
    TextView tv_applytime;
    ImageView img_status;
    TextView tv_sldw;
    TextView tv_name;
    TextView tv_phone;
    TextView tv_idcardno;
    TextView tv_cartype;
    TextView tv_applyresult;
    TextView tv_failreason;
    TextView tv_companyname;
    TextView tv_companyaddr;
    TextView tv_companyphone;
    LinearLayout layout_reject;
    Button btn_toreapply;
    View layout_reject_line;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Created once per activity instance when the field is initialised, used as the map marker
     * icon, and recycled in onDestroy, so it must not be used after that.
     */
    BitmapDescriptor locationMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location);
    SYXXListBean bean = null;
    /**
     * Holds the application being shown; initdata and onClick read it without a null check, so the
     * launching Intent has to carry a serializable "applybean" extra.
     */
    SYXXApplyDetailBean applybean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syxxapply_detail);
        bean = (SYXXListBean) getIntent().getSerializableExtra("bean");
        // Both extras are read before initview() runs, so anything during view setup that uses
        // them finds them already assigned.
        applybean = (SYXXApplyDetailBean) getIntent().getSerializableExtra("applybean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_applytime = (TextView) findViewById(R.id.tv_applytime);
        img_status = (ImageView) findViewById(R.id.img_status);
        tv_sldw = (TextView) findViewById(R.id.tv_sldw);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_idcardno = (TextView) findViewById(R.id.tv_idcardno);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);
        tv_applyresult = (TextView) findViewById(R.id.tv_applyresult);
        tv_failreason = (TextView) findViewById(R.id.tv_failreason);
        tv_companyname = (TextView) findViewById(R.id.tv_companyname);
        tv_companyaddr = (TextView) findViewById(R.id.tv_companyaddr);
        tv_companyphone = (TextView) findViewById(R.id.tv_companyphone);
        btn_toreapply = (Button) findViewById(R.id.btn_toreapply);
        layout_reject_line = (View) findViewById(R.id.layout_reject_line);
        layout_reject = (LinearLayout) findViewById(R.id.layout_reject);
        mMapView = (MapView) findViewById(R.id.bmapView);
        // initdata draws on mBaiduMap, so this lookup has to run before the data is filled in.
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initListener() {
        // Both views route to this activity's onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        btn_toreapply.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        //1,unaudited未审核;2,passed审核通过;3,reviewing复审中,4,failed审核失败5,overdue已失效6,ending已完成
        tv_applytime.setText("" + applybean.getCreate_time());
        // The status code is compared case-insensitively below, so "Failed" and "failed" take the
        // same branch.
        String apply = applybean.getApply();
        tv_sldw.setText("" + applybean.getCompany());
        tv_name.setText("" + applybean.getName());
        tv_phone.setText("" + applybean.getContact_number());
        tv_idcardno.setText("" + applybean.getId_card_no());
        tv_cartype.setText("" + applybean.getCar_type());
        tv_companyname.setText("" + applybean.getCompany());
        tv_companyaddr.setText("" + applybean.getAddress());
        tv_companyphone.setText("" + applybean.getPhone());

        // Everything starts hidden, and only the branches that need the rejection row or the
        // reapply button turn them back on. A status matching no branch leaves them hidden and
        // keeps the status image and result text as the layout defines them.
        layout_reject_line.setVisibility(View.GONE);
        layout_reject.setVisibility(View.GONE);
        btn_toreapply.setVisibility(View.GONE);

        if (apply.equalsIgnoreCase("unaudited")) {//未审核
            img_status.setImageResource(R.drawable.icon_mfxxlist_dsh);
            tv_applyresult.setText("等待审核");
        } else if (apply.equalsIgnoreCase("passed")) {//审核通过
            // For a passed application, a nonzero study time picks one icon and a zero study time
            // picks another; the result text is the same either way.
            if (applybean.getStudy_time() != 0){
                img_status.setImageResource(R.drawable.icon_mfxxlist_dwc);
            }else{
                img_status.setImageResource(R.drawable.icon_mfxxlist_wxx);
            }
            tv_applyresult.setText("审核通过");
        } else if (apply.equalsIgnoreCase("reviewing")) {//复审中
            // Reviewing shares the icon and waiting text of the unaudited case, so the two look
            // identical on screen.
            img_status.setImageResource(R.drawable.icon_mfxxlist_dsh);
            tv_applyresult.setText("等待审核");
        } else if (apply.equalsIgnoreCase("failed")) {//审核失败
            img_status.setImageResource(R.drawable.icon_mfxxlist_wtg);
            tv_applyresult.setText("审核失败");
            tv_failreason.setText("" + applybean.getCheck_explain());

            // Failed is the only status that makes the reapply button visible.
            layout_reject_line.setVisibility(View.VISIBLE);
            layout_reject.setVisibility(View.VISIBLE);
            btn_toreapply.setVisibility(View.VISIBLE);
        } else if (apply.equalsIgnoreCase("overdue")) {//已失效
            img_status.setImageResource(R.drawable.icon_mfxxlist_ysx);
            tv_applyresult.setText("已失效");
            tv_failreason.setText("" + applybean.getCheck_explain());

            // Overdue shows the explanation row but leaves the reapply button hidden.
            layout_reject_line.setVisibility(View.VISIBLE);
            layout_reject.setVisibility(View.VISIBLE);
        } else if (apply.equalsIgnoreCase("ending")) {//已完成
            img_status.setImageResource(R.drawable.icon_mfxxlist_ywc);
            tv_applyresult.setText("已完成");
            tv_failreason.setText("" + applybean.getCheck_explain());

            // Ending fills in the explanation text but keeps its row hidden, so the text is never
            // seen.
            layout_reject_line.setVisibility(View.GONE);
            layout_reject.setVisibility(View.GONE);
        }
        // A null or non-numeric coordinate makes parseDouble throw. The exception is caught below,
        // so the map keeps its previous status with no marker, while the text fields above are
        // already filled.
        try {
            String appllat = applybean.getLat();
            String appllng = applybean.getLng();
            double y = Double.parseDouble(appllng);
            // Longitude goes into y and latitude into x, and LatLng takes latitude first. For
            // example, lat "30.5" and lng "114.3" give LatLng(30.5, 114.3).
            double x = Double.parseDouble(appllat);
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng mylatlng = new LatLng(x, y);
            //设置地图中心点以及缩放级别
            builder.target(mylatlng).zoom(18.0f);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 清除所有图层
            mBaiduMap.clear();
            // The marker is fixed in place and drawn at z-index 10 with the shared location icon.
            OverlayOptions option = new MarkerOptions()
                    .position(mylatlng)
                    .icon(locationMarkerIcon)
                    .zIndex(10).draggable(false);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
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
                // The check type picks the path. The face-check value needs a server round trip
                // first; any other value passes the application straight to the submit screen, and
                // finish() drops this screen from the back stack.
                if (applybean.getCheck_type().equalsIgnoreCase("com.alrato.face")){
                    checkface();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("applybean", applybean);
                    intent.setClass(this, SYSubmitApplyActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Recycled only after the map view is destroyed, since the marker drew with this
        // descriptor.
        locationMarkerIcon.recycle();
    }

    void checkface() {
        // The network check returns before the loading dialog is shown, so no dialog is opened
        // when no request is sent.
        if (!BaseUtils.isNetWork(SYXXApplyDetailActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Map<String, String> map = new HashMap<>();
        // Posts an empty parameter map. The reply is parsed as JSON with an integer isErr; 0 means
        // the string data field holds the face URL, and any other value means msg and code
        // describe the failure.
        Xutils3Utils.POST(AppConfig.truenamechkface, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsobj = new JSONObject(result);
                    // A missing or non-integer isErr throws JSONException, which lands in the
                    // catch and shows the generic failure toast instead of navigating.
                    int isErr = jsobj.getInt("isErr");
                    if (isErr==0) {
                        String faceurl = jsobj.getString("data");
                        Intent intent = new Intent();
                        intent.putExtra("applybean", applybean);
                        intent.putExtra("faceurl", faceurl);
                        // The portrait capture screen receives the application, the face URL and
                        // Constant.FromSYXXApply as fromtype, and this screen finishes once it is
                        // started.
                        intent.putExtra("fromtype", Constant.FromSYXXApply);
                        intent.setClass(SYXXApplyDetailActivity.this, PortraitCollectRepeatActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = jsobj.getString("msg");
                        String code = jsobj.getString("code");
                        showToast(msg);
                        // The server message is shown first, then the server code is handed to
                        // executeErrCode with this activity as context.
                        executeErrCode(SYXXApplyDetailActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }

            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }

            @Override
            public void callback_onError(Throwable exception, boolean isOnCallback) {
                // A transport-level failure shows the same retry toast as a malformed reply and
                // closes the dialog.
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
            }
        });
    }
}
