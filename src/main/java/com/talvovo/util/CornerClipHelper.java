/*
 * Clears the pixels outside a rounded rectangle the size of the view. The owning view calls
 * onSizeChanged on resize, draws its content into a saved layer, and then calls drawCorners with
 * that layer's save count.
 */
package com.talvovo.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * 把View的绘制裁剪成圆角.
 */
public class CornerClipHelper {
    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path corners = new Path();
    private float radius;

    public CornerClipHelper(View view) {
        this.view = view;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Rebuilds the path right away from the current size, which is 0x0 before layout until
        // onSizeChanged runs again.
        onSizeChanged(view.getWidth(), view.getHeight());
    }

    // 圆角矩形以外的部分
    public void onSizeChanged(int width, int height) {
        corners.reset();
        corners.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rounded rectangle, which
        // the CLEAR paint then erases.
        corners.setFillType(Path.FillType.INVERSE_WINDING);
    }

    // 清掉圆角以外的像素，再恢复saveLayer之前的画布
    public void drawCorners(Canvas canvas, int saveState) {
        canvas.drawPath(corners, paint);
        canvas.restoreToCount(saveState);
    }
}
