/*
 * Second step of the 变更迁入 flow: it collects a photo and a handwritten signature, uploads each, and
 * posts both uploaded paths with the record's fbc_id. A taken photo goes through takeSuccess, then
 * uploadFile with CAMERA, which stores cameraUrl. The submit button saves and uploads the
 * signature; that upload's callback calls submit, which checks both URLs before calling
 * submitToWeb. A successful post returns RESULT_OK to the caller and closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.app.Activity
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.jph.takephoto.model.TResult
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.base.BasePhotoKotlinActivity
import com.talmevan.vehiclemanagement.util.FileUploadUtils
import com.talmevan.vehiclemanagement.util.FilereUploadResultListenter
import com.talmevan.vehiclemanagement.util.ImagerUtils

import kotlinx.android.synthetic.main.activity_car_transfer_into1.*

/**
 * @desc   变更迁入
 * @file CarTransferInto1Activity
 */
class CarTransferInto1Activity:BasePhotoKotlinActivity() {

    // Request tags that uploadFile uses to route an upload result to the photo field or the
    // signature field.
    val CAMERA=200
    val SIGNATEURE=300

    override fun getLayoutId(): Int {
       return R.layout.activity_car_transfer_into1
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        initListenter()
        getIntentData()

    }

    fun initListenter() {
        tv_clearsign.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                handwriteview.clear()
            }

        })
        iv_camera.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               openbuttom()
            }

        })
        tv_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                clickSubmit()
            }

        })
    }

    fun clickSubmit(){
        saveSignature()
    }

    var beanData: CarIntoBean.Data?=null
    fun getIntentData() {
        // The "bean" extra must be present, because the non-null cast throws when the extra is
        // null.
        beanData= intent.getSerializableExtra("bean") as CarIntoBean.Data
    }
    //拍照图片上传后服务器生成的地址
    var cameraUrl=""
    // Local file path of the last photo taken; it is shown in iv_camera once its upload succeeds.
    var cameraPath=""

    var signatureUrl=""
    // The signature is saved and uploaded on each submit click, before submit checks whether a
    // photo exists, so a missing photo is reported only after the signature upload returns.
    fun saveSignature() {

        val path=ImagerUtils.getInstance().saveSignature(handwriteview)
        // A blank path from saveSignature is treated as an unsigned pad.
        if(path.isNullOrBlank()){
            toast("请手写电子签名")
            return
        }
        uploadFile(path,SIGNATEURE)
    }
    // The callback receives the server-side path, not the local one. Upload types other than
    // CAMERA and SIGNATEURE are ignored.
    fun uploadFile(path:String, type:Int) {
        FileUploadUtils.getInstance().uploadPhtot(path, this,object : FilereUploadResultListenter {
            override fun onUploadFile(path: String) {
                if(type==CAMERA){
                    cameraUrl=path
                    LogUtils.d("图片地址"+UrlUtils.url+path)
                    ImagerUtils.getInstance().loadImage(this@CarTransferInto1Activity, cameraPath, iv_camera )
                }else if(type==SIGNATEURE){
                    signatureUrl=path
                    // Submission is chained here, so it starts only after the signature upload has
                    // produced a URL.
                    submit()
                }
            }
        })
    }
    fun submit() {
        if(cameraUrl.isNullOrBlank()){
            toast("请检查是否拍照")
            return
        }
        if(signatureUrl.isNullOrBlank()){
            toast("请检查是否签名")
            return
        }
        // If beanData or its fbc_id is null, nothing is sent and no message is shown.
        beanData?.let {
            val fbc_id=it.fbc_id
            fbc_id?.let {
                submitToWeb(cameraUrl,signatureUrl,fbc_id)
            }
        }
    }

    fun submitToWeb(group_photo:String,sign_src:String,fbc_id:String) {
        val map= HashMap<String,String>()
        map.put("group_photo",group_photo)
        map.put("sign_src",sign_src)
        map.put("fbc_id",fbc_id)
        // The call is skipped if WebUtils.getInstance() returns null.
        WebUtils.getInstance()?.post(map,UrlUtils.trade,object :WebUtils.WebCallBack<BaseBeanInterface>{
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onFailure(result: BaseBeanInterface) {
                super.onFailure(result)
            }

            override fun onSuccessJson(result: String) {
                super.onSuccessJson(result)
            }

            override fun onSuccess(result: BaseBeanInterface) {
                // RESULT_OK lets CarTransferIntoActivity close as well. Any other server result is
                // passed to executeErrCode with its code and message.
                if(result.isSuccess){
                    toast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }else{
                    executeErrCode(result.code,result.msg)
                }

            }

        })

    }

    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        val iconPath = result.image.originalPath
        cameraPath=iconPath
        LogUtils.d("takeSuccess   iconPath  " + iconPath)
        uploadFile(iconPath,CAMERA)
    }

}
