/*
 * Sends one GET to the report endpoint for each report() call on AsyncTask's shared pool. The
 * caller never blocks, and any result or error is ignored.
 */
package com.talvovo.track;

import android.net.Uri;
import android.os.AsyncTask;

import com.talvovo.c.SdkInitializer;

/**
 * 向服务器上报广告的展示和点击.
 */
public class AdTracker {
    private static final AdTracker instance = new AdTracker();

    public static AdTracker getInstance() {
        return instance;
    }

    public void report(String adId, String slotId, boolean clicked, boolean shown) {
        // Each text value is URL-encoded and the two flags become 1 or 0; for example, clicked
        // false and shown true give "&click=0&show=1".
        final String url = SdkInitializer.url("report?adId=" + Uri.encode(adId) + "&slotId=" + Uri.encode(slotId)
                + "&click=" + (clicked ? 1 : 0) + "&show=" + (shown ? 1 : 0) + "&channel=" + Uri.encode(SdkInitializer.getChannel()));
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkInitializer.get(url);
                } catch (Exception e) {
                    // 上报失败不处理
                }
            }
        });
    }
}
