// Stands in for PhotoViewer's com.wanglu.photoviewerlibrary.PhotoViewer: shows one image full
// screen over the activity; the caller's ShowImageViewInterface loads it, a tap closes it.
package com.wanglu.photoviewerlibrary

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

object PhotoViewer {

    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var url: String? = null
    private var showImageViewInterface: ShowImageViewInterface? = null

    /** The image to show; the tapped view is where it was shown small. */
    fun setClickSingleImg(url: String?, view: View?): PhotoViewer {
        this.url = url
        return this
    }

    fun setShowImageViewInterface(i: ShowImageViewInterface): PhotoViewer {
        showImageViewInterface = i
        return this
    }

    fun start(activity: Activity) {
        val image = url ?: return
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val iv = ImageView(activity)
        iv.setBackgroundColor(Color.BLACK)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER
        iv.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(iv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showImageViewInterface?.show(iv, image)
        dialog.show()
    }
}
