/*
 * Shows two swipeable pages, Fragment_ToStudy1 and Fragment_ToStudy2, under a two-tab header.
 * Tapping a tab moves the ViewPager to index 0 or 1. Each page change, whether from a swipe or a
 * tap, calls changePosition to set the tabs' text colour and underline. The tab order, the
 * fragment list order and the indexes in changePosition must stay aligned.
 */
package com.talmevan.vehiclemanagement.activity.mfxx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.adapter.FragmentAdapter;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.fragment.Fragment_ToStudy1;
import com.talmevan.vehiclemanagement.fragment.Fragment_ToStudy2;

import java.util.ArrayList;
import java.util.List;

public class ToStudyActivity extends BaseActivity {
    ImageView back;
    TextView tv_tostydy1;
    LinearLayout layout_tostydy1;

    View line_tostydy1;//下面横线
    TextView tv_tostydy2;
    LinearLayout layout_tostydy2;
    View line_tostydy2;//下面横线

    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_study);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        layout_tostydy1 = (LinearLayout) findViewById(R.id.layout_tostydy1);
        tv_tostydy1 = (TextView) findViewById(R.id.tv_tostydy1);
        line_tostydy1 = (View) findViewById(R.id.line_tostydy1);
        layout_tostydy2 = (LinearLayout) findViewById(R.id.layout_tostydy2);
        tv_tostydy2 = (TextView) findViewById(R.id.tv_tostydy2);
        line_tostydy2 = (View) findViewById(R.id.line_tostydy2);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        layout_tostydy1.setOnClickListener(this);
        layout_tostydy2.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // List order defines the page indexes: 0 is Fragment_ToStudy1 (first tab) and 1 is
        // Fragment_ToStudy2 (second tab).
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment_ToStudy1 fragment1 = new Fragment_ToStudy1();
        Fragment_ToStudy2 fragment2 = new Fragment_ToStudy2();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(fragmentAdapter);
        // The listener is attached after this call, so changePosition does not run for the
        // starting page. The first tab's initial look is whatever the views already had.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Fires for swipes and for the setCurrentItem calls from tab clicks, so tab
                // styling is handled only here.
                changePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * The selected tab gets col_52 text and a visible underline; the other gets col_187 and an
     * INVISIBLE underline, which keeps its space so the header does not shift. Any index other
     * than 0 or 1 changes nothing.
     */
    private void changePosition(int i) {
        switch (i) {
            case 0:
                tv_tostydy1.setTextColor(getResources().getColor(R.color.col_52));
                line_tostydy1.setVisibility(View.VISIBLE);
                tv_tostydy2.setTextColor(getResources().getColor(R.color.col_187));
                line_tostydy2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_tostydy1.setTextColor(getResources().getColor(R.color.col_187));
                line_tostydy1.setVisibility(View.INVISIBLE);
                tv_tostydy2.setTextColor(getResources().getColor(R.color.col_52));
                line_tostydy2.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_tostydy1:
                // Only moves the pager, and the styling follows through onPageSelected. Tapping
                // the tab already shown keeps the same page and triggers no callback.
                viewpager.setCurrentItem(0);
                break;
            case R.id.layout_tostydy2:
                viewpager.setCurrentItem(1);
                break;
        }

    }
}
