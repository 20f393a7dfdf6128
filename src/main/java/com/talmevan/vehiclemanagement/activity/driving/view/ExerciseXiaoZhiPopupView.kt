/*
 * A full-screen popup that shows one exercise's explanation and correct answer. The constructor
 * stores the activity, anchor and data. findViewById binds explain and answer_right to two
 * TextViews and makes a tap on rl_main close the popup. initPopupWindow creates a MATCH_PARENT
 * PopupWindow, centres it over the anchor's window and reports each dismissal to
 * popupViewDismissListenter.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.base.BasePopupView
import com.talmevan.vehiclemanagement.base.PopupViewDismissListenter

class ExerciseXiaoZhiPopupView(activity: Activity, anchorView: View, exerciseBean: ExerciseBean.Data) :  BasePopupView(activity){

    lateinit var anchorView: View

    lateinit var exerciseBean: ExerciseBean.Data

    /**
     * When this is null, dismissals go unreported; it is read at dismiss time, so it can be set
     * after the popup is shown.
     */
    var popupViewDismissListenter : PopupViewDismissListenter? = null  // 可以获取当前的pop的关闭事件
    
    init {
        this.activity = activity
        this.anchorView = anchorView
        this.exerciseBean = exerciseBean
    }

    /**
     * 加载上的控件
     *
     */
    override fun findViewById(view: View) {


        // rl_main is the root container, so a tap anywhere on the popup's background closes it.
        view.findViewById<RelativeLayout>(R.id.rl_main).setOnClickListener { dismiss() }
        var tvAsk = view.findViewById<TextView>(R.id.tv_skillt)
        var tvAnser = view.findViewById<TextView>(R.id.tv_answer)
        tvAsk.setText(exerciseBean.explain)
        tvAnser.setText(exerciseBean.answer_right)
    }

    /**
     * 初始化 popupview
     */
    override fun initPopupWindow(view: View) {
        mPopupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mPopupWindow!!.apply {
            // With Gravity.CENTER and zero offsets, the anchor only supplies the window to attach
            // to, not a position.
            showAtLocation(anchorView, Gravity.CENTER, 0, 0)
            // This is registered after showing, which still works because it is needed only when
            // the popup later closes.
            setOnDismissListener {
                popupViewDismissListenter?.onDismissListenter()
            }
        }
    }

    /**
     * 设置 PopuupView 的外层view
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_exercise_xiaozhi
    }


}
