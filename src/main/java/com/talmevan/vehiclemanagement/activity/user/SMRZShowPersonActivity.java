/*
 * Shows one person's real-name verification record as a read-only screen. onCreate sets the layout
 * and reads the "bean" extra before calling initview, because initdata reads that bean without a
 * null check. initdata fills the name, ID number and address fields and loads two ID card images
 * whose server paths are prefixed with AppConfig.url. The residence block appears only when a
 * residence address exists. The back button finishes the screen, and the customer-service text
 * opens ContactCustomerServiceActivity.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZPersonBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;

public class SMRZShowPersonActivity extends BaseActivity {


    ImageView back;


    TextView et_auditinfo_name;

    TextView et_auditinfo_id_card_no;


    TextView et_auditinfo_address;


    ImageView img_qmhz_1;

    ImageView img_qmhz_2;


    ImageView img_jjz_1;

    TextView et_auditinfo_resident_no;

    TextView et_auditinfo_resident_address;


    LinearLayout ll_jzz;


    TextView tv_kf;

    /**
     * Stays null until onCreate reads the intent extra, so the launching Intent must carry a
     * "bean" extra of this type or initdata throws on the first getter.
     */
    SMRZPersonBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smrzshow_person);
        // Must run before initview, because initview calls initdata, which dereferences bean.
        bean = (SMRZPersonBean) getIntent().getSerializableExtra("bean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);


        img_qmhz_1 = findViewById(R.id.img_qmhz_1);

        img_qmhz_2 = findViewById(R.id.img_qmhz_2);


        et_auditinfo_name = findViewById(R.id.et_auditinfo_name);


        et_auditinfo_id_card_no = findViewById(R.id.et_auditinfo_id_card_no);


        et_auditinfo_address = findViewById(R.id.et_auditinfo_address);


        img_jjz_1 = findViewById(R.id.img_jjz_1);

        et_auditinfo_resident_no = findViewById(R.id.et_auditinfo_resident_no);

        et_auditinfo_resident_address = findViewById(R.id.et_auditinfo_resident_address);


        ll_jzz = findViewById(R.id.ll_jzz);


        tv_kf = findViewById(R.id.tv_kf);


    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_kf.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, ContactCustomerServiceActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void initdata() {

        // Paths from the bean are appended to AppConfig.url by string concatenation, so a null
        // path becomes the literal text "null" at the end of the URL.
        String img_id_card_zm = AppConfig.url + bean.getId_card_front();


        String img_id_card_fm = AppConfig.url + bean.getId_card_back();


        // Built even when the residence block stays hidden; it is used only inside the branch
        // below.
        String img_residence_book = AppConfig.url + bean.getResident_img();


        ImageLoader.getInstance().displayImage(img_id_card_zm, img_qmhz_1);
        ImageLoader.getInstance().displayImage(img_id_card_fm, img_qmhz_2);


        // Adding "" turns any value into a String, so a null name shows as the text "null" instead
        // of an empty field.
        et_auditinfo_name.setText(bean.getName() + "");


        et_auditinfo_id_card_no.setText(bean.getId_card_no() + "");


        et_auditinfo_address.setText(bean.getAddress() + "");


        //长期居住证，有照片
        if (!TextUtils.isEmpty(bean.getResident_address())) {
            // The branch depends only on the resident address. If the address is null or "", the
            // photo and number are neither loaded nor set, even when they have values.
            ll_jzz.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(img_residence_book, img_jjz_1);

            et_auditinfo_resident_address.setText(bean.getResident_address() + "");

            et_auditinfo_resident_no.setText(bean.getResident_no() + "");
        } else {
            ll_jzz.setVisibility(View.GONE);
        }
    }

    /**
     * Only the back button is routed here; tv_kf uses its own lambda listener registered in
     * initListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }
}
