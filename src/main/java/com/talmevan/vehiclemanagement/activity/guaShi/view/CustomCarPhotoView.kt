/*
 * Shows a titled pair of network images, a vehicle photo and a VIN photo, inside view_car_photo.
 * loadPhoto remembers both URLs and loads them through ImagerUtils. clickImage attaches tap
 * handlers that open PhotoViewer on the tapped image, reading the remembered URL at tap time.
 * Because of that, handlers attached before loadPhoto still open whatever URLs were loaded last.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.wanglu.photoviewerlibrary.PhotoViewer

class CustomCarPhotoView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseCarIntoView(context, attrs, defStyleAttr) {

  /*
  显示照片，需要的 1 车辆照片 2 vin照片
   */
  override fun initView() {
    // A missing or blank intoTitle leaves the layout's default title text in place.
    intoTitle?.takeIf { it.isNotBlank() }?.let {
      findViewById<TextView>(R.id.tv_title).text = it
    }
  }

  /**
   * Kept so the click handlers can open the currently loaded images.
   */
  var carUrl: String = ""
  var vinUrl: String = ""

  /**
   * 加载 网络图片，根据 url
   */
  fun loadPhoto(carUrl: String, vinUrl: String) {
    // The URLs are stored before loading so that later taps use these values.
    this.carUrl = carUrl
    this.vinUrl = vinUrl
    ImagerUtils.getInstance().loadImage(context, carUrl, findViewById<ImageView>(R.id.iv_car_photo))
    ImagerUtils.getInstance().loadImage(context, vinUrl, findViewById<ImageView>(R.id.iv_car_vin))
  }

  /**
   * Nothing opens on tap until this has been called once.
   */
  fun clickImage(activity: BaseKotlinActivity) {
    findViewById<ImageView>(R.id.iv_car_photo).setOnClickListener {
      // The tapped ImageView is passed in together with its URL, so the viewer opens that image.
      PhotoViewer.setClickSingleImg(carUrl, findViewById<ImageView>(R.id.iv_car_photo))
        .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
          override fun show(iv: ImageView, url: String) {
            // Full-size images are loaded through the same ImagerUtils, using the activity as the
            // context.
            ImagerUtils.getInstance().loadImage(activity, url, iv)
          }
        })
        .start(activity as AppCompatActivity)

    }
    findViewById<ImageView>(R.id.iv_car_vin).setOnClickListener {
      PhotoViewer.setClickSingleImg(vinUrl, findViewById<ImageView>(R.id.iv_car_vin))
        .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
          override fun show(iv: ImageView, url: String) {
            ImagerUtils.getInstance().loadImage(activity, url, iv)
          }
        })
        .start(activity as AppCompatActivity)

    }
  }

  override fun getLayoutView(): Int {
    return R.layout.view_car_photo
  }
}
