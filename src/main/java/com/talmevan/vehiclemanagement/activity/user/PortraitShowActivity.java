/*
 * Displays one stored face image. The relative path comes in the "data" extra, is joined to
 * AppConfig.url and is loaded into iv_face; back closes the screen.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;

/**
 * 人像信息: the stored face image. "data" is the truenamechkface reply's data, the image path
 * relative to AppConfig.url.
 */
public class PortraitShowActivity extends BaseActivity {
    ImageView back;
    ImageView iv_face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_show);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        iv_face = findViewById(R.id.iv_face);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String data = getIntent().getStringExtra("data");
        // The full address is AppConfig.url followed by the path, for example AppConfig.url +
        // "face/1.jpg". ImageLoader loads it in the background and sets it on the view.
        ImageLoader.getInstance().displayImage(AppConfig.url + data, iv_face);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
