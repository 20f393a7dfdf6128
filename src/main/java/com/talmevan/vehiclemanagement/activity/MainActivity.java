/*
 * Hosts the app's four-page main screen and, on startup, checks with the server for a maintenance
 * notice and a newer app version. A ViewPager holds four fragments, and a row of four tab layouts
 * drives it both ways: tapping a tab selects a page, and selecting a page restyles the tabs. Once
 * the storage and phone-state permissions are granted (or are granted at install time below
 * Android 6.0), the update check may show a popup, download the APK and install it. Installation
 * checks the APK's package name and signatures against this app's, and goes through the system's
 * unknown-sources setting on Android 8.0 and above. The pager is held in a static field so that
 * static helpers can switch pages from outside this instance.
 */
package com.talmevan.vehiclemanagement.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.adapter.FragmentAdapter;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.bean.VersionBean;
import com.talmevan.vehiclemanagement.fragment.Fragment1;
import com.talmevan.vehiclemanagement.fragment.Fragment2;
import com.talmevan.vehiclemanagement.fragment.Fragment3;
import com.talmevan.vehiclemanagement.fragment.Fragment4;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.throwerror.ThrowError;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.CloseActivityClass;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.UserUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity {
    static String TAG = "MainActivity";
    /**
     * Created fresh by each downloadfile call and shown only once the first progress callback
     * arrives; every end-of-download callback dismisses it.
     */
    ProgressDialog mProgressDialog = null;
    LinearLayout activity_main_layout1,activity_main_layout2,activity_main_layout3,activity_main_layout5;
    ImageView activity_main_icon1,activity_main_icon2,activity_main_icon3,activity_main_icon5;
    TextView activity_main_tv1,activity_main_tv2,activity_main_tv3,activity_main_tv5;
    /**
     * Static so ControlPosition and dump can switch pages without a reference to the activity;
     * onResume rebinds it and onDestroy clears it.
     */
    static ViewPager activity_main_viewpager;
    View rootview;
    /**
     * Holds at most one update popup, since popnewversion dismisses any earlier one before
     * building a new one.
     */
    PopupWindow mPopupWindow;

    private static final int REQUEST_PERMISSIONS = 2;// 权限请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The window's decor view is used only as the anchor view passed to showAtLocation in
        // popnewversion.
        rootview= getWindow().getDecorView();
        // The maintenance check runs after view setup, and it toasts and stops when there is no
        // network.
        initview();
        checkweihu();

    }

    @Override
    public void onClick(View view) {
        // The four tab layouts map in order to pages 0 to 3, so the tab with suffix 5 opens the
        // fourth page.
        switch (view.getId()){
            case R.id.activity_main_layout1:
                activity_main_viewpager.setCurrentItem(0);
                break;
            case R.id.activity_main_layout2:
                activity_main_viewpager.setCurrentItem(1);
                break;
            case R.id.activity_main_layout3:
                activity_main_viewpager.setCurrentItem(2);
                break;
            case R.id.activity_main_layout5:
                activity_main_viewpager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void findviewWithId() {
        activity_main_viewpager=(ViewPager) findViewById(R.id.activity_main_viewpager);
        activity_main_layout1=(LinearLayout) findViewById(R.id.activity_main_layout1);
        activity_main_layout2=(LinearLayout) findViewById(R.id.activity_main_layout2);
        activity_main_layout3=(LinearLayout) findViewById(R.id.activity_main_layout3);
        activity_main_layout5=(LinearLayout) findViewById(R.id.activity_main_layout5);
        activity_main_icon1=(ImageView) findViewById(R.id.activity_main_icon1);
        activity_main_icon2=(ImageView) findViewById(R.id.activity_main_icon2);
        activity_main_icon3=(ImageView) findViewById(R.id.activity_main_icon3);
        activity_main_icon5=(ImageView) findViewById(R.id.activity_main_icon5);
        activity_main_tv1=(TextView) findViewById(R.id.activity_main_tv1);
        activity_main_tv2=(TextView) findViewById(R.id.activity_main_tv2);
        activity_main_tv3=(TextView) findViewById(R.id.activity_main_tv3);
        activity_main_tv5=(TextView) findViewById(R.id.activity_main_tv5);
    }

    @Override
    public void initListener() {
        activity_main_layout1.setOnClickListener(this);
        activity_main_layout2.setOnClickListener(this);
        activity_main_layout3.setOnClickListener(this);
        activity_main_layout5.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The order of this list sets the page index each fragment gets, and that index must match
        // the cases in onClick and changePosition.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());
        activity_main_viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragments));
        activity_main_viewpager.setCurrentItem(0);
        // Only onPageSelected acts, so the tab styling follows swipes as well as taps on a tab.
        activity_main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // 处理Android 6.0以上的权限问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and above, the update check waits for the permission result when any
            // permission is missing; below that, permissions are granted at install time and the
            // check runs at once.
            if (hasPermissions()) {
                checkupdate();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
            }
        } else {
            checkupdate();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            Log.e(TAG,"onRequestPermissionsResult  ");
            // PERMISSION_GRANTED is 0 and a denial is -1, so the OR of the three results is 0 only
            // when all three are granted. An empty array, such as one from a cancelled request,
            // fails the length test, and the update check is then skipped.
            if (grantResults.length == 3&& (grantResults[0] | grantResults[1] |grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG,"checkupdate  ");
                checkupdate();
            }
        }
    }
    /**
     * Highlights the selected tab with its _1 icon and color col_52, and resets the other three to
     * their _2 icon and col_153. An index outside 0 to 3 leaves the tabs as they are.
     */
    private void changePosition(int position) {
        switch (position){
            case 0:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_1);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_52));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_153));
                break;
            case 1:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_1);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_52));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_153));
                break;
            case 2:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_1);
                activity_main_icon5.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_52));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_153));
                break;
            case 3:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra4_1);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_153));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_52));
                break;

        }

    }
    /**
     * Switches the shared pager from any caller; this needs a live MainActivity, because the field
     * is null after onDestroy clears it.
     */
    public static void ControlPosition(int k){
        activity_main_viewpager.setCurrentItem(k);
    }

    /**
     * 判断是否拥有相应权限
     */
    private boolean hasPermissions() {
        // Each checkPermission returns 0 when granted and -1 when denied, so OR-ing them leaves 0
        // only if all four are granted. For example, 0 | -1 | 0 | 0 gives -1, which means false.
        int result = 0;
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        result |= pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName);
        result |= pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        result |= pm.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName);
        result |= pm.checkPermission(Manifest.permission.CAMERA, packageName);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Returns silently when there is no network. Otherwise it posts the client type and, on a
     * success response, compares the server's version code with the installed one.
     */
    void  checkupdate(){
        if(!BaseUtils.isNetWork(MainActivity.this)){
            return;
        }
        String usercheckversionurl= AppConfig.updateversion;
        final HashMap<String,String> params=new HashMap<>();
        params.put("type","android-client");
        Xutils3Utils.POST(usercheckversionurl, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG,"usercheckversionurl s  "+s);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A non-zero isErr is ignored here, so no popup appears.
                    int errcode= jsonObject.getInt("isErr");
                    if(errcode==0){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        Gson gson=new Gson();
                        VersionBean versionBean=gson.fromJson(jsonObject1.toString(),VersionBean.class);
                        try{
                            // A missing or non-numeric code throws, and the catch below swallows
                            // it, so no popup is shown in that case.
                            int codeint=Integer.parseInt(versionBean.getCode());
                            int version= UserUtil.getVersionCCode(MainActivity.this);
                            Log.e(TAG,"version ="+version);
                            Log.e(TAG,"codeint ="+codeint);
                            // Prompts only when the server is strictly ahead. An installed code of
                            // 5 and a server code of "7" show the popup, and equal codes do not.
                            if (version<codeint){
                                popnewversion(versionBean.getUrl(),versionBean.getContent(),versionBean.getIsmust()+"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                Log.e(TAG,"s onError   "+b);
                String url=AppConfig.usercheckversionurl;
                // Reports the failure along with the request parameters, then clears any progress
                // dialog.
                ThrowError.uperror(throwable.toString(),url,params.toString(),"版本更新检查");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                Log.e(TAG,"s onFinished  ");
                dismissProgressDialog();

            }
        });
    }
    /**
     * Safe to call when no popup has been created yet.
     */
    private void dissmisspopwindow(){
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }
    /**
     * Builds a full-screen popup that lists the release notes and offers a later button and an
     * update button. The must_update value is the server flag turned into a string, and "1" marks
     * a forced update.
     */
    private void popnewversion(final String url, String content, final String must_update){
        dissmisspopwindow();
        View view= LayoutInflater.from(this).inflate(R.layout.pop_newversion,null);
        mPopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable with outside touch enabled, so a tap on the dimmed area or the back key can
        // dismiss the popup without either button being pressed.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView pop_newversion_content=(TextView) view.findViewById(R.id.pop_newversion_content);
        String result="更新内容：\n";
        // Underscores in the content act as line breaks. For example, "a_b_c" becomes the heading
        // followed by the lines a, b and c, with no newline after the last one.
        if(content.contains("_")){
            String[]  suggest=content.split("_");
            for(int i=0;i<suggest.length;i++){
                if(i==(suggest.length-1)){
                    result=result+suggest[i];
                }else {
                    result=result+suggest[i]+"\n";
                }
            }
            pop_newversion_content.setText(result);

        }else {
            pop_newversion_content.setText("更新内容：\n"+content);
        }
        TextView pop_newversion_content_next=(TextView) view.findViewById(R.id.pop_newversion_content_next);
        TextView pop_newversion_content_update=(TextView) view.findViewById(R.id.pop_newversion_content_update);
        pop_newversion_content_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // On a forced update, declining closes the activities and ends the process;
                // otherwise the popup just closes.
                if (must_update.equalsIgnoreCase("1")) {
                    CloseActivityClass.exitClient(MainActivity.this);
                    System.exit(0);
                }

            }
        });



        pop_newversion_content_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                downloadfile(url);
            }
        });
        // A semi-transparent black background over the full-screen popup dims the screen behind
        // the dialog.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * 开始下载
     */
    void downloadfile(String downloadurl){
        // Does nothing when external storage is not mounted. Any earlier azhcg.apk under
        // ContextUtil.packagePath is deleted and replaced by an empty file before the download
        // writes to that path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mProgressDialog = new ProgressDialog(MainActivity.this);
            String apkpath=ContextUtil.packagePath+File.separator+"azhcg.apk";
            File apkfilexit = new File(apkpath);
            // Removing the old file first keeps a stale APK from an earlier download from being
            // installed.
            if(apkfilexit.exists()){
                apkfilexit.delete();
            }

            try {
                apkfilexit.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams(downloadurl); // 设置下载的地址
            params.setSaveFilePath(apkpath); // 设置文件存储路径
            params.setAutoRename(true); //是否自动重命名
            // The download runs through xUtils; on success the downloaded file goes to openFile,
            // which verifies it before any install.
            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    Log.i(TAG, "下载成功");
                    mProgressDialog.dismiss();
                    Log.e(TAG,"result  "+ result.length());
                    Log.e(TAG,"result  "+ result.getAbsolutePath());
                    openFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i(TAG, "下载失败");
                    mProgressDialog.dismiss();
                    ex.printStackTrace();
                    Log.e(TAG, "下载报错" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    Log.i(TAG, "取消下载");
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    Log.i(TAG, "结束下载");
                    mProgressDialog.dismiss();
                }

                @Override
                public void onWaiting() {
                    Log.i(TAG, "等待下载");
                }

                @Override
                public void onStarted() {
                    Log.i(TAG, "开始下载");
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isDownloading) {
                    Log.i(TAG, "正在下载中......");
                    // The dialog is set up and shown on every progress tick, so it appears only
                    // once bytes start arriving. Total and current are cast to int for the dialog.
                    mProgressDialog
                            .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setMessage("正在下载中......");
                    mProgressDialog.show();
                    mProgressDialog.setMax((int) total);
                    mProgressDialog.setProgress((int) current);
                }
            });
        }
    }

    private void openFile(File file) {
        // A file whose package name or signatures differ from this app's is deleted and never
        // offered for install.
        if (!isSignedLikeThisApp(file)) {
            Log.e(TAG, "apk package or signature mismatch  " + file.getAbsolutePath());
            file.delete();
            return;
        }
        Log.e(TAG, " Build.VERSION.SDK_INT  " + Build.VERSION.SDK_INT);
        Log.e(TAG, "Build.VERSION_CODES.N  " + Build.VERSION_CODES.N);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e(TAG, "7.0以上  ");
            Log.e(TAG, "7.0以上  " + file);
            Log.e(TAG, "7.0以上  " + file.getAbsolutePath());
            Log.e(TAG, "7.0以上  " + file.length());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and above, installing needs the per-app unknown-sources
                // permission; without it, the file is kept and the user is sent to settings.
                boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    install2(file);
                } else {
                    // Kept so onActivityResult can resume the install after the user returns from
                    // the settings screen.
                    pendingApkFile = file;
                    startInstallPermissionSettingActivity();
                }
            } else {
                install2(file);
            }
        } else {
            install1(file);
        }
    }
    /**
     * Uses the same signature check as openFile but leaves a mismatching file in place. On Android
     * 7.0 and above it shares the file through a FileProvider authority built from the package
     * name, and below that it passes the original file URI.
     */
    public void installAPK(String fileUrl) {
        File file = new File(Uri.parse(fileUrl).getPath());
        if (!isSignedLikeThisApp(file)) {
            Log.e(TAG, "apk package or signature mismatch  " + file.getAbsolutePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse(fileUrl), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
    /**
     * Set only by openFile when install permission is missing; read by onActivityResult for
     * request code 10086.
     */
    private File pendingApkFile = null;

    /**
     * Returns true only when the archive parses, names this app's package and carries signatures
     * equal to the installed app's, compared in order element by element. A missing file, an
     * unparsable archive or absent signatures all give false.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals also requires the same number of signatures in the same order.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same request code, 10086, is used when startInstallPermissionSettingActivity
        // launches the settings screen. If the permission is still off, the user is prompted
        // again; if it is granted, the pending file is installed.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                if (!installAllowed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                    }
                } else {
                    install2(pendingApkFile);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 引导用户去设置中开启未知来源安装权限
     */
    private void startInstallPermissionSettingActivity() {
        AlertDialog.Builder PermissionDialog = new AlertDialog.Builder(MainActivity.this);
        PermissionDialog.setTitle("提示");
        PermissionDialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
        PermissionDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开本应用的未知来源安装设置页
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The result returns through onActivityResult with request code 10086.
                startActivityForResult(intent, 10086);
            }
        });
        PermissionDialog.setNegativeButton("取消", null);
        PermissionDialog.show();
    }

    void install1(File file){
        Log.e(TAG,"7.0以下   ");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置标记
        intent.setAction(Intent.ACTION_VIEW);// 动作，查看
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");// 设置数据类型
        startActivity(intent);
    }

    /**
     * On Android 7.0 and above, the APK is shared through a content URI with read permission
     * granted, using the literal authority that must match the provider declared in the manifest.
     */
    void install2(File file){
        Log.e(TAG,"7.0以上   ");
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //参数2 清单文件中provider节点里面的authorities ; 参数3 共享的文件，即apk包的file类
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.talmevan.vehiclemanagement.fileprovider", file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Does the same as ControlPosition: it switches the shared pager to the given page.
     */
    public static void dump(int number){
        activity_main_viewpager.setCurrentItem(number);
    }
    /**
     * Asks the server for the current maintenance status without sending any parameters.
     */
    void  checkweihu(){
        if(!BaseUtils.isNetWork(MainActivity.this)){
            showToast("请检查网络");
            return;
        }
        String indexdefend_type= AppConfig.indexdefend_type;
        final RequestParams params=new RequestParams(indexdefend_type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,"indexdefend_type s  "+s);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int errcode= jsonObject.getInt("isErr");
                    // A non-zero isErr shows the server's msg text as a toast; a missing msg key
                    // throws and is caught below.
                    if(errcode==0){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        String defend_title=jsonObject1.getString("defend_title");
                        String defend_text=jsonObject1.getString("defend_text");
                        String defend_check=jsonObject1.getString("defend_check");
                        String create_time=jsonObject1.getString("create_time");
                        defend_check.equalsIgnoreCase("defend");
                    }else {
                        String msg=jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG,"s onError   "+b);
                String url=AppConfig.indexdefend_type;
                ThrowError.uperror(throwable.toString(),url,params.toString(),"检查维护");
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG,"s onCancelled  ");
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                Log.e(TAG,"s onFinished  ");
                dismissProgressDialog();

            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // The pager is static, so a second main screen may have replaced or cleared it.
        activity_main_viewpager = (ViewPager) findViewById(R.id.activity_main_viewpager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static pager only if it still points to this activity's view, so a newer main
        // screen keeps its own pager.
        if (activity_main_viewpager == findViewById(R.id.activity_main_viewpager)) {
            activity_main_viewpager = null;
        }
        SharedPreferencesUtil.removeAllNoUser();
    }

}
