/*
 * Holds process-wide mutable static state: the Application, debug flag, screen size, user and
 * parking strings and the server time bases. It also performs startup through the nested
 * AppInitializer. An Application calls init, initAndAutoLogin or initWithPatch, and the first two
 * assignments in init must come first, because every later step reads them: package lookup, screen
 * metrics, the encrypted API, ARouter, RxBus and toasts. UserSession and ArouterNavigator read
 * these statics directly, and none of the fields is volatile or guarded by a lock.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.LaunchHelper;
import app.util2.DeviceInfo;
import app.util2.DeviceUtils;
import app.util2.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.busineeslib.network.EncryptApiBox;
import com.tendcloud.tenddata.TCAgent;

import net.util.LogUtil;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 应用运行时全局状态管理类
 * 
 * <p>管理应用的全局运行状态、屏幕尺寸和模块初始化。
 * 
 * @see UrlConfig 环境配置
 * @see UserSession 用户会话信息
 */
public class AppRuntime {
    /** 应用上下文对象 */
    public static Application application;

    /** 调试模式标志，true启用调试日志和工具 */
    public static boolean debugMode;

    /** 屏幕宽度（像素） */
    public static int screenWidth;

    /** 屏幕高度（像素） */
    public static int screenHeight;

    /** 补丁版本号 */
    public static String patchVersion = "";

    public static String currentUserId = "";

    /** 当前停车场信息 */
    public static String currentParkingInfo = "";

    /**
     * UserSession.logout resets currentParkingName together with currentParkingInfo.
     * ArouterNavigator treats an empty currentParkingInfo as "no parking lot selected".
     */
    public static String currentParkingName = "";

    public static int defaultPageIndex = 1;

    /** 服务器时间基准（毫秒） */
    public static long serverTimeBase;

    /** 经过时间基准（毫秒） */
    public static long elapsedTimeBase;

    public static long lastSyncTime;

    public static long lastResumeTime;

    public static boolean isSyncing;

    public static boolean isGuest;

    public static final boolean ENABLE_TEST_FLAG = false;

    public static boolean enableFeature = true;

    public static boolean isLoadingInProgress = false;

    public static boolean isCallFloatShown;

    public static boolean isDemoMode = false;

    /** 设备型号列表 */
    private static final String[] KNOWN_DEVICE_MODELS = new String[]{
            "KT45Q",
            "KT50_B2",
            "KT50",
            "KT55",
            "KT40",
            "KT80",
            "ZUG_5S_Q",
            "MANN ZUG 3S"
    };

    /**
     * 获取当前服务器时间（毫秒）
     * 
     * <p>通过时间基准和经过时间计算当前服务器时间，
     * 未设置基准时返回本机时间。
     * 
     * @return 服务器时间（毫秒时间戳）
     */
    public static long getServerTimeMillis() {
        // A zero in either base means no server sync has been recorded, so the device wall clock
        // is returned instead.
        if (serverTimeBase == 0 || elapsedTimeBase == 0) {
            return System.currentTimeMillis();
        }
        // The result is the server time at sync plus the monotonic elapsedRealtime ticks since
        // then, so later changes to the device clock do not shift it. For example, base 1,000,000
        // ms recorded at elapsed 5,000 ms, read at elapsed 8,000 ms, gives 1,003,000 ms. The last
        // term then subtracts the difference between two further reads of the same clock.
        long result = serverTimeBase + (SystemClock.elapsedRealtime() - elapsedTimeBase)
                - (SystemClock.elapsedRealtime() - SystemClock.elapsedRealtime());
        LogUtil.debug("当前时间:" + result);
        return result;
    }

    /**
     * 初始化分析工具
     * 
     * @param context 应用上下文
     * @param appId 应用ID
     * @param isDebug 是否输出日志
     */
    public static void initAnalytics(Context context, String appId, boolean isDebug) {
        // The log flag is set before TCAgent.init so it is already in place when initialization
        // runs.
        TCAgent.LOG_ON = isDebug;
        TCAgent.init(context, appId, "官网");
    }

    /**
     * 检查用户是否已登录
     * 
     * @return true如果已登录，false否则
     */
    public static boolean isLoggedIn() {
        // getLoginInfo substitutes an empty object instead of returning null, so the result in
        // practice depends on accessToken being non-empty. logout(true) stores an empty token,
        // which makes this false.
        return UserSession.getInstance().getLoginInfo() != null
                && !TextUtils.isEmpty(UserSession.getInstance().getLoginInfo().accessToken);
    }

