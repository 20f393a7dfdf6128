// Stands in for Android-PickerView's (com.bigkoo.pickerview) OnOptionsSelectListener: receives the
// chosen index of each column (0 for columns the picker does not show).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
