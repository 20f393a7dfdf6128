/*
 * Handles a single-answer question the same way as the true-or-false type: setup goes to initView
 * and each click to defaultClickOption, with no confirm button or stored selection.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

import android.app.Activity
import android.view.ViewGroup

import com.talmevan.vehiclemanagement.activity.driving.view.ControlOptionView

// 单选题选项
class MultipleOptionQuestion: QuestionsType() {

    override fun initQuesetionOption(view: ViewGroup, rightOption: String, optionContentArray: Array<String>, activity: Activity, questionsOption: QuesetionsResult) {
        initView(view, rightOption,  optionContentArray,  activity, questionsOption)

    }

    override fun clickOption(optionView: ControlOptionView, rightOption: String) {
        defaultClickOption(optionView, rightOption)
    }



}
