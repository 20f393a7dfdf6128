/*
 * Builds a set of clickable option views for one quiz question and grades the user's pick against
 * a stored answer string. initView must run first: it stores the answer, rebuilds optionViewList,
 * sets the result callback and wires every view's click to the subclass's clickOption. A pick that
 * reaches defaultClickOption goes through drawViewAndReturnResult, which locks clicking, marks the
 * chosen view and reports the result view. returnResult then reports the right or wrong outcome to
 * the same callback. isClickOption is the shared lock; initOptionAll or canClickOption release it
 * for the next attempt.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

import android.app.Activity
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.talmevan.vehiclemanagement.activity.driving.view.ControlOptionView

abstract class QuestionsType{

    /**
     * Letter keys that letterToNum maps to view positions 0 to 3.
     */
    companion object {
        val A = "A"
        val B = "B"
        val C = "C"
        val D = "D"
    }

    var optionViewList : MutableList<ControlOptionView> = mutableListOf()
    var rightOptionViewList : MutableList<ControlOptionView> = mutableListOf()

    /**
     * Answer letters, one character per option; isRight compares the whole string, while
     * showRightOption and hideoRightOption read it letter by letter.
     */
    var rightOption = ""
    private var questionsOption : QuesetionsResult? = null

    /**
     * Click lock that turns false once a pick has been drawn, so defaultClickOption ignores later
     * taps until canClickOption or initOptionAll runs.
     */
    var isClickOption = true

    /**
     * The rightOption parameter is not read here; grading uses the field set by initView.
     */
    fun defaultClickOption(optionView: ControlOptionView,rightOption : String){

        if (!isClickOption) return

        drawViewAndReturnResult(optionView.xuan)
        returnResult(isRight(optionView.xuan),optionView.xuan)

    }

    open fun showRightOption(){
        // For rightOption "AC", this marks the views at positions 0 and 2 as right.
        for (c in rightOption){
            letterByView(c.toString())?.isRight(true)
        }

    }

    /**
     * 隐藏正确答案
     * */
    fun hideoRightOption(){
        for (c in rightOption){
            letterByView(c.toString())?.initXuan()
        }
    }

    abstract  fun initQuesetionOption(view : ViewGroup,
                                                rightOption : String,
                                                optionContentArray: Array<String>,
                                                activity: Activity,
                                      questionsOption: QuesetionsResult)

    abstract  fun clickOption(optionView: ControlOptionView,rightOption : String)

    /**
     * Locks clicking before drawing, so only one pick per question is drawn until the lock is
     * released.
     */
    open fun drawViewAndReturnResult(userOption : String ){

        if (userOption.isBlank()) return

        banClickOption()

        drawView(isRight(userOption),userOption)
        returnResultView(isRight(userOption),userOption)


    }

    /**
     * 判断答案是否正确
     * */
    protected fun isRight(userOption: String):Boolean{

        if (userOption.isBlank()) return false

        // Exact whole-string match: with rightOption "AB", the pick "A" counts as wrong.
        when (userOption) {
            rightOption -> return true
            else -> return false
        }

    }

    /**
     * 绘制试图
     * */
    protected fun drawView(isRight : Boolean, userOption: String){
        when(isRight){
            true -> letterByView(userOption)?.isRight(true)
            else -> letterByView(userOption)?.isRight(false)
        }
    }

    /**
     * 返回结果
     * */
    protected fun returnResult(isRight: Boolean , userOption: String ){
        when(isRight){
            true -> onRightQuesetion(rightOption,userOption)
            else -> onWrongQuesetion(rightOption,userOption)
        }
    }

    /**
     * 返回结果视图
     * */
    protected fun returnResultView(isRight : Boolean , userOption: String ){
        getQuestionsOption()?.onQuesetionsResultView(isRight)
    }


    /**
     * 回调答案正确
     * */
    protected fun onRightQuesetion(rightOption: String ,option: String){
        getQuestionsOption()?.onQuesetionsResult(rightOption,option,true)
    }

    /**
     * 回调答案错误
     * */
    protected fun onWrongQuesetion(rightOption: String ,option: String){
        getQuestionsOption()?.onQuesetionsResult(rightOption,option,false)
    }


    /**
     * Any string other than A to D also yields 0, so it resolves to the first view.
     */
    fun letterToNum(l: String): Int {
        var num = 0
        when (l) {
            A -> num = 0
            B -> num = 1
            C -> num = 2
            D -> num = 3
        }
        return num
    }

    /**
     * Returns null only while no views exist; otherwise it indexes optionViewList by letterToNum.
     */
    fun letterByView(letter: String): ControlOptionView? {
        if (optionViewList.size > 0) {
            return optionViewList[letterToNum(letter)]
        }else
            return null
    }


    /**
     * Resets each view and unlocks clicking; with no views, the lock is left as it is.
     */
    open fun initOptionAll(){

        if (optionViewList.size > 0) {

            for (view in optionViewList){
                view.initXuan()
            }

            canClickOption()
        }

    }


    fun initView(view : ViewGroup,
                            rightOption : String,
                            optionContentArray: Array<String>,
                            activity: Activity,
                                       questionsOption: QuesetionsResult){


        // Stored before any listener exists, so clicks graded through the field see this
        // question's answer.
        this.rightOption = rightOption
        optionViewList = mutableListOf()
        setQuestionsOption(questionsOption)
        rightOptionViewList = mutableListOf()

        //防止重复添加
        view.removeAllViews()
        //初始化view
        for (i in 0 .. optionContentArray.size-1){

            val optionView = ControlOptionView(activity)
            // Each view gets its position i, the same index letterToNum returns for its letter.
            optionView.setOptionImg(i)
            LogUtils.d( "选项：$i")

            optionView.setImgText(optionContentArray[i])
            // The listener captures this call's rightOption and passes it on to the subclass's
            // clickOption.
            optionView.setOnClickListener {
                clickOption(optionView,rightOption)
            }

            optionViewList.add(optionView)
            view.addView(optionView)

        }

    }

    fun banClickOption(){
        isClickOption = false
    }

    fun canClickOption(){
        isClickOption = true
    }

    fun getQuestionsOption(): QuesetionsResult? {
        return questionsOption
    }

    fun setQuestionsOption(value: QuesetionsResult?) {
        questionsOption = value
    }
}
