/*
 * Singleton that fetches config.json on a background task each time load() is called and stores
 * the ad part through AdRepository. It then publishes the parsed AppConfig on the main thread.
 * Until then, or after any failure, getConfig() returns null.
 */
package com.talvovo.c;

import android.os.AsyncTask;

import com.talvovo.a.AppConfig;

import org.json.JSONObject;

/**
 * 启动时从服务器拉取config.json.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private AppConfig config;

    public static ConfigManager getInstance() {
        return instance;
    }

    // 未加载或加载失败时为null
    public AppConfig getConfig() {
        return config;
    }

    public void load() {
        new AsyncTask<Void, Void, AppConfig>() {
            @Override
            protected AppConfig doInBackground(Void... params) {
                try {
                    // The ad is saved before the rest is parsed; optJSONObject gives null for a
                    // missing ad key, so save(null) clears the stored ad.
                    JSONObject json = new JSONObject(new String(SdkInitializer.get(SdkInitializer.url("config.json")), "UTF-8"));
                    AdRepository.getInstance().save(json.optJSONObject("ad"));
                    return AppConfig.fromJson(json);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AppConfig result) {
                config = result;
            }
        }.execute();
    }
}
