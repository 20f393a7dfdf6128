/*
 * Shows the user's vehicles in a pull-to-refresh list and lets them scan a QR code to start a
 * vehicle transfer. The list is fetched on every onResume and on each swipe refresh by
 * getCarListToWeb, which builds an xUtils POST with the request settings in scope (timeouts, retry
 * count, optional encryption), parses the reply with Gson and passes it to a WebUtils.WebCallBack.
 * Tapping a row opens CarIntoActivity with that row's fbc_id. Tapping the add view opens the
 * scanner under SAOMA_CODE, and onActivityResult passes the scanned text to submit, which posts it
 * and opens CarTransferIntoActivity with the returned data.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.adapter.CarListAdapter
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarListBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.uuzuche.lib_zxing.activity.CaptureActivity

import java.io.Serializable
import java.net.HttpCookie

import kotlinx.android.synthetic.main.activity_car_list.*

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 车辆列表
 */
class CarListActivity : BaseKotlinActivity() {

    /**
     * Created once with this activity and kept for the activity's life; initAdapter attaches it to
     * the RecyclerView and setAdateprData refills it after each successful fetch.
     */
    var carListAdater: CarListAdapter = CarListAdapter(this)

    /**
     * Request code for the scanner; onActivityResult only handles results that come back with this
     * value.
     */
    val SAOMA_CODE:Int = 200;

    override fun getLayoutId(): Int {
        return R.layout.activity_car_list
    }

