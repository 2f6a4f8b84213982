/*
 * Singleton that combines a preference flag with an image loader. recordShown marks a policy key
 * under "policy_<key>" and isAllowed reads that mark back. loadBitmap downloads and decodes an
 * image off the main thread.
 */
package com.talvovo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talvovo.c.SdkInitializer;
import com.talvovo.model.AdData;

/**
 * 文字广告的展示规则，以及广告图片的加载.
 */
public class AdPolicy {
    private static final AdPolicy instance = new AdPolicy();

    public static AdPolicy getInstance() {
        return instance;
    }

    // 该广告的key已记录过，才展示文字广告
    public boolean isAllowed(String policyKey) {
        // A key that was never recorded reads as false, so a text ad stays blocked until
        // recordShown has run for the same key.
        return SdkInitializer.getPreferences().getBoolean("policy_" + policyKey, false);
    }

    // 展示了默认启动页时，记录该广告的key
    public void recordShown(AdData data) {
        if (data != null) {
            SdkInitializer.getPreferences().edit().putBoolean("policy_" + data.getPolicyKey(), true).apply();
        }
    }

    public void loadBitmap(Context context, final String url, final ImageLoadCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    byte[] data = SdkInitializer.get(url);
                    // decodeByteArray returns null for data that isn't an image, so the callback
                    // gets null both in that case and for a failed download.
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.onLoaded(bitmap);
            }
        }.execute();
    }

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }
}
