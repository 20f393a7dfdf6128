/*
 * Handles answers on an exercise question page. When a choice is reported, it stores the user's
 * option and submits the result, then runs the base class handling. The result view shows the
 * analysis whether the answer was right or wrong.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise.fragment

import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.ExercisePagerAdapter

class ExerciseIntoFragment:BaseExerciseFragment{

    constructor(data:ExerciseBean.Data, position:Int, exercisePagerAdapter:ExercisePagerAdapter):super(data,position,exercisePagerAdapter)
    constructor():super()


    /**
     * Saving and submitting come before the super call, so the base handling runs after both are
     * done.
     */
    override fun onQuesetionsResult(rightOption: String, option: String, result: Boolean) {
        saveUserOption(option)
        disposeSubmitQuesetion(result)
        super.onQuesetionsResult(rightOption, option, result)
    }

    override fun onQuesetionsResultView(result: Boolean) {
        showAnalysis()
    }
}
