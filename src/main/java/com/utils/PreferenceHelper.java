/*
 * Keeps app settings in one private SharedPreferences file, "app_config", through a singleton
 * bound to the application context. Account, token and the login JSON each have a fixed key.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.login.bean.LoginBean;

/**
 * describe：本地配置（SharedPreferences）帮助类
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * A null context returns the helper of the last context given.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (context != null) {
            // Using the application context keeps the singleton from holding an Activity. A
            // context without an application context is used as it is.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The reference comparison rebuilds the helper only when a different application
            // context arrives.
            if (instance == null || instance.appContext != appContext) {
                instance = new PreferenceHelper(appContext);
            }
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so getToken() before any setToken gives "".
        return getString(key, "");
    }

    /**
     * Read a key with the type it was written as; otherwise SharedPreferences throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getAccount() {
        return getString("account");
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    /** The user data stored at login (the JSON of the login answer's data); null before any login. */
    public LoginBean getUserInfo() {
        // Each call parses anew and returns a fresh object. Changes to that object stay unsaved
        // until setUserInfo is given new JSON.
        return new Gson().fromJson(getString("userInfo"), LoginBean.class);
    }

    public void setUserInfo(String userInfo) {
        put("userInfo", userInfo);
    }
}
