/*
 * Shows two fragments in a swipeable ViewPager under two tab headers and keeps the headers'
 * highlight in step with the selected page. Tapping a header only moves the pager; the move then
 * reaches onPageSelected, which calls changePosition to recolor both labels and show one
 * underline. Swiping takes the same path, so changePosition is the only place header styling
 * changes. The pager's initial setCurrentItem(0) runs before the listener is attached, so page 0's
 * header look comes from the layout.
 */
package com.talmevan.vehiclemanagement.activity.syxx;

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
import com.talmevan.vehiclemanagement.fragment.Fragment_SYToStudy1;
import com.talmevan.vehiclemanagement.fragment.Fragment_SYToStudy2;

import java.util.ArrayList;
import java.util.List;

/**
 * 待学习
 */
public class SYToStudyActivity extends BaseActivity {

    ImageView back;
    /**
     * Each tab has a clickable layout, a label whose color marks selection, and an underline that
     * is visible only for the selected tab.
     */
    LinearLayout layout_tostydy1;
    TextView tv_tostydy1;
    View line_tostydy1;
    LinearLayout layout_tostydy2;
    TextView tv_tostydy2;
    View line_tostydy2;

    ViewPager viewpager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findviewWithId runs its findViewById lookups, or they find
        // no views.
        setContentView(R.layout.activity_syto_study);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);

        layout_tostydy1 = findViewById(R.id.layout_tostydy1);
        tv_tostydy1 = findViewById(R.id.tv_tostydy1);
        line_tostydy1 = findViewById(R.id.line_tostydy1);

        layout_tostydy2 = findViewById(R.id.layout_tostydy2);
        tv_tostydy2 = findViewById(R.id.tv_tostydy2);
        line_tostydy2 = findViewById(R.id.line_tostydy2);

        viewpager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        // Passing this routes all three clicks to this activity's onClick, which tells them apart
        // by view id.
        back.setOnClickListener(this);
        layout_tostydy1.setOnClickListener(this);
        layout_tostydy2.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        List<Fragment> list = new ArrayList<>();
        Fragment_SYToStudy1 fragment_syToStudy1 = new Fragment_SYToStudy1();
        Fragment_SYToStudy2 fragment_syToStudy2 = new Fragment_SYToStudy2();

        // Insertion order fixes the page indices: the first fragment is page 0 and the second is
        // page 1, the numbers changePosition and onClick rely on.
        list.add(fragment_syToStudy1);
        list.add(fragment_syToStudy2);

        FragmentAdapter fragmentAdapter = new FragmentAdapter(SYToStudyActivity.this.getSupportFragmentManager(),list);
        viewpager.setAdapter(fragmentAdapter);
        viewpager.setCurrentItem(0);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This fires for swipes and for setCurrentItem calls from the header taps, but
                // only when the page actually changes.
                changePosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Position 0 gives the first label col_52 and a visible underline and gives the second col_187
     * with a hidden underline; position 1 is the mirror. Any other position matches no case and
     * changes nothing. INVISIBLE keeps the hidden underline's space, so the headers do not shift.
     */
    private void changePosition(int position) {
        switch (position){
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
        switch (v.getId()){
            case R.id.back:
              finish();
                break;
            case R.id.layout_tostydy1:
                // The header is not styled here; the page change reaches onPageSelected. Tapping
                // the tab that is already selected changes no page, so nothing happens.
                viewpager.setCurrentItem(0);
              break;
            case R.id.layout_tostydy2:
                viewpager.setCurrentItem(1);
              break;
        }
    }
}
