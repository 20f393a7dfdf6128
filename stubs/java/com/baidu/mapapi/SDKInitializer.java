// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi.SDKInitializer): nothing to load here,
// it keeps the coordinate type it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
