/*
 * Application subclass that sets up app-wide services and reacts to memory pressure. After
 * MultiDex is installed in attachBaseContext, onCreate runs its setup only in the process whose
 * name equals the application id, or when that name cannot be found. That setup covers runtime,
 * event bus and X5 web setup right away, with crash reporting and analytics one second later.
 * Component callbacks registered through this Application are passed to a tracker, which records
 * selected ones with their registration stack so forceUnregisterComponentCallbacks can later
 * remove them all at once.
 */
package com.ralnovio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.ApplicationErrorReport.CrashInfo;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;

import app.config.AppRuntime;
import lib.app.core.support.image.ImageLoader;
import app.util2.DeviceUtils;
import net.util.LogUtil;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.WeakHashMap;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class ParkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, after super, so secondary dex files are loadable before
        // onCreate or any other class loading that needs them.
        MultiDex.install(this);
    }

    public void forceUnregisterComponentCallbacks() {
        ComponentCallbacksTracker.INSTANCE.unregisterAll(this);
    }

    /**
     * Scans the running app processes for a matching pid; returns null when the list is null or no
     * entry matches.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        String processName = getProcessName(this, pid);
        System.out.println("aaaaa 进程名称" + processName);
        // A null name counts as the main process so setup is not skipped when lookup fails; any
        // other process of the app skips all setup.
        if (processName == null || processName.equals(BuildConfig.APPLICATION_ID)) {
            // Start stamp; the debug line below logs the elapsed milliseconds of this block and
            // then restamps.
            AppRuntime.lastSyncTime = System.currentTimeMillis();
            // A no-argument Handler uses the current thread's Looper (the main thread here), so
            // crash reporting and analytics start about 1000 ms later and miss anything earlier.
            new Handler().postDelayed(() -> {
                CrashReport.setIsDevelopmentDevice(this, BuildConfig.DEBUG); // 设置apk是否为开发设备
                CrashReport.initCrashReport(this, BuildConfig.BUGLY_APP_ID, BuildConfig.DEBUG); // 初始化bugly
                // Version and patch name are joined with no separator.
                CrashReport.setAppVersion(this, BuildConfig.VERSION_NAME + BuildConfig.PATCH_NAME);
                AppRuntime.initAnalytics(this, BuildConfig.X5_APP_KEY, BuildConfig.DEBUG);
            }, 1000);
            Log.d("ParkApplication", "------->>>ParkApplication,");
            AppRuntime.AppInitializer.initWithPatch(false, BuildConfig.PATCH_NAME, this, BuildConfig.LOG_LEVEL);
            RxBus.getDefault().register(this);
            // Both callbacks only log; nothing else reads their results.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    LogUtil.debug("NewWeb_pageFinish onViewInitFinished" + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    LogUtil.debug("NewWeb_pageFinish onCoreInitFinished");
                }
            };
            QbSdk.initX5Environment(this, cb);
            LogUtil.debug("aaaaa application1=" + (System.currentTimeMillis() - AppRuntime.lastSyncTime));
            AppRuntime.lastSyncTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Exact match: only TRIM_MEMORY_UI_HIDDEN clears ImageLoader, while Glide is given every
        // level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Registers with the platform first, then tracks; unregistering does the reverse order.
        super.registerComponentCallbacks(callback);
        ComponentCallbacksTracker.INSTANCE.register(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        // Removes from the tracker before super, so calls coming back from unregisterAll change
        // the map while that loop runs over its copy.
        ComponentCallbacksTracker.INSTANCE.unregister(callback);
        super.unregisterComponentCallbacks(callback);
    }

    /**
     * Remembers where selected ComponentCallbacks were registered so they can be forcibly unregistered later.
     */
    private static class ComponentCallbacksTracker {
        static final ComponentCallbacksTracker INSTANCE = new ComponentCallbacksTracker();

        private static final String TAG = "componentCallbacks";
        /**
         * Weak keys let unreachable callbacks drop out on their own; each value holds the stack
         * trace captured at registration.
         */
        private final WeakHashMap<ComponentCallbacks, CrashInfo> callbacks =
                new WeakHashMap<>();
        /**
         * True only while unregisterAll runs: registrations are then not tracked and unregister
         * skips its log.
         */
        private boolean suspended = false;

        public void register(ComponentCallbacks componentCallbacks) {
            // Built on every call, even when nothing is stored, to capture the caller's stack.
            Throwable stack = new Throwable("Callback registered here.");
            CrashInfo callbackCrashInfo = new CrashInfo(stack);
            LogUtil.debugTag(TAG, "registerComponentCallbacks: " + componentCallbacks.getClass().getName());
            if (suspended) {
                LogUtil.debugTag(TAG, "ComponentCallbacks was registered while tracking is suspended!");
                return;
            }
            // Only classes for which isIgnoredPackage returns true are tracked; all others are
            // just registered normally.
            if (DeviceUtils.isIgnoredPackage(componentCallbacks.getClass().getName())) {
                callbacks.put(componentCallbacks, callbackCrashInfo);
            }
        }

        public void unregister(ComponentCallbacks componentCallbacks) {
            if (!suspended) {
                LogUtil.debugTag(TAG, "unregisterComponentCallbacks: " + componentCallbacks);
            }
            callbacks.remove(componentCallbacks);
        }

        public void unregisterAll(Context context) {
            // Marks the re-entrant unregister calls made by the loop, and keeps anything
            // registered meanwhile out of the map.
            suspended = true;

            // A copy is iterated, since unregistering through the Context removes from the map.
            for (Entry<ComponentCallbacks, CrashInfo> entry : new ArrayList<>(callbacks.entrySet())) {
                if (entry.getKey() == null) continue;
                LogUtil.debugTag(TAG, "Forcibly unregistering a misbehaving ComponentCallbacks: " + entry.getKey());
                LogUtil.debugTag(TAG, entry.getValue().stackTrace);
                try {
                    // Goes through the Context, which calls back into unregister; the map is
                    // cleared after the loop.
                    context.unregisterComponentCallbacks(entry.getKey());
                } catch (Exception e) {
                    // A failure is logged and the loop continues; that entry is still dropped by
                    // the clear below.
                    LogUtil.debugTag(TAG, "Unable to unregister ComponentCallbacks");
                }
            }

            // Clearing here also drops entries whose unregistration failed or that the callback
            // path did not remove.
            callbacks.clear();
            suspended = false;
        }
    }
}
