/*
 * Full-screen image view that shows the logo placeholder on white. show() attaches it to the
 * parent and schedules the activity to finish after config.duration seconds on the main looper.
 */
package com.talvovo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvovo.a.SplashConfig;
import com.talvovo.util.DensityUtils;

/**
 * 译组的默认启动页：白底上的logo，停留配置的秒数后关闭页面.
 */
public class AdContentView extends ImageView {
    private final Activity activity;
    private final SplashConfig config;

    public AdContentView(Activity activity, SplashConfig config) {
        super(activity);
        this.activity = activity;
        this.config = config;
        setBackgroundColor(Color.WHITE);
        setScaleType(ScaleType.CENTER);
        setImageBitmap(DensityUtils.getLogoBitmap());
    }

    public void show(ViewGroup parent) {
        parent.addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, config.duration * 1000L);
    }
}
