// Stand-in for TalkingData analytics (an outside analytics service): remembers that it was started
// and the events it was sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;
    private static String appId;
    private static String channel;
    public static final java.util.List<String> events = new java.util.ArrayList<>();

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    /**
     * Stores the event; nothing is sent.
     */
    public static void onEvent(Context context, String event) {
        events.add(event);
    }
}
