/*
 * Stores strings and flags in one private SharedPreferences file reached through a single shared
 * instance. Each write commits synchronously before it returns. A missing key reads as null for
 * strings and false for flags, so isExists is how to tell a stored false from no entry.
 */
package com.valsaza.core.userdatas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one SharedPreferences file; one instance per application.
 */
public class UserDefaultData {
    private static UserDefaultData instance;
    private final Context application;
    private final SharedPreferences preferences;

    private UserDefaultData(Context application) {
        this.application = application;
        preferences = application.getSharedPreferences("UserDefaultData", Context.MODE_PRIVATE);
    }

    public static synchronized UserDefaultData getInstance(Context context) {
        // A new instance is made when the application context differs from the one held. Any
        // context passed in is reduced to its application context first.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new UserDefaultData(context.getApplicationContext());
        }
        return instance;
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBool(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean isExists(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void removeAll() {
        preferences.edit().clear().commit();
    }
}
