/*
 * Displays the signed-in user's avatar, name, phone and registration time, read from
 * SharedPreferences keys that LoginActivity fills after a successful login. onCreate binds the
 * views with ButterKnife before calling initview, and the back arrow closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;

/**
 * desc	: 个人信息界面
 */

public class MyIntoActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_face)
    TextView tvFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    public void initListener() {
        // The back arrow only closes this screen.
        this.back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initdata() {
        String com_alrato_face = (String) SharedPreferencesUtil.getData("com.alrato.face","");
        String create_time = (String) SharedPreferencesUtil.getData("create_time", "");
        String name = (String) SharedPreferencesUtil.getData("name","");
        String phone = (String) SharedPreferencesUtil.getData("phone","");
        // An empty face path shows the text placeholder and hides the image. Otherwise the stored
        // path is appended to AppConfig.url and loaded into ivFace.
        if (TextUtils.isEmpty(com_alrato_face)){
            //如果com_dcit_face为空时，就显示tv_face、是默认头像
            tvFace.setVisibility(View.VISIBLE);
            ivFace.setVisibility(View.GONE);
        }else{
            tvFace.setVisibility(View.GONE);
            ivFace.setVisibility(View.VISIBLE);
            // 加载图片
            ImageLoader.getInstance().displayImage(AppConfig.url+com_alrato_face, ivFace);

        }
        //名字
        tvName.setText(StringVerifyUtils.isNullTo(name));
        //电话
        tvPhone.setText(StringVerifyUtils.isNullTo(phone));
        //注册时间
        tvTime.setText(StringVerifyUtils.isNullTo(create_time));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_into);
        // Must come before initview, because the @BindView fields stay null until bind runs.
        ButterKnife.bind(this);
        initview();
    }

    // 视图由 ButterKnife 绑定
    @Override
    public void findviewWithId() {
    }

    @Override
    public void onClick(View view) {

    }

    public void onViewClicked() {
    }

}
