/*
 * Lists a category's videos from a server in rows of two, and opens a tapped video only after a
 * three-step network chain. loaddata posts the category id from the launching intent, parses the
 * returned array into VideoBean objects, pairs them with fenye and refreshes the adapter, which
 * draws one row per pair. A tap on either half of a row starts chkface; its returned path is
 * fetched by downloadfile into a local face image; on success getmfxxtime fetches a study time and
 * starts WatchMFXXVideoActivity with it and the tapped bean. Each step starts only from the
 * previous step's success callback, so a failure or offline check at any step ends the chain with
 * a toast. The network callback and the adapter share allVideoBeanShow, which is replaced on each
 * load and then announced with notifyDataSetChanged.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoListActivity extends BaseActivity {
    String TAG = "VideoListActivity";
    ImageView back;
    XListView xlistview;
    /**
     * Overwritten in onCreate by the intent extra, which is null rather than empty when the
     * launcher sets no category_id.
     */
    String category_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        category_id = getIntent().getStringExtra("category_id");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Only pull-to-refresh is on: a refresh reloads the whole category in one response, so
        // onLoadMore is left empty.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // adapter is a field initialised at declaration, so it already exists here even though it
        // is declared further down.
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loaddata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Fetches the full video list for category_id and rebuilds the paired rows; on any outcome the
     * pull-refresh header must be ended through XListViewUtil.endload, or it keeps spinning.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            // Ends the refresh before returning, since a pull that finds no network would
            // otherwise never finish.
            XListViewUtil.endload(xlistview);
            return;
        }
        String url = AppConfig.fullstudyget_video_list;
        Map<String, String> map = new HashMap<>();
        map.put("category_id", category_id);
        Log.e(TAG, "category_id ==" + category_id);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // Called before parsing so the header stops even when the JSON below is malformed;
                // onFinished ends it again, which is harmless.
                XListViewUtil.endload(xlistview);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // TypeToken keeps the generic List<VideoBean> type for Gson, which a plain
                        // class literal would lose to erasure.
                        allbean = new Gson().fromJson(data.toString(), new TypeToken<List<VideoBean>>() {
                        }.getType());
                        // Pairs videos for the two-column rows, e.g. five videos become [v0,v1],
                        // [v2,v3], [v4].
                        allVideoBeanShow = fenye(allbean, 2);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("msg");
                        Log.e(TAG, "错误信息msg :" + msg);
                        showToast(msg);
                        String code = jsonObject.getString("code");
                        // Passes the server code to the shared BaseActivity handler after the
                        // message has been shown.
                        executeErrCode(VideoListActivity.this, code);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the list keeps its previous contents.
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
     * The pages in allVideoBeanShow are subList views over this list, so it is replaced wholesale
     * on each load, as loaddata does, never changed in place.
     */
    List<VideoBean> allbean = new ArrayList<>();
    List<List<VideoBean>> allVideoBeanShow = new ArrayList<>();
    Adapter adapter = new Adapter();

    /**
     * Each list row is one pair from allVideoBeanShow, with a left and a right video panel.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allVideoBeanShow.size();
        }

        @Override
        public Object getItem(int i) {
            return allVideoBeanShow.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this class looks rows up by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches the ten child views only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.item_videoclass, null);
                holder.item_videoclass_layout1 = view.findViewById(R.id.item_videoclass_layout1);
                holder.item_videoclass_img1 = view.findViewById(R.id.item_videoclass_img1);
                holder.item_videoclass_tv1 = view.findViewById(R.id.item_videoclass_tv1);
                holder.item_videoclass_time1 = view.findViewById(R.id.item_videoclass_time1);
                holder.item_videoclass_desc1 = view.findViewById(R.id.item_videoclass_desc1);
                holder.item_videoclass_layout2 = view.findViewById(R.id.item_videoclass_layout2);
                holder.item_videoclass_img2 = view.findViewById(R.id.item_videoclass_img2);
                holder.item_videoclass_tv2 = view.findViewById(R.id.item_videoclass_tv2);
                holder.item_videoclass_time2 = view.findViewById(R.id.item_videoclass_time2);
                holder.item_videoclass_desc2 = view.findViewById(R.id.item_videoclass_desc2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // This local shadows the field of the same name and holds only the pair for row i; it
            // is final so the click listeners below can capture it.
            final List<VideoBean> allbean = allVideoBeanShow.get(i);
            ImageLoader.getInstance().displayImage(allbean.get(0).getThum(), holder.item_videoclass_img1);
            holder.item_videoclass_tv1.setText(allbean.get(0).getTitle());
            holder.item_videoclass_time1.setText("" + allbean.get(0).getTlen());
            holder.item_videoclass_desc1.setText("" + allbean.get(0).getDescription());

            // Only the last page can hold one item, when the total is odd; INVISIBLE keeps the
            // empty right half's space so the left panel keeps its width.
            if (allbean.size() == 1) {
                holder.item_videoclass_layout2.setVisibility(View.INVISIBLE);
            } else {
                // Must be reset here because a recycled row may have been hidden while showing an
                // odd last page.
                holder.item_videoclass_layout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(allbean.get(1).getThum(), holder.item_videoclass_img2);
                holder.item_videoclass_tv2.setText(allbean.get(1).getTitle());
                holder.item_videoclass_time2.setText("" + allbean.get(1).getTlen());
                holder.item_videoclass_desc2.setText("" + allbean.get(1).getDescription());
            }
            holder.item_videoclass_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chkface(allbean.get(0));

                }
            });

            // Set even on a one-item row; Android does not deliver touches to an INVISIBLE view,
            // so get(1) is never reached there.
            holder.item_videoclass_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chkface(allbean.get(1));
                }
            });
            return view;
        }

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

    /**
     * Splits list into consecutive pages of pageSize items, the last one shorter when the size is
     * not a multiple. The page count is the ceiling of length / pageSize: 5 items with pageSize 2
     * give num 1 and i 3, producing ranges [0,2), [2,4) and [4,5). 4 items give num 0 and i 2. An
     * empty list gives zero pages, so the adapter shows nothing, and a pageSize of 0 throws
     * ArithmeticException at the modulo. Each page is a subList view backed by list, not a copy.
     */
    public List<List<VideoBean>> fenye(List<VideoBean> list, int pageSize) {
        List<List<VideoBean>> pages = new ArrayList<>();
        int i = 1;
        int length = list.size();
        int num = length % pageSize;
        if (num > 0) {
            i = (length / pageSize) + 1;
        } else {
            i = length / pageSize;
        }
        for (int index = 1; index <= i; index++) {
            if (num == 0) {
                // With no remainder every page is full, so the end index pageSize * index never
                // passes length.
                List<VideoBean> subList = list.subList((index - 1) * pageSize, pageSize * index);
                System.out.println(subList);
                pages.add(subList);
            } else {
                if (index == i) {
                    // The last partial page ends at length, because pageSize * index would run
                    // past the list.
                    List<VideoBean> subList = list.subList((index - 1) * pageSize, length);
                    System.out.println(subList);
                    pages.add(subList);
                } else {
                    List<VideoBean> subList = list.subList((index - 1) * pageSize, pageSize * index);
                    System.out.println(subList);
                    pages.add(subList);
                }
            }
        }
        return pages;
    }

    /**
     * First step of opening a video: asks the server, with an empty form, for the path of the
     * user's face image, then hands that path and the tapped bean to downloadfile.
     */
    void chkface(final VideoBean bean) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.truenamechkface;
        Map<String, String> map = new HashMap<>();
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // Dismissed before downloadfile, which shows its own loading dialog.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {
                        String data = jsonObject.getString("data");
                        downloadfile(data, bean);
                    } else {
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(VideoListActivity.this, code);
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
     * Builds the download URL by appending the server-relative path to AppConfig.url and saves the
     * image into the face directory under picturePath. The step runs only when external storage
     * reports MEDIA_MOUNTED; otherwise it stops with a toast and the chain ends.
     */
    void downloadfile(String data, final VideoBean bean) {
        String downwenfile = AppConfig.url+data;
        boolean ishasSDcard = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ishasSDcard = true;
        }
        if (ishasSDcard) {
            showLoading2("加载中");
            String dizhi = ContextUtil.picturePath + File.separator + FaceServer.SAVE_IMG_DIR + File.separator + "userface.jpg";
            File file = new File(dizhi);
            // Any earlier face image is deleted and an empty file created so the download starts
            // from a fresh file at this path; a failed createNewFile is only logged and the
            // download still runs.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams(downwenfile);
            params.setSaveFilePath(dizhi);
            // With auto-rename on, the saved file is identified by the File passed to onSuccess,
            // not by dizhi.
            params.setAutoRename(true);
            x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    Log.i(TAG, "下载成功");
                    dismissProgressDialog();
                    Log.e(TAG, "result  " + result.length());
                    Log.e(TAG, "result  " + result.getAbsolutePath());
                    ImagerUtils.getInstance().isImageFaceSize(result.getAbsolutePath());
                    // The stored path comes from result, so any renaming during the download is
                    // reflected, and it is saved before the chain moves on to getmfxxtime.
                    SharedPreferencesUtil.putData("userfacelocalpath", result.getAbsolutePath());
                    getmfxxtime(bean);



                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i(TAG, "下载失败");
                    dismissProgressDialog();
                    showToast("无法初始化人脸特征");
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    Log.i(TAG, "取消下载");
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    Log.i(TAG, "结束下载");
                    dismissProgressDialog();
                }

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
            });
        } else {
            showToast("SD卡不存在");
        }
    }

    /**
     * Last step: posts the mfxx_id kept in SharedPreferences, which defaults to an empty string
     * when unset, and reads data.study_time from the reply. That time and the tapped bean go as
     * extras to WatchMFXXVideoActivity; passing bean with putExtra requires VideoBean to be
     * Serializable or Parcelable.
     */
    void getmfxxtime(final VideoBean bean) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        String url = AppConfig.fullstudygettime;
        String mfxx_id = (String) SharedPreferencesUtil.getData("mfxx_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("mfxx_id", mfxx_id);
        Xutils3Utils.POST(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("isErr") == 0) {

                        JSONObject data = jsonObject.getJSONObject("data");//study_time
                        // getLong throws JSONException when study_time is missing or not numeric,
                        // which lands in the catch below and opens nothing.
                        long study_time = data.getLong("study_time");
                        Intent intent = new Intent();
                        intent.putExtra("study_time", study_time);
                        intent.putExtra("bean", bean);
                        intent.setClass(VideoListActivity.this, WatchMFXXVideoActivity.class);
                        startActivity(intent);
                    } else {
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        showToast(msg);
                        executeErrCode(VideoListActivity.this, code);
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

}
