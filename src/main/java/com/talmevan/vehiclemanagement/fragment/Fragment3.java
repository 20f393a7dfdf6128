/*
 * Shows a paged message list in a pull-to-refresh XListView. Each request posts limit and page to
 * the message-list endpoint, and Gson parses the reply into MsgBean; page 1 replaces msgListAll,
 * and later pages are appended to it. The page field is shared by the refresh, load-more and
 * response handlers. Refresh resets it to 1, load-more increments it before requesting, and failed
 * requests roll it back so the same page is asked for again. A short page turns pull-up loading
 * off until the next refresh, and tapping a row opens MsgIntoActivity with that message's id.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MsgIntoActivity;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.bean.MsgBean;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.XListViewUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.talmevan.vehiclemanagement.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment3 extends BaseFragment {
    protected static final String TAG = "Fragment1";
    Activity activity;
    View rootview;
    XListView xlistview;
    /**
     * Page size sent to the server, and also the threshold that decides whether more pages may
     * exist.
     */
    final int limit = 20;
    Adapter adapter = new Adapter();
    /**
     * 1-based number of the latest page requested; it is already advanced while that page's
     * request is still in flight.
     */
    int page = 1;
    List<MsgBean.DataBean> msgListAll = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fra_3, container, false);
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
        xlistview.setPullLoadEnable(true); // 设置允许上拉加载
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 and turns pull-up back on, since an earlier
                // short page may have turned it off.
                page = 1;
                xlistview.setPullLoadEnable(true);
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request is sent; the failure paths undo this step.
                page++;
                loadData();
            }
        });
        xlistview.setAdapter(adapter);


    }

    @Override
    public void initdata() {
        loadData();
    }

    private void loadData() {
        if (!BaseUtils.isNetWork(getContext())) {
            showToast("请检查网络");
            XListViewUtil.endload(xlistview);
            // Undo load-more's increment: page 3 goes back to 2, so the next pull-up asks for page
            // 3 again.
            if (page > 1) page--;
            return;
        }
        String url = AppConfig.feibiaomsglist;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("limit", limit + "");
        paramsMap.put("page", page + "");
        // Captured so the callbacks know which page a reply belongs to, even if page changes
        // before the reply arrives.
        final int reqPage = page;
        Xutils3Utils.POST(url, paramsMap, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // Drops replies for a page beyond the current one. If a refresh resets page to 1
                // while page 3 is loading, that reply has reqPage 3 > 1 and is not appended to the
                // fresh list.
                if (reqPage > page) return;
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
                Log.d(TAG, "消息列表json" + result);
                Gson gson = new Gson();
                MsgBean bean = gson.fromJson(result, MsgBean.class);
                if (bean.getIsErr() == 0) {
                    List<MsgBean.DataBean> data = bean.getData();
                    // Page 1 puts the parsed list in place of the old one; later pages are added
                    // to the end of it.
                    if (reqPage == 1) {
                        msgListAll = data;
                    } else {
                        msgListAll.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    // Fewer rows than limit means the last page was reached: 12 rows against a
                    // limit of 20 turns pull-up off.
                    if (data.size()<limit) {
                        xlistview.setPullLoadEnable(false);

                    }
                } else {
                    // Roll back only when this reply belongs to the latest request, so an older
                    // reply cannot lower page a second time; page 1 is never lowered.
                    if (reqPage == page && page > 1) page--;
                    executeErrCode(getActivity(), bean.getCode());
                    showToast(bean.getMsg());
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                xlistview.stopLoadMore();
                xlistview.stopRefresh();
                ex.printStackTrace();
                // Same rollback as for a server error code, so a later pull-up retries the page
                // that failed.
                if (reqPage == page && page > 1) page--;
                showToast("加载失败，请稍候再试");
                Log.e(TAG, "消息列表报错" + ex.getMessage());


            }

            @Override
            public void callback_onFinished() {


            }
        });
    }


    /**
     * Binds each MsgBean.DataBean to an item_fr3 row, reusing recycled rows through a ViewHolder
     * stored as the view's tag.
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
            // A null view means there is no recycled row; otherwise its tag already holds the
            // three looked-up TextViews.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_fr3, null);
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            MsgBean.DataBean bean = msgListAll.get(i);

            viewHolder.tv_title.setText(StringVerifyUtils.isNullTo(bean.getTitle()));
            viewHolder.tv_time.setText(StringVerifyUtils.isNullTo(bean.getCreate_time()));
            viewHolder.tv_content.setText(StringVerifyUtils.isNullTo(bean.getContent()));
            // The listener is set again on every bind, so a recycled row opens the message it
            // shows now, not the one it held before.
            view.setOnClickListener(v -> startActivity(new Intent(getContext(), MsgIntoActivity.class).putExtra("id",bean.getMsg_id())));
            return view;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_time;
            TextView tv_content;
        }
    }


}
