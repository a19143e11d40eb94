// Stand-in for Tencent IM SDK (V2TIM): what the IM service tells the app about its session.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
