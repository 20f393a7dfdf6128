package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import com.talmevan.vehiclemanagement.R

class ControlOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomExerciseView(context, attrs, defStyleAttr) {
    var isright: Boolean = false
    var num: String? = null

    /**
     * The base constructor's initview ran before these are read, so they are applied here; a missing
     * isright attribute means true, not the field's false.
     */
    init {
        var  typearray = context.obtainStyledAttributes(attrs, R.styleable.ControlOptionView)
        isright = typearray.getBoolean(0, true)
        num = typearray.getString(1)
        typearray.recycle()
        isRight(isright)
        num?.let { setImgText(it) }
    }

    override fun initview(context: Context) {
        // Base setup runs first, then the state is applied.
        super.initview(context)
         isRight(isright)
         num?.let { setImgText(it) }
    }
}
