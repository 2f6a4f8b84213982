// 替身：TalkingData统计SDK（仓库中取不到），只记录收到的调用.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static void init(Context context, String appId, String channel) {
        Log.i("TCAgent", "init appId=" + appId + " channel=" + channel);
    }

    public static void onPageStart(Context context, String page) {
        Log.i("TCAgent", "onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i("TCAgent", "onPageEnd " + page);
    }
}
