/*
 * Shows a RecyclerView list of question categories under a header whose buttons open wrong-answer
 * practice or a practice test. The init block stores the activity and list, then inflates the
 * header and hands it to the library's header slot. Each row's convert first calls the viewConvert
 * hook. It then fills the title, the total count and a done count that starts at "0" and is
 * replaced when DataUtils returns a number. Subclasses customise the adapter through initViewHead
 * and viewConvert.
 */
package com.talmevan.vehiclemanagement.activity.driving.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.ExerciseActivity
import com.talmevan.vehiclemanagement.activity.driving.utils.DataUtils
import com.talmevan.vehiclemanagement.activity.driving.view.DrivingHeadView
import com.talmevan.vehiclemanagement.activity.driving.view.DrivingItemView
import com.talmevan.vehiclemanagement.activity.driving.wrong.WrongExerciseActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.PracticeTestUtils

open class DrivingIndexAdapter(activity : Activity,recyclerView: RecyclerView)
    : BaseQuickAdapter<DriviingListBean.Data.ChildCount, BaseViewHolder>(R.layout.item_driving_list) {

    lateinit var activity: Activity

    lateinit var  recycler: RecyclerView

    var headView : DrivingHeadView? = null

    /**
     * Kotlin runs init blocks and property initializers in declaration order. recycler must be set
     * before setHeadView. Subclass
     * initViewHead overrides also run here, before the subclass is constructed.
     */
    init {
        this.activity = activity
        this.recycler = recyclerView
        setHeadView()
    }


    fun setHeadView(){
        val inflater = LayoutInflater.from(activity)
        // Inflated with the list's parent for layout params but not attached; the cast throws
        // ClassCastException if that parent is not a ViewGroup.
        val view = inflater.inflate(R.layout.item_driving_head, recycler.parent as ViewGroup,false)
        // initViewHead runs before setHeaderView, so overrides finish configuring the header
        // before it is added.
        initViewHead(view)
        setHeaderView(view)

    }


    override fun convert(helper: BaseViewHolder?, item: DriviingListBean.Data.ChildCount?) {

        viewConvert(helper,item)
        val div = helper?.getView<DrivingItemView>(R.id.div)
        if ( item?.name != null && div != null)
            div.setTitleContent(item?.name!!)

        if ( item?.question_count != null && div != null)
            div.setPageAllContent(item?.question_count!!)

        // Reset to "0" on every bind because row views are reused, then overwritten below when a
        // count exists.
        div?.setPageContent("0")

        val wrongRightNum = DataUtils.getWrongRightNum(item)
        if (wrongRightNum?.num != null && div != null){
            div.setPageContent(wrongRightNum?.num!!)
        }

    }

    open fun initViewHead(view : View){

        // The !! throws if the inflated header has no R.id.dhv view.
        headView = view.findViewById(R.id.dhv)!!

        headView?.setOnClick(object : DrivingHeadView.DrivingClick {
            override fun errerOnclickListenter() {
                activity.startActivity(Intent(activity,WrongExerciseActivity::class.java))
            }

            override fun testOnclickListenter() {
                PracticeTestUtils.getInstance().isStartPracticeTest(activity)

            }

        })



    }


    /**
     * Empty hook, called at the start of every convert before the standard fields are filled.
     */
    open fun viewConvert(helper: BaseViewHolder?, item: DriviingListBean.Data.ChildCount?){

    }

    fun skipExercise(){
        activity.startActivity(Intent(activity,ExerciseActivity::class.java))
    }
}
