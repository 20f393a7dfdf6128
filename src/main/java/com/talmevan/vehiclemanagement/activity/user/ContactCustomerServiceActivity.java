/*
 * Shows the support number taken from the string resource kefu_phone and opens the phone dialer
 * with it when the call button is tapped. The same resource feeds both the label and the dial
 * intent, so the shown number and the dialed number cannot differ.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;

/**
 * 联系客服: shows the service number (string kefu_phone); btn_call opens the dialer with it.
 */
public class ContactCustomerServiceActivity extends BaseActivity {
    ImageView back;
    TextView tv_phone;
    Button btn_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer_service);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_phone = findViewById(R.id.tv_phone);
        btn_call = findViewById(R.id.btn_call);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_call.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Reading the number from a resource lets it change without touching this code.
        tv_phone.setText(getString(R.string.kefu_phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_call:
                try {
                    // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                    // permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.kefu_phone))));
                } catch (ActivityNotFoundException e) {
                    showToast("无法拨打电话");
                }
                break;
        }
    }
}
