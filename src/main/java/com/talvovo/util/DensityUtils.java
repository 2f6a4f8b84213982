/*
 * Static helpers for dp-to-pixel conversion, for reading the channel meta-data, and for producing
 * solid-color placeholder bitmaps. The icon getters differ only in size, color and optional label.
 */
package com.talvovo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvovo.d.ConfigLoader;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, and adding 0.5 gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static String getChannel(Context context) {
        return ConfigLoader.meta(context, "shiba_channel");
    }

    // 图标暂用纯色方块（尺寸按dp），只有图标的按钮在方块上写字
    private static Bitmap placeholder(int widthDp, int heightDp, String color, String word) {
        // The size uses the system display density, not a Context, so it follows the device
        // screen.
        float density = Resources.getSystem().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor(color));
        if (word != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text size is chosen so the label spans about 90% of the width. A 40dp-wide
            // bitmap at density 2 is 80px, and "删除" has 2 characters, so each gets 36px.
            paint.setTextSize(bitmap.getWidth() * 0.9f / word.length());
            // ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
            // glyphs sit centered vertically.
            new Canvas(bitmap).drawText(word, bitmap.getWidth() / 2f, (bitmap.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
        return bitmap;
    }

    public static Bitmap getNoticeIcon() {
        return placeholder(16, 16, "#f5a623", null);
    }

    public static Bitmap getEmptyArchiveIcon() {
        return placeholder(96, 96, "#c8e1fb", null);
    }

    public static Bitmap getNoNetworkIcon() {
        return placeholder(96, 96, "#d9d9d9", null);
    }

    public static Bitmap getWechatIcon() {
        return placeholder(36, 36, "#83d944", null);
    }

    public static Bitmap getQqIcon() {
        return placeholder(36, 36, "#5aadf9", null);
    }

    public static Bitmap getLogoBitmap() {
        return placeholder(129, 100, "#1b222b", null);
    }

    public static Bitmap getCloseBitmap() {
        return placeholder(20, 20, "#666666", "关闭");
    }

    public static Bitmap getDeleteBitmap() {
        return placeholder(40, 25, "#e64340", "删除");
    }
}
