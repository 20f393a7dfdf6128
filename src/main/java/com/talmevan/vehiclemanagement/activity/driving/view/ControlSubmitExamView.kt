/*
 * Provides a collect-style view used as a fixed button. It inherits ControlCollectView's
 * attributes, but its initView shows only the attribute icon and title.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.talmevan.vehiclemanagement.R

class ControlSubmitExamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControlCollectView(context, attrs, defStyleAttr) {

    /**
     * addCollect and removeCollect are not called here, so isAdd does not change the startup look.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.iv_ico).setImageDrawable(resources.getDrawable(imgSrc))
        findViewById<TextView>(R.id.tv_mistakes).setText(title)
    }

}
