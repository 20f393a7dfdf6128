/*
 * A header bar for driving-exercise screens. It forwards taps on two rows to a DrivingClick
 * callback, and its setters write progress, the current and total counts, and a title into views
 * of layout_driving_head. The click handlers read drivingClick when a tap happens, so a callback
 * assigned after initView still receives taps, and taps made before one is set do nothing.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView
import com.talmevan.vehiclemanagement.view.ProgressView

class DrivingHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {


    /**
     * Null until setOnClick or a direct assignment supplies a callback; the click lambdas check it
     * on every tap.
     */
    var drivingClick : DrivingClick? = null

    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_my_eror).setOnClickListener {
            drivingClick?.errerOnclickListenter()
        }
        findViewById<LinearLayout>(R.id.ll_my_test).setOnClickListener {
            drivingClick?.testOnclickListenter()
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.layout_driving_head
    }

    /**
     * Looks the ProgressView up again on each call rather than caching it.
     */
    fun setProgress(pro : Int) {
        LogUtils.d("progress：" + findViewById<ProgressView>(R.id.progress))
        findViewById<ProgressView>(R.id.progress).setProgress(pro)
    }

    /**
     * Appends the "题" suffix, so passing "3" shows "3题"; setPageAll formats the total the same
     * way.
     */
    fun setPage(content : String) {
        findViewById<TextView>(R.id.tv_page).apply {
            setText(content + "题")
        }
    }

    fun setPageAll(content : String) {
        findViewById<TextView>(R.id.tv_all_page).apply {
            setText(content + "题")
        }
    }

    fun setTitle(content : String) {
        findViewById<TextView>(R.id.tv_title).apply {
            setText(content)
        }
    }

    /**
     * No custom XML attributes are read, so attrs is ignored.
     */
    override fun initAttrs(attrs: AttributeSet?) {

    }

    fun setOnClick(drivingClick: DrivingClick){
        this.drivingClick = drivingClick
    }

    interface DrivingClick {
        fun errerOnclickListenter()

        fun testOnclickListenter()
    }

}
