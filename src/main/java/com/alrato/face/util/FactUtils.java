/*
 * Finds faces in an image file and turns one of them into a registration record using the ArcSoft
 * engine. imageIsFace(String, List) decodes the file, aligns the bitmap and allocates an NV21
 * buffer of the same size. It keeps the bitmap and buffer in fields, converts the pixels into the
 * buffer and fills the caller's list with detectFaces. addFaceRegisterInfoList(List) reuses those
 * fields to extract a feature, so it must come after imageIsFace on the same instance, with the
 * list that call filled.
 */
package com.alrato.face.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.imageutil.ArcSoftImageFormat;
import com.arcsoft.imageutil.ArcSoftImageUtil;
import com.alrato.face.model.FaceRegisterInfo;

import java.util.List;

public class FactUtils {
    private String TAG = "FactUtils";
    FaceEngine faceEngine;
    Context context;
    /**
     * bitmap and nv21 hold the image from the most recent imageIsFace call; before any such call
     * both are null, so addFaceRegisterInfoList returns null.
     */
    Bitmap bitmap;
    byte[] nv21;
    public FactUtils(FaceEngine faceEngine, Context context) {
        this.faceEngine = faceEngine;
        this.context = context;
    }

    /**
     * 判断图片里是否有人脸
     */
    public void imageIsFace(String file, List<FaceInfo> faceInfoList){
        bitmap = imageToBitmap(file);
        nv21 = bitmapToByteNv21(bitmap);
        imageIsFace(bitmap, nv21, faceInfoList);
    }

    public FaceRegisterInfo addFaceRegisterInfoList(List<FaceInfo> faceInfoList){
       return addFaceRegisterInfoList(faceInfoList, nv21, bitmap);
    }

    private Bitmap imageToBitmap(String file){
        // The unaligned decoded bitmap lands in the field only briefly; the assignment in
        // imageIsFace(String, List) replaces it with the aligned copy returned here.
        bitmap = BitmapFactory.decodeFile(file);
        Log.d(TAG, "当前文件路径:" + file);
        return  ArcSoftImageUtil.getAlignedBitmap(bitmap, true);
    }

    private byte[] bitmapToByteNv21(Bitmap bitmap){
        if (bitmap == null) {
            return null;
        }
        //创建与bitmap尺寸相同的NV21数据缓冲区
        return ArcSoftImageUtil.createImageData(bitmap.getWidth(), bitmap.getHeight(),
                ArcSoftImageFormat.NV21);
    }

    private void imageIsFace(Bitmap bitmap, byte[] nv21,List<FaceInfo> faceInfoList){

        if (bitmap == null || nv21 == null) {
            return;
        }

        //将bitmap转为NV21数据
        int transformCode = ArcSoftImageUtil.bitmapToImageData(bitmap, nv21, ArcSoftImageFormat.NV21);

        // A nonzero code means the conversion failed, so detection is skipped and the caller's
        // list is left as it was passed in.
        if (transformCode != 0) {
            Log.d(TAG, "failed to transform bitmap to imageData, code is " + transformCode);
            return;
        }

        //人脸检测
        int detectCode = faceEngine.detectFaces(nv21, bitmap.getWidth(), bitmap.getHeight(), FaceEngine.CP_PAF_NV21, faceInfoList);
        Log.d(TAG, "人脸检测code" + detectCode + "//" + faceInfoList.size());
        // Detection errors are only logged, so callers learn the outcome only from the contents of
        // the list.
        if (detectCode != ErrorInfo.MOK) {
            Log.d(TAG, "人脸检测失败" + detectCode);
            return;
        }

    }

    private FaceRegisterInfo addFaceRegisterInfoList(List<FaceInfo> faceInfoList, byte[] nv21, Bitmap bitmap){

        if (bitmap == null || nv21 == null) {
            return null;
        }

        // The first face whose extraction returns MOK wins and later faces are ignored; an empty
        // list or all extractions failing gives null.
        for (FaceInfo faceInfo : faceInfoList) {
            //人脸特征类
            FaceFeature faceFeature2 = new FaceFeature();
            //根据图片和人脸信息获取特征信息
            int extractCode = faceEngine.extractFaceFeature(nv21, bitmap.getWidth(), bitmap.getHeight(), FaceEngine.CP_PAF_NV21, faceInfo, faceFeature2);

            if(extractCode==ErrorInfo.MOK){
                FaceRegisterInfo faceRegisterInfo = new FaceRegisterInfo(faceFeature2.getFeatureData(), "测试");
                return faceRegisterInfo;
            }
        }
        return null;
    }
}
