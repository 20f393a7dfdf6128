/*
 * Wraps a list of VideoBean entries as a response bean extending BaseBeanInterface.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean

class IllegalVideoListBean(val data:List<VideoBean>):BaseBeanInterface() {

}
