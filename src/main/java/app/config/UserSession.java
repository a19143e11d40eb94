/*
 * Keeps the user's session in a lazily created singleton. Login info and password are persisted
 * through ACache under LOGIN_INFO_KEY and PASSWORD_KEY. The park list and problem-type data live
 * only in memory and are lost on restart. The constructor reads AppRuntime.application, so
 * getInstance must not be called before AppRuntime.AppInitializer.init has stored it. Login info
 * is cached after the first read, saveLoginInfo updates both the cache and storage, and logout
 * clears tokens, password, request headers and both WebView cookie stores.
 */
package app.config;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.util2.DeviceUtils;
import org.afinal.simplecache.ACache;

import com.alibaba.android.arouter.utils.TextUtils;
import com.lanvalor.busineeslib.network.DataCenter;
import com.lanvalor.busineeslib.network.bean.ResLogin1;
import com.lanvalor.busineeslib.network.bean.feemain.ParkListEntity;
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity;

/**
 * 用户会话管理类
 * 
 * <p>管理用户登录会话、认证信息和用户相关数据。
 * 采用单例模式和线程安全的同步机制。
 * 
 * <h3>核心功能</h3>
 * <ul>
 *   <li>用户登录信息管理</li>
 *   <li>停车场信息管理</li>
 *   <li>问题类型信息管理</li>
 *   <li>设备ID管理</li>
 *   <li>密码存储</li>
 * </ul>
 * 
 * <h3>存储策略</h3>
 * <ul>
 *   <li>LoginInfo - 持久化存储用户信息</li>
 *   <li>Password - 持久化存储用户密码</li>
 *   <li>ParkList - 内存缓存停车场列表</li>
 * </ul>
 * 
 * <h3>使用示例</h3>
 * <pre>{@code
 * // 获取用户会话实例
 * UserSession session = UserSession.getInstance();
 * 
 * // 保存登录信息
 * session.saveLoginInfo(loginResponse);
 * 
 * // 获取登录信息
 * ResLogin1.response info = session.getLoginInfo();
 * 
 * // 退出登录
 * session.logout(true);
 * }</pre>
 * 
 * @see AppRuntime 应用运行时状态
 */
public class UserSession {

    public static final String LOGIN_INFO_KEY = "logininfo";
    public static final String PASSWORD_KEY = "password";

    private final ACache storage;

    /**
     * Package-private and not volatile; this file reaches it only through getInstance, which holds
     * the class lock.
     */
    static UserSession instance;

    private UserSession() {
        storage = ACache.get(AppRuntime.application);
    }

    /** 登录信息 */
    private ResLogin1.response loginInfo;
    /** 问题类型信息 */
    private FixAddProblemListEntity.response problemTypeInfo;
    /** 设备ID */
    private String deviceId;
    /** 停车场列表信息 */
    private ParkListEntity.response parkListInfo;

