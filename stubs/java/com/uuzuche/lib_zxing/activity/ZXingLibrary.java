// Stands in for lib_zxing's (com.uuzuche.lib_zxing) ZXingLibrary: set-up before scanning. The
// stand-in scanner draws no viewfinder, so there is nothing to measure.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
