/*
 * Home screen: builds an auto-rotating carousel of three remote images with indicator dots, sends
 * taps on its tiles to other screens, and on every resume fetches subject progress and four counts
 * from the server into its text views. The three study tiles first need a login key, then go
 * through checksmrz, which posts to the real-name endpoint, caches the returned user record in
 * SharedPreferences and, by account type, shows a toast, runs the face check in checkface, or
 * opens the list screen. The root view is inflated once and reused across view recreations. The
 * timer started in initdata runs on its own thread and posts to the UI thread. It shares
 * mCurrentPagePosition with the page-change listener, and onDestroy cancels it.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dravero.kotlindemo.web.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelCarListActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.CBCListActivity;
import com.talmevan.vehiclemanagement.activity.driving.DrivingIndexActivity;
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean;
import com.talmevan.vehiclemanagement.activity.guaShi.CarListActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.PointsToLearnActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.StudyListActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.PracticeTestUtils;
import com.talmevan.vehiclemanagement.activity.syxx.SYStudyListActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZNoApplyActivity;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZBean;
import com.talmevan.vehiclemanagement.adapter.CustomPagerAdapter;
import com.talmevan.vehiclemanagement.base.BaseFragment;
import com.talmevan.vehiclemanagement.bean.FbcCountBean;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class Fragment1 extends BaseFragment {
	protected static final String TAG = "Fragment1";

	/**
	 * Inflated only once and kept for the fragment's lifetime, so views and listeners are not
	 * rebuilt when the fragment's view is recreated.
	 */
	View rootview;

	/**
	 * Set in onCreate and used as the context for created views and intents, and for runOnUiThread
	 * in the carousel timer.
	 */
	Activity activity;
	ViewPager fra1_top1;
	/**
	 * One ImageView per carousel URL, in the same order as the dots, so page index i matches dot
	 * child i.
	 */
	private ArrayList<View> mViewPagerList;
	// 指示点
	LinearLayout fra1_point_layout;
	// 当前页索引
	private int mCurrentPagePosition = 0;

	/**
	 * Ticks every 3000 ms; time holds the epoch-millisecond time of the last auto-advance, and a
	 * tick advances only if more than 2000 ms have passed since then.
	 */
	Timer timer;
	long time = 0;


	/**
	 * Filled from server data by getSubjectsData (tv_subject) and loadFbcView (the other four);
	 * tv_subject is also a click target.
	 */
	TextView tv_subject, tv_all_count, tv_brand_loss, tv_car_loss,tv_illegal;

	LinearLayout layout_mfxx;
	LinearLayout layout_syxx;
	LinearLayout layout_cbcsp;

	LinearLayout ll_gd;
	LinearLayout ll_mj;
	LinearLayout ll_bl;
	LinearLayout ll_xsz;
	LinearLayout ll_bz;
	LinearLayout ll_wrong_question,ll_gs_car,ll_subject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cached before super.onCreate so the field is set before anything else in the fragment
		// needs a context.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates and wires the views; later calls reuse the same tree with
		// its listeners and carousel.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fra_1, container, false);
			initview();
		}
		// A reused view may still be attached to the container from a previous creation; Android
		// rejects adding a view that already has a parent, so it is detached first.
		ViewGroup ll = (ViewGroup) rootview.getParent();
		if (ll != null) {
			ll.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onClick(View v) {
		// The three study tiles share one rule: with an empty login key they show a toast and open
		// login; otherwise checksmrz runs with 1, 2 or 3 to pick the target.
		switch (v.getId()) {
		case R.id.layout_mfxx:
			if (TextUtils.isEmpty(getloginkey())) {
				showToast("请登录");
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				checksmrz(1);
			}
			break;
		case R.id.layout_syxx:
			if (TextUtils.isEmpty(getloginkey())) {
				showToast("请登录");
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				checksmrz(2);
			}
			break;
		case R.id.layout_cbcsp:
			if (TextUtils.isEmpty(getloginkey())) {
				showToast("请登录");
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				checksmrz(3);
			}
			break;
		// These tiles all go to onTest, which shows a notice and still opens the learning-points
		// screen.
		case R.id.ll_gd:
			onTest();
			break;
		case R.id.ll_mj:
			onTest();
			break;
		case R.id.ll_bl:
			onTest();
			break;
		case R.id.ll_xsz:
		  	startActivity(new Intent(getActivity(), IIIegelCarListActivity.class));
			break;
		case R.id.ll_bz:
			onTest();
			break;
		case R.id.ll_wrong_question:
			// Whether a practice test starts is decided by the PracticeTestUtils singleton, given
			// the host activity.
			PracticeTestUtils.Companion.getInstance().isStartPracticeTest(getActivity());
			break;
		case R.id.tv_subject:
			startActivity(new Intent(getActivity(), DrivingIndexActivity.class));
			break;
		case R.id.ll_gs_car:
			startActivity(new Intent(getActivity(), CarListActivity.class));
			break;
		case R.id.ll_subject:
			startActivity(new Intent(getActivity(), DrivingIndexActivity.class));
			break;
		default:
			break;
		}

	}



	@Override
	public void findviewWithId() {
		// Every field looked up here is dereferenced in initListener and initdata, so this must
		// run after rootview is inflated and before those two.
		fra1_point_layout = (LinearLayout) rootview
				.findViewById(R.id.fra1_point_layout);
		fra1_top1 = (ViewPager) rootview.findViewById(R.id.fra1_top1);

		layout_mfxx = (LinearLayout) rootview.findViewById(R.id.layout_mfxx);
		layout_syxx = (LinearLayout) rootview.findViewById(R.id.layout_syxx);
		layout_cbcsp = (LinearLayout) rootview.findViewById(R.id.layout_cbcsp);

		ll_wrong_question= (LinearLayout) rootview.findViewById(R.id.ll_wrong_question);
		ll_bl= (LinearLayout) rootview.findViewById(R.id.ll_bl);
		ll_xsz= (LinearLayout) rootview.findViewById(R.id.ll_xsz);
		ll_bz= (LinearLayout) rootview.findViewById(R.id.ll_bz);
		ll_mj= (LinearLayout) rootview.findViewById(R.id.ll_mj);
		ll_gd= (LinearLayout) rootview.findViewById(R.id.ll_gd);
		tv_subject= rootview.findViewById(R.id.tv_subject);
		ll_gs_car= rootview.findViewById(R.id.ll_gs_car);
		tv_all_count= rootview.findViewById(R.id.tv_all_count);
		tv_brand_loss= rootview.findViewById(R.id.tv_brand_loss);
		tv_car_loss= rootview.findViewById(R.id.tv_car_loss);
		tv_illegal= rootview.findViewById(R.id.tv_illegal);

		ll_subject= rootview.findViewById(R.id.ll_subject);
		// This view gets its own lambda instead of going through onClick, so it is not registered
		// in initListener.
		rootview.findViewById(R.id.fl_driving).setOnClickListener(v -> {
			startActivity(new Intent(getContext(), DrivingIndexActivity.class));
		});

	}

	@Override
	public void initListener() {
		// The fragment is the shared listener; onClick tells the views apart by id.
		layout_mfxx.setOnClickListener(this);
		layout_syxx.setOnClickListener(this);
		layout_cbcsp.setOnClickListener(this);

		ll_bl.setOnClickListener(this);
		ll_xsz.setOnClickListener(this);
		ll_bz.setOnClickListener(this);
		ll_mj.setOnClickListener(this);
		ll_gd.setOnClickListener(this);

		ll_wrong_question.setOnClickListener(this);
		tv_subject.setOnClickListener(this);
		ll_gs_car.setOnClickListener(this);
		ll_subject.setOnClickListener(this);
	}

	@Override
	public void initdata() { // 轮播图片
		final List<String> allCarousel = new ArrayList<String>();
		allCarousel.add("http://images.example/app_img/client/1.png");
		allCarousel.add("http://images.example/app_img/client/2.png");
		allCarousel.add("http://images.example/app_img/client/3.png");

		mViewPagerList = new ArrayList<View>();
		// Old dots are cleared so that a repeated call does not leave stale indicators beside the
		// new ones.
		fra1_point_layout.removeAllViews();
		// Each URL adds one page and one dot; dot 0 starts enabled, matching the starting page.
		for (int i = 0; i < allCarousel.size(); i++) {
			addImageView(allCarousel.get(i));
			addPoint(i);
		}

		final CustomPagerAdapter mPagerAdapter = new CustomPagerAdapter(mViewPagerList);
		// 绑定适配器
		fra1_top1.setAdapter(mPagerAdapter);
		// 设置ViewPager的滑动监听，主要是设置点点的背景颜色的改变
		fra1_top1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A manual swipe moves the shared index, so the timer's next tick continues from
				// the page the user chose.
				mCurrentPagePosition = position;
				fra1_top1.setCurrentItem(mCurrentPagePosition, false);
				setCurrentDot(mCurrentPagePosition);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Shows the page at the stored index without animation; on first creation this is 0.
		fra1_top1.setCurrentItem(mCurrentPagePosition, false);

		// TimerTask runs off the main thread, so the page change is posted to the UI thread with
		// runOnUiThread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						long t = (new Date()).getTime();
						if (t - time > 2000) {
							// The index points at the page to show next. With 3 images it shows 0,
							// 1, 2 and is then 3; the next tick resets it to 0. After a swipe to
							// page 1 the index is 1, so the next tick re-shows page 1 before
							// moving to 2.
							if (mCurrentPagePosition >= allCarousel.size()) {
								mCurrentPagePosition = 0;
							}
							time = t;
							fra1_top1.setCurrentItem(mCurrentPagePosition, true);
							mCurrentPagePosition++;
						}
					}
				});
			}
		}, 0, 3000);
	}

	/**
	 * Posts an empty map to the face-check endpoint. On success checkType 0 opens
	 * StudyListActivity and 1 opens SYStudyListActivity; other values open nothing.
	 */
	void checkface(final int checkType) {
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查网络");
			return;
		}
		// The loading dialog is dismissed in the success, error and finished callbacks alike, so
		// it closes whichever path runs.
		showLoading2("加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		Xutils3Utils.POST(AppConfig.truenamechkface, param, new Xutils3CallBack() {

			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				try {
					JSONObject js = new JSONObject(result);
					// isErr 0 means success; otherwise the server's msg is shown and its code is
					// handed to executeErrCode.
					if (js.getInt("isErr") == 0) {
						if (checkType == 0) {
							Intent intent = new Intent();
							intent.setClass(getContext(), StudyListActivity.class);
							startActivity(intent);
						} else if (checkType == 1) {
							Intent intent = new Intent();
							intent.setClass(activity, SYStudyListActivity.class);
							startActivity(intent);
						}
					} else {
						String msg = js.getString("msg");
						String code = js.getString("code");
						showToast(msg);
						executeErrCode(activity, code);
					}

				} catch (final JSONException e) {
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



	private void addImageView(String imagePath) {
		// The image is loaded asynchronously by Universal Image Loader, so the page is added at
		// once and filled in when the download finishes.
		ImageView iv = new ImageView(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imagePath, iv);
		mViewPagerList.add(iv);
	}

	/**
	 * 动态添加点
	 *
	 * @param position
	 */
	private void addPoint(final int position) {
		// Size and margins are in raw pixels: an 18x18 dot with 8 px on each side.
		ImageView v_day_viewpage = new ImageView(activity);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				18, 18);
		params.setMargins(8, 0, 8, 0);
		v_day_viewpage.setLayoutParams(params);
		v_day_viewpage.setBackgroundResource(R.drawable.point_style);
		// Only the first dot starts enabled; the enabled state marks the current page.
		if (position == 0) {
			v_day_viewpage.setEnabled(true);
		} else {
			v_day_viewpage.setEnabled(false);
		}
		fra1_point_layout.addView(v_day_viewpage);
		v_day_viewpage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}

		});
	}

	/**
	 * 设置选中点的背景
	 *
	 * @param selectItemsIndex
	 *            选中点的索引
	 */
	private void setCurrentDot(int selectItemsIndex) {
		// All dots are disabled, then only the selected one is enabled. The index must be below
		// the dot count, which equals the number of carousel pages.
		int count = fra1_point_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = fra1_point_layout.getChildAt(i);
			view.setEnabled(false);
		}
		fra1_point_layout.getChildAt(selectItemsIndex).setEnabled(true);
	}


	/**
	 * 是否完成实名认证
	 * type 1 满分学习
	 * type 2 审验学习
	 * type 3 CBC列表
	 * @param dumptype
	 */
	void checksmrz(final int dumptype) {
		// dumptype picks the target after the real-name check: 1 full-score study, 2 inspection
		// study, 3 the CBC list.
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查网络");
			return;
		}
		showLoading2("加载中");
		HashMap<String, String> param = new HashMap<String, String>();
		Xutils3Utils.POST(AppConfig.truenamecheck_complete, param, new Xutils3CallBack() {

			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				Log.d(TAG, "实名认证json: "+result);
				try {
					JSONObject js = new JSONObject(result);
					if (js.getInt("isErr") == 0) {

						// data.type tells company from personal accounts; data.all is the user
						// record, parsed into SMRZBean with Gson.
						JSONObject data = js.getJSONObject("data");
						String type = data.getString("type");

						JSONObject userdata = data.getJSONObject("all");
						Log.e("Fragment1", "11111" + userdata.toString());

						Gson gson = new Gson();
						SMRZBean users = gson.fromJson(userdata.toString(),
								new TypeToken<SMRZBean>() {
								}.getType());

						// The whole record is cached on each successful check. Some fields pass
						// through StringVerifyUtils.isNullTo; the others are joined with an empty
						// string, so a null value is stored as the text null.
						SharedPreferencesUtil.putData("user_id",
								users.getUser_id());
						SharedPreferencesUtil.putData("name",
								users.getName());
						SharedPreferencesUtil.putData("gender",
								users.getGender());
						SharedPreferencesUtil
								.putData("address",
										StringVerifyUtils
												.isNullTo(users.getAddress()));
						SharedPreferencesUtil
								.putData(
										"id_card_no",
										StringVerifyUtils.isNullTo(users
												.getId_card_no()));
						SharedPreferencesUtil.putData(
								"id_card_front",
								StringVerifyUtils.isNullTo(users
										.getId_card_front()));
						SharedPreferencesUtil.putData("id_card_back",
								StringVerifyUtils.isNullTo(users
										.getId_card_back()));
						SharedPreferencesUtil
								.putData(
										"user_validity_start",
										StringVerifyUtils.isNullTo(users.getUser_validity_start()));
						SharedPreferencesUtil.putData("user_validity_end",
								users.getUser_validity_end() + "");
						SharedPreferencesUtil.putData("phone",
								StringVerifyUtils.isNullTo(users.getPhone()));
						SharedPreferencesUtil.putData("create_time",
								users.getCreate_time() + "");

						// 以下是公司信息
						SharedPreferencesUtil.putData("company_no",
								users.getCompany_no() + "");
						SharedPreferencesUtil.putData(
								"company_img",
								users.getCompany_img() + "");
						SharedPreferencesUtil.putData("company_address" ,
								users.getCompany_address() + "");
						SharedPreferencesUtil.putData("agent_name",
								users.getAgent_name() + "");
						SharedPreferencesUtil
								.putData(
										"agent_id_card_no",
										users.getAgent_id_card_no() + "");
						SharedPreferencesUtil
								.putData(
										"agent_id_card_front",
										users.getAgent_id_card_front() + "");
						SharedPreferencesUtil
								.putData(
										"agent_id_card_back",
										users.getAgent_id_card_back() + "");
						SharedPreferencesUtil
								.putData(
										"agent_img",
										users.getAgent_img() + "");
						SharedPreferencesUtil
								.putData(
										"modify_time",
										users.getModify_time() + "");
						SharedPreferencesUtil.putData("islock", users.getIslock() + "");
						
						SharedPreferencesUtil
								.putData(
										"resident_address",
										users.getResident_address() + "");
						SharedPreferencesUtil
								.putData(
										"resident_img",
										users.getResident_img() + "");
						SharedPreferencesUtil
								.putData(
										"resident_no",
										users.getResident_no() + "");

						// Company accounts are refused for types 1 and 2. Personal accounts then
						// need the face check, with type 1 mapped to checkface(0) and type 2 to
						// checkface(1).
						if (dumptype == 1) {
							if (type.equalsIgnoreCase("company")) {
								showToast("您的账号为公司实名认证，个人身份认证才可以满分学习");
							} else {
								checkface(0);
							}
						} else if (dumptype == 2) {
							if (type.equalsIgnoreCase("company")) {
								showToast("您的账号为公司实名认证，个人身份认证才可以审验学习");
							} else {
								checkface(1);
							}
						} else if (dumptype == 3) {
							// For the CBC list a company account also needs the status 审核成功; it
							// then opens with company=true and the parsed bean as extras, while a
							// personal account opens the list with no extras.
							if (type.equalsIgnoreCase("company")) {
								if (users.getStatus().equalsIgnoreCase(
										"审核成功")) {
									Intent intent = new Intent();
									intent.setClass(activity,
											CBCListActivity.class);
									intent.putExtra("company", true);
									intent.putExtra("bean", users);
									startActivity(intent);
								} else {
									showToast("您的账号为公司实名认证,等待审核中");
								}
							} else {
								Intent intent = new Intent();
								intent.setClass(activity,
										CBCListActivity.class);
								startActivity(intent);
							}
						}

					} else {
						String msg = js.getString("msg");
						String code = js.getString("code");
						showToast(msg);

						// The redirect to the apply screen depends on the message text containing
						// this phrase; executeErrCode still runs afterwards.
						if (msg.contains("您尚未申请实名认证")) {
							Intent intent = new Intent();
							intent.setClass(activity, SMRZNoApplyActivity.class);
							startActivity(intent);
						}
						executeErrCode(activity, code);
					}


				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				showToast("加载失败，请稍候再试");
				dismissProgressDialog();
				ex.printStackTrace();
				Log.e(TAG, "实名认证报错"+ex.getMessage());
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 未开发此项目
	 */
	private void onTest() {
		// Shows the notice, then still opens the learning-points screen.
		showToast("该区域未开发此项目");
		Intent intent = new Intent();
		intent.setClass(getContext(), PointsToLearnActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Both requests run on every resume, so the counts refresh each time the user returns to
		// this screen.
		super.onResume();
		getSubjectsData();
		getFbcCountToWeb();
	}

	@Override
	public void onDestroy() {
		// Stops the carousel timer so its tasks no longer post to the activity after destruction;
		// the null check covers a fragment whose data was never set up.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取科目数据
	 */
	public void getSubjectsData() {
		// Posts subject 科目一 to the get_log URL, with no loading dialog. On success, for example,
		// all_count 100 and study_count 30 give the text 共100题，已做题30.
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查网络");
			return;
		}
		String get_log = UrlUtils.Companion.getGet_log();
		HashMap<String, String> map = new HashMap<>();
		map.put("subject","科目一");
		Xutils3Utils.POST(get_log, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				LogUtils.d("获取科目数据json:" + result);
				// Any exception from parsing or formatting is caught and only printed, which
				// leaves tv_subject's previous text in place.
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("isErr") == 0) {
						DriviingListBean.Data dataBean = GsonUtils.fromJson(json.getString("data"), DriviingListBean.Data.class);
						String  str=  String.format("共%d题，已做题%d",dataBean.getAll_count(),dataBean.getStudy_count());
						tv_subject.setText(str);
					} else {
						String code = json.getString("code");
						executeErrCode(getActivity(), code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				showToast("加载失败，请稍后再试");
			}

			@Override
			public void callback_onFinished() {

			}
		});
	}

	/**
	 * Unlike the other requests there is no network check here; a failure reaches callback_onError
	 * and shows a toast.
	 */
	private void getFbcCountToWeb(){
		HashMap<String, String> map = new HashMap<>();
		Xutils3Utils.POST(AppConfig.get_fbc_count, map, new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				// The whole response is parsed into FbcCountBean, and its isSuccess flag picks
				// between showing the data and handling the error code.
				FbcCountBean entity = GsonUtils.fromJson(result,FbcCountBean.class);
				if(entity.isSuccess()){
					loadFbcView(entity.getData());
				}else{
					executeErrCode(getActivity(),entity.getCode());
				}
			}


			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				showToast("加载失败，请稍后再试");
			}

			@Override
			public void callback_onFinished() {

			}
		});

	}

	void loadFbcView(FbcCountBean.Data data){
		// Each count is joined with an empty string before isNullTo, so the value passed in is a
		// non-null string; a null count arrives as the text null.
		tv_all_count.setText(StringVerifyUtils.isNullTo(data.getAll_count()+""));
		tv_brand_loss.setText(StringVerifyUtils.isNullTo(data.getNo_miss_count()+""));
		tv_car_loss.setText(StringVerifyUtils.isNullTo(data.getCar_miss_count()+""));
		tv_illegal.setText(StringVerifyUtils.isNullTo(data.getUpdate_count()+""));
	}
}
