/*
 * Shows the traffic violations recorded for one car, taken from the "bean" extra of the host
 * activity's intent, and lets the user mark them as handled. loadData posts the car number to the
 * violation-log endpoint and fills the ViolationAdapter with the first returned entry's violation
 * list. The submit button asks for confirmation and then calls addDealToWeb, which posts the same
 * car number to the handling endpoint and, on success, calls loadData again. Both requests build
 * their parameters the same way, encrypted or as plain form fields, and parse replies the same
 * way. A "未登录" reply sends the user to LoginActivity.
 */
package com.soltelio.intelligenttrafficjj.fragment.violation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.kongzue.dialog.v2.SelectDialog
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinFragment
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.IllegalLogBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.wanglu.photoviewerlibrary.PhotoViewer
import java.net.HttpCookie
import java.util.HashMap
import kotlinx.android.synthetic.main.fragment_violation1.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class Violation1Fragment : BaseKotlinFragment() {

    /**
     * Car whose violations are listed, read once in initView; its car_no is the key for both the
     * query and the handling request.
     */
    var dataBean: GetinfoBean.DataBean? = null

    /**
     * Holds the currently displayed violations; the submit handler reads its data to decide
     * whether there is anything to handle.
     */
    var adapter: ViolationAdapter? = null

    /**
     * Wires the list, reads the car from the host intent, sets up the submit button and
     * pull-to-refresh, then starts the first load.
     */
    override fun initView(view: View) {
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = ViolationAdapter()
        recycler.adapter = adapter

        // The nullable cast gives null when the extra is absent, so later reads of dataBean use
        // safe calls.
        dataBean = activity?.intent?.getSerializableExtra("bean") as GetinfoBean.DataBean?
        tv_submit.visibility=View.VISIBLE

        tv_submit.setOnClickListener {
            // With nothing listed there is nothing to handle, so the click ends before the dialog
            // opens.
            if (adapter?.data == null || adapter?.data!!.size == 0) return@setOnClickListener

            SelectDialog.show(context, "提示", "确定处理违法?",
                "确定",
                DialogInterface.OnClickListener { dialog, which ->
                    addDealToWeb(dataBean?.car_no.toString())
                    // The handling request runs asynchronously, so the dialog closes at once while
                    // addDealToWeb shows its own loading dialog.
                    dialog?.cancel()
                },
                "取消",
                DialogInterface.OnClickListener { dialog, which -> dialog.cancel() }

            )
        }

        // The refresh listener is registered before the first load, so a pull gesture during that
        // load also goes through loadData.
        initRefresh()

        loadData()
    }

    /**
     * Each pull-to-refresh gesture triggers a full reload; the spinner is switched off by
     * loadData's callbacks or its offline check.
     */
    fun initRefresh() {
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
    }

    /**
     * Queries the violation log for dataBean's car with status "-1". If WebUtils.getInstance
     * returns null, no request is sent and nothing else changes.
     */
    private fun loadData() {

        activity?.intent?.getSerializableExtra("")
        val map = HashMap<String, String>()
        map["status"] = "-1"
        // The value is wrapped before toString, so a missing car or car number is sent as the text
        // "null".
        map["car_no"] = (dataBean?.car_no).toString()
        val instance = WebUtils.getInstance()
        if (instance != null) {
            val get_illegal_log = UrlUtils.get_illegal_log

            // Local callback that the xUtils handler below drives by hand. Every path that reaches
            // it turns the refresh spinner off.
            val back = object : WebUtils.WebCallBack<IllegalLogBean> {

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                    swipe_refresh?.isRefreshing = false
                }
                override fun onError(ex: Throwable?) {
                    super.onError(ex)
                    swipe_refresh?.isRefreshing = false
                }
                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                // Only the first data element's illegal_list is shown. An empty data array leaves
                // the previous list on screen unchanged.
                override fun onSuccess(result: IllegalLogBean) {
                    swipe_refresh?.isRefreshing = false
                    if (result.data.size > 0) {
                        adapter?.setNewData(result.data[0].illegal_list)
                    }
                }

            }

            // Read before the offline check, but only used when choosing the body format below.
            val encipherment = instance.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                swipe_refresh?.isRefreshing = false
                return
            }
            // Built in every case because the error handler passes it to onThrowable, even when
            // the body is sent as plain fields.
            val json = instance.onHashToJson(get_illegal_log, map)

            val requestParams = RequestParams(get_illegal_log)
            requestParams.connectTimeout = instance.connectTimeout
            requestParams.readTimeout = instance.readTimeout
            requestParams.maxRetryCount = instance.maxRetryCount
            //请求参数是否需要加密
            if (encipherment) {
                // Encrypted mode sends a single "content" field holding the whole encrypted JSON
                // instead of separate fields.
                requestParams.addBodyParameter("content", instance.encryption(json))
            } else {
                for (entity in map.entries) {
                    requestParams.addBodyParameter(entity.key, entity.value)
                }
            }

            x.http().post(requestParams, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    // 登录接口返回后保存会话cookie
                    if (get_illegal_log.contains("login")) {
                        // Runs only when the endpoint URL contains "login". It stores the first
                        // PHPSESSID cookie from xUtils' cookie store into shared preferences.
                        val cookies = DbCookieStore.INSTANCE.cookies
                        LogUtils.d("缓存：${cookies.size}")
                        for (cookie: HttpCookie in cookies) {
                            var cookieName = cookie.getName()
                            var cookieValue = cookie.getValue()
                            if ("PHPSESSID".equals(cookieName)) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", cookieValue)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + get_illegal_log + ":" + "返回json：" + result)
                    if (result != null) {
                        back.onSuccessJson(result)
                    }
                    // The reply is parsed twice: first as the common envelope to read isSuccess
                    // and msg, then, on success only, as the full IllegalLogBean.
                    val baseBean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)

                    if (baseBean.isSuccess) {
                        var bo: Any? = GsonUtils.fromJson(result, IllegalLogBean::class.java!!)
                        result?.let { back.onSuccess(bo as IllegalLogBean) }
                    } else {
                        back.onFailure(baseBean)
                    }

                    if (!baseBean.isSuccess) {
                        if (baseBean.msg.equals("未登录")) {
                            // Skips the redirect when the login screen is already on top, so
                            // repeated "not logged in" replies don't stack login screens.
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(instance.TAG, "不是登录页面")
                                val intent =
                                    Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                // NEW_TASK is required because the intent is started from
                                // ContextUtil's context rather than an Activity. CLEAR_TASK drops
                                // the current screens, this fragment's activity included.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                }

                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    // Transport errors are handed to WebUtils.onThrowable together with the
                    // callback, URL and JSON, so the callback's onError is driven from there.
                    instance.onThrowable(back, ex, get_illegal_log, json)
                }

                override fun onCancelled(cex: Callback.CancelledException?) {
                }

                override fun onFinished() {
                }
            })

        }
    }

    /**
     * Reloads whenever the fragment becomes visible, in addition to the load started in initView.
     */
    override fun onFragmentShow() {
        loadData()
    }

    /**
     * Marks the car's violations as handled on the server, following the same request and reply
     * steps as loadData.
     */
    fun addDealToWeb(car_no: String) {
        // The loading dialog opened here is closed in the offline check and in the success
        // callback.
        DiaLogUtils.getInstance().show(activity, false)
        val map = HashMap<String, String>()
        map["car_no"] = car_no
        val instance = WebUtils.getInstance()
        if (instance != null) {
            val add_deal = UrlUtils.add_deal

            val back = object : WebUtils.WebCallBack<BaseBeanInterface> {

                override fun onError(ex: Throwable?) {
                    super.onError(ex)
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                override fun onSuccess(result: BaseBeanInterface) {
                    DiaLogUtils.getInstance().cancel()
                    toast("处理成功")
                    // Reloading after a successful request refreshes the list from the server.
                    loadData()
                }

            }

            val encipherment = instance.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                DiaLogUtils.getInstance().cancel()
                return
            }
            val json = instance.onHashToJson(add_deal, map)

            val requestParams = RequestParams(add_deal)
            requestParams.connectTimeout = instance.connectTimeout
            requestParams.readTimeout = instance.readTimeout
            requestParams.maxRetryCount = instance.maxRetryCount
            //请求参数是否需要加密
            if (encipherment) {
                requestParams.addBodyParameter("content", instance.encryption(json))
            } else {
                for (entity in map.entries) {
                    requestParams.addBodyParameter(entity.key, entity.value)
                }
            }

            x.http().post(requestParams, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    // 登录接口返回后保存会话cookie
                    if (add_deal.contains("login")) {
                        val cookies = DbCookieStore.INSTANCE.cookies
                        LogUtils.d("缓存：${cookies.size}")
                        for (cookie: HttpCookie in cookies) {
                            var cookieName = cookie.getName()
                            var cookieValue = cookie.getValue()
                            if ("PHPSESSID".equals(cookieName)) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", cookieValue)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + add_deal + ":" + "返回json：" + result)
                    if (result != null) {
                        back.onSuccessJson(result)
                    }
                    val baseBean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)

                    if (baseBean.isSuccess) {
                        // The second parse uses the same envelope type as the first, so the object
                        // passed to onSuccess holds the same fields as baseBean.
                        var bo: Any? = GsonUtils.fromJson(result, BaseBeanInterface::class.java!!)
                        result?.let { back.onSuccess(bo as BaseBeanInterface) }
                    } else {
                        back.onFailure(baseBean)
                    }


                    if (!baseBean.isSuccess) {
                        if (baseBean.msg.equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(instance.TAG, "不是登录页面")
                                val intent =
                                    Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                }

                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    instance.onThrowable(back, ex, add_deal, json)
                }

                override fun onCancelled(cex: Callback.CancelledException?) {
                }

                override fun onFinished() {
                }
            })

        }
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseKotlinActivity. The
     * photo viewer needs this activity to start.
     */
    fun getAppActivity(): BaseKotlinActivity {
        return activity as BaseKotlinActivity
    }

    override fun getLayoutId(): Int = R.layout.fragment_violation1

    /**
     * Inner class so that convert can reach the fragment's getAppActivity when opening the photo
     * viewer.
     */
    inner class ViolationAdapter :
        BaseQuickAdapter<IllegalLogBean.Data.Illegal, BaseViewHolder>(R.layout.item_violation_layout) {
        /**
         * Binds one violation row: type, address and time go through StringVerifyUtils.isNullTo,
         * and the photo URL is UrlUtils.url joined with img_list.
         */
        override fun convert(helper: BaseViewHolder?, item: IllegalLogBean.Data.Illegal?) {
            helper?.setText(R.id.tv_title, StringVerifyUtils.isNullTo(item?.illegal_type))
            helper?.setText(R.id.tv_address, StringVerifyUtils.isNullTo(item?.address))
            helper?.setText(R.id.tv_time, StringVerifyUtils.isNullTo(item?.create_time))
            var iv: ImageView? = helper?.getView<ImageView>(R.id.iv_photo)
            ImagerUtils.getInstance()
                .loadImage(this@ViolationAdapter.mContext, UrlUtils.url+(item?.img_list), iv)

            // A tap opens the full-screen viewer on the same URL, animating from this thumbnail
            // view.
            iv?.setOnClickListener {
                PhotoViewer.setClickSingleImg(
                    (UrlUtils.url + item?.img_list),
                    iv
                )
                    .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                        // PhotoViewer calls this to fill its own image views, so full-size images
                        // load through the same ImagerUtils loader as the thumbnails.
                        override fun show(iv: ImageView, url: String) {
                            ImagerUtils.getInstance()
                                .loadImage(this@ViolationAdapter.mContext, url, iv)
                        }
                    }).start(getAppActivity())
            }
        }

    }
}
