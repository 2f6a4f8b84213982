package com.talvovo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.example.game.GameActivity;
import com.talvovo.activity.CommonService;
import com.talvovo.c.ConfigManager;
import com.talvovo.widget.AdContentView;
import com.talvovo.widget.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String AD = "{\"adId\":\"7\",\"slotId\":\"s\",\"linkUrl\":\"https://example.com/t\",\"policyKey\":\"k7\",\"duration\":5,";
    private static final String TEXT_AD = "{\"ad\":" + AD + "\"type\":\"text\",\"content\":\"新作上线\"}}";
    private static final String VIDEO_AD = "{\"ad\":" + AD + "\"type\":\"video\",\"resourceUrl\":\"http://127.0.0.1:8765/ad.mp4\"}}";

    @After
    public void stopServer() {
        Host.stopServer();
    }

    private static View splashView(Activity splash) {
        return ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static String startedActivity(Activity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    // 启动一次，等配置取回（或失败）
    private static Activity launchAndFetch(boolean expectConfig) throws Exception {
        Activity splash = Host.launch();
        Host.drain();
        assertEquals(expectConfig, ConfigManager.getInstance().getConfig() != null);
        return splash;
    }

    // 上次启动的后台任务做完、启动页关闭后，再启动
    private static Activity nextLaunch() throws Exception {
        Host.drain();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Host.launch();
    }

    @Test
    public void defaultSplashHandsOverToTheGameWhenServerIsDown() throws Exception {
        Activity splash = launchAndFetch(false);
        assertTrue(splashView(splash) instanceof AdContentView);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
        assertEquals(CommonService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("init appId=SHIBA-DEMO-APP channel=10086", ShadowLog.getLogsForTag("TCAgent").get(0).msg);
        assertEquals("onPageStart A", ShadowLog.getLogsForTag("TCAgent").get(1).msg);
    }

    @Test
    public void analyticsOffLeavesTCAgentUncalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.game")
                .applicationInfo.metaData.putBoolean("shiba_analytics", false);
        Host.launch();
        assertTrue(ShadowLog.getLogsForTag("TCAgent").isEmpty());
    }

    @Test
    public void imageAdFromServerShowsOnNextLaunchReportsAndOpensItsLink() throws Exception {
        Host.serve(new String(Files.readAllBytes(Paths.get("stubs/server/www/config.json")), "UTF-8"));
        assertTrue(splashView(launchAndFetch(true)) instanceof AdContentView);

        Activity splash = nextLaunch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        ImageView image = (ImageView) ((AdView) splashView(splash)).getChildAt(0);
        Host.drain();
        assertTrue(image.getDrawable() != null);
        assertTrue(Host.reports.toString().contains("report adId=1001&slotId=splash&click=0&show=1&channel=10086"));
        image.performClick();
        assertTrue(splash.isFinishing());
        assertEquals("http://www.example.com/shiba", startedActivity(splash));
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
        Host.drain();
        assertTrue(Host.reports.toString().contains("report adId=1001&slotId=splash&click=1&show=0&channel=10086"));

        // 跳过 同样跳转到游戏
        splash = nextLaunch();
        ((AdView) splashView(splash)).getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void textAdShowsOnlyOnceItsKeyWasKept() throws Exception {
        Host.serve(TEXT_AD);
        launchAndFetch(true);
        Activity splash = nextLaunch();
        assertTrue(splashView(splash) instanceof AdContentView);

        splash = nextLaunch();
        Host.find(splashView(splash), "确认").performClick();
        assertEquals("https://example.com/t", startedActivity(splash));
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void videoAdPlaysAndClosesOnCompletion() throws Exception {
        Host.serve(VIDEO_AD);
        launchAndFetch(true);
        Activity splash = nextLaunch();
        ShadowVideoView video = shadowOf((VideoView) ((AdView) splashView(splash)).getChildAt(0));
        assertEquals("http://127.0.0.1:8765/ad.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void configWithoutAdDropsTheKeptAd() throws Exception {
        Host.serve(VIDEO_AD);
        launchAndFetch(true);
        Host.serve("{\"notice\":\"无广告\"}");
        assertTrue(splashView(nextLaunch()) instanceof AdView);
        assertTrue(splashView(nextLaunch()) instanceof AdContentView);
    }
}
