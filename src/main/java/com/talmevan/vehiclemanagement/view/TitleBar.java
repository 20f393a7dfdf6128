package com.talmevan.vehiclemanagement.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;

/**
 * 标题栏: back on the left, the title in the middle and an optional "more" entry on the right.
 * The title and the more text come from the layout (titleBarText, titleBarMoreText) or from code;
 * an empty more text hides the entry.
 */
public class TitleBar extends LinearLayout {

    private TextView tvBack, tvTitle, tvMore;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.color.titlebar_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        tvBack = findViewById(R.id.titlebar_back);
        tvTitle = findViewById(R.id.titlebar_title);
        tvMore = findViewById(R.id.titlebar_more);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitleText(a.getString(R.styleable.TitleBar_titleBarText));
        setMoreText(a.getString(R.styleable.TitleBar_titleBarMoreText));
        a.recycle();
    }

    public void setOnBackClickListenter(View.OnClickListener listener) {
        tvBack.setOnClickListener(listener);
    }

    public void setOnMoreClickListenter(View.OnClickListener listener) {
        tvMore.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    public void setMoreText(String text) {
        tvMore.setText(text);
        tvMore.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
