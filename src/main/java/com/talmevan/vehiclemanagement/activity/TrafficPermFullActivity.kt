/*
 * Shows a vehicle permit's details full screen, using a DataBean passed in the "bean" extra.
 * onCreate sets the layout and full-screen mode, fills the text fields through loadView, starts a
 * rotate animation on the card and closes the screen on a tap on the outer layout. The fields are
 * filled the same way as the text part of TrafficPermitActivity.loadView, without images or
 * insurance.
 */
package com.talmevan.vehiclemanagement.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean.DataBean
import com.talmevan.vehiclemanagement.util.StringVerifyUtils

class TrafficPermFullActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic_perm_full)
        //设置全屏显示
        ScreenUtils.setFullScreen(this)
        // The cast needs a non-null "bean" extra. TrafficPermitActivity only starts this screen
        // after its own dataBean check has passed.
        var bean:DataBean = intent.getSerializableExtra("bean") as DataBean
        loadView(bean)
        // A tap anywhere on main_layout ends the screen, so no close button is needed.
        findViewById<FrameLayout>(R.id.main_layout).setOnClickListener {
            finish()
        }
        // The animation runs once per onCreate on the inner card, not on main_layout.
        findViewById<ConstraintLayout>(R.id.layout).startAnimation(AnimationUtils.loadAnimation(this, R.anim.traffic_perm_anim_rotate))
    }

    private fun loadView(bean: DataBean?) {
        findViewById<TextView>(R.id.tv_plate_num).setText(StringVerifyUtils.isNullTo(bean?.car_no))
        findViewById<TextView>(R.id.tv_brand_num).setText(StringVerifyUtils.isNullTo(bean?.brand))
        findViewById<TextView>(R.id.tv_name).setText(StringVerifyUtils.isNullTo(bean?.user_name))
        findViewById<TextView>(R.id.tv_address).setText(StringVerifyUtils.isNullTo(bean?.id_card_address))
        findViewById<TextView>(R.id.tv_id_card_no).setText(StringVerifyUtils.isNullTo(bean?.id_card_no))
        findViewById<TextView>(R.id.tv_car_code).setText(StringVerifyUtils.isNullTo(bean?.vin_no))
        findViewById<TextView>(R.id.tv_color).setText(StringVerifyUtils.isNullTo(bean?.car_color))
        // The dates come from three fields. Send date comes from update_time and register date
        // from create_time, both through dataToTime. Valid date comes from license_enddate through
        // timeToStr.
        findViewById<TextView>(R.id.tv_send_date).setText(StringVerifyUtils.dataToTime(bean?.update_time))
        findViewById<TextView>(R.id.tv_register_date).setText(StringVerifyUtils.dataToTime(bean?.create_time))
        findViewById<TextView>(R.id.tv_valid_date).setText(StringVerifyUtils.timeToStr(bean?.license_enddate))
    }
}
