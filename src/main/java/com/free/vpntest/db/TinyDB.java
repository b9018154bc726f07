/*
 * Wraps the default SharedPreferences and writes each value with apply, which updates memory at
 * once and disk in the background. Lists and objects go through one shared Gson instance as JSON
 * text under an ordinary string key, so getString on such a key returns the raw JSON.
 */
package com.free.vpntest.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Key-value store over the default SharedPreferences. Absent strings read as "", absent lists as
 * empty, and lists and objects are kept as JSON.
 */
public class TinyDB {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // Gson gives null when the stored text holds no list, for example an absent key or a list
        // put as null, which toJson writes as null; the caller then gets a new empty list.
        ArrayList<String> list = gson.fromJson(getString(key), new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, gson.toJson(list));
    }

    /**
     * Null when nothing is stored, or when null was put.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        return gson.fromJson(getString(key), classOfT);
    }

    public void putObject(String key, Object object) {
        // toJson uses the runtime class of object, so getObject reads it back only through a class
        // with the same serialized field names; JSON fields the class lacks are dropped.
        putString(key, gson.toJson(object));
    }
}
