/*
 * Pager adapter with one ExerciseWrongFragment per wrong-answer question. Each fragment gets its
 * question, its index and this adapter, and the page count is the list size.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager

import com.talmevan.vehiclemanagement.activity.driving.exercise.fragment.ExerciseWrongFragment

class ExerciseWrongPagerAdapter(fm: FragmentManager, viewpager: ViewPager) : BaseExercisePagerAdapter(fm, viewpager) {
    override fun getItemPositon(position: Int): Fragment {
        return ExerciseWrongFragment(exericseBeanList[position], position, this)
    }

    override fun getCount(): Int {
        return exericseBeanList.size
    }
}
