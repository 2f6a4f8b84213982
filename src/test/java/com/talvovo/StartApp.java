package com.talvovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvovo.c.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 在Robolectric里启动应用两次（对着运行中的替身服务器），打印启动页内容和跳转到的页面：
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        for (int run = 1; run <= 2; run++) {
            final Activity splash = Host.launch();
            Host.drain();
            System.out.println("启动 " + run + "，启动页: " + Host.describe(splash.findViewById(android.R.id.content)));
            System.out.println("服务器配置: " + (ConfigManager.getInstance().getConfig() == null ? "未取到" : "已取到"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("启动页已关闭: " + splash.isFinishing() + "，跳转到: " + (next == null ? null : next.getComponent().getClassName()));
        }
    }
}
