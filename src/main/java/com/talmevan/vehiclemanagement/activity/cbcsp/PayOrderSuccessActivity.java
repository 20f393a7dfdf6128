/*
 * Shows a payment confirmation screen with the order time and amount taken from the Intent, and
 * closes on either the back icon or the close text.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;

public class PayOrderSuccessActivity extends BaseActivity {

    ImageView back;
    TextView tv_closepaysuccess,tv_payprice,tv_closepaysuccess_createtime;
    String create_time="";
    String payprice="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);
        // Both extras are null when the caller leaves them out, and the concatenation in initdata
        // then shows the text "null".
        create_time = getIntent().getStringExtra("create_time");
        payprice = getIntent().getStringExtra("payprice");
        initview();
    }
    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_closepaysuccess = (TextView)findViewById(R.id.tv_closepaysuccess);
        tv_closepaysuccess_createtime = (TextView)findViewById(R.id.tv_closepaysuccess_createtime);
        tv_payprice = (TextView)findViewById(R.id.tv_payprice);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_closepaysuccess.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        tv_closepaysuccess_createtime.setText("下单时间："+create_time);
        // The amount is shown as given, for example "12.50" gives 您已成功支付12.50元.
        tv_payprice.setText("您已成功支付"+payprice+"元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回与关闭都结束页面
            case R.id.back:
            case R.id.tv_closepaysuccess:
                finish();
                break;
        }
    }
}
