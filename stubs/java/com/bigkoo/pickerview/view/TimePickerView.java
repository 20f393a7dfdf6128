// Stands in for Android-PickerView's (com.bigkoo.pickerview) TimePickerView: wheels for the shown
// parts of a date, starting at now; hidden parts keep now's value.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final OnTimeSelectListener listener;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] columns = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context);
        this.listener = listener;
        for (int i = 0; i < 6; i++) {
            if (type != null && i < type.length && type[i]) {
                NumberPicker wheel = addWheel();
                wheel.setMinValue(MIN[i]);
                wheel.setMaxValue(MAX[i]);
                wheel.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                columns[i] = wheel;
            }
        }
        for (int i = 0; i < 2; i++) {
            if (columns[i] != null) {
                columns[i].setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            }
        }
        fitDays();
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void fitDays() {
        if (columns[2] == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(columns[0] != null ? columns[0].getValue() : date.get(Calendar.YEAR),
                columns[1] != null ? columns[1].getValue() - 1 : date.get(Calendar.MONTH), 1);
        columns[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm(View v) {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.MILLISECOND, 0);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            int value = columns[i] != null ? columns[i].getValue() : date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (i == 2) {
                value = Math.min(value, chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            chosen.set(FIELDS[i], value - (i == 1 ? 1 : 0));
        }
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), v);
        }
    }
}
