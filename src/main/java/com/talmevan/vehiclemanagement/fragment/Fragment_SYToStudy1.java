/*
 * Shows the video catalog for the inspection-study course as a pull-to-refresh list. loaddata
 * POSTs the stored syxx_id, replaces allbean with the parsed data array and notifies the adapter.
 * Each row shows a picture, "name(count)" and a remark, and a tap opens SYVideoListActivity with
 * that row's category_id. Load-more is switched off, so the list is always one full reload.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoCatelogBean;
import com.talmevan.vehiclemanagement.activity.syxx.SYVideoListActivity;
import com.talmevan.vehiclemanagement.base.BaseFragment;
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

/**
 * 审验学习-课程学习
 */
public class Fragment_SYToStudy1 extends BaseFragment{
	protected static final String TAG = "Fragment_SYToStudy1";
	View rootview;
	Activity activity;
	XListView xlistview;
	/**
	 * Starts as an empty list so getCount returns 0 before the first response. It is replaced
	 * wholesale, not appended to, on each successful load.
	 */
	List<VideoCatelogBean> allbean=new ArrayList<>();
	/**
	 * Created at field initialisation, before onCreate sets activity, but getView only reads
	 * activity when rows are drawn.
	 */
	Fragment_SYToStudy1.Adapter adapter=new Fragment_SYToStudy1.Adapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity=getActivity();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.frag_tostudy_1, container,false);
			initview();
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
	@Override
	public void findviewWithId() {
		xlistview=(XListView)rootview.findViewById(R.id.xlistview);
	}
	@Override
	public void initListener() {

		xlistview.setPullRefreshEnable(true);
		// With load-more disabled the footer should not trigger, and onLoadMore just ends the
		// loading state if it does.
		xlistview.setPullLoadEnable(false);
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
	}

	@Override
	public void initdata() {
		loaddata();
	}
	void loaddata(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查网络");
			// The refresh spinner is stopped even when no request is sent, so a pull without
			// network does not leave the header spinning.
			XListViewUtil.endload(xlistview);
			return;
		}
		String url= AppConfig.approvingget_video_catelog;
		Map<String, String> map=new HashMap<String, String>();
		// The study id comes from SharedPreferences. If none is stored, an empty string is sent.
		map.put("syxx_id",(String) SharedPreferencesUtil.getData("syxx_id",""));
		Xutils3Utils.POST(url, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				XListViewUtil.endload(xlistview);
				try {
					JSONObject object=new JSONObject(result);
					int isErr=object.getInt("isErr");
					if(isErr==0){

						JSONArray dataarray=object.getJSONArray("data");
						Gson gson=new Gson();
						// Reassigning the field works with notifyDataSetChanged because the
						// adapter reads allbean on each call rather than holding its own
						// reference.
						allbean = gson.fromJson(dataarray.toString(), new TypeToken<List<VideoCatelogBean>>(){}.getType());
						adapter.notifyDataSetChanged();
					}
					else{
						String msg=object.getString("msg");
						showToast(msg);
						String errcode=object.getString("code");
						// A failed reply leaves the previous list on screen and passes the server
						// code to executeErrCode.
						executeErrCode(activity,errcode);
					}
				} catch (JSONException e) {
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
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Fragment_SYToStudy1.Adapter.ViewHolder holder=null;
			// Standard view-holder reuse: the three child views are looked up once per inflated
			// row and stored in its tag. Recycled rows fetch them from the tag instead of
			// searching the layout again.
			if(convertView==null){
				holder= new Fragment_SYToStudy1.Adapter.ViewHolder();
				convertView=  LayoutInflater.from(activity).inflate(R.layout.item_videocate, null);
				holder.item_videocate_pic=(ImageView)convertView.findViewById(R.id.item_videocate_pic);
				holder.item_videocate_title=(TextView)convertView.findViewById(R.id.item_videocate_title);
				holder.item_videocate_content=(TextView)convertView.findViewById(R.id.item_videocate_content);
				convertView.setTag(holder);
			}
			else{
				holder=(Fragment_SYToStudy1.Adapter.ViewHolder)convertView.getTag();
			}
			final VideoCatelogBean bean=allbean.get(position);
			ImageLoader.getInstance().displayImage(AppConfig.url+bean.getImg(),holder.item_videocate_pic);
			// For example, name "Basics" with num 5 shows as "Basics(5)".
			holder.item_videocate_title.setText(bean.getName()+"("+bean.getNum()+")");
			holder.item_videocate_content.setText(""+bean.getRemark());
			// The listener is replaced on every bind, so a recycled row opens the category of the
			// bean now shown in it, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String category_id=bean.getCategory_id();
					Intent intent=new Intent();
					intent.putExtra("category_id",category_id);
					intent.setClass(activity, SYVideoListActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder{
			ImageView item_videocate_pic;
			TextView item_videocate_title, item_videocate_content;
		}
	}
}
