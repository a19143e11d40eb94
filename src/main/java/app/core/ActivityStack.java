/*
 * Keeps a process-wide set of live activities plus the one last marked current, in a lazily
 * created singleton that registers itself with RxBus when it is built. Activities enter the set
 * through push or setCurrentActivity and leave it through remove. Other classes, such as the
 * update manager, use getCurrentActivity as the context for dialogs and permission requests. The
 * same object also owns one SMS content observer and its Handler, which registerSmsObserver and
 * unregisterSmsObserver replace and release as a pair.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.config.AppRuntime;
import app.config.UserSession;
import app.observer.SmsObserver;
import app.util2.CollectionUtils;

import java.util.HashSet;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * Activity生命周期管理类
 * 负责管理应用中所有Activity，包括添加、移除、获取当前活动Activity等操作
 */
public class ActivityStack {

    public interface StackCallback  {
        void onDone();
    }
	/**
	 * A HashSet, so adding the same activity twice stores it once, and iteration order is
	 * unspecified.
	 */
	public final HashSet<Activity> activities = new HashSet<>();
	private static ActivityStack instance ;
	/**
	 * Only setCurrentActivity writes this field; push and remove leave it as it is, so it can
	 * still point at an activity that is no longer in the set.
	 */
	private Activity currentActivity; // 当前的Activity实例
	private Handler handler;
	private SmsObserver smsObserver;

	/** 私有构造函数，用于单例实现 */
	private ActivityStack() {
        // Registering lets RxBus deliver tagged events to the @RxBusReact methods of this
        // instance.
        RxBus.getDefault().register(this);
    }

	/**
	 * 获取ActivityStack单例实例（线程安全）
	 * @return ActivityStack实例
	 */
	public static ActivityStack getInstance() {

		// Taking the class lock on every call means only one instance is created, even when
		// several threads call at the same time.
		synchronized (ActivityStack.class) {
			if (instance == null) {       // 懒汉单例模式
				instance = new ActivityStack();
			}
		}
		return instance;
	}

	/**
	 * 将Activity压入堆栈
	 * @param activity 要添加的Activity
	 * 如果当前Activity不为空且与要添加的Activity类相同（WebActivity、FeeMessageActivity除外），则关闭要添加的Activity
	 */
	public void push(Activity activity) {
		// When an activity of the same class as the current one arrives, it is finished at once
		// instead of being added, unless its component class name contains WebActivity or
		// FeeMessageActivity; while currentActivity is null, every activity is added.
		if (currentActivity != null && currentActivity.getClass() == activity.getClass() && !activity.getComponentName().getClassName().contains("WebActivity") && !activity.getComponentName().getClassName().contains("FeeMessageActivity")) {
			activity.finish();
		} else {
		    activities.add(activity);
		}
	}

	/**
	 * 关闭所有Activity（除了LoginActivity）
	 */
	public void finishAll() {
		for (Activity a : activities) {
			// This matches a substring of the local class name, so any activity whose name
			// contains LoginActivity is kept; finished activities stay in the set until remove is
			// called for them.
			if (!a.getLocalClassName().contains("LoginActivity")) {
				a.finish();
			}
		}
	}

    /**
     * 从堆栈中移除指定的Activity
     *
     * @param activity 要移除的Activity
     */
    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

	/**
	 * 获取当前活动的Activity
	 *
	 * @return 当前Activity实例
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 预留方法，当前为空实现
	 */
	public void onBackground() {
    }

	/**
	 * 返回到手机主屏幕
	 * 通过发送HOME意图实现
	 */
	public void goHome() {
		// home
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		AppRuntime.application.startActivity(intent);
	}

	/**
	 * 检查指定Activity是否在堆栈中
	 *
	 * @param activity 要检查的Activity
	 * @return 如果存在返回true，否则返回false
	 */
	public boolean contains(Activity activity) {
		if (CollectionUtils.isEmptyCollection(activities)) {
			return false;
		}
		return activities.contains(activity);
	}

	@RxBusReact(tag = "1005")
	public void onRxBusTag1005() {
	}

	/**
	 * 退出当前应用
	 * 调用用户会话的logout方法并取消所有闹钟
	 */
	public void exitApp() {
        UserSession.getInstance().logout(true);
		AlarmHelper.cancelAll();
	}
	
	 /**
     * 注册短信监听
     */
    public void registerSmsObserver(Context context, Handler handler) {
    	this.handler = handler;
    	
    	// Any previous observer is unregistered before it is replaced.
    	if (smsObserver != null) {
    		context.getContentResolver().unregisterContentObserver(smsObserver);
    	}
    	smsObserver = new SmsObserver(context, this.handler);
        context.getContentResolver().registerContentObserver(
        		Uri.parse("content://sms"), true, smsObserver);
    }
    
    
    /**
     * 设置当前活动Activity，并将其添加到堆栈中
     * 
     * @param activity 要设置为当前活动的Activity
     */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		activities.add(currentActivity);
	}
	
	
	/**
	 * 注销短信监听
	 * 清理不再使用的监听资源
	 */
	public void unregisterSmsObserver(Context context) {
		
		if (smsObserver != null) {
			context.getContentResolver().unregisterContentObserver(smsObserver);
		}
		
		if(handler != null){
			// Passing null drops every pending callback and message on this handler, not only
			// those the observer posted.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		if (smsObserver != null) {
    		smsObserver = null;
    	}
	}

}
