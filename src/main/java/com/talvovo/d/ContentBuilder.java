/*
 * Window setup that has to run before setContentView, because requestWindowFeature fails once
 * content is set.
 */
package com.talvovo.d;

import android.app.Activity;
import android.view.Window;

public class ContentBuilder {

    // 设置内容之前准备窗口：去掉标题栏
    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
