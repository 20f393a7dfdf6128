/*
 * Shows a one-column options picker over a list of strings and hands the index of the confirmed
 * row back through an OptionsPickerListenter callback.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.utils

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerUtils {
    companion object{
        fun showOptionPick(

            listbean: List<String>,
            context: Context,
            listenter: OptionsPickerListenter
        ) {
            val pvOptions = OptionsPickerBuilder(context,object : OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    // Only the first-column index is forwarded, because the list is set as a
                    // single level; picking the third entry passes 2, which indexes listbean
                    // directly.
                    listenter.selectPosition(options1)
                }
            }).build<String>()
            pvOptions.setPicker(listbean)
            pvOptions.show()
        }
    }
}
