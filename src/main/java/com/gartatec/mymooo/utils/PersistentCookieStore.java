package com.gartatec.mymooo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store for OkHttp, kept in memory and mirrored in SharedPreferences "cookies_prefs"
 * (key "domain|path|name", value the Set-Cookie form of the cookie), so it survives restarts.
 */
public class PersistentCookieStore {
    private final SharedPreferences mPrefs;
    private final Map<String, Cookie> mCookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("cookies_prefs", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(domain).build();
            Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) mCookies.put(entry.getKey(), cookie);
        }
    }

    /** Stores or replaces the cookie; an already expired cookie removes the stored one. */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            mCookies.remove(key);
            mPrefs.edit().remove(key).apply();
        } else {
            mCookies.put(key, cookie);
            mPrefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    /** The unexpired cookies that match the url; expired ones are dropped. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = mCookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        editor.apply();
        return result;
    }
}
