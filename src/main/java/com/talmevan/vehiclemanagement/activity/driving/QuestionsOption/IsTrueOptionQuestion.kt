/*
 * Handles a true-or-false question by passing setup and clicks straight to the shared
 * QuestionsType helpers, so one click settles the answer through defaultClickOption without any
 * confirm button.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

import android.app.Activity
import android.view.ViewGroup

import com.talmevan.vehiclemanagement.activity.driving.view.ControlOptionView

/**
 * 判断题
 */
class IsTrueOptionQuestion: QuestionsType(){
    override fun initQuesetionOption(view: ViewGroup, rightOption: String, optionContentArray: Array<String>, activity: Activity, questionsOption: QuesetionsResult) {
        initView(view, rightOption,  optionContentArray,  activity, questionsOption)
    }

    override fun clickOption(optionView : ControlOptionView, rightOption : String) {
        defaultClickOption(optionView, rightOption)
    }


}
