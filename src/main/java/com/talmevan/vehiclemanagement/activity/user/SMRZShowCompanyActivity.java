/*
 * Shows a read-only company record passed in as a serializable SMRZCompanyBean under the intent
 * key "bean". ButterKnife binds the views before initview, and initdata loads the ID card and
 * company images with ImageLoader by prefixing each stored path with AppConfig.url. It then fills
 * the three text fields. The agent section is hidden when the bean has no agent front ID image;
 * otherwise its three images are loaded.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZCompanyBean;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.StringVerifyUtils;

public class SMRZShowCompanyActivity extends BaseActivity {

    SMRZCompanyBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smrzshow_company);
        // The views and the bean are both set before initview, because initdata reads both.
        ButterKnife.bind(this);
        bean = (SMRZCompanyBean) getIntent().getSerializableExtra("bean");
        initview();

        // back is a ButterKnife-bound view, so its listener is attached here, after bind, rather
        // than in the empty initListener.
        back.setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Left empty because ButterKnife does the view lookup.
     */
    @Override
    public void findviewWithId() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {
        // Each URL is AppConfig.url joined directly to the stored path with no separator added,
        // e.g. AppConfig.url + "a/b.jpg".
        String idCardNoFrontImg= AppConfig.url+bean.getId_card_front();
        String idCardNoBackImg= AppConfig.url+bean.getId_card_back();
        String imgYyzz= AppConfig.url+bean.getCompany_img();
        ImageLoader.getInstance().displayImage(idCardNoFrontImg,imgIdCardNoFrontImg);
        ImageLoader.getInstance().displayImage(idCardNoBackImg,imgIdCardNoBackImg);
        ImageLoader.getInstance().displayImage(imgYyzz,this.imgYyzz);

        // The text values go through StringVerifyUtils.isNullTo before display; the image paths
        // above do not.
        etCompanyNo.setText(StringVerifyUtils.isNullTo(bean.getCompany_no()));
        etCompanyName.setText(StringVerifyUtils.isNullTo(bean.getCompany_name()));
        etCompanyAddress.setText(StringVerifyUtils.isNullTo(bean.getCompany_address()));
        // Only the agent front image decides this branch. When it is present, the agent back image
        // and agent_img are loaded without their own checks.
        if(TextUtils.isEmpty(bean.getAgent_id_card_front())){
            llWtr.setVisibility(View.GONE);
        }else{
            String urldlrfront = AppConfig.url + bean.getAgent_id_card_front();
            String urldrlback = AppConfig.url + bean.getAgent_id_card_back();
            String urldrlyyzz = AppConfig.url + bean.getAgent_img();
            ImageLoader.getInstance().displayImage(urldlrfront, imgSfzDlr1);
            ImageLoader.getInstance().displayImage(urldrlback, imgSfzDlr2);
            ImageLoader.getInstance().displayImage(urldrlyyzz, imgCompanyAttorney);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Filled by SMRZShowCompanyActivity_ViewBinding when ButterKnife.bind runs. layoutDlr is bound
     * but not read by this class.
     */
    @BindView(R.id.img_id_card_no_front_img)
    ImageView imgIdCardNoFrontImg;
    @BindView(R.id.img_id_card_no_back_img)
    ImageView imgIdCardNoBackImg;
    @BindView(R.id.img_yyzz)
    ImageView imgYyzz;
    @BindView(R.id.et_company_no)
    TextView etCompanyNo;
    @BindView(R.id.et_company_name)
    TextView etCompanyName;
    @BindView(R.id.et_company_address)
    TextView etCompanyAddress;
    @BindView(R.id.img_sfz_dlr1)
    ImageView imgSfzDlr1;
    @BindView(R.id.img_sfz_dlr2)
    ImageView imgSfzDlr2;
    @BindView(R.id.img_company_attorney)
    ImageView imgCompanyAttorney;
    @BindView(R.id.layout_dlr)
    LinearLayout layoutDlr;
    @BindView(R.id.ll_wtr)
    LinearLayout llWtr;
    @BindView(R.id.back)
    ImageView back;

}
