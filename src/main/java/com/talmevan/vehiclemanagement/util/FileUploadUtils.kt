/*
 * Uploads one local file as a multipart POST through xUtils to the upload URL from UrlUtils, with
 * a non-cancelable loading dialog shown first. The raw response is parsed twice with Gson: first
 * into BaseBeanInterface to decide success, then into UploadFileBean. The results go to a local
 * WebCallBack, whose onSuccess either hands the server-side path to the
 * FilereUploadResultListenter or passes the code and message to the activity's executeErrCode. A
 * "未登录" failure message also restarts LoginActivity in a fresh task. Nothing after the dialog is
 * shown runs when WebUtils.getInstance() returns null.
 */
package com.talmevan.vehiclemanagement.util

import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.UploadFileBean
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x
import java.io.File

class FileUploadUtils private constructor() {
    /**
     * 上传图片
     * @param path 图片路径
     */

    fun uploadPhtot(path: String, activity: BaseKotlinActivity, listenter: FilereUploadResultListenter) {
        // The loading dialog is cancelled from the callbacks of back, or before returning offline.
        DiaLogUtils.getInstance().show(activity, false);
        WebUtils.getInstance()?.let {
            // Nothing is ever put in this map, so the JSON built from it carries no request
            // fields.
            val hashMap = HashMap<String, String>()
            // The same URL is the request target, the key passed to onHashToJson and the string
            // tested for "login" below.
            var truename_upload = UrlUtils.truenametruename_upload
            val back = object : WebUtils.WebCallBack<UploadFileBean> {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                override fun onSuccess(result: UploadFileBean) {
                    DiaLogUtils.getInstance().cancel()
                    if (result.isSuccess) {
                        listenter.onUploadFile(result.data.path)
                    } else {
                        DiaLogUtils.getInstance().cancel()
                        // On an unsuccessful bean the listener is not called; executeErrCode gets
                        // the server code and message instead.
                        activity.executeErrCode(result.code, result.msg)
                    }
                }
            }
            // With no connection the dialog is cancelled, a toast is shown and the listener is never
            // called.
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
                return
            }
            val json = it.onHashToJson(truename_upload, hashMap)
            val params = RequestParams(truename_upload)

            // The encrypted "content" field is added only when encipherment is on; otherwise the
            // request carries just the file part.
            if (it.encipherment) params.addBodyParameter("content", it.encryption(json))
            val file = File(path)
            // The isFile result is only logged; the request is built and sent either way.
            LogUtils.d("当前文件" + file.isFile)
            params.addBodyParameter("file", file)
            params.isMultipart = true//xUtils 3.8 只在 multipart 时把文件作为文件部分发送
            x.http().post(params, object : Callback.CommonCallback<String?> {
                override fun onSuccess(s: String?) {
                    // Runs only when the URL contains "login". It stores the first cookie named
                    // PHPSESSID from xUtils' cookie store under the key "cookie", then stops
                    // scanning.
                    if (truename_upload.contains("login")) { //登录保存cookie
                        val storeList = DbCookieStore.INSTANCE.cookies
                        LogUtils.d("缓存：" + storeList.map { cookie -> cookie.name })
                        for (store in storeList) {
                            val cookieName = store.name //获取Cookie名字
                            val cookieValue = store.value //获取Cookie的值
                            if ("PHPSESSID" == cookieName) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", cookieValue) //保存Cookie
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + truename_upload + ":返回json：" + s)
                    // The raw text reaches onSuccessJson before any parsing.
                    s?.let { back.onSuccessJson(it) }
                    // Only this base parse decides whether the typed onSuccess or onFailure path
                    // is taken.
                    val base = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                    if (base.isSuccess) {
                        // The body is parsed a second time to get the typed data holding the
                        // uploaded file's path.
                        val objc = GsonUtils.fromJson(s, UploadFileBean::class.java)
                        s?.let { back.onSuccess(objc) }
                    } else back.onFailure(base)
                    // This check is separate from back.onFailure, so both run for a failed
                    // response.
                    if (!base.isSuccess) {
                        val contentCode = base.msg
                        if (contentCode == "未登录") {
                            // The empty branch skips the redirect when LoginActivity is already on
                            // top, so a second login screen is not stacked.
                            if (ActivityUtils.getTopActivity() is LoginActivity) {
                            } else {
                                Log.d(it.TAG, "不是登录页面")
                                // Starting from an application context needs NEW_TASK, and
                                // CLEAR_TASK removes every activity already in that task.
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                //表示新建一个任务栈
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                //清空原有任务栈
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable, b: Boolean) {
                    // Network and HTTP errors are passed to WebUtils.onThrowable together with
                    // this callback and the URL.
                    it.onThrowable(back, throwable, truename_upload)
                }

                override fun onCancelled(cex: Callback.CancelledException) {}
                override fun onFinished() {}
            })
        }
    }


    /**
     * The single instance is created eagerly with the companion, and the private constructor
     * prevents any other instance.
     */
    companion object {
        private var fileuploadUtils = FileUploadUtils()
        fun getInstance(): FileUploadUtils =
            fileuploadUtils
    }
}
