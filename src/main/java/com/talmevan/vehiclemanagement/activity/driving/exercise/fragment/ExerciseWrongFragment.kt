/*
 * Question page on the same base class. On view setup it calls setDone(true) and puts the collect
 * control into add mode. On an answer it runs the base handling first, then stores the option and
 * submits the result. The result view always shows the analysis.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise.fragment

import android.view.View
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.BaseExercisePagerAdapter
import com.talmevan.vehiclemanagement.activity.driving.view.ControlCollectView

class ExerciseWrongFragment:BaseExerciseFragment {

    constructor(data: ExerciseBean.Data, position:Int, adapter: BaseExercisePagerAdapter):super(data,position, adapter)
    constructor():super()

    override fun initView(view: View?)
    {
        super.initView(view)
        setDone(true)
        showAddCollectView()
    }

    /**
     * 显示加入收藏
     */
    fun showAddCollectView()
    {
        // view!! throws if the fragment has no view yet, so this is only safe to call from
        // initView or later.
        val collectView=view!!.findViewById<ControlCollectView>(R.id.collect_view)
        collectView.addCollect()
    }

    /**
     * Unlike ExerciseIntoFragment, the super call comes before saving and submitting.
     */
    override fun onQuesetionsResult(rightOption: String, option: String, result: Boolean) {
        super.onQuesetionsResult(rightOption, option, result)
        saveUserOption(option)
        disposeSubmitQuesetion(result)
    }

    override fun onQuesetionsResultView(result: Boolean) {
        showAnalysis()
    }
}
