/*
 * Base activity for screens that take photos with the TakePhoto library. It creates a
 * permission-checking TakePhoto proxy and forwards lifecycle, activity-result and permission
 * callbacks to it. It also turns on compression and captures each camera shot into a new temporary
 * file. On top of this it tracks the activity in CloseActivityClass and reports pause/resume to
 * the analytics agent.
 */
package com.talmevan.vehiclemanagement.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Window
import android.widget.Toast
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.CropOptions
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.util.CloseActivityClass
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.umeng.analytics.MobclickAgent
import java.io.File

abstract class BasePhotoKotlinActivity : BaseKotlinActivity(), TakePhoto.TakeResultListener, InvokeListener {

    private val TAG = BasePhotoKotlinActivity::class.java.name

    private var takePhoto: TakePhoto? = null
    private var compressConfig: CompressConfig? = null
    private var cropOptions: CropOptions? = null
    /**
     * Set only when a permission check returns WAIT, then passed to handlePermissionsResult so the
     * pending action can continue once the user answers.
     */
    private var invokeParam: InvokeParam? = null
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // TakePhoto restores its state before super.onCreate, and requestWindowFeature must come
        // before any content view is set.
        getTakePhoto()!!.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题栏
        // Added here and removed in onDestroy, so the list holds only live instances.
        CloseActivityClass.activityList.add(this)
        super.onCreate(savedInstanceState)
        initTakePhoto()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto()!!.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding the result lets TakePhoto finish a capture or crop and then call takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto()!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the user's answer into a permission type and resumes or drops the stored
        // invokeParam.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }


    open fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // Created lazily and wrapped in a proxy that calls this activity's invoke() for
            // permission checks; this activity also acts as the result listener.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    /**
     * Only logs the compressed path; subclasses override to use the image.
     */
    override fun takeSuccess(result: TResult) {
        Log.i(TAG, "takeSuccess：" + result.image.compressPath)
    }

    override fun takeFail(result: TResult?, msg: String) {
        Log.i(TAG, "takeFail:$msg")
    }

    override fun takeCancel() {
        Log.i(TAG, resources.getString(R.string.msg_operation_canceled))
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        // WAIT means a permission request is pending, so the call is kept for later.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    fun initTakePhoto() {
        takePhoto = getTakePhoto()
        // The crop shape is a square, with aspectX and aspectY both 1.
        cropOptions = CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create()
        // Compressed images are capped at 50 * 1024 = 51200 bytes and 800 pixels.
        compressConfig = CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create()
        takePhoto!!.onEnableCompress(compressConfig, true)
    }

    /**
     * Needs initTakePhoto to have run, which onCreate does. It stops with a toast when external
     * storage is not mounted.
     */
    open fun openbuttom() {

        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {

            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show()
            return
        }
        imageUri = getImageCropUri()
        takePhoto!!.onPickFromCapture(imageUri)
    }

    private fun getImageCropUri(): Uri? {
        // Naming the file by the current millisecond gives each capture its own file under
        // picturePath/temp.
        val file = File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg")
        // Creates the temp directory on first use.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return Uri.fromFile(file)
    }

    override fun onDestroy() {
        CloseActivityClass.activityList.remove(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Analytics pause and resume calls are paired across the lifecycle.
        MobclickAgent.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        MobclickAgent.onResume(this)
        super.onResume()
    }

}