    /**
     * The adapter and refresh listener set here must exist before any reply arrives, since the
     * network callbacks write into carListAdater and layout_refresh.
     */
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter { finish() }
        initListenter()
        initAdapter()
        initRefresh()
    }

    /**
     * Refetches on every return to the screen, so changes made in CarIntoActivity or
     * CarTransferIntoActivity show up without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        getCarListToWeb()
    }
    fun initListenter() {
        view_add_car.setOnClickListener {
            clickAddCar()
        }
    }
    fun initRefresh(){
        layout_refresh.setOnRefreshListener {
            getCarListToWeb()
        }
    }
    fun initAdapter() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = carListAdater
        // The cast holds because this listener is registered on carListAdater itself, so the
        // adapter passed back is always that instance.
        carListAdater.setOnItemClickListener { adapter, view, position ->
            itemClick(adapter as CarListAdapter, view, position)
        }
    }

    /**
     * If the row has no item or its fbc_id is null, the tap does nothing; otherwise fbc_id is the
     * only value passed to CarIntoActivity.
     */
    fun itemClick(adapter: CarListAdapter, view: View, position: Int) {
        val item: CarListBean.Data? = adapter?.getItem(position)

        item?.let {
            var fbc_id: String? = it?.fbc_id
            fbc_id?.let {
                startActivity(Intent(this, CarIntoActivity::class.java).putExtra("fbc_id", it))
            }
        }
    }

    fun clickAddCar(){
        // The scan result comes back through onActivityResult with requestCode SAOMA_CODE.
        startActivityForResult(Intent(this,CaptureActivity::class.java),SAOMA_CODE)
    }

    /**
     * The parameter map stays empty, so with encryption off the POST has no body fields, and with
     * it on only the encrypted form of the empty map's JSON is sent under "content".
     */
    fun getCarListToWeb() {
        val instance: WebUtils? = WebUtils.getInstance()
        instance?.run {
            //参数设置
            val hashMap: HashMap<String, String> = HashMap()

            //接口地址
            val urlGetFbcList = UrlUtils.get_fbc_list
            //回调---接口开发者定义
            var back: WebUtils.WebCallBack<CarListBean> = object : WebUtils.WebCallBack<CarListBean> {
                // The spinner is stopped here as well as in onFinished; if the reply succeeds but
                // data is null, the list keeps its current rows.
                override fun onSuccess(result: CarListBean) {
                    layout_refresh.isRefreshing = false
                    if (result.isSuccess) {
                        result?.data?.let {
                            //列表数据
                            setAdateprData(it)
                        }
                    } else {
                        executeErrCode(result.code, result.msg)
                    }
                }

            }
            //是否加密
            var isEncryption: Boolean = encipherment
            // When offline, a toast is shown, the refresh spinner is stopped and no request is made.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                layout_refresh.isRefreshing = false
            } else {

                // The JSON form is built even when encryption is off, because onError passes it to
                // onThrowable.
                val paramJson = onHashToJson(urlGetFbcList, hashMap)//参数
                val params = RequestParams(urlGetFbcList)
                params.setConnectTimeout(connectTimeout)
                params.setReadTimeout(readTimeout)
                params.maxRetryCount = maxRetryCount
                // Encrypted mode sends one field, "content", holding the encrypted JSON; plain
                // mode sends each map entry as its own form field.
                if (isEncryption) {
                    val encryption = encryption(paramJson)
                    params.addBodyParameter("content", encryption)
                } else {
                    for (entry in hashMap.entries) {
                        params.addBodyParameter(entry.key, entry.value)
                    }
                }

                x.http().post<String>(params, object : Callback.CommonCallback<String> {
                    override fun onFinished() {
                        // Stops the pull-to-refresh spinner once the request ends, so an error
                        // does not leave it spinning.
                        layout_refresh.isRefreshing = false
                    }

                    override fun onSuccess(string: String?) {

                        // 这边需要判断是否为登录请求，是的话则保存cookie
                        if (urlGetFbcList.contains("login")){
                            val dbCookieStore = DbCookieStore.INSTANCE
                            val cookies: MutableList<HttpCookie> = dbCookieStore.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (httpCookie in cookies) {
                                val name: String = httpCookie.name
                                val value: String = httpCookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + urlGetFbcList + ":返回json：" + string)
                        if(string != null){
                            // The raw JSON goes to onSuccessJson before any parsing, so the
                            // callback sees it even if the typed parse later yields nothing.
                            back.onSuccessJson(string)
                        }
                        // Two-stage parse: the reply is first read as BaseBeanInterface to get
                        // isSuccess and msg, and only on success is it parsed again as CarListBean
                        // for onSuccess; a failed reply goes to onFailure with the generic bean.
                        val bbi:BaseBeanInterface? = GsonUtils.fromJson(string, BaseBeanInterface::class.java)
                        if (bbi != null) {
                            if (bbi.isSuccess) {
                                var objectResult:CarListBean? = GsonUtils.fromJson(string, CarListBean::class.java)
                                if (objectResult != null) {
                                    back.onSuccess(objectResult)
                                }
                            } else {
                                back.onFailure(bbi)
                            }
                        }

                        // For example, a reply with isSuccess false and msg "未登录" first goes to
                        // onFailure and then lands here, which opens LoginActivity and clears the
                        // task so the back stack is gone.
                        if(!bbi!!.isSuccess&&bbi?.msg.equals("未登录")){//判断是否未登录状态，未登录的话则跳转到登录界面
                            // Skipping the launch when LoginActivity is already on top keeps
                            // several failing requests from stacking login screens.
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                // Launched from the context ContextUtil returns rather than this
                                // activity, which is why FLAG_ACTIVITY_NEW_TASK is set above.
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onCancelled(cex: Callback.CancelledException) {
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Network and parse errors are passed to onThrowable with the callback,
                        // URL and parameter JSON.
                        onThrowable(back, ex, urlGetFbcList, paramJson)
                    }

                })

            }
        }

    }

    /**
     * 设置列表的数据
     */
    fun setAdateprData(listBean: List<CarListBean.Data>) {
        // Hands the full list from the latest reply to the adapter on each successful fetch.
        carListAdater.setNewData(listBean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only scanner results are handled; any other request code is ignored after the superclass
        // call.
        when(requestCode){
            SAOMA_CODE ->{//扫码回调
                // A cancelled or empty scan returns no Intent and is ignored without a message.
                if(data == null){
                    return
                }
                var extras = data.extras
                if(extras != null){
                    // result_type 1 means the scanner decoded a string and 2 means it failed; any
                    // other value, or missing extras, does nothing.
                    val i = extras.getInt("result_type")
                    when(i){
                        1 -> {//成功
                            var string = extras.getString("result_string")
                            // Any exception thrown while submit builds and sends the request is
                            // caught here and shown as an unreadable QR code.
                            try{
                                LogUtils.d("解析的数据：" + string)
                                submit(string)
                            }catch (e:Exception){
                                e.printStackTrace()
                                toast("解析二维码失败,请扫描正确的二维码")
                            }
                        }

                        2 -> {//失败
                            toast("解析二维码失败")
                        }

                    }

                }
            }
        }
    }

    /**
     * 扫码请求数据
     */
    fun submit(shaoma: String) {
        // The scanned text is sent as the single parameter "code".
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("code", shaoma)
        var instance: WebUtils? = WebUtils.getInstance()
        instance?.run {
            //接口地址
            val urlShaoma = UrlUtils.shaoma
            //回调---接口开发者定义
            var back: WebUtils.WebCallBack<CarIntoBean> = object: WebUtils.WebCallBack<CarIntoBean> {
                // On success the returned data goes to CarTransferIntoActivity under "bean"; the
                // cast needs that data to be Serializable.
                override fun onSuccess(result: CarIntoBean) {
                    if (result.isSuccess) {
                        //跳转到车辆转入页面
                        startActivity(Intent(this@CarListActivity, CarTransferIntoActivity::class.java).
                                putExtra("bean", result.data as Serializable))
                    } else {
                        executeErrCode(result.code, result.msg)
                    }
                } }

            //是否加密
            var isEncryption: Boolean = encipherment
            // When offline only the toast is shown; no refresh spinner is involved for scans.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {

                // As in the list request, the JSON form is kept for onThrowable even when the body
                // is sent unencrypted.
                val paramJson = onHashToJson(urlShaoma, hashMap)//参数
                val params = RequestParams(urlShaoma)
                params.setConnectTimeout(connectTimeout)
                params.setReadTimeout(readTimeout)
                params.maxRetryCount = maxRetryCount
                if (isEncryption) {
                    val encryption = encryption(paramJson)
                    params.addBodyParameter("content", encryption)
                } else {
                    for (entry in hashMap.entries) {
                        params.addBodyParameter(entry.key, entry.value)
                    }
                }

                x.http().post<String>(params, object : Callback.CommonCallback<String> {
                    // Left empty because the scan request does not drive the refresh spinner.
                    override fun onFinished() {
                    }

                    override fun onSuccess(string: String?) {

                        // 这边需要判断是否为登录请求，是的话则保存cookie
                        if (urlShaoma.contains("login")){
                            val dbCookieStore = DbCookieStore.INSTANCE
                            val cookies: MutableList<HttpCookie> = dbCookieStore.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (httpCookie in cookies) {
                                val name: String = httpCookie.name
                                val value: String = httpCookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + urlShaoma + ":返回json：" + string)
                        if(string != null){
                            back.onSuccessJson(string)
                        }
                        // Uses the same two-stage parse as the list request, with CarIntoBean as
                        // the target type, so onSuccess runs only for a reply whose generic check
                        // passes.
                        val bbi:BaseBeanInterface? = GsonUtils.fromJson(string, BaseBeanInterface::class.java)
                        if (bbi != null) {
                            if (bbi.isSuccess) {
                                var objectResult:CarIntoBean? = GsonUtils.fromJson(string, CarIntoBean::class.java)
                                if (objectResult != null) {
                                    back.onSuccess(objectResult)
                                }
                            } else {
                                back.onFailure(bbi)
                            }
                        }

                        // Same "未登录" check and login redirect as the list request, so an expired
                        // session during a scan also returns the user to LoginActivity.
                        if(!bbi!!.isSuccess&&bbi?.msg.equals("未登录")){//判断是否未登录状态，未登录的话则跳转到登录界面
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onCancelled(cex: Callback.CancelledException) {
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Scan request errors go through the same onThrowable path, with the scan
                        // URL and the JSON holding the scanned code.
                        onThrowable(back, ex, urlShaoma, paramJson)
                    }

                })

            }
        }

    }


}
