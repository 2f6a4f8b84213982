/*
 * Adds nothing to CornerRadioGroup beyond a constructor that takes only a Context.
 */
package com.talvovo.widget;

import android.content.Context;

/**
 * 标签按钮的容器，与CornerRadioGroup一样裁剪成圆角.
 */
public class RoundedContainer extends CornerRadioGroup {

    public RoundedContainer(Context context) {
        super(context);
    }
}
