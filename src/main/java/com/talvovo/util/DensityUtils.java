package com.talvovo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvovo.d.ConfigLoader;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static String getChannel(Context context) {
        return ConfigLoader.meta(context, "shiba_channel");
    }

    // 图标暂用空白占位图
    private static Bitmap placeholder() {
        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getNoticeIcon() {
        return placeholder();
    }

    public static Bitmap getEmptyArchiveIcon() {
        return placeholder();
    }

    public static Bitmap getNoNetworkIcon() {
        return placeholder();
    }

    public static Bitmap getWechatIcon() {
        return placeholder();
    }

    public static Bitmap getQqIcon() {
        return placeholder();
    }

    public static Bitmap getLogoBitmap() {
        return placeholder();
    }

    public static Bitmap getCloseBitmap() {
        return placeholder();
    }

    public static Bitmap getDeleteBitmap() {
        return placeholder();
    }
}
