/*
 * Wraps xUtils HTTP calls in one shared helper that checks connectivity, builds request
 * parameters, and routes results to callbacks. Each request first turns its parameter map into a
 * timestamped JSON string with onHashToJson. That string is sent encrypted as one "content" field,
 * or the raw map entries are sent instead, depending on the method and the encipherment flag.
 * Replies go through onSuccess, which saves the session cookie on login URLs, decides between
 * success and failure from the parsed base bean, and sends the user to the login screen when the
 * server reports no login. Errors from any request or download go through onThrowable.
 */
package com.dravero.kotlindemo.web

import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.aes.AESOperator
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The constructor is private, so instances come only from the companion, which keeps one shared
 * instance.
 */
class WebUtils private constructor(){
    /**
     * Default for post's enciph argument, and the only switch postFile reads. The value is read
     * when the call is made, so changing it affects later requests only.
     */
    var encipherment:Boolean=true
    var TAG="WebUtils"
    /**
     * Both timeouts are in milliseconds and are applied by get and post only.
     */
    var connectTimeout = 5000
    var readTimeout = 60000
    var maxRetryCount = 2
    companion object {
        private var instance:WebUtils? = null
        /**
         * Passing null drops the shared instance, and the next getInstance call builds a fresh one
         * with default settings.
         */
        fun setInstance(utils: WebUtils?){
            this.instance=utils
        }
        /**
         * Lazily creates the instance on first use; this companion method is not synchronized.
         */
        fun getInstance():WebUtils? {
            if (this.instance == null) this.instance=WebUtils()
            return instance
        }

    }
    /**
     * Builds a JSONObject that starts with a "dcittime" timestamp at millisecond precision, then
     * copies every map entry as a string. A map key named "dcittime" overwrites the timestamp,
     * because put replaces existing keys. The result is logged as a successful send and returned.
     */
    fun onHashToJson(url: String, hashMap: HashMap<String, String>):String{
        val hashObject = JSONObject()
        val name = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
        hashObject.put("dcittime", name)

        for ((key, value) in hashMap) {

            val jsonArray = JSONArray()
            jsonArray.put(1569)

            hashObject.put(key, value)
        }
        var ras = hashObject.toString()
        showLog(false,url,ras)
        return ras
    }

    @Synchronized fun get():WebUtils{
        return getInstance()!!
    }
    /**
     * The JSON string is not sent here; it is only kept so onError can log what was requested. The
     * map entries go out as plain parameters and are never encrypted.
     */
    inline fun <reified V:BaseBeanInterface>get(hashMap: java.util.HashMap<String, String>, url:String, webCallback: WebCallBack<V>){
        // When offline, the method only shows a toast and returns, so no method of webCallback is
        // ever called.
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort("请检查网络")
            return
        }

        val hashObject = onHashToJson(url,hashMap)
        val params = RequestParams(url)
        params.connectTimeout = connectTimeout
        params.readTimeout = readTimeout
        params.isCancelFast = false
        params.maxRetryCount = maxRetryCount//失败重试次数
        for ((key, value) in hashMap) {
            params.addBodyParameter(key, value)

        }

