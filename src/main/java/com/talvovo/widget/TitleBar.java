/*
 * Fixed-style title strip showing centered white 17dp text on a dark bar 48dp high; setTitle only
 * sets the text.
 */
package com.talvovo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talvovo.util.DensityUtils;

public class TitleBar extends TextView {

    public TitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The height is converted to pixels through dp2px, so 48dp becomes 144px at density 3.
        setHeight(DensityUtils.dp2px(context, 48));
        setBackgroundColor(Color.parseColor("#1b222b"));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
