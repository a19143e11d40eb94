/*
 * Forwards a named event to the TCAgent analytics library, ignoring null or empty event names.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

/**
 * 统计数据
 */
public class StatsUtils {

    public static void trackEvent(Context context, String eventStr) {
        if (TextUtils.isEmpty(eventStr)) {
            return;
        }
        TCAgent.onEvent(context, eventStr);
    }
}
