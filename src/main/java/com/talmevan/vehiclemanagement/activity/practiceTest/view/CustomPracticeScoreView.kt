/*
 * Displays a practice-test score and colours both the score and the tv_fen label according to
 * whether the score reaches the pass mark.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

/**
 * 展示分数
 * @ClassName CustomPracticeScoreView
 */
class CustomPracticeScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0):BaseControlView(context,attrs,defStyleAttr) {

    /**
     * The pass mark: scores at or above it are shown in purple, and scores below it in red2.
     */
    val PASS=90
    override fun getLayoutView(): Int {
        return R.layout.layout_practice_score
    }

    override fun initAttrs(attrs: AttributeSet?) {
    }

    override fun initView() {
    }


    fun setScore(score:String){
        findViewById<TextView>(R.id.tv_socre).text=score
        // The text is set before the score is parsed, so a non-numeric score such as "9.5" is
        // still displayed, but it then throws NumberFormatException and the colour is not updated.
        isScoreColor(score.toInt())
    }

    fun isScoreColor(score:Int){
        // For example, a score of 90 gives purple and 89 gives red2.
        if (score>=PASS) scorePurpleColor()
        else scoreRedColor()
    }

    fun scorePurpleColor(){
        findViewById<TextView>(R.id.tv_socre).setTextColor(resources.getColor(
            R.color.purple
        ))
        findViewById<TextView>(R.id.tv_fen).setTextColor(resources.getColor(
            R.color.purple
        ))
    }

    fun scoreRedColor(){
        findViewById<TextView>(R.id.tv_socre).setTextColor(resources.getColor(
            R.color.red2
        ))
        findViewById<TextView>(R.id.tv_fen).setTextColor(resources.getColor(
            R.color.red2
        ))
    }
}
