/*
 * Shows two pages in a ViewPager, switched by swiping or by tapping the two header labels.
 * initdata builds the adapter and listens for page changes, and changePosition restyles both
 * labels to mark the selected page. When the intent extra ispersonage is true, the second label is
 * hidden, while both pages stay in the adapter and can still be swiped to.
 */
package com.talmevan.vehiclemanagement.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.adapter.FragmentAdapter;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.fragment.Fragment_SMRZ_1;
import com.talmevan.vehiclemanagement.fragment.Fragment_SMRZ_2;

import java.util.ArrayList;
import java.util.List;

public class SMRZActivity extends BaseActivity {
    String TAG = "SMRZActivity";
    ImageView back;
    TextView tv_select1;
    TextView tv_select2;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smrz);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_select1 = findViewById(R.id.tv_select1);
        tv_select2 = findViewById(R.id.tv_select2);
        viewpager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_select1.setOnClickListener(this);
        tv_select2.setOnClickListener(this);

    }

    @Override
    public void initdata() {
        // Defaults to false when the extra is absent, which keeps the second label visible.
        boolean ispersonage=getIntent().getBooleanExtra("ispersonage",false);
        if(ispersonage){
            tv_select2.setVisibility(View.GONE);
        }else{
            tv_select2.setVisibility(View.VISIBLE);
        }

        // Order matters: indexes 0 and 1 here match the positions used by changePosition and by
        // the tv_select1 and tv_select2 clicks.
        List<Fragment> fragments = new ArrayList<>();
        Fragment_SMRZ_1 fragment_smrz_1 = new Fragment_SMRZ_1();
        Fragment_SMRZ_2 fragment_smrz_2 = new Fragment_SMRZ_2();
        fragments.add(fragment_smrz_1);
        fragments.add(fragment_smrz_2);
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Runs before the page-change listener is attached, so changePosition does not run for the
        // first page. The labels start with the styling given by the layout.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Swaps the selected and unselected drawables between the labels. The selected one gets
     * col_63_188_174 text and the other gets white. Any position other than 0 or 1 changes
     * nothing.
     */
    private void changePosition(int position) {
        switch (position) {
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
                // Tapping a label only moves the pager; the styling then follows through
                // onPageSelected.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_select2:
                viewpager.setCurrentItem(1);
                break;
        }
    }
}
