/*
 * Static key-value storage over one SharedPreferences file held in a static field. getInstance
 * sets that field and every other method reads it, so getInstance must run before any put or get.
 * putData picks the typed setter from the value's runtime class, and getData picks the typed
 * getter from the default's class. Lists are kept as one JSON string through Gson. Every write
 * goes through apply, which commits in memory at once and writes to disk asynchronously.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取。getInstance(context, name) 在 ContextUtil 中初始化一次；
 * getData 返回与默认值同类型的值（String、Integer、Long、Boolean、Float）。
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil util;
    private static SharedPreferences sp;

    /**
     * 退出时保留的用户登录信息
     */
    private static final String[] USER_KEYS = {"loginaccount", "loginpassword"};

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        if (util == null) {
            util = new SharedPreferencesUtil();
        }
        // Each call replaces the static file, so a later call with another name redirects every
        // static method to that file.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return util;
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double or any object included, is stored as its toString. A null
            // value stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Example: getData("count", 0) returns an Integer and getData("name", "") a String. Reading a
     * key with a default of another stored type throws ClassCastException from SharedPreferences.
     */
    public static Object getData(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static <T> void putListData(String key, List<T> list) {
        // The list goes in as one JSON array string. Element types are not recorded, so reading
        // needs the class back from the caller.
        sp.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static <T> List<T> getListData(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // A missing key reads as an empty string and yields an empty, modifiable list.
        String json = sp.getString(key, "");
        if (json == null || json.isEmpty()) {
            return list;
        }
        Gson gson = new Gson();
        // Each element is converted on its own with the caller's class, because erasure leaves no
        // element type for a single List<T> conversion. A stored value that is not a JSON array
        // throws here.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    /**
     * 清空全部数据
     */
    public static void removeAll() {
        sp.edit().clear().apply();
    }

    /**
     * 清空除用户登录信息以外的数据
     */
    public static void removeAllNoUser() {
        SharedPreferences.Editor editor = sp.edit();
        // Removals collect on one editor and are applied once. Keys in USER_KEYS are skipped, so
        // the login account and password survive.
        for (String key : sp.getAll().keySet()) {
            boolean user = false;
            for (String userKey : USER_KEYS) {
                if (userKey.equals(key)) {
                    user = true;
                }
            }
            if (!user) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
