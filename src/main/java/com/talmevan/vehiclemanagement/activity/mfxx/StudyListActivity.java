/*
 * Shows the user's list of study applications and keeps a bottom apply button in step with their
 * statuses. loaddata posts to the list endpoint on every resume and pull-to-refresh, parses the
 * data array with Gson into allbean, resets allStatus and notifies the adapter. getView then draws
 * each row by its apply status and passes that status to checkStatus, which recomputes the
 * button's text, background and click action. Row taps and re-apply actions go through
 * getapplydetail, which fetches the application detail and opens the detail screen, the submit
 * screen, or the portrait screen via checkface. The activity's methods share allbean, allStatus
 * and the bean remembered from a failed row.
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

public class StudyListActivity extends BaseActivity {

    ImageView back;
    XListView xlistview;
    /**
     * The adapter reads allbean each time it is called, so a list replaced by loaddata shows up on
     * the next notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    /**
     * Replaced as a whole by each successful load, never appended to. It starts empty, so the
     * adapter reports zero rows before the first response.
     */
    List<MFXXListBean> allbean = new ArrayList<>();
    private String TAG="StudyListActivity";
    LinearLayout layout_nodata;
    Button btn_apply;

    /**
     * Every apply status passed to checkStatus since the last load is appended here. The button
     * rules test this string with contains, so a single matching row anywhere in it decides the
     * button's state.
     */
    String allStatus="";
    /**
     * Set by checkStatus when a bound row's status contains failed. The re-apply button acts on
     * this row, which is the last failed row bound. It is null until such a row appears.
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
    public void findviewWithId() {
        back=findViewById(R.id.back);
        xlistview=findViewById(R.id.xlistview);
        btn_apply=findViewById(R.id.btn_apply);
        layout_nodata=findViewById(R.id.layout_nodata);
        tv_xz=findViewById(R.id.tv_xz);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        // Load-more is off because one request returns the whole list; onLoadMore only closes the
        // loading footer.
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

        // Opens NoteActivity with a type extra of 200, while the plain apply button opens it with
        // no extras.
        tv_xz.setOnClickListener(v->{
            startActivity(new Intent(this,NoteActivity.class).putExtra("type",200));
        });
    }

    @Override
    public void initdata() {
    }

    @Override
    public void onResume() {
        // Loading here rather than in initdata refreshes the list and the button each time the
        // user returns from a screen started here.
        loaddata();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            // This case only runs while checkStatus has pointed the button's listener back at the
            // activity; the greyed and re-apply states install their own lambdas instead.
            case R.id.btn_apply:
                Intent intent=new Intent();
                intent.setClass(this,NoteActivity.class);
                startActivity(intent);
                break;
        }
    }

    void loaddata(){
        // Without a network nothing is sent and the list keeps its previous rows.
        if (!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        String apiurl= AppConfig.fullstudyindex;
        // The list request carries no parameters.
        Map<String,String> map=new HashMap<>();
        Xutils3Utils.POST(apiurl, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                // Ending the refresh first means it is ended even if parsing below throws;
                // onFinished ends it again.
                XListViewUtil.endload(xlistview);
                Log.d(TAG, "学习列表json:"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("isErr")==0){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // An empty data array gives an empty list, and the branch below then shows
                        // the no-data layout instead of the list.
                        allbean= gson.fromJson(jsonArray.toString(), new TypeToken<List<MFXXListBean>>(){}.getType());
                        // Clearing allStatus and passing an empty status resets the button to the
                        // plain apply state; the row statuses are added back as getView binds each
                        // row after the notify.
                        allStatus="";
                        checkStatus("",null);
                        adapter.notifyDataSetChanged();
                        if (allbean.size()==0){
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        }else{
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                    }else{
                        // On a non-zero isErr the server's msg is shown, and its code is handed to
                        // executeErrCode from the base activity.
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(StudyListActivity.this,code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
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
     * Every bind also calls checkStatus, so the button's state depends on which rows have been
     * bound so far, including rows bound again while scrolling.
     */
    class Adapter extends BaseAdapter{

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
            ViewHolder viewHolder=null;
            // Inflates and looks up the child views only for a new row and stores the holder in
            // the tag; recycled views reuse that holder.
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(StudyListActivity.this).inflate(R.layout.item_mfxx_list,null);
                viewHolder.tv_dump=convertView.findViewById(R.id.tv_dump);
                viewHolder.item_mfxx_list_title=convertView.findViewById(R.id.item_mfxx_list_title);
                viewHolder.layout_todetail=convertView.findViewById(R.id.layout_todetail);
                viewHolder.item_mfxx_list_sldw=convertView.findViewById(R.id.item_mfxx_list_sldw);
                viewHolder.item_mfxx_list_applytime=convertView.findViewById(R.id.item_mfxx_list_applytime);
                viewHolder.item_mfxx_list_tv1=convertView.findViewById(R.id.item_mfxx_list_tv1);
                viewHolder.item_mfxx_list_tv2=convertView.findViewById(R.id.item_mfxx_list_tv2);
                viewHolder.item_mfxx_list_statuspic=convertView.findViewById(R.id.item_mfxx_list_statuspic);
                viewHolder.tv_dump_line=convertView.findViewById(R.id.tv_dump_line);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            MFXXListBean bean= allbean.get(position);
            viewHolder.item_mfxx_list_sldw.setText(bean.getCompany()+"");
            viewHolder.item_mfxx_list_applytime.setText(bean.getCreate_time()+"");
            String apply = bean.getApply();
            // Adds this row's status to allStatus and updates the button before the row itself is
            // drawn.
            checkStatus(apply,bean);
            // Status checks ignore case. A status matching none of the six branches sets no texts,
            // icon or visibility, so a recycled view keeps what it showed for its previous row.
            if (apply.equalsIgnoreCase("unaudited")){//待审核
                viewHolder.item_mfxx_list_title.setText("《满分学习》申请");
                viewHolder.item_mfxx_list_tv1.setText("申请结果");
                viewHolder.item_mfxx_list_tv2.setText("等待平台审核...");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            }else if (apply.equalsIgnoreCase("passed")){
                // Splits the seconds into hours, minutes and seconds. For example, 3725 gives
                // 3725/3600 = 1 hour, 125/60 = 2 minutes and 3725%60 = 5 seconds.
                long totalSeconds = bean.getStudy_time();
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                viewHolder.item_mfxx_list_title.setText("《满分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText(hours+"时"+minutes+"分"+seconds+"秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                // Rows with some study time get one icon; rows where the total is still zero get
                // the other.
                if (totalSeconds>0){
                    viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dwc);
                }else{
                    viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wxx);
                }
                viewHolder.tv_dump.setVisibility(View.VISIBLE);
                viewHolder.tv_dump_line.setVisibility(View.VISIBLE);
                viewHolder.tv_dump.setText("去学习");
                viewHolder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The study screen is started with no extras; the chosen row's id is
                        // passed only through these stored preference values.
                        SharedPreferencesUtil.putData("mfxx_id",bean.getMfxx_id());
                        SharedPreferencesUtil.putData("syxx_id","");

                        Intent intent=new Intent();
                        intent.setClass(StudyListActivity.this,ToStudyActivity.class);
                        startActivity(intent);
                    }
                });
            }else if (apply.equalsIgnoreCase("reviewing")){
                // Same time breakdown as for passed, but the row shows the pending icon and offers
                // no action button.
                long totalSeconds = bean.getStudy_time();
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                viewHolder.item_mfxx_list_title.setText("《满分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText(hours+"时"+minutes+"分"+seconds+"秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_255_103_154));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_dsh);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            }else if (apply.equalsIgnoreCase("failed")){
                viewHolder.item_mfxx_list_title.setText("《满分学习》申请");
                viewHolder.item_mfxx_list_tv1.setText("驳回原因");
                // For a failed row the server's check_explain is shown as the rejection reason.
                viewHolder.item_mfxx_list_tv2.setText(bean.getCheck_explain()+"");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_wtg);
                viewHolder.tv_dump.setVisibility(View.VISIBLE);
                viewHolder.tv_dump_line.setVisibility(View.VISIBLE);
                viewHolder.tv_dump.setText("重新申请");
                viewHolder.tv_dump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-applies for this row with repeatapply true, which may route through
                        // the face check.
                        getapplydetail(bean,true);
                    }
                });
            }else if (apply.equalsIgnoreCase("overdue")){//已失效
                viewHolder.item_mfxx_list_title.setText("《满分学习》");
                viewHolder.item_mfxx_list_tv1.setText("失效原因");
                viewHolder.item_mfxx_list_tv2.setText(bean.getCheck_explain()+"");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_52));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ysx);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            }else if (apply.equalsIgnoreCase("ending")){//已结束
                // Same time breakdown, shown in the col_68 colour with the completed icon and no
                // action button.
                long totalSeconds = bean.getStudy_time();
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                viewHolder.item_mfxx_list_title.setText("《满分学习》");
                viewHolder.item_mfxx_list_tv1.setText("累计时长");
                viewHolder.item_mfxx_list_tv2.setText(hours+"时"+minutes+"分"+seconds+"秒");
                viewHolder.item_mfxx_list_tv2.setTextColor(getResources().getColor(R.color.col_68));
                viewHolder.item_mfxx_list_statuspic.setImageResource(R.drawable.icon_mfxxlist_ywc);
                viewHolder.tv_dump.setVisibility(View.GONE);
                viewHolder.tv_dump_line.setVisibility(View.GONE);
            }
            // For every status a tap on the row opens its detail view without re-applying. The
            // listener is set again on each bind, so a recycled view always points at its current
            // bean.
            viewHolder.layout_todetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getapplydetail(bean,false);
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            TextView tv_dump;
            TextView item_mfxx_list_title;
            FrameLayout layout_todetail;
            TextView item_mfxx_list_sldw;
            TextView item_mfxx_list_applytime;

            TextView item_mfxx_list_tv1;
            TextView item_mfxx_list_tv2;
            ImageView item_mfxx_list_statuspic;
            View tv_dump_line;
        }
    }

    /**
     * Fetches the detail of the row's application by mfxx_id and uses only the first element of
     * the returned data array. When repeatapply is true it starts a new submission, either
     * directly or after checkface. When it is false it opens the detail screen with both the
     * detail bean and the list bean. Both beans go through putExtra, so they must be Serializable
     * or Parcelable.
     */
    void getapplydetail(MFXXListBean bean,boolean repeatapply){
        if (!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String apiurl= AppConfig.fullstudygetinfo;
        String mfxx_id=bean.getMfxx_id();
        Map<String,String> map=new HashMap<>();
        map.put("mfxx_id",mfxx_id);
        Xutils3Utils.POST(apiurl, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                // The loading dialog is dismissed on success, on error and on finish alike.
                dismissProgressDialog();
                Log.d(TAG, "满分学习申请json："+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("isErr")==0){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        List<MFXXApplyDetailBean> data= gson.fromJson(jsonArray.toString(), new TypeToken<List<MFXXApplyDetailBean>>(){}.getType());
                        // An empty data array shows a not-found toast and opens nothing.
                        if (data.size()>0){
                            MFXXApplyDetailBean applybean=data.get(0);
                            if (repeatapply){//重新申请
                                // Only this check_type value sends the re-application through the
                                // face request first; any other value goes straight to
                                // SubmitApplyActivity.
                                if (applybean.getCheck_type().equalsIgnoreCase("com.alrato.face")){
                                    checkface(applybean);
                                }else{
                                    Intent intent=new Intent();
                                    intent.putExtra("applybean",applybean);
                                    intent.setClass(StudyListActivity.this,SubmitApplyActivity.class);
                                    startActivity(intent);
                                }
                            }else{
                                Intent intent=new Intent();
                                intent.putExtra("applybean",applybean);
                                intent.putExtra("bean",bean);
                                intent.setClass(StudyListActivity.this,MFXXApplyDetailActivity.class);
                                startActivity(intent);
                            }
                        }else{
                            showToast("未查询到信息");
                        }
                    }else{
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        executeErrCode(StudyListActivity.this,code);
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

    /**
     * Decides the bottom button from every status seen since the last load. Statuses that contain
     * unaudited, passed or reviewing take priority: the button is greyed and its click does nothing.
     * Otherwise, failed turns it into a re-apply for this.bean. If neither matches, it falls back
     * to the normal apply click in onClick.
     */
    void checkStatus(String s,MFXXListBean bean){
        // Worked cases: an allStatus of "failedpassed" contains passed, so the button is greyed;
        // "failedoverdue" matches only failed, so it re-applies; "overdueending" matches neither
        // and falls back to plain apply.
        allStatus+=s;
        if (s.contains("failed")){
            this.bean=bean;
        }
        // The orange background is set on every call, so only the greyed branch below overrides
        // it.
        btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_255_116_83_bg_round20_chun));
        if (allStatus.contains("unaudited") || allStatus.contains("passed") || allStatus.contains("reviewing")){
            btn_apply.setText("报名学习");
            btn_apply.setBackground(getResources().getDrawable(R.drawable.corners_gray_bg_round20_chun));
            // The empty lambda replaces any earlier listener, including the activity itself, so
            // clicks while greyed reach neither onClick nor a re-apply.
            btn_apply.setOnClickListener(view -> {

            });

        }else{
            if (allStatus.contains("failed")){
                btn_apply.setText("重新报名");
                btn_apply.setOnClickListener(view -> {
                    // Uses the field rather than the parameter, because the parameter is null on
                    // the reset call from loaddata and on calls for rows that did not fail.
                    getapplydetail(this.bean,true);
                });
            }else{
                btn_apply.setText("报名学习");
                btn_apply.setOnClickListener(this);
            }
        }
    }

    /**
     * Requests data for the face check with no parameters. On success it passes the returned data
     * string as faceurl to PortraitCollectRepeatActivity, along with the detail bean and
     * Constant.FromMFXXApply as fromtype.
     */
    void checkface(MFXXApplyDetailBean applybean){
        if (!BaseUtils.isNetWork(this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String apiurl= AppConfig.truenamechkface;
        Map<String,String> map=new HashMap<>();
        Xutils3Utils.POST(apiurl, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.d(TAG,"人脸json"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("isErr")==0){
                        String faceurl = jsonObject.getString("data");
                        Intent intent=new Intent();
                        intent.putExtra("applybean",applybean);
                        intent.putExtra("faceurl",faceurl);
                        intent.putExtra("fromtype", Constant.FromMFXXApply);
                        intent.setClass(StudyListActivity.this,PortraitCollectRepeatActivity.class);
                        startActivity(intent);
                    }else{
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(StudyListActivity.this,code);
                    }
                } catch (JSONException e) {
                    // Unlike the other two requests, a JSON parse failure here also shows a
                    // load-failed toast.
                    e.printStackTrace();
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