    /**
     * 获取单例实例
     * 
     * <p>线程安全的单例实现。
     * 
     * @return UserSession实例
     */
    public static UserSession getInstance() {
        // Locking on the class for every call serializes all callers, so only one instance, and
        // one ACache handle, is ever created.
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new UserSession();
            }
            return instance;
        }
    }

    /**
     * 用户退出登录
     * 
     * <p>清理用户相关数据和敏感信息。
     * 
     * @param clearAll 是否清理所有数据
     */
    public void logout(boolean clearAll) {
        // Mobile and role are blanked even when clearAll is false, but in that case the change
        // stays in memory and the tokens are kept. For example, after logout(false) accessToken is
        // unchanged, so AppRuntime.isLoggedIn still returns true.
        if (loginInfo != null) {
            loginInfo.mobile = null;
            loginInfo.roleType = 0;

            if (clearAll) {
                loginInfo.refreshToken = "";
                loginInfo.accessToken = "";
                // Saving before nulling persists the emptied tokens, and nulling forces the next
                // getLoginInfo to reload that tokenless profile from storage. The save also
                // rewrites a sysTime of "0".
                saveLoginInfo(loginInfo);
                loginInfo = null;
            }
        }
        
        // The platform WebView cookie store and the X5 cookie store are cleared separately. Each
        // CookieSyncManager.createInstance call comes before its CookieManager use.
        if (clearAll) {
            savePassword("");
            // 清除请求头
            DataCenter.clearHeader();
            
            // 清除系统Cookie
            CookieSyncManager.createInstance(AppRuntime.application);
            CookieManager.getInstance().removeAllCookie();
            
            // 清除X5内核Cookie
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(AppRuntime.application);
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        }
        
        // 清除其他缓存数据
        parkListInfo = null;
        AppRuntime.currentParkingInfo = "";
        AppRuntime.currentParkingName = "";
    }

    /**
     * 获取设备ID
     * 
     * <p>优先从缓存获取，如果不存在则从设备读取并缓存。
     * 
     * @return 设备ID字符串
     */
    public String getDeviceId() {
        // Lookup order is the memory field, then AppPreferences, then DeviceUtils.getImei, whose
        // result is written back to preferences. If that result is empty, the next call repeats
        // the device read.
        if (TextUtils.isEmpty(deviceId)) {
            String cachedId = AppPreferences.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(cachedId)) {
                deviceId = cachedId;
            } else {
                deviceId = DeviceUtils.getImei(AppRuntime.application);
                AppPreferences.getInstance().setDeviceId(deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 获取停车场列表信息
     * 
     * @return 停车场列表对象
     */
    public ParkListEntity.response getParkList() {
        return parkListInfo;
    }

    /**
     * 获取存储的密码
     * 
     * @return 用户密码字符串
     */
    public String getPassword() {
        // Returns null when nothing was ever saved, and an empty string after logout(true).
        return storage.getAsString(PASSWORD_KEY);
    }

    /**
     * 获取问题类型信息
     * 
     * @return 问题类型信息对象
     */
    public FixAddProblemListEntity.response getProblemType() {
        return problemTypeInfo;
    }

    /**
     * 获取用户登录信息
     * 
     * <p>优先从内存获取，如果不存在则从存储中读取。
     * 
     * @return 用户登录信息对象
     */
    public ResLogin1.response getLoginInfo() {
        // The assignment inside the condition reads storage only when the memory copy is null. If
        // storage is empty too, a blank response is cached in memory but not persisted, so callers
        // never receive null.
        if (loginInfo == null && 
            (loginInfo = (ResLogin1.response) storage.getAsObject(LOGIN_INFO_KEY)) == null) {
            loginInfo = new ResLogin1.response();
        }
        return loginInfo;
    }

    /**
     * 设置停车场列表信息
     * 
     * @param parkListInfo 停车场列表对象
     */
    public void setParkList(ParkListEntity.response parkListInfo) {
        this.parkListInfo = parkListInfo;
    }

    /**
     * 保存密码到存储
     * 
     * @param password 要存储的密码
     */
    public void savePassword(String password) {
        storage.put(PASSWORD_KEY, password);
    }

    /**
     * 设置问题类型信息
     * 
     * @param problemTypeInfo 问题类型信息对象
     */
    public void setProblemType(FixAddProblemListEntity.response problemTypeInfo) {
        this.problemTypeInfo = problemTypeInfo;
    }

    /**
     * 保存用户登录信息
     * 
     * <p>保存到内存和持久化存储。
     * 
     * @param loginInfo 用户登录信息对象
     */
    public void saveLoginInfo(ResLogin1.response loginInfo) {
        // 处理系统时间
        loginInfo.sysTime = android.text.TextUtils.equals(loginInfo.sysTime, "0") 
            ? String.valueOf(AppRuntime.getServerTimeMillis()) 
            : loginInfo.sysTime;
        
        // Above this line, a sysTime of exactly "0" is replaced with
        // AppRuntime.getServerTimeMillis() as text; any other value, including null, is kept. A
        // null argument fails at that sysTime read. The same object is cached and stored, so later
        // edits to it change the cache but reach storage only on the next save.
        this.loginInfo = loginInfo;
        storage.put(LOGIN_INFO_KEY, loginInfo);
    }

    /**
     * 检查是否为离线模式
     * 
     * @return 始终返回false
     */
    public boolean isOffline() {
        return false;
    }
}
