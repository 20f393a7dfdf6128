/*
 * Shows the items of one record, picked by the deal_id intent extra, and opens an exam for it,
 * each action behind a face check. initView reads deal_id, sets up pull-to-refresh and the
 * adapter, then calls loadVideoList. loadVideoList posts deal_id to UrlUtils.video_list and gives
 * the parsed list to the adapter; onRestart runs it again. clickExam runs a face check, then
 * loadQuestion, which stores the fetched questions in ContextUtil.allJKQuestionSimulate and starts
 * UnifiedExamActivity. Both requests check the network, build an encrypted or plain body and post
 * it with xUtils. They read the success flag from a generic parse before the typed parse, and send
 * the user to LoginActivity on a not-logged-in reply.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.Illegal

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.ImageView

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
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.Illegal.FaceUtils
import com.talmevan.vehiclemanagement.activity.Illegal.UnifiedExamActivity
import com.talmevan.vehiclemanagement.activity.Illegal.WatchIIIegalVideoActivity
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.IllegalVideoListBean
import com.talmevan.vehiclemanagement.bean.QuestionListBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils

import java.net.HttpCookie
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_iiiegel_video_list.*

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class IIIegelVideoListActivity : BaseKotlinActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_iiiegel_video_list
    }

    /**
     * Set in initView before any request and read later: it is the only body field of the list
     * request, it is copied into each clicked bean, and loadQuestion passes it to the exam as an
     * Int.
     */
    var deal_id:String = ""

    /**
     * deal_id is read before the adapter and the first load are set up, because the click handler
     * and loadVideoList both read it.
     */
    override fun initView() {
        // Adds top margin equal to the status bar height, so the title bar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter {
            finish()
        }
        tv_exam.setOnClickListener {
            clickExam()
        }

        deal_id = intent.getStringExtra("deal_id")
        initRefresh()
        initAdapter()
        loadVideoList()
    }

    /**
     * A pull gesture runs the same request again; on success setNewData replaces the whole list
     * rather than appending to it.
     */
    fun initRefresh(){
        swipe_refresh.setOnRefreshListener {
            loadVideoList()
        }
    }

    private fun initAdapter() {
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = IIIegelVideoListAdapter()
        recycler.adapter = adapter
        // The lambda parameter named adapter shadows the field of that name. An item with status 1
        // only shows a toast; any other item opens WatchIIIegalVideoActivity, and only after
        // onFaceSuccess is called.
        adapter?.setOnItemClickListener { adapter, view, position ->
            var bean : VideoBean? = adapter.getItem(position) as VideoBean
            // deal_id is written onto the bean before it is put in the intent, so the watch screen
            // receives it inside the "bean" extra.
            bean!!.deal_id = deal_id
            if(bean?.video_status?.status == 1){
                ToastUtils.showShort("你已看完视频")
            }else{
                FaceUtils().chkface(this@IIIegelVideoListActivity,object : FaceUtils.FaceListenter{
                    override fun onFaceSuccess() {
                        var intent : Intent = Intent()
                        // study_time is passed both as its own extra and inside the bean.
                        intent.putExtra("study_time",bean.video_status.study_time)
                        intent.putExtra("bean",bean)
                        intent.setClass(this@IIIegelVideoListActivity, WatchIIIegalVideoActivity::class.java)
                        startActivity(intent)
                    }
                }
                )
            }
        }
    }

    /**
     * Nullable and assigned only in initAdapter. Callbacks reach it through ?., so a response that
     * arrives while it is still null is dropped.
     */
    var adapter : IIIegelVideoListAdapter? = null

    /**
     * No question request is made unless the face check reports success through onFaceSuccess.
     */
    fun clickExam(){
        FaceUtils().chkface(this@IIIegelVideoListActivity,object : FaceUtils.FaceListenter{
            override fun onFaceSuccess() {
                loadQuestion()
            }
        }
        )
    }

    fun loadVideoList(){
        val map: HashMap<String, String> = HashMap()
        map.put("deal_id", deal_id)
        // The spinner is turned on for every load, including pull-to-refresh and onRestart. It is
        // cleared when the network check fails and in this request's onError, onFailure and
        // onSuccess callbacks.
        swipe_refresh.isRefreshing = true
        WebUtils.getInstance()?.let { webUtils ->
            val url = UrlUtils.video_list
            // The callback that the generic response handling below reports to: every path turns
            // off the spinner, and success replaces the adapter data with t.data.
            val back: WebUtils.WebCallBack<IllegalVideoListBean> = object : WebUtils.WebCallBack<IllegalVideoListBean> {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    swipe_refresh.isRefreshing = false
                }

                override fun onFailure(failBean: BaseBeanInterface) {
                    super.onFailure(failBean)
                    swipe_refresh.isRefreshing = false
                }

                override fun onSuccessJson(json: String) {
                    super.onSuccessJson(json)
                }

                override fun onSuccess(t: IllegalVideoListBean) {
                    swipe_refresh.isRefreshing = false
                    adapter?.setNewData(t.data)
                }
            }
            // Read before the network check and used only to choose between the two body formats
            // below.
            val isEncryption = webUtils.encipherment
            // When there is no connection, return@let leaves only the let block, so no request is
            // built or sent.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                swipe_refresh.isRefreshing = false
                return@let
            }
            // The map is turned into JSON even when the body is sent unencrypted, because
            // onThrowable also receives it on transport errors.
            val jsonStr = webUtils.onHashToJson(url, map)
            val params = RequestParams(url)
            params.connectTimeout = webUtils.connectTimeout
            params.readTimeout = webUtils.readTimeout
            params.maxRetryCount = webUtils.maxRetryCount
            // Encrypted mode sends one "content" field that holds the encrypted JSON. Plain mode
            // sends each map entry as its own field, here a single deal_id field.
            if (isEncryption) {
                params.addBodyParameter("content", webUtils.encryption(jsonStr))
            } else {
                for ((key, value) in map.entries) {
                    params.addBodyParameter(key, value)
                }
            }
            x.http().post(
                params,
                object : Callback.CommonCallback<String?> {
                    override fun onSuccess(result: String?) {
                        // The PHPSESSID value is stored under "cookie" only when the URL contains
                        // "login", and the loop stops at the first cookie with that name.
                        if (url!!.contains("login")) { //解析cookie
                            val httpCookies: List<HttpCookie> = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + httpCookies.size)
                            for (httpCookie in httpCookies) {
                                val key = httpCookie.name
                                val value = httpCookie.value
                                if (key == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
                        if (result != null) {
                            // The raw JSON reaches onSuccessJson before any parsing, on success
                            // and failure alike.
                            back!!.onSuccessJson(result)
                        }
                        // The first parse reads only the shared success and message fields. For
                        // example, an unsuccessful reply goes to onFailure with this bean and is
                        // never parsed as IllegalVideoListBean.
                        val bbi = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        when (bbi.isSuccess()) {
                            true -> {
                                val t = GsonUtils.fromJson(result, IllegalVideoListBean::class.java)
                                if (result != null) {
                                    back!!.onSuccess(t)
                                }
                            }
                            false -> back!!.onFailure(bbi)
                        }

                        //判断是否是未登录
                        if (!bbi.isSuccess() && bbi.getMsg().equals("未登录")) {
                            // Skips the redirect when LoginActivity is already on top. NEW_TASK
                            // together with CLEAR_TASK clears the current task, so Back from the
                            // login screen cannot return here.
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(webUtils.TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onError(
                        t: Throwable,
                        b: Boolean,
                    ) {
                        // Transport errors go to onThrowable together with the callback, the URL
                        // and the request JSON, not to back directly.
                        webUtils.onThrowable(back, t, url, jsonStr)
                    }

                    override fun onCancelled(cancelledException: Callback.CancelledException?) {}
                    override fun onFinished() {}
                }
            )
        }
    }

    /**
     * Binds each VideoBean to an item_iiegel_video row: cover image from thum, title through
     * isNullTo, and the time or finished label chosen in convert.
     */
    class IIIegelVideoListAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_iiegel_video) {

        /**
         * Without study_time both tv_time and tv_look are hidden. A finished
         * video shows tv_look; otherwise tv_time shows the progress. Example: study_time 90
         * becomes 90000 ms for getGapTime, followed by "-" and the raw tlen.
         */
        override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
            var ivCOver :ImageView? = helper?.getView(R.id.iv_cover)
            ImagerUtils.getInstance().loadImage(mContext,item?.thum,ivCOver)
            helper?.setText(R.id.tv_title,StringVerifyUtils.isNullTo(item?.title))
            var time : Long = StringVerifyUtils.stringtolong(item?.tlen)
            // A null video_status and a null study_time both lead to the branch that hides both
            // labels.
            var sTime : Long? = item?.video_status?.study_time
            if(sTime != null){
                // Status 1 counts as finished, the same test the click handler uses to block
                // replaying.
                if(item?.video_status?.status == 1){
                    helper?.setGone(R.id.tv_time,false)
                    helper?.setGone(R.id.tv_look,true)
                }else{
                    helper?.setGone(R.id.tv_time,true)
                    helper?.setGone(R.id.tv_look,false)
                    helper?.setText(R.id.tv_time,StringVerifyUtils.getGapTime(sTime * 1000) + "-" + item?.tlen)
                }
            }else{
                helper?.setGone(R.id.tv_time,false)
                helper?.setGone(R.id.tv_look,false)
            }
        }
    }

    /**
     * Each return to this screen, for example back from the watch or exam screen, reloads the list
     * after 500 ms. Handler() posts to the looper of the calling thread, the main thread here.
     */
    override fun onRestart() {
        super.onRestart()
        Handler().postDelayed({
            loadVideoList()
        },500)
    }

    /**
     * The dialog opened here is cancelled only on the no-network path below. The map stays empty,
     * so in plain mode no fields are sent, and in encrypted mode "content" holds the encrypted
     * JSON of an empty map.
     */
    fun loadQuestion(){
        DiaLogUtils.getInstance().show(this@IIIegelVideoListActivity,false)
        WebUtils.getInstance()?.let { webUtils ->
            var map : HashMap<String, String> = HashMap()
            val url = UrlUtils.question_list
            val back: WebUtils.WebCallBack<QuestionListBean> = object : WebUtils.WebCallBack<QuestionListBean> {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                }

                override fun onFailure(failBean: BaseBeanInterface) {
                    super.onFailure(failBean)
                }

                override fun onSuccessJson(json: String) {
                    super.onSuccessJson(json)

                }

                override fun onSuccess(t: QuestionListBean) {
                    // Exam settings are fixed here: deal_id converted to Int, dtime 3600, pass 90
                    // and a title. The questions do not go through the intent.
                    var intent : Intent = Intent(this@IIIegelVideoListActivity,UnifiedExamActivity::class.java)
                    intent.putExtra("deal_id",deal_id.toInt())
                    intent.putExtra("dtime",3600)
                    intent.putExtra("pass",90)
                    intent.putExtra("title","考试")
                    // Questions go into a shared static field, set before startActivity so it is
                    // already filled when UnifiedExamActivity starts.
                    ContextUtil.allJKQuestionSimulate = t.data
                    startActivity(intent)
                }
            }
            val isEncryption = webUtils.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                // The dialog opened at the start of loadQuestion is cancelled here, because no
                // request will be sent.
                DiaLogUtils.getInstance().cancel()
                return@let
            }
            val jsonStr = webUtils.onHashToJson(url, map)
            val params = RequestParams(url)
            params.connectTimeout = webUtils.connectTimeout
            params.readTimeout = webUtils.readTimeout
            params.maxRetryCount = webUtils.maxRetryCount
            if (isEncryption) {
                params.addBodyParameter("content", webUtils.encryption(jsonStr))
            } else {
                for ((key, value) in map.entries) {
                    params.addBodyParameter(key, value)
                }
            }
            x.http().post(
                params,
                object : Callback.CommonCallback<String?> {
                    // Handles the response the same way as loadVideoList, but the typed parse
                    // targets QuestionListBean, and onSuccess starts the exam instead of filling
                    // the list.
                    override fun onSuccess(result: String?) {
                        if (url!!.contains("login")) { //解析cookie
                            val httpCookies: List<HttpCookie> = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + httpCookies.size)
                            for (httpCookie in httpCookies) {
                                val key = httpCookie.name
                                val value = httpCookie.value
                                if (key == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
                        if (result != null) {
                            back!!.onSuccessJson(result)
                        }
                        val bbi = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        when (bbi.isSuccess()) {
                            true -> {
                                val t = GsonUtils.fromJson(result, QuestionListBean::class.java)
                                if (result != null) {
                                    back!!.onSuccess(t)
                                }
                            }
                            false -> back!!.onFailure(bbi)
                        }

                        //判断是否是未登录
                        if (!bbi.isSuccess() && bbi.getMsg().equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(webUtils.TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onError(
                        t: Throwable,
                        b: Boolean,
                    ) {
                        // Transport errors go to onThrowable together with the request JSON, which
                        // here comes from the empty map.
                        webUtils.onThrowable(back, t, url, jsonStr)
                    }

                    override fun onCancelled(cancelledException: Callback.CancelledException?) {}
                    override fun onFinished() {}
                }
            )
        }
    }
}
