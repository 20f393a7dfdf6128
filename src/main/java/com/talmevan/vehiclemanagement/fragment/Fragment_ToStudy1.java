/*
 * Shows a pull-to-refresh list of video categories for the mfxx_id kept in shared preferences, and
 * opens VideoListActivity for the category a user taps. loaddata posts the id. When the reply's
 * isErr is 0, it swaps allbean for the Gson-parsed data array and notifies the inner Adapter,
 * which reads allbean on every call, so the new list shows without re-binding. Each row shows the
 * category image, its name with a count, and its remark. The root view is inflated once and reused
 * across view recreations.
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
import com.talmevan.vehiclemanagement.activity.mfxx.VideoListActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoCatelogBean;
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

public class Fragment_ToStudy1 extends BaseFragment {
	
	protected static final String TAG = "Fragment_ToStudy1";
	View rootview;
	XListView xlistview;
	Activity activity;
	List<VideoCatelogBean> allbean = new ArrayList<VideoCatelogBean>();
	Adapter adapter = new Adapter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so that loaddata, the row inflater and the click handler
		// can use the Activity.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and initview run only on the first call; later calls hand back the same view
		// with its list intact.
		if(rootview == null)
		{
			rootview = inflater.inflate(R.layout.frag_tostudy_1, container, false);
			initview();
		}
		// Android allows a view only one parent, so a reused root view is detached from any
		// earlier container before it is returned.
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
		// Pull-to-refresh reloads everything; load-more is disabled, and if triggered it only ends
		// the loading state.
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
	
	//获取视频分类
	void loaddata()
	{
		// Offline, no request is made; the indicator is ended and the current rows are kept.
		if(!BaseUtils.isNetWork(activity))
		{
			showToast("请检查网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		String url = AppConfig.fullstudyget_video_catelog;
		Map<String, String> localHashMap = new HashMap<String, String>();
		// The id falls back to an empty string when shared preferences hold none.
		localHashMap.put("mfxx_id", (String) SharedPreferencesUtil.getData("mfxx_id", ""));
		Xutils3Utils.POST(url, localHashMap, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String arg0) {
				// The indicator is also ended in onError and onFinished, so it clears on every
				// outcome.
				XListViewUtil.endload(xlistview);
				try {
					JSONObject obj = new JSONObject(arg0);
					if(obj.getInt("isErr") == 0)
					{
						JSONArray array = obj.getJSONArray("data");
						Gson gson = new Gson();
						// A fresh list replaces the field, so stale rows never mix with new ones.
						// An empty data array leaves the list empty.
						allbean = gson.fromJson(array.toString(),  new TypeToken<List<VideoCatelogBean>>() {}.getType());
						adapter.notifyDataSetChanged();
					}else{
						// msg is read and shown before code, so a reply lacking code still toasts
						// its message but then throws JSONException and never reaches
						// executeErrCode.
						String msg = obj.getString("msg");
						showToast(msg);
						String code=obj.getString("code");
						executeErrCode(activity, code);
					}
				} catch (JSONException e) {
					// A parse failure or a missing key is only logged, and the old rows remain.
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
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = convertView;
			// Child views are looked up once per inflated row and kept in its tag; recycled rows
			// reuse that holder.
			if(v==null)
			{
				holder = new ViewHolder();
				v = LayoutInflater.from(activity).inflate(R.layout.item_videocate, null);
				holder.item_videocate_pic = (ImageView) v.findViewById(R.id.item_videocate_pic);
				holder.item_videocate_title = (TextView) v.findViewById(R.id.item_videocate_title);
				holder.item_videocate_content = (TextView) v.findViewById(R.id.item_videocate_content);
				v.setTag(holder);
			}else
			{
				holder = (ViewHolder) v.getTag();
			}
			final VideoCatelogBean bean = allbean.get(position);
			// The image address is AppConfig.url followed by the bean's img value; a null img
			// becomes the text null inside the address.
			ImageLoader.getInstance().displayImage(AppConfig.url + bean.getImg(), holder.item_videocate_pic);
			// Shown as name(num), e.g. a name of Safety and a num of 12 read "Safety(12)".
			holder.item_videocate_title.setText(bean.getName()+"("+bean.getNum()+")");
			holder.item_videocate_content.setText("" + bean.getRemark());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is set on every bind and captures the final bean, so a
					// recycled row opens the category it shows now; the id travels under the extra
					// key category_id.
					String catelog_id = bean.getCategory_id();
					Intent mIntent = new Intent();
					mIntent.putExtra("category_id", catelog_id);
					mIntent.setClass(activity, VideoListActivity.class);
					startActivity(mIntent);
				}
			});
			return v;
		}
		
		class ViewHolder
		{
			ImageView item_videocate_pic;
			TextView item_videocate_title;
			TextView item_videocate_content;
		}
	}
}
