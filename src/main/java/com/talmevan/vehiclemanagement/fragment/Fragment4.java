/*
 * Runs the account page: it shows the stored user name, a rounded portrait and the app version,
 * and opens the password, customer-service, real-name and face-info screens. The real-name and
 * face rows first POST to the server and pick the next screen from the JSON reply. The real-name
 * endpoint is also queried on every resume, only to show or hide iv_face. Logout clears the stored
 * login key, calls CloseActivityClass.exitClient and opens the login screen. The view is inflated
 * once and kept in rootview, so the fields stay bound across view re-creation.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.user.ChangePwdActivity;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.MyIntoActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitShowActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZNoApplyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowCompanyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowPersonActivity;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZCompanyBean;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZPersonBean;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.SystemUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4  extends BaseFragment{
	protected static final String TAG ="Fragment4" ;
	View rootview;
	TextView tv_logout;
	LinearLayout layout_smrz,layout_kefu,layout_changepwd,layout_face;
	ImageView iv_photo,iv_face;
	TextView tv_name,tv_version;
	/**
	 * Set in onCreate and used as the Context for intents, dialogs and network checks, so it is
	 * only valid once onCreate has run.
	 */
	Activity activity;
	LinearLayout ll_into;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so the field is already set for anything that runs during
		// the base class's onCreate.
		activity=getActivity();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and binding only when rootview is still null keeps the same view and widget
		// fields when the fragment's view is re-created.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fra_4, container,false);
			initview();
		}
		// A view can have only one parent, and Android throws if a view that still has one is
		// attached again, so the cached view is detached from its previous container first.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_changepwd://修改密码
			Intent 	intent0=new Intent();
			intent0.setClass(activity, ChangePwdActivity.class);
			startActivity(intent0);
			break;
			case R.id.layout_face://人脸信息
				checkface();
				break;
		case R.id.tv_logout://退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("您确定退出吗？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The login key is overwritten with an empty string rather than removed, so
					// later reads of it get "".
					SharedPreferencesUtil.putData("loginkey", "");
					// exitClient runs before the login screen is started, and the intent uses the
					// captured activity as its context.
					CloseActivityClass.exitClient(activity);
					Intent intent=new Intent();
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
				}
			});
			// A null listener on the negative button just lets the dialog close with no further
			// action.
			builder.setNegativeButton("取消", null);
			builder.show();
			break;

		case R.id.layout_smrz://实名认证
			checksmrz();
			break;
		case R.id.layout_kefu://客服联系
			Intent 	intent1=new Intent();
			intent1.setClass(activity, ContactCustomerServiceActivity.class);
			startActivity(intent1);
			break;

		}
	}
	@Override
	public void findviewWithId() {
		tv_logout = (TextView) rootview.findViewById(R.id.tv_logout);
		layout_smrz = (LinearLayout) rootview.findViewById(R.id.layout_smrz);
		layout_kefu = (LinearLayout) rootview.findViewById(R.id.layout_kefu);
		layout_changepwd = (LinearLayout) rootview.findViewById(R.id.layout_changepwd);
		layout_face = (LinearLayout) rootview.findViewById(R.id.layout_face);
		iv_photo = (ImageView) rootview.findViewById(R.id.iv_photo);
		tv_name = (TextView) rootview.findViewById(R.id.tv_name);
		tv_version = (TextView) rootview.findViewById(R.id.tv_version);
		iv_face = (ImageView) rootview.findViewById(R.id.iv_face);
		// This row gets its own lambda listener in initListener and is not handled in the onClick
		// switch.
		ll_into=rootview.findViewById(R.id.ll_into);
	}
	@Override
	public void initListener() {

		tv_logout.setOnClickListener(this);
		layout_smrz.setOnClickListener(this);
		layout_kefu.setOnClickListener(this);
		layout_changepwd.setOnClickListener(this);
		layout_face.setOnClickListener(this);
		ll_into.setOnClickListener(v->{
			startActivity(new Intent(getContext(),MyIntoActivity.class));
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the real-name and face screens, so the
		// iv_face badge follows the latest server state.
		checksmrz1();
	}
	@Override
	public void initdata() {
		loadView();
		// Shows the version name that SystemUtils reads from the current context.
		tv_version.setText(SystemUtils.getAppVersionName(getContext()));
	}

	/**
	 * POSTs an empty map to the real-name check endpoint. When isErr is 0, data.type is compared
	 * case-insensitively. "personal" parses data.all into an SMRZPersonBean and "company" into an
	 * SMRZCompanyBean, and the bean is passed as the "bean" extra to the matching show screen. Any
	 * other type opens nothing.
	 */
	void checksmrz(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查网络");
			return;
		}
		showLoading2("加载中");
		String url= AppConfig.truenamecheck_complete;
		Map<String, String> map=new HashMap<String, String>();
		Xutils3Utils.POST(url, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				// The loading dialog is dismissed here and again in the error and finished
				// callbacks, so it closes on each outcome the HTTP helper reports.
				dismissProgressDialog();
				Log.d(TAG,"实名认证json："+result);
				try {
					JSONObject object=new JSONObject(result);
					int isErr=object.getInt("isErr");
					if(isErr==0){
						JSONObject object1=object.getJSONObject("data");
						String type=object1.getString("type");
						JSONObject alldata=object1.getJSONObject("all");
						if(type.equalsIgnoreCase("personal")){//个人
							Gson gson=new Gson();
							SMRZPersonBean bean= gson.fromJson(alldata.toString(),new TypeToken<SMRZPersonBean>(){}.getType());
							Intent 	intent=new Intent();
							intent.putExtra("bean", bean);
							intent.setClass(activity, SMRZShowPersonActivity.class);
							startActivity(intent);

						}else if(type.equalsIgnoreCase("company")){//企业
							Gson gson=new Gson();
							SMRZCompanyBean bean= gson.fromJson(alldata.toString(),new TypeToken<SMRZCompanyBean>(){}.getType());
							Intent 	intent=new Intent();
							intent.putExtra("bean", bean);
							intent.setClass(activity, SMRZShowCompanyActivity.class);
							startActivity(intent);
						}
					}
					else{
						String msg=object.getString("msg");
						String errcode=object.getString("code");
						showToast(msg);
						// The server's message text is matched, not its code. A reply containing
						// the not-yet-applied phrase opens SMRZNoApplyActivity, and the code is
						// then still passed to executeErrCode.
						if(msg.contains("您尚未申请实名认证")){
							Intent 	intent1=new Intent();
							intent1.setClass(activity, SMRZNoApplyActivity.class);
							startActivity(intent1);
						}
						executeErrCode(activity,errcode);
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
	 * A silent version of checksmrz for onResume. It shows no loading dialog and opens no screen,
	 * and isErr only toggles iv_face. For example, isErr 0 makes iv_face visible, and any other
	 * value hides it.
	 */
	void checksmrz1(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查网络");
			return;
		}

		String url= AppConfig.truenamecheck_complete;
		Map<String, String> map=new HashMap<String, String>();
		Xutils3Utils.POST(url, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				Log.d(TAG,"实名认证json："+result);
				try {
					JSONObject object=new JSONObject(result);
					int isErr=object.getInt("isErr");
					if(isErr==0){
						iv_face.setVisibility(View.VISIBLE);
					}
					else{
						iv_face.setVisibility(View.GONE);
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
	 * POSTs an empty map to the face-check endpoint. On isErr 0, the raw "data" value is read as a
	 * string and passed unchanged to PortraitShowActivity under the "data" extra. Otherwise the
	 * server message is toasted and its code goes to executeErrCode.
	 */
	void checkface(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查网络");
			return;
		}
		showLoading2("加载中");
		String url= AppConfig.truenamechkface;
		Map<String, String> map=new HashMap<String, String>();
		Xutils3Utils.POST(url, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				try {
					JSONObject object=new JSONObject(result);
					int isErr=object.getInt("isErr");
					if(isErr==0){
						Log.d(TAG,"检验人脸json:"+result);
						String data=object.getString("data");
						Intent 	intent=new Intent();
						intent.putExtra("data", data);
						intent.setClass(activity, PortraitShowActivity.class);
						startActivity(intent);

					}
					else{
						String msg=object.getString("msg");
						String errcode=object.getString("code");
						showToast(msg);
						executeErrCode(activity,errcode);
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
	/**加载页面**/
	private void loadView() {
		String name=(String) SharedPreferencesUtil.getData("name", "");
		String faceUrl=(String) SharedPreferencesUtil.getData("com.alrato.face","");
		tv_name.setText(StringVerifyUtils.isNullTo(name));
		if(!TextUtils.isEmpty(faceUrl)) {
			// Memory and disk caching are both off, so each load fetches the portrait again and a
			// changed picture shows up. RGB_565 uses 2 bytes per pixel instead of 4. Power-of-two
			// sampling shrinks large images, and a corner radius of 360 px makes the picture look
			// round at typical avatar sizes.
			DisplayImageOptions options=new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(360))
					.build();
			ImageLoader.getInstance().displayImage(AppConfig.url+faceUrl, iv_photo,options);
		}
	}

}
