package com.talvovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;

import com.talvovo.activity.CommonService;
import com.talvovo.activity.ToolsActivity;
import com.talvovo.model.AdItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CommonService> service;

    @After
    public void stopServer() {
        Host.stopServer();
    }

    // 游戏启动后，从常驻通知进入辅助工具页
    private View openTools() throws Exception {
        Host.launch();
        Host.drain();
        service = Robolectric.buildService(CommonService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        notification().contentIntent.send();
        Intent tools = shadowOf(app).getNextStartedActivity();
        assertEquals(ToolsActivity.class.getName(), tools.getComponent().getClassName());
        return reopen(tools);
    }

    private View reopen(Intent intent) throws Exception {
        Activity tools = Robolectric.buildActivity(ToolsActivity.class, intent).setup().get();
        Host.drain();
        return tools.findViewById(android.R.id.content);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    @Test
    public void onlineTabShowsTheGroupsConfigAndContacts() throws Exception {
        Host.serve(new String(Files.readAllBytes(Paths.get("stubs/server/www/config.json")), "UTF-8"));
        View page = openTools();
        assertTrue(Host.find(page, "示例译组辅助工具").isShown());
        assertTrue(Host.find(page, "示例译组新汉化《示例游戏》已发布，欢迎加群交流").isShown());
        assertTrue(Host.find(page, "此游戏暂无存档").isShown());
        WebView web = (WebView) Host.find(page, WebView.class);
        assertFalse(web.isShown());

        Host.find(page, "示例译组").performClick();
        assertTrue(web.isShown());
        assertFalse(Host.find(page, "此游戏暂无存档").isShown());
        assertEquals("http://127.0.0.1:8765/index.html", shadowOf(web).getLastLoadedUrl());

        ((View) Host.find(page, "微信").getParent().getParent()).performClick();
        assertEquals("shiba_yizu", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("微信公众号已复制成功", ShadowToast.getTextOfLatestToast());

        ((View) Host.find(page, "QQ群").getParent().getParent()).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("%26k%3DshibaQqKey"));
    }

    @Test
    public void withoutConfigTheOnlineTabShowsNoNetwork() throws Exception {
        View page = openTools();
        Host.find(page, "示例译组").performClick();
        assertTrue(Host.find(page, "无网络连接").isShown());
        assertEquals(null, Host.find(page, WebView.class));
    }

    @Test
    public void archivesBackUpClearRestoreAndDelete() throws Exception {
        File data = new File(app.getApplicationInfo().dataDir);
        File prefs = new File(data, "shared_prefs/game.xml");
        File slot = new File(data, "files/save/slot1.dat");
        slot.getParentFile().mkdirs();
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), "<map><int name=\"gold\" value=\"99\" /></map>".getBytes("UTF-8"));
        Files.write(slot.toPath(), new byte[]{0, 1, 2, (byte) 255});

        View page = openTools();
        ListView list = (ListView) Host.find(page, ListView.class);
        Adapter archives = list.getAdapter();
        Host.find(page, "备份当前存档").performClick();
        Host.drain();
        assertEquals(1, archives.getCount());
        AdItem first = (AdItem) archives.getItem(0);
        ZipFile zip = new ZipFile(first.path);
        assertEquals("[shared_prefs/game.xml, files/save/slot1.dat]", Collections.list(zip.entries()).toString());
        zip.close();

        Host.find(page, "清空当前存档").performClick();
        assertFalse(prefs.exists() || slot.exists());
        assertEquals("清空当前存档成功", ShadowToast.getTextOfLatestToast());
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("当前存档已清空", String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));

        // 没有存档文件时，备份什么也不做
        Host.find(page, "备份当前存档").performClick();
        Host.drain();
        assertEquals(1, archives.getCount());

        Host.find(archives.getView(0, null, list), "读取").performClick();
        Host.drain();
        assertArrayEquals(new byte[]{0, 1, 2, (byte) 255}, Files.readAllBytes(slot.toPath()));
        assertEquals("<map><int name=\"gold\" value=\"99\" /></map>", new String(Files.readAllBytes(prefs.toPath()), "UTF-8"));

        Host.find(page, "备份当前存档").performClick();
        Host.drain();
        ((ViewGroup) archives.getView(0, null, list)).getChildAt(2).performClick();
        assertEquals(1, archives.getCount());
        assertFalse(new File(first.path).exists());

        Adapter left = ((ListView) Host.find(reopen(new Intent(app, ToolsActivity.class)), ListView.class)).getAdapter();
        assertEquals(1, left.getCount());
        assertEquals("10086.2", ((AdItem) left.getItem(0)).title);
    }
}
