/*
 * Shows a pull-to-refresh list of study records that the server returns for the syxx_id kept in
 * shared preferences. loaddata posts that id. When the reply's isErr is 0, it replaces allbean
 * with the Gson-parsed data array and notifies the inner Adapter, which reads allbean afresh on
 * every call. Each row shows a thumbnail, a title, a date and a study time that transtime turns
 * into hours:minutes:seconds. The root view is inflated once and reused each time the fragment's
 * view is recreated.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYStudyRecordBean;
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

public class Fragment_SYToStudy2 extends BaseFragment {
	
	protected static final String TAG = "Fragment_SYToStudy2";
	View rootview;
	XListView xlistview;
	Activity activity;
	List<SYStudyRecordBean> allbean = new ArrayList<SYStudyRecordBean>();
	Adapter adapter = new Adapter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so that loaddata, the row inflater and executeErrCode all
		// have the Activity to work with.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates the layout and runs initview; later calls return the same
		// view, so the loaded list survives the view being recreated.
		if(rootview == null)
		{
			rootview = inflater.inflate(R.layout.frag_tostudy_2, container, false);
			initview();
		}
		// A reused root view may still hang under an earlier container, and Android lets a view
		// have only one parent, so it is detached before being returned.
		ViewGroup vp = (ViewGroup) rootview.getParent();
		if(vp != null)
		{
			vp.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
	}

	@Override
	public void initListener() {
		// Only pull-to-refresh is live; load-more is off, and if it fires it just ends the loading
		// state, since loaddata sends no paging values and replaces the whole list.
		xlistview.setPullRefreshEnable(true);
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

	//获取学习记录
		void loaddata()
		{
			// With no network the request is skipped and the refresh indicator ended, leaving
			// allbean unchanged.
			if(!BaseUtils.isNetWork(activity))
			{
				showToast("请检查网络");
				XListViewUtil.endload(xlistview);
				return;
			}
			String url = AppConfig.approvinggetstudylog;
			Map<String, String> localHashMap = new HashMap<String, String>();
			// A missing id falls back to the empty-string default.
			localHashMap.put("syxx_id", (String) SharedPreferencesUtil.getData("syxx_id", ""));
			Xutils3Utils.POST(url, localHashMap, new Xutils3CallBack() {
				@Override
				public void callback_onSuccess(String arg0) {
					// The loading state is ended here, in onError and in onFinished, so every
					// outcome clears the indicator.
					XListViewUtil.endload(xlistview);
					try {
						JSONObject obj = new JSONObject(arg0);
						if(obj.getInt("isErr") == 0)
						{
							JSONArray array = obj.getJSONArray("data");
							Gson gson = new Gson();
							// The field is replaced, not filled in place; an empty data array
							// yields an empty list and an empty screen.
							allbean = gson.fromJson(array.toString(),  new TypeToken<List<SYStudyRecordBean>>() {}.getType());
							adapter.notifyDataSetChanged();
						}else{
							// msg is read and shown before code, so a reply without code still
							// toasts its message, then throws JSONException and skips
							// executeErrCode.
							String msg = obj.getString("msg");
							showToast(msg);
							String code=obj.getString("code");
							executeErrCode(activity, code);
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing key is only logged, and the previous rows
						// stay on screen.
						e.printStackTrace();
					}
				}

				@Override
				public void callback_onError(Throwable arg0, boolean arg1) {
					showToast("加载失败，请稍候再试");
					XListViewUtil.endload(xlistview);
				}

				@Override
				public void callback_onFinished() {
					XListViewUtil.endload(xlistview);
				}
			});
		}
		class Adapter extends BaseAdapter
		{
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
				// Every row reports id 0.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				View v = convertView;
				// Holder pattern: child views are looked up only when a fresh row is inflated, and
				// recycled rows carry their holder in the tag.
				if(v==null)
				{
					holder = new ViewHolder();
					v = LayoutInflater.from(activity).inflate(R.layout.item_studyrecord, null);
					holder.item_studyrecord_pic = (ImageView) v.findViewById(R.id.item_studyrecord_pic);
					holder.item_studyrecord_title = (TextView) v.findViewById(R.id.item_studyrecord_title);
					holder.item_studyrecord_time = (TextView) v.findViewById(R.id.item_studyrecord_time);
					holder.item_studyrecord_date = (TextView) v.findViewById(R.id.item_studyrecord_date);
					v.setTag(holder);
				}else
				{
					holder = (ViewHolder) v.getTag();
				}
				final SYStudyRecordBean bean = allbean.get(position);
				Log.e(TAG, "bean.getVideo_thum()  "+bean.getVideo_thum());
				// The thumbnail value is used as the full image address, with no base URL prefix.
				ImageLoader.getInstance().displayImage(bean.getVideo_thum(), holder.item_studyrecord_pic);
				// Appending "" makes a null title or date show as the text null.
				holder.item_studyrecord_title.setText(bean.getVideo_title()+"");
				holder.item_studyrecord_date.setText(bean.getDate()+"");
				// study_time stays 0 when the field is null, empty or not a whole number, so such
				// rows show 00:00:00. For example, "90" parses to 90 and shows 00:01:30.
				long study_time = 0;
				String stt = bean.getStudy_time();
				if(!TextUtils.isEmpty(stt))
				{
					try{
						study_time = Long.parseLong(stt);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				String time = transtime(study_time);
				holder.item_studyrecord_time.setText(time);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				return v;
			}
			
			class ViewHolder
			{
				ImageView item_studyrecord_pic;
				TextView item_studyrecord_title;
				TextView item_studyrecord_time;
				TextView item_studyrecord_date;
			}
		}
		
		/**
		 * Treats t as seconds and zero-pads each part below 10. For example, 3725 gives HH 1 with
		 * 125 left, then mm 2 and ss 5, so "01:02:05". Hours are not capped, so 360000 gives
		 * "100:00:00".
		 */
		public String transtime(long t) {
			long HH = (t/3600);
			t= t%3600;
			long mm = t/60;
			t= t%60;
			long ss = t;
			String a = HH<10? "0"+HH+"": HH+"";
			String b = mm<10? "0"+mm+"": mm+"";
			String c = ss<10? "0"+ss+"": ss+"";
			return a+":"+b+":"+c+"";
		}
}
