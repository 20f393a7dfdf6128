/*
 * Lets the user send an error report about a vehicle record passed in through the intent. initView
 * reads the "bean" extra and wires the submit button. clickSubmit requires non-blank text and a
 * non-blank fbc_id before submitAnErrorToWeb posts detail and fbc_id. The post goes through
 * xUtils, using WebUtils' timeouts, retry count and optional encryption. On a successful result
 * the local callback shows a toast, returns RESULT_OK and closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.view.TitleBar

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class AnErrorActivity : BaseKotlinActivity(){
    override fun getLayoutId(): Int=R.layout.activity_an_error

    /**
     * Record taken from the "bean" extra; it stays null until getIntentData runs, or if the extra
     * is absent.
     */
    var beanData : CarIntoBean.Data?=null

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<TitleBar>(R.id.titlebar)) //向内压缩，避免和状态栏重叠。
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter(View.OnClickListener { finish() })
        // Runs before any submit can happen, so beanData already holds the fbc_id that clickSubmit
        // checks.
        getIntentData()
        initListenter()
    }

    fun initListenter(){
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            clickSubmit()
        }
    }
    fun clickSubmit(){
       // isBlank also rejects whitespace-only input such as "   ", so nothing is sent.
       if(getContent().isBlank()){
           toast("请输入报错内容")
           return
       }
        val fbc_id = beanData?.fbc_id
        // Without a record or with an empty fbc_id there is no target to report against, so the
        // user is asked to reopen the screen.
        if (fbc_id==null||fbc_id.isBlank()){
            toast("请重新进入该页面")
            return
        }
        // getContent reads the field again here, so the posted text is whatever the field holds at
        // the moment of the tap.
        submitAnErrorToWeb(getContent(),fbc_id)
    }
    fun getIntentData() {
        // The nullable cast turns a missing extra into null instead of throwing.
        beanData= intent.getSerializableExtra("bean") as CarIntoBean.Data?
    }

    /**
     * 提交报错内容
     */
    fun submitAnErrorToWeb(detail:String,fbc_id:String) {
        var map = HashMap<String, String>()
        map.put("detail",detail)
        map.put("fbc_id",fbc_id)
        // The loading dialog is cancelled in back.onSuccess and on the no-network return below.
        DiaLogUtils.getInstance().show(this,false)
        // Inside run, unqualified names such as encipherment, connectTimeout and encryption are
        // resolved against the WebUtils instance before the activity.
        WebUtils.getInstance()?.run {
            val url = UrlUtils.sub_error
            var back: WebUtils.WebCallBack<BaseBeanInterface> = object : WebUtils.WebCallBack<BaseBeanInterface> {
                override fun onSuccess(result: BaseBeanInterface) {
                    DiaLogUtils.getInstance().cancel()
                   // Only a success result closes the screen with RESULT_OK; any other result
                   // passes the server code and msg to executeErrCode.
                   if (result.isSuccess()){
                       toast("提交成功")
                       setResult(Activity.RESULT_OK)
                       finish()
                   }else{
                       executeErrCode(result.code,result.msg)
                   }
                }
            }
            var isEncry=encipherment
            // Connectivity is checked before any request is built; when offline the method returns
            // early after closing the dialog.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                DiaLogUtils.getInstance().cancel()
                return
            }
            // The same JSON is kept for onThrowable, so error handling sees what would have been
            // sent.
            var json: String = onHashToJson(url, map)
            var params = RequestParams(url)
            params.connectTimeout = connectTimeout
            params.readTimeout = readTimeout
            params.maxRetryCount = maxRetryCount
            // With encryption on, the whole JSON goes as one "content" field; otherwise each map
            // entry, detail and fbc_id, becomes its own form field.
            if (isEncry) {
                params.addBodyParameter("content", encryption(json));
            } else {
                for (map: Map.Entry<String, String> in map.entries) {
                    params.addBodyParameter(map.key, map.value);
                }

            }
            x.http().post(params, object : Callback.CommonCallback<String> {
                override fun onSuccess(s: String?) {

                    /**
                     * 获取 Cookie
                     */
                    if(url.contains("login")){
                        var dbC = DbCookieStore.INSTANCE.cookies
                        LogUtils.d("缓存："+dbC)
                        for (s in dbC) {
                            var key = s.getName();
                            var valueC = s.value;
                            if (key.equals("PHPSESSID"))
                            {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", valueC);
                                break;
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + url + ":返回json：" + s)

                    // The raw JSON goes to onSuccessJson first; the parsed body then decides
                    // between back.onSuccess and back.onFailure.
                    s?.let { back.onSuccessJson(it) }
                    var bbi: BaseBeanInterface = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                    if (bbi.isSuccess()) {
                        var bbi: BaseBeanInterface = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                        s?.let { back.onSuccess(bbi) } //将json字符串解析成对应javabean
                    } else {
                        back.onFailure(bbi)
                    }
                    // A failure whose msg is exactly "未登录" opens LoginActivity with NEW_TASK and
                    // CLEAR_TASK, unless LoginActivity is already on top, so repeated failures do
                    // not stack login screens.
                    if (!bbi.isSuccess()&&bbi.msg=="未登录") {
                        if(ActivityUtils.getTopActivity() !is com.talmevan.vehiclemanagement.activity.user.LoginActivity){//不是登录页面
                            Log.d(TAG,"不是登录页面")
                            var intent= Intent(ContextUtil.getInstance(), com.talmevan.vehiclemanagement.activity.user.LoginActivity::class.java)//登录跳转
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }
                }

                override fun onCancelled(e: Callback.CancelledException?) {

                }

                override fun onFinished() {

                }

                // Network and HTTP errors go to onThrowable together with the callback, the url
                // and the request JSON.
                override fun onError(e: Throwable, z: Boolean) {
                    onThrowable(back, e, url, json)
                }


            })

        }
    }

    /**
     * The text is read fresh on each call and returned untrimmed.
     */
    private fun getContent():String{
        var et= findViewById<EditText>(R.id.et_content)
        return et.text.toString()
    }
}
