/*
 * Posts and cancels system notifications through NotificationManager on the application context.
 * buildNotification produces a builder whose tap fires a broadcast. showCallNotification uses that
 * builder with the call ID, which also serves as the request code and channel ID, and on Android 8
 * and later creates the channel before posting. createNotification makes a plain channel and
 * returns an empty notification on it. Several of the ID constants are not final, so they can be
 * changed at run time.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.R;
import app.config.AppRuntime;

import net.util.LogUtil;

/**
 * 通知辅助类，负责创建、管理和取消各种类型的系统通知
 * 支持不同类型的通知渠道配置，适用于不同版本的Android系统
 */
public class NotificationHelper {

    /**
     * Notification IDs are the keys for notify and cancel; posting again with an ID that is
     * already shown replaces that notification.
     */
    public static final int NOTIFY_ID_MAIN = 1001;
    
    public static int NOTIFY_ID_ALARM = 1002;
    
    public static int NOTIFY_ID_SYNC = 1003;
    
    public static int NOTIFY_ID_DOWNLOAD = 1004;
    
    public static int NOTIFY_ID_MESSAGE = 1005;
    
    /**
     * 呼叫通知ID
     */
    public static final int NOTIFY_ID_CALL = 9999;
    
    public static final int NOTIFY_ID_LAST = 1999;
    
    public static final Integer NOTIFY_ID_EXTRA = 999;

	public static void cancelNotification(int notifyId) {
        LogUtil.debug("aaaaa cancel通知取消=" + notifyId);
		((NotificationManager) AppRuntime.application
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(notifyId);
	}

    /**
     * Cancels every notification of this app unless anyway is true, in which case it does nothing.
     */
    public static void cancelAllUnless(boolean anyway) {
        if (anyway)
            return;

        ((NotificationManager) AppRuntime.application
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancelAll();
    }

    /**
     * 构建通知实例
     *
     * @param title
     *            通知栏标题
     * @param content
     *            内容
     * @param broadcastIntent
     *            广播Intent
     * @param requestCode
     *            请求码
     *
     * @return 通知构建器
     *
     */
    public static NotificationCompat.Builder buildNotification(String title, String content,
                                            Intent broadcastIntent, int requestCode, String channelId) {
        // With FLAG_UPDATE_CURRENT, a repeat call with the same request code and a matching intent
        // updates the extras of the existing PendingIntent, so the latest extras are delivered; an
        // explicit mutability flag is required from Android 12 on.
        PendingIntent pi = PendingIntent
                .getBroadcast(AppRuntime.application, requestCode, broadcastIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification when the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppRuntime.application, channelId)
                .setSmallIcon(R.drawable.icon_app).setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi).setAutoCancel(true);
        // A priority, not a channel importance, on every SDK level; from O on the channel's
        // importance applies.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }else{
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        return builder;
    }

    /**
     * 检查应用是否开启通知权限
     * @param context 上下文
     * @return 是否开启通知权限
     */
    public static boolean areNotificationsEnabled(Context context) {
        // The compat wrapper lets this check run on versions older than the platform method it
        // calls.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 显示车主通话通知
     * 8.0及以上先创建通知渠道
     * @param number
     */
    public static void showCallNotification(String number, String time, String callData) {
        NotificationManager mNotificationManager = ((NotificationManager) AppRuntime.application
                .getSystemService(Context.NOTIFICATION_SERVICE));

        // NOTIFY_ID_CALL serves as the notify ID, the PendingIntent request code, the type extra
        // and, as a string, the channel ID, so a new call notification replaces the previous one
        // in place.
        int key=NotificationHelper.NOTIFY_ID_CALL;
        String notifyId = String.valueOf(NotificationHelper.NOTIFY_ID_CALL);

        Intent intent = new Intent();
        intent.setAction("BOSS_ACTION_MESSAGE");
        // Addressed to this app, so that its manifest receiver gets it (Android 8+ drops implicit ones).
        intent.setPackage(AppRuntime.application.getPackageName());
        // The type extra carries the call ID and callData carries the payload, for whatever
        // handles the BOSS_ACTION_MESSAGE broadcast.
        intent.putExtra("type", key);
        intent.putExtra("callData", callData);

        NotificationCompat.Builder builder = buildNotification(number, time, intent, key, notifyId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification posted to a channel that does not exist is not
            // shown, so the channel is created first; creating a channel that already exists
            // leaves the user's settings for it unchanged.
            createChannel(mNotificationManager,notifyId,number);
        }
        Notification notification = builder.build();
        builder.setDefaults(3);
        notification.flags = 2;// FLAG_ONGOING_EVENT;
        // Vibration and sound are ORed into the defaults of the built object; from Android 8 on,
        // the channel's settings govern these.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // add some sound (not necessary)
        notification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(NotificationHelper.NOTIFY_ID_CALL, notification);
    }

    /**
     * 创建通知通道
     * @param notificationManager
     * @param channelId
     * @param channelName
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager notificationManager, String channelId,
                                              String channelName) {
        //渠道id、渠道名字、重要等级
        NotificationChannel channel = new NotificationChannel(channelId, "车主通话通知", NotificationManager.IMPORTANCE_HIGH);
        //开启指示灯
        channel.enableLights(true);
        // The light colour comes from a resource and, like the other channel settings, only takes
        // effect when the channel is first created.
        channel.setLightColor(ContextCompat.getColor(AppRuntime.application, R.color.notification_light));
        channel.setShowBadge(true);
        
		channel.enableVibration(true);
        channel.setDescription(channelName);
        //设置通道的描述
        channel.setDescription("车主请求通话通知");
        //自定义震动规则
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        //把通道添加进去
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 创建指定渠道，并返回该渠道下的空通知
     * @param context 上下文
     * @param channelId 渠道id，同时作为渠道名字
     * @return Notification实例
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createNotification(Context context, String channelId) {
        ((NotificationManager) AppRuntime.application
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        // The builder is given the application context; the channel created above uses its ID as
        // its name.
        return new Notification.Builder(context.getApplicationContext(), channelId).build();
    }
}
