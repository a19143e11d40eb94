package app.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the verification code of the newest message to the handler
 * (what = MSG_CODE, obj = the code).
 */
public class SmsObserver extends ContentObserver {
    public static final int MSG_CODE = 1;
    /**
     * Matches four to six digits that do not touch other digits: "Code 123456." gives 123456, but
     * 1234567 gives no match.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
    private final Context context;
    private final Handler handler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Sorted newest first and only the first row is read, so the code comes from the latest
        // inbox message.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                Matcher m = CODE.matcher(cursor.getString(0));
                // Only the first match is sent when the message holds several numbers.
                if (m.find()) {
                    handler.obtainMessage(MSG_CODE, m.group()).sendToTarget();
                }
            }
        } catch (SecurityException ignored) {
            // READ_SMS not granted: the code is typed by hand.
        }
    }
}
