// Stands in for Android-PickerView's (com.bigkoo.pickerview) OptionsPickerView: one to three linked
// wheels; choosing in a column refills the columns after it.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = options2Items == null ? null : addWheel();
        wheel3 = options2Items == null || options3Items == null ? null : addWheel();
        fill(wheel1, options1Items);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> refill2());
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> refill3());
            refill2();
        }
    }

    private void refill2() {
        if (wheel2 == null) {
            return;
        }
        fill(wheel2, at(options2Items, wheel1.getValue()));
        refill3();
    }

    private void refill3() {
        if (wheel3 == null) {
            return;
        }
        fill(wheel3, at(at(options3Items, wheel1.getValue()), wheel2.getValue()));
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1 == null ? 0 : wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), v);
        }
    }
}
