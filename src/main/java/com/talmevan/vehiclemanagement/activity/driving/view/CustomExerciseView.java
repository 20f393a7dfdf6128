/*
 * Compound view for one answer option of an exercise. It inflates custom_exercise_view into
 * itself, binds its parts with ButterKnife and swaps the option's icon as the answer state
 * changes. setOptionImg records the option's letter icon and letter. selectXuan and isRight
 * replace the icon, and initXuan puts the recorded letter icon back.
 */
package com.talmevan.vehiclemanagement.activity.driving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmevan.vehiclemanagement.R;

public class CustomExerciseView extends LinearLayout {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.imgText)
    TextView imgText;
    @BindView(R.id.img)
    ImageView img;

    /**
     * Letter icon that initXuan restores. It stays ico_a until getLetter receives a type from 0 to
     * 3.
     */
    int resource = R.drawable.ico_a;
    String xuan = "";

    /**
     * Every constructor runs initview, so the bound views exist whether the view is created in
     * code or inflated from XML.
     */
    public CustomExerciseView(Context context) {
        super(context);
        initview(context);
    }

    public CustomExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public CustomExerciseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }


    public CustomExerciseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initview(context);
    }

    public void initview(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_exercise_view, this, true);
        // Binding must come after the inflate, because the annotated ids exist only in the
        // inflated layout.
        ButterKnife.bind(this);

    }


    /**
     * Maps 0..3 to the A..D icon and letter; for example, type 2 gives ico_c and "C". Any other
     * type leaves both fields unchanged.
     */
    public void getLetter(int type) {

        switch (type) {
            case 0:
                resource = R.drawable.ico_a;
                xuan = "A";
                break;
            case 1:
                resource = R.drawable.ico_b;
                xuan = "B";
                break;
            case 2:
                resource = R.drawable.ico_c;
                xuan = "C";
                break;
            case 3:
                resource = R.drawable.ico_d;
                xuan = "D";
                break;
        }
    }

    public void setOptionImg(int type) {
        getLetter(type);
        setImagResource(resource);
    }

    public void initXuan() {
        setImagResource(getResource());
    }

    public void selectXuan() {
        setImagResource(R.drawable.ico_xuan);
    }


    public void isRight(boolean isright) {
        setImagResource(isright ? R.drawable.ico_dui : R.drawable.ico_cuo);
    }

    public void setImagResource(int resourceImage) {
        // Icons are set as the background of img, not as its image source.
        img.setBackground(getResources().getDrawable(resourceImage));
    }

    public void setImgText(String str) {
        imgText.setText(str);
    }

    public int getResource() {
        return resource;
    }

    public String getXuan() {
        return xuan;
    }

    /**
     * Changes only the letter, not the icon held in resource.
     */
    public void setXuan(String xuan) {
        this.xuan = xuan;
    }

    public LinearLayout getLlMain() {
        return llMain;
    }
}
