/*
 * Application subclass whose onCreate runs once per process start. It stores the application
 * context in a static field, then sets up the image loader, xUtils, GBC type data, QR scanning,
 * shared preferences, analytics, share, map and face-detection settings. Last, it resolves the
 * app's external picture and download directories. getInstance returns null until onCreate has
 * run. allJKQuestionSimulate is process-wide exam-question state shared through static accessors.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.os.Environment;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.alrato.face.faceserver.FaceServer;
import com.alrato.face.util.ConfigUtil;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.ZApplication;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ContextUtil extends ZApplication {
    private static String TAG = "ContextUtil";
    private static Context instance;

    public static String picturePath;// 图片根目录
    public static String packagePath;// 程序根目录

    /**
     * 驾考模拟考试题
     */
    public static List<CompulsoryExaminationBean> allJKQuestionSimulate = new ArrayList<>();

    public static Context getInstance() {
        return instance;
    }

    public static List<CompulsoryExaminationBean> getAllJKQuestionSimulate() {
        return allJKQuestionSimulate;
    }

    public static void setAllJKQuestionSimulate(List<CompulsoryExaminationBean> allJKQuestionSimulate) {
        ContextUtil.allJKQuestionSimulate = allJKQuestionSimulate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because later steps and helper classes, such as ThrowError, read it through
        // getInstance.
        instance = getApplicationContext();
        //初始化图片管理类
        initImageLoader(instance);
        //初始化xUtils
        x.Ext.init(this);
        x.Ext.setDebug(true);
        //初始化GBCType表数据
        GBCTypeUtils.getInstance().init(this);
        //扫描二维码模块
        ZXingLibrary.initDisplayOpinion(this);
        //初始化SharedPreferencesUtil
        SharedPreferencesUtil.getInstance(this, "smrz");

        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        //日志设置为开启
        UMConfigure.setLogEnabled(true);
        UMConfigure.setLogEnabled(true);

        MobSDK.init(this);

        // The map SDK is initialised before its coordinate type is set. Coordinates exchanged with
        // it use BD09LL.
        SDKInitializer.initialize(this);
        //传入百度坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);

        //FTOrient设置
        ConfigUtil.setFtOrient(this, DetectFaceOrientPriority.ASF_OP_ALL_OUT);

        // Runs last. Until it does, picturePath, packagePath and FaceServer.ROOT_PATH are not set,
        // so face storage ends up in the app's Pictures directory.
        setPath();
    }

    /**
     * 图片路径设置
     */
    private void setPath() {
        picturePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        FaceServer.ROOT_PATH = picturePath;
        packagePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 初始化图片管理类
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // All three placeholder images are default_img. Memory and disk caching are off by default
        // for each display call, even though the loader itself gets caches below.
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.showStubImage(R.drawable.default_img);
        displayBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayBuilder.showImageOnFail(R.drawable.default_img);
        displayBuilder.cacheInMemory(false);
        displayBuilder.cacheOnDisk(false);

        DisplayImageOptions defaultOptions = displayBuilder.build();
        File cacheDir = StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY 5 minus 2 gives priority 3, so image loading runs below normal threads.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.memoryCacheSize(50 * 1024 * 1024);// 50 MB
        builder.diskCacheSize(200 * 1024 * 1024);// 200 MB
        // LIFO starts the most recently requested image first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024));// 2M
        // Files go to the directory returned by StorageUtils.getCacheDirectory, named by
        // Md5FileNameGenerator from an MD5 hash of each image URI.
        builder.diskCache(new UnlimitedDiskCache(cacheDir));
        builder.diskCacheFileCount(100);
        builder.defaultDisplayImageOptions(defaultOptions);
        builder.writeDebugLogs();
        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this runs once here, before any screen
        // displays an image.
        ImageLoader.getInstance().init(config);
    }
}
