/*
 * Loads one car's violation log for a status chosen by the subclass and shows it as a two-level
 * expandable list, with record headers that expand into their individual violations. initView
 * reads the "bean" extra into dataBean, builds the adapter, hooks up pull-to-refresh and loads.
 * onResume and each pull also reload. The response handler attaches each record's illegal_list as
 * sub-items and then replaces the adapter data. Subclasses supply the status and the header
 * layout, and override the click hooks that header buttons call.
 */
package com.soltelio.intelligenttrafficjj.fragment.violation

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinFragment
import com.talmevan.vehiclemanagement.bean.IllegalLogBean
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.wanglu.photoviewerlibrary.PhotoViewer

import kotlinx.android.synthetic.main.fragment_violation1.*

abstract class BaseViolationFragment : BaseKotlinFragment() {

    // Supplies car_no for every request. It stays null when the host intent carries no "bean"
    // extra.
    var dataBean: GetinfoBean.DataBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_violation1
    }

    override fun initView(view: View?) {

        activity?.intent?.getSerializableExtra("bean")
        recycler.layoutManager = LinearLayoutManager(context)

        // The adapter starts empty and must exist before loadData runs, because onSuccess writes
        // into it.
        adapter = ViolationAdapter(ArrayList())
        recycler.adapter = adapter
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
        }

        // The cast targets a nullable type, so a missing extra yields null. An extra of another
        // type throws ClassCastException.
        dataBean = activity?.intent?.getSerializableExtra("bean") as GetinfoBean.DataBean?

        initRefresh()

        loadData()
    }

    /**
     * 点击事件回调
     */
    open fun itemClickListener(baseQuickAdapter: BaseQuickAdapter<IllegalLogBean.Data, BaseViewHolder>, view: View, position: Int) {


    }
    /**
     * 点击违章回调
     */
    open fun onViolationClick(bean: IllegalLogBean.Data?) {
    }


    open fun clickFineListenter(bean: IllegalLogBean.Data?) {
    }

    /**
     * 点击视频
     */
    open fun clickVideoListener(bean: IllegalLogBean.Data?) {
    }

    /**
     * 刷新
     */
    fun initRefresh() {
        // A pull sends the same request as the initial load, with the same status and car_no.
        swipe_refresh.setOnRefreshListener {
            //请求数据
            loadData()
        }
    }

    override fun onFragmentShow() {
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        val map = HashMap<String, String>()
        map["status"] = getStatus()
        // If dataBean or car_no is null, toString() on the null gives the literal text "null", and
        // that text is what gets posted.
        map["car_no"] = dataBean?.car_no.toString()
        // The spinner is shown only when a network is connected. Offline, the post is still
        // attempted but no spinner appears.
        swipe_refresh.isRefreshing = NetworkUtils.isConnected()
        WebUtils.getInstance()?.post(map, UrlUtils.get_illegal_log, object : WebUtils.WebCallBack<IllegalLogBean> {
            override fun onSuccess(data: IllegalLogBean) {

                // The spinner is cleared here, in onFailure and in onError.
                if (this@BaseViolationFragment.view == null) return
                swipe_refresh.isRefreshing = false

                // Adding every illegal entry as a sub-item of its record gives expand(pos) the
                // child rows to insert below that header.
                data.data.forEach {
                    it.illegal_list.forEach { illegal ->
                        it.addSubItem(illegal)
                    }
                }
                // The whole list is replaced, so any headers that were expanded come back
                // collapsed after each reload.
                adapter?.setNewData(data.data)
            }

            override fun onFailure(t: BaseBeanInterface) {
                super.onFailure(t)
                // The callback can arrive after the fragment's view is destroyed. The synthetic
                // swipe_refresh lookup needs the view, so the method returns early when it is
                // gone.
                if (this@BaseViolationFragment.view == null) return
                swipe_refresh.isRefreshing = false
            }

            override fun onSuccessJson(json: String) {
                super.onSuccessJson(json)
            }

            override fun onError(ex: Throwable?) {
                super.onError(ex)

                if (this@BaseViolationFragment.view == null) return
                swipe_refresh.isRefreshing = false
            }
        })

    }

    var adapter: ViolationAdapter? = null


    // Sent as the "status" request parameter, which picks which violation records this tab shows.
    abstract fun getStatus():String
    // The layout resource for header rows (TYPE_LEVEL_0). Child rows always use
    // item_violation_layout.
    abstract fun layout() :Int
    inner class ViolationAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        var actvity: Activity? = null

        init {
            // Because each view type is tied to one layout here, convert can cast items by view
            // type. An entity whose type doesn't match its class would fail the cast.
            addItemType(IllegalLogBean.TYPE_LEVEL_0, layout())
            addItemType(IllegalLogBean.TYPE_LEVEL_1, R.layout.item_violation_layout)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

            when (helper?.itemViewType) {
                IllegalLogBean.TYPE_LEVEL_0 -> {

                    titleConvert(helper, item as IllegalLogBean.Data?)
                }
                IllegalLogBean.TYPE_LEVEL_1 -> {

                    contentConvert(helper, item as IllegalLogBean.Data.Illegal?)
                }
            }
        }

        fun titleConvert(helper: BaseViewHolder?, item: IllegalLogBean.Data?) {

            helper?.itemView?.setOnClickListener {
                LogUtils.d("测试----")
                // The position is read at click time, not bind time, because expanding shifts
                // rows. For example, if the header at 0 expands three children, the next header
                // moves from 1 to 4.
                val pos = helper.adapterPosition
                if (item != null) {
                    if (item.isExpanded) {
                        collapse(pos)
                    } else {

                        expand(pos)
                    }
                }
            }
            // item!! throws on a null header. The row shows deal_name, falling back to user_name
            // when deal_name is blank.
            if (item!!.deal_name.isNullOrBlank()) {
                helper?.setText(R.id.tv_name, StringVerifyUtils.isNullTo(item.user_name))
            } else {

                helper?.setText(R.id.tv_name, StringVerifyUtils.isNullTo(item.deal_name))
            }
            helper?.setText(R.id.tv_time, StringVerifyUtils.isNullTo(item.create_time))
            val tv_violation = helper?.getView<TextView>(R.id.tv_violation)
            val tv_video = helper?.getView<TextView>(R.id.tv_video)
            val tv_fine_pay = helper?.getView<TextView>(R.id.tv_fine_pay)
            // A "study" record shows the video button. Any other deal_type shows the fine-payment
            // button instead.
            if (item.deal_type == "study") {

                tv_video?.visibility = View.VISIBLE
                tv_fine_pay?.visibility = View.GONE
            } else {
                tv_video?.visibility = View.GONE
                tv_fine_pay?.visibility = View.VISIBLE
            }
            tv_violation?.setOnClickListener {
                // The elvis operator binds tighter than <=, so this reads (size ?: 0) <= 0. Clicks
                // are ignored when illegal_list is null or empty.
                if (item.illegal_list?.size ?: 0 <= 0) return@setOnClickListener
                onViolationClick(item)
            }

            tv_video?.setOnClickListener {
                if (item.illegal_list?.size ?: 0 <= 0) return@setOnClickListener
                clickVideoListener(item)
            }
            tv_fine_pay?.setOnClickListener {
                if (item.illegal_list?.size ?: 0 <= 0) return@setOnClickListener
                clickFineListenter(item)
            }
        }

        /**
         * Binds one violation row: the image, type, address and time.
         */
        fun contentConvert(helper: BaseViewHolder?, bean: IllegalLogBean.Data.Illegal?) {
            val item = helper?.itemView
            val tv_title = item?.findViewById<TextView>(R.id.tv_title)
            val tv_address = item?.findViewById<TextView>(R.id.tv_address)
            val tv_time = item?.findViewById<TextView>(R.id.tv_time)
            val iv_photo = item?.findViewById<ImageView>(R.id.iv_photo)
            // img_list is appended to the base URL as a single path string.
            ImagerUtils.getInstance().loadImage(mContext, UrlUtils.url + bean?.img_list, iv_photo)
            tv_title?.text = bean?.illegal_type
            tv_address?.text = bean?.address
            tv_time?.text = bean?.create_time
            iv_photo?.setOnClickListener {
                // Tapping opens a full-screen viewer on the same URL. The viewer loads its image
                // through ImagerUtils via this interface and needs the host activity to start.
                PhotoViewer.setClickSingleImg(UrlUtils.url + bean?.img_list, iv_photo).setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                    override fun show(iv: ImageView, url: String) {
                        ImagerUtils.getInstance().loadImage(mContext, url, iv)
                    }
                }).start(getAppActivity())

            }
        }


    }

    // Throws if the fragment is detached (activity is null) or if its host is not a
    // BaseKotlinActivity.
    fun getAppActivity(): BaseKotlinActivity {
        return activity as BaseKotlinActivity
    }
}
