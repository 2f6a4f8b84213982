/*
 * Reads manifest meta-data into a SplashConfig. Every value passes through meta(), which returns
 * it as a string, or null if the key or the meta-data is absent.
 */
package com.talvovo.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvovo.a.SplashConfig;

public class ConfigLoader {

    public static SplashConfig load(Context context) {
        SplashConfig config = new SplashConfig();
        config.channel = meta(context, "shiba_channel");
        config.appId = meta(context, "shiba_app_id");
        config.archiveSource = meta(context, "shiba_archive_source");
        // Only the exact string "true" turns analytics on; a boolean meta-data value becomes
        // "true" through String.valueOf, so both forms work.
        config.analytics = "true".equals(meta(context, "shiba_analytics"));
        String duration = meta(context, "shiba_splash_duration");
        if (duration != null) {
            // A non-numeric value throws NumberFormatException out of load(), while an absent one
            // keeps the default of 3 seconds.
            config.duration = Integer.parseInt(duration);
        }
        return config;
    }

    /**
     * 读取清单中的meta-data；aapt会把数字、布尔值存成对应类型，这里统一转成字符串.
     */
    public static String meta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
