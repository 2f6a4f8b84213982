/*
 * A RadioGroup with rounded corners of 16 dp, sized through DensityUtils.dp2px, that hands the
 * corner work to CornerClipHelper. draw paints the group into an offscreen layer before the helper
 * draws, and onLayout gives the helper the new size after every layout pass.
 */
package com.talvovo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RadioGroup;

import com.talvovo.util.CornerClipHelper;
import com.talvovo.util.DensityUtils;

public class CornerRadioGroup extends RadioGroup {

    private CornerClipHelper cornerHelper;

    public CornerRadioGroup(Context context) {
        super(context);
        setupCorners();
    }

    private void setupCorners() {
        cornerHelper = new CornerClipHelper(this);
        // 调用helper的方法设置圆角弧度
        cornerHelper.setRadius(DensityUtils.dp2px(getContext(), 16));
    }

    @Override
    public void draw(Canvas canvas) {

        // 在draw中执行以下代码块
        int saveState = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The content goes into the layer opened just above, and the helper receives the count
        // saveLayer returned.
        super.draw(canvas);
        cornerHelper.drawCorners(canvas, saveState);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        cornerHelper.onSizeChanged(getWidth(), getHeight());
    }
}