    /**
     * 检查是否为已知设备
     * 
     * @return true如果为已知设备，false否则
     */
    public static boolean isKnownDevice() {
        // Compares the model case-insensitively against each known model and returns on the first
        // match. DeviceInfo.getModel() is called again for every element, and no match yields
        // false.
        for (String model : KNOWN_DEVICE_MODELS) {
            if (model.equalsIgnoreCase(DeviceInfo.getModel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否可以执行操作
     * 
     * @param isEmpty 未使用
     * @param isTry 未使用
     * @param isShow 未使用
     * @return 始终返回true
     */
    public static boolean canOperate(boolean isEmpty, boolean isTry, boolean isShow) {
        return true;
    }

    /**
     * @return 始终返回false
     */
    public static boolean isTrialMode() {
        return false;
    }

    /**
     * 应用初始化器类
     * 
     * <p>负责应用启动时的各种初始化工作。
     */
    public static class AppInitializer {

        /**
         * 空方法
         */
        private static void doNothing() {
            // 空实现
        }

        /**
         * 检查登录信息
         * 
         * <p>已保存的用户名或密码为空时显示提示。
         */
        private static void checkLoginInfo() {
            // getLoginInfo never returns null, so reading username is fine. The password comes
            // from ACache and is null when never saved; TextUtils.isEmpty treats null as empty and
            // shows the toast.
            String username = UserSession.getInstance().getLoginInfo().username;
            String password = UserSession.getInstance().getPassword();

            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast("登录失败");
            }
        }

        /**
         * 初始化调试工具
         * 
         * <p>配置日志工具、StrictMode等。
         */
        @SuppressLint("NewApi")
        private static void initDebugTools() {
            // 初始化日志工具
            com.orhanobut.logger.Logger.init("PTagUtil")
                    .methodCount(2)
                    .hideThreadInfo()
                    .logLevel(AppRuntime.debugMode ? com.orhanobut.logger.LogLevel.FULL : com.orhanobut.logger.LogLevel.NONE);
            
            // StrictMode is applied only in debug mode. The thread policy only logs disk and
            // network access on the calling thread, but penaltyDeath in the VM policy kills the
            // process on a leaked SQLite or closeable object.
            if (AppRuntime.debugMode) {
                // 配置线程严苛模式
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog()
                        .build());
                // 配置虚拟机严苛模式
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectLeakedClosableObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
            }
        }

        /**
         * 默认初始化方法
         * 
         * <p>完成应用的基础初始化工作。
         * 
         * @param debugMode 调试模式开关
         * @param application 应用实例
         * @param environment 环境类型
         */
        public static void init(boolean debugMode, Application application, int environment) {
            // These assignments must stay first: getPackageName, initScreenMetrics, initEncryptApi
            // and initRouter all read AppRuntime.application or debugMode, and moving them later
            // would pass null or false to those steps.
            AppRuntime.application = application;
            AppRuntime.debugMode = debugMode;

            String packageName = DeviceUtils.getPackageName(AppRuntime.application);
            LaunchHelper.init(packageName, "com.lanvalor.park.lunch.activity.Welcome1Activity", AppRuntime.application);

            // 设置环境
            UrlConfig.setEnvironment(environment, false);

            // 初始化屏幕尺寸
            initScreenMetrics();

            // 初始化网络
            initNetwork();

            // 初始化路由
            initRouter();
            // ToastUtils is initialized last. initAndAutoLogin depends on this, because its
            // checkLoginInfo may show a toast only after init returns.
            RxBus.getDefault().attach(application);
            // 初始化Toast工具
            ToastUtils.init(application);
        }

        /**
         * 带自动登录检查的初始化方法
         * 
         * <p>在基础初始化基础上检查已保存的登录信息。
         * 
         * @param debugMode 调试模式开关
         * @param application 应用实例
         * @param environment 环境类型
         * @param checkLogin 是否检查登录信息
         */
        public static void initAndAutoLogin(boolean debugMode, Application application, int environment, boolean checkLogin) {
            // 执行基础初始化
            init(debugMode, application, environment);

            // The login check runs only after init. It needs ToastUtils ready, and UserSession's
            // constructor builds its ACache from AppRuntime.application.
            if (checkLogin) {
                // 检查登录信息
                checkLoginInfo();
            }
        }


        /**
         * 带补丁信息的初始化方法
         * 
         * <p>在基础初始化基础上记录补丁信息。
         * 
         * @param debugMode 调试模式开关
         * @param patchVersion 补丁版本号
         * @param application 应用实例
         * @param environment 环境类型
         */
        public static void initWithPatch(boolean debugMode, String patchVersion, Application application, int environment) {
            // 执行基础初始化
            init(debugMode, application, environment);

            // 设置补丁信息
            AppRuntime.patchVersion = patchVersion;
        }

        /**
         * 初始化ARouter
         */
        private static void initRouter() {

            // 启动ARouter
            if (AppRuntime.debugMode) {
                // ARouter expects openDebug and openLog to be called before ARouter.init, so these
                // lines must stay above the init call.
                ARouter.openDebug();            // 开启调试模式
                ARouter.openLog();                  // 打印日志
            }
            ARouter.init(AppRuntime.application);

        }

        /**
         * 初始化加密API
         */
        public static void initEncryptApi() {
            // Reads the static application and debugMode, so it has to run after init has set
            // them. initNetwork is its only caller here, but it is public and can be called
            // directly.
            new EncryptApiBox.Builder()
                    .application(application)
                    .reqKey("")
                    .debug(debugMode)
                    .build();
        }

        /**
         * 初始化屏幕尺寸
         * 
         * <p>通过窗口管理器获取并保存屏幕尺寸信息。
         */
        private static void initScreenMetrics() {
            // Metrics are measured only while either dimension is still zero, so repeated init
            // calls keep the first reading. That reading reflects the display orientation at that
            // moment.
            if (AppRuntime.screenWidth == 0 || AppRuntime.screenHeight == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) AppRuntime.application.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);
                AppRuntime.screenWidth = metrics.widthPixels;
                AppRuntime.screenHeight = metrics.heightPixels;
            }
        }

        /**
         * 初始化网络
         * 
         * <p>初始化加密API。
         */
        public static void initNetwork() {
            // 初始化加密API
            initEncryptApi();
        }
    }
}
