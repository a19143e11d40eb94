/*
 * Schedules and cancels one-shot broadcast alarms for AlarmManagerReceiver, each keyed by an
 * action string and a request code. scheduleAlarm and cancelAlarm build the same package-scoped
 * Intent with the same PendingIntent flags, so a cancel matches the alarm that a start with the
 * same pair created. cancelAll is called from ActivityStack.exitApp during logout.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.config.AppRuntime;
import app.config.UserSession;

import com.lanvalor.busineeslib.broadcast.AlarmManagerReceiver;

import net.util.LogUtil;

/**
 * 闹钟辅助类，负责管理应用中的各种定时任务
 * 包括：闹钟取消、定时器设置等功能
 */
public class AlarmHelper {

    private static final String TAG = "AlarManager";

    /**
     * One minute in milliseconds: 1000 * 60 = 60000.
     */
    public static final int NOTIFY_INTERVAL = 1000 * 60;

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final long FAST_IN_PARK_INTERVAL = 1000 * 60 * 5;

    private static void cancelAlarm(String action, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(AppRuntime.application.getPackageName());
        // PendingIntent lookup compares the action, package and request code but not the extras,
        // so this finds the alarm that scheduleAlarm registered with the same pair.
        PendingIntent pi = PendingIntent.getBroadcast(AppRuntime.application, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) AppRuntime.application.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * Each alarm is cancelled separately by its own action and code, so cancelling one leaves the
     * others scheduled.
     */
    public static void cancelAll() {

        cancelFastInPark();
        reserved();
        cancelNotifyAlarm();
        cancelSyncAlarm();
    }

    /** 预留方法，当前为空实现 */
    private static void reserved() {
    }

    private static void cancelFastInPark() {
        cancelAlarm(AlarmManagerReceiver.ACTION_FAST_IN_PARK,
                AlarmManagerReceiver.FAST_IN_PARK_CODE);
    }

    private static void cancelNotifyAlarm() {
        cancelAlarm(AlarmManagerReceiver.ACTION_NOTIFY,
                AlarmManagerReceiver.NOTIFY_CODE);
    }

    private static void cancelSyncAlarm() {
        cancelAlarm(AlarmManagerReceiver.ACTION_SYNC,
                AlarmManagerReceiver.SYNC_CODE);
    }

    /**
     * 定时执行
     *
     * @param action       广播Action
     * @param requestCode 请求码
     * @param duration     定时间隔
     */
    private static void scheduleAlarm(String action, int requestCode,
                                      long duration) {
        // 离线时不设置闹钟
        if (UserSession.getInstance().isOffline())
            return;
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(AppRuntime.application.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(AppRuntime.application, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) AppRuntime.application
                .getSystemService(Context.ALARM_SERVICE);
        // setExact with RTC fires once, at wall-clock time now plus duration, and does not wake a
        // sleeping device; for example, startNotifyAlarm fires 60000 ms after the call.
        am.setExact(AlarmManager.RTC, System.currentTimeMillis() + duration, pi);
    }

    /**
     * 快速入场闹钟，间隔5分钟触发
     */
    public static void startFastInPark() {
        // The log line is written before the offline check in scheduleAlarm, so it appears even
        // when no alarm is set.
        LogUtil.debugTag(TAG, "initFastInParkAlarm");
        scheduleAlarm(AlarmManagerReceiver.ACTION_FAST_IN_PARK,
                AlarmManagerReceiver.FAST_IN_PARK_CODE, FAST_IN_PARK_INTERVAL);
    }

    public static void startNotifyAlarm() {
        // As with the fast-in-park alarm, this is one shot of one minute, and nothing is scheduled
        // while the session is offline.
        LogUtil.debugTag(TAG, "initNotifyAlarmManager");
        scheduleAlarm(AlarmManagerReceiver.ACTION_NOTIFY,
                AlarmManagerReceiver.NOTIFY_CODE, NOTIFY_INTERVAL);
    }
}
