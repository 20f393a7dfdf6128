/*
 * Shows a QR code built from the vehicle id stored under doingcbcid in shared preferences, with a
 * link to customer service. initdata reads that value, Des3-encodes it and renders the result as a
 * 600 by 600 code. Unlike CBCQrCode_Activity, it adds no prefix, and it takes the id from storage
 * rather than from the Intent.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.util.Des3;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CBCScanGetFlapperActivity extends BaseActivity {
    ImageView back;
    ImageView img_qrcode ;
    TextView tv_contact_kf  ;
    String TAG = "CBCScanGetFlapperActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbcscan_get_flapper);
        initview();
    }

    @Override
    public void findviewWithId() {
        back    = findViewById(R.id.back);
        tv_contact_kf = findViewById(R.id.tv_contact_kf);
        img_qrcode = findViewById(R.id.img_qrcode);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_contact_kf.setOnClickListener(this);

    }

    @Override
    public void initdata() {
        // A missing value falls back to the empty-string default rather than null, so encoding
        // still runs.
        String idstr = ""+ (String) SharedPreferencesUtil.getData("doingcbcid","");
        try {
            // When encoding throws, the exception is printed and the plain stored id is rendered
            // instead.
            idstr = Des3.encode(idstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG,"idstr  "+idstr);

        Bitmap   mBitmap = CodeUtils.createImage(idstr, 600, 600, null);
        img_qrcode.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
           case R.id.tv_contact_kf://联系客服
                // Customer service opens on top of this screen, which stays in the back stack.
                Intent   intent = new Intent();
                intent.setClass(this, ContactCustomerServiceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
