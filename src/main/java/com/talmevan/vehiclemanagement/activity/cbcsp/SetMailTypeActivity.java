/*
 * Switches between two pages held in a ViewPager, Fragment_YHBZ_Self at index 0 and
 * Fragment_YHBZ_Mail at 1, with two header tabs kept in step. A tab click only moves the pager.
 * Any page change, whether by click or swipe, reaches changePosition through the page listener,
 * which restyles both tabs.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.fragment.Fragment_YHBZ_Mail;
import com.talmevan.vehiclemanagement.activity.cbcsp.fragment.Fragment_YHBZ_Self;
import com.talmevan.vehiclemanagement.adapter.FragmentAdapter;
import com.talmevan.vehiclemanagement.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 纸质资料领取方式：自领 / 寄送
 */
public class SetMailTypeActivity extends BaseActivity {

    ViewPager viewpager;
    ImageView back;
    TextView tv_select1,tv_select2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mail_type);
        initview();
    }

    @Override
    public void findviewWithId() {
        back=findViewById(R.id.back);
        tv_select1=findViewById(R.id.tv_select1);
        tv_select2=findViewById(R.id.tv_select2);
        viewpager=findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_select1.setOnClickListener(this);
        tv_select2.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        List<Fragment> allf=new ArrayList<>();
        Fragment_YHBZ_Mail fragment_yhbz_mail=new Fragment_YHBZ_Mail();
        // The order of insertion fixes the page indices, Self at 0 and Mail at 1; changePosition
        // and onClick both rely on this order.
        allf.add(new Fragment_YHBZ_Self());
        allf.add(fragment_yhbz_mail);

        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), allf));
        // This runs before the listener is registered, and a fresh pager is already at 0, so
        // changePosition is not called at start.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Fires for swipes and for setCurrentItem calls from the tabs alike, so the
                // styling is done in this one place.
                changePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Highlights the tab for page i. The chosen tab gets the "select" drawable and col_63_188_174
     * text, the other gets the "selectno" drawable and white text. Any index other than 0 or 1
     * leaves both tabs unchanged.
     */
    private void changePosition(int i){
        switch (i){
            case 0:
                tv_select1.setBackgroundResource(R.drawable.corners_select_left_bg_round6);
                tv_select1.setTextColor(getResources().getColor(R.color.col_63_188_174));
                tv_select2.setBackgroundResource(R.drawable.corners_selectno_right_bg_round6);
                tv_select2.setTextColor(getResources().getColor(R.color.white));
                break;

            case 1:
                tv_select1.setBackgroundResource(R.drawable.corners_selectno_left_bg_round6);
                tv_select1.setTextColor(getResources().getColor(R.color.white));
                tv_select2.setBackgroundResource(R.drawable.corners_select_right_bg_round6);
                tv_select2.setTextColor(getResources().getColor(R.color.col_63_188_174));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_select1:
                // Only the pager is moved here; the tab styling follows through onPageSelected.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_select2:
                viewpager.setCurrentItem(1);
                break;
        }
    }

}
