/*
 * Runs a single hard-coded practice question with two tappable options and a confirm button. All
 * taps route through onClick, which shares one flag, isStyle, between the branches. Tapping option
 * B marks it with a check icon and sets the flag. The flag then decides what option A's toast says
 * and whether confirm closes the screen. Option A always fills in the explanation text but never
 * changes the flag.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseActivity;
import com.talmevan.vehiclemanagement.view.TitleBar;

public class InClassPracticeActivity extends BaseActivity {


    public TitleBar titlebar;
    public TextView tvTitle;
    public TextView ivPage;
    public TextView tvPageAll;
    public TextView tvTime;
    public TextView questionType;
    public TextView questionText;
    public ImageView mImageA;
    public LinearLayout mTypeA;
    public ImageView mImageB;
    public LinearLayout mTypeB;
    public TextView tvJiexi;
    public LinearLayout llJiexi;
    public TextView layoutNextTv;
    public FrameLayout layoutNext;
    public Button btnConfrim;

    /**
     * 0 until option B is tapped, then 1 for the rest of the activity's life; nothing resets it.
     * Example: tap A (wrong-answer toast), tap B (flag becomes 1), tap A again (exam-finished
     * toast), then confirm closes the screen.
     */
    int isStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview so that the views exist when they are looked up
        // by id.
        setContentView(R.layout.activity_in_class_practice);
        initview();
    }

    @Override
    public void findviewWithId() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        ivPage = (TextView) findViewById(R.id.iv_page);
        tvPageAll = (TextView) findViewById(R.id.tv_page_all);
        tvTime = (TextView) findViewById(R.id.tv_time);
        questionType = (TextView) findViewById(R.id.question_type);
        questionText = (TextView) findViewById(R.id.question_text);
        tvJiexi = (TextView) findViewById(R.id.tv_jiexi);
        layoutNextTv = (TextView) findViewById(R.id.layout_next_tv);
        btnConfrim = (Button) findViewById(R.id.btn_confrim);
        layoutNext = (FrameLayout) findViewById(R.id.layout_next);
        llJiexi = (LinearLayout) findViewById(R.id.ll_jiexi);
        tvTitle = (TextView) findViewById(R.id.tv_title1);
        mTypeA = (LinearLayout) findViewById(R.id.type_a);
        mTypeB = (LinearLayout) findViewById(R.id.type_b);
        mImageA = (ImageView) findViewById(R.id.image_a);
        mImageB = (ImageView) findViewById(R.id.image_b);
    }

    @Override
    public void initListener() {
        titlebar.setOnBackClickListenter(v -> finish());
        // The activity itself is the click listener, so these three views all land in onClick
        // below.
        mTypeA.setOnClickListener(this);
        mTypeB.setOnClickListener(this);
        btnConfrim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim:
                // Confirm only finishes the screen once option B has been chosen; before that it
                // just tells the user to complete the exam first.
                if(isStyle == 0) {
                    showToast("请先完成考试,再点击请确认提交审核");
                } else {
                    showToast("提交审核");
                    finish();
                }
                break;
            case R.id.type_a:
                // The explanation is written on every tap of A, whether or not the flag is already
                // set, and stays visible afterwards.
                tvJiexi.setText("电动自行车未经过公安机关交通管理部门登记上牌，不可以上路行驶。");
                if(isStyle == 0) {
                    showToast("选择错误,请仔细审题");
                } else {
                    showToast("考试结束,请确认提交审核");
                }
                break;
            case R.id.type_b:
                showToast("考试通过,请确认提交审核");
                // Only B's image gets the check icon, and it is never cleared, so repeated taps on
                // B just repeat the toast and reassign the same value.
                mImageB.setBackground(getResources().getDrawable(R.drawable.ico_dui));
                isStyle = 1;
                break;
        }
    }

    @Override
    public void initdata() {

    }
}
