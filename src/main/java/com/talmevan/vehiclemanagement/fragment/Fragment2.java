/*
 * Shows the current user's order list in a pull-to-refresh XListView. The user_id saved in shared
 * preferences is posted to the order-list endpoint, Gson parses the JSON reply into OrderBean, and
 * its data list replaces msgListAll before the inner Adapter is told to redraw. The whole list
 * comes back from one request, so pull-up loading stays off and each refresh reloads everything.
 * The root view is inflated once and kept in a field, so later onCreateView calls return that same
 * view after detaching it from any old parent.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.bean.OrderBean;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.XListViewUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.talmevan.vehiclemanagement.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment2 extends BaseFragment {
    protected static final String TAG = "Fragment2";
    Activity activity;
    View rootview;
    XListView xlistview;
    final int limit = 20;
    /**
     * The adapter reads the msgListAll field on every call, so putting a new list into the field
     * is enough for it to show new rows after notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    int page = 1;
    /**
     * Starts empty, so the list shows no rows until the first successful reply.
     */
    List<OrderBean.DataBean> msgListAll = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and call initview only the first time; a cached rootview keeps its list and
        // adapter across view recreation.
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fra_2, container, false);
            initview();
        }
        //缓存的rootview需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void findviewWithId() {
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
    }


    @Override
    public void initListener() {
        xlistview.setPullRefreshEnable(true); // 设置允许下拉刷新
        // Orders come back in one unpaged request, so there is nothing further to load from below.
        xlistview.setPullLoadEnable(false); // 设置不允许上拉加载
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down repeats the same request and replaces the whole list.
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        xlistview.setAdapter(adapter);


    }

    @Override
    public void initdata() {
        // First load, run when initdata is called; later loads come only from pull-to-refresh.
        loadData();
    }

    private void loadData() {
        // Without a network no request is sent, but the refresh header still has to be closed or
        // it would keep spinning.
        if (!BaseUtils.isNetWork(getContext())) {
            showToast("请检查网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        String url = AppConfig.orderlist;
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The request is scoped to the user id saved in shared preferences, read with an
        // empty-string default.
        String user_id= (String) SharedPreferencesUtil.getData("user_id","");
        Log.d(TAG, "userid："+user_id);
        paramsMap.put("user_id",user_id+"");
        Xutils3Utils.POST(url, paramsMap, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // Indicators are closed before parsing, so they also close when the server answers
                // with an error code.
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
                Log.d(TAG, "订单列表json" + result);
                Gson gson = new Gson();
                OrderBean bean = gson.fromJson(result, OrderBean.class);
                // isErr 0 marks success; any other value passes the server code to executeErrCode
                // and shows the server message.
                if (bean.getIsErr() == 0) {
                    List<OrderBean.DataBean> data = bean.getData();
                    // Replaced rather than appended, because each request returns the full order
                    // list.
                    msgListAll=data;
                    adapter.notifyDataSetChanged();
                } else {
                    executeErrCode(getActivity(), bean.getCode());
                    showToast(bean.getMsg());
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // A failed request leaves msgListAll untouched, so the old rows stay on screen;
                // only the indicators close and the user is told.
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                xlistview.stopLoadMore();
                xlistview.stopRefresh();

                ex.printStackTrace();
                showToast("加载失败，请稍候再试");
                Log.e(TAG, "订单列表报错" + ex.getMessage());


            }

            @Override
            public void callback_onFinished() {


            }
        });
    }


    /**
     * Binds each OrderBean.DataBean to an item_fra2 row, reusing recycled rows through a
     * ViewHolder stored as the view's tag.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgListAll.size();
        }

        @Override
        public Object getItem(int i) {
            return msgListAll.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null view means there is no recycled row to reuse; otherwise its tag already holds
            // the looked-up TextViews.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_fra2, null);
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            OrderBean.DataBean bean = msgListAll.get(i);

            viewHolder.tv_title.setText(StringVerifyUtils.isNullTo(bean.getName()));
            viewHolder.tv_time.setText(StringVerifyUtils.isNullTo(bean.getCreate_time()));
            viewHolder.tv_content.setText(StringVerifyUtils.isNullTo(bean.getTips()));
            viewHolder.tv_money.setText(StringVerifyUtils.isNullTo(bean.getAmount()));
            viewHolder.tv_status.setText(StringVerifyUtils.isNullTo(bean.getPayment_status()));
            return view;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_time;
            TextView tv_content;
            TextView tv_status;
            TextView tv_money;
        }
    }


}
