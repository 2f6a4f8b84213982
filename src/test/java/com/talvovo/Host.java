package com.talvovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/**
 * 在Robolectric里按清单启动应用，并等待后台任务.
 */
public class Host {
    public static final ByteArrayOutputStream reports = new ByteArrayOutputStream();
    private static HttpServer server;

    // 替身服务器：给定的config.json，加上示例广告图片
    public static void serve(String config) throws IOException {
        File folder = Files.createTempDirectory("www").toFile();
        Files.copy(Paths.get("stubs/server/www/ad.png"), new File(folder, "ad.png").toPath());
        Files.write(new File(folder, "config.json").toPath(), config.getBytes("UTF-8"));
        stopServer();
        reports.reset();
        server = StubServer.start(8765, folder, new PrintStream(reports, true));
    }

    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // 按清单的启动项启动
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    // 后台任务是真线程：等串行执行的AsyncTask都做完，再处理它们发回主线程的结果
    public static void drain() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 按类型或文字找view
    public static View find(View view, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // 页面上可见的内容
    public static String describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String out = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            out += "\"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ViewGroup) {
            out += "[";
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out += describe(((ViewGroup) view).getChildAt(i)) + " ";
            }
            out += "]";
        }
        return out;
    }
}
