/*
 * Shows a pull-to-refresh list of the user's review-study applications from the server and routes
 * each row to the next screen based on its status. Each resume and each pull-down calls loaddata,
 * which replaces allbean, resets allStatus and redraws the list. During the redraw, getView calls
 * checkStatus for every row it renders, so the bottom apply button's label, background and click
 * action depend on the statuses drawn so far. Row actions call getapplydetail, which fetches one
 * application's detail. It then opens a detail view or a resubmit screen; for face-checked
 * applications it first calls checkface, which gets a face image URL and opens the portrait
 * capture screen.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXListBean;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectRepeatActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.global.Constant;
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

public class SYStudyListActivity extends BaseActivity {
    ImageView back;
    XListView xlistview;
    /**
     * The adapter reads allbean each time it is called, so when loaddata assigns a new list, the
     * adapter sees it on the next notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    /**
     * Starts empty so getCount returns 0 until the first load succeeds.
     */
    List<SYXXListBean> allbean = new ArrayList<SYXXListBean>();
    Button btn_apply;
    LinearLayout layout_nodata;
    TextView tv_xz;
    /**
     * A plain concatenation of apply strings, cleared on each successful load; checkStatus tests
     * it with substring contains, so for example "failedpassed" matches both failed and passed.
     */
    String allStatus = "";// 所有状态集合
    /**
     * Written only by checkStatus when it sees a failed row, so it stays null until such a row has
     * been rendered; the re-apply button action reads it.
     */
    SYXXListBean bean;

    String TAG = "SYStudyListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout whose ids findviewWithId looks up.
        setContentView(R.layout.activity_systudy_list);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
        btn_apply = findViewById(R.id.btn_apply);
        layout_nodata = findViewById(R.id.layout_nodata);
        tv_xz = findViewById(R.id.tv_xz);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // This listener only holds until checkStatus runs, since checkStatus replaces btn_apply's
        // click action on every call.
        btn_apply.setOnClickListener(this);
        // Opens the same note screen as the default apply button, but with extra "type" set to
        // 200, which btn_apply does not pass.
        tv_xz.setOnClickListener(v -> startActivity(new Intent(this, SYNoteActivity.class).putExtra("type", 200)));
        // Load-more is off because loaddata sends no paging parameters and gets the whole list in
        // one request.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Stops the footer indicator if a load-more is triggered anyway.
                XListViewUtil.endload(xlistview);
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        ;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up status changes made in the screens this activity
        // launches.
        loaddata();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // btn_apply reaches this switch only while checkStatus's last branch has set this::onClick
        // as its listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_apply://报名审验学习
                Intent intent = new Intent();
                intent.setClass(SYStudyListActivity.this, SYNoteActivity.class);
                startActivity(intent);
                break;
        }
    }

    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        // The list request carries no parameters.
        Map<String, String> params = new HashMap<>();
        Xutils3Utils.POST(AppConfig.approvingindex, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // Ends the refresh indicator before parsing, so it stops even if the JSON is
                // malformed.
                XListViewUtil.endload(xlistview);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // Replaces the list reference rather than filling the old one, which is
                        // safe only because the adapter reads the field on each call.
                        allbean = gson.fromJson(jsonArray.toString(), new TypeToken<List<SYXXListBean>>() {
                        }.getType());
                        // Resetting and calling checkStatus with "" puts the button in its default
                        // state when no rows will be rendered: an empty allStatus matches none of
                        // the contains tests, so the default "报名学习" branch runs.
                        allStatus = "";
                        checkStatus("", null);

                        // The redraw runs getView per visible row, and each of those calls appends
                        // that row's status through checkStatus.
                        adapter.notifyDataSetChanged();

                        // An empty result swaps the list for the no-data layout.
                        if (allbean.size() == 0) {
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        } else {
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        // Server-side errors show the server message and pass the code to
                        // executeErrCode; the old list stays on screen.
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SYStudyListActivity.this, code);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so the list and button keep their previous
                    // state.
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败，请稍候再试");
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * Draws one row per entry in allbean; the text, icon and action button of each row depend on
     * the row's apply status.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allbean.size();
        }

        @Override
        public Object getItem(int i) {
            return allbean.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a new view gets its children looked up once and cached in a
            // ViewHolder tag, and a reused view reads them back from the tag.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SYStudyListActivity.this).inflate(R.layout.item_mfxx_list, null);
                holder.tv_dump = view.findViewById(R.id.tv_dump);
                holder.item_mfxx_list_title = view.findViewById(R.id.item_mfxx_list_title);
                holder.layout_todetail = view.findViewById(R.id.layout_todetail);
                holder.item_mfxx_list_sldw = view.findViewById(R.id.item_mfxx_list_sldw);
                holder.item_mfxx_list_applytime = view.findViewById(R.id.item_mfxx_list_applytime);
                holder.item_mfxx_list_tv1 = view.findViewById(R.id.item_mfxx_list_tv1);
                holder.item_mfxx_list_tv2 = view.findViewById(R.id.item_mfxx_list_tv2);
                holder.item_mfxx_list_statuspic = view.findViewById(R.id.item_mfxx_list_statuspic);
                holder.tv_dump_line = view.findViewById(R.id.tv_dump_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // This local shadows the activity field of the same name; the click listeners below
            // capture this row's bean.
            SYXXListBean bean = allbean.get(i);

            // Concatenating with "" turns the value into display text.
            holder.item_mfxx_list_sldw.setText("" + bean.getCompany());
            holder.item_mfxx_list_applytime.setText("" + bean.getCreate_time());
            String apply = bean.getApply();
            // Called for every rendered row, including re-renders while scrolling, so allStatus
            // keeps growing until the next load resets it.
            checkStatus(apply, bean);

            // Statuses are compared ignoring case, and each branch sets every visible field it
            // uses, since the view may be a reused row.
            if (apply.equalsIgnoreCase("unaudited")) {
                holder.item_mfxx_list_title.setText("《审验学习》申请");
                holder.item_mfxx_list_tv1.setText("申请结果");
                holder.item_mfxx_list_tv2.setText("等待平台审核...");
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                holder.tv_dump.setVisibility(View.VISIBLE);
                holder.tv_dump_line.setVisibility(View.VISIBLE);
                holder.tv_dump.setText("重新提交");
                // An unaudited application can be resubmitted through the same detail fetch that
                // failed rows use.
                holder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getapplydetail(bean, true);
                    }
                });
            } else if (apply.equalsIgnoreCase("passed")) {
                // study_time is split into hours, minutes and seconds; for example 3725 gives h =
                // 1, then 3725 % 3600 = 125, so m = 125 / 60 = 2 and s = 125 % 60 = 5, shown as
                // "1时2分5秒".
                long study_time = bean.getStudy_time();
                long h = study_time / (60 * 60);
                long m = (study_time % (60 * 60)) / 60;
                long s = (study_time % (60 * 60)) % 60;

                holder.item_mfxx_list_title.setText("《审验学习》");
                holder.item_mfxx_list_tv1.setText("累计时长");
                holder.item_mfxx_list_tv2.setText("" + h + "时" + m + "分" + s + "秒");
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                // The icon is chosen by whether any study time has been recorded yet.
                if (study_time > 0) {
                    holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dwc);
                } else {
                    holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wxx);
                }

                holder.tv_dump.setVisibility(View.VISIBLE);
                holder.tv_dump_line.setVisibility(View.VISIBLE);
                holder.tv_dump.setText("去学习");
                holder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The study screen gets no intent extras, so the id goes through shared
                        // preferences; mfxx_id is cleared so only the syxx id is set.
                        SharedPreferencesUtil.putData("mfxx_id", "");
                        SharedPreferencesUtil.putData("syxx_id", bean.getSyxx_id());
                        Intent intent = new Intent();
                        intent.setClass(SYStudyListActivity.this, SYToStudyActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (apply.equalsIgnoreCase("reviewing")) {
                long study_time = bean.getStudy_time();
                long h = study_time / (60 * 60);
                long m = (study_time % (60 * 60)) / 60;
                long s = (study_time % (60 * 60)) % 60;

                holder.item_mfxx_list_title.setText("《审验学习》");
                holder.item_mfxx_list_tv1.setText("累计时长");
                holder.item_mfxx_list_tv2.setText("" + h + "时" + m + "分" + s + "秒");
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                // Under review there is no action, so the button and its divider are hidden.
                holder.tv_dump.setVisibility(View.GONE);
                holder.tv_dump_line.setVisibility(View.GONE);
            } else if (apply.equalsIgnoreCase("failed")) {
                holder.item_mfxx_list_title.setText("《审验学习》申请");
                holder.item_mfxx_list_tv1.setText("驳回原因");
                // Failed and overdue rows show the server's check_explain text in place of a
                // duration.
                holder.item_mfxx_list_tv2.setText("" + bean.getCheck_explain());
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wtg);
                holder.tv_dump.setVisibility(View.VISIBLE);
                holder.tv_dump_line.setVisibility(View.VISIBLE);
                holder.tv_dump.setText("重新申请");
                holder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getapplydetail(bean, true);
                    }
                });
            } else if (apply.equalsIgnoreCase("overdue")) {
                holder.item_mfxx_list_title.setText("《审验学习》");
                holder.item_mfxx_list_tv1.setText("失效原因");
                holder.item_mfxx_list_tv2.setText("" + bean.getCheck_explain());
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ysx);
                holder.tv_dump.setVisibility(View.GONE);
                holder.tv_dump_line.setVisibility(View.GONE);
            } else if (apply.equalsIgnoreCase("ending")) {
                long study_time = bean.getStudy_time();
                long h = study_time / (60 * 60);
                long m = (study_time % (60 * 60)) / 60;
                long s = (study_time % (60 * 60)) % 60;

                holder.item_mfxx_list_title.setText("《审验学习》");
                holder.item_mfxx_list_tv1.setText("累计时长");
                holder.item_mfxx_list_tv2.setText("" + h + "时" + m + "分" + s + "秒");
                holder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_68));
                holder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ywc);
                holder.tv_dump.setVisibility(View.GONE);
                holder.tv_dump_line.setVisibility(View.GONE);
            }

            // The row body always opens the read-only detail (repeatapply false). The listener is
            // reset on each bind so a reused view does not keep an earlier row's bean.
            holder.layout_todetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getapplydetail(bean, false);
                }
            });


            return view;
        }

        /**
         * Holds the child views of one row so that findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            TextView item_mfxx_list_title;
            TextView item_mfxx_list_applytime;
            TextView item_mfxx_list_tv1;
            TextView item_mfxx_list_tv2;
            TextView item_mfxx_list_sldw;//受理单位
            ImageView item_mfxx_list_statuspic;//状态图标
            FrameLayout layout_todetail;
            TextView tv_dump;
            View tv_dump_line;
        }
    }

    /**
     * Each call appends this row's status to allStatus, so the apply button reflects every status
     * rendered since the last load, not only the current row. The last row whose status contains "failed" is
     * kept in this.bean for the re-apply action.
     */
    void checkStatus(String str, SYXXListBean bean) {
        allStatus += str;
        if (str.contains("failed")) {
            this.bean = bean;
        }
        // The orange background is set first on every call, and only the blocking branch overrides
        // it with gray.
        btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_255_116_83_bg_round20_chun));
        // Any unaudited, passed or reviewing application blocks a new one: the button turns gray
        // and its click does nothing. These statuses win over failed, so "failedpassed" still
        // gives the gray state.
        if (allStatus.contains("unaudited") || allStatus.contains("passed") || allStatus.contains("reviewing")) {
            btn_apply.setText("报名学习");
            btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_gray_bg_round20_chun));
            btn_apply.setOnClickListener(v -> {
            });
        } else if (allStatus.contains("failed")) {
            btn_apply.setText("重新报名");
            // Re-applies using this.bean, the most recently rendered failed row, not necessarily
            // the first failed row in the list.
            btn_apply.setOnClickListener(view -> getapplydetail(this.bean, true));
        } else {
            btn_apply.setText("报名学习");
            // With no blocking or failed status, the button goes back to the activity's onClick,
            // which opens the note screen.
            btn_apply.setOnClickListener(this::onClick);
        }
    }

    /**
     * Fetches the detail of one application by its syxx_id. With repeatapply true it starts a
     * resubmission, otherwise it opens the detail view.
     */
    void getapplydetail(SYXXListBean bean, boolean repeatapply) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        // The loading dialog is dismissed in the success, error and finished callbacks.
        showLoading2("加载中");
        Map<String, String> params = new HashMap<>();
        String url = AppConfig.approvinggetinfo;
        String syxx_id = bean.getSyxx_id();
        params.put("syxx_id", syxx_id);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        List<SYXXApplyDetailBean> applybeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<SYXXApplyDetailBean>>() {
                        }.getType());
                        // Only the first element of the returned array is used; an empty array
                        // gives a toast and no navigation.
                        if (applybeans.size() > 0) {
                            SYXXApplyDetailBean applybean = applybeans.get(0);
                            if (repeatapply) {//重新报名
                                // Applications checked by face go through checkface to get the
                                // stored face image first; all others go straight to the submit
                                // screen with the detail bean.
                                if (applybean.getCheck_type().equalsIgnoreCase("com.alrato.face")) {//有人脸的,先从平台获取人脸
                                    checkface(applybean);
                                } else {//无人脸的
                                    Intent intent = new Intent();
                                    intent.putExtra("applybean", applybean);
                                    intent.setClass(SYStudyListActivity.this, SYSubmitApplyActivity.class);
                                    startActivity(intent);
                                }
                            } else {//查看
                                Intent intent = new Intent();
                                intent.putExtra("applybean", applybean);
                                // The detail view gets both the fetched detail and the list row
                                // bean.
                                intent.putExtra("bean", bean);
                                intent.setClass(SYStudyListActivity.this, SYXXApplyDetailActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            showToast("未查询到信息");
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(SYStudyListActivity.this, code);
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

    /**
     * Requests the user's face image URL with no parameters. It then opens the portrait capture
     * screen with that URL, the application detail and the FromSYXXApply origin constant.
     */
    void checkface(SYXXApplyDetailBean applybean) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Map<String, String> params = new HashMap<>();
        Xutils3Utils.POST(AppConfig.truenamechkface, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.d(TAG, "人脸json" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {
                        // Here "data" is read as a single string, the face URL, not as an array
                        // like in the other responses.
                        String faceurl = jsonObject.getString("data");

                        Intent intent = new Intent();
                        intent.putExtra("applybean", applybean);
                        intent.putExtra("faceurl", faceurl);
                        intent.putExtra("fromtype", Constant.FromSYXXApply);
                        intent.setClass(SYStudyListActivity.this, PortraitCollectRepeatActivity.class);

                        startActivity(intent);
                    } else {
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(SYStudyListActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the other two requests, a parse failure here also shows a failure
                    // toast.
                    showToast("加载失败，请稍候再试");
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
}
