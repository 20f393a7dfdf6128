/*
 * Hosts a swipeable question pager: the question list passed in the intent seeds the adapter, and
 * more batches of LIMIT questions are requested through the subclass's getExerciseQuestions when
 * the user reaches one set page. A segment tab switches between two modes by storing PATTERN1 or
 * PATTERN2 in the companion's shared pattern and posting the same string on the default EventBus.
 * The companion's subject and pattern are shared by every instance. initView fixes the call order:
 * the adapter must exist before questions load, and classify_id and childdata must be read before
 * the first fetch check and the swipe limit.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise

import android.support.v4.view.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.BaseExercisePagerAdapter
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_exercise.*
import org.greenrobot.eventbus.EventBus

abstract class BaseExerciseActivity : BaseKotlinActivity() {
    companion object {
         const val PATTERN1 = "100"
         const val PATTERN2 = "200"

        val LIMIT = 50;

        var subject = "科目一"
        var pattern = PATTERN1
    }

    protected lateinit var adapter: BaseExercisePagerAdapter

    /**
     * Next page number to request; the intent's list is loaded first, so the first request asks
     * for page 2.
     */
    var page = 2
    /**
     * Cleared once a short page arrives; after that ifGetExercise returns at once and no more
     * pages are requested.
     */
    var isLoadData: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.activity_exercise
    }

    var classify_id: String? = null
    var finallySubmitIndexes: Int=0
    var childdata: DriviingListBean.Data.ChildCount.ChildDataCount? = null
    var isDone: Boolean = false

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(rl_title)
        iv_back.setOnClickListener {
            finish()
        }
        // Must run first: initViewpager assigns the lateinit adapter that loadQuestion and
        // ifGetExercise use.
        initAdapter()
        initListenter()
        loadQuestion(intentGetQuestion())
        getClassifyId(intentGetQuestion())
        getRightWrongQuestion()
        initDone()
        ifGetExercise(1)
        initNum()
    }
    fun getRightWrongQuestion()  {
            childdata = intent?.getSerializableExtra("childata") as DriviingListBean.Data.ChildCount.ChildDataCount?
    }

    fun initDone() {
        isDone = intent?.getBooleanExtra("isdone", false)!!
    }

    fun initAdapter() {
        initTab()
        initViewpager()
    }

    fun initTab() {
        seg_tab.setTabData(arrayOf("刷题模式", "记忆模式"))
    }

    fun initListenter() {
        viewpagerListenter()
        tabListenter()
    }

    fun viewpagerListenter() {
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                LogUtils.d("分页：" + position)
                // ViewPager positions are 0-based, while ifGetExercise and isSlide take 1-based
                // page numbers.
                ifGetExercise(position + 1)
                isSlide(position+1);
            }
        })
    }
    private fun initNum(){
        isSlide(if(!childdata?.num.isNullOrBlank()) Integer.parseInt(childdata?.num) else 1)
    }
    private fun isSlide(num:Int){
        // Blocks one swipe direction once num reaches question_count, taken as 1 when blank: with
        // question_count "10", pages 10 and later call setCanGoLeft(false).
        if(num >= if(!childdata?.question_count.isNullOrBlank()) Integer.parseInt(childdata?.question_count) else 1){
            viewpager.setCanGoLeft(false)
        }else{
            viewpager.setCanGoLeft(true)
        }
    }

    fun tabListenter() {
        seg_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    pattern = PATTERN1
                    EventBus.getDefault().post(PATTERN1)
                } else if (position == 1) {
                    pattern = PATTERN2
                    EventBus.getDefault().post(PATTERN2)
                }
            }
        })
    }

    public fun ifGetExercise(position: Int) {
        if (!isLoadData) {
            return
        }
        // Fires only on an exact match: with 100 questions loaded, 100 - 49 = 51, so reaching page
        // 51 requests the next LIMIT; with exactly 50 loaded, the initial ifGetExercise(1) fetches
        // at once.
        if (adapter.count - (LIMIT - 1) == position) {
            classify_id?.let {
                getExerciseQuestions(it, LIMIT)
            }
        }
    }

    abstract fun getExerciseQuestions(classify_id: String, limit: Int)

    abstract fun initViewpager()

    public fun intentGetQuestion(): ArrayList<ExerciseBean.Data> {
        return intent.getSerializableExtra("exerciseList") as ArrayList<ExerciseBean.Data>
    }

    public fun getClassifyId(list: ArrayList<ExerciseBean.Data>) {
        // Only the first item's classify_id is taken; an empty list leaves classify_id null, so no
        // further pages are ever requested.
        for (i in 0..(list.size - 1)) {
            classify_id = list[i].classify_id
            break
        }
    }

    public fun loadQuestion(exerciseList: ArrayList<ExerciseBean.Data>) {
        adapter.newExerciseBeanList(exerciseList)
    }

    public fun loadMoreQuestion(exerciseList: ArrayList<ExerciseBean.Data>) {
        adapter.addExerciseBeanList(exerciseList)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the shared default mode so the next screen starts with PATTERN1; subject is
        // left unchanged.
        pattern = PATTERN1
    }
}
