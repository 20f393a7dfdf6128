/*
 * Collects a company's real-name details on one page and sends them in two stages. Tapping an
 * image records its step in capture, passes the storage-permission check, and openbuttom starts a
 * camera capture into a timestamped temp file; takeSuccess shrinks the photo and upoadfile stores
 * the returned server path in one of six string fields. jiaoyan then checks the text entries,
 * those fields and the visibility of ll_wtr, and only after the confirm dialog does submit post
 * everything; a zero isErr finishes the host activity.
 */
package com.talmevan.vehiclemanagement.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BasePhotoFragment;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.BaseUtils;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.FileUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业实名认证, the company page of SMRZActivity beside Fragment_SMRZ_1: the company's name, credit
 * code and address, photos of the business licence and the legal person's ID card, and optionally
 * (check_wtr) the agent's ID card and letter of authorisation. Each photo is taken with TakePhoto
 * and uploaded at once; submit posts truenametrue_apply with method "company".
 */
public class Fragment_SMRZ_2 extends BasePhotoFragment {

    /**
     * Tag for the Log.e line that prints each upload response.
     */
    protected static final String TAG = "Fragment_SMRZ_2";
    /**
     * Inflated on the first onCreateView and then reused; findviewWithId looks every widget up in
     * it.
     */
    View rootview;
    /**
     * Taken from getActivity in onCreate and used for the permission checks, toasts, network
     * checks, error-code handling and the final finish.
     */
    Activity activity;
    /**
     * The photo being taken: 1 licence, 2 and 3 legal person's ID front and back, 4 and 5 agent's
     * ID front and back, 6 letter of authorisation. Read when the upload answers.
     */
    int step = 1;
    EditText et_company_name, et_company_no, et_company_address;
    ImageView img_yyzz, img_id_card_no_front_img, img_id_card_no_back_img;
    ImageView check_wtr, img_sfz_dlr1, img_sfz_dlr2, img_company_attorney;
    LinearLayout ll_wtr;
    Button btn_submit;

    /**
     * An empty path means that photo is not uploaded yet; only a successful upload sets one, and
     * jiaoyan tests them with TextUtils.isEmpty.
     */
    String company_img = "";        //营业执照图片地址
    String id_card_front = "";        //法人身份证正面
    String id_card_back = "";        //法人身份证反面
    String agent_id_card_front = "";        //委托人身份证正面
    String agent_id_card_back = "";        //委托人身份证反面
    String agent_img = "";        //授权委托书

    /**
     * Set in initdata; openbuttom calls it without a null check, so initdata must run before any
     * photo is taken.
     */
    TakePhoto takePhoto;
    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    int REQUEST_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached like Fragment_SMRZ_1's, so the entries survive the view being recreated.
        if (rootview == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            rootview = inflater.inflate(R.layout.fragment_smrz_2, container, false);
            initview();
        }
        // A reused view can still sit in the container of an earlier onCreateView; detaching it
        // first avoids the exception Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        et_company_name = rootview.findViewById(R.id.et_company_name);
        et_company_no = rootview.findViewById(R.id.et_company_no);
        et_company_address = rootview.findViewById(R.id.et_company_address);
        img_yyzz = rootview.findViewById(R.id.img_yyzz);
        img_id_card_no_front_img = rootview.findViewById(R.id.img_id_card_no_front_img);
        img_id_card_no_back_img = rootview.findViewById(R.id.img_id_card_no_back_img);
        check_wtr = rootview.findViewById(R.id.check_wtr);
        ll_wtr = rootview.findViewById(R.id.ll_wtr);
        img_sfz_dlr1 = rootview.findViewById(R.id.img_sfz_dlr1);
        img_sfz_dlr2 = rootview.findViewById(R.id.img_sfz_dlr2);
        img_company_attorney = rootview.findViewById(R.id.img_company_attorney);
        btn_submit = rootview.findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        // The fragment handles every click itself; the agent views get listeners even while ll_wtr
        // hides them.
        img_yyzz.setOnClickListener(this);
        img_id_card_no_front_img.setOnClickListener(this);
        img_id_card_no_back_img.setOnClickListener(this);
        check_wtr.setOnClickListener(this);
        img_sfz_dlr1.setOnClickListener(this);
        img_sfz_dlr2.setOnClickListener(this);
        img_company_attorney.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // takeSuccess later works from the image's original path and shrinks it again with
        // FileUtil.
        takePhoto = getTakePhoto();
        // The same limits as Fragment_SMRZ_1: 50 * 1024 bytes, 800 px.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    @Override
    public void onClick(View v) {
        // Each photo view maps to a step from 1 to 6; capture stores it, and upoadfile's switch
        // turns the same number into the field that keeps the returned path.
        switch (v.getId()) {
            case R.id.img_yyzz:
                capture(1);
                break;
            case R.id.img_id_card_no_front_img:
                capture(2);
                break;
            case R.id.img_id_card_no_back_img:
                capture(3);
                break;
            case R.id.img_sfz_dlr1:
                capture(4);
                break;
            case R.id.img_sfz_dlr2:
                capture(5);
                break;
            case R.id.img_company_attorney:
                capture(6);
                break;
            case R.id.check_wtr:
                // The agent block's visibility alone decides whether its photos are required.
                if (ll_wtr.getVisibility() == View.VISIBLE) {
                    // Hiding keeps agent paths already uploaded; submit sends them as empty
                    // strings while the block is hidden, and they are used again if it is shown.
                    ll_wtr.setVisibility(View.GONE);
                    check_wtr.setImageResource(R.drawable.icon_jjz_selectno);
                } else {
                    ll_wtr.setVisibility(View.VISIBLE);
                    check_wtr.setImageResource(R.drawable.icon_jjz_select);
                }
                break;
            case R.id.btn_submit:
                jiaoyan();
                break;
        }
    }

