// Stand-in for TalkingData analytics (an outside analytics service): remembers that it was started.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;
    private static String appId;
    private static String channel;

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
