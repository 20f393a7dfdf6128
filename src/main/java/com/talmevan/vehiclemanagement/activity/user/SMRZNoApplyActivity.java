/*
 * Screen with a back button and a button that moves on to SMRZActivity.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;

public class SMRZNoApplyActivity extends BaseActivity {
    ImageView back;
    Button btn_tosmrz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smrzno_apply);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        btn_tosmrz = findViewById(R.id.btn_tosmrz);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_tosmrz.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Starts SMRZActivity without the ispersonage extra, so both labels show there. This
            // screen then finishes, so back from the next screen does not return here.
            case R.id.btn_tosmrz:
                Intent intent = new Intent();
                intent.setClass(SMRZNoApplyActivity.this, SMRZActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
