/*
 * Builds drawables and color lists in code for rounded backgrounds and checked-state styling. The
 * state helpers take color strings in the form Color.parseColor accepts, such as "#1b222b".
 */
package com.talvovo.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonStyles {
    private static final int[] CHECKED = new int[]{android.R.attr.state_checked};

    public static Drawable roundedBackground(int fill, int strokeWidth, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createRoundedDrawable(int color, int radius) {
        // A stroke width of 0 with the fill color gives a plain rounded shape with no visible
        // border.
        return roundedBackground(color, 0, color, radius);
    }

    // 选中时用checked颜色
    public static ColorStateList stateTextColor(String normal, String checked) {
        // A state list uses the first entry that matches, so CHECKED must come before the empty
        // catch-all set or the checked color would never apply.
        return new ColorStateList(new int[][]{CHECKED, new int[0]}, new int[]{Color.parseColor(checked), Color.parseColor(normal)});
    }

    public static Drawable stateBackground(String normal, String checked) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(CHECKED, new ColorDrawable(Color.parseColor(checked)));
        drawable.addState(new int[0], new ColorDrawable(Color.parseColor(normal)));
        return drawable;
    }
}
