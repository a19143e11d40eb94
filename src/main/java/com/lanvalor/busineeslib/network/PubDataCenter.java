/*
 * Singleton that registers PublicApiService under TYPE_PUB_DATA when the class initialises, so
 * getApiService returns that proxy.
 */
package com.lanvalor.busineeslib.network;

/***
 * 公共数据相关接口
 */
public class PubDataCenter extends DataCenter<PublicApiService> {
    private static PubDataCenter dataCenter = new PubDataCenter();

    public static synchronized PubDataCenter getInstance() {
        if (dataCenter == null) {
            dataCenter = new PubDataCenter();
        }
        return dataCenter;
    }

    private PubDataCenter() {
        super();
        // Needs EncryptApiBox to be built first, since registration asks its instance for the
        // service.
        createService(TYPE_PUB_DATA);
    }


}
