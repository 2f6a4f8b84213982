/*
 * Singleton that keeps the last ad object from config.json as a JSON string under the "ad"
 * preference. ConfigManager writes it through save(), and getAd() parses it back for the next
 * splash.
 */
package com.talvovo.c;

import com.talvovo.model.AdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存上次从服务器取到的广告，供下次启动页展示.
 */
public class AdRepository {
    private static final AdRepository instance = new AdRepository();

    public static AdRepository getInstance() {
        return instance;
    }

    public AdData getAd() {
        String ad = SdkInitializer.getPreferences().getString("ad", null);
        try {
            // Stored text that no longer parses is treated the same as having no ad.
            return ad == null ? null : new AdData(new JSONObject(ad));
        } catch (JSONException e) {
            return null;
        }
    }

    // 没有广告时清除保存的广告
    void save(JSONObject ad) {
        if (ad == null) {
            SdkInitializer.getPreferences().edit().remove("ad").apply();
        } else {
            SdkInitializer.getPreferences().edit().putString("ad", ad.toString()).apply();
        }
    }
}
