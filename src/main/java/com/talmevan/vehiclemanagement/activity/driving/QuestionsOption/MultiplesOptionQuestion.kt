/*
 * Handles a question with more than one correct option: clicks toggle letters in currentanswer,
 * and a confirm button appended under the options submits them. Submit draws every correct option
 * as right, marks each chosen letter outside the inherited rightOption as wrong, hides the button,
 * and reports the verdict through the inherited result methods. initOptionAll clears the selection
 * and shows the button again for a retry.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView
import com.talmevan.vehiclemanagement.activity.driving.view.ControlOptionView

// 多项选择题
// 多项选择题，可能会选中1，2，3，4项，也可能选中多项
class MultiplesOptionQuestion: QuestionsType(){
    /**
     * Chosen option letters in click order, for example "DA" after clicking D and then A.
     */
    var currentanswer = ""
    var check = true
    var btn: ControlDrivingTestBtnView? = null

    override fun initQuesetionOption(view: ViewGroup, rightOption: String, optionContentArray: Array<String>, activity: Activity, questionsOption: QuesetionsResult) {
        currentanswer = ""
        initView(view, rightOption, optionContentArray, activity, questionsOption)
        addConfirmBtn(view, activity)
    }

    override fun clickOption(optionView: ControlOptionView, rightOption: String) {
        multiplesOptionClick(optionView, rightOption)
    }



    // 多选题点击选项：已选则取消，未选则选中
    fun multiplesOptionClick(optionView: ControlOptionView, rightOption: String){
        if(!isClickOption){
            return
        }
        val xuan : String = optionView.getXuan()
        // A letter already present is removed and its highlight reset, so a second click on the
        // same option undoes the first.
        if(currentanswer.contains(xuan)){
            optionView.initXuan()
            currentanswer = currentanswer.replace(xuan, "")
        }else{
            optionView.selectXuan()
            currentanswer += xuan
            LogUtils.d("当前选择的答案：${currentanswer}")
        }
    }

    fun addConfirmBtn(view: ViewGroup, activity: Activity){
        btn = ControlDrivingTestBtnView(activity, null, 0)

        btn?.setText("确定")
        btn?.setOnClickListener{ submit() }
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = ConvertUtils.dp2px(14f)
        btn?.layoutParams = params

        view.addView(btn)
    }

    // 提交用户操作
    fun submit(){
        // An empty selection is rejected before anything is drawn or reported.
        if(currentanswer.isBlank()){
            ToastUtils.showShort("请选择答案")
            return
        }

        drawViewAndReturnResult(currentanswer)
        // Runs after drawViewAndReturnResult because that call recomputes check.
        returnResult(check, currentanswer)
    }

    // 显示和隐藏按钮
    fun hideSubmitBtn(){
        btn?.visibility = View.GONE
    }
    fun showSubmitBtn(){
        btn?.visibility = View.VISIBLE
    }


    override fun drawViewAndReturnResult(userOption: String) {
        if (userOption.isBlank()) return
        banClickOption() // 禁止点击
        rightOption.forEach {
            // 标识正确的答案
            drawView(true, it.toString())
        }
        check = true


        userOption.forEach {
            // With right "ABD" and user "AD", the lengths differ, so check is false even though no
            // letter is marked wrong. With user "ABC", C is not in the right set, so C is drawn
            // wrong and check is false.
            if(userOption.length!=rightOption.length){
                check = false
            }
            if(!rightOption.contains(it)){
                drawView(false, it.toString())
                check = false
            }
        }

        hideSubmitBtn() // 隐藏提交按钮
        returnResultView(check, userOption)
    }

    override fun showRightOption() {
        super.showRightOption()
        hideSubmitBtn()
    }

    override fun initOptionAll() {
        super.initOptionAll()
        currentanswer = ""
        showSubmitBtn()
    }

}
