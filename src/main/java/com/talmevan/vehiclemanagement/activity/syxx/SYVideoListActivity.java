/*
 * Loads the videos of one category from the server and shows them two per row in a pull-to-refresh
 * list. Playback then starts only after a chain of network steps. loaddata posts category_id and
 * the stored syxx_id, parses the returned array into allbean, and fenye cuts it into pairs held in
 * allVideoBeanShow, which the inner Adapter reads. Tapping a video runs chkface, which fetches a
 * face-image path. downloadfile saves that image and records where it landed. getsyxxtime then
 * fetches the accumulated study time and opens WatchSYXXVideoActivity with it and the chosen
 * VideoBean. Each step starts the next only from its success callback, so a failure anywhere ends
 * the chain there.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrato.face.faceserver.FaceServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.XListViewUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;
import com.talmevan.vehiclemanagement.view.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频列表，分页形式，每个条目两个视频
 */
public class SYVideoListActivity extends BaseActivity {

    ImageView back;

    XListView    xlistview;
    String TAG = "SYVideoListActivity";
    Adapter      adapter;
    /**
     * Replaced in onCreate by the intent's "category_id" extra, which is null when the extra is
     * absent, and sent unchanged with every list request.
     */
    String category_id = "";
    /**
     * allbean is the flat list from the last successful load. allVideoBeanShow holds its rows of
     * at most two videos, which are subList views of that list.
     */
    List<VideoBean>       allbean             = new ArrayList<>();
    List<List<VideoBean>> allVideoBeanShow    = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syvideo_list);
        // Created before initview because initListener hands this instance to
        // xlistview.setAdapter; later loads only swap the data it reads.
        adapter = new Adapter();
        category_id = getIntent().getStringExtra("category_id");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);

        //设置可以刷新不能加载
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        // A refresh reloads the whole list, since the request carries no page parameter.
        // onLoadMore stays empty because pull-to-load is disabled above.
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loaddata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    void loaddata(){
        // Without a network no request is sent, but XListViewUtil.endload is still called, as on
        // every other exit, so a refresh started by onRefresh is ended.
        if (!BaseUtils.isNetWork(SYVideoListActivity.this)) {
            showToast("请检查网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        showLoading2("加载中");
        String URL = AppConfig.approvingget_video_list;
        Map<String, String> map = new HashMap<>();
        // The same "syxx_id" preference is read again in getsyxxtime. The default "" is sent when
        // nothing was stored.
        String syxx_id = (String) SharedPreferencesUtil.getData("syxx_id","");
        map.put("category_id",category_id);
        map.put("syxx_id",syxx_id);
        Xutils3Utils.POST(URL, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    // isErr 0 marks success; otherwise the server's msg is shown and its code goes
                    // to executeErrCode. A missing key makes getInt or getString throw
                    // JSONException, which is only printed, so the list keeps its old rows.
                    if (obj.getInt("isErr") == 0) {
                        JSONArray array = obj.getJSONArray("data");
                        Gson gson = new Gson();
                        allbean = gson.fromJson(array.toString(), new TypeToken<List<VideoBean>>() {
                        }.getType());
                        // Rows are built only from the freshly parsed list and then the adapter is
                        // told to redraw, so a refresh replaces every row rather than appending.
                        allVideoBeanShow = fenye(allbean, 2);

                        adapter.notifyDataSetChanged();

                    } else {
                        String msg = obj.getString("msg");
                        showToast(msg);
                        String code = obj.getString("code");
                        executeErrCode(SYVideoListActivity.this, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * Splits allBeans into consecutive chunks of pagesize, and only the last chunk may be shorter.
     * Example with 5 videos and pagesize 2: yushu is 1 and truepages is 5/2+1 = 3, giving ranges
     * [0,2), [2,4) and [4,5). With 4 videos yushu is 0 and truepages is 2. An empty list gives
     * truepages 0 and an empty result. A pagesize of 0 would throw ArithmeticException at the
     * modulo. The chunks are subList views, so they stay valid only while allBeans is not
     * structurally changed.
     */
    public List<List<VideoBean>> fenye(List<VideoBean> allBeans,int pagesize) {
        List<List<VideoBean>> mlist = new ArrayList<List<VideoBean>>();// 拆分后的结果集合
        int listsize = allBeans.size();// list的大小
        int yushu=listsize%pagesize;
        // 计算余多少
        int truepages;
        if (yushu > 0) {
            truepages = listsize / pagesize + 1;
        } else {
            truepages = listsize / pagesize;
        }
        for (int i = 1; i <= truepages; i++) {
            if (yushu==0) {
                List<VideoBean> listnew = allBeans.subList((i - 1) * pagesize,
                        pagesize * i);

                System.out.println(listnew);

                mlist.add(listnew);
            } else {
                // Only the last chunk of an uneven split ends at listsize. Ending it at pagesize*i
                // would pass the list's end, and subList would throw IndexOutOfBoundsException.
                if (i == truepages) {
                    List<VideoBean> listnew = allBeans.subList((i - 1)
                            * pagesize, listsize);
                    System.out.println(listnew);
                    mlist.add(listnew);

                } else {
                    List<VideoBean> listnew = allBeans.subList(
                            (i - 1) * pagesize, pagesize * i);
                    System.out.println(listnew);
                    mlist.add(listnew);
                }

            }
        }
        return mlist;
    }

    /**
     * 检查人脸信息
     */
    void chkface(final VideoBean videoBean){
        if (!BaseUtils.isNetWork(SYVideoListActivity.this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        final String URL = AppConfig.truenamechkface;
        Map<String, String> map = new HashMap<>();
        // The request carries an empty parameter map. On success, data is a relative path that
        // downloadfile prefixes with AppConfig.url.
        Xutils3Utils.POST(URL, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("isErr") == 0) {
                        String data = obj.getString("data");//文件路径
                        // The tapped VideoBean is passed through every step so that the last step
                        // knows which video to open.
                        downloadfile(data,videoBean);
                    } else {
                        final String msg = obj.getString("msg");
                        final String code = obj.getString("code");
                        showToast(msg);
                        executeErrCode(SYVideoListActivity.this, code);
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

    void downloadfile(String data,final VideoBean videoBean) {
        String strurl = AppConfig.url+data;
        // The image is written to external storage, so the chain stops with a toast when that
        // storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("SD卡不存在");
            return;
        }
        showLoading2("加载中");
        // Any earlier image at this path is deleted first. If the parent directory is missing,
        // createNewFile throws IOException; that is only printed and the download is still
        // attempted.
        String PATH = ContextUtil.picturePath + File.separator + FaceServer.SAVE_IMG_DIR+File.separator+"userface.jpg";
        File file = new File(PATH);
        if (file.exists()) {
            file.delete();
        }
        try {
            //在手机存储卡上创建一个空文件
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(strurl);
        //设置文件路径
        params.setSaveFilePath(PATH);
        //自动为文件命名
        params.setAutoRename(true);

        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                Log.i(TAG, "等待下载");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.i(TAG, "正在下载中......");
            }



            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "下载成功");
                dismissProgressDialog();
                Log.e(TAG, "result  " + result.length());
                Log.e(TAG, "result  " + result.getAbsolutePath());
                ImagerUtils.getInstance().isImageFaceSize(result.getAbsolutePath());
                // The actual saved path is stored under "userfacelocalpath" before getsyxxtime
                // runs, so it is already in place when the watch activity opens.
                SharedPreferencesUtil.putData("userfacelocalpath",result.getAbsolutePath());
                getsyxxtime(videoBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.i(TAG, "下载失败");
                dismissProgressDialog();
                // A failed download shows this toast and ends the chain; no study time is fetched
                // and no video opens.
                showToast("无法初始化人脸特征");
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                Log.i(TAG, "取消下载");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "结束下载");
                dismissProgressDialog();
            }

        });
    }

    /**
     * 人脸检验后获取本次课程累计时间
     */
    void getsyxxtime(final VideoBean videoBean){
        // On success, data.study_time is read as a long and passed as the "study_time" extra along
        // with the VideoBean as "bean". putExtra accepts the bean only because VideoBean is
        // Serializable or Parcelable. A missing data object or study_time throws JSONException,
        // which is only printed, so nothing opens.
        if (!BaseUtils.isNetWork(SYVideoListActivity.this)){
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.approvinggettime;
        String syxx_id = (String) SharedPreferencesUtil.getData("syxx_id","");
        Map<String,String> map = new HashMap<>();
        map.put("syxx_id",syxx_id);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("isErr") == 0){
                        JSONObject obj1 = obj.getJSONObject("data");
                        long study_time = obj1.getLong("study_time");
                        Intent intent = new Intent();
                        intent.putExtra("study_time",study_time);
                        intent.putExtra("bean",videoBean);
                        intent.setClass(SYVideoListActivity.this,WatchSYXXVideoActivity.class);
                        startActivity(intent);
                    }else{
                        String msg = obj.getString("msg");
                        String code = obj.getString("code");
                        showToast(msg);
                        executeErrCode(SYVideoListActivity.this, code);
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
     * Each list row is one element of allVideoBeanShow, so getCount is half the video count,
     * rounded up.
     */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return allVideoBeanShow.size();
        }

        @Override
        public Object getItem(int position) {
            return allVideoBeanShow.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = null;
            ViewHolder holder = null;
            // A new row view is inflated with its views cached in a ViewHolder stored as the tag.
            // A recycled convertView reuses that holder and skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                inflate = LayoutInflater.from(SYVideoListActivity.this).inflate(R.layout.item_videoclass, null);
                holder.item_videoclass_layout1 = inflate.findViewById(R.id.item_videoclass_layout1);
                holder.item_videoclass_img1 = inflate.findViewById(R.id.item_videoclass_img1);
                holder.item_videoclass_tv1 = inflate.findViewById(R.id.item_videoclass_tv1);
                holder.item_videoclass_time1 = inflate.findViewById(R.id.item_videoclass_time1);
                holder.item_videoclass_desc1 = inflate.findViewById(R.id.item_videoclass_desc1);

                holder.item_videoclass_layout2 = inflate.findViewById(R.id.item_videoclass_layout2);
                holder.item_videoclass_img2 = inflate.findViewById(R.id.item_videoclass_img2);
                holder.item_videoclass_tv2 = inflate.findViewById(R.id.item_videoclass_tv2);
                holder.item_videoclass_time2 = inflate.findViewById(R.id.item_videoclass_time2);
                holder.item_videoclass_desc2 = inflate.findViewById(R.id.item_videoclass_desc2);

                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewHolder) inflate.getTag();
            }
            // This local shadows the allbean field and holds only this row's one or two videos. It
            // is final so the click listeners below capture this row's list and not a later one.
            final List<VideoBean> allbean = allVideoBeanShow.get(position);

            ImageLoader.getInstance().displayImage(allbean.get(0).getThum(), holder.item_videoclass_img1);
            holder.item_videoclass_tv1.setText(allbean.get(0).getTitle());
            // Concatenating with "" turns tlen and description into text, so a null description
            // shows as "null".
            holder.item_videoclass_time1.setText(""+allbean.get(0).getTlen());
            holder.item_videoclass_desc1.setText(""+allbean.get(0).getDescription());
            // A one-video row, the last row of an odd count, hides the second slot with INVISIBLE
            // so the first slot keeps its width. The VISIBLE branch is needed because a recycled
            // view may have been hidden by an earlier row.
            if (allbean.size() == 1) {
                holder.item_videoclass_layout2.setVisibility(View.INVISIBLE);
            } else {
                holder.item_videoclass_layout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(allbean.get(1).getThum(), holder.item_videoclass_img2);
                holder.item_videoclass_tv2.setText(allbean.get(1).getTitle());
                holder.item_videoclass_time2.setText(""+allbean.get(1).getTlen());
                holder.item_videoclass_desc2.setText(""+allbean.get(1).getDescription());
            }

            holder.item_videoclass_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chkface(allbean.get(0));
                }
            });

            // The listener is set on single-video rows too, but there the slot is INVISIBLE and
            // invisible views get no touch events, so get(1) is reached only on rows with two
            // videos.
            holder.item_videoclass_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chkface(allbean.get(1));
                }
            });

            return inflate;
        }

        /**
         * Caches the ten views of a row so that a recycled row is filled without repeating
         * findViewById.
         */
        class ViewHolder {
            LinearLayout item_videoclass_layout1;
            ImageView item_videoclass_img1;
            TextView item_videoclass_tv1;
            TextView item_videoclass_time1;
            TextView item_videoclass_desc1;

            LinearLayout item_videoclass_layout2;
            ImageView item_videoclass_img2;
            TextView item_videoclass_tv2;
            TextView item_videoclass_time2;
            TextView item_videoclass_desc2;
        }
    }
}
