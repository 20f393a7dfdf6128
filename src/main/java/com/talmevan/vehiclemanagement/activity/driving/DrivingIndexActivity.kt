/*
 * Hosts two driving-test subject tabs: a title bar whose back action closes the activity, and a
 * ViewPager bound to a sliding tab strip. initViewPage sets the adapter before binding the tab
 * strip, since the strip reads page count and titles from the adapter. The inner adapter builds
 * each fragment on first request and keeps it in an array, handing back the same instance on later
 * calls.
 */
package com.talmevan.vehiclemanagement.activity.driving

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.SlidingTabLayout
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.framgent.Subjects1Fragment
import com.talmevan.vehiclemanagement.activity.driving.framgent.Subjects2Fragment
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.view.TitleBar

class DrivingIndexActivity : BaseKotlinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_driving_index
    }

    override fun initView() {
        //设置头的间距
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<TitleBar>(R.id.titlebar))

        findViewById<TitleBar>(R.id.titlebar)
                .setOnBackClickListenter(View.OnClickListener {
                    this@DrivingIndexActivity.finish()
                })

        initViewPage()
    }


    fun initViewPage() {
        val adapter = DrivingPager(supportFragmentManager)
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not destroy
        // either fragment.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2// 预加载两页
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter//设置适配器
        findViewById<SlidingTabLayout>(R.id.slidingtab).setViewPager(findViewById<ViewPager>(R.id.viewpager))//将viewpage和tab绑定
        findViewById<ViewPager>(R.id.viewpager).currentItem = 0
    }


    inner class DrivingPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val TITILES = arrayOf("科目一", "科目四")
        /**
         * Must be at least as long as TITILES, because getCount uses the title count; adding a
         * title without enlarging this array would fail with an index error at position 2.
         */
        var fragemnts = arrayOfNulls<Fragment>(2)
        override fun getItem(position: Int): Fragment {
            if (fragemnts[position] == null) {
                when (position) {
                    0 -> {
                        fragemnts[position] = Subjects1Fragment()
                    }
                    1 -> {
                        fragemnts[position] = Subjects2Fragment()
                    }
                    else -> {
                        fragemnts[position] = Subjects1Fragment()
                    }
                }
            }
            return fragemnts[position]!!

        }

        override fun getCount(): Int {
            return TITILES.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return TITILES[position]
        }
    }
}
