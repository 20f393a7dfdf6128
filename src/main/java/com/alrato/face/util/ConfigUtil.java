package com.alrato.face.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.face.enums.DetectFaceOrientPriority;

/**
 * Face engine settings kept in their own preferences file.
 */
public class ConfigUtil {
    private static final String PREFS_NAME = "face_config";
    private static final String KEY_FT_ORIENT = "ftOrient";

    /**
     * FTOrient: the face orientations the engine looks for.
     */
    public static void setFtOrient(Context context, DetectFaceOrientPriority ftOrient) {
        prefs(context).edit().putString(KEY_FT_ORIENT, ftOrient.name()).apply();
    }

    /**
     * Faces in any orientation until setFtOrient has been called.
     */
    public static DetectFaceOrientPriority getFtOrient(Context context) {
        String name = prefs(context).getString(KEY_FT_ORIENT, DetectFaceOrientPriority.ASF_OP_ALL_OUT.name());
        try {
            return DetectFaceOrientPriority.valueOf(name);
        } catch (IllegalArgumentException e) {
            return DetectFaceOrientPriority.ASF_OP_ALL_OUT;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
