package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import butterknife.ButterKnife
import com.talmevan.vehiclemanagement.R

class ControlOption1View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomExerciseView(context, attrs, defStyleAttr)     {
    var isright: Boolean = false
    protected var num: String? = null

    /**
     * The base constructor's initview ran before the attributes are read, so they are applied here;
     * a missing isright attribute means true.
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
        // Inflates and binds here instead of calling super.initview, so the bound views exist
        // before isRight uses them.
        LayoutInflater.from(context).inflate(R.layout.custom_option_view, this, true)
        ButterKnife.bind(this)
         isRight(isright)
        num?.let { setImgText(it) }
    }
}
