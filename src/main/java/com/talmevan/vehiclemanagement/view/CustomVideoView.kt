/*
 * Video player view that swaps in its own layout and makes one row of that layout take taps
 * itself.
 */
package com.talmevan.vehiclemanagement.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.talmevan.vehiclemanagement.R
import org.song.videoplayer.DemoQSVideoView

/**
 * @Description: 自定义播放视频
 */

class CustomVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DemoQSVideoView(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {

        return R.layout.layout_video
    }

    override fun initView() {
        super.initView()
        // The empty click listener makes the row clickable, so it consumes its own taps instead of
        // passing them up; the touch listener returns false so that default handling still runs.
        findViewById<LinearLayout>(R.id.ll_video_touch).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.ll_video_touch).setOnTouchListener({ view, motionEvent ->
            false
        })
    }
}
