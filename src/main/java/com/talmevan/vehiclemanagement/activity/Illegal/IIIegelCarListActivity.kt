/*
 * Shows the user's vehicle list for violation lookups and sends each action on it to another
 * screen. The list is fetched from UrlUtils.get_fbc_list on every onResume and on pull-to-refresh,
 * then handed to the inner CarListAdapter. Tapping a row opens CarIntoActivity, while the row's
 * traffic-permit control calls load, which fetches AppConfig.feibiaogetinfo and opens
 * ViolationRecordActivity. The add-car view launches a QR scanner, and onActivityResult passes the
 * scanned text to submit, whose reply opens CarTransferIntoActivity. All three requests follow one
 * pattern through the WebUtils singleton and an xUtils POST: a network check, a plain or encrypted
 * body, two-pass JSON parsing, and a redirect to LoginActivity when the server reports "未登录".
 */
package com.talmevan.vehiclemanagement.activity.Illegal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.google.gson.Gson
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.Illegal.view.CustomCarItemView
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean
import com.talmevan.vehiclemanagement.activity.guaShi.CarIntoActivity
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferIntoActivity
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarListBean
import com.talmevan.vehiclemanagement.activity.guaShi.utils.GuaShiUtils
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.global.AppConfig
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_iiiegel_car_list.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 违章查询车辆列表
 */
class IIIegelCarListActivity : BaseKotlinActivity() {

    /**
     * Filled by load from the info reply just before it is passed to ViolationRecordActivity as
     * the "bean" extra, and it stays null until the first successful load.
     */
    var dataBean: GetinfoBean.DataBean? = null

    override fun initView() {
        // Pushes the title bar down by the status bar height so its content starts below the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar);
        titlebar.setOnBackClickListenter { v -> finish() }
        // Listeners, adapter and refresh are only wired here, and no data is requested until
        // onResume runs getCarListToWeb.
        initListenter()
        initAdapter()
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Because the list is fetched on every resume, it also reloads after returning from the
        // scanner, CarIntoActivity or CarTransferIntoActivity, so changes made there show up.
        getCarListToWeb()
    }

    /**
     * Built when the activity object is constructed, so it exists before initAdapter attaches it
     * to the recycler, and the same instance receives every later setNewData.
     */
    var carListAdater = CarListAdapter(this)
    fun initRefresh() {
        // A pull gesture reruns the same request as onResume, and the spinner is cleared by that
        // request's callbacks or by its no-network branch.
        layout_refresh.setOnRefreshListener { this.getCarListToWeb() }
    }

