/*
 * Shows a list of branch points handed in by the caller and lets the user pick exactly one. The
 * pick is mirrored on an embedded Baidu map, which moves to the point at zoom 18 and draws a
 * single marker there. The list adapter and the activity share the chosen bean through
 * acceptPointBean: a row click sets it, and the confirm button reads it to launch an external
 * route-planning intent to that point. The map view's lifecycle is forwarded from onResume,
 * onPause and onDestroy, and the marker icon is recycled at the very end.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.view.SelectMapDiaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分点：从列表中选择后在地图上标出其位置
 */
public class SelectBranchActivity extends BaseActivity {

    ImageView back;
    ListView listview;
    TextView accept_point_confirm,accept_point_confirm_cancel;
    /**
     * Replaced in onCreate by the list from the "allbean" extra; the adapter reads this same
     * field, so it must hold a list once the list view is bound.
     */
    List<AcceptPointBean> allbean=new ArrayList<>();
    /**
     * Created at field initialisation, before onCreate runs; it reads allbean on each call, so it
     * sees the list assigned in onCreate.
     */
    Adapter adapter=new Adapter();
    /**
     * Overwritten from the chosen bean on every row click; stays empty until the first pick.
     */
    String company_id="";
    String company="";

    //定义地图相关的变量
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Built once per activity instance, shared by every marker drawn, and recycled in onDestroy.
     */
    BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource( R.drawable.icon_map_location);

    /**
     * The selected branch; it stays null until a row is clicked, and the confirm handler checks
     * for that before building an intent.
     */
    AcceptPointBean acceptPointBean;
    private String TAG="SelectBranchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call can find the views it holds.
        setContentView(R.layout.activity_select_branch);
        Intent i=getIntent();
        // Unchecked cast: the caller must put a Serializable List of AcceptPointBean under
        // "allbean". If the extra is absent this is null, and getCount throws once the adapter is
        // used.
        allbean= (List<AcceptPointBean>) i.getSerializableExtra("allbean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back=findViewById(R.id.back);
        listview=findViewById(R.id.listview);
        accept_point_confirm=findViewById(R.id.accept_point_confirm);
        accept_point_confirm_cancel=findViewById(R.id.accept_point_confirm_cancel);
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The BaiduMap controller is taken once here and then used for every later camera move and
        // marker.
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        accept_point_confirm.setOnClickListener(this);
        accept_point_confirm_cancel.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        listview.setAdapter(adapter);

        // Start view before any pick is a fixed centre at zoom 12.5; a row click later moves the
        // camera to zoom 18 on the chosen point.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(25.83, 114.93)).zoom(12.5f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allbean.size();
        }

        @Override
        public Object getItem(int position) {
            return allbean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: a new row inflates and caches its three views in the tag, and a
            // recycled row reuses them.
            ViewHolder viewHolder=null;
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(SelectBranchActivity.this).inflate(R.layout.item_selectacceptpointconfirm,null);
                viewHolder.layout_selectacceptpointconfirm=convertView.findViewById(R.id.layout_selectacceptpointconfirm);
                viewHolder.item_selectacceptpointconfirm_name=convertView.findViewById(R.id.item_selectacceptpointconfirm_name);
                viewHolder.item_selectacceptpointconfirm_addr=convertView.findViewById(R.id.item_selectacceptpointconfirm_addr);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null company or address into the text "null" instead
            // of throwing.
            viewHolder.item_selectacceptpointconfirm_name.setText(""+allbean.get(position).getCompany());
            viewHolder.item_selectacceptpointconfirm_addr.setText(""+allbean.get(position).getAddress());

            // Recycled rows keep their old colour, so both branches must set the background:
            // col_248 for the selected row, white for the others.
            if (allbean.get(position).isSelect()){
                viewHolder.layout_selectacceptpointconfirm.setBackgroundColor(getResources().getColor(R.color.col_248));
            }else {
                viewHolder.layout_selectacceptpointconfirm.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // A fresh listener is attached on each bind so that it captures this position, not one
            // left over from a recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting one keeps at most one row selected.
                    for (AcceptPointBean a:allbean){
                        a.setSelect(false);
                    }
                    company_id=allbean.get(position).getCompany_id();
                    company=allbean.get(position).getCompany();
                    allbean.get(position).setSelect(true);
                    acceptPointBean=allbean.get(position);
                    // Redraws the rows so the background colours follow the new flags.
                    notifyDataSetChanged();
                    String sla=allbean.get(position).getLng();
                    String sla2=allbean.get(position).getLat();

                    try {

                        // The dialog is shown before the coordinates are parsed, so it still
                        // appears when parsing fails.
                        new SelectMapDiaLog(SelectBranchActivity.this).setAcceptPointBean(acceptPointBean).show();

                        // A null or non-numeric string throws here; the catch logs it, and the map
                        // keeps its earlier view and marker. Example: lng "114.9" and lat "25.8"
                        // give LatLng(25.8, 114.9), latitude first.
                        double d=Double.parseDouble(sla);
                        double e=Double.parseDouble(sla2);
                        com.baidu.mapapi.map.MapStatus.Builder builder = new com.baidu.mapapi.map.MapStatus.Builder();
                        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(e, d);
                        builder.target(center).zoom(18);
                        mBaiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(builder.build()));
                        // Clearing removes the previous marker, so only the newly chosen point is
                        // marked.
                        mBaiduMap.clear();
                        MarkerOptions option2 = new MarkerOptions()
                                .position(center)
                                .icon(locationIcon)
                                .zIndex(10)
                                .draggable(false);
                        mBaiduMap.addOverlay(option2);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder{
            LinearLayout layout_selectacceptpointconfirm;
            TextView item_selectacceptpointconfirm_name,item_selectacceptpointconfirm_addr;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel falls through to back; both simply close the activity.
            case R.id.accept_point_confirm_cancel:
            case R.id.back:
                finish();
                break;
            case R.id.accept_point_confirm:
                //尚未选择分点
                if (acceptPointBean == null) {
                    // Does nothing until a branch has been picked.
                    break;
                }
                Log.d(TAG, "经纬度:" + acceptPointBean.getLat() + "//" + acceptPointBean.getLng());

                // Bd09ll-typed direction URI, written to the log only.
                String uri="baidumap://map/direction?destination=latlng:"+(acceptPointBean.getLat()+","+acceptPointBean.getLng())+"&coord_type=bd09ll";
                Log.d(TAG, "uri : "+uri );
                Intent intent = new Intent();
                // & and # in the address are escaped to %26 and %23 so they cannot end the dname
                // value or start a fragment; for example "A&B #3" becomes "A%26B %233".
                // String.valueOf turns a null address into "null".
                intent.setData(Uri.parse("amapuri://route/plan/?dlat="+acceptPointBean.getLat()+"&dlon="+acceptPointBean.getLng()+"&dname="+String.valueOf(acceptPointBean.getAddress()).replace("&", "%26").replace("#", "%23")+"&dev=0&t=0"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // With no app able to handle the URI, the failure is only logged and the
                    // activity stays open.
                    Log.w(TAG, "no map app to handle: " + intent.getData(), ex);
                }
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();;
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Recycled after the map view is destroyed, since no marker can use the icon after this
        // point.
        locationIcon.recycle();
    }

}
