/*
 * Holds helpers for list data: turning a percent string into an integer and picking the first
 * exercise log entry of a child count.
 */
package com.talmevan.vehiclemanagement.activity.driving.utils

import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean

class DataUtils {
    companion object{
        /**
         * Strips every % and then parses, so "85%" gives 85, while "85.5%" throws
         * NumberFormatException.
         */
        fun percentToInt(p: String) = p.replace("%", "").toInt()

        /**
         * Returns null when item is null, its exercise_log is null, or the log is empty.
         */
        fun getWrongRightNum(item: DriviingListBean.Data.ChildCount?): DriviingListBean.Data.ChildCount.ChildDataCount? {
            val list = item?.exercise_log
            if (list != null && list.size > 0)
               return list[0]
            else
                return null
        }


    }

}
