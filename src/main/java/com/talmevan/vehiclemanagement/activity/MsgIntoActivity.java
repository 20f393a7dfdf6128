/*
 * Shows one message by paging through the message list endpoint until an entry with the wanted
 * msg_id turns up. Each successful page is searched. A miss on a full page increments page and
 * calls loadData again, while a page shorter than limit ends the search with a not-found toast. A
 * server error or a request failure stops the search with a toast.
 */
package com.talmevan.vehiclemanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.bean.MsgBean;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情: the message whose msg_id Fragment3 passes as "id". It is read from the message list
 * (feibiaomsglist), page by page as Fragment3 loads it, until the id is found or a short page
 * shows the list has ended.
 */
public class MsgIntoActivity extends BaseActivity {
    ImageView back;
    TextView tv_title, tv_time, tv_content;
    String id;
    /**
     * Next page to request; it only grows during a search and is never reset.
     */
    int page = 1;
    /**
     * Page size; a page with fewer rows than this is taken as the last one.
     */
    final int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_into);
        // This may be null when the extra is missing; no msg_id then equals it, so the search runs
        // to the last page.
        id = getIntent().getStringExtra("id");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        loadData();
    }

    private void loadData() {
        // Without network nothing is requested, including a next page in the middle of a search.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("limit", limit + "");
        paramsMap.put("page", page + "");
        Xutils3Utils.POST(AppConfig.feibiaomsglist, paramsMap, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                MsgBean bean = new Gson().fromJson(result, MsgBean.class);
                // A nonzero isErr means the server refused; its code is passed to executeErrCode.
                if (bean.getIsErr() != 0) {
                    showToast(bean.getMsg());
                    executeErrCode(MsgIntoActivity.this, bean.getCode());
                    return;
                }
                List<MsgBean.DataBean> data = bean.getData();
                for (MsgBean.DataBean msg : data) {
                    // Entries with a null msg_id are skipped; the first match fills the three
                    // views and ends the search.
                    if (msg.getMsg_id() != null && msg.getMsg_id().equals(id)) {
                        tv_title.setText(StringVerifyUtils.isNullTo(msg.getTitle()));
                        tv_time.setText(StringVerifyUtils.isNullTo(msg.getCreate_time()));
                        tv_content.setText(StringVerifyUtils.isNullTo(msg.getContent()));
                        return;
                    }
                }
                // With limit 20, a page of 20 without the id requests page + 1, and a page of 7,
                // or an empty one, ends with the not-found toast.
                if (data.size() < limit) {
                    showToast("消息不存在");
                } else {
                    page++;
                    loadData();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败，请稍候再试");
            }

            @Override
            public void callback_onFinished() {
                // Dismissed again after success or error, so the dialog is closed whichever
                // callback came first.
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
        }
    }
}
