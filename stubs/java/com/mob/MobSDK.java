// Stand-in for the MobTech SDK's start-up (com.mob.MobSDK), which the SMS SDK rests on: nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
