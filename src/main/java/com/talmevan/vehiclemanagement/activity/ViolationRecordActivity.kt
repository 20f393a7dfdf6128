/*
 * Shows violation records on three swipeable tabs. initView sets up the title bar, where back
 * closes the screen, then initTabLayout attaches a pager adapter and links the tab strip to the
 * pager. The adapter creates each tab's fragment on first request and keeps it in an array indexed
 * by position.
 */
package com.talmevan.vehiclemanagement.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation1Fragment
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation2Fragment
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation3Fragment
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_violation_record.*

class ViolationRecordActivity : BaseKotlinActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_violation_record
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar )
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initTabLayout()
    }

    private fun initTabLayout() {
        val adapter = ViewPagerAdapter(supportFragmentManager, 0xfffffffe.toInt())
        // With three pages, a limit of 2 keeps the other two pages within range from any page,
        // e.g. from page 0 both 1 and 2 stay attached.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = adapter
        // Linked after the adapter is set, so the pager already has its pages and titles when the
        // tab strip is bound to it.
        tab_layout.setViewPager(view_pager)
        view_pager.setCurrentItem(0)
    }

    inner class ViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm) {
        /**
         * TITLES drives both getCount and the size of the fragment cache, so adding a title also
         * needs a matching branch in getItem.
         */
        var TITLES = arrayOf( "未处理", "处理中", "已处理" )
        private val fragments = arrayOfNulls<Fragment>(TITLES.size)
        override fun getItem(position: Int): Fragment {
            // Positions run from 0 to getCount - 1, so 0 to 2. The else branch fills slot 2, so
            // the !! below holds for each of these positions.
            if (fragments[position] == null) {
                when (position) {
                    0 -> fragments[0] = Violation1Fragment()
                    1 -> fragments[1] = Violation2Fragment()
                    else -> fragments[2] = Violation3Fragment()
                }
            }
            return fragments[position]!!
        }

        override fun getCount(): Int {
            return TITLES.size
        }

        /**
         * Tab titles by position are unprocessed, in progress and processed.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return TITLES[position]
        }

    }


}
