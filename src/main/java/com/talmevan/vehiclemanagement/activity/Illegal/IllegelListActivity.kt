/*
 * Shows a paged list of violation records fetched from the server, with pull-to-refresh and
 * load-more. initView sets up the title bar and calls initAdapter, which links the swipe layout to
 * refresh() and the adapter's load-more to loadmore(). Both of these change the shared page
 * counter and then call loaddataToweb. That method posts page and limit through xUtils, checks the
 * JSON, and hands the result to a local callback that replaces or appends the adapter's data,
 * stepping page back when a later page fails. A "未登录" (not logged in) response opens
 * LoginActivity. Each row shows plate, type, address, time, status and a photo that opens a
 * full-size viewer when tapped.
 */
package com.talmevan.vehiclemanagement.activity.Illegal

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.bean.IllegalLogAllBean
import com.talmevan.vehiclemanagement.bean.IllegalLogBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.wanglu.photoviewerlibrary.PhotoViewer
import kotlinx.android.synthetic.main.activity_illegel_list.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x
import java.net.HttpCookie

/**
 * The only state the request callbacks share with refresh and load-more is the page counter and
 * the adapter.
 */
@Suppress("UNCHECKED_CAST")
class IllegelListActivity : BaseKotlinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_illegel_list
    }

    /**
     * Adds a top margin equal to the status bar height so the title bar sits below the status bar,
     * and makes the back button close the screen.
     */
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        initAdapter()
    }

    private fun initAdapter() {
        // A pull-down always restarts from page 1, so the callback replaces the list rather than
        // appending to it.
        swipe_refresh.setOnRefreshListener { refresh();  }
        // The listener is tied to recycler and fires when the list is scrolled to its end while
        // load-more is enabled.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadmore()
            }
        },recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = this.adapter
    }

    /**
     * 1-based index of the last page requested. loadmore raises it before the request, and every
     * failure path for a later page lowers it again.
     */
    var page = 1
    var adapter =IllegelListAdapter()
    /**
     * For example, after page 1 has loaded this requests page 2. If that request fails, page goes
     * back to 1, so the next scroll asks for page 2 again.
     */
    fun loadmore(){
        page++
        loaddataToweb()
    }

    fun refresh(){
        page = 1
        loaddataToweb()
    }

    private fun loaddataToweb() {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = "10"
        // The callbacks compare against the page this request asked for, not against whatever page
        // holds when the response arrives.
        val requestPage = page

        // The spinner also shows during load-more. The callbacks and the no-network path clear it.
        swipe_refresh.isRefreshing=true

        // If getInstance yields null, nothing below runs and no request is sent.
        val webUtils: WebUtils? = WebUtils.getInstance()
        webUtils?.let {
            val url: String = UrlUtils.illegal_log
            // Local callback invoked by the xUtils handler below. It decides between replacing and
            // appending, and controls the load-more footer state.
            val back: WebUtils.WebCallBack<IllegalLogAllBean> = object : WebUtils.WebCallBack<IllegalLogAllBean> {
                override fun onSuccess(result: IllegalLogAllBean) {
                    swipe_refresh.isRefreshing=false
                    if(requestPage==1){
                        adapter?.setNewData(result.data)
                    }else{
                        adapter?.addData(result.data)
                    }
                    // An empty page ends load-more. For example, if page 4 returns 0 items,
                    // loadMoreEnd stops further loadmore calls. A non-empty page re-arms the
                    // footer.
                    if(result.data.size>0) {
                        adapter?.loadMoreComplete()
                    }else{
                        adapter?.loadMoreEnd()
                    }
                }

                // A failure on page 1 only clears the spinner and leaves the list as it was. A
                // failure on page 3 sets page to 2 and shows the footer's retry state.
                override fun onError(ex: Throwable?) {
                    super.onError(ex)
                    swipe_refresh.isRefreshing=false
                    if(requestPage>1) {
                        page = requestPage - 1
                        adapter?.loadMoreFail()
                    }
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                // Reached when the server answers but isSuccess is false. The rollback is the same
                // as in onError.
                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                    swipe_refresh.isRefreshing=false
                    if(requestPage>1) {
                        page = requestPage - 1
                        adapter?.loadMoreFail()
                    }
                }

            }
            // This flag decides whether the body is sent as one encrypted field or as plain form
            // fields.
            val encipherment = it.encipherment
            // With no connection no request is made. The spinner and page are restored here,
            // because no callback will fire.
            if (!NetworkUtils.isConnected()) {
                swipe_refresh.isRefreshing=false
                if (requestPage > 1) {
                    page--
                    adapter?.loadMoreFail()
                }
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON built from url and map is used for the encrypted body and is also
                // passed to onThrowable on error.
                val json = it.onHashToJson(url, map)
                val params: RequestParams = RequestParams(url)
                params.connectTimeout = it.connectTimeout
                params.readTimeout = it.readTimeout
                params.maxRetryCount = it.maxRetryCount
                // When encrypted, the whole map travels as a single "content" field. Otherwise
                // each map entry becomes its own form field.
                if (encipherment) {
                    params.addBodyParameter("content", it.encryption(json as String))
                } else {
                    for (key in map.keys) {
                        params.addBodyParameter(key, map[key].toString())
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(resultUrl: String?) {
                        // Only for URLs containing "login" is the PHPSESSID cookie copied from the
                        // xUtils cookie store into preferences under "cookie". The first match
                        // ends the loop.
                        if (url.contains("login")) {
                            val cookies: List<HttpCookie> = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$url:返回json：$resultUrl")
                        resultUrl?.let {
                            back.onSuccessJson(resultUrl)
                        }
                        // The JSON is parsed twice: first as BaseBeanInterface to read isSuccess
                        // and msg, then, only on success, into the full IllegalLogAllBean.
                        val bbi: BaseBeanInterface = GsonUtils.fromJson(resultUrl, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            val result = GsonUtils.fromJson(resultUrl, IllegalLogAllBean::class.java)
                            resultUrl?.let {
                                back.onSuccess(result)
                            }
                        } else {
                            back.onFailure(bbi)
                        }
                        // On "未登录", login is opened unless it is already on top. NEW_TASK is
                        // required because the activity is started from an application context,
                        // and CLEAR_TASK removes the existing task beneath it.
                        if (!bbi.isSuccess && bbi.msg.equals("未登录")) {
                            val topActivity:Activity? = ActivityUtils.getTopActivity()
                            if(topActivity !is LoginActivity){
                                Log.d(it.TAG,"不是登录页面");
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    // Transport errors are not handled here. WebUtils.onThrowable receives the
                    // callback, url and request JSON.
                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        it.onThrowable(back, ex, url, json)
                    }

                    // Cancel and finish do nothing, so the spinner is cleared only by the callback
                    // paths above.
                    override fun onCancelled(cex: Callback.CancelledException?) {}
                    override fun onFinished() {}
                })
            }
        }
    }
    /**
     * Binds each IllegalLogBean.Data.Illegal to item_iiiegel_layout. As an inner class it can use
     * the activity as the host for the photo viewer.
     */
    inner class IllegelListAdapter :
        BaseQuickAdapter<IllegalLogBean.Data.Illegal, BaseViewHolder>(R.layout.item_iiiegel_layout) {
        override fun convert(helper: BaseViewHolder?, item: IllegalLogBean.Data.Illegal?) {
            helper?.setText(R.id.tv_car_no,StringVerifyUtils.isNullTo(item?.car_no))
            helper?.setText(R.id.tv_title,StringVerifyUtils.isNullTo(item?.illegal_type))
            helper?.setText(R.id.tv_address,StringVerifyUtils.isNullTo(item?.address))
            helper?.setText(R.id.tv_time,StringVerifyUtils.isNullTo(item?.create_time))
            // "-1" maps to 未处理 (unhandled) and "0" to 处理中 (in progress). Any other value,
            // including a null status or item, shows 已处理 (handled).
            val status = if (item?.status=="-1") "未处理" else
                if (item?.status=="0") "处理中" else "已处理"
            helper?.setText(R.id.tv_status,status)
            val ivPhoto = helper?.getView<ImageView>(R.id.iv_photo)
            // img_list is appended to UrlUtils.url to form the full image address. The same
            // address is reused for the viewer.
            ImagerUtils.getInstance().loadImage(mContext,UrlUtils.url+""+item?.img_list,ivPhoto);
            // Tapping the photo opens PhotoViewer from this thumbnail, and the enlarged image is
            // loaded through ImagerUtils as well.
            ivPhoto?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    PhotoViewer.setClickSingleImg("${UrlUtils.url}${item?.img_list}",ivPhoto)
                        .setShowImageViewInterface(object :PhotoViewer.ShowImageViewInterface{
                            override fun show(iv: ImageView, url: String) {
                                ImagerUtils.getInstance().loadImage(mContext,url,iv)
                            }
                        }).start(this@IllegelListActivity as AppCompatActivity)
                }
            })
            val tvType = helper?.getView<TextView>(R.id.tv_violation)//违章类型
            val tvLook = helper?.getView<TextView>(R.id.tv_video)//查看视频
            val tvFault = helper?.getView<TextView>(R.id.tv_fault)//填写错报单
        }
    }
}
