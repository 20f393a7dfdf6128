/*
 * Lists handled violation records and lets a record's ticket be viewed. onViolationClick takes the
 * first deal_id of a non-empty illegal list and passes it to getTicketToWeb. That method shows a
 * blocking dialog and posts the id to the ticket endpoint, using the WebUtils singleton's
 * timeouts, retry count and encryption setting. On success it opens the ticket screen with the
 * server data and the record's own illegal list. Unlike Violation2Fragment, the success path has
 * no paid check, so every successful reply opens the ticket screen.
 */
package com.soltelio.intelligenttrafficjj.fragment.violation

import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelTicketActivity
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.GetTicketBean
import com.talmevan.vehiclemanagement.bean.IllegalLogBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 已处理
 */
class Violation3Fragment : BaseViolationFragment() {
    /**
     * Status value for the base fragment: "1" here, against "0" for the unhandled tab.
     */
    override fun getStatus(): String {
        return "1"
    }

    /**
     * Row layout for this tab, separate from the unhandled tab's layout.
     */
    override fun layout(): Int {
        return R.layout.item_violation_layout_main1
    }
    /**
     * 查看罚单
     */
    override fun onViolationClick(bean: IllegalLogBean.Data?) {
        // The base handler runs before the ticket request, and a record with a null or empty
        // illegal_list makes no request.
        super.onViolationClick(bean)
        val codeSize = bean?.illegal_list?.size
        if (codeSize != null && codeSize > 0) {
            getTicketToWeb(bean?.illegal_list!![0].deal_id,bean?.illegal_list, false)
        }
    }
    //获取交警网url
    fun getTicketToWeb(
        deal_id: String,
        illegal_list: MutableList<IllegalLogBean.Data.Illegal>,
        isfine: Boolean
    ) {
        // The dialog is closed by back.onSuccess, by the offline branch, or by the failure and
        // error paths of WebUtils.
        DiaLogUtils.getInstance().show(activity,false)
        val params: HashMap<String,String> = hashMapOf()
          params["deal_id"]=deal_id
        val insatance = WebUtils.getInstance()
        insatance?.apply {
            var url = UrlUtils.get_ticket
            var back=object : WebUtils.WebCallBack<GetTicketBean>{
                override fun onSuccess(result: GetTicketBean) {
                    DiaLogUtils.getInstance().cancel()

                    // The caller's illegal_list replaces the server's, so the ticket screen shows
                    // the entries of the clicked record.
                    result.data.illegal_list=illegal_list
                    // The ticket screen starts only while the fragment is attached, and isfine,
                    // always false from onViolationClick, is forwarded as an extra.
                    activity?.apply {
                        startActivity(
                            Intent(activity, IIIegelTicketActivity::class.java)
                                .putExtra("bean", result.data)
                                .putExtra("isfine", isfine)
                        )
                    }
                }
            }
            // The encipherment setting chooses between one encrypted content field and plain
            // per-key fields.
            val isEncrypted = encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                DiaLogUtils.getInstance().cancel()
            } else {
                // json is kept even in plain mode, since onError hands it to onThrowable.
                val json = onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(connectTimeout)
                requestParams.setReadTimeout(readTimeout)
                requestParams.setMaxRetryCount(maxRetryCount)
                // 加密时整体作为 content 提交，否则逐个提交参数
                if (isEncrypted) {
                    // With params {deal_id=A}, this sends one field named content, whereas plain
                    // mode sends deal_id=A on its own.
                    requestParams.addBodyParameter("content", encryption(json))
                } else {
                    for ((key, value) in params) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(s: String?) {
                        // 登录接口返回后保存会话 cookie
                        if (url.contains("login")) {
                            // Cookie saving happens only for URLs containing "login". The first
                            // PHPSESSID cookie found is stored under "cookie".
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if ("PHPSESSID" == cookie.name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + s)
                        if (s != null) {
                            // The raw reply text reaches onSuccessJson before it is parsed.
                            back.onSuccessJson(s)
                        }
                        // The reply is parsed as BaseBeanInterface for isSuccess and msg, and it
                        // is parsed as GetTicketBean only when the request succeeded.
                        val bean = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val ticketBean = GsonUtils.fromJson(s, GetTicketBean::class.java)
                            if (s != null) {
                                back.onSuccess(ticketBean)
                            }
                        } else {
                            back.onFailure(bean)
                        }
                        // 未登录时跳转到登录页
                        if (!bean.isSuccess && bean.msg.equals("未登录")
                            && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(this@apply.TAG, "不是登录页面")
                            // A start from the application context needs NEW_TASK, and CLEAR_TASK
                            // empties the back stack. The redirect is skipped when the login
                            // screen is already on top.
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // onThrowable receives the request URL and JSON along with the callback.
                        this@apply.onThrowable(back, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onFinished() {
                    }
                })
            }
        }
    }
}
