/*
 * Base pager adapter for exercise questions. It holds the question list that subclasses turn into
 * one fragment per position, and it keeps a reference to its ViewPager so that nextItem can step
 * to the following question.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean

abstract class BaseExercisePagerAdapter(fm: FragmentManager, viewpager: ViewPager) : FragmentPagerAdapter(fm) {
    var position: Int = 0
    var viewpager: ViewPager? = viewpager
    var exericseBeanList: List<ExerciseBean.Data> = ArrayList()

    fun newExerciseBeanList(beanList: List<ExerciseBean.Data>) {
        exericseBeanList = beanList
        notifyDataSetChanged()
    }

    /**
     * Appends in place, so the current list must be mutable; the initial ArrayList is.
     */
    fun addExerciseBeanList(beanList: List<ExerciseBean.Data>) {
        (exericseBeanList as MutableList<ExerciseBean.Data>).addAll(beanList)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // Remembers the most recently created page.
        this.position = position
        return getItemPositon(position)
    }

    abstract fun getItemPositon(position: Int): Fragment

    // 点击答案之后滚动到下一题
    fun nextItem() {
        // With 5 questions and the current item 4, next is 5, which is not less than 5, so the
        // pager stays on the last question.
        val next = (viewpager?.currentItem ?: return) + 1
        if (next >= exericseBeanList.size) return
        viewpager?.setCurrentItem(next)
    }
}
