package com.talmevan.vehiclemanagement.basekotlin.dialog

import android.app.Activity
import android.content.Context
import com.kongzue.dialog.v2.WaitDialog
import com.talmevan.vehiclemanagement.view.LoadingProgress

/**
 * 加载对话框: one loading dialog at a time for the whole app, shown by show and closed by cancel.
 * cancel also closes the WaitDialog of BaseActivity.showLoading2, which some screens pair with it.
 */
class DiaLogUtils private constructor() {

    private var dialog: LoadingProgress? = null

    /**
     * Replaces any dialog still showing. A null context or a finishing activity shows nothing.
     */
    fun show(context: Context?, cancelable: Boolean) {
        cancel()
        if (context == null || (context is Activity && context.isFinishing)) return
        val d = LoadingProgress.createDialog(context)
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(false)
        d.setMessage("加载中")
        d.show()
        dialog = d
    }

    fun cancel() {
        try {
            dialog?.let { if (it.isShowing) it.dismiss() }
            WaitDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog = null
    }

    companion object {
        private val single = DiaLogUtils()

        @JvmStatic
        fun getInstance(): DiaLogUtils = single
    }
}
