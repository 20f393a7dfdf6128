/*
 * Receives answer outcomes: either the correct and chosen options with the verdict, or only the
 * verdict for display.
 */
package com.talmevan.vehiclemanagement.activity.driving.QuestionsOption

interface QuesetionsResult {
    // 用户答题的结果
    public fun onQuesetionsResult(rightOption: String, option: String, result: Boolean)
    // 返回展示的结果
    public fun onQuesetionsResultView(result: Boolean)
}
