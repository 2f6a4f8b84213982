/*
 * Read-only view over the ad JSON object, where each getter reads its key on every call. The type
 * checks compare the "type" string exactly, so at most one of isVideo, isImage and isTextAd is
 * true.
 */
package com.talvovo.model;

import org.json.JSONObject;

/**
 * 服务器下发的广告，即config.json中的ad对象.
 */
public class AdData {
    private final JSONObject json;

    public AdData(JSONObject json) {
        this.json = json;
    }

    public boolean isVideo() {
        // optString gives "" for a missing type, so such an ad matches none of the three kinds.
        return "video".equals(json.optString("type"));
    }

    public boolean isImage() {
        return "image".equals(json.optString("type"));
    }

    public boolean isTextAd() {
        return "text".equals(json.optString("type"));
    }

    public String getAdId() {
        return json.optString("adId");
    }

    public String getSlotId() {
        return json.optString("slotId");
    }

    public String getResourceUrl() {
        return json.optString("resourceUrl");
    }

    public String getLinkUrl() {
        return json.optString("linkUrl");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getOrientation() {
        return json.optString("orientation");
    }

    public String getShowType() {
        return json.optString("showType");
    }

    // 秒
    public int getDuration() {
        // optInt yields 0 when the key is missing or not a number.
        return json.optInt("duration");
    }

    public String getPolicyKey() {
        return json.optString("policyKey");
    }
}
