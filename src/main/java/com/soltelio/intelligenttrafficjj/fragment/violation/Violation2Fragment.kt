/*
 * Lists unhandled violation records and turns their button clicks into navigation. The video
 * button opens the video list for the record's first deal. The ticket and fine buttons both call
 * getTicketToWeb, which shows a blocking dialog and posts the first deal_id to the ticket
 * endpoint, using the timeouts, retry count and encryption setting of the WebUtils singleton. On a
 * successful reply it opens the ticket screen with the server data plus the record's own illegal
 * list. The isfine flag set by the button decides whether a paid reply stops the flow, and it is
 * passed on to the ticket screen.
 */
package com.soltelio.intelligenttrafficjj.fragment.violation

import android.content.Intent
import android.util.Log
import android.view.View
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
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelTicketActivity
import com.talmevan.vehiclemanagement.activity.cbcsp.Illegal.IIIegelVideoListActivity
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
 * 未处理
 */
class Violation2Fragment : BaseViolationFragment() {
    /**
     * Status value handed to BaseViolationFragment: this tab reports "0", while Violation3Fragment
     * reports "1".
     */
    override fun getStatus(): String {
        return "0"
    }

    override fun layout(): Int {
        return R.layout.item_violation_layout_main
    }

    override fun itemClickListener(
        baseQuickAdapter: BaseQuickAdapter<IllegalLogBean.Data, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val data = baseQuickAdapter.getItem(position)
        val deal_type = data?.deal_type
        val size = data?.illegal_list?.size
        // A record whose deal_status is "1" is ignored before the list-size and deal_type checks
        // run.
        if (data?.deal_status == "1") {
            return
        }
        if (size != null && size > 0 && deal_type != "study") {
            if ((deal_type == "fine")) {
            }
        }
    }

    override fun clickVideoListener(bean: IllegalLogBean.Data?) {
        super.clickVideoListener(bean)
        // The video list opens only while the fragment is attached to an activity, and the deal_id
        // comes from the first entry of illegal_list.
        activity?.apply {
            startActivity(
                Intent(this, IIIegelVideoListActivity::class.java)
                    .putExtra("deal_id", bean?.illegal_list!![0].deal_id)
            )
        }
    }

    //获取交警网url
    fun getTicketToWeb(
        deal_id: String,
        illegal_list: MutableList<IllegalLogBean.Data.Illegal>,
        isfine: Boolean
    ) {
        // Closed on success, by WebCallBack's default onFailure and onError, and in the offline
        // branch.
        DiaLogUtils.getInstance().show(activity,false)
        val params: HashMap<String,String> = hashMapOf()
          params["deal_id"]=deal_id
        val insatance = WebUtils.getInstance()
        insatance?.apply {
            var url = UrlUtils.get_ticket
            // back turns the parsed reply into navigation, and only onSuccess is overridden here.
            var back=object : WebUtils.WebCallBack<GetTicketBean>{
                override fun onSuccess(result: GetTicketBean) {
                    DiaLogUtils.getInstance().cancel()

                    if (isfine){
                        // For a fine, the server's own deal_status is checked again. A record paid
                        // since the list loaded therefore shows the paid toast, and no ticket
                        // screen opens.
                        if ("1"==result.data.deal_status){
                            toast("你已支付!")
                            return
                        }
                    }
                    // The reply's illegal_list is overwritten with the caller's list, so the
                    // ticket screen gets the entries of the clicked record rather than any list
                    // the server returned.
                    result.data.illegal_list=illegal_list
                    activity?.apply {
                        startActivity(
                            Intent(activity, IIIegelTicketActivity::class.java)
                                .putExtra("bean", result.data)
                                .putExtra("isfine", isfine)
                        )
                    }
                }
            }
            // encipherment is read once from WebUtils and decides the body format below.
            val isEncrypted = encipherment
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // json is built even when encryption is off, because onError passes it to
                // onThrowable together with the URL.
                val json = onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(connectTimeout)
                requestParams.setReadTimeout(readTimeout)
                requestParams.setMaxRetryCount(maxRetryCount)
                // 加密时整体作为 content 提交，否则逐个提交参数
                if (isEncrypted) {
                    // For params {deal_id=A}, encrypted mode sends a single field named content
                    // holding the encrypted JSON, while plain mode sends deal_id=A as its own
                    // field.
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
                            // This branch runs only when the URL contains "login". It copies the
                            // PHPSESSID value from the xUtils cookie store into shared preferences
                            // under "cookie" and stops at the first match.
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
                            // onSuccessJson receives the raw reply text before any parsing.
                            back.onSuccessJson(s)
                        }
                        // The reply is parsed twice. It is first read as BaseBeanInterface for
                        // isSuccess and msg, and only on success is it parsed as GetTicketBean and
                        // sent to back.onSuccess.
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
                            // The login screen is started from the application-wide context, so
                            // NEW_TASK is required and CLEAR_TASK drops the existing back stack.
                            // The top-activity check keeps a second login screen from stacking on
                            // an open one.
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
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

    /**
     * 查看罚单
     */
    override fun onViolationClick(bean: IllegalLogBean.Data?) {
        // Only a record with at least one illegal entry requests a ticket. The first entry's
        // deal_id identifies it, and isfine false skips the paid check in the reply handler.
        super.onViolationClick(bean)
        val codeSize = bean?.illegal_list?.size
        if (codeSize != null && codeSize > 0) {
            getTicketToWeb(bean?.illegal_list!![0].deal_id,bean?.illegal_list, false)
        }
    }

    /**
     * 点击缴费
     */
    override fun clickFineListenter(bean: IllegalLogBean.Data?) {
        super.clickFineListenter(bean)
        // Paid status is checked locally first, and getTicketToWeb checks it again against the
        // server reply.
        if (bean?.deal_status=="1")
        {
            toast("你已支付!")
            return
        }
        // isfine true makes getTicketToWeb stop on a paid reply and is passed to the ticket screen
        // as the isfine extra.
        getTicketToWeb(bean?.illegal_list!![0].deal_id,bean?.illegal_list, true)
    }

}
