/*
 * Reads and writes the app's persistent settings through one shared PrefsHelper store: device ID,
 * mobile number, push ID, user name, two help flags and integer values by key. String getters
 * return an empty string when nothing is stored. The single instance is built on first use, so
 * AppRuntime.application must already be set by then.
 */
package app.config;

import app.util2.PrefsHelper;

import java.util.Locale;

public class AppPreferences {
    private PrefsHelper prefs;
    public static final String deviceIdKey = "SP_DIVICEID";//手机DeviceId
    public static final String mobileKey = "SP_MOBILE";//手机号
    public static final String pushIdKey = "SP_PUSHID";//推送ID

    public static String inviteCodeKey = "SP_INVITECODE";

    private AppPreferences(){
        if (prefs == null) {
            prefs = new PrefsHelper("ipName", AppRuntime.application);
        }
    }
    static  AppPreferences instance;
    /**
     * Creation is guarded by the class lock so that concurrent first calls build only one
     * instance; later calls return that same object.
     */
    public static AppPreferences getInstance(){
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences();
            }
        }
        return instance;
    }
    public String getDeviceId(){
        return (String) prefs.get(deviceIdKey,String.class,"");
    }
    public String getMobile(){
        return (String) prefs.get(mobileKey,String.class,"");
    }

    public String getHelpFlag(){
        return  (String) prefs.get("isHelp",String.class,"");
    }
    public String getHelpTipFlag(){
        return  (String) prefs.get("isHelpTip",String.class,"");
    }

    public String getPushId(){return (String) prefs.get(pushIdKey,String.class,"");}
    public PrefsHelper getPrefs(){return prefs;}

    public synchronized int getIntValue(String key,Integer defaultValue){
        // The default value's class is passed as the stored type and the result is unboxed to int.
        // For key "k" with default 3 and nothing stored, this returns 3.
        return (int) prefs.get(String.format(Locale.getDefault(),"%s", key),defaultValue.getClass(), defaultValue);
    }

    public String getUserName(){
        return  (String) prefs.get("userName",String.class,"");
    }


    public void setDeviceId(String imei){
        prefs.put(deviceIdKey,imei);
    }
    public void setMobile(String imei){
        prefs.put( mobileKey,imei);
    }
    public void setHelpFlag(String vCode){
        prefs.put("isHelp",vCode);
    }

    public void setPushId(String imei){
        prefs.put(pushIdKey,imei);
    }

    public void setHelpTipFlag(String vCode){
        prefs.put("isHelpTip",vCode);
    }


    public synchronized void setIntValue(String key, int object) {
        prefs.put(String.format(Locale.getDefault(),"%s", key), object);
    }

    public void setUserName(String userName){
        prefs.put("userName",userName);
    }

}
