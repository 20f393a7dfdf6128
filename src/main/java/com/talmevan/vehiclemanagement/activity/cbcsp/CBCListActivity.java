/*
 * Shows the signed-in user's list of applications, loaded from the server, and lets each row move
 * on to its next step. load() posts to the list endpoint, replaces allbean with the parsed reply
 * and tells the adapter to redraw; it runs at startup, on every resume and on pull-to-refresh.
 * Each row's status text decides which buttons and sections are shown and where its main button
 * leads. For the "待支付" status, the button chains queryOrderPayState, then paypre, then
 * WXPay.genPayReq: the first call gets the order number, and the second gets the prepay parameters
 * the third needs.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.CBCListBean;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.FBCOrderBean;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.WXPay;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.XListViewUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.talmevan.vehiclemanagement.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBCListActivity extends BaseActivity {

    ImageView back;
    XListView xlistview;
    Button btn_apply;

    /**
     * Created with the activity and bound to the list in initListener; it reads allbean through
     * the enclosing instance, so when load() swaps in a new list, the next notifyDataSetChanged
     * draws it.
     */
    Adapter adapter = new Adapter();
    private String TAG = "CBCListActivity";
    /**
     * Starts empty, so the adapter reports zero rows until the first successful reply. load()
     * replaces the whole list rather than appending to it.
     */
    List<CBCListBean> allbean = new ArrayList<CBCListBean>();
    LinearLayout layout_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initview, because the views that findviewWithId looks up exist only
        // once this layout is inflated.
        setContentView(R.layout.activity_cbclist);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_apply.setOnClickListener(this);

        // Pull-to-refresh reloads the whole list and load-more is turned off, so the list has no
        // paging; onLoadMore is left empty to match.
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                load("onRefresh");
            }

            @Override
            public void onLoadMore() {
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        load("initdata");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_apply:
                // Retargets this activity's own intent rather than making a new one, so any extras
                // it was started with go to CBCNoteActivity unchanged.
                startActivity(getIntent().setClass(CBCListActivity.this, CBCNoteActivity.class));
                break;
        }
    }


    /**
     * Runs when a "待支付" row's main button is tapped, with that row's fbc_id. It fetches the order
     * and hands its number to paypre. The loading dialog shown here is the one paypre dismisses
     * later.
     */
    void queryOrderPayState(String fbc_ids) {
        if (!BaseUtils.isNetWork(CBCListActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.feibiaochebyfbcid;
        Map<String, String> params = new HashMap<String, String>();
        params.put("fbc_id", fbc_ids);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG, "订单详情json:" + s);
                try {
                    Gson gson = new Gson();
                    FBCOrderBean bean = gson.fromJson(s, FBCOrderBean.class);
                    // Payment only starts when isErr is 0. Any other reply shows the server's
                    // message; any exception, including a null data object, shows a failure message.
                    if (bean.getIsErr() == 0) {
                        // getNo() is the order number that paypre sends as "no" to request the
                        // payment parameters.
                        paypre(bean.getData().getNo());
                    } else {
                        showToast(bean.getMsg());
                        executeErrCode(CBCListActivity.this, bean.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                Log.e(TAG, "订单查询报错" + throwable.getMessage());
                // Dismissing here as well as on success means a network failure does not leave the
                // dialog up.
                dismissProgressDialog();
                showToast("加载失败，请稍候再试");
            }

            @Override
            public void callback_onFinished() {
                Log.d(TAG, "onFinished");
            }
        });
    }


    /**
     * Second step of the payment chain. It posts the order number and, on isErr 0, passes the
     * seven returned fields in the exact order genPayReq takes them. No loading dialog is shown
     * here; the dismiss calls close the one queryOrderPayState opened.
     */
    void paypre(final String orderno) {
        if (!BaseUtils.isNetWork(CBCListActivity.this)) {
            showToast("请检查网络");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("no", orderno);
        Xutils3Utils.POST(AppConfig.payweixinurl, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();

                Log.e(TAG, "payweixinurl s  " + s);

                try {
                    JSONObject js = new JSONObject(s);
                    int isErr = js.getInt("isErr");
                    if (isErr == 0) {
                        // Every one of these keys must be present, and timestamp must be numeric.
                        // If any is missing, a JSONException is thrown, a failure message is shown,
                        // and the payment sheet never opens.
                        JSONObject data = js.getJSONObject("data");
                        // app 需要的参数
                        String prepayid = data.getString("prepayid");
                        String appid = data.getString("appid");
                        String partnerid = data.getString("partnerid");
                        String packages = data.getString("package");
                        String noncestr = data.getString("noncestr");
                        long timestamp = data.getLong("timestamp");
                        String sign = data.getString("sign");

                        Log.d(TAG, "支付");
                        // The key "package" is read into packages, and timestamp goes in as a
                        // long, matching the parameters of genPayReq.
                        new WXPay().genPayReq(CBCListActivity.this, prepayid, appid, partnerid, packages, noncestr, timestamp, sign);
                    } else {
                        // Both msg and code must be present. If msg is missing, a failure message
                        // is shown instead and executeErrCode is never called.
                        String msg = js.getString("msg");
                        showToast(msg);
                        String code = js.getString("code");
                        executeErrCode(CBCListActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                Log.e(TAG, "s onError   " + b);
                dismissProgressDialog();
                showToast("加载失败，请稍候再试");
            }

            @Override
            public void callback_onFinished() {

            }
        });
    }


    /**
     * stype is used only in log lines, to tell which entry point started the request: "initdata",
     * "onResume" or "onRefresh". With no network, endload is still called, so a pull-to-refresh
     * header does not stay stuck open.
     */
    void load(final String stype) {
        Log.e(TAG, "获取数据入口 :" + stype);
        if (!BaseUtils.isNetWork(CBCListActivity.this)) {
            showToast("请检查网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        showLoading2("加载中");
        // No parameters are posted, so every call asks for the same complete list.
        Map<String, String> params = new HashMap<String, String>();
        Xutils3Utils.POST(AppConfig.feibiaocheapplylist, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG, "接口成功回调 :" + stype);
                // endload and dismissProgressDialog run again in callback_onFinished, so the
                // refresh header and dialog are closed whether the request succeeds or fails.
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                Log.d(TAG, "超标车辆json:" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.getInt("isErr");
                    Log.d(TAG, "状态码 :" + status);
                    if (status == 0) {
                        Log.e(TAG, "接口成功回调 :" + stype + "状态码成功获取 :" + status);
                        JSONArray data = object.getJSONArray("data");
                        Gson gson = new Gson();
                        boolean area_id = object.has("area_id");
                        // Gson builds a new list from the "data" array and it replaces allbean
                        // outright. For example, a reply with two entries leaves exactly two rows,
                        // whatever was shown before.
                        allbean = gson.fromJson(data.toString(), new TypeToken<List<CBCListBean>>() {
                        }.getType());
                        adapter.notifyDataSetChanged();
                        // An empty array hides the list and shows layout_nodata in its place, and
                        // a non-empty one does the reverse. Both views are set each time, so the
                        // screen can switch either way across reloads.
                        if (allbean.size() == 0) {
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        } else {
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e(TAG, "接口成功回调 :" + stype + "状态码失败获取 :" + status);
                        // The server's msg is shown first, then code goes to executeErrCode. If
                        // either key is missing, the JSONException is caught below and only a
                        // stack trace is printed.
                        String msg = object.getString("msg");
                        showToast(msg);
                        String code = object.getString("code");
                        executeErrCode(CBCListActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                Log.e(TAG, "callback_onError :" + stype + throwable.getMessage());
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
                Log.e(TAG, "callback_onFinished :" + stype);
                XListViewUtil.endload(xlistview);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load("onResume");
    }


    /**
     * Row count and row content come straight from allbean, so the adapter is correct only after
     * allbean has been replaced and notifyDataSetChanged has been called.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row inflates item_cbclist and caches its views in a
            // ViewHolder kept as the row's tag, and a reused row just reads that tag back.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CBCListActivity.this).inflate(R.layout.item_cbclist, null);
                holder.item_cbclist_name = (TextView) convertView.findViewById(R.id.item_cbclist_name);
                holder.item_cbclist_status = (TextView) convertView.findViewById(R.id.item_cbclist_status);
                holder.item_cbclist_applytime_layout = (LinearLayout) convertView.findViewById(R.id.item_cbclist_applytime_layout);
                holder.item_cbclist_applytime = (TextView) convertView.findViewById(R.id.item_cbclist_applytime);
                holder.item_cbclist_vin = (TextView) convertView.findViewById(R.id.item_cbclist_vin);
                holder.item_cbclist_color = (TextView) convertView.findViewById(R.id.item_cbclist_color);
                holder.item_cbclist_mailtype_layout = (LinearLayout) convertView.findViewById(R.id.item_cbclist_mailtype_layout);
                holder.item_cbclist_mailtype = (TextView) convertView.findViewById(R.id.item_cbclist_mailtype);
                holder.item_cbclist_carno_layout = (LinearLayout) convertView.findViewById(R.id.item_cbclist_carno_layout);
                holder.item_cbclist_carno = (TextView) convertView.findViewById(R.id.item_cbclist_carno);
                holder.item_cbclist_todetail = (TextView) convertView.findViewById(R.id.item_cbclist_todetail);
                holder.item_cbclist_choosemailtype = (TextView) convertView.findViewById(R.id.item_cbclist_choosemailtype);
                holder.item_cbclist_toaudit = (TextView) convertView.findViewById(R.id.item_cbclist_toaudit);
                holder.item_traffic_permit = (TextView) convertView.findViewById(R.id.item_traffic_permit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // apply holds the status text shown in the row, and it picks both the layout branch
            // below and the action of the main button. It is final so the click listeners can
            // capture it.
            final CBCListBean bean = allbean.get(position);
            bean.getStatus();
            final String apply = bean.getApply();
            holder.item_cbclist_name.setText(bean.getBrand() + "");
            holder.item_cbclist_status.setText(apply);

            Log.d(TAG, bean.toString());
            holder.item_cbclist_choosemailtype.setText("选择领取方式");
            holder.item_cbclist_mailtype.setText(bean.getReceive_method() + "");
            // Because rows are recycled, every branch sets the visibility of the same five views:
            // toaudit, traffic_permit, mailtype_layout, choosemailtype and carno_layout. That way
            // no row keeps another status's layout. applytime_layout is only ever made visible in
            // this method.
            if (apply.equalsIgnoreCase("待审核")) {
                holder.item_cbclist_applytime_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_mailtype_layout.setVisibility(View.GONE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_carno_layout.setVisibility(View.GONE);
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_toaudit.setVisibility(View.VISIBLE);
                holder.item_cbclist_toaudit.setText("下一步");
            } else if (apply.equalsIgnoreCase("审核成功")) {
                holder.item_cbclist_toaudit.setVisibility(View.GONE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.GONE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_carno_layout.setVisibility(View.GONE);
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_toaudit.setText("下一步");
            } else if (apply.equalsIgnoreCase("审核失败")) {
                holder.item_cbclist_toaudit.setVisibility(View.VISIBLE);
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.GONE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_carno_layout.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_toaudit.setText("重新提交");
            }
            else if (apply.equalsIgnoreCase("待取证")) {
                holder.item_cbclist_toaudit.setVisibility(View.VISIBLE);
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_carno_layout.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_choosemailtype.setText("修改领取方式");
                holder.item_cbclist_toaudit.setText("下一步");
            } else if (apply.equalsIgnoreCase("待支付")) {
                holder.item_cbclist_toaudit.setVisibility(View.VISIBLE);
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_carno_layout.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_choosemailtype.setText("修改领取方式");
                holder.item_cbclist_toaudit.setText("去支付");
            } else if (apply.equalsIgnoreCase("制证中")) {
                holder.item_traffic_permit.setVisibility(View.GONE);
                holder.item_cbclist_applytime_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_carno_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_toaudit.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_carno.setText(bean.getCar_no() + "");
            } else {
                holder.item_traffic_permit.setVisibility(View.VISIBLE);
                holder.item_cbclist_applytime_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_mailtype_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_carno_layout.setVisibility(View.VISIBLE);
                holder.item_cbclist_choosemailtype.setVisibility(View.GONE);
                holder.item_cbclist_toaudit.setVisibility(View.GONE);
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_applytime.setText(bean.getCreate_time() + "");
                holder.item_cbclist_vin.setText(bean.getVin_no() + "");
                holder.item_cbclist_color.setText(bean.getCar_color() + "");
                holder.item_cbclist_carno.setText(bean.getCar_no() + "");
            }


            // The tap checks the same apply value as the layout chain did. The main button is
            // visible only for "待审核", "审核失败", "待取证" and "待支付", so in practice the final else is
            // reached only from "待审核" rows.
            holder.item_cbclist_toaudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apply.equalsIgnoreCase("待支付")) {
                        queryOrderPayState(bean.getFbc_id());
                    } else if (apply.equalsIgnoreCase("审核失败")) {
                        String certificate_img = bean.getCertificate_img();
                        String invoices_img = bean.getInvoices_img();
                        String type = bean.getType();
                        String brand = bean.getBrand();
                        String car_version = bean.getCar_version();
                        String service_type = bean.getService_type();
                        String vin_no = bean.getVin_no();
                        String car_color = bean.getCar_color();
                        Intent data = new Intent();
                        data.setClass(CBCListActivity.this, CBCNoteActivity.class);
                        data.putExtra("certificate_img", certificate_img);
                        data.putExtra("invoices_img", invoices_img);
                        data.putExtra("type", type);
                        data.putExtra("brand", brand);
                        data.putExtra("car_version", car_version);
                        data.putExtra("service_type", service_type);
                        data.putExtra("vin_no", vin_no);
                        data.putExtra("car_color", car_color);
                        data.putExtra("fbc_id", bean.getFbc_id());
                        // company and bean come from the intent this activity received, not from
                        // the row. They carry the caller's context into the resubmitted form, with
                        // company defaulting to false.
                        data.putExtra("company", getIntent().getBooleanExtra("company", false));
                        data.putExtra("bean", getIntent().getSerializableExtra("bean"));
                        startActivity(data);
                    } else if (apply.equalsIgnoreCase("待取证")) {
                        Intent data = new Intent();
                        data.setClass(CBCListActivity.this, CBCQrCode_Activity.class);
                        data.putExtra("id", bean.getFbc_id());
                        // An empty area_id is sent as "0" and any other value is sent as it is.
                        // For example, "" becomes "0" and "12" stays "12".
                        data.putExtra("area_id", !bean.getArea_id().isEmpty() ? bean.getArea_id() : "0");
                        // Only this branch adds type, with the int 200; the else branch below
                        // opens the same screen without it.
                        data.putExtra("type", 200);
                        startActivity(data);
                    } else {
                        Intent data = new Intent();
                        data.setClass(CBCListActivity.this, CBCQrCode_Activity.class);
                        data.putExtra("id", bean.getFbc_id());
                        data.putExtra("area_id", !bean.getArea_id().isEmpty() ? bean.getArea_id() : "0");
                        startActivity(data);
                    }
                }
            });

            holder.item_cbclist_choosemailtype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's fbc_id is saved under "doingcbcid" in shared preferences before
                    // the screen opens, so SetMailTypeActivity has the id even apart from the bean
                    // extra.
                    SharedPreferencesUtil.putData("doingcbcid", bean.getFbc_id());
                    Intent data = new Intent();
                    data.setClass(CBCListActivity.this, SetMailTypeActivity.class);
                    Log.d(TAG, "领取方式:" + bean.toString());
                    data.putExtra("CBCListBean", bean);
                    startActivity(data);

                }
            });
            // The detail link is wired for every status and uses the same rule for area_id: empty
            // becomes "0".
            holder.item_cbclist_todetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.setClass(CBCListActivity.this, CBCIntoActivity.class);
                    data.putExtra("id", bean.getFbc_id());
                    data.putExtra("area_id", bean.getArea_id().isEmpty() ? "0" : bean.getArea_id());
                    startActivity(data);
                }
            });

            // This button is visible only in the fallback status branch above, and it passes just
            // the fbc_id.
            holder.item_traffic_permit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CBCListActivity.this, TrafficPermitActivity.class);
                    intent.putExtra("id", bean.getFbc_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Holds the views looked up once per inflated row, so that getView on a recycled row skips
         * every findViewById call.
         */
        class ViewHolder {

            LinearLayout item_cbclist_applytime_layout;
            LinearLayout item_cbclist_mailtype_layout;
            LinearLayout item_cbclist_carno_layout;
            TextView item_cbclist_name;
            TextView item_cbclist_status;
            TextView item_cbclist_applytime;
            TextView item_cbclist_vin;
            TextView item_cbclist_color;
            TextView item_cbclist_mailtype;
            TextView item_cbclist_carno;
            TextView item_cbclist_todetail;
            TextView item_cbclist_toaudit;
            TextView item_cbclist_choosemailtype;
            TextView item_traffic_permit;
        }
    }
}
