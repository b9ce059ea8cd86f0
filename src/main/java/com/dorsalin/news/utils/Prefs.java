package com.dorsalin.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalin.news.webservices.pojos.PostsResult;
import com.dorsalin.news.webservices.pojos.appConfigData.pojoAppConfigResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SharedPreferences. Every value is kept as a String: a String as it is, any other
 * object as its Gson JSON.
 */
public class Prefs {

    private static final String PREFS_NAME = "news_prefs";

    private SharedPreferences mPreferences;
    private Gson mGson = new Gson();

    private Prefs(Context context) {
        // The application context is used so that a Prefs made from an activity does not hold that
        // activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        // A new wrapper is made per call, and every one reads the same preferences file.
        return new Prefs(context);
    }

    public void save(String key, Object value) {
        // Strings are stored raw, not JSON-quoted, so getString reads them back as saved.
        String text = value instanceof String ? (String) value : mGson.toJson(value);
        // apply writes to disk in the background, but reads in this process see the value at once.
        mPreferences.edit().putString(key, text).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        // A value saved in another shape makes Gson throw instead of returning null.
        return json == null ? null : mGson.fromJson(json, type);
    }

    /**
     * A saved list of posts, or null when nothing is saved under the key.
     */
    public List<PostsResult> getPosts(String key) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so items come back as PostsResult, not maps.
        return mGson.fromJson(json, new TypeToken<List<PostsResult>>() {
        }.getType());
    }

    /**
     * The objectIds of the in-app messages already shown (a JSON list under "in_appmsg"); an
     * empty list when none.
     */
    public List<String> getInAPPMessages() {
        String json = mPreferences.getString("in_appmsg", null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The list is whatever was saved, including duplicates; nothing is filtered here.
        return mGson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * The app config result saved by MainActivity, or null before one has been fetched.
     */
    public pojoAppConfigResult getAppConfigData(String key) {
        return getObject(key, pojoAppConfigResult.class);
    }
}