        // onCancelled and onFinished are empty, so a cancelled request reaches no WebCallBack
        // method.
        x.http().get(params, object: Callback.CommonCallback<String>{
            override fun onSuccess(result: String?) {
                onSuccess(result,url,webCallback)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
               onThrowable(webCallback, ex, url, hashObject)
            }

            override fun onFinished() {
            }

        })
    }


    /**
     * With enciph true, the whole JSON, including dcittime, is encrypted and sent as the single
     * "content" parameter. With enciph false, only the map entries are sent, without the
     * timestamp.
     */
    inline fun <reified V:BaseBeanInterface>post(hashMap: java.util.HashMap<String, String>, url:String, webCallback: WebCallBack<V>, enciph:Boolean=encipherment){

        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort("请检查网络")
            return
        }
        val hashObject = onHashToJson(url,hashMap)
        val params = RequestParams(url)
        params.connectTimeout = connectTimeout
        params.readTimeout = readTimeout
        params.maxRetryCount = maxRetryCount//失败重试次数
        if (enciph){
            var encrypt = encryption(hashObject)
            params.addBodyParameter("content", encrypt)
        }else{
            for ((key, value) in hashMap) {
                params.addBodyParameter(key, value)

            }
        }

        x.http().post(params, object: Callback.CommonCallback<String>{
            override fun onSuccess(result: String?) {
                onSuccess(result,url,webCallback)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
               onThrowable(webCallback, ex, url, hashObject)

            }

            override fun onFinished() {
            }

        })
    }


    /**
     * Only the encipherment field decides what goes with the file. When it is false, no map
     * entries are added at all, and the request carries just the "file" part.
     */
    inline fun <reified V:BaseBeanInterface>postFile(hashMap: HashMap<String, String>, url:String, path:String, webCallback: WebCallBack<V>){

        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort("请检查网络")
            return
        }
        val hashObject = onHashToJson(url,hashMap)
        val params = RequestParams(url)
         if (encipherment){
             var encrypt = encryption(hashObject)
             params.addBodyParameter("content", encrypt)
         }
        val file=File(path)
        LogUtils.d("当前文件"+file.isFile)
        params.addBodyParameter("file", file)
        params.isMultipart = true//xUtils 3.8 只在 multipart 时把文件作为文件部分发送

        x.http().post(params, object :
            Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                onSuccess(result,url,webCallback)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // No JSON is passed here, so the failure log shows an empty body for uploads.
                onThrowable(webCallback, ex, url)
            }

            override fun onFinished() {
            }

        })
    }
    /**
     * Downloads to path and forwards progress and the finished File to downloadcall. Because
     * auto-rename is on, the returned File may have a different name than path.
     */
    fun  downloadfile(url: String, path: String,downloadcall: WebDownloadCallBack){
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort("请检查网络")
            return
        }
        // Clears any file already at path before xUtils writes the new one there.
        FileUtils.createFileByDeleteOldFile(path)
        val params = RequestParams(url)
        params.setSaveFilePath(path)
        params.setAutoRename(true)
        x.http().get(params, object :
            Callback.ProgressCallback<File> {


            override fun onLoading(
                total: Long,
                current: Long,
                isDownloading: Boolean
            ) {
                downloadcall.onLoading(total,current,isDownloading)
            }

            override fun onSuccess(result: File) {
                downloadcall.onSuccess(result)

            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                onThrowable(downloadcall, ex, url)

            }

            override fun onFinished() {
            }

            override fun onWaiting() {
            }

            override fun onStarted() {
            }

        })

    }

    /**
     * Order matters: the raw JSON reaches onSuccessJson before any parsing. The base bean then
     * picks onSuccess or onFailure, and checkLogin runs after either branch.
     */
    inline fun <reified V:BaseBeanInterface> onSuccess(
        result: String?,
        url: String,
        webCallback: WebCallBack<V>
    ) {
        // Any URL containing "login" as a substring triggers cookie capture.
        if (url.contains("login") ){
            val cookies = DbCookieStore.INSTANCE.cookies
            LogUtils.d("缓存："+cookies.map { it.name })
            for (cookie in cookies) {
                var name = cookie.name
                var value = cookie.value
                //PHPSESSID
                if ("PHPSESSID" == name) {
                    LogUtils.d("保存cookie")
                    SharedPreferencesUtil.putData("cookie", value)

                    break
                }
            }
        }
        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
        // A null body skips onSuccessJson.
        result?.let { webCallback.onSuccessJson(it) }
        val bbi = GsonUtils.fromJson(result,BaseBeanInterface::class.java)
        bbi.apply {
            if (bbi.isSuccess()){
                // The method must be inline with reified V so that V's class is available here to
                // parse the full typed response.
                val fromJson = GsonUtils.fromJson(result, V::class.javaObjectType)
                result?.let { webCallback.onSuccess(fromJson) }
            }else{
                webCallback.onFailure(bbi)
            }


        }
        checkLogin(bbi)
    }

    fun <V:BaseBeanInterface> IsResultError(v: V) {

        ToastUtils.showShort(v.getMsg())
        onDialogCancel()
    }
/**
 * Acts only on a failed response whose message equals the server's not-logged-in text. The
 * top-activity check keeps a second LoginActivity from being stacked on top of the first.
 */
fun <V:BaseBeanInterface> checkLogin(v: V){
        if (!v.isSuccess() && v.getMsg().equals("未登录")) {
            //防止重复登录
            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                Log.d(TAG, "不是登录页面")
                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                // NEW_TASK is needed because the application context, not an activity, starts the
                // screen. CLEAR_TASK empties the existing task, so back does not return to the
                // screen that failed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ContextUtil.getInstance().startActivity(intent)
            }
        }
}

    /**
     * Dispatches on the runtime type of obj. Other types only get logging, and a null ex calls no
     * callback.
     */
    fun onThrowable(obj: Any, ex: Throwable?, url: String = "",json:String="") {
        showLog(true,
            url, json)
        ex?.printStackTrace()
        onDialogCancel()
        if (obj is WebDownloadCallBack){
            ex?.let { obj.onError(it) }
        }else if (obj is WebCallBack<*>){
            ex?.let { obj.onError(it) }
        }


    }
    fun showLog(iserror:Boolean,url: String,json:String){
        var str="""---url：$url :发送json：$json"""
        LogUtils.e(if (iserror) "数据发送失败$str" else "数据发送成功$str")
    }


    /**
     * Encrypts with the key and IV taken from AESOperator; the result is sent as the "content"
     * parameter.
     */
    fun encryption(json: String): String {
        var ency= AESOperator.Encrypt(json, AESOperator.sKey, AESOperator.ivParameter)
        return  ency
    }
/**
 * Only onSuccess must be implemented. The default onFailure shows the server message and closes
 * the shared dialog, and the default onError shows a generic toast and closes the dialog.
 */
interface  WebCallBack<V>{
    fun onSuccess(result: V)
    fun onFailure(result: BaseBeanInterface) {
        ToastUtils.showShort(result.getMsg())
        DiaLogUtils.getInstance().cancel()
    }

    fun onSuccessJson(result: String){}
     fun onError(ex: Throwable?){
         ex?.printStackTrace()
         ToastUtils.showShort("请求失败，请稍后再试")
         DiaLogUtils.getInstance().cancel()
         LogUtils.d("当前报错："+ex?.message)
    }
 }

    /**
     * onLoading receives the total and current values straight from the xUtils progress callback.
     */
    interface  WebDownloadCallBack{
         fun onLoading(total: Long, current: Long, isDownloading: Boolean)
         fun onError(ex: Throwable?){
             ToastUtils.showShort("下载失败，请稍后再试")
             ex?.printStackTrace()
        }
        fun onSuccess(result: File)
    }

     fun onDialogCancel(){}

}
