/*
 * Keeps a process-wide registry of Retrofit service proxies keyed by a type string. A subclass
 * binds the service interface through its generic argument and calls createService with a type
 * constant; getApiService then returns the proxy registered under that instance's current type,
 * and resetNetServices rebuilds every entry against the current base URL.
 */
package com.lanvalor.busineeslib.network;

import app.config.UrlConfig;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DataCenter<T> {
    protected String currentType;
    public static final String TYPE_FEE_MAIN = "feemian";
    public static final String TYPE_FEE_INOUT = "feeinout";
    public static final String TYPE_FEE_ALLDATA = "feealldata";
    public static final String TYPE_FEE_INPARK = "feeinpark";
    public static final String TYPE_FEE_SETTING = "feeallsetting";
    public static final String TYPE_FEE_CHARCHECK = "feecarcheck";
    public static final String TYPE_FEE_MONITOR = "feemonitor";//中央停车监控平台
    public static final String TYPE_PUB_LOGIN = "publogin";
    public static final String TYPE_PUB_DATA = "pubdata";
    public static final String TYPE_PUB_CASH = "pubcash";
    /**
     * Static and shared by every subclass, so two subclasses using the same type string overwrite
     * each other's entry.
     */
    public static final HashMap<String, ApiEntity> apis = new HashMap<>();

    public DataCenter() {
    }

    public static void clearHeader() {
        resetNetServices();
    }

    private Class<T> cls;

    private Class getParmClazz() {
        if (null != cls) return cls;
        // Reads the type argument from the subclass declaration, e.g. PubDataCenter extends
        // DataCenter<PublicApiService> yields PublicApiService; it only works on a subclass that
        // fixes the argument, and the result is kept in cls.
        ParameterizedType ptype = (ParameterizedType) getClass().getGenericSuperclass();
        System.out.println(ptype);
        cls = (Class) ptype.getActualTypeArguments()[0];
        return cls;
    }

    public T getApiService() {
        // Requires createService to have run first; otherwise currentType has no entry and the
        // lookup returns null.
        return (T) apis.get(currentType).service;
    }

    public static void resetNetServices() {
        synchronized (DataCenter.class) {
            Set<String> map = apis.keySet();
            for (String s : map) {
                ApiEntity apiEntity = apis.get(s);
                // EncryptApiBox caches by interface name plus base URL, so an unchanged URL
                // returns the same proxy and only a changed URL yields a new one.
                apiEntity.service = EncryptApiBox.getInstance().
                        createService(apiEntity.clazz, UrlConfig.baseUrl);
                apis.put(s, apiEntity);
            }
        }
    }

    public static synchronized void resetNetServicesWhithHeader(final String headValue) {
        resetNetServices();
    }

    public void createService(String type) {
        currentType = type;
        ApiEntity apiEntity = new ApiEntity();
        apiEntity.clazz = getParmClazz();
        apiEntity.service = EncryptApiBox.getInstance().createService(getParmClazz(), UrlConfig.baseUrl);
        if (apis.containsKey(type)) {
            try {
                apis.put(type, apiEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                apis.put(type, apiEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ApiEntity<E> {
        public Class clazz;
        public E service;
    }
}
