/*
 * Wraps the pickerview time and options pickers so that each selection reaches the caller as one
 * string through PickerListenter. The single instance lives in a nested holder class and is
 * created the first time getInstance reaches it. selectTime formats the picked date,
 * selectLocation joins province, city and district from CityUtils with hyphens, and selectSubject
 * returns the chosen entry of a caller-supplied list.
 */
package com.talmevan.vehiclemanagement.util

import android.app.Activity
import android.util.Log
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import java.text.SimpleDateFormat
import java.util.Date

class PickerUtils private constructor() {

    companion object {
        fun getInstance(): PickerUtils =
            SingletonInstance.prickerUtils
    }

    private class SingletonInstance {
        companion object {
            internal val prickerUtils = PickerUtils()
        }
    }
    /**
     * 时间选择器
     */
    fun selectTime(activity: Activity, listenter: PickerListenter) {
        val pvTime = TimePickerBuilder(
            activity
        ) { date, v ->
            getTime(
                date
            )?.let { listenter.selelctResult(it) }
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setLineSpacingMultiplier(2f)
            .setItemVisibleCount(5)
            .build()
        pvTime.show()
    }

    private fun getTime(date: Date): String? {
        Log.d("getTime()", "choice date millis: " + date.time)
        // A new formatter is built on each call, using the default locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    fun selectLocation(activity: Activity,listenter: PickerListenter){
        val cityUtils = CityUtils(activity)
        // 1.省市区
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
            // 返回的分别是三个级别的选中位置
            val province = cityUtils.provinceBeanList[options1] as String
            // The three CityUtils lists must be nested in parallel. For positions (0, 1, 2) the
            // result is provinceBeanList[0], then cityList[0][1], then districtList[0][1][2],
            // joined as "province-city-district".
            val city = cityUtils.cityList[options1][options2] as String
            val district = cityUtils.districtList[options1][options2][options3] as String
            listenter.selelctResult( province +"-"+ city+"-"+ district)
        }).build<String>()

        pvOptions.setPicker(cityUtils.provinceBeanList, cityUtils.cityList,cityUtils.districtList)
        pvOptions.show()
    }
    fun selectSubject(activity: Activity,dataList:List<String>,listenter: PickerListenter) {
        val pvOptions = OptionsPickerBuilder(
            activity
        ) { options1, option2, options3, v ->
            listenter.selelctResult(dataList[options1].toString())
        }.build<String>()
        pvOptions.setPicker(dataList)
        pvOptions.show()
    }
    /**
     * Every picker here reports its choice through this single string callback.
     */
    interface  PickerListenter{
        fun selelctResult(result:String)
    }
}
