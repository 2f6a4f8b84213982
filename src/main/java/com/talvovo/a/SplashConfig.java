/*
 * Mutable settings holder that ConfigLoader.load fills field by field; unset strings stay null and
 * analytics stays false.
 */
package com.talvovo.a;

/**
 * 启动页配置，来自清单的meta-data.
 */
public class SplashConfig {
    public String channel;
    public String appId;
    public String archiveSource;
    // 默认启动页停留的秒数
    public int duration = 3;
    public boolean analytics;

    public boolean isAnalyticsEnabled() {
        return analytics;
    }
}
