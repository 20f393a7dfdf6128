package com.talmevan.vehiclemanagement.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity
import com.talmevan.vehiclemanagement.util.CloseActivityClass

/**
 * Kotlin screens: onCreate sets getLayoutId() as the content view and then calls initView(), so
 * synthetic views can be used there.
 */
abstract class BaseKotlinActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    fun toast(s: String?) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }

    /**
     * 后台异常处理
     * As BaseKotlinFragment: NOFACE opens face capture, NOLOGIN closes the app's screens and opens
     * login, any other code shows msg.
     */
    fun executeErrCode(code: String?, msg: String?) {
        if ("NOFACE".equals(code, true)) {
            startActivity(Intent(this, PortraitCollectActivity::class.java))
        } else if ("NOLOGIN".equals(code, true)) {
            CloseActivityClass.exitClient(this)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            toast(msg)
        }
    }
}
