/*
 * Lists the user's study applications fetched from the server and decides what the user can do
 * next with each one. onResume and pull-to-refresh both call loaddata, which replaces allbean and
 * notifies Adapter. Each row bind passes that row's status to checkStatus, which adds it to
 * allStatus and sets the text, background and click action of the shared apply button. Tapping a
 * row or a re-apply control goes through getapplydetail, which fetches the application detail and
 * then opens a detail screen, opens a submit screen, or calls checkface, which fetches a face URL
 * before opening the portrait collection screen.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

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
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXListBean;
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

/**
 * Each request method checks connectivity first and only shows a toast when offline. Replies share
 * one shape: isErr 0 means success with a data field, and any other value carries msg, which is
 * toasted, and code, which is passed to executeErrCode.
 */
public class PointsToLearnActivity extends BaseActivity {

    ImageView back;
    XListView xlistview;
    Button btn_apply;
    LinearLayout layout_nodata;
    /**
     * Adapter reads the allbean field on every call rather than holding its own copy, so
     * reassigning allbean and then calling notifyDataSetChanged is enough to show a new list.
     */
    Adapter adapter = new Adapter();
    List<MFXXListBean> allbean = new ArrayList<>();
    private String TAG = "PointsToLearnActivity";
    /**
     * Concatenation of every status passed to checkStatus since the last reset in loaddata; it is
     * only tested with substring checks, so no separator is needed.
     */
    String allStatus = "";
    /**
     * Last item whose status contained "failed", set in checkStatus and used by the re-apply
     * action on btn_apply.
     */
    MFXXListBean bean;
    TextView tv_xz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfxx_study_list);
        initview();
    }

    @Override
    public void onResume() {
        // loaddata runs on every return to the foreground, so the list and button state refresh
        // after the user comes back from the apply, submit or study screens.
        loaddata();
        super.onResume();
    }

    @Override
    public void initdata() {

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
        btn_apply.setOnClickListener(this);
        // Only pull-to-refresh is active; onLoadMore below just closes the footer, because each
        // load returns the whole list in one response.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {
                XListViewUtil.endload(xlistview);
            }
        });
        xlistview.setAdapter(adapter);
        // Opens the same BusinessNoteActivity as the default apply action, but adds the extra
        // "type" with the value 200, which btn_apply does not send.
        tv_xz.setOnClickListener(v -> {
            startActivity(new Intent(PointsToLearnActivity.this, BusinessNoteActivity.class)
                    .putExtra("type", 200));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // btn_apply reaches this case only while checkStatus has installed this::onClick; in
            // the other two button states checkStatus replaces the listener with its own lambda.
            case R.id.btn_apply:
                Intent intent = new Intent();
                intent.setClass(PointsToLearnActivity.this, BusinessNoteActivity.class);
                startActivity(intent);
                break;
        }
    }


    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        String url = AppConfig.fullstudyindex;
        Map<String, String> params = new HashMap<>();
        // The list request sends no parameters.
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                XListViewUtil.endload(xlistview);
                Log.d(TAG, "学习列表json:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("isErr");
                    if (code == 0) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // The whole list is replaced, not appended to, which matches the disabled
                        // load-more.
                        allbean = gson.fromJson(datas.toString(), new TypeToken<List<MFXXListBean>>() {
                        }.getType());
                        // Clearing allStatus and calling checkStatus with an empty status resets
                        // the button to the enabled default before the rows rebind. For an empty
                        // list this is the only call, so the button ends up enabled. The empty
                        // string does not contain "failed", so this.bean keeps its previous value.
                        allStatus = "";
                        checkStatus("", null);
                        adapter.notifyDataSetChanged();
                        // An empty list hides the list view and shows layout_nodata; any non-empty
                        // list does the reverse.
                        if (allbean.size() == 0) {
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        } else {
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String errCode = jsonObject.getString("code");
                        executeErrCode(PointsToLearnActivity.this, errCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                Log.e(TAG, "错误信息:" + throwable.getMessage());
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * Looks up one application by its mfxx_id. With repeatapply false it opens the read-only
     * detail screen; with true it starts the re-apply flow. The bean must be non-null: the
     * re-apply button passes this.bean, which is set whenever its lambda is installed, because
     * that lambda requires a "failed" status in allStatus and that same status stored the bean.
     */
    void getapplydetail(MFXXListBean bean, boolean repeatapply) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.fullstudygetinfo;
        String mfxx_id = bean.getMfxx_id();
        Map<String, String> params = new HashMap<>();
        params.put("mfxx_id", mfxx_id);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG, "满分学习申请json：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("isErr");
                    if (code == 0) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        List<MFXXApplyDetailBean> allditail_bean = gson.fromJson(datas.toString(), new TypeToken<List<MFXXApplyDetailBean>>() {
                        }.getType());
                        if (allditail_bean.size() > 0) {
                            // Only the first element of the returned array is used. An empty array
                            // gives a toast and opens nothing.
                            MFXXApplyDetailBean applyDetailBean = allditail_bean.get(0);
                            if (repeatapply) {
                                // A check type of "com.alrato.face" needs a face check before
                                // re-applying. Any other value goes straight to
                                // SubmitApplyActivity.
                                if (applyDetailBean.getCheck_type().equalsIgnoreCase("com.alrato.face")) {
                                    checkface(applyDetailBean);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("applybean", applyDetailBean);
                                    intent.setClass(PointsToLearnActivity.this, SubmitApplyActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // The detail screen receives both the list row bean and the
                                // fetched detail bean, while the re-apply paths receive only the
                                // detail bean.
                                Intent intent = new Intent();
                                intent.putExtra("applybean", applyDetailBean);
                                intent.putExtra("bean", bean);
                                intent.setClass(PointsToLearnActivity.this, MFXXApplyDetailActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            showToast("未查询到信息");
                        }

                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String errCode = jsonObject.getString("code");
                        executeErrCode(PointsToLearnActivity.this, errCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    // Collects the statuses of the shown items and sets the apply button to match.
    void checkStatus(String status, MFXXListBean bean) {
        // The checks set a precedence: any "unaudited", "passed" or "reviewing" makes the button
        // inert, otherwise any "failed" turns it into re-apply, otherwise it is the normal apply.
        // For example, rows with "failed" then "passed" give "failedpassed", which contains
        // "passed", so the button is inert.
        allStatus = allStatus + "" + status;
        if (status.contains("failed")) {
            this.bean = bean;
        }
        // The background is reset on every call, so the gray background is only kept when the
        // first branch applies it again.
        btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_255_116_83_bg_round20_chun));
        if (allStatus.contains("unaudited") ||
                allStatus.contains("passed") || allStatus.contains("reviewing")) {
            btn_apply.setText("报名学习");
            btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_gray_bg_round20_chun));
            // An empty listener, not a disabled view, keeps the button visibly tappable but with
            // no effect while any application is pending, passed or under review.
            btn_apply.setOnClickListener(view -> {
            });
        } else if (allStatus.contains("failed")) {
            btn_apply.setText("重新报名");
            btn_apply.setOnClickListener(view -> {
                // Re-applies with this.bean, the most recently bound failed item, which may differ
                // from the row the user has in view when several have failed.
                getapplydetail(this.bean, true);
            });
        } else {
            btn_apply.setText("报名学习");
            // Routes the click back to onClick, whose btn_apply case opens BusinessNoteActivity
            // without extras.
            btn_apply.setOnClickListener(this::onClick);
        }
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
            // Every item reports id 0, so nothing in this adapter depends on stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row view is inflated only when there is none to recycle. Its child views are
            // looked up once and cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PointsToLearnActivity.this).inflate(R.layout.item_mfxx_list, null);
                viewHolder.tv_dump = convertView.findViewById(R.id.tv_dump);
                viewHolder.item_mfxx_list_title = convertView.findViewById(R.id.item_mfxx_list_title);
                viewHolder.layout_todetail = convertView.findViewById(R.id.layout_todetail);
                viewHolder.item_mfxx_list_sldw = convertView.findViewById(R.id.item_mfxx_list_sldw);
                viewHolder.item_mfxx_list_applytime = convertView.findViewById(R.id.item_mfxx_list_applytime);
                viewHolder.item_mfxx_list_tv1 = convertView.findViewById(R.id.item_mfxx_list_tv1);
                viewHolder.item_mfxx_list_tv2 = convertView.findViewById(R.id.item_mfxx_list_tv2);
                viewHolder.item_mfxx_list_statuspic = convertView.findViewById(R.id.item_mfxx_list_statuspic);
                viewHolder.tv_dump_line = convertView.findViewById(R.id.tv_dump_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The local bean shadows the activity field, and each click listener below captures
            // this row's item.
            MFXXListBean bean = allbean.get(position);
            viewHolder.item_mfxx_list_sldw.setText("" + bean.getCompany());
            viewHolder.item_mfxx_list_applytime.setText("" + bean.getCreate_time());
            String apply = bean.getApply();
            // Called on every bind; loaddata clears allStatus before each reload, so only the
            // current list's statuses count.
            checkStatus(apply, bean);
            // Statuses are matched without regard to case. An unmatched status leaves the title,
            // texts and icon as they were set by the row this view last showed.
            if (apply.equalsIgnoreCase("unaudited")) {
                viewHolder.item_mfxx_list_title.setText("《减分学习》申请");
                viewHolder.item_mfxx_list_tv1.setText("申请结果");
                viewHolder.item_mfxx_list_tv2.setText("等待平台审核...");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                // Statuses without an action hide tv_dump and its divider, which also makes any
                // listener left on a recycled view unreachable.
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            } else if (apply.equalsIgnoreCase("passed")) {
                // Splits study_time seconds into hours, minutes and seconds. Here miao holds the
                // minutes and miniute holds the seconds, and they are printed in that order. For
                // example 3725 gives hour 1, a remainder of 125, miao 2 and miniute 5, so the text
                // reads 1时2分5秒.
                long sumsec = bean.getStudy_time();
                long hour = sumsec / 3600;
                long second = sumsec % 3600;
                long miniute = second % 60;
                long miao = second / 60;
                viewHolder.item_mfxx_list_title.setText("《减分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText("" + hour + "时" + miao + "分" + miniute + "秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                // A passed item with zero recorded time gets a different icon from one that has
                // any study time.
                if (sumsec > 0) {
                    viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dwc);
                } else {
                    viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wxx);
                }
                viewHolder.tv_dump.setVisibility(View.VISIBLE);
                viewHolder.tv_dump_line.setVisibility(View.VISIBLE);
                viewHolder.tv_dump.setText("去学习");
                viewHolder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No extras go on the intent. Instead the item's id is written to shared
                        // preferences and syxx_id is cleared, before the study screen starts.
                        SharedPreferencesUtil.putData("mfxx_id", bean.getMfxx_id());
                        SharedPreferencesUtil.putData("syxx_id", "");
                        Intent intent = new Intent();
                        intent.setClass(PointsToLearnActivity.this, ToStudyActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (apply.equalsIgnoreCase("reviewing")) {
                // Same time split as the passed branch, but the row has no study action.
                long sumsec = bean.getStudy_time();
                long hour = sumsec / 3600;
                long second = sumsec % 3600;
                long miniute = second % 60;
                long miao = second / 60;
                viewHolder.item_mfxx_list_title.setText("《减分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText("" + hour + "时" + miao + "分" + miniute + "秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            } else if (apply.equalsIgnoreCase("failed")) {
                // A failed row shows the rejection explanation. Its own tv_dump re-applies for
                // exactly this row's bean, unlike btn_apply, which uses the last failed bean.
                viewHolder.item_mfxx_list_title.setText("《减分学习》申请");
                viewHolder.item_mfxx_list_tv1.setText("驳回原因");
                viewHolder.item_mfxx_list_tv2.setText("" + bean.getCheck_explain());
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wtg);
                viewHolder.tv_dump.setVisibility(View.VISIBLE);
                viewHolder.tv_dump_line.setVisibility(View.VISIBLE);
                viewHolder.tv_dump.setText("重新申请");
                viewHolder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getapplydetail(bean, true);
                    }
                });
            } else if (apply.equalsIgnoreCase("overdue")) {
                // An overdue row shows check_explain as its reason and offers no action.
                viewHolder.item_mfxx_list_title.setText("《减分学习》");
                viewHolder.item_mfxx_list_tv1.setText("失效原因");
                viewHolder.item_mfxx_list_tv2.setText("" + bean.getCheck_explain());
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ysx);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            } else if (apply.equalsIgnoreCase("ending")) {
                // Same time split again. The ending status uses a different text colour and icon,
                // and offers no action.
                long sumsec = bean.getStudy_time();
                long hour = sumsec / 3600;
                long second = sumsec % 3600;
                long miniute = second % 60;
                long miao = second / 60;
                viewHolder.item_mfxx_list_title.setText("《减分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText("" + hour + "时" + miao + "分" + miniute + "秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_68));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ywc);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            }
            // Tapping the body of any row, whatever its status, opens the read-only detail through
            // getapplydetail with repeatapply false.
            viewHolder.layout_todetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getapplydetail(bean, false);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row so that rebinding a recycled view skips findViewById.
         */
        class ViewHolder {
            FrameLayout layout_todetail;
            TextView item_mfxx_list_sldw;
            TextView item_mfxx_list_applytime;
            TextView item_mfxx_list_title;
            TextView item_mfxx_list_tv1;
            TextView item_mfxx_list_tv2;
            ImageView item_mfxx_list_statuspic;
            TextView tv_dump;
            View tv_dump_line;
        }
    }

    /**
     * Fetches a face-check URL and then opens PortraitCollectRepeatActivity. It is reached only
     * from the re-apply path, when the detail's check type calls for a face check.
     */
    void checkface(MFXXApplyDetailBean applybean) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenamechkface;
        Map<String, String> params = new HashMap<>();
        // Like the list request, this sends no parameters; only the application detail travels on
        // to the next screen.
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG, "人脸json" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("isErr");
                    if (status == 0) {
                        // Here data is read as a plain string, not an array like the other
                        // replies.
                        String faceurl = jsonObject.getString("data");
                        Intent intent = new Intent();
                        intent.putExtra("applybean", applybean);
                        intent.putExtra("faceurl", faceurl);
                        // The next screen gets the application detail, the face URL and
                        // Constant.FromMFXXApply as extras.
                        intent.putExtra("fromtype", Constant.FromMFXXApply);
                        intent.setClass(PointsToLearnActivity.this, PortraitCollectRepeatActivity.class);
                        startActivity(intent);
                    } else {
                        String msg = jsonObject.getString("msg");
                        String errCode = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(PointsToLearnActivity.this, errCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the other two handlers, a parse failure here also shows the
                    // load-failure toast.
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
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