    fun initAdapter() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = carListAdater
        // The adapter handed back to the listener is the one registered here, so the cast to
        // CarListAdapter holds.
        carListAdater.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            itemClick(adapter as CarListAdapter, view, position)
        }
    }

    fun itemClick(adapter: CarListAdapter, view: View, position: Int) {
        // getItem can return null, and a row without fbc_id opens nothing; otherwise the id goes
        // to CarIntoActivity under the "fbc_id" key.
        var data_list = adapter.getItem(position)
        var fbc_id = data_list?.fbc_id
        if (fbc_id != null) {
            startActivity(Intent(this, CarIntoActivity::class.java).putExtra("fbc_id", fbc_id))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_iiiegel_car_list;

    fun initListenter() {
        view_add_car.setOnClickListener { clickAddCar() }
    }

    /**
     * Request code for the scanner launch, and onActivityResult ignores results that carry any
     * other code.
     */
    val SAOMA_CODE = 200
    /**
     * 打开二维码扫描功能
     */
    public fun clickAddCar() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), SAOMA_CODE)
    }

    fun getCarListToWeb() {
        // The whole request is skipped when WebUtils.getInstance returns null.
        var callBack = WebUtils.getInstance()
        if (callBack != null) {
            // The list request sends no parameters, so the body is either empty or only the
            // encrypted "content" field built from this empty map.
            var param = HashMap<String, String>()
            var requestUrl: String = UrlUtils.get_fbc_list;
            // The xUtils callback below calls this onSuccess only when the reply's success flag is
            // set, and otherwise calls onFailure with the base bean.
            var back: WebUtils.WebCallBack<CarListBean> = object : WebUtils.WebCallBack<CarListBean> {
                override fun onSuccess(result: CarListBean) {
                    // onFinished and the no-network branch stop the spinner too, so an error reply
                    // or a failed request also ends the refresh.
                    layout_refresh.setRefreshing(false)
                    if (result.isSuccess) {
                        setAdateprData(result.data)
                    } else executeErrCode(result.code, result.msg)
                }
            }
            // encipherment picks the body format: when it is true the whole parameter map goes as
            // one encrypted "content" field, and otherwise each entry is sent as a separate body
            // parameter.
            var content = callBack.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络");
                layout_refresh.setRefreshing(false)
            } else {
                // The JSON is built in both branches because onError passes it to onThrowable
                // along with the URL.
                var json = callBack.onHashToJson(requestUrl, param)
                val requestParams = RequestParams(requestUrl)
                requestParams.connectTimeout = callBack.connectTimeout
                requestParams.readTimeout = callBack.readTimeout
                requestParams.maxRetryCount = callBack.maxRetryCount
                if (content) {
                    requestParams.addBodyParameter("content", callBack.encryption(json))
                } else {
                    for ((key, value) in param) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Saves the PHPSESSID cookie value under the "cookie" preference key, only
                        // when the request URL contains "login", and the loop stops at the first
                        // match.
                        if (requestUrl.contains("login")) {
                            //保存cookie
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if ("PHPSESSID" == cookie?.name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + requestUrl + ":返回json：" + result)
                        if (result != null) {
                            // onSuccessJson gets the raw reply text before any parsing, so a
                            // callback that overrides it, as load's does, sees every non-null
                            // reply.
                            back.onSuccessJson(result)
                        }
                        // The reply is parsed twice: first into BaseBeanInterface to read the
                        // success flag and msg, then, on success, into the typed bean for
                        // onSuccess.
                        var result1 = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (result1.isSuccess) {
                            var result2 = GsonUtils.fromJson(result, CarListBean::class.java)
                            if (result != null) {
                                back.onSuccess(result2)
                            }
                        } else {
                            back.onFailure(result1)
                        }
                        // Redirects to login only when the reply failed and msg equals "未登录"
                        // exactly, and the top-activity check keeps a login screen from being
                        // launched on top of another one.
                        if (!result1.isSuccess && result1.msg.equals("未登录")) {
                            var currentActivity = ActivityUtils.getTopActivity();
                            if (currentActivity !is LoginActivity) {
                                Log.d(callBack.TAG, "不是登录页面");
                                var intent: Intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                // NEW_TASK combined with CLEAR_TASK makes Android clear the
                                // existing task, so the login screen starts as the task's only
                                // activity and back cannot return to this list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Transport errors go to WebUtils.onThrowable with the typed callback, the
                        // URL and the request JSON, and the parsing steps in onSuccess do not run.
                        callBack.onThrowable(back, ex, requestUrl, json)
                    }

                    override fun onFinished() {
                        // xUtils calls onFinished after success, error or cancellation, so the
                        // spinner stops whichever way the request ends.
                        layout_refresh.setRefreshing(false)
                    }

                })
            }

        }
    }

    fun setAdateprData(listBean: List<CarListBean.Data>) {
        // setNewData replaces the whole list rather than appending to it, so each refresh shows
        // exactly the latest reply.
        carListAdater.setNewData(listBean)
    }

    /**
     * 打开二维码扫描回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code get only the base class handling above.
        if (requestCode == SAOMA_CODE) {
            if (data == null) return
            var bundle: Bundle? = data.extras
            if (bundle == null) {
                return
            }
            // The scanner's bundle uses result_type 1 for a decoded code, read from
            // "result_string", and 2 for a failed decode, while any other value or a missing
            // bundle does nothing.
            if (bundle.getInt("result_type") == 1) {
                var result = bundle.getString("result_string")
                // Only exceptions thrown while submit builds and sends the request are caught
                // here, because the server reply is handled later in the xUtils callbacks, outside
                // this try.
                try {

                    //                   解析二维码
                    LogUtils.d("解析的数据：" + result)
                    submit(result)

                } catch (e: Exception) {
                    e.printStackTrace()
                    toast("解析二维码失败,请扫描正确的二维码")
                }

            } else if (bundle.getInt("result_type") == 2) {
                toast("解析二维码失败")
            }
        }
    }

    /**
     * Sends the scanned text as the single "code" parameter to UrlUtils.shaoma. Unlike the list
     * request it shows no spinner or dialog, and its onFinished does nothing.
     */
    fun submit(shaoma: String) {
        var param = HashMap<String, String>()
        param.put("code", shaoma)
        var requestUtils = WebUtils.getInstance()
        if (requestUtils != null) {
            var requestUrl: String = UrlUtils.shaoma
            var back: WebUtils.WebCallBack<CarIntoBean> = object : WebUtils.WebCallBack<CarIntoBean> {
                override fun onSuccess(result: CarIntoBean) {
                    if (result.isSuccess) {
                        // On success the reply's data goes to CarTransferIntoActivity as the
                        // "bean" extra, and a failed reply goes to executeErrCode with its code
                        // and msg.
                        startActivity(Intent(this@IIIegelCarListActivity, CarTransferIntoActivity::class.java).putExtra("bean",result.data))
                    } else executeErrCode(result.code, result.msg)
                }
            }
            var content = requestUtils.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络");
            } else {
                var json = requestUtils.onHashToJson(requestUrl, param)
                val requestParams = RequestParams(requestUrl)
                requestParams.connectTimeout = requestUtils.connectTimeout
                requestParams.readTimeout = requestUtils.readTimeout
                requestParams.maxRetryCount = requestUtils.maxRetryCount
                if (content) {
                    requestParams.addBodyParameter("content", requestUtils.encryption(json))
                } else {
                    for ((key, value) in param) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        if (requestUrl.contains("login")) {
                            //保存cookie
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if ("PHPSESSID" == cookie?.name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + requestUrl + ":返回json：" + result)
                        if (result != null) {
                            back.onSuccessJson(result)
                        }
                        var result1 = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (result1.isSuccess) {
                            var result2 = GsonUtils.fromJson(result, CarIntoBean::class.java)
                            if (result != null) {
                                back.onSuccess(result2)
                            }
                        } else {
                            back.onFailure(result1)
                        }
                        if (!result1.isSuccess && result1.msg.equals("未登录")) {
                            var currentActivity = ActivityUtils.getTopActivity();
                            if (currentActivity !is LoginActivity) {
                                Log.d(requestUtils.TAG, "不是登录页面");
                                var intent: Intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        requestUtils.onThrowable(back, ex, requestUrl, json)
                    }

                    override fun onFinished() {
                    }

                })
            }

        }
    }

    /**
     * Fetches the details for one fbc_id and opens ViolationRecordActivity with them, and it is
     * called from a row's traffic-permit listener in CarListAdapter.
     */
    fun load(id: String) {
        var param = HashMap<String, String>()
        param.put("fbc_id", id)
        // The dialog opened here is cancelled in onSuccessJson or in the no-network branch.
        DiaLogUtils.getInstance().show(this, false)
        var callBack = WebUtils.getInstance()
        if (callBack != null) {
            var requestUrl: String = AppConfig.feibiaogetinfo
            var back: WebUtils.WebCallBack<BaseBeanInterface> = object : WebUtils.WebCallBack<BaseBeanInterface> {
                // The work is done on the raw JSON here instead of in onSuccess, which is empty,
                // because the reply is parsed into GetinfoBean directly.
                override fun onSuccessJson(result: String) {
                    DiaLogUtils.getInstance().cancel()
                    var parseObject = Gson().fromJson(result, GetinfoBean::class.java)
                    // isErr equal to 0 counts as success. A null parse result or any other isErr
                    // value opens nothing from here, though the shared flow still calls onFailure
                    // and may redirect to login.
                    if (parseObject != null && parseObject.isErr == 0) {
                        dataBean = parseObject.data
                        startActivity(Intent(this@IIIegelCarListActivity, ViolationRecordActivity::class.java).putExtra("bean", dataBean))
                    }
                }

                override fun onSuccess(result: BaseBeanInterface) {
                }

            }
            var content = callBack.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络");
                DiaLogUtils.getInstance().cancel()
            } else {
                var json = callBack.onHashToJson(requestUrl, param)
                val requestParams = RequestParams(requestUrl)
                requestParams.connectTimeout = callBack.connectTimeout
                requestParams.readTimeout = callBack.readTimeout
                requestParams.maxRetryCount = callBack.maxRetryCount
                if (content) {
                    requestParams.addBodyParameter("content", callBack.encryption(json))
                } else {
                    for ((key, value) in param) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        if (requestUrl.contains("login")) {
                            //保存cookie
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if ("PHPSESSID" == cookie?.name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + requestUrl + ":返回json：" + result)
                        if (result != null) {
                            back.onSuccessJson(result)
                        }
                        var result1 = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (result1.isSuccess) {
                            // The typed bean for this request is again BaseBeanInterface, and this
                            // callback's onSuccess is empty, so the request's result is acted on
                            // only in onSuccessJson.
                            var result2 = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                back.onSuccess(result2)
                            }
                        } else {
                            back.onFailure(result1)
                        }
                        if (!result1.isSuccess && result1.msg.equals("未登录")) {
                            var currentActivity = ActivityUtils.getTopActivity();
                            if (currentActivity !is LoginActivity) {
                                Log.d(callBack.TAG, "不是登录页面");
                                var intent: Intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        callBack.onThrowable(back, ex, requestUrl, json)
                    }

                    override fun onFinished() {
                    }

                })
            }

        }
    }


    /**
     * Declared inner so that the permit listener in convert can call the activity's load.
     */
    inner class CarListAdapter(activity: Activity) : BaseQuickAdapter<CarListBean.Data, BaseViewHolder>(R.layout.item_iiiegel_car_list) {
        lateinit var activity: Activity

        init {
            this.activity = activity
        }

        override fun convert(helper: BaseViewHolder?, item: CarListBean.Data?) {
            var customItemView = helper?.getView<CustomCarItemView>(R.id.car_list_item)
            if (item != null) {
                item.status?.let {
                    // The status code is shown only when both the item's status and its
                    // GuaShiUtils.statusTo mapping are non-null.
                    var codeRs = GuaShiUtils.getInstance().statusTo(it)
                    if (codeRs != null && customItemView != null) {
                        customItemView.setCarStatusCode(item.status, codeRs)
                    }
                }

            }
            if (item != null && customItemView != null) {
                customItemView.plateNumber = item.car_no
            }
            // The start date goes through StringVerifyUtils.isNullTo, the end date is appended as
            // it is, and a dash joins them: start A and end B give "A—B".
            customItemView?.time = StringVerifyUtils.isNullTo(item?.license_startdate) + "—" + item?.license_enddate
            customItemView?.setTrafficPermitClickListenter(View.OnClickListener {
                // load runs only when the row's item and its fbc_id are both non-null, and the id
                // is the one captured when the row was bound.
                item?.let{item.fbc_id?.let { load(it) }

                }
            })
        }
    }
}
