/*
 * Holds the text fields that the server's config.json supplies. defaults() builds an empty
 * instance and fromJson() copies each field out of a parsed JSONObject, and no shown code changes
 * an instance after construction.
 */
package com.talvovo.a;

import org.json.JSONObject;

/**
 * 译组服务器下发的配置.
 */
public class AppConfig {
    private String notice = "";
    private String webUrl = "";
    private String qqGroup = "";
    private String qqGroupKey = "";
    private String wechatId = "";

    public static AppConfig defaults() {
        return new AppConfig();
    }

    public static AppConfig fromJson(JSONObject json) {
        AppConfig config = new AppConfig();
        // optString returns an empty string for a missing key, so an absent field reads as "", the
        // same as defaults().
        config.notice = json.optString("notice");
        config.webUrl = json.optString("webUrl");
        config.qqGroup = json.optString("qqGroup");
        config.qqGroupKey = json.optString("qqGroupKey");
        config.wechatId = json.optString("wechatId");
        return config;
    }

    public String getNotice() {
        return notice;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }

    public String getWechatId() {
        return wechatId;
    }
}