    /**
     * The step is stored before the permission check, so it survives the permission dialog;
     * onRequestPermissionsResult then opens the camera without knowing which view was tapped.
     */
    private void capture(int step) {
        this.step = step;
        // Below API 23 permissions are granted at install, so the camera opens at once; from 23
        // both storage permissions must be held, and requesting the pair yields two results.
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {
            openbuttom();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when exactly two results arrive and both are granted; on any
        // denial nothing happens and the user must tap the photo again.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openbuttom();
        }
    }

    void openbuttom() {
        // Without mounted external storage the capture is refused with a toast before any file is
        // made.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Named by the current time in milliseconds, so captures in different milliseconds never
        // share a file; the temp folder sits below ContextUtil.picturePath.
        File file = new File(ContextUtil.picturePath, "/temp/" + System.currentTimeMillis() + ".jpg");
        // The folder is created on first use so the capture has a directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The result arrives later in takeSuccess or takeFail.
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }

    /**
     * The photo is turned upright, scaled to 800x600, compressed and uploaded.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String iconPath = result.getImage().getOriginalPath();
        ImagerUtils.getInstance().rotateSaveImg(iconPath);
        try {
            // getimage writes scale_ plus the file name and sizeCompress prefixes compress_, so
            // 123.jpg is uploaded as compress_scale_123.jpg from FileUtil's folder; a null from
            // either, as for an undecodable image, shows the retry toast.
            File file = FileUtil.sizeCompress(FileUtil.getimage(iconPath, 800f, 600f));
            if (file != null) {
                upoadfile(file.getAbsolutePath());
            } else {
                showToast("请重新上传图片");
            }
        } catch (Exception e) {
            // IO errors while scaling land here with the same toast, and nothing is uploaded.
            showToast("请重新上传图片");
            e.printStackTrace();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // The message from TakePhoto is shown as is, after the Error: prefix.
        Toast.makeText(activity, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照上传前校验
     */
    void jiaoyan() {
        // Checks run in screen order and stop at the first gap, so at most one toast shows;
        // entries are trimmed, so one made only of spaces counts as empty.
        if (TextUtils.isEmpty(et_company_name.getText().toString().trim())) {
            showToast("请输入企业名称");
            return;
        }
        if (TextUtils.isEmpty(et_company_no.getText().toString().trim())) {
            showToast("请输入统一社会信用代码");
            return;
        }
        if (TextUtils.isEmpty(et_company_address.getText().toString().trim())) {
            showToast("请输入企业地址");
            return;
        }
        if (TextUtils.isEmpty(company_img)) {
            showToast("请上传营业执照照片");
            return;
        }
        if (TextUtils.isEmpty(id_card_front) || TextUtils.isEmpty(id_card_back)) {
            showToast("请上传法人身份证照片");
            return;
        }
        // The three agent uploads are required only while ll_wtr is visible, matching what submit
        // sends.
        if (ll_wtr.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(agent_id_card_front)
                || TextUtils.isEmpty(agent_id_card_back) || TextUtils.isEmpty(agent_img))) {
            showToast("请上传委托人身份证及授权委托书");
            return;
        }
        // Confirming the dialog calls submit, which neither checks the network again nor repeats
        // these checks.
        if (BaseUtils.isNetWork(activity)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("请确认企业信息无误")
                    .setPositiveButton("确认", (dialog, which) -> submit())
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            showToast("请检查网络");
        }
    }

    /**
     * 提交. Without the agent block the agent's fields go as empty strings.
     */
    void submit() {
        // The same visibility test as jiaoyan decides whether the agent paths are sent.
        boolean agent = ll_wtr.getVisibility() == View.VISIBLE;
        Map<String, String> map = new HashMap<>();
        map.put("method", "company");
        map.put("company_name", et_company_name.getText().toString().trim());
        map.put("company_no", et_company_no.getText().toString().trim());
        map.put("company_address", et_company_address.getText().toString().trim());
        map.put("company_img", company_img);
        map.put("id_card_front", id_card_front);
        map.put("id_card_back", id_card_back);
        map.put("agent_id_card_front", agent ? agent_id_card_front : "");
        map.put("agent_id_card_back", agent ? agent_id_card_back : "");
        map.put("agent_img", agent ? agent_img : "");
        // The phone number comes from the saved account preference, with an empty string passed as
        // the default; the cast assumes a String is stored.
        map.put("phone", (String) SharedPreferencesUtil.getData("account", ""));
        showLoading2("加载中");
        Xutils3Utils.POST(AppConfig.truenametrue_apply, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String string) {
                // onFinished dismisses the loading dialog again, so it closes on both the success
                // and the error path.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    showToast(jsonObject.getString("msg"));
                    // isErr 0 is success: the msg toast has already been shown and the host
                    // activity closes; any other value passes code to executeErrCode.
                    if (jsonObject.getInt("isErr") == 0) {
                        activity.finish();
                    } else {
                        executeErrCode(activity, jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON gives the generic failure toast.
                    e.printStackTrace();
                    showToast("加载失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("加载失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The server path is kept in the field that step names when the upload starts and shown from
     * AppConfig.url.
     */
    void upoadfile(final String iconPath) {
        // step is copied now because another photo taken before this reply arrives changes the
        // field; the copy sends the path to the view that was tapped for this upload.
        final int uploadStep = step;
        // Offline, nothing is sent and the matching path keeps its earlier value.
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查网络");
            return;
        }
        showLoading2("加载中");
        Xutils3Utils.POSTFile(iconPath, AppConfig.truenametruename_upload, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String string) {
                dismissProgressDialog();
                Log.e(TAG, "返回  " + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("isErr") == 0) {
                        // getJSONObject and getString throw JSONException when data or path is
                        // missing, which falls to the catch below.
                        String path = jsonObject.getJSONObject("data").getString("path");
                        ImageView shown;
                        // Cases 1 to 5 follow the steps set in onClick; step 6 falls to default,
                        // the letter of authorisation.
                        switch (uploadStep) {
                            case 1:
                                company_img = path;
                                shown = img_yyzz;
                                break;
                            case 2:
                                id_card_front = path;
                                shown = img_id_card_no_front_img;
                                break;
                            case 3:
                                id_card_back = path;
                                shown = img_id_card_no_back_img;
                                break;
                            case 4:
                                agent_id_card_front = path;
                                shown = img_sfz_dlr1;
                                break;
                            case 5:
                                agent_id_card_back = path;
                                shown = img_sfz_dlr2;
                                break;
                            default:
                                agent_img = path;
                                shown = img_company_attorney;
                                break;
                        }
                        // url and path are joined with nothing between, so the slash between host
                        // and path must come from one of them.
                        ImageLoader.getInstance().displayImage(AppConfig.url + path, shown);
                    } else {
                        showToast(jsonObject.getString("msg"));
                        // On a failed upload the field keeps any earlier path, so a photo uploaded
                        // before still counts for jiaoyan.
                        executeErrCode(activity, jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败，请稍候再试");
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                showToast("上传失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
}
